/*
 * Merges five interfaces into one type that also hands out its ChartDataSet.
 */
package unnamed;

public interface SheetRowSource extends SwProvider, BarChart, ChartModel, RowWriter, RowRecord {
    ChartDataSet getRowHolder();
}
