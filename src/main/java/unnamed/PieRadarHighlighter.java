/*
 * Maps a touch point on a PieRadarChartBase chart to a Highlight that a subclass builds. It
 * returns null when the chart's D value for the point exceeds its G value. It also returns null
 * when the index that F gives for the point's E value falls outside 0 up to s0 of the chart data's
 * f(). Otherwise buildHighlight receives that index and the original coordinates.
 */
package unnamed;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.PieRadarChartBase;

import java.util.ArrayList;
import java.util.Objects;

public abstract class PieRadarHighlighter<T extends PieRadarChartBase> implements Highlighter {
    public ArrayList highlights = new ArrayList<>();
    public T chart;

    public PieRadarHighlighter(T chart) {
        this.chart = chart;
    }

    public abstract Highlight buildHighlight(int i, float f, float f2);

    @Override
    public final Highlight getHighlight(float f, float f2) {
        if (this.chart.D(f, f2) > this.chart.G()) {
            return null;
        }
        float angle = this.chart.E(f, f2);
        Chart chartView = this.chart;
        if (chartView instanceof PieChart) {
            Objects.requireNonNull(chartView.u);
            angle /= 1.0f;
        }
        int index = this.chart.F(angle);
        if (index < 0 || index >= this.chart.b.f().s0()) {
            return null;
        }
        return buildHighlight(index, f, f2);
    }
}
