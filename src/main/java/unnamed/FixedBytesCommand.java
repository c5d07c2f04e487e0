/*
 * Record of type FIXED_BYTES whose payload is the same two bytes, in a new array on each call.
 */
package unnamed;

public final class FixedBytesCommand extends Record {
    public FixedBytesCommand() {
        super(RecordType.FIXED_BYTES);
    }

    @Override
    public final byte[] encodePayload() {
        return new byte[]{-80, 4};
    }
}
