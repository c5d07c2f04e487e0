/*
 * Represents a grid cell at row x, column y and level, as an entry that holds a feature set. Its
 * format record is fetched from the provider on the first getSource call and then cached. The cell
 * always reports itself as EMPTY with an empty label.
 */
package unnamed;

public final class GridCell implements EntryInfo, FeatureHolder {
    public static ClassRegistry LOG = ClassRegistry.forClass(GridCell.class);
    public CellFeatureSet features;
    public FormatRecordAccess provider;
    public CellFormatRecord source;
    public boolean resolved;
    public int x;
    public int y;
    public int level;
    public GridCell(int x, int y, int level, FormatRecordAccess provider) {
        this.x = x;
        this.y = y;
        this.level = level;
        this.provider = provider;
        this.resolved = false;
    }

    @Override
    public final void setFeatures(CellFeatureSet features) {
        // Overwriting is allowed; it only logs a warning when a feature set was already present.
        if(this.features!=null)
            LOG.warn("current cell features not null - overwriting");
        this.features = features;
    }
    @Override
    public final CellFeatureSet getFeatures() {
        return this.features;
    }
    @Override
    public final String getLabel() {
        return "";
    }
    @Override
    public final AxisDependency getSource() {
        // The first call resolves and caches the record. resolved is set even when the provider
        // returns null, so a null result is cached and never fetched again.
        if(!this.resolved) {
            this.source = this.provider.getFormatRecord(this.level);
            this.resolved = true;
        }
        return this.source;
    }
    @Override
    public final CellType getType() {
        return CellType.EMPTY;
    }
    @Override
    public final int getRows() {
        // Rows come from x and columns from y, the values given to the constructor.
        return this.x;
    }
    @Override
    public final int getColumns() {
        return this.y;
    }
}
