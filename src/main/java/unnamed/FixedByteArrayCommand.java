/*
 * A FIXED_BYTE_ARRAY record whose payload is always six bytes, all zero except index 2, which is
 * 55.
 */
package unnamed;

public final class FixedByteArrayCommand extends BaseSpec {
    
    public FixedByteArrayCommand() {
        super(RecordType.FIXED_BYTE_ARRAY);
    }
    
    @Override
    public final byte[] encodePayload() {
        byte[] bytes = new byte[6];
        bytes[2] = 55;
        return bytes;
    }
}
