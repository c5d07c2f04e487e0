package unnamed;

import com.github.mikephil.charting.components.YAxis.AxisDependency;

import java.util.ArrayList;
import java.util.List;

/**
 * Determines which Highlight lies closest to a touch point.
 */
@SuppressWarnings("unchecked")
public class ChartHighlighter<T extends Describable>
        implements Highlighter {
    /**
     * Reused by getHighlightsAt: each call clears and refills this same instance, so a returned
     * list is only valid until the next call.
     */
    public ArrayList resultados = new ArrayList();
    /**
     * instance of the data-provider
     */
    public T dataProvider;

    public ChartHighlighter(T chart) {
        this.dataProvider = chart;
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        // value of the touched point
        Point2D valuePoint = getValueByTouch(x, y);
        float x1 = (float) valuePoint.x;
        // The x value is copied out before the point is recycled; valuePoint must not be read
        // afterwards.
        Point2D.recycle(valuePoint);
        return getClosestHighlight(x1, x, y);
    }

    /**
     * Returns the highlight closest to the touch point, on the axis whose highlights lie nearest in y.
     */
    public final Highlight getClosestHighlight(float index, float x, float y) {
        List<Highlight> valHighlight = getHighlightsAt(index, x, y);

        if (valHighlight.isEmpty())
            return null;

        // An axis with no highlights gets Float.MAX_VALUE. On a tie (for example 12 and 12) RIGHT
        // is chosen.
        float leftAxisMinDist = getMinDistance(valHighlight, y, AxisDependency.LEFT);
        float rightAxisMinDist = getMinDistance(valHighlight, y, AxisDependency.RIGHT);

        // choose the axis with the nearest highlight
        AxisDependency axis = leftAxisMinDist < rightAxisMinDist ?
                AxisDependency.LEFT : AxisDependency.RIGHT;

        // Starting from the maximum highlight distance means only strictly closer highlights
        // qualify; null is returned when none do.
        float minDistance = dataProvider.getMaxHighlightDistance();
        // nearest highlight on the chosen axis within the maximum distance
        Highlight closest = null;
        for (int i = 0; i < valHighlight.size(); i++) {

            Highlight high = valHighlight.get(i);

            if (high.axis == axis) {

                float tempDistance = calcDistance(x, y, high.pixelX, high.pixelY);
                if (tempDistance < minDistance) {

                    closest = high;
                    minDistance = tempDistance;
                }
            }
        }
        return closest;
    }

    /**
     * Calculates the distance between the provided x and y touch
     * touch-points and the provided x and y data-point coordinates.
     *
     * @param x1 x-coordinate of the touch-point
     * @param y1 y-coordinate of the touch-point
     * @param x2 x-coordinate of the data-point
     * @param y2 y-coordinate of the data-point
     * @return the distance between the given points
     */
    public float calcDistance(float x1, float y1, float x2, float y2) {
        // Euclidean pixel distance, e.g. (0,0) to (3,4) gives 5.
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    /**
     * Smallest vertical pixel distance to y among the highlights of the given axis.
     */
    public final float getMinDistance(List<Highlight> high, float y, AxisDependency axis) {
        float distance = Float.MAX_VALUE;
        for (int i = 0; i < high.size(); i++) {

            Highlight high1 = high.get(i);

            if (high1.axis == axis) {
                float tempDistance = Math.abs(high1.pixelY - y);
                if (tempDistance < distance) {
                    distance = tempDistance;
                }
            }
        }
        return distance;
    }

    /**
     * Chart value of the touched point, using the left axis.
     */
    public final Point2D getValueByTouch(float x, float y) {

        // Always maps through the left axis transformer, whichever axis the data sets use.
        ViewTransform pix = dataProvider.getTransformer(AxisDependency.LEFT);
        Point2D pt = pix.mapPointToNew(x, y);

        return pt;
    }

    /**
     * Builds one Highlight for every entry of the given DataSet.
     *
     * @param dataSetIndex The index of the DataSet
     */
    public List buildHighlights(ChartDataSet2 set, int dataSetIndex, float xVal) {
        // One Highlight per entry, with its pixel position mapped by the set's own axis
        // transformer; a set with no entries yields an empty list.
        ArrayList highlights = new ArrayList();

        List entries = set.getValues();
        // with no values, touch the max entry and read the values again
        if (entries.size() == 0) {
            ChartEntry checkEntry = set.getMaxEntry();
            if (checkEntry != null) {
                checkEntry.getX();
                entries = set.getValues();
            }
        }

        if (entries.size() == 0)
            return highlights;

        for (int i = 0; i < entries.size(); i++) {
            ChartEntry e = (ChartEntry) entries.get(i);
            Point2D
                    pixels = dataProvider
                    .getTransformer(set.getAxisDependency())
                    .mapPoint(e.getX(), e.getY());

            highlights.add(new Highlight(e.getX(), e.getY(),
                    (float) pixels.x, (float) pixels.y,
                    dataSetIndex, set.getAxisDependency()));
        }
        return highlights;
    }

    public BaseSelectionAdapter getChart() {

        return dataProvider.getChartInstance();
    }

    /**
     * Only sets with highlighting enabled contribute; dataSetIndex is the set's position in the
     * collection. An absent chart yields the empty shared list.
     */
    public List<Highlight> getHighlightsAt(float index, float x, float y) {

        // the result list is reused between calls
        resultados.clear();

        BarDataCollection bars = getChart();
        if (bars == null)
            return resultados;

        int count = bars.getDataSetCount();
        for (int i = 0; i < count; i++) {
            ChartDataSet2 dataSet = bars.getDataSetByIndex(i);

            // don't include DataSets that cannot be highlighted
            if (!dataSet.isHighlightEnabled())
                continue;

            resultados.addAll(buildHighlights(dataSet, i, index));
        }

        return resultados;
    }
}
