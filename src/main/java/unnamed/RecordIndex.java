/*
 * Builds an index record payload: a two-byte page count followed by one 8-byte slot per entry.
 * Each slot holds an offset and a length taken from arrays that callers fill after construction.
 */
package unnamed;

public final class RecordIndex extends Record {
    public int cursor = 0;
    public int length;
    public int[] offsets;
    public int[] lengths;

    private final static int infoRecordSize = 8;

    public RecordIndex(int length) {
        super(RecordType.INDEX);
        this.length = length;
        int pageCount = this.getPageCount();
        // For example, length 300 gives 3 pages and (300+2)/3 = 100 entries, while length 0 gives
        // none. encodePayload repeats this formula, so length must stay unchanged or the arrays no
        // longer match.
        int recordCount = pageCount != 0 ? (this.length + pageCount - 1) / pageCount : 0;

        this.offsets = new int[recordCount];
        this.lengths = new int[recordCount];


        this.cursor = 0;
    }

    public final int getPageCount() {
        return (this.length + 128 - 1) / 128;
    }

    @Override
    public final byte[] encodePayload() {
        int pageCount = this.getPageCount();
        int recordCount = pageCount != 0 ? (this.length + pageCount - 1) / pageCount : 0;

        // the leading 2 bytes hold the page count
        byte[] chunk = new byte[2 + (recordCount * infoRecordSize)];

        // page count
        ZipUtil.putShort(this.getPageCount(), chunk, 0);

        for (int index = 0; index < recordCount; index++) {
            int offset = this.offsets[index];
            int length = this.lengths[index];

            // Slot i starts at byte 2+8i; the offset is written at its start and the length 4
            // bytes later.
            ZipUtil.putInt(offset, chunk, 2 + (index * infoRecordSize));
            ZipUtil.putShort(length, chunk, 6 + (index * infoRecordSize));
        }

        return chunk;
    }
}
