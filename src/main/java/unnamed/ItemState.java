/*
 * Item tab state that starts at position 0 with a new Counter built from 1.
 */
package unnamed;

public final class ItemState extends TabState {
    public int kind;
    public String label;
    public int position;
    public Counter counter;

    public ItemState() {
        this.position = 0;
        this.counter = new Counter(1);
    }
}
