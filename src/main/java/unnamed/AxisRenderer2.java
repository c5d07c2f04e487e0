/*
 * Draws a chart's X axis on an Android Canvas: it works out which axis values are visible,
 * measures the labels, then draws the axis line or lines, the labels, vertical grid lines and a
 * vertical path per limit line within the content rectangle. computeAxisValues narrows the value
 * range to what the content rectangle shows when zoomed in, then hands it to computeAxisLabels.
 * That method runs the base label computation and then computeLabelSize, which stores the rotated
 * label size on xAxis. renderAxisLabels later reads mLabelRotatedHeight for the inside positions,
 * so the computation must run before labels are drawn. The scratch buffers and paths are fields
 * that every call overwrites.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;

import java.util.ArrayList;

public class AxisRenderer2 extends AxisRenderer {
    public XAxis xAxis;
    public RectF clipRect = new RectF();
    /**
     * Two-float scratch point; renderLimitLines sets it to (0, 0) and maps it through the
     * transformer on each pass.
     */
    public float[] positionBuffer = new float[2];
    /**
     * Vertical limit line as x0, y0, x1, y1: the mapped x paired with the content rectangle's top
     * and then its bottom.
     */
    public float[] lineCoords = new float[4];
    public Path limitPath = new Path();

    @Override
    public void computeAxisValues(float min, float max) {
        // The passed bounds are replaced only when the content area is wider than 10 pixels and
        // zoomed in on X; otherwise min and max reach computeAxisLabels unchanged.
        if (mViewPort.contentWidth() > 10 && !mViewPort.isFullyZoomedOutX()) {
            // Both top corners of the content rectangle go through the transformer, and their x
            // values become the new bounds, so labels are computed only for the visible slice.
            Point2D p1 =
                    this.transformer.mapPointToNew(mViewPort.contentRect.left, mViewPort.contentRect.top);

            Point2D p2 =
                    this.transformer.mapPointToNew(mViewPort.contentRect.right, mViewPort.contentRect.top);

            min = (float) p1.x;
            max = (float) p2.x;
            
            // The points come from a pool, so they go back once their x values have been copied
            // into min and max.
            Point2D.recycle(p1);
            Point2D.recycle(p2);
        }
        computeAxisLabels(min, max);
    }

    public void computeLabelSize() {
        // Only the longest label is measured, so the reserved space fits every label.
        String makeLabel = xAxis.getLongestLabel();
        // Uses the same default typeface and axis text size that renderAxisLabels sets, so the
        // measured size matches the drawn text.
        labelPaint.setTypeface(null);
        labelPaint.setTextSize(xAxis.mTextSize);

        // Calculate text width and height
        PooledPoint labelSize = Utils.calcTextSize(labelPaint, makeLabel);
        float labelWidth = labelSize.posX;

        // Height is measured on the single glyph "Q", which has a descender, rather than on the
        // label, so every label gets the same height.
        float labelHeight = Utils.calcTextHeight(labelPaint, "Q");
        // Size of the bounding box of the width-by-height rectangle after rotation; its rounded
        // sides are what the axis keeps for layout and for placing inside labels.
        PooledPoint labelRotatedSize = Utils.getSizeOfRotatedRectangle(labelWidth, labelHeight);

        Math.round(labelWidth);
        Math.round(labelHeight);

        xAxis.mLabelRotatedWidth = Math.round(labelRotatedSize.posX);
        xAxis.mLabelRotatedHeight = Math.round(labelRotatedSize.posY);

        // Both sizes came from a pool and are returned only after their values have been read.
        PooledPoint.recycle(labelRotatedSize);
        PooledPoint.recycle(labelSize);
    }

    /**
     * Label paint defaults are black, centred and 10dp converted to pixels; renderAxisLabels
     * resets the colour and size before each draw.
     */
    public AxisRenderer2(ViewPort viewPort, XAxis xAxis, ViewTransform
            transformer) {
        super(viewPort, transformer, xAxis);
        this.xAxis = xAxis;

        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    public Path gridPath = new Path();
    public float[] pointBuffer = new float[2];
    public RectF gridClipRect = new RectF();

    /**
     * Draws one vertical line at pixel x p1x from the content bottom to the content top; only p1x
     * places the line. The path is reset after drawing, so one Path can serve every grid line.
     */
    public void drawGridLine(Canvas c, float p1x, float p1y, Path
            gridLinePath) {
        gridLinePath.moveTo(p1x, mViewPort.contentRect.bottom);
        gridLinePath.lineTo(p1x, mViewPort.contentRect.top);

        c.drawPath(gridLinePath, gridPaint);
        gridLinePath.reset();
    }

    /**
     * The content rectangle widened by one pixel on the left and right, so a grid line lying
     * exactly on either edge stays inside the clip. The same RectF is refilled on every call, so a
     * caller that keeps it must copy it.
     */
    public RectF getGridClipRect() {
        gridClipRect.set(mViewPort.contentRect);
        gridClipRect.inset(-1f, 0);
        return gridClipRect;
    }

    public void renderAxisLabels(Canvas canvas) {

        // Pixel gap between the content edge and the labels, taken from the axis y offset.
        float xOffset = xAxis.mYOffset;

        labelPaint.setTypeface(null);
        labelPaint.setTextSize(xAxis.mTextSize);
        labelPaint.setColor(Color.BLACK);

        // Anchor fractions for drawLabel: coordX 0.5 centres text on its x; coordY 0 puts the top
        // of the text at y, and 1 lifts it by one line height so the text ends at y.
        PooledPointF pointF = PooledPointF.obtain(0, 0);

        // Outside top: the text ends at xOffset pixels above the content top.
        if (xAxis.mPosition == XAxis.XAxisPosition.TOP) {
            pointF.coordX = 0.5f;
            pointF.coordY = 1.0f;
            drawLabels(canvas, mViewPort
                    .contentRect.top - xOffset, pointF);

        } else if (xAxis.mPosition == XAxis.XAxisPosition.TOP_INSIDE) {
            pointF.coordX = 0.5f;
            pointF.coordY = 1.0f;
            // Inside top: the text ends at xOffset plus one rotated label height below the content
            // top, so it lies within the content area.
            drawLabels(canvas, mViewPort
                    .contentRect.top + xOffset + xAxis.mLabelRotatedHeight,
                    pointF);

        } else if (xAxis.mPosition == XAxis.XAxisPosition.BOTTOM) {
            pointF.coordX = 0.5f;
            pointF.coordY = 0.0f;
            // Outside bottom: the top of the text starts xOffset pixels below the content bottom.
            drawLabels(canvas, mViewPort
                    .contentRect.bottom + xOffset, pointF);

        } else if (xAxis.mPosition == XAxis.XAxisPosition.BOTTOM_INSIDE) {
            pointF.coordX = 0.5f;
            pointF.coordY = 0.0f;
            // Inside bottom: the top of the text starts one label height plus xOffset above the
            // content bottom.
            drawLabels(canvas, mViewPort
                    .contentRect.bottom - xOffset - xAxis.mLabelRotatedHeight,
                    pointF);

        } else { // BOTH SIDED

            // Any other position, which renderAxisLine treats as BOTH_SIDED, draws every label
            // twice, once above the top edge and once below the bottom edge.
            pointF.coordX = 0.5f;
            pointF.coordY = 1.0f;
            drawLabels(canvas, mViewPort
                    .contentRect.top - xOffset, pointF);

            pointF.coordX = 0.5f;
            pointF.coordY = 0.0f;
            drawLabels(canvas, mViewPort
                    .contentRect.bottom + xOffset, pointF);
        }

        // Recycled only after every drawLabels call, since each call reads the anchor.
        PooledPointF.recycle(pointF);
    }

    public void renderAxisLine(Canvas c) {

        // Colour, width and dash are set again on each call, so the axis line is always a solid
        // 1-pixel gray line.
        axisLinePaint.setColor(Color.GRAY);
        axisLinePaint.setStrokeWidth(1f);
        axisLinePaint.setPathEffect(null);

        // BOTH_SIDED passes this check and the next one, so it draws both the top and the bottom
        // edge.
        if (xAxis.mPosition == XAxis.XAxisPosition.TOP
                || xAxis.mPosition == XAxis.XAxisPosition.TOP_INSIDE
                || xAxis.mPosition == XAxis.XAxisPosition.BOTH_SIDED) {

            c.drawLine(mViewPort.contentRect
                    .left, mViewPort.contentRect.top, mViewPort
                    .contentRect.right, mViewPort.contentRect.top, axisLinePaint);
        }

        if (xAxis.mPosition == XAxis.XAxisPosition.BOTTOM
                || xAxis.mPosition == XAxis.XAxisPosition.BOTTOM_INSIDE
                || xAxis.mPosition == XAxis.XAxisPosition.BOTH_SIDED) {

            c.drawLine(mViewPort.contentRect
                            .left, mViewPort.contentRect.bottom, mViewPort
                            .contentRect.right, mViewPort.contentRect.bottom,
                    axisLinePaint);
        }
    }

    public void renderLimitLines(Canvas canvas) {

        ArrayList<EmptyStyleHolder> limitLines = xAxis.mLimitLines;

        // Returns at once when the list is null or empty, so no canvas save is made.
        if (limitLines == null || limitLines.size() <= 0)
            return;

        float[] pts = positionBuffer;
        pts[0] = 0;
        pts[1] = 0;

        for (int i = 0; i < limitLines.size(); i++) {

            limitLines.get(i);

            // Each pass saves the canvas before clipping to the content rectangle and restores to
            // this count afterwards, so the clip never reaches later drawing.
            int clipRestoreCount = canvas.save();

            clipRect.set(mViewPort.contentRect);
            clipRect.inset(-0f, 0f);

            canvas.clipRect(clipRect);

            // Reset on every pass because the mapped result is read back out of pts, which
            // replaces the input.
            pts[0] = 0;
            pts[1] = 0;
            transformer.mapPoints(pts);

            // The path runs at the mapped x from the content top down to the content bottom.
            lineCoords[0] = pts[0];
            lineCoords[1] = mViewPort.contentRect.top;
            lineCoords[2] = pts[0];
            lineCoords[3] = mViewPort.contentRect.bottom;

            limitPath.reset();
            limitPath.moveTo(lineCoords[0], lineCoords[1]);
            limitPath.lineTo(lineCoords[2], lineCoords[3]);

            limitLinePaint.setStyle(Paint.Style.STROKE);
            limitLinePaint.setColor(0);
            limitLinePaint.setStrokeWidth(0);
            limitLinePaint.setPathEffect(null);

            canvas.drawPath(limitPath, limitLinePaint);

            canvas.restoreToCount(clipRestoreCount);
        }
    }

    /**
     * Final, so the size step always follows the base label computation, which refreshes the
     * entries that computeLabelSize then measures.
     */
    @Override
    public final void computeAxisLabels(float min, float max) {
        super.computeAxisLabels(min, max);
        computeLabelSize();
    }

    public void drawLabels(Canvas c, float x, PooledPointF
            anchor) {

        // Interleaved x,y pairs: entry values fill even slots and odd slots stay 0, so 3 entries
        // give [e0, 0, e1, 0, e2, 0].
        final int labelCount = xAxis.mEntryCount * 2;
        final float[] positions = new float[labelCount];

        for(int i = 0; i < positions.length; i+=2) {
            positions[i] = xAxis.mEntries[i/2];
        }
        // Maps every pair to pixel coordinates; only the even (x) slots are read afterwards.
        transformer.mapPoints(positions);

        for(int i = 0; i < positions.length; i+=2)  {
            float px = positions[i];

            // Labels whose pixel x falls outside the viewport are skipped. The formatter gets the
            // original entry value, not the pixel position.
            if(mViewPort.isInBoundsX(px))  {

                String label = xAxis.getValueFormatter().getFormattedValue(xAxis.mEntries[i/2]);
                drawLabel(c, label, px, x,  anchor);
            }
        }
    }

    public final void drawLabel(Canvas c, String formattedLabel,
            float x, float y, PooledPointF anchor) {
        final Paint labelPaint = this.labelPaint;
        // Fills the shared metrics buffer and returns the recommended line spacing, which is used
        // as the line height for vertical anchoring.
        final float fm = labelPaint.getFontMetrics(Utils.fontMetricsBuffer);
        labelPaint.getTextBounds(formattedLabel, 0,
                formattedLabel.length(), Utils.textBoundsBuffer);

        // Starting from minus the left bound and minus the ascent makes (x, y) the top-left corner
        // of the text box when the anchor is (0, 0).
        float labelOffsetX = 0.f - Utils.textBoundsBuffer.left;
        float labelOffsetY = -Utils.fontMetricsBuffer.ascent;

        final Paint.Align previousAlign = labelPaint.getTextAlign();
        // Alignment is forced to LEFT because the offsets already do the centring; the old
        // alignment is restored after drawing, so the paint keeps its CENTER setting.
        labelPaint.setTextAlign(Paint.Align.LEFT);

        // Moves the box by a fraction of its size; for example, a 40-pixel-wide label with coordX
        // 0.5 moves 20 pixels left, so it is centred on x.
        if(anchor.coordX != 0.f || anchor.coordY != 0.f) {
            labelOffsetX -= Utils.textBoundsBuffer.width() * anchor.coordX;
            labelOffsetY -= fm * anchor.coordY;
        }

        labelOffsetX += x;
        labelOffsetY += y;

        c.drawText(formattedLabel, labelOffsetX, labelOffsetY,
                labelPaint);
        labelPaint.setTextAlign(previousAlign);
    }
}
