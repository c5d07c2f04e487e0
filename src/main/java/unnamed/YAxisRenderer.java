/*
 * Draws a chart's vertical axis onto a Canvas: labels, the axis line on the left or right content
 * edge, horizontal grid lines and limit lines. getTransformedPositions turns the entry values in
 * yAxis.e into pixel heights, and both label and grid drawing use them. Paths, rectangles and
 * point arrays are kept in fields and reused on each draw, so two draws must not overlap. Colors
 * and stroke widths are set here on each draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Renderer for the y-axis: labels, axis line, grid lines and limit lines.
 */
public class YAxisRenderer extends AxisRenderer
{
    public Path mRenderGridLinesPath = new Path();
    public RectF mGridClippingRect = new RectF();
    /**
     * Holds x and y pairs; only the odd y slots are filled and read.
     */
    public float[] mGetTransformedPositionsBuffer = new float[2];
    public Path mDrawZeroLinePathBuffer = new Path();
    public RectF mZeroLineClippingRect = new RectF();
    public Path mRenderLimitLinesPathBuffer = new Path();
    public float[] mRenderLimitLinesBuffer = new float[2];
    public RectF mLimitLineClippingRect = new RectF();
    public YAxis yAxis;
    public Paint mZeroLinePaint;

    public YAxisRenderer(ViewPort viewPort, YAxis yAxis, ViewTransform trans) {
        super(viewPort, trans, yAxis);

        this.yAxis = yAxis;

        // Paints are set up only when the base class has a view port handler; otherwise
        // mZeroLinePaint stays null.
        if (viewPortHandler != null) {

            labelPaint.setColor(Color.BLACK);
            labelPaint.setTextSize(Utils.dpToPx(10f));

            mZeroLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mZeroLinePaint.setColor(Color.GRAY);
            mZeroLinePaint.setStrokeWidth(1f);
            mZeroLinePaint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * draws the y-labels on the specified x-position
     */
    public void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        // Entry i's y is positions[i * 2 + 1]. With 5 entries and yAxis.n false, labels 0 to 3 are
        // drawn.
        for (int i = 0; i < yAxis.entryCount; i++) {

            String text = yAxis.getLabel(i);

            // the top entry is only drawn when the axis allows it
            if (!yAxis.n && i >= yAxis.entryCount - 1) {
                return;
            }

            c.drawText(text, fixedPosition, positions[i * 2 + 1] + offset, labelPaint);
        }
    }

    public RectF getClipRect() {
        // An inset of -1 grows the content rectangle by one pixel above and below, so grid lines
        // exactly on the top or bottom edge are not clipped. The same rectangle object is returned
        // on every call.
        mGridClippingRect.set(viewPortHandler.contentRect);
        Objects.requireNonNull(axis);
        mGridClippingRect.inset(0.f, -1.0f);
        return mGridClippingRect;
    }

    public Path linePath(Path p, int i, float[] positions) {
        // i is the even index of a pair, and the line spans the full content width at that pair's
        // y. The caller resets the path between lines.
        p.moveTo(viewPortHandler.contentRect.left, positions[i + 1]);
        p.lineTo(viewPortHandler.contentRect.right, positions[i + 1]);

        return p;
    }

    /**
     * draws the y-axis labels to the screen
     */
    public void renderAxisLabels(Canvas c) {
        Objects.requireNonNull(yAxis);
        Objects.requireNonNull(yAxis);

        float[] positions = getTransformedPositions();

        Objects.requireNonNull(yAxis);
        labelPaint.setTypeface(null);
        labelPaint.setTextSize(yAxis.c);
        Objects.requireNonNull(yAxis);
        labelPaint.setColor(Color.BLACK);

        float xoffset = yAxis.a;
        // The offset is the text height of "A" divided by 2.5, plus yAxis.b. For a height of 10 px
        // and b of 0, the baseline sits 4 px below the entry's y.
        float yoffset = Utils.measureTextHeight(labelPaint, "A") / 2.5f + yAxis.b;

        YAxis.AxisDependency dependency = yAxis.t;
        YAxis.YAxisLabelPosition labelPosition = yAxis.s;

        float xPos;

        // Outside labels are aligned toward the content edge and pushed away from it by xoffset;
        // inside labels are aligned away from the edge and pushed inward. For a left axis with
        // outside labels and xoffset 5, the text ends 5 px left of the content area.
        if (dependency == YAxis.AxisDependency.LEFT) {

            if (labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                labelPaint.setTextAlign(Paint.Align.RIGHT);
                xPos = viewPortHandler.contentRect.left - xoffset;
            } else {
                labelPaint.setTextAlign(Paint.Align.LEFT);
                xPos = viewPortHandler.contentRect.left + xoffset;
            }

        } else {

            if (labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                labelPaint.setTextAlign(Paint.Align.LEFT);
                xPos = viewPortHandler.contentRect.right + xoffset;
            } else {
                labelPaint.setTextAlign(Paint.Align.RIGHT);
                xPos = viewPortHandler.contentRect.right - xoffset;
            }
        }

        drawYLabels(c, xPos, positions, yoffset);
    }

    public void drawAxisLine(Canvas c) {
        Objects.requireNonNull(yAxis);
        Objects.requireNonNull(yAxis);

        Objects.requireNonNull(yAxis);
        axisLinePaint.setColor(Color.GRAY);
        Objects.requireNonNull(yAxis);
        axisLinePaint.setStrokeWidth(1.0f);

        // The line follows the left edge for a LEFT-dependent axis and the right edge otherwise.
        if (yAxis.t == YAxis.AxisDependency.LEFT) {
            c.drawLine(viewPortHandler.contentRect.left, viewPortHandler.contentRect.top,
                    viewPortHandler.contentRect.left, viewPortHandler.contentRect.bottom, axisLinePaint);
        } else {
            c.drawLine(viewPortHandler.contentRect.right, viewPortHandler.contentRect.top,
                    viewPortHandler.contentRect.right, viewPortHandler.contentRect.bottom, axisLinePaint);
        }
    }

    /**
     * Draws the LimitLines associated with this axis to the screen.
     */
    public void drawLimitLines(Canvas c) {

        ArrayList<LimitLine> limitLines = yAxis.h;

        // Nothing is drawn when there are no limit lines.
        if (limitLines == null || limitLines.size() <= 0)
            return;

        float[] pts = mRenderLimitLinesBuffer;
        pts[0] = 0;
        pts[1] = 0;

        Path limitLinePath = mRenderLimitLinesPathBuffer;
        limitLinePath.reset();

        for (int i = 0; i < limitLines.size(); i++) {
            Objects.requireNonNull((LimitLine) limitLines.get(i));

            int clipRestoreCount = c.save();
            mLimitLineClippingRect.set(viewPortHandler.contentRect);
            mLimitLineClippingRect.inset(0.0f, -0.0f);

            c.clipRect(mLimitLineClippingRect);

            limitLinePaint.setStyle(Paint.Style.STROKE);
            limitLinePaint.setColor(0);
            limitLinePaint.setStrokeWidth(0.0f);
            limitLinePaint.setPathEffect(null);

            // transformPoints overwrites pts in place, so y is reset to 0 before each transform.
            pts[1] = 0.0f;

            transformer.transformPoints(pts);

            limitLinePath.moveTo(viewPortHandler.contentRect.left, pts[1]);
            limitLinePath.lineTo(viewPortHandler.contentRect.right, pts[1]);

            c.drawPath(limitLinePath, limitLinePaint);
            // Each limit line is drawn as its own path, and restoreToCount then drops that line's
            // clip.
            limitLinePath.reset();

            c.restoreToCount(clipRestoreCount);
        }
    }

    /**
     * Returns the transformed y-positions of the axis entries, stored at the odd indices.
     */
    public float[] getTransformedPositions() {
        // The buffer is reallocated only when the entry count changes; 5 entries need 10 floats,
        // and entry k's value goes to index 2k+1.
        if (mGetTransformedPositionsBuffer.length != yAxis.entryCount * 2) {
            mGetTransformedPositionsBuffer = new float[yAxis.entryCount * 2];
        }
        float[] positions = mGetTransformedPositionsBuffer;

        for (int i = 0; i < positions.length; i += 2) {
            positions[i + 1] = yAxis.e[i / 2];
        }

        // The points are converted in place and the shared buffer is returned, so the next call
        // overwrites it.
        transformer.transformPoints(positions);
        return positions;
    }

    public final void drawGridLines(Canvas c) {
        Objects.requireNonNull(yAxis);
        Objects.requireNonNull(yAxis);

        // The clip is saved and restored around the grid so it does not limit later drawing.
        int clipRestoreCount = c.save();
        c.clipRect(getClipRect());

        float[] positions = getTransformedPositions();

        Objects.requireNonNull(yAxis);
        gridPaint.setColor(Color.GRAY);
        Objects.requireNonNull(yAxis);
        gridPaint.setStrokeWidth(1.0f);
        Objects.requireNonNull(yAxis);
        gridPaint.setPathEffect(null);

        Path gridLinePath = mRenderGridLinesPath;
        gridLinePath.reset();

        for (int i = 0; i < positions.length; i += 2) {
            c.drawPath(linePath(gridLinePath, i, positions), gridPaint);
            gridLinePath.reset();
        }

        c.restoreToCount(clipRestoreCount);
        Objects.requireNonNull(yAxis);
    }
}
