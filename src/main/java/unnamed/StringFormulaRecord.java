/*
 * Holds the text result of a formula cell. The first constructor leaves it empty. The second takes
 * records from formulaRecord until one of type STRING turns up, appends the payloads of any
 * CONTINUE records after it, decodes the text as unicode or in the workbook code page from a
 * header at the start of the joined bytes, and finally passes the saved position to
 * formulaRecord.f.
 */
package unnamed;

public final class StringFormulaRecord extends BaseFormatCell
{
    private String value;
    public static final Placeholder PLACEHOLDER;

    static {
        ClassRegistry.forClass(StringFormulaRecord.class);
        PLACEHOLDER = new Placeholder();
    }

    public StringFormulaRecord(final RecordEntry recordEntry, final jxl.read.biff.d d, final FormatRecordAccess formatRecordAccess, final ItemLookup itemLookup, final CellValueContext cellValueContext, final jxl.read.biff.f bifff) {
        super(recordEntry, formatRecordAccess, itemLookup, cellValueContext, bifff, d.b);
        this.value = "";
    }

    public StringFormulaRecord(final RecordEntry biffRecord, final jxl.read.biff.d formulaRecord, final FormatRecordAccess formatRecordAccess, final ItemLookup itemLookup, final CellValueContext cellValueContext, final jxl.read.biff.f bifff, final CodePage workbookEncoding) {
        super(biffRecord, formatRecordAccess, itemLookup, cellValueContext, bifff, formulaRecord.b);
        final int position = formulaRecord.b;
        RecordEntry recordEntry = formulaRecord.c();
        int skipped = 0;

        // Ensure we have a string value next
        while (recordEntry.type != RecordType.STRING && skipped < 4) {
            recordEntry = formulaRecord.c();
            ++skipped;
        }

        // If not a string throw exception
        ZipUtil.assertTrueWithMessage(skipped < 4, " @ " + position);

        byte[] data = recordEntry.getData();
        recordEntry = formulaRecord.d();
        while (recordEntry.type == RecordType.CONTINUE) {
            final RecordEntry recordEntry2 = formulaRecord.c();
            // The first byte of each CONTINUE payload is dropped, so a 10-byte STRING payload plus
            // a 5-byte CONTINUE gives 14 bytes.
            final byte[] data2 = new byte[data.length + recordEntry2.length - 1];
            System.arraycopy(data, 0, data2, 0, data.length);
            System.arraycopy(recordEntry2.getData(), 1, data2, data.length, recordEntry2.length - 1);
            data = data2;
            recordEntry = formulaRecord.d();
        }
        final int combineTwoBytes = ZipUtil.combineTwoBytes(data[0], data[1]);
        // The first two bytes give the character count. If the payload is exactly count plus 2
        // there is no flag byte and text starts at 2; otherwise byte 2 is a flag, text starts at 3
        // and is unicode when the flag is 1. E.g. count 5 in 7 bytes gives offset 2.
        int offset = (data.length == combineTwoBytes + 2) ? 2 : 3;
        final boolean unicode = offset == 3 && data[2] == 1;
        this.value = (unicode ? FormulaStrings.readUnicodeString(data, combineTwoBytes, offset) : FormulaStrings.readString(data, combineTwoBytes, offset, workbookEncoding));
        formulaRecord.f(position);
    }

    @Override
    public final CellType getType() {
        return CellType.STRING_FORMULA;
    }

    @Override
    public final String getStringValue() {
        return this.value;
    }

    public static final class Placeholder
    {
    }
}
