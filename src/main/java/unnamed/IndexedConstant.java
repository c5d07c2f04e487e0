/*
 * SelectionCallback with a fixed int selection that always reports itself loaded and editable, and
 * compares equal to any instance holding the same value.
 */
package unnamed;

public final class IndexedConstant implements SelectionCallback{

    /**
     * Holds pre-built instances for 0 to 22 and for 37 to 49; slots 23 to 36 stay null, so
     * CACHE[30] is null.
     */
    public static IndexedConstant[] CACHE = new IndexedConstant[50];
    static {
        for (int i = 0; i < 23; i++) {
            CACHE[i] = new IndexedConstant(i);
        }
        for (int i = 37; i < 50; i++) {
            CACHE[i] = new IndexedConstant(i);
        }
    }
    public int value;

    public IndexedConstant(int i) {
        this.value = i;
    }

    @Override
    public int getSelection() {
        return value;
    }

    /**
     * Ignores its argument, so getSelection keeps returning the constructor's value.
     */
    @Override
    public void setSelection(int selection) {
        // No-op
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj==this) {
            return true;
        }
        if (! (obj instanceof IndexedConstant)) {
            return false;
        }

        IndexedConstant rhs = (IndexedConstant) obj;
        return value == rhs.value;
    }
}
