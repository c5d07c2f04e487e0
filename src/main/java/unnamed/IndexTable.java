/*
 * Reads a count-prefixed list of two-byte values from a record's data. The first two bytes give
 * the count. The two constructors differ only in the stride between entries: two bytes in the
 * marker constructor, six in the other.
 */
package unnamed;

public final class IndexTable extends BaseFrame {
    public int[] entries;
    public static final class ConstructorMarker {}
    public static ConstructorMarker defaultMarker = new ConstructorMarker();

    // Entries are packed two bytes apart
    public IndexTable(final RecordEntry record, final ConstructorMarker marker) {
        super(record);
        ClassRegistry.forClass(IndexTable.class);
        final byte[] data = record.getData();
        // The data must hold at least 2 + 2 × count bytes, or the loop throws
        // ArrayIndexOutOfBoundsException.
        final int count = ZipUtil.toInt(data[0], data[1]);
        this.entries = new int[count];
        int offset = 2;
        for (int i = 0; i < count; ++i) {
            this.entries[i] = ZipUtil.toInt(data[offset], data[offset + 1]);
            offset += 2;
        }
    }

    // Entries are six bytes apart; only the first two bytes of each are read
    public IndexTable(final RecordEntry record) {
        super(record);
        ClassRegistry.forClass(IndexTable.class);
        final byte[] data = record.getData();
        // The data needs 2 + 6 × (count − 1) + 2 bytes. For example, a count of 3 reads the pairs
        // at offsets 2, 8 and 14, so it needs 16 bytes.
        final int count = ZipUtil.toInt(data[0], data[1]);
        this.entries = new int[count];
        int offset = 2;
        for (int i = 0; i < count; ++i) {
            this.entries[i] = ZipUtil.toInt(data[offset], data[offset + 1]);
            offset += 6;
        }
    }
}
