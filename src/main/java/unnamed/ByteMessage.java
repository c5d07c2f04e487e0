/*
 * Record of type TYPE_BYTES whose payload is a two-byte array. It stays zero unless the flag
 * writes 1 through ZipUtil.putShort at offset 0, and encodePayload returns that same array.
 */
package unnamed;

public final class ByteMessage extends Record
{
    public byte[] data;

    public ByteMessage(boolean isKDF0) {
        super(RecordType.TYPE_BYTES) ;
        data = new byte[2];
        if (isKDF0) ZipUtil.putShort(1,data, 0);
    }

    @Override
    public final byte[] encodePayload() {
        return data;
    }
}
