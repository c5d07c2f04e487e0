/*
 * A record whose payload is held as a raw byte array, taken from an entry's data or supplied
 * directly.
 */
package unnamed;

public final class ByteBlock extends Record {
    public byte[] data;
    public ByteBlock(RecordEntry entry) {
        super(entry);

        data = entry.getData();
    }

    public ByteBlock(byte[] data) {
        super(RecordType.BYTE_BLOCK);
        this.data = data;
    }

    @Override
    public byte[] encodePayload() {
        // Returns the held array itself, so later changes to data change the encoded payload.
        return data;
    }

}
