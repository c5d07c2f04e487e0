/*
 * Encodes a mode record of type MODE whose two-byte payload holds the kind's value. Two shared
 * kinds carry the values 0 and 1.
 */
package unnamed;

public final class ModePacket extends Record {
    public static Kind kindZero = new Kind(0);
    public static Kind kindOne = new Kind(1);

    public ModePacket(Kind kind) {
        super(ByteConstants.MODE);
        this.kind = kind;
    }

    public static final class Kind {
        public int value;

        public Kind(int value) {
            super();
            this.value = value;
        }
    }

    public Kind kind;

    @Override
    public final byte[] encodePayload() {
        // The payload holds only the value, written as a short at offset 0.
        byte[] res = new byte[2];

        ByteUtils.writeShort(kind.value,
                res, 0);
        return res;
    }


}
