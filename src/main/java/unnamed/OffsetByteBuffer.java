/*
 * Record of type OFFSET whose payload is two bytes written by ZipUtil.writeTwoBytes from an
 * offset. The no-argument form writes zero. encodePayload returns the array itself, not a copy.
 */
package unnamed;

public final class OffsetByteBuffer extends Record {
    public byte[] data;

    @Override
    public final byte[] encodePayload() {
        return data;
    }



    public OffsetByteBuffer() {
        super(RecordType.OFFSET);
        data = new byte[2];
        ZipUtil.writeTwoBytes(0, data, 0);
    }

    public OffsetByteBuffer(int offset) {
        super(RecordType.OFFSET);
        data = new byte[2];
        ZipUtil.writeTwoBytes(offset, data, 0);
    }

}
