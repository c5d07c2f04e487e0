/*
 * Static holder for a cached reflected Method and a lookupDone flag, shared process-wide.
 */
package unnamed;

import java.lang.reflect.Method;

public final class ReflectionCache {
    public static Method cachedMethod;
    public static boolean lookupDone;
    private static final String TAG = "ViewUtilsApi18";
}
