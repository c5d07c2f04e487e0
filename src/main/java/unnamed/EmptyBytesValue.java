/*
 * Record of the empty-record type whose encoded payload is always zero bytes.
 */
package unnamed;

public final class EmptyBytesValue extends Record {

    public EmptyBytesValue() {
        super(unnamed.RecordType.EMPTY_RECORD);
    }

    @Override
    public final byte[] encodePayload() {
        return new byte[0];
    }

}
