/*
 * Builds a fixed 18-byte payload from sheet view settings once, in the constructor, and
 * encodePayload returns that same array each time.
 */
package unnamed;

public final class EncryptionDictionary extends BaseSpec {
    public byte[] data;

    public EncryptionDictionary(SheetSettings sheetSettings) {
        super(RecordType.ENCRYPTION_DICTIONARY);
        int i = 0;
        if (sheetSettings.showZeros) {
            i = 0 | 2;
        }
        // The flags combine as bits in one short; for example, showZeros alone with the first row
        // and column at 0 gives 2|4|32|128 = 166.
        int i2 = i | 4;
        if (sheetSettings.selected) {
            i2 |= 16;
        }
        int i3 = i2 | 32 | 128;
        if (!(sheetSettings.firstRow == 0 && sheetSettings.firstColumn == 0)) {
            i3 |= 8 | 256;
        }
        if (sheetSettings.printHeadings) {
            i3 |= 1536;
        }
        if (sheetSettings.hiddenRows) {
            i3 |= 2048;
        }
        // Bytes that are not written below stay zero.
        byte[] bArr = new byte[18];
        this.data = bArr;
        ZipUtil.writeShort(i3, bArr, 0);
        ZipUtil.writeShort(64, this.data, 6);
        ZipUtil.writeShort(60, this.data, 10);
        ZipUtil.writeShort(100, this.data, 12);
    }

    @Override
    public final byte[] encodePayload() {
        return this.data;
    }
}
