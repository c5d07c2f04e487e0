/*
 * Builds a STRING_TABLE payload: firstValue and secondValue as two 4-byte values, then for each
 * string its 2-byte entry from stringFlags at the same index, a marker byte of 1 and two bytes per
 * character. The buffer is sized from totalLength, which must already count every entry.
 */
package unnamed;

import java.util.ArrayList;

public final class StringTableRecord extends BaseSpec
{
    public int totalLength;
    public ArrayList strings;
    public ArrayList stringFlags;
    public byte[] data;
    public int firstValue;
    public int secondValue;

    public StringTableRecord(final int firstValue, final int secondValue) {
        super(RecordType.STRING_TABLE);
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.totalLength = 0;
        this.strings = new ArrayList(50);
        this.stringFlags = new ArrayList(50);
    }

    @Override
    public final byte[] encodePayload() {
        this.data = new byte[this.totalLength + 8];
        int offset = 8;
        int index = 0;
        ZipUtil.writeIntAt(this.firstValue, this.data, 0);
        ZipUtil.writeIntAt(this.secondValue, this.data, 4);
        for (final String value : (ArrayList<String>) this.strings) {
            ZipUtil.writeShortAt((Integer) this.stringFlags.get(index), this.data, offset);
            this.data[offset + 2] = 1;
            FormulaStrings.writeUnicodeString(value, this.data, offset + 3);
            // Each entry takes 3 + 2 × length bytes, e.g. "abc" takes 9, so totalLength must be
            // the sum of these or a later write runs past the buffer.
            offset += value.length() * 2 + 3;
            ++index;
        }
        return this.data;
    }
}
