/*
 * Holds four int coordinates and produces both a fixed-length byte record and text made of two
 * addresses joined by a colon.
 */
package unnamed;

/**
 * Token holding two cell corners; serialised as a 9-byte record and
 * rendered as <code>first:last</code>.
 */
public final class RangeEncoder extends AbstractTextNode {
    public EntryInfo source;
    public int startA, endA;
    public int startB, endB;
    public boolean enabledFlag, activeFlag;

    public RangeEncoder(EntryInfo ref1) {
        this.source = ref1;
    }

    @Override
    public byte[] toBytes() {
        byte[] buffer = new byte[9];
        buffer[0] = KeyCode.DEFAULT.getCode();

        // Values go at offsets 1, 3, 5 and 7 in the order endA, endB, startA, startB, which
        // differs from the startA/endA pairing used for text.
        ByteUtils.putValue(this.endA, buffer, 1);
        ByteUtils.putValue(this.endB, buffer, 3);
        ByteUtils.putValue(this.startA, buffer, 5);
        ByteUtils.putValue(this.startB, buffer, 7);

        return buffer;
    }

    @Override
    public void appendTo(StringBuffer buffer) {

        CellReference.appendAddress(startA, endA, buffer);
        buffer.append(':');
        CellReference.appendAddress(startB, endB, buffer);
    }
}
