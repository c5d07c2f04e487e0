/*
 * Record of type BOOLEAN_FLAG with a two-byte payload. The payload stays all zero for false. For
 * true, ZipUtil.putShort is called with 1 at offset 0. encodePayload hands back the same array
 * each time.
 */
package unnamed;

public final class BooleanCommand extends Record {
    public byte[] payload = new byte[2];

    public BooleanCommand(boolean z) {
        super(RecordType.BOOLEAN_FLAG);
        if (z) {
            ZipUtil.putShort(1, this.payload, 0);
        }
    }

    @Override 
    public final byte[] encodePayload() {
        return this.payload;
    }
}
