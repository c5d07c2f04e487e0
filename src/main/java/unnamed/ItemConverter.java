/*
 * Turns a chart highlight into the entry returned by the data set at its index.
 */
package unnamed;

public final class ItemConverter extends BarDataCollection<LayoutSettings> {

    @Override
    public final ChartEntry convert(Highlight highlight) {
        return this.getDataSet(highlight.dataSetIndex).getEntry();
    }

}
