/*
 * Builds a four-byte PAIR_REQUEST payload: two bytes for first with the top bit of byte 1 forced
 * on, one byte for second, and a closing 0xFF.
 */
package unnamed;

public final class PairRequest extends BaseSpec {

    public int first;
    public int second;

    public PairRequest(int first, int second) {
        super(SpecType.PAIR_REQUEST);
        this.first = first;
        this.second = second;
    }

    @Override
    public byte[] encodePayload() {
        byte[] encoded = new byte[4];
        ByteUtils.putTwoBytes(first, encoded, 0);
        // The OR sets bit 7 whatever putTwoBytes wrote there.
        encoded[1] |= (byte)0x80;
        // The cast keeps only the low 8 bits, e.g. 300 becomes 44.
        encoded[2] = (byte) second;
        encoded[3] = (byte) 255;
        return encoded;
    }
}
