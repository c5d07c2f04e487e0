/*
 * Enum-like set of integer codes: each constructor call appends the new instance to the static
 * values array, and fromCode scans that array for a matching code.
 */
package unnamed;

import java.util.Arrays;

public final class StatusCode {
    public int code;

    public StatusCode(int i) {
        this.code = i;
        StatusCode[] statusCodeArr = values;
        // Grows the array by one slot per instance, and the new instance goes in the last slot.
        StatusCode[] arrayCopyPropertiesHelperGetStatusCode = Arrays.copyOf(statusCodeArr, statusCodeArr.length + 1);
        values = arrayCopyPropertiesHelperGetStatusCode;
        arrayCopyPropertiesHelperGetStatusCode[statusCodeArr.length] = this;
    }

    /**
     * Must stay declared before the constants, because static fields initialize in textual order
     * and each constructor copies this array; placed after them, it would still be null.
     */
    public static StatusCode[] values = new StatusCode[0];
    public static final StatusCode NONE = new StatusCode(0);
    public static final StatusCode CODE_75 = new StatusCode(75);
    public static final StatusCode CODE_201 = new StatusCode(201);
    public static final StatusCode CODE_202 = new StatusCode(202);
    public static final StatusCode CODE_MINUS_1 = new StatusCode(-1);

    public static StatusCode fromCode(final int code) {
        boolean found = false;
        // Example: fromCode(201) returns CODE_201, while fromCode(5) matches nothing and returns
        // CODE_MINUS_1; with duplicate codes, the earliest registered instance wins.
        StatusCode foundValue = StatusCode.CODE_MINUS_1;
        {
            for (int idx = 0; !found && idx < values.length; idx++){
                if (values[idx].code == code){
                    foundValue = values[idx];
                    found = true;
                }
            }
        }

        return foundValue;
    }

}
