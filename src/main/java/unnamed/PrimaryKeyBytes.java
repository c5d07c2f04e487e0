/*
 * Record tagged PRIMARY_KEY; encodePayload returns the live two-byte keyBytes array, not a copy.
 */
package unnamed;

public  final class PrimaryKeyBytes extends Record {
    public byte[] keyBytes;

    public PrimaryKeyBytes() {
        super(RecordType.PRIMARY_KEY);
        keyBytes = new byte[2];
    }

    @Override public final byte[] encodePayload() {
        return this.keyBytes;
    }
}
