package unnamed;

import jxl.common.Logger;

/** IntHolder es simplemente un array de enteros. */
public final class IntHolder {
    static {
    	Logger.getLogger(IntHolder.class);
    }
    public int[] values;

    public IntHolder(int size) {
        values = new int[size];
    }
}
