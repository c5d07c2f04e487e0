/*
 * Cell whose type is FORMULA_ERROR and whose display text comes from the format code formatIndex,
 * looked up through FormatRecord.fromCode on first display and then kept in format.
 */
package unnamed;

public final class IndexedFormatCell extends BaseFormatCell {

    static {
        Pools.forClass(IndexedFormatCell.class);
    }
    public int formatIndex;
    public FormatRecord format;

    public IndexedFormatCell(final RecordEntry headerRecord, final jxl.read.biff.d cell, final int formatIndex,
                             final FormatRecordAccess formats, final ItemLookup sst, final CellValueContext substrings,
                             final jxl.read.biff.f workbook) {
        super(headerRecord, formats, sst, substrings, workbook, cell.b);
        this.formatIndex = formatIndex;
    }

    @Override
    public String getDisplayValue() {
        if (format == null) {
            format = FormatRecord.fromCode(formatIndex);
        }
        // A code that maps to FormatRecord.UNKNOWN is shown as "ERROR " plus the index, for
        // example "ERROR 7" when formatIndex is 7.
        return format != FormatRecord.UNKNOWN ? format.description : new StringBuilder().append("ERROR ").append(formatIndex).toString();
    }

    @Override
    public CellType getType() {
        return CellType.FORMULA_ERROR;
    }
}
