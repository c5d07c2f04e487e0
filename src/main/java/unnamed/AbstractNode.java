/*
 * Base type for nodes that turn into bytes and append text to a buffer, linked upward through
 * parent. markDirty sets the flag and climbs until it reaches the root or an ancestor already
 * dirty.
 */
package unnamed;

public abstract class AbstractNode {
    static {
        ClassRegistry.register(AbstractNode.class);
    }

    public boolean dirty;
    public AbstractNode parent;
    public boolean closed;
    public ByteUtils type;

    public AbstractNode() {
        this.dirty = false;
        this.closed = false;
        this.type = ByteUtils.DEFAULT;
    }

    public abstract byte[] toBytes();

    public abstract void appendTo(StringBuffer buf);

    // Marks this node and every not yet dirty ancestor as dirty
    public final void markDirty() {
        if (!(this.dirty = true) || this.parent == null || this.parent.dirty)
            return;
        this.parent.markDirty();
    }
}
