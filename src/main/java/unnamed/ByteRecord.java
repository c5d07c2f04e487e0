/*
 * Builds a fixed 14-byte payload: i is passed to ZipUtil.writeIntBytes at offset 4 and value to
 * writeShortBytes at offset 10.
 */
package unnamed;

public final class ByteRecord extends Record {
    public int value;
    public byte[] data;

    public ByteRecord(int i, int value) {
        super(RecordType.BYTE_RECORD);
        this.value = value;
        this.data = new byte[14];
        ZipUtil.writeIntBytes(i, this.data, 4);
        ZipUtil.writeShortBytes(this.value, this.data, 10);
    }

    @Override
    public byte[] encodePayload() {
        // Returns the stored array itself, so a caller's changes to it change this record's
        // payload.
        return this.data;
    }
}
