/*
 * Width and height start at 1 rather than 0. Each setter marks changed, and nothing in this class
 * clears it, so the reader must reset the flag.
 */
package unnamed;

public final class SizeState {
    public boolean active;

    public SizeState() {
        this.active = false;
        this.changed = false;
        this.width = 1;
        this.height = 1;
    }

    public AxisDependency listener;
    public boolean changed;
    public int width;
    public int height;

    public final void setWidth(int width) {
        this.width = width;
        this.changed = true;
    }

    public final void setHeight(int height) {
        this.height = height;
        this.changed = true;
    }
}
