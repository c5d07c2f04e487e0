/*
 * Exposes font-related attribute ids from R.attr as int constants in one holder class. The alpha
 * id is assigned in a static block and the others by field initializers, and all of them run once,
 * in source order, when the class is initialized.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

public final class AttrIds3 {
    /**
     * This is a blank final, so the static block below must assign it exactly once before class
     * initialization completes.
     */
    public static final int alpha;

    static {
        alpha = R.attr.alpha;
    }

    public static final int font = R.attr.font;
    public static final int fontProviderAuthority = R.attr.fontProviderAuthority;
    public static final int fontProviderCerts = R.attr.fontProviderCerts;
    public static final int fontProviderFetchStrategy = R.attr.fontProviderFetchStrategy;
    public static final int fontProviderFetchTimeout = R.attr.fontProviderFetchTimeout;
    public static final int fontProviderPackage = R.attr.fontProviderPackage;
    public static final int fontProviderQuery = R.attr.fontProviderQuery;
    public static final int fontStyle = R.attr.fontStyle;
    public static final int fontVariationSettings = R.attr.fontVariationSettings;
    public static final int fontWeight = R.attr.fontWeight;
    public static final int ttcIndex = R.attr.ttcIndex;
}
