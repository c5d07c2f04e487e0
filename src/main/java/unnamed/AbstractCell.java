/*
 * Base for spreadsheet cells built from a read record. The constructor decodes row, column and
 * format index from the first six bytes of the raw record data. getSource resolves that index
 * through the shared FormatRecordAccess on its first call and caches the result. Cell features can
 * be attached once; a second set logs a warning and replaces them.
 */
package unnamed;

public abstract class AbstractCell extends BaseFrame implements EntryInfo, FormattedCellInfo
{
    public static ClassRegistry LOGGER;
    public boolean formatLoaded;
    public FormatCache format;
    public int row;
    public int column;
    public FormatRecordAccess formats;
    public jxl.read.biff.f recordLoader;
    public CellFeatures cellFeatures;
    public int formatIndex;

    @Override
    public final CellFeatures getCellFeatures() {
        return this.cellFeatures;
    }

    @Override
    public final void setCellFeatures(final CellFeatures cellFeatures) {
        if (this.cellFeatures != null) {
            AbstractCell.LOGGER.warn("current cell features not null - overwriting");
        }
        this.cellFeatures = cellFeatures;
    }

    static {
        AbstractCell.LOGGER = ClassRegistry.forClass(AbstractCell.class);
    }

    public AbstractCell(final RecordEntry recordEntry, final FormatRecordAccess formats, final jxl.read.biff.f recordLoader) {
        super(recordEntry);
        // Each value is two bytes joined by ZipUtil.combineTwoBytes, so data shorter than six
        // bytes throws ArrayIndexOutOfBoundsException here.
        final byte[] data = this.getRawRecord().getData();
        this.row = ZipUtil.combineTwoBytes(data[0], data[1]);
        this.column = ZipUtil.combineTwoBytes(data[2], data[3]);
        this.formatIndex = ZipUtil.combineTwoBytes(data[4], data[5]);
        this.recordLoader = recordLoader;
        this.formats = formats;
        this.formatLoaded = false;
    }

    @Override
    public final CellFormat getSource() {
        // The format is looked up lazily on first access
        if (!this.formatLoaded) {
            // formatLoaded, not a null test, marks the lookup as done, so even a null result is
            // fetched only once.
            this.format = this.formats.getFormat(this.formatIndex);
            this.formatLoaded = true;
        }
        return this.format;
    }

    @Override
    public final int getRows() {
        return this.row;
    }

    @Override
    public final int getColumns() {
        return this.column;
    }
}
