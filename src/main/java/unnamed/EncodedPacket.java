/*
 * A record that carries two 32-bit integers in an 8-byte payload. One constructor parses them from
 * an incoming source's payload bytes 0-3 and 4-7. The other builds an outgoing record from a
 * status code. toBytes writes the pair back at offsets 0 and 4 and adds the header.
 */
package unnamed;

public final class EncodedPacket extends BasePayloadRecord {
    public byte[] payload;
    public int second;
    public int kind;
    public int first;

    static {
        // This registers the class with ClassRegistry once, when the class is initialized.
        ClassRegistry.register(EncodedPacket.class);
    }

    public EncodedPacket(PayloadSource payloadSource) {
        super(payloadSource);
        this.kind = this.source.kind;
        // The payload needs at least 8 bytes. A shorter one throws ArrayIndexOutOfBoundsException.
        byte[] data = getPayload();
        this.first = ZipUtil.getInt32(data[0], data[1], data[2], data[3]);
        this.second = ZipUtil.getInt32(data[4], data[5], data[6], data[7]);
    }

    public EncodedPacket(StatusCode statusCode, int i, int i2) {
        super(StatusCode2.DENARY);
        this.source.version = 2;
        this.kind = statusCode.code;
        this.first = i;
        this.second = i2;
        this.source.kind = statusCode.code;
    }

    @Override
    public final byte[] toBytes() {
        byte[] bArr = new byte[8];
        this.payload = bArr;
        ZipUtil.putInt32(this.first, bArr, 0);
        ZipUtil.putInt32(this.second, this.payload, 4);
        return withHeader(this.payload);
    }
}
