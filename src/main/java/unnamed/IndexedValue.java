/*
 * Records every constructed IndexedValue in the static instances array, growing it by one slot per
 * construction.
 */
package unnamed;

public final class IndexedValue {
    
    /**
     * Declared before FIRST so it exists when FIRST registers at index 0; the static block then
     * adds 1 and 2.
     */
    public static IndexedValue[] instances = new IndexedValue[0];
    public static final IndexedValue FIRST = new IndexedValue(0);

    public int keyValue;

    static {
        new IndexedValue(1);
        new IndexedValue(2);
    }

    public IndexedValue(int keyValue) {
        this.keyValue = keyValue;

        // register this instance in the growing instances array
        IndexedValue pks[];
        final IndexedValue[] arr = pks = instances;
        System.arraycopy(arr, 0, pks = new IndexedValue[arr.length + 1], 0, arr.length);
        pks[arr.length] = this;

        instances = pks;
    }
}
