/*
 * Styling values a pie chart data set exposes beyond ChartDataSet2: slice spacing, selection
 * shift, label positions, value text color and value-line geometry.
 */
package unnamed;

import com.github.mikephil.charting.data.PieDataSet;

public interface PieChartDataSet extends ChartDataSet2<PieEntry>
{

    float getSliceSpace();

    boolean isUsingSliceSpaceAuto();

    float getSelectionShift();

    PieDataSet.ValuePosition getXValuePosition();

    PieDataSet.ValuePosition getYValuePosition();

    int getValueTextColor2();

    float getValueLineWidth();

    float getValueLineOffset();

    boolean isValueLineVariableLength();

    float getValueLinePart1Length();

    float getValueLinePart2Length();
}
