/*
 * Two int slots. Slot 1 selects second and any other slot number selects first. put stores a value
 * in the chosen slot and set zeroes it.
 */
package unnamed;

public final class DualCounter {
    public int first;
    public int second;

    public final void put(int value, int slot) {
        if (slot == 1) {
            this.second = value;
        } else {
            this.first = value;
        }
    }


    public final void set(int slot) {
        if (slot == 1) {
            this.second = 0;
        } else {
            this.first = 0;
        }
    }
}
