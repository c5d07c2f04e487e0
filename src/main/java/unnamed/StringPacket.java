/*
 * Encodes a STRING record: the payload is sized by TextUtils2.computeSize, bytes 4 to 7 form a
 * header, and the text follows from offset 8.
 */
package unnamed;

public final class StringPacket extends Record {

    public byte[] data;

    @Override
    public final byte[] encodePayload() {
        int len;
        len = TextUtils2.computeSize(this.text, 2, 8);

        data = new byte[len];

        if (flagAlt) {
            data[5] = 0x2;
        } else {
            data[5] = 0x0;
        }

        // flagOn sets byte 4 and forces byte 5 back to 0, so flagAlt takes effect only when flagOn
        // is false.
        if (flagOn) {
            data[4] = 0x1;
            data[5] = 0x0;
        }

        // The character count is cast to one byte, so 300 characters store 44.
        data[6] = (byte) text.length();

        data[7] = 1;

        ByteArrayUtils.writeString(
                this.text, data, 8);

        return this.data;
    }

    public String text;
    public boolean flagOn;
    public boolean flagAlt;

    public StringPacket(String str) {
        super(ByteConstants.STRING);
        this.text = str;

        this.flagOn = false;
        this.flagAlt = false;
    }


}
