/*
 * Defines fixed status codes as instances that register themselves in a static values array in
 * declaration order. The sixteen constants here fill values from index 0 for NONE to 15 for LAST,
 * and any later instance is added after them.
 */
package unnamed;

public final class StatusCode2 {

    public int code;

    // Every new instance is appended to the values array.
    public StatusCode2(int code) {
        this.code = code;
        // Each instance copies the old array into one a slot larger. For example, the third
        // constant copies two entries into a new array of length 3 and puts itself at index 2.
        StatusCode2[] arr = new StatusCode2[values.length + 1];
        System.arraycopy(values, 0, arr, 0, values.length);
        arr[values.length] = this;
        values = arr;
    }

    /**
     * values must be initialized before the constants below, since static fields initialize in
     * textual order. Placed after them, the constructor would read a null array and throw.
     */
    public static StatusCode2[] values = new StatusCode2[0];

    public static final StatusCode2 NONE         = new StatusCode2(0);
    public static final StatusCode2 PRIMARY   = new StatusCode2(0xF000);
    public static final StatusCode2 SECONDARY = new StatusCode2(0xF001);
    public static final StatusCode2 TERTIARY  = new StatusCode2(0xF002);
    public static final StatusCode2 QUATERNARY = new StatusCode2(0xF003);
    public static final StatusCode2 QUINARY  = new StatusCode2(0xF004);

    /**
     * No constant uses 0xF005, so the codes here are not a contiguous run.
     */
    public static final StatusCode2 SENARY   = new StatusCode2(0xF006);
    public static final StatusCode2 SEPTENARY    = new StatusCode2(0xF007);
    public static final StatusCode2 OCTONARY     = new StatusCode2(0xF008);
    public static final StatusCode2 NONARY    = new StatusCode2(0xF009);
    public static final StatusCode2 DENARY  = new StatusCode2(0xF00A);
    public static final StatusCode2 UNDENARY   = new StatusCode2(0xF00B);
    public static final StatusCode2 DUODENARY = new StatusCode2(0xF010);
    public static final StatusCode2 TREDENARY     = new StatusCode2(0xF011);
    /**
     * ONE_MORE's code, 0xF00D, lies between UNDENARY and DUODENARY, but it is added after
     * TREDENARY, so values is in declaration order, not sorted by code.
     */
    public static final StatusCode2 ONE_MORE    = new StatusCode2(0xF00D);
    public static final StatusCode2 LAST    = new StatusCode2(0xF11E);
}
