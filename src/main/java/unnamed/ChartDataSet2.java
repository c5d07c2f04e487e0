/*
 * Declares what a chart data set over entries of type T must supply: its label, values and their
 * count, min and max entries, colors, line, circle, dash and legend styling, and value text
 * formatting and typeface. It also declares the axis dependency and the hooks for change
 * notification and reset.
 */
package unnamed;

import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public interface ChartDataSet2<T extends ChartEntry> {
    String getLabel();

    boolean isVisible();

    void notifyDataSetChanged();

    float getYMax();

    ChartEntry getMaxEntry();

    List<Integer> getColors();

    int getColor();

    ChartEntry getSelectedEntry();

    /**
     * The list is raw, and no method here is typed by T, so callers must cast the entries
     * themselves.
     */
    List getValues();

    float getValueTextSize();

    ColumnTag getValueFormatter();

    int getCircleColorCount();

    int getCircleHoleColor();

    boolean isDrawCircles();

    float getLineWidth();

    boolean isHighlightEnabled();

    float getHighlightLineWidth();

    void reset();

    float getCircleSize();

    DashPathEffect getDashPathEffect();

    Legend.LegendForm getForm();

    float getFormSize();

    float getLineDashPhase();

    int getEntryCount();

    int getValueTextColor();

    YAxis.AxisDependency getAxisDependency();

    Typeface getValueTypeface();

    ChartEntry getMinEntry();

    boolean isDrawing();
}
