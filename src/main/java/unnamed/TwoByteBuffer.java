/*
 * Record of type TWO_BYTE whose payload is a zero-filled two-byte array. encodePayload returns
 * that same array instance.
 */
package unnamed;

public final class TwoByteBuffer extends Record {
    public byte[] data;

    @Override
    public final byte[] encodePayload() {
        return data;
    }



    public TwoByteBuffer() {
        super(RecordType.TWO_BYTE);
        data = new byte[2];
    }

}
