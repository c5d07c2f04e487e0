/*
 * Keeps one cell reference as a column, a row and two relative flags, either parsed from an
 * address string or left unset. appendTo writes it back as an address, and toBytes packs it into
 * the five-byte layout.
 */
package unnamed;

/**
 * Packed 5 byte representation of a cell reference.
 */
public final class PackedRecord extends AbstractTextNode {

    static {
        Pools.forClass(PackedRecord.class);
    }

    public boolean flagB;
    public boolean flagA;
    public int heightBits;
    public int widthBits;
    public EntryInfo source;

    @Override
    public void appendTo(final StringBuffer buf) {
        // The fields record whether the row and the column are relative, so they are negated into
        // the anchored flags that the address writer takes.
        CellReference.appendAnchoredAddress(widthBits, !flagA, heightBits, !flagB, buf);
    }

    public PackedRecord() {
    }

    public PackedRecord(final String cellRef) {
        widthBits = CellReference.parseColumnIndex(cellRef);
        heightBits = CellReference.parseRowIndex(cellRef);
        flagA = CellReference.isColumnRelative(cellRef);
        flagB = CellReference.isRowRelative(cellRef);
    }

    public PackedRecord(final EntryInfo source) {
        super();
        this.source = source;
    }

    @Override
    public byte[] toBytes() {
        byte[] data = new byte[5];
        data[0] = !useAlternateCode ? Alignment.CELL_REFERENCE.getCode() : Alignment.CELL_REFERENCE.getAlternateCode();

        ByteUtils.writeTwoBytes(heightBits, data, 1);

        // The column goes in the low bits, with row-relative added as 32768 and column-relative as
        // 16384: column 3 with both relative packs as 49155.
        int flags = widthBits;
        if (flagB) {
            flags |= 32768;
        }
        if (flagA) {
            flags |= 16384;
        }
        ByteUtils.writeTwoBytes(flags, data, 3);
        return data;
    }
}
