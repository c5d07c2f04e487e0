package unnamed;

public final class DualCounter {
    public int first;
    public int second;

    /**
     * Slot 1 selects second; any other value, including 0 or negatives, selects first.
     */
    public final void put(int i, int i2) {
        if (i2 == 1) {
            this.second = i;
        } else {
            this.first = i;
        }
    }


    public final void set(int i) {
        if (i == 1) {
            this.second = 0;
        } else {
            this.first = 0;
        }
    }
}
