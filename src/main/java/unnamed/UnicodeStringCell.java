/*
 * A spreadsheet label cell whose text comes from its record. Bytes 6-7 give the length value, and
 * the string is decoded from offset 8 with the given code page. getType reports LABEL, and getText
 * returns the decoded string.
 */
package unnamed;

public final class UnicodeStringCell extends AbstractCell {
    public static Placeholder EMPTY = new Placeholder();
    public String text;

    public UnicodeStringCell(RecordEntry recordEntry, FormatRecordAccess formatRecordAccess, jxl.read.biff.f fVar, CodePage cp) {
        super(recordEntry, formatRecordAccess, fVar);
        byte[] data = recordEntry.getData();
        int length = ZipUtil.getInt16(data[6], data[7]);
        this.text = FormulaStrings.decodeString(data, length, 8, cp);
    }

    @Override
    public final CellType getType() {
        return CellType.LABEL;
    }

    @Override
    public final String getText() {
        return this.text;
    }

    public static final class Placeholder {
    }
}
