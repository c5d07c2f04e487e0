/*
 * A Record of type TYPE_ID whose payload is a value ZipUtil.writeShort packs into two bytes.
 */
package unnamed;

public final class NumericRecord extends Record {

    public byte[] buffer;

    public NumericRecord(int value) {
        super(RecordType.TYPE_ID);
        buffer = new byte[2];
        ZipUtil.writeShort(value, buffer, 0);
    }

    @Override
    public final byte[] encodePayload() {
        return buffer;
    }
}
