/*
 * Turns touch positions on a bar chart into highlights. getHighlight asks the parent for the
 * highlight at the touch and drops it when a visible data set yields no entry. buildHighlights
 * makes one highlight per value of a set, and getDistance compares only vertical offsets.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class BarHighlighter extends ChartHighlighter {

    public BarHighlighter(BarChart chart) {
        super(chart);
    }

    @Override
    public final Highlight getHighlight(float x, float y) {

        BarDataCollection barData = chart.getBarData();
        // Arguments go in as (y, x), and the result's y is then used as the x value for the
        // lookup.
        Point2D pos = getValsForTouch(y, x);

        Highlight high = getHighlightForX((float) pos.y, y, x);
        if (high == null) {
            return null;
        }

        RowSource set = (RowSource) barData.getDataSetByIndex(high.dataSetIndex);
        if (set.isVisible()) {
            BarEntry barEntry = (BarEntry) set.getEntry();
            if (barEntry == null)
                return null;

        } else {
            Point2D.recycleInstance(pos);

        }

        return high;
    }

    @Override
    public final List buildHighlights(ChartDataSet2 set, int dataSetIndex, float xVal) {

        ArrayList<Highlight> highlights = new ArrayList<Highlight>();

        List entries = set.getValues();

        // An empty value list is read a second time after touching the max entry; if it is still
        // empty, an empty list is returned.
        if (entries.size() == 0) {
            ChartEntry dataSet = set.getMaxEntry();
            if (dataSet != null) {
                dataSet.getX();
                entries = set.getValues();
            }
        }

        if (entries.size() == 0)
            return highlights;

        for (int i = 0; i < entries.size(); i++) {

            ChartEntry e = (ChartEntry) entries.get(i);

            Point2D pixel = chart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getY(), e.getX());

            Highlight h = new Highlight(e.getX(), e.getY(), (float) pixel.x, (float) pixel.y,
                    dataSetIndex, set.getAxisDependency());

            highlights.add(h);
        }
        return highlights;
    }

    @Override
    public final float getDistance(float x1, float y1, float x2, float y2) {

        // Horizontal offset is ignored: points at (0, 5) and (100, 8) are 3 apart.
        return Math.abs(y1 - y2);
    }

}
