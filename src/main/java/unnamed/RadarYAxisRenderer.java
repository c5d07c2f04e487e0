/*
 * Draws the y axis of a radar chart. computeAxisValues turns a value range into evenly spaced
 * entries on axisBase, and drawAxisLabels then reads those entries back from yAxis. Each label is
 * placed along the spoke at the chart's rotation angle, at a distance scaled by the chart's
 * factor. drawLimitLines draws a closed polygon, with one vertex per entry of the largest data
 * set, for each limit line. Both draw methods take points from PooledPointF and recycle them
 * before returning.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.Objects;

public final class RadarYAxisRenderer extends BaseYAxisRenderer {
    public RadarChart chart;
    public Path linePath;
    
    public RadarYAxisRenderer(final ViewPort viewPortHandler, final YAxis yAxis, final RadarChart radarChart) {
        super(viewPortHandler, yAxis, null);
        this.linePath = new Path();
        this.chart = radarChart;
    }
    
    @Override
    public final void computeAxisValues(final float f, final float f2) {
        Objects.requireNonNull(this.axisBase);
        final double abs = Math.abs((double) (f2 - f));
        // A zero, negative or infinite span skips all spacing work and falls through to the empty
        // result at the end.
        if (!(abs <= 0.0d) && !Double.isInfinite(abs)) {
            // Aims for roughly six intervals across the span. For example, with f = 0, f2 = 42,
            // and assuming rounding leaves 7: the magnitude is 10^(int)0.845 = 1, and 7 / 1 = 7 >
            // 5, so the interval is bumped to floor(1 × 10) = 10.
            double interval = ChartMath.roundToSignificant(abs / (double) 6);
            Objects.requireNonNull(this.axisBase);
            final double magnitude = ChartMath.roundToSignificant(Math.pow(10.0, (double) ((int) Math.log10(interval))));
            if (((int) (interval / magnitude)) > 5) {
                interval = Math.floor(magnitude * 10.0);
            }
            Objects.requireNonNull(this.axisBase);
            double first;
            if (interval == 0.0d) {
                first = 0.0d;
            } else {
                // Snaps the first entry up to a multiple of the interval. In the example, ceil(0 /
                // 10) × 10 = 0, and last is based on floor(4.2) × 10 = 40.
                first = Math.ceil((double) f / interval) * interval;
            }
            double last;
            if (interval == 0.0d) {
                last = 0.0d;
            } else {
                last = ChartMath.nextUp(Math.floor((double) f2 / interval) * interval);
            }
            int steps = 0;
            if (interval != 0.0d) {
                // Counts the multiples from first through last. In the example these are 0, 10,
                // 20, 30 and 40, giving 5 steps.
                for (double value = first; value <= last; value += interval) {
                    ++steps;
                }
            }
            // Adds one more entry than the counted steps, so the top entry lies one interval past
            // last. In the example there are 6 entries, from 0 to 50.
            final int count = steps + 1;
            this.axisBase.entryCount = count;
            // Reuses the array when it is large enough, so entries.length can exceed entryCount.
            // Readers must use entryCount to know how many entries are valid.
            if (this.axisBase.entries.length < count) {
                this.axisBase.entries = new float[count];
            }
            for (int i = 0; i < count; ++i) {
                // turns -0.0 into 0.0
                if (first == 0.0d) {
                    first = 0.0d;
                }
                this.axisBase.entries[i] = (float) first;
                first += interval;
            }
            // For intervals below 1, the number of decimals is ceil(−log10(interval)). For
            // example, an interval of 0.05 gives ceil(1.30) = 2.
            if (interval < 1.0d) {
                this.axisBase.decimals = (int) Math.ceil(-Math.log10(interval));
            }
            else {
                this.axisBase.decimals = 0;
            }
            // The axis bounds come from the generated entries rather than from f and f2. In the
            // example they are 0 and 50, for a range of 50.
            this.axisBase.axisMinimum = this.axisBase.entries[0];
            this.axisBase.axisMaximum = this.axisBase.entries[count - 1];
            this.axisBase.axisRange = Math.abs(this.axisBase.axisMaximum - this.axisBase.axisMinimum);
            return;
        }
        // Leaves the axis with no entries. Readers rely on entryCount being 0.
        this.axisBase.entries = new float[0];
        this.axisBase.entryCount = 0;
    }

    @Override
    public final void drawAxisLabels(final Canvas canvas) {
        Objects.requireNonNull(this.yAxis);
        Objects.requireNonNull(this.yAxis);
        this.labelPaint.setTypeface(null);
        this.labelPaint.setTextSize(this.yAxis.textSize);
        this.labelPaint.setColor(-16777216);
        final PooledPointF center = this.chart.getCenterOffsets();
        final PooledPointF position = PooledPointF.obtain(0.0f, 0.0f);
        // Each label's distance from the center is (entry − axisMinimum) × factor, measured along
        // the rotation-angle spoke. Each label is then shifted 10 pixels to the right of that
        // point.
        for (float factor = this.chart.getFactor(), index = 0.0f; index < this.yAxis.entryCount; ++index) {
            // When drawLastLabel is false, the final entry is skipped.
            if (index == this.yAxis.entryCount - 1 && !this.yAxis.drawLastLabel) {
                break;
            }
            ChartMath.getPosition(center, (this.yAxis.entries[(int)index] - this.yAxis.axisMinimum) * factor, this.chart.mRotationAngle, position);
            canvas.drawText(this.yAxis.getLabel((int)index), 10.0f + position.coordX, position.coordY, this.labelPaint);
        }
        // The center point is recycled as well, so getCenterOffsets must hand out a pooled
        // instance.
        PooledPointF.recycle(center);
        PooledPointF.recycle(position);
    }

    @Override
    public final void drawLimitLines(final Canvas canvas) {
        final ArrayList limitLines = this.yAxis.limitLines;
        // A null list draws nothing and takes no points from the pool.
        if (limitLines != null) {
            final float sliceAngle = this.chart.getSliceAngle();
            final float factor = this.chart.getFactor();
            final PooledPointF center = this.chart.getCenterOffsets();
            final PooledPointF position = PooledPointF.obtain(0.0f, 0.0f);
            for (int i = 0; i < limitLines.size(); ++i) {
                // Each element must be a non-null EmptyStyleHolder; a different type throws
                // ClassCastException at the cast.
                Objects.requireNonNull((EmptyStyleHolder) limitLines.get(i));
                this.limitPaint.setColor(0);
                this.limitPaint.setPathEffect(null);
                this.limitPaint.setStrokeWidth(0.0f);
                // The radius is the distance of the value 0 from the axis minimum, and it is the
                // same for every limit line. For example, an axisMinimum of −20 with a factor of 2
                // gives a radius of 40.
                final float radius = (0.0f - this.chart.mYAxis.axisMinimum) * factor;
                // Resetting the path keeps each limit line's polygon separate from the previous
                // one.
                this.linePath.reset();
                for (int j = 0; j < this.chart.mData.getMaxEntryCountSet().getEntryCount(); ++j) {
                    ChartMath.getPosition(center, radius, sliceAngle * j + this.chart.mRotationAngle, position);
                    final float coordX = position.coordX;
                    final float coordY = position.coordY;
                    if (j == 0) {
                        this.linePath.moveTo(coordX, coordY);
                    }
                    else {
                        this.linePath.lineTo(coordX, coordY);
                    }
                }
                // Closing the path joins the last vertex back to the first, completing the
                // polygon.
                this.linePath.close();
                canvas.drawPath(this.linePath, this.limitPaint);
            }
            PooledPointF.recycle(center);
            PooledPointF.recycle(position);
        }
    }
}
