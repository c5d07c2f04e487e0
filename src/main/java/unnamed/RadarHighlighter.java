package unnamed;

import com.github.mikephil.charting.charts.RadarChart;

import java.util.ArrayList;

public final class RadarHighlighter extends PieRadarHighlighter<RadarChart> {

  public RadarHighlighter(RadarChart chart) {
    super(chart);
  }

  /**
   * Builds one Highlight per data set at the given index. It returns the Highlight whose b is
   * closest to chart.D(distX, distY) divided by chart.J(), or null when there are no data sets. On
   * a tie the lower data set index wins.
   */
  @Override
  public final Highlight buildHighlight(int index, float distX,
                                       float distY) {

    // The list highlights is reused across calls, so it is cleared first. The returned Highlight
    // is one of its elements.
    highlights.clear();
    final float sliceAngle = chart.K();
    final float factor = chart.J();
    // tmppos is reused for every data set. Its coordinates are passed as primitive floats, so each
    // Highlight keeps its own values.
    final PooledPointF tmppos = PooledPointF.obtain(0f, 0f);
    for (int i = 0; i < chart.b.c(); i++) {
      ChartDataSet2 dataSet =
          ((RadarChartData) chart.b).getDataSet(i);
      final AbstractValueHolder entry = (AbstractValueHolder) dataSet.getValues().get(index);
      final float value = entry.getValue();
      final float distance =
          value - chart.R.l;
      final PooledPointF center =
          chart.t();
      final float entryIndex = index;
      Utils.e(
          center,
          distance
              * factor
              * 1f,
          sliceAngle
              * entryIndex
              * 1f
              + chart.G,
          tmppos);
      highlights.add(new Highlight(
          entryIndex,
          entry.getValue(),
          tmppos.coordX,
          tmppos.coordY,
          i,
          dataSet.getAxisDependency()));
    }

    ArrayList highlights = this.highlights;
    float distanceToCenter =
        chart.D(
            distX, distY)
            / chart.J();
    int closestIndex = -1;
    float distance =
        Float.MAX_VALUE;
    for (int i = 0; i < highlights.size(); i++) {
      final float cdistance =
          Math.abs(((Highlight) highlights
              .get(i)).b - distanceToCenter);
      if (cdistance < distance) {
        closestIndex = i;
        distance = cdistance;
      }
    }

    return closestIndex > -1 ? (Highlight) highlights.get(closestIndex) : null;
  }

}
