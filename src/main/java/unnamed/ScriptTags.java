/*
 * Holds script subtags for Arabic and Hebrew, plus SCRIPT_NONE, set to 0.
 */
package unnamed;

import java.util.Locale;

public final class ScriptTags {

    private static final String ARAB_SCRIPT_SUBTAG = "Arab";

    private static final String HEBR_SCRIPT_SUBTAG = "Hebr";

    public static final int SCRIPT_NONE;

    static {
        SCRIPT_NONE = 0;
        new Locale("", "");
    }
}
