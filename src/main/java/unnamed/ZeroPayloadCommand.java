/*
 * Record whose payload is a fixed two-byte buffer holding the value 1 written as a short;
 * encodePayload returns that same array on every call.
 */
package unnamed;

public final class ZeroPayloadCommand extends Record
{
    public byte[] buffer;

    public ZeroPayloadCommand() {
        super(RecordType.ZERO_PAYLOAD);
        this.buffer = new byte[2];
        ZipUtil.writeShort(1, this.buffer, 0);
    }

    public final byte[] encodePayload() {
        return this.buffer;
    }
}
