/*
 * A node with no content that appends nothing and serializes to zero bytes.
 */
package unnamed;

public class EmptyContent extends AbstractNode {
    @Override
    public final void appendTo(StringBuffer result) {
    }

    @Override
    public final byte[] toBytes() {
        return new byte[0];
    }
}
