/*
 * Draws a bar chart onto an Android Canvas: optional full-height shadow bars, filled and
 * optionally outlined bars, highlight rectangles and value labels. initBuffers must run first,
 * sizing one vertex buffer per data set; drawDataSet fills and maps that buffer, and drawValues
 * later reads the same mapped vertices to place labels. Every bar is four floats (left, top, right
 * and bottom), mapped through the data set's ViewTransform before being tested against the
 * viewPort. The bounds and clipRect rectangles are reused on every call rather than allocated.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

public class BarChartRenderer extends BaseRenderer {
    public BarChart chart;

    public Paint fillPaint;
    public Paint strokePaint;
    /**
     * One buffer per data set, indexed the same way as the chart's data sets; created by
     * initBuffers and refilled by drawDataSet.
     */
    public BarVertexBuffer[] buffers;

    /**
     * Scratch rect written by prepareBarRect and read by drawHighlighted and setHighlightPoint.
     */
    public RectF bounds = new RectF();
    /**
     * Scratch rect reused for every shadow bar in drawDataSet.
     */
    public RectF clipRect = new RectF();

    @Override
    public final void drawData(Canvas canvas)
    {
        // Data sets are visited in index order so index i matches buffers[i]; hidden sets are
        // skipped but keep their slot.
        ChartDataCollection barData = chart.getBarData();
        for (int i = 0; i < barData.getDataSetCount(); i++) {
            RowSource set = (RowSource) barData.getDataSetByIndex(i);

            if (set.isVisible()) {
                drawDataSet(canvas, set, i);
            }
        }
    }

    public void drawDataSet(Canvas canvas, RowSource set, int index) {
        // Transformer for the axis this set belongs to; used for both the shadow rects and the bar
        // vertices.
        ViewTransform trans = chart.getTransformer(set.getAxisDependency());

        this.strokePaint.setColor(set.getRowCount());
        this.strokePaint.setStrokeWidth(Utils.convertDp(set.getScale()));
        // The outline pass is added only when the set's scale is positive; with 0 or less only the
        // fill is drawn.
        boolean drawOutline =set.getScale()> 0.0f;

        float phaseX = 1.0F;

        if (this.chart.isDrawBarShadow()) {
            this.fillPaint.setColor(set.getLevel());

            float barWidth = this.chart.getBarData().barWidth;
            float barWidthHalf = barWidth / 2.0f;
            float x;

            // phaseX is fixed at 1, so every entry is considered: for 7 entries, ceil(7 × 1) = 7
            // and min(7, 7) = 7.
            int i = 0, count = Math.min((int) Math.ceil((float) (set.getEntryCount()) * phaseX), set.getEntryCount());

            for (; i < count; i++) {

                x = ((BarEntry) set.getEntry()).x;

                // The shadow spans half a bar width on each side of the entry's x, e.g. x = 3 with
                // bar width 0.8 gives 2.6 to 3.4 before mapping.
                clipRect.left = x - barWidthHalf;
                clipRect.right = x + barWidthHalf;

                // Maps the rect through the view, data and content matrices in that order; matrix
                // mapping does not commute in general, so reordering these calls changes the
                // resulting coordinates.
                trans.viewMatrix.mapRect(clipRect);
                trans.data.matrix.mapRect(clipRect);
                trans.contentMatrix.mapRect(clipRect);

                // A shadow whose mapped right edge fails isInBoundsRight is skipped; the first
                // whose left edge fails isInBoundsLeft ends the loop, so no later entry is drawn.
                if(!viewPort.isInBoundsRight(clipRect.right))
                    continue;

                if(!viewPort.isInBoundsLeft(clipRect.left))
                    break;

                // After mapping, top and bottom are replaced by the content rect edges, so the
                // shadow fills the whole plot height regardless of the entry value.
                clipRect.top = viewPort.contentRect.top;
                clipRect.bottom = viewPort.contentRect.bottom;

                canvas.drawRect(clipRect,fillPaint);
            }
        }

        // Buffer settings are reset on each draw (no scaling, not inverted, bar width from the
        // chart data) before addBars writes the set's vertices.
        BarVertexBuffer buffer = this.buffers[index];
        buffer.scaleX = 1F;
        buffer.scaleY = 1F;
        // prepareAxis runs for the set's axis before the vertices are built and mapped.
        chart.prepareAxis(set.getAxisDependency());
        buffer.inverted = false;
        buffer.barWidth = chart.getBarData().barWidth;
        buffer.addBars(set);

        // Vertices are passed through trans.mapPoints so the bound tests and drawRect calls below
        // work on mapped coordinates.
        trans.mapPoints(buffer.vertices);

        // With exactly one entry the fill color is set once outside the loop; otherwise it is set
        // again for every bar. Both paths take it from getFillColor.
        boolean singleColor = set.getEntries().size() == 1;

        if (singleColor)
            renderPaint.setColor(set.getFillColor());

        // Steps four floats per bar: j is left, j+1 top, j+2 right and j+3 bottom, matching the
        // argument order of Canvas.drawRect.
        for (int j = 0; j < buffer.vertices.length; j += 4) {

            // Same culling as the shadows: a failing right edge skips the bar, and a failing left
            // edge ends the loop.
            if(!viewPort.isInBoundsRight(buffer.vertices[j+2]))
                continue;

            if(!viewPort.isInBoundsLeft(buffer.vertices[j]))
                break;

            if (!singleColor)
                renderPaint.setColor(set.getFillColor());

            canvas.drawRect(buffer.vertices[j],
                    buffer.vertices[j + 1],
                    buffer.vertices[j + 2],
                    buffer.vertices[j + 3],
                    renderPaint);

            // The outline reuses the fill rectangle with strokePaint, whose width was set from the
            // set's scale.
            if (drawOutline) {
                canvas.drawRect(
                        buffer.vertices[j],
                        buffer.vertices[j + 1],
                        buffer.vertices[j + 2],
                        buffer.vertices[j + 3],
                        strokePaint
                );
            }
        }
    }

    public BarChartRenderer(BarChart chart, AnimatorUpdateWrapper animator, ViewPort viewPort) {
        super(animator, viewPort);
        this.chart = chart;

        // Flag 1 is Paint.ANTI_ALIAS_FLAG. This highlight paint starts as translucent black (alpha
        // 120 of 255), but drawHighlighted replaces both color and alpha from the data set before
        // each use.
        paint = new Paint(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0, 0, 0));
        paint.setAlpha(120);

        // Fills the shadow bars; its color is set per data set from getLevel.
        fillPaint = new Paint(1);
        fillPaint.setStyle(Paint.Style.FILL);

        // Draws the bar outlines; its color and width are set per data set in drawDataSet.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void initBuffers() {
        ChartDataCollection barData = this.chart.getBarData();
        buffers = new BarVertexBuffer[barData.getDataSetCount()];

        for (int i = 0; i < buffers.length; i++) {
            RowSource set = (RowSource) barData.getDataSetByIndex(i);

            int size = set.getEntryCount() * 4 * (set.isStacked() ? set.getColumnCount() : 1);
            buffers[i] = new BarVertexBuffer(size, set.isStacked());
        }
    }

    @Override
    public final void drawHighlighted(Canvas c, Highlight[] indices) {

        BarDataCollection barData = chart.getBarData();

        // Each highlight is handled on its own; a missing data set, disabled highlighting or an
        // entry out of range skips only that one.
        for (Highlight high : indices) {

            RowSource set = barData.getDataSetByIndex(high.dataSetIndex);

            if (set == null || !set.isHighlightEnabled())
                continue;

            BarEntry e = (BarEntry)set.getEntryForHighlight();

            if (!isEntryInRange(e, set))
                continue;

            ViewTransform trans = chart.getTransformer(set.getAxisDependency());

            paint.setColor(set.getHighlightColor());
            // Color comes from the set's highlight color and alpha from its getPageSize value,
            // overwriting the constructor defaults.
            paint.setAlpha(set.getPageSize());

            float y1 = e.value;

            float x = e.x;

            // Half the bar width is passed because prepareBarRect extends that far on each side of
            // x; the rect runs from the entry value down to 0.
            prepareBarRect(x, y1, barData.barWidth / 2f, trans);

            // Stores the mapped rect's top center on the highlight before drawing it.
            setHighlightPoint(high, bounds);

            c.drawRect(bounds, paint);
        }
    }

    @Override
    public final void drawExtras(Canvas c) {

    }

    /**
     * Stores the top center of the given rect as the highlight's drawing position.
     */
    public void setHighlightPoint(Highlight high, RectF outputRect) {
        // centerX is (left + right) / 2, so edges 100 and 140 give x = 120.
        high.x = outputRect.centerX();
        high.y = outputRect.top;
    }

    /**
     * Prepares the bounds rect with the given parameters and maps it to pixels.
     */
    public void prepareBarRect(float x, float top, float width, ViewTransform trans) {

        // Built in value space from the given top down to 0; for x = 2, top = 5 and width 0.4 this
        // gives left 1.6, top 5, right 2.4, bottom 0. It is then mapped with the same three
        // matrices as the shadows.
        this.bounds.set(x - width, top, x + width, 0);

        RectF bounds = this.bounds;
        float phaseY = 1.0F;
        bounds.top *= phaseY;
        bounds.bottom *= phaseY;

        trans.viewMatrix.mapRect(bounds);
        trans.data.matrix.mapRect(bounds);
        trans.contentMatrix.mapRect(bounds);
    }

    /**
     * Places value labels next to each visible bar, reading the vertices that drawDataSet already
     * mapped.
     */
    @Override
    public void drawValues(Canvas canvas) {
        // if values are drawn
        if (isChartReady(this.chart)) {
            ArrayList dataSets = this.chart.getBarData().dataSets;

            // below is the gap between a bar and its label; above adds one text height so that the
            // label clears the bar edge.
            float below = Utils.convertDp(4.5f);
            boolean inverted = this.chart.isInverted();

            for (int dataSetIndex = 0; dataSetIndex < this.chart.getBarData().getDataSetCount(); dataSetIndex++) {
                RowSource dataSet = (RowSource) dataSets.get(dataSetIndex);

                if (!this.shouldDrawDataSet(dataSet)) {
                    continue;
                }

                prepareDataSet(dataSet);

                this.chart.prepareAxis(dataSet.getAxisDependency()); // preparar eje

                float textHeight = Utils.calcTextHeight(valuePaint, "8");// calcular altura de texto en valuePaint
                // For example, text height 12 and below 9 give above 21. On a non-inverted chart a
                // positive value is drawn at bar top + 21 and a negative one at bar bottom − 9;
                // inverted swaps the two offsets.
                float above = textHeight + below;
                float y1;
                float y2;

                if (inverted) {
                    y1 = -below;
                    y2 = above;
                } else {
                    y1 = above;
                    y2 = -below;
                }

                BarVertexBuffer buf = this.buffers[dataSetIndex];
                float[] vertices = buf.vertices;

                float phaseX = 1.0F;

                if (!dataSet.isStacked()) {
                    // One label per rectangle, at its horizontal center: left 100 and right 140
                    // give x = 120. A center that fails isInBoundsLeft ends the loop; a top that
                    // fails isInBoundsTop, or a center that fails isInBoundsRight, skips that bar.
                    for (int i = 0; i < vertices.length * phaseX; i += 4) {
                        float x = (vertices[i] + vertices[i + 2]) / 2.0f;

                        if (!viewPort.isInBoundsLeft(x))
                            break;

                        if (!viewPort.isInBoundsTop((vertices[i + 1])))
                            continue;

                        if (!viewPort.isInBoundsRight(x))
                            continue;

                        BarEntry e = (BarEntry)dataSet.getEntry();
                        float val = e.value;

                            float posY = (val >= 0.0f)
                                    ? vertices[i+1] + y1
                                    : vertices[i+3] + y2;

                            drawValue(canvas,
                                    dataSet.getColumnTag(),val, e, dataSetIndex, x, posY,
                                    dataSet.getValueTextColor());
                    }

                } else {

                    chart.getTransformer(dataSet.getAxisDependency());

                    // j counts entries while idx advances four floats per column per entry, so one
                    // label is placed per entry.
                    for (int j = 0, idx = 0; j < dataSet.getEntryCount() * phaseX; j ++, idx += 4 * dataSet.getColumnCount()) {

                        BarEntry e = (BarEntry)dataSet.getEntry();
                        float val = e.value;

                        // x is the center of the first segment of this entry's stack.
                        float x = (vertices[idx] + vertices[idx + 2]) / 2.0f;

                        int color = dataSet.getValueTextColor();

                        if (!viewPort.isInBoundsLeft(x))
                            break;

                        if (!viewPort.isInBoundsTop((vertices[idx + 1])))
                            continue;

                        if (!viewPort.isInBoundsRight(x))
                            continue;


                        // Unlike the single-bar branch, both signs use the segment's top
                        // coordinate vertices[idx + 1]; only the offset differs.
                        float posY = (val >= 0.0F)
                                ? vertices[idx + 1] + y1
                                : vertices[idx + 1] + y2;

                        drawValue(canvas,
                                dataSet.getColumnTag(),val, e, dataSetIndex, x, posY,
                                color);
                    }
                }
            }

        }
    }
}
