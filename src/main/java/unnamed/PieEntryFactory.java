/*
 * Builds a pie-chart highlight for an x index and two coordinates, using the minimum entry value
 * and axis dependency of the chart's data set, with data-set index 0.
 */
package unnamed;

import com.github.mikephil.charting.charts.PieChart;

public final class PieEntryFactory extends PieRadarHighlighter<PieChart> {
    public PieEntryFactory(PieChart chart) {
        super(chart);
    }

    @Override
    public final Highlight buildHighlight(int x, float f, float h) {
        ChartDataSet2 iSet = ((PieChart) this.chart).b.i();
        ChartEntry min = iSet.getMinEntry();
        return new Highlight(x, min.getValue(), f, h, 0, iSet.getAxisDependency());
    }
}
