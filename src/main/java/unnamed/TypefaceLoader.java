/*
 * Builds Typeface objects from font resources and caches them. The static block picks one
 * implementation for the running Android version. createTypeface handles two kinds of source.
 * Provider fonts go through FontProvider's cache, a direct query, a timed wait on its worker, or
 * an asynchronous request whose callbacks are grouped by cache id; file fonts are built by the
 * chosen implementation. Every non-null typeface produced ends up in fontCache under a key from
 * createResourceKey.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

@SuppressLint("NewApi")
public final class TypefaceLoader {
    /**
     * Chosen once at class load; both createTypeface and createFromResources delegate file-based
     * loading to it.
     */
    public final static TypefaceCompatBaseImpl impl;
    static {
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new TypefaceCompatApi29Impl();
        } else if (Build.VERSION.SDK_INT >= 28) {
            impl = new TypefaceFamilyCompat();
        } else if (Build.VERSION.SDK_INT >= 26) {
            impl = new TypefaceCompatApi26Impl();
        } else {
            // Below API 26, the API 24 implementation is used only when its reflective lookup
            // succeeded; otherwise, API 21 and later fall back to the API 21 implementation and
            // older versions to the base one.
            boolean api24Usable = false;
            if (Build.VERSION.SDK_INT >= 24) {
                // the API 24 implementation needs a method looked up by reflection
                api24Usable = TypefaceCompatApi24Impl.addFontMethod != null;
                if (!api24Usable) {
                    Log.w("TypefaceCompatApi24Impl",
                            "Unable to collect necessary private methods.Fallback to legacy implementation.");
                }
            }
            if (api24Usable) {
                impl = new TypefaceCompatApi24Impl();
            } else if (Build.VERSION.SDK_INT >= 21) {
                impl = new TypefaceCompatApi21Impl();
            } else {
                impl = new TypefaceCompatBaseImpl();
            }
        }
    }

    /**
     * Returns the typeface when it is available right away; in the asynchronous case, it returns
     * null and the result reaches fontCallback later.
     */
    public static Typeface createTypeface(Context context, FontResources.Source source, final Resources resources,
                                               final int resourceId, int style, final ResourcesHelper.FontCallback fontCallback, final boolean isBlocking) {
        Typeface typeface = null;
        if (source instanceof FontResources.ProviderSource) {
            FontResources.ProviderSource providerSource = (FontResources.ProviderSource) source;
            final boolean isBlockingFetch;
            // In blocking mode, the provider's fetch strategy decides, with 0 meaning fetch and
            // wait; otherwise, the fetch blocks only when there is no callback to receive a later
            // result.
            if (isBlocking) {
                isBlockingFetch = providerSource.fetchStrategy == 0;
            } else {
                isBlockingFetch = fontCallback == null;
            }
            final int timeout;
            // Non-blocking calls never wait with a timeout, so a blocking fetch there runs as a
            // direct query.
            if (isBlocking) {
                timeout = providerSource.timeout;
            } else {
                timeout = -1;
            }

            // Example: a request identifier of "abc" with style 1 gives the cache id "abc-1",
            // which is used by both the provider cache and the pending-callback map.
            final String cacheId = providerSource.request.identifier + "-" + style;
            typeface = FontProvider.cache.get(cacheId);

            if (typeface != null) {
                if (fontCallback != null) {
                    // A cached hit notifies the callback at once and skips any fetch.
                    fontCallback.onFontRetrieved(typeface);
                }
            } else if (isBlockingFetch && timeout == -1) {
                FontProvider.FontResult result = FontProvider.queryFont(context, providerSource.request, style);
                if (fontCallback != null) {
                    if (result.resultCode == 0) {
                        fontCallback.callbackSuccessAsync(result.typeface, null);
                    } else {
                        fontCallback.callbackFailAsync(result.resultCode, null);
                    }
                }
                typeface = result.typeface;
            } else {
                final FontRequestCallable fontRequestCallable = new FontRequestCallable(
                        context, providerSource.request, style, cacheId);
                if (isBlockingFetch) {
                    // With a timeout, the request runs on the worker while this thread waits up to
                    // that long; an interruption yields null.
                    try {
                        typeface = FontProvider.worker.callAndWait(fontRequestCallable, timeout).typeface;
                    } catch (InterruptedException e) {
                        typeface = null;
                    }
                } else {
                    ResultCallbackHandler newCb = fontCallback == null ? null : new ResultCallbackHandler(fontCallback);
                    // Under the lock, a request already pending for the same cache id only gains
                    // the new callback, and this call returns null, so one fetch serves every
                    // caller waiting on that id.
                    synchronized (FontProvider.lock) {
                        BaseArrayMap<String, ArrayList<BackgroundWorker.ResultCallback<FontProvider.FontResult>>> pendingReplies = FontProvider.pendingCallbacks;
                        final ArrayList<BackgroundWorker.ResultCallback<FontProvider.FontResult>> callbacks = pendingReplies.get(cacheId);
                        if (callbacks != null) {
                            if (newCb != null) {
                                callbacks.add(newCb);
                            }
                            return null;
                        }
                        // Without a callback, no pending entry is created, so a later call for the
                        // same id starts its own fetch.
                        if (newCb != null) {
                            ArrayList<BackgroundWorker.ResultCallback<FontProvider.FontResult>> newCallbacks = new ArrayList<>();
                            newCallbacks.add(newCb);
                            pendingReplies.put(cacheId, newCallbacks);
                        }
                    }
                    // The no-argument Handler is bound to the calling thread's looper, and
                    // CacheRemovalRunnable receives the cache id.
                    final ResultRunnable rr = new ResultRunnable(
                            fontRequestCallable,
                            new Handler(),
                            new CacheRemovalRunnable(cacheId));
                    FontProvider.worker.execute(rr);
                }
            }
        } else {
            // File sources are handed to the version-specific implementation; a null result is
            // reported to the callback with code -3.
            typeface = impl.createFromFontInfo(context, (FontResources.FileSource) source, resources, style);
            if (fontCallback != null) {
                if (typeface != null) {
                    fontCallback.callbackSuccessAsync(typeface, null);
                } else {
                    fontCallback.callbackFailAsync(-3, null);
                }
            }
        }
        // Only non-null results are cached, under the key of the requesting resource rather than
        // the provider cache id.
        if (typeface != null) {
            fontCache.put(createResourceKey(resources, resourceId, style), typeface);
        }
        return typeface;
    }

    /**
     * Creates a Typeface object given a resource and its relative id value.
     * @param context A context.
     * @param resources An application resources instance.
     * @param id The resource id.
     * @param path The resource path.
     * @param style The typeface style (normal, bold).
     * @return a Typeface object for accessing resources.
     */
    public static Typeface     createFromResources  (Context context,
                                                            Resources resources, int id,
                                                            String path, int style) {
        // Delegates to the chosen implementation and caches only a non-null result.
        Typeface font = impl.createFromResourcesFile(context, resources, id, path, style);
        if (font != null) {
            final String key = createResourceKey(resources, id, style);
            fontCache.put(key, font);
        }
        return font;
    }


    /**
     * Example: resource id 5 in package "app" with style 1 gives the key "app-5-1".
     */
    public static String createResourceKey(Resources resources, int resourceId, int style) {
        return resources.getResourcePackageName(resourceId) + "-" + resourceId + "-" + style;
    }

    /**
     * Static and shared by createTypeface and createFromResources, so both store results under the
     * same key scheme.
     */
    public static final FontCache<String, Typeface> fontCache = new FontCache<>(16);
}
