/*
 * Draws a combined chart by handing each drawing step to one sub-renderer per kind of data the
 * chart holds. updateDrawOrder builds that list from the chart's draw order, and the constructor
 * calls it. Each draw method then walks the list in that order, so a renderer later in the list
 * draws over the earlier ones. The chart is held only through a weak reference. Once it has been
 * collected, drawEntries draws nothing and updateDrawOrder leaves the list empty. drawEntries also
 * passes each sub-renderer only the highlights that match it.
 */
package unnamed;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class CombinedChartRenderer extends ChartRenderer {
   public ArrayList renderers;
   public ArrayList highlightBuffer;
   public WeakReference<Chart> chartReference;

   @Override
   public final void drawEntries(Canvas canvas, Highlight[] highlights) {
      // If the chart has been collected, the method returns before any renderer is touched.
      Chart chart = this.chartReference.get();
      if (chart == null) {
         return;
      }

      for (ChartRenderer renderer : (ArrayList<ChartRenderer>)this.renderers) {
         PlotData data = null;
         if (renderer instanceof BarChartRenderer) {
            data = ((BarChartRenderer)renderer).chart.o();
         } else if (renderer instanceof SeriesRenderer) {
            data = ((SeriesRenderer)renderer).chart.f();
         } else if (renderer instanceof LineRenderer) {
            data = ((LineRenderer)renderer).chart.n();
         } else if (renderer instanceof ScatterChartRenderer) {
            data = ((ScatterChartRenderer)renderer).chart.e();
         } else if (renderer instanceof CircleSeriesRenderer) {
            data = ((CircleSeriesRenderer)renderer).chart.c();
         }

         int dataIndex;
         if (data == null) {
            dataIndex = -1;
         } else {
            dataIndex = new ArrayList<>().indexOf(data);
         }

         // One buffer is reused for every renderer, so it is cleared on each pass so that one
         // renderer's highlights don't carry over to the next.
         this.highlightBuffer.clear();

         for (Highlight highlight : highlights) {
            int index = highlight.dataIndex;
            // A highlight is kept when its dataIndex equals this renderer's index or is -1.
            if (index == dataIndex || index == -1) {
               this.highlightBuffer.add(highlight);
            }
         }

         ArrayList buffer = this.highlightBuffer;
         // The array is sized exactly to the buffer, so toArray fills it and returns the same
         // array.
         renderer.drawEntries(canvas, (Highlight[])buffer.toArray(new Highlight[buffer.size()]));
      }
   }

   public final void updateDrawOrder() {
      // The list is cleared before the chart check, so a collected chart leaves no renderers at
      // all, not stale ones.
      this.renderers.clear();
      CombinedChart chart = (CombinedChart)this.chartReference.get();
      if (chart == null) {
         return;
      }

      // Ordinal 0 adds a bar renderer, 1 a circle-series renderer, 2 a series renderer, 3 a line
      // renderer and 4 a scatter renderer, each only when the chart's matching data getter is
      // non-null. Any other ordinal is skipped. A repeated entry in q0 adds a second renderer of
      // that kind.
      for (CombinedChart.DrawOrder order : chart.q0) {
         int ordinal = order.ordinal();
         if (ordinal != 0) {
            if (ordinal != 1) {
               if (ordinal != 2) {
                  if (ordinal != 3) {
                     if (ordinal == 4) {
                        if (chart.e() != null) {
                           this.renderers.add(new ScatterChartRenderer(chart, this.chart, this.viewPort));
                        }
                     }
                  } else {
                     if (chart.n() != null) {
                        this.renderers.add(new LineRenderer(chart, this.chart, this.viewPort));
                     }
                  }
               } else {
                  if (chart.f() != null) {
                     this.renderers.add(new SeriesRenderer(chart, this.chart, this.viewPort));
                  }
               }
            } else {
               if (chart.c() != null) {
                  this.renderers.add(new CircleSeriesRenderer(chart, this.chart, this.viewPort));
               }
            }
         } else {
            if (chart.o() != null) {
               this.renderers.add(new BarChartRenderer(chart, this.chart, this.viewPort));
            }
         }
      }
   }

   public CombinedChartRenderer(CombinedChart chart, AnimatorUpdateWrapper animator, ViewPort viewPort) {
      super(animator, viewPort);
      // The initial capacity of 5 matches the five renderer kinds updateDrawOrder can add.
      this.renderers = new ArrayList(5);
      this.highlightBuffer = new ArrayList();
      this.chartReference = new WeakReference<>(chart);
      // The renderers are built right away, so the chart's draw order and data must already be set
      // when this constructor runs.
      this.updateDrawOrder();
   }

   @Override
   public final void drawOverlay(Canvas canvas) {
      for (ChartRenderer renderer : (ArrayList<ChartRenderer>)this.renderers) {
         renderer.drawOverlay(canvas);
      }
   }

   @Override
   public final void drawAxes(Canvas canvas) {
      for (ChartRenderer renderer : (ArrayList<ChartRenderer>)this.renderers) {
         renderer.drawAxes(canvas);
      }
   }

   @Override
   public final void drawGrid(Canvas canvas) {
      for (ChartRenderer renderer : (ArrayList<ChartRenderer>)this.renderers) {
         renderer.drawGrid(canvas);
      }
   }

   @Override
   public final void reset() {
      for (ChartRenderer renderer : (ArrayList<ChartRenderer>)this.renderers) {
         renderer.reset();
      }
   }
}
