/*
 * Record with a zero-length payload: toBytes passes an empty array to buildRecord, and the
 * no-argument constructor uses StatusCode2.ONE_MORE.
 */
package unnamed;

public final class EmptyPayloadRecord extends BasePayloadRecord {

    static {
        Pools.forClass(EmptyPayloadRecord.class);
    }

    public EmptyPayloadRecord() {
        super(StatusCode2.ONE_MORE);
    }

    public EmptyPayloadRecord(final PayloadSource source) {
        super(source);
    }

    @Override
    public byte[] toBytes() {
        return buildRecord(new byte[0]);
    }
}
