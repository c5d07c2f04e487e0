/*
 * Encodes a two-byte payload whose first byte is 1 when enabled and 0 otherwise; the second byte
 * stays 0.
 */
package unnamed;

public final class FlagPacket extends BaseSpec
{
    public byte[] data;

    public FlagPacket(final boolean enabled) {
        super(RecordType.FLAG);
        (this.data = new byte[2])[0] = (byte)(enabled ? 1 : 0);
    }

    @Override
    public final byte[] encodePayload() {
        return this.data;
    }
}
