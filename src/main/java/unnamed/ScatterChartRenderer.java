/*
 * Draws scatter data sets on a canvas. drawData maps each entry of every visible set through its
 * axis transformer and has the set's shape renderer draw the points that fall in the viewport.
 * drawValues maps the visible range of entries in one batch and draws a value label above each
 * point. drawHighlighted maps each highlighted entry, writes its pixel position back onto the
 * Highlight and draws the highlight shape. The chart supplies data and transformers; viewPort and
 * mRenderPaint come from DataRenderer.
 */
package unnamed;

import android.graphics.Canvas;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Renderer for scatter data. Each DataSet supplies its own shape renderer.
 */
public final class ScatterChartRenderer
        extends DataRenderer {
    /**
     * No buffers are set up here; the single point buffer is allocated with the field.
     */
    @Override
    public final void initBuffers() {

    }

    /**
     * buffer for the point being drawn
     */
    public float[]
            puntosBuffer = new float[2];
    /**
     * Set by the constructor; source of the data sets and the per-axis transformers.
     */
    public RowRecord chart;

    @Override
    public final void drawData(Canvas canvas) {

        BarDataCollection scatterData = chart.getData();
        Iterator iterator = scatterData.dataSets.iterator();

        while (iterator.hasNext()) {
            IScatterDataSet dataSet = (IScatterDataSet) iterator.next();
            if (dataSet.isVisible()) {
                ViewPort viewPortHandler = this.viewPort;
                ViewTransform trans = this.chart.
                        getTransformer(dataSet.getAxisDependency());
                ScatterShapeRenderer shapeRenderer = dataSet.getShapeRenderer();
                // A set without a shape renderer is logged and skipped, and later sets are still
                // drawn.
                if (shapeRenderer == null) {
                    Log.i("MISSING", "There's no IShapeRenderer specified for ScatterDataSet");
                } else {
                    float entryCount = (float) dataSet.getEntryCount();
                    // Multiplying by 1 leaves the count unchanged, so j equals
                    // getEntryCount(); for 3 entries the loop runs three times.
                    int j = (int) Math.min(Math.ceil((float)1 * entryCount), (float) dataSet.getEntryCount());

                    for (int count = 0; count < j; ++count) {
                        ChartEntry entry = (ChartEntry) dataSet.getValues().get(count);
                        // The buffer is reused for every point and mapPoints overwrites it in
                        // place, so after mapping it holds pixel coordinates.
                        puntosBuffer[0] = entry.getX();
                        puntosBuffer[1] = entry.getY() * (float)1;

                        trans.mapPoints(puntosBuffer);
                        // The loop stops at the first point right of the viewport; a point is drawn
                        // only when it is also within the left and vertical bounds.
                        if (!viewPortHandler.isInBoundsRight(puntosBuffer[0])) {
                            break;
                        }

                        if (viewPortHandler.isInBoundsLeft(puntosBuffer[0]) &&
                                viewPortHandler.isInBoundsY(puntosBuffer[1])) {

                            // The paint colour is set from the set's colour before each shape;
                            // renderShape receives no coordinates in this call.
                            mRenderPaint.setColor(dataSet.getColor());
                            shapeRenderer.renderShape();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void drawValues(Canvas c) {

        //Condition
        if (this.isReady(this.chart)) {

            ArrayList dataSets = this.chart.getData().dataSets;

            for (int i = 0; i < this.chart.getData().getDataSetCount(); ++i) {
                IScatterDataSet dataSet = (IScatterDataSet) dataSets.get(i);
                if (this.shouldDraw(dataSet)) {
                    // prepareRange and computeRange fill visibleRange.min and max, the first and
                    // last entry indices to label.
                    this.prepareRange(dataSet);
                    this.visibleRange.computeRange(this.chart, dataSet);
                    ViewTransform trans = this.chart.getTransformer(
                            dataSet.getAxisDependency());

                    //Amount
                    float amount = ((float) 1) *
                            (float) (this.visibleRange.max - this.visibleRange.min) + 1.0F;
                    // One entry per index from min to max, two floats each; min 2 and max 5 give 4
                    // entries and 8 floats.
                    int count = (int) amount * 2;

                    // The transformer's scratch array is reused across calls and reallocated only
                    // when its length differs.
                    if (trans.scratchA.length != count) {
                        trans.scratchA = new float[(int) amount * 2];
                    }
                    //Floats
                    float[] positions = trans.scratchA;

                    int k;
                    for (k = 0; k < positions.length; k += 2) {
                        int entryIndex = k / 2;
                        // Position k holds entry min + k/2; with min 2, k = 4 reads entry 4.
                        ChartEntry myValue = (ChartEntry) dataSet.getValues().get(entryIndex + this.visibleRange.min);
                        if (myValue != null) {
                            positions[k] = myValue.getX();
                            positions[k + 1] = myValue.getY() * 1.0F;
                        } else {
                            // A null entry is stored as (0, 0) so every slot still holds a point
                            // for the batch mapping.
                            positions[k] = 0.0F;
                            positions[k + 1] = 0.0F;
                        }
                    }


                    //Matrix.mapPoints(float[])
                    trans.getCombinedMatrix().mapPoints(positions);

                    // The set's icon offset, converted from dp to pixels, lifts each label above
                    // its point.
                    float shapeSize = ChartUtils.convertDpToPixel(dataSet.getIconOffset());

                    for (k = 0; k < positions.length; k += 2) {
                        if (!this.viewPort.isInBoundsRight(positions[k])) {
                            break;
                        }

                        if (this.viewPort.isInBoundsLeft(positions[k])) {
                            if (this.viewPort.isInBoundsY(positions[k + 1])) {
                                // Recovers the entry index from the float position, undoing the
                                // k/2 + min mapping used when filling.
                                int index = k / 2 + this.visibleRange.min;
                                ChartEntry entry = (ChartEntry) dataSet.getValues().get(index);
                                ColumnTag formatter = dataSet.getValueFormatter();
                                float circleColorCount = entry.getY();

                                this.drawValue(c, formatter, circleColorCount, entry, i,
                                        positions[k],
                                        positions[k + 1] - shapeSize,
                                        dataSet.getValueTextColor());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void drawExtras(Canvas c) {

    }

    @Override
    public final void drawHighlighted(Canvas c,
                                      Highlight[] indices) {

        BarDataCollection srcDataSets = this.chart.getData();

        Highlight[] array = indices;
        int length = indices.length;

        for (int index = 0; index < length; ++index) {
            Highlight high = array[index];
            IScatterDataSet set = (IScatterDataSet)
                    srcDataSets.getDataSetByIndex(high.dataSetIndex);
            if (set != null && set.isHighlightEnabled()) {
                // The entry comes from the set itself; only the set index is taken from the
                // highlight.
                ChartEntry entry = set.getEntryForHighlight();
                if (this.isInBounds(entry, set)) {
                    ViewTransform trans = this.chart.getTransformer(
                            set.getAxisDependency());

                    float x = entry.getX();
                    float circleColorCount = entry.getY();

                    Point2D
                            pix = trans.mapPoint(x, circleColorCount * 1.0F);

                    // The pixel position is written onto the passed-in Highlight, so the caller's
                    // array carries where it was drawn.
                    high.drawX = (float) pix.x;
                    high.drawY = (float) pix.y;

                    this.drawHighlightShape(c,
                            (float) pix.x,
                            (float) pix.y,
                            set);
                }
            }
        }

    }

    public ScatterChartRenderer(RowRecord chart,
                                AnimatorUpdateWrapper animator,
                                ViewPort viewPortHandler) {
        // The superclass keeps the animator and the viewport used by the bounds checks.
        super(animator, viewPortHandler);
        this.chart = chart;
    }
}
