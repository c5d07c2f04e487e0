/*
 * Chart renderer that draws each visible data set as short line marks at each entry's x position,
 * with every y value given as 0 before transformation. Coordinates are written into reused field
 * arrays, mapped in place to pixels by the set's ViewTransform, then drawn with renderPaint.
 * drawHighlighted maps a highlighted entry to pixels, stores that position on the Highlight and
 * draws a point there. drawValues fills the transformer's shared buffer with entry positions, maps
 * it, and draws labels for points inside the visible range, 5dp above each point.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Objects;

public final class LineRenderer extends SeriesRenderer
{
	/**
	 * buffer for storing line coordinates
	 */ public float[] lineCoords    = new float[8];
	/**
	 * Each of these arrays holds one segment as x, y start and end pairs, which are overwritten
	 * and mapped in place for each entry.
	 */
	public float[]      startPoints   = new float[4];
	public float[]      startLine     = new float[4];
	public float[]      midLine       = new float[4];
	public float[]      endLine       = new float[4];
	public RowWriter chart;

	@Override
	public void drawData(final Canvas c)
	{
		for (final ChartDataSet set : (ArrayList<ChartDataSet>) this.chart.getData().dataSets)
		{
			if (set.isVisible())
			{
				final ViewTransform trans2 = this.chart.getTransformer(set.getAxisDependency());

				final float                      barWidth = set.getBarSpace();
				final boolean                     buffer      = set.isBodyEnabled();

				// Sets min and range for this set. The loop then runs range + 1 times, so min 2
				// and range 3 give iterations 2 to 5.
				this.xBounds.set(this.chart, set);
				this.renderPaint.setStrokeWidth(set.getLineWidth());

				for (int j = this.xBounds.min; j <= this.xBounds.range + this.xBounds.min; j++)
				{

					final ChartEntry e = (ChartEntry) set.getEntry();
					if (e == null)
					{
						continue;
					}

					final float x = e.x;

					if (buffer)
					{
						// Four points feed drawLines, which pairs them into two segments: elements
						// 0 to 3 and elements 4 to 7.
						this.lineCoords[0] = x;
						this.lineCoords[2] = x;
						this.lineCoords[4] = x;
						this.lineCoords[6] = x;
						this.lineCoords[1] = 0f;
						this.lineCoords[3] = 0f;
						this.lineCoords[5] = 0f;
						this.lineCoords[7] = 0f;

						// Maps value coordinates to pixels in place, overwriting the array.
						trans2.mapPoints(this.lineCoords);

						// 1122867 means no color set; the default color is used instead
						if (set.usesPrimaryColor())
						{
							this.renderPaint.setColor(set.getPrimaryColor() != 1122867 ? set.getPrimaryColor() : set.getDefaultColor());
						}
						else
						{
							this.renderPaint.setColor(set.getSecondaryColor() != 1122867 ? set.getSecondaryColor() : set.getDefaultColor());
						}

						this.renderPaint.setStyle(Paint.Style.STROKE);

						c.drawLines(this.lineCoords, this.renderPaint);

						// A horizontal span centred on x that is narrower by barWidth on each
						// side. For x 3 and barWidth 0.1 it runs from 2.6 to 3.4.
						this.startPoints[0] = x - 0.5f + barWidth;
						this.startPoints[1] = 0;
						this.startPoints[2] = x + 0.5f - barWidth;
						this.startPoints[3] = 0;

						trans2.mapPoints(this.startPoints);

						// Unlike the lines above, this span always uses the primary colour,
						// whatever usesPrimaryColor returns.
						this.renderPaint.setColor(set.getPrimaryColor() == 1122867 ? set.getDefaultColor() : set.getPrimaryColor());

						c.drawLine(this.startPoints[0],
								this.startPoints[1],
								this.startPoints[2],
								this.startPoints[3],
								this.renderPaint);
					}
					else
					{
						// Without a body, three segments are drawn: a zero-length one at x, and
						// one from each span edge in to x.
						this.startLine[0] = x;
						this.startLine[1] = 0;
						this.startLine[2] = x;
						this.startLine[3] = 0;

						this.midLine[0] = x - 0.5f + barWidth;
						this.midLine[1] = 0;
						this.midLine[2] = x;
						this.midLine[3] = 0;

						this.endLine[0] = x + 0.5f - barWidth;
						this.endLine[1] = 0;
						this.endLine[2] = x;
						this.endLine[3] = 0;

						trans2.mapPoints(this.startLine);
						trans2.mapPoints(this.midLine);
						trans2.mapPoints(this.endLine);

						final int barColor = set.getPrimaryColor() == 1122867 ? set.getDefaultColor() : set.getPrimaryColor();

						this.renderPaint.setColor(barColor);

						c.drawLine(this.startLine[0],
								this.startLine[1],
								this.startLine[2],
								this.startLine[3],
								this.renderPaint);
						c.drawLine(this.midLine[0],
								this.midLine[1],
								this.midLine[2],
								this.midLine[3],
								this.renderPaint);
						c.drawLine(this.endLine[0],
								this.endLine[1],
								this.endLine[2],
								this.endLine[3],
								this.renderPaint);
					}

				}
			}
		}
	}

	@Override
	public void drawExtras(final Canvas c)
	{
	}

	@Override
	public void drawHighlighted(@NonNull final Canvas c,
			@NonNull final Highlight[] highlights)
	{
		final BarDataCollection lineData = this.chart.getData();

		for (final Highlight high : highlights)
		{

			final ChartDataSet set = (ChartDataSet) lineData.getDataSetByIndex(high.dataSetIndex);

			// Sets that are missing or have highlighting turned off are skipped without drawing.
			if (set == null || !set.isHighlightEnabled())
			{
				continue;
			}

			final ChartEntry e = (ChartEntry) set.getHighlightEntry();

			if (!this.isInRange(e, set))
			{
				continue;
			}

			float x = e.x;

			final ViewTransform trans2 = this.chart.getTransformer(set.getAxisDependency());

			// Only the entry's x is used, and y is fixed at 0 before the conversion to pixels.
			final Point2D pixelMatrix = trans2.getPixelForValues(x, 0f);

			x = (float) pixelMatrix.x;
			final float y2 = (float) pixelMatrix.y;

			// The pixel position is recorded on the Highlight before the point is drawn.
			high.drawX = x;
			high.drawY = y2;
			this.drawPoint(c, x, y2, set);
		}
	}

	@Override
	public void drawValues(Canvas c)
	{
		if (this.isReady(this.chart))
		{
			final ArrayList<ChartDataSet> dataSets = (ArrayList<ChartDataSet>) this.chart.getData().dataSets;

			for (int i = 0; i < dataSets.size(); i++)
			{

				final ChartDataSet dataSet = dataSets.get(i);

				if (!this.shouldDraw(dataSet))
				{
					continue;
				}

				// Prepares per-set state before any of this set's values are drawn.
				this.prepareSeries(dataSet);

				final ViewTransform trans2 = this.chart.getTransformer(dataSet.getAxisDependency());

				this.xBounds.set(this.chart, dataSet);

				// one x/y pair for every entry in the visible range
				final int size = (int) ((this.xBounds.max - this.xBounds.min) * 1f + 1f) * 2;
				// The buffer is reallocated only when the size changes. It belongs to the
				// transformer, so data sets on the same axis reuse it one after another.
				if (trans2.valuePointBuffer.length != size)
				{
					trans2.valuePointBuffer = new float[size];
				}
				final float[] valuePoints = trans2.valuePointBuffer;

				for (int j = 0; j < size; j += 2)
				{
					final ChartEntry point = (ChartEntry) dataSet.getEntry();
					if (point != null)
					{
						valuePoints[j] = point.x;
						valuePoints[j + 1] = 0f;
					}
					else
					{
						valuePoints[j] = 0f;
						valuePoints[j + 1] = 0f;
					}
				}
				// Mapped in place through the transformer's value matrix, so the buffer now holds
				// pixel coordinates.
				trans2.getValueMatrix().mapPoints(valuePoints);

				// Converted once per set, and subtracted from each label's y to raise it above the
				// point.
				final float valueOffset = Utils.dpToPixels(5f);

				for (int j = 0; j < valuePoints.length; j += 2)
				{
					final float x = valuePoints[j];
					final float y = valuePoints[j + 1];

					if (!this.visibleRange.isInBoundsRight(x))
					{
						// Stops this set at the first point past the right edge, so points are
						// expected in increasing x order.
						break;
					}

					if (this.visibleRange.isInBoundsLeft(x)
							&& this.visibleRange.isInBoundsY(y))
					{

						final int index = j / 2 + this.xBounds.min;

						final ChartEntry entry = (ChartEntry) dataSet.getEntry();

						final ColumnTag textColor = dataSet.getValueFormatter();

						// Skips a missing entry, like the fill loop above, which tolerates null.
						if (entry == null)
						{
							continue;
						}
						this.drawValue(c,
								textColor,
								0f,
								entry,
								i,
								x,
								y - valueOffset,
								dataSet.getValueTextColor());
					}
				}
			}
		}
	}

	@Override
	public void initBuffers()
	{
	}

	public LineRenderer(final RowWriter chart,
			@NonNull final AnimatorUpdateWrapper animator,
			@NonNull final ViewPort viewPortHandler)
	{
		super(animator,
				viewPortHandler);
		// The chart supplies both the data sets and the per-axis transformers used by every draw
		// method.
		this.chart = chart;
	}

}
