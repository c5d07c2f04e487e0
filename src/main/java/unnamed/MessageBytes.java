/*
 * A REQUEST_ID record whose payload is the request id, written as two bytes by ZipUtil.putShort.
 */
package unnamed;

public final class MessageBytes extends Record {

    public byte []data;

    public MessageBytes(final int requestId) {
        super(RecordType.REQUEST_ID);

        data = new byte[2];
        ZipUtil.putShort(requestId, data, 0);
    }

    @Override
    public final byte[] encodePayload() {
        return data;
    }
}
