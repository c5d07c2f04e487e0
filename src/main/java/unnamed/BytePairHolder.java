/*
 * Record of type BYTE_PAIR_HOLDER whose encoded payload is the two-byte buffer array itself.
 */
package unnamed;

public final class BytePairHolder extends Record {

    public BytePairHolder() {
        super(RecordType.BYTE_PAIR_HOLDER);
    }

    @Override
    public final byte[] encodePayload() {
        return buffer;
    }

    public byte[] buffer = new byte[2];
}
