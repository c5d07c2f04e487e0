/*
 * Base for chart renderers. It holds the chart, inherits the view port from BaseRenderer, and
 * prepares the fill, stroke and text paints that subclasses share when they implement the abstract
 * drawing steps. applyTextStyle copies a data set's typeface and size into the text paint, and
 * drawLabel colours one formatted value and draws it with that paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public abstract class ChartRenderer extends BaseRenderer {
    public AnimatorUpdateWrapper chart;
    public Paint fillPaint;
    public Paint strokePaint;
    public Paint textPaint;

    public ChartRenderer(AnimatorUpdateWrapper chart, ViewPort viewPort) {
        super(viewPort);
        this.chart = chart;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        new Paint(Paint.DITHER_FLAG);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.rgb(63, 63, 63));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Utils.dpToPx(9f));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f);
        strokePaint.setColor(Color.rgb(255, 187, 115));

    }

    public abstract void drawAxes(Canvas canvas);

    public abstract void drawGrid(Canvas canvas);

    public abstract void drawEntries(Canvas canvas, Highlight[] highlights);

    public abstract void drawOverlay(Canvas canvas);

    public abstract void reset();

    // True while the number of entries stays below the limit scaled by the view port
    public boolean isWithinLimit(Measurable measurable) {
        // Example: 40 entries with an index of 10 and scaleX 5 give 40 < 50, so true; with scaleX
        // 4 the limit is 40 and the result is false.
        return measurable.getData().getEntryCount() < measurable.getIndex() * this.viewPort.scaleX;
    }

    public final void applyTextStyle(ChartDataSet2 dataSet) {
        textPaint.setTypeface(dataSet.getValueTypeface());
        textPaint.setTextSize(dataSet.getLineDashPhase());
    }

    public final void drawLabel(Canvas canvas, ColumnTag formatter, float value, ChartEntry entry, int dataSetIndex, float labelX, float labelY, int color) {
        textPaint.setColor(color);
        // Only value is formatted; entry and dataSetIndex are not read here.
        canvas.drawText(formatter.format(value), labelX, labelY, textPaint);
    }
}
