/*
 * Record of type OPTION with a two-byte payload. Its first byte is 1 when the flag is true, and
 * its second byte always stays 0.
 */
package unnamed;

public final class OptionPacket extends Record {
    public byte[] data;

    public OptionPacket(boolean flag) {
        super(RecordType.OPTION);
        byte[] bytes = new byte[2];
        this.data = bytes;
        if (flag) {
            bytes[0] = 1;
        }
    }

    @Override // unnamed.Record
    public final byte[] encodePayload() {
        return this.data;
    }
}
