/*
 * Record of type EMPTY whose payload is a new zero-length array on every call.
 */
package unnamed;

public final class EmptyPacket extends Record {
    public EmptyPacket() {
        super(RecordType.EMPTY);
    }

    @Override // unnamed.Record
    public final byte[] encodePayload() {
        return new byte[0];
    }
}
