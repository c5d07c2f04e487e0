/*
 * Holds pairs of an international calling code and a two-letter country code in a static registry.
 * Each constructor call appends the new instance to allCountries, so the static initializers fill
 * the registry in textual order. fromIsoCode then searches that array linearly by the two-letter
 * code.
 */
package unnamed;

import jxl.common.Logger;

public final class CountryCode {
    public int callingCode;
    public String isoCode;
    public static Logger log = Logger.getLogger(CountryCode.class);
    /**
     * Must be declared before US, because static fields initialize in textual order. If it came
     * later, this assignment would reset the array to empty after the constants had registered
     * themselves.
     */
    public static CountryCode[] allCountries = new CountryCode[0];
    public static final CountryCode US = new CountryCode(1, "US");

    static {
        new CountryCode(2, "CA");
        new CountryCode(30, "GR");
        new CountryCode(31, "NE");
        new CountryCode(32, "BE");
        new CountryCode(33, "FR");
        new CountryCode(34, "ES");
        new CountryCode(39, "IT");
        new CountryCode(41, "CH");
        // Assigned here rather than at the declaration below. The assignment order determines the
        // order of entries in allCountries.
        UK = new CountryCode(44, "UK");
        new CountryCode(45, "DK");
        new CountryCode(46, "SE");
        new CountryCode(47, "NO");
        new CountryCode(49, "DE");
        new CountryCode(63, "PH");
        new CountryCode(86, "CN");
        new CountryCode(91, "IN");
        UNKNOWN = new CountryCode(65535, "??");
    }

    public static final CountryCode UK;
    public static final CountryCode UNKNOWN;

    // Every instance appends itself to allCountries
    public CountryCode(final int i, final String s) {
        this.callingCode = i;
        this.isoCode = s;
        final CountryCode[] allCountries = new CountryCode[CountryCode.allCountries.length + 1];
        System.arraycopy(CountryCode.allCountries, 0, allCountries, 0, CountryCode.allCountries.length);
        allCountries[CountryCode.allCountries.length] = this;
        CountryCode.allCountries = allCountries;
    }

    /**
     * Input that is null or not two characters long logs a warning and returns US, not UNKNOWN. A
     * well-formed code with no match returns UNKNOWN. The comparison uses String.equals, so it is
     * case-sensitive: "FR" stops the scan at index 5, while "fr" gives UNKNOWN.
     */
    public static CountryCode fromIsoCode(final String s) {
        Object o;
        if (s == null || s.length() != 2) {
            log.warn("Please specify two character ISO 3166 country code");
            o = CountryCode.US;
        } else {
            CountryCode unknown = CountryCode.UNKNOWN;
            int i = 0;
            while (i < CountryCode.allCountries.length && unknown == CountryCode.UNKNOWN) {
                if (CountryCode.allCountries[i].isoCode.equals(s)) {
                    unknown = CountryCode.allCountries[i];
                }
                ++i;
            }
            o = unknown;
        }
        return (CountryCode) o;
    }
}
