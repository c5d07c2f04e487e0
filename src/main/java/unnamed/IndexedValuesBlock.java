/*
 * Decodes a count from the first two data bytes, then that many two-byte values. The count is
 * capped by the data length so reads stay inside the array.
 */
package unnamed;

public final class IndexedValuesBlock extends BaseFrame {
    public static PackedFormat packedFormat = new PackedFormat();
    public int[] values;

    public IndexedValuesBlock(RecordEntry rec) {
        super(rec);
        ClassRegistry.register(IndexedValuesBlock.class);
        byte[] rD = rec.getData();
        int index = 0;
        int numValues = rD.length < 2 ? 0 : ZipUtil.bytesToInt(rD[0],rD[1]);
        // With 6-byte entries the cap is (length + 2) / 6. For example, 14 bytes and a header of 5
        // give 2 values, read from bytes 2-3 and 8-9.
        numValues = Math.max(0, Math.min(numValues, (rD.length + 2) / 6));
        this.values = new int[numValues];
        int d = 2;
        // each entry is 6 bytes long; only its first two are read
        while (index < numValues) {
            this.values[index] = ZipUtil.bytesToInt(rD[d],rD[d+1]);
            d += 6;
            index++;
        }
    }

    public IndexedValuesBlock(RecordEntry rec, PackedFormat format) {
        super(rec);
        ClassRegistry.register(IndexedValuesBlock.class);
        byte[] rD = rec.getData();
        int index = 0;
        int numValues = rD.length < 2 ? 0 : ZipUtil.bytesToInt(rD[0],rD[1]);
        // Packed entries follow one another. For example, 8 bytes and a header of 5 give min(5, 3)
        // = 3 values, read from bytes 2-3, 4-5 and 6-7.
        numValues = Math.max(0, Math.min(numValues, (rD.length - 2) / 2));
        this.values = new int[numValues];
        int d = 2;
        // packed layout: two bytes per entry
        while (index < numValues) {
            this.values[index] = ZipUtil.bytesToInt(rD[d],rD[d+1]);
            d += 2;
            index++;
        }
    }

    public static final class PackedFormat {}
}
