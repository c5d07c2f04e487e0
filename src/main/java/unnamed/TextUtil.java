package unnamed;

import es.syvovio.bhtdroid.NTVTablet;

/**
 * String building shortcuts; a null argument is appended as "null".
 */
public final class TextUtil {

    public static String concat(String s1, String s2) {
        return s1 + s2;
    }

    public static StringBuilder startBuilder(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder builderOf(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder joinBuilder(String s1, String s2) {
        return new StringBuilder().append(s1).append(s2);
    }

    /**
     * Appends the value and then the text of the string resource.
     */
    public static String appendResource(StringBuilder builder, Object value, int resId) {
        return builder.append(value).append(NTVTablet.getAppContext().getString(resId)).toString();
    }
}
