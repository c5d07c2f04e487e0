/*
 * Record tagged SECONDARY_KEY; encodePayload returns the live two-byte keyBytes array, not a copy.
 */
package unnamed;

public final class SecondaryKeyBytes extends Record {
    public byte[] keyBytes;

    public SecondaryKeyBytes() {
        super(RecordType.SECONDARY_KEY);

        keyBytes = new byte[2];
    }

    @Override public final byte[] encodePayload() {
        return this.keyBytes;
    }
}
