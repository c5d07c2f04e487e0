/*
 * Record of type BOOLEAN_FLAG with a two-byte payload that holds the short 1 when the flag is true
 * and stays all zero otherwise.
 */
package unnamed;

public final class BooleanFlagPacket extends Record {
    public byte[] data;

    public BooleanFlagPacket(boolean flag) {
        super(RecordType.BOOLEAN_FLAG);
        byte[] bytes = new byte[2];
        this.data = bytes;
        if (flag) {
            ZipUtil.writeShort(1, bytes, 0);
        }
    }

    @Override // unnamed.Record
    public final byte[] encodePayload() {
        return this.data;
    }
}
