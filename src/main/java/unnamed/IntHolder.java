package unnamed;

/** IntHolder es simplemente un array de enteros. */
public final class IntHolder {
    static {
    	ClassRegistry.forClass(IntHolder.class);
    }
    public int[] values;

    public IntHolder(int size) {
        values = new int[size];
    }
}
