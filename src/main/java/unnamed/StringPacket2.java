/*
 * Record of type STRING. Its payload holds the text's length as a short, a 1 byte at offset 2, and
 * the written characters from offset 3, with the array sized by ViewUtils.encodedLength.
 */
package unnamed;

public final class StringPacket2 extends Record {
    public String text;

    public StringPacket2(String text) {
        super(RecordType.STRING);
        this.text = text;
    }

    @Override // unnamed.Record
    public final byte[] encodePayload() {
        byte[] bytes = new byte[ViewUtils.encodedLength(this.text, 2, 3)];
        ZipUtil.writeShort(this.text.length(), bytes, 0);
        bytes[2] = 1;
        FormulaStrings.writeString(this.text, bytes, 3);
        return bytes;
    }
}
