package unnamed;

/**
 * String building shortcuts; a null argument is appended as "null".
 */
public final class StringUtils {

    public static String concat(String s1, String s2) {
        return s1 + s2;
    }

    public static StringBuilder builder(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder startBuilder(String s) {
        return new StringBuilder().append(s);
    }
}
