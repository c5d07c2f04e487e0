/*
 * Draws each visible point data set as filled circles, outlines highlighted entries in a darker
 * shade of the data set color, and writes value labels at the points. The circle methods map chart
 * coordinates to pixels through the data set's Transformer and size each radius from the smaller
 * of the pixel width of one x unit and the content height. Circles whose edges fall outside the
 * viewport are skipped. The float buffers are fields reused across data sets and calls.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Objects;

public final class CircleSeriesRenderer extends BaseRenderer {
  /**
   * Holds chart x 0 at index 0 and x 1 at index 2 for mapping to pixels; indices 1 and 3 keep
   * whatever they held before.
   */
  public float[] valueBuffer = new float[4];
  public float[] pointBuffer = new float[2];
  public ChartModel chart;
  public float[] hsvBuffer = new float[3];

  public CircleSeriesRenderer(ChartModel chart,
      AnimatorUpdateWrapper animatorSet, ViewPort viewPort) {
    super(animatorSet, viewPort);
    this.chart = chart;
    this.renderPaint.setStyle(Paint.Style.FILL);

    // Highlights are outlines; the 1.5 dp width is replaced per data set by drawHighlights.
    this.highlightPaint.setStyle(Paint.Style.STROKE);
    this.highlightPaint.setStrokeWidth(Utils.dpToPx(1.5f));
  }

  @Override
  public final void drawSeries(Canvas canvas) {

    for (PointChartData characteristic : (ArrayList<PointChartData>) this.chart.getData().dataSets) {

      if (characteristic.isVisible()) {
        Transformer transformer = this.chart.getTransformer(characteristic.getAxisDependency());
        Objects.requireNonNull(this.animator);
        // The loop below covers indices from min through min plus range inclusive, e.g. min 2 and
        // range 3 draw entries 2 to 5.
        this.visibleRange.set(this.chart, characteristic);

        valueBuffer[0] = 0.0f;
        valueBuffer[2] = 1.0f;
        transformer.mapPoints(valueBuffer);

        boolean normalized = characteristic.isSizeNormalized();

        // widthX is the pixel span of one x unit, e.g. x 0 at 100 px and x 1 at 140 px give 40;
        // with a content height of 300, maxRadius is 40.
        float widthX = Math.abs(valueBuffer[2] - valueBuffer[0]);
        RectF content = this.viewPort.contentRect;
        float widthY = Math.abs(content.bottom - content.top);
        float maxRadius = Math.min(widthY, widthX);

        for (int i = this.visibleRange.min; i <= this.visibleRange.range + this.visibleRange.min; i++) {
          PointEntry value = (PointEntry) characteristic.getValues().get(i);

          pointBuffer[0] = value.x;
          pointBuffer[1] = value.y * 1.0f;

          transformer.mapPoints(pointBuffer);

          float alpha=characteristic.getAlpha();
          
          float scaleFactor = 1;
          
          // Not normalized gives 0; normalized with alpha 0 gives 1; any other alpha gives sqrt of
          // 0, which is 0. So with maxRadius 40 the radius is 20 only for a normalized set with
          // alpha 0.
          if (normalized) {
              if(alpha == 0){
                  scaleFactor = 1;
              }else{
                  scaleFactor = (float) Math.sqrt(0 / alpha);
              }
              
          } else {
              scaleFactor = 0;
          }
          
          float scaledRadius = scaleFactor * maxRadius /2;

          // Each check tests the circle's edge on that side, so a circle partly inside the content
          // area is still drawn.
          if (!this.viewPort.isInBoundsTop(pointBuffer[1] + scaledRadius)) {
            continue;
          }
          if (!this.viewPort.isInBoundsBottom(pointBuffer[1] - scaledRadius)) {
            continue;
          }

          if (!this.viewPort.isInBoundsLeft(pointBuffer[0] + scaledRadius)) {
            continue;
          }
          // Once a circle's left edge is past the right bound, the remaining entries of this data
          // set are not drawn.
          if (!this.viewPort.isInBoundsRight(pointBuffer[0] - scaledRadius)) {
            break;
          }

          /*
           * Draw the item
           */
          renderPaint.setColor(characteristic.getColor());
          canvas.drawCircle(pointBuffer[0], pointBuffer[1], scaledRadius,
              renderPaint);
        }

      }
    }

  }

  @Override
  public final void drawHighlights(Canvas canvas, Highlight[] highlights) {
   
    BarDataCollection chartData = this.chart.getData();
    Objects.requireNonNull(this.animator);

    for (Highlight highlight : highlights) {
      PointChartData pv = (PointChartData) chartData.getDataSetByIndex(highlight.dataSetIndex);
      // Highlights pointing at a missing data set or one with highlighting off are ignored.
      if (pv == null || !pv.isHighlightEnabled()) {
        continue;
      }

      // Only the data set's highlight entry is drawn, and only when its y equals the highlight's y
      // and it passes the x bounds check.
      PointEntry value = (PointEntry) pv.getHighlightEntry();
      if (value.y != highlight.y)
        continue;
      if (!isInBoundsX(value, pv))
      {
        continue;
      }

      Transformer transformer = this.chart.getTransformer(pv.getAxisDependency());

      valueBuffer[0] = 0.0f;
      valueBuffer[2] = 1.0f;
      transformer.mapPoints(valueBuffer);

      boolean normalized = pv.isSizeNormalized();

      float widthX = Math.abs(valueBuffer[2] - valueBuffer[0]);
      RectF content = this.viewPort.contentRect;
      float widthY = Math.abs(content.bottom - content.top);
      float maxRadius = Math.min(widthY, widthX);

      pointBuffer[0] = value.x;
      pointBuffer[1] = value.y * 1.0f;

      transformer.mapPoints(pointBuffer);

      // Stored before the bound checks, so the highlight gets its pixel position even when its
      // outline is skipped.
      highlight.drawX = pointBuffer[0];
      highlight.drawY = pointBuffer[1];

      float alpha=pv.getAlpha();
      
      float scaleFactor = 1;
      
      if (normalized) {
          if(alpha == 0){
              scaleFactor = 1;
          }else{
              scaleFactor = (float) Math.sqrt(0 / alpha);
          }
          
      } else {
          scaleFactor = 0;
      }
      
      float scaledRadius = scaleFactor * maxRadius /2;
      if (!this.viewPort.isInBoundsTop(pointBuffer[1] + scaledRadius)) {
        continue;
      }

      if (!this.viewPort.isInBoundsBottom(pointBuffer[1] - scaledRadius)) {
        continue;
      }

      if (!this.viewPort.isInBoundsLeft(pointBuffer[0] + scaledRadius)) {
        continue;
      }

      // Unlike drawSeries, this uses continue, since each highlight is handled on its own.
      if (!this.viewPort.isInBoundsRight(pointBuffer[0] - scaledRadius)) {
        continue;
      }

      // Halving the HSV value darkens the color while keeping hue and alpha, e.g. pure red 255
      // becomes about 128.
      int pointColor = pv.getColor();
      Color.RGBToHSV(Color.red(pointColor), Color.green(pointColor),
          Color.blue(pointColor), hsvBuffer);
      hsvBuffer[2] *= 0.5f; // Value component
      int color = Color.HSVToColor(Color.alpha(pointColor), hsvBuffer);

      /*
       * Draw the outline activated
       */
      highlightPaint.setColor(color);
      // The outline stroke width comes from the data set, replacing the 1.5 dp set in the
      // constructor.
      highlightPaint.setStrokeWidth(pv.getWidth());
      canvas.drawCircle(pointBuffer[0], pointBuffer[1], scaledRadius, highlightPaint);
    }

  }

  @Override
  public final void drawSeriesPoints(Canvas canvas) {
    BarDataCollection chartData = this.chart.getData();
    
    // Nothing is drawn without data or when the chart does not allow value labels.
    if (chartData == null)
    {
        return;
    }

    if (!isDrawingValuesAllowed(this.chart)){
        return;
    }

    ArrayList charDataSets=chartData.dataSets;

    // The height of the text "1" is used below to shift each label down by half a line from its
    // point.
    float radius = Utils.textHeight(valuePaint, "1");
    
    for (int i = 0; i < charDataSets.size(); i++) {
        
        PointChartData pv = (PointChartData) charDataSets.get(i);
        
        
        if (!shouldDrawValues(pv))
          {
                continue;
          }
        
       applyValueTextStyle(pv);

        Objects.requireNonNull(this.animator);
        // This always evaluates to 1, so alpha at the next use is 1 and each label color gets
        // alpha 255.
        float phase = Math.max(0.f, Math.min(1.f, 1));
        Objects.requireNonNull(this.animator);
        this.visibleRange.set(chart, pv);

        Transformer transformer = chart.getTransformer(pv.getAxisDependency());

        BaseRenderer.VisibleRange range=this.visibleRange;

          // Two floats per entry from min to max inclusive, e.g. min 3 and max 7 need 10; the
          // transformer's array is reused and reallocated only when that size changes.
          int entryCount = (range.max- range.min + 1) * 2;
          if (transformer.valuePoints.length != entryCount) 
          {
              transformer.valuePoints = new float[entryCount];
          }

          final float[] pts = transformer.valuePoints;
          
          for (int j = 0; j < pts.length; j += 2) 
          {
              ChartEntry e = (ChartEntry) pv.getValues().get(j / 2 + range.min);

              // A null entry is placed at chart point (0, 0) so the pairs stay aligned with entry
              // indices.
              if (e != null) {
                    pts[j] = e.getValue();
                    pts[j + 1] = e.getY() * 1;
                } else {
                    pts[j] = 0;
                    pts[j + 1] = 0;
                }
          }

          // Maps every x,y pair in place from chart values to pixels.
          transformer.getCombinedMatrix().mapPoints(pts);

            float alpha = phase == 1 ? 1 : phase;

            for (int j = 0; j < pts.length; j += 2) {

            int color=pv.getValueTextColor();
            
            int alphaI=Math.round(255 * alpha);
              
              int r=Color.red(color);
              int g=Color.green(color);
              int b=Color.blue(color);
              
              color=Color.argb(alphaI,r,g,b);
                    
                float pX = pts[j];
                float pY = pts[j + 1];

                // A label past the right edge ends this data set, while one off the left or
                // outside y is just skipped.
                if (!this.viewPort.isInBoundsRight(pX))
                {
                    break;
                }

                if (!this.viewPort.isInBoundsLeft(pX) || !this.viewPort.isInBoundsY(pY))
                {
                    continue;
                }

                // The entry is fetched again to pass its y, the entry itself and the data set
                // index i with the label position.
                PointEntry vv = (PointEntry) pv.getValues().get(j / 2 + range.min); 
                ColumnTag rawVal = pv.getValueFormatter();  
                Objects.requireNonNull(vv);
                
                drawValue(canvas, rawVal, vv.y, vv, i, pX , pY + 0.5f * radius,
                        color);
            }

    }
    
  }

  @Override
  public final void drawLabels(Canvas canvas) {
  }

  @Override
  public final void release() {
  }

}
