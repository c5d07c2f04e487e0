/*
 * Represents a string-valued formula cell whose text is read from the records that follow it. The
 * first constructor searches the next records for a STRING record, appends any CONTINUE records,
 * then reads the length, option flags and characters; the second leaves the text empty.
 */
package unnamed;

import jxl.read.biff.d;
import jxl.read.biff.f;

public final class TextFormulaRecord extends AbstractCell {
    public String text;

    static {
        Log2.getLogger(TextFormulaRecord.class);
    }

    public TextFormulaRecord(RecordEntry record, d copy, FormatRecordAccess formatting,
                      f biff8Workbook, CodePage codePage) {
        super(record, formatting, biff8Workbook);
        record.getData();
        int pos = copy.b;
        RecordEntry rec = copy.c();
        // Counts the extra records read while searching; verify fails unless it stays below 4.
        int attempts = 0;

        while (rec.type != RecordType.STRING && attempts < 4) {
            rec = copy.c();
            ++attempts;
        }

        ByteUtils.verify(attempts < 4, " @ " + pos);
        byte[] data2 = rec.getData();

        // Append the continuation records, skipping their first byte
        RecordEntry next = copy.d();
        while (next.type == RecordType.CONTINUE) {
            RecordEntry cont = copy.c();
            // Each continuation adds its length minus one byte: a 20-byte string plus a 9-byte
            // CONTINUE gives 28.
            byte[] newData = new byte[data2.length + cont.length - 1];
            System.arraycopy(data2, 0, newData, 0, data2.length);
            byte[] rawData = cont.getData();
            System.arraycopy(rawData, 1, newData, data2.length, cont.length - 1);
            next = copy.d();
            data2 = newData;
        }

        int len = ByteUtils.getInt(data2[0], data2[1]);
        boolean caseSensitive;
        short options;
        if (len == 0) {
            this.text = "";
        } else {
            pos = 2;
            // If byte 2 has any of its upper four bits set, a shorter header is assumed, with the
            // length from byte 0 alone and the options from byte 1, so 0x41 there selects this
            // branch; otherwise the options sit in byte 2 and the characters start at 3.
            if ((data2[2] & 15) != data2[2]) {
                len = ByteUtils.getInt(data2[0], (byte) 0);
                options = data2[1];
            } else {
                options = data2[2];
                ++pos;
            }

            boolean asianText = (options & 4) != 0;
            caseSensitive = (options & 8) != 0;
            // Bit 8 adds two header bytes, and bit 4 adds four more before the characters start.
            if (caseSensitive) {
                pos += 2;
            }

            if (asianText) {
                pos += 4;
            }

            // With bit 1 clear the text is decoded using codePage; with it set, getUnicodeString
            // reads it.
            boolean varLength = (options & 1) == 0;
            this.text = varLength ? FormulaStrings.getString(data2, len, pos, codePage)
                    : FormulaStrings.getUnicodeString(data2, len, pos);
        }
    }

    public TextFormulaRecord(RecordEntry record, FormatRecordAccess formatting,
                      f biff8WorkbookReader) {
        super(record, formatting, biff8WorkbookReader);
        record.getData();
        this.text = "";
    }

    @Override
    public final String getContents() {
        return text;
    }

    @Override
    public final CellKind getType() {
        return CellKind.STRING_FORMULA;
    }
}
