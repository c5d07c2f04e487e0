/*
 * Renders the chart's value axis laid out horizontally. Label positions come from the x pixel of
 * each entry, grid lines run vertically across the content area, and both the labels and the axis
 * line sit above the content for a LEFT-dependent axis or below it otherwise. computeAxis feeds
 * computeAxisValues. renderAxisLabels obtains pixel positions from getTransformedPositions and
 * passes them to drawYLabels. The buffers linePoints and limitPath2 are reused across frames.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;
import java.util.Objects;

/**
 * Clase para el control de la información del eje vertical de una gráfica.
 */
public final class YAxisRenderer2 extends YAxisRenderer {

	/*
	 * Atributos
	 */
	/**
	 * Objeto Path auxiliar, sin uso en esta clase.
	 */
	public Path axisPath = new Path();

	/**
	 * Objeto Path para el dibujo de las líneas límite.
	 */
	public Path limitPath2 = new Path();

	/**
	 * Coordenadas de los extremos de cada línea límite.
	 */
	public float[] linePoints = new float[4];

	/**
	 * Constructor principal.
	 * @param viewPort Clase {@link ViewPortHandler}.
	 * @param yAxis Clase {@link YAxis}.
	 * @param trans Clase {@link Transformer}.
	 */
	public YAxisRenderer2(ViewPortHandler viewPort, YAxis yAxis, Transformer trans) {
		super(viewPort, yAxis, trans);
		// Limit line labels are drawn left-aligned from their anchor.
		this.mLimitLinePaint.setTextAlign(Paint.Align.LEFT);
	}

	@Override
	public void computeAxis(float yMin, float yMax) {
		// Con zoom, el rango se toma de los bordes izquierdo y derecho del área de contenido
		if (this.mViewPortHandler.mContentRect.height() > 10.0f && !this.mViewPortHandler.isFullyZoomedOutX()) {
			RectF content = this.mViewPortHandler.mContentRect;
			MPPointD p1 = this.mTrans.getValuesByTouchPoint(content.left, content.top);
			MPPointD p2 = this.mTrans.getValuesByTouchPoint(content.right, content.top);
			yMin = (float) p1.x;
			yMax = (float) p2.x;
			// These are pooled point objects, returned to the pool after reading.
			MPPointD.recycleInstance(p1);
			MPPointD.recycleInstance(p2);
		}

		this.computeAxisValues(yMin, yMax);
	}

	@Override
	public float[] getTransformedPositions() {
		// Two floats per entry (x, y). The buffer is reallocated only when the entry count
		// changes, so for 5 entries it has 10 slots.
		if (this.mGetTransformedPositionsBuffer.length != this.mYAxis.mEntryCount * 2) {
			this.mGetTransformedPositionsBuffer = new float[this.mYAxis.mEntryCount * 2];
		}
		
		float[] positions = this.mGetTransformedPositionsBuffer;

		for (int i = 0; i < positions.length; i += 2) {
			// Entry values go into the even (x) slots: indices 0, 2, 4, 6, 8 for 5 entries.
			positions[i] = this.mYAxis.mEntries[i / 2];
		}

		// Converts the values in place to pixels; callers read only the even slots.
		this.mTrans.pointValuesToPixel(positions);

		return positions;
	}

	@Override
	public Path linePath(Path path, int i, float[] position) {
		// Here i is an even buffer index, and the line spans the full content height at that x.
		path.moveTo(position[i], this.mViewPortHandler.mContentRect.top);
		path.lineTo(position[i], this.mViewPortHandler.mContentRect.bottom);

		return path;
	}

	@Override
	public void renderAxisLabels(Canvas canvas) {
		float[] positions = this.getTransformedPositions();
		
		this.mAxisLabelPaint.setTypeface(null);
		this.mAxisLabelPaint.setTextSize(this.mYAxis.mTextSize);
		this.mAxisLabelPaint.setColor(Color.BLACK);

		this.mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);

		// A 2.5dp gap, plus the height of one text line measured on "Q".
		float xOffset = Utils.convertDpToPixel(2.5f);
		float yOffset = Utils.calcTextHeight(this.mAxisLabelPaint, "Q");

		YAxis.AxisDependency dependency = this.mYAxis.mAxisDependency;
		YAxis.YAxisLabelPosition labelPosition = this.mYAxis.mPosition;

		// Las etiquetas se colocan siempre fuera del gráfico
		float yPos = this.mViewPortHandler.mContentRect.top - xOffset;
		// Labels go above the content top for LEFT; otherwise below the bottom, shifted by the
		// text height because drawText uses the baseline.
		if (dependency == YAxis.AxisDependency.LEFT) {
			yPos = this.mViewPortHandler.mContentRect.top - xOffset;
		} else {
			yPos = this.mViewPortHandler.mContentRect.bottom + yOffset + xOffset;
		}

		this.drawYLabels(canvas, yPos, positions, this.mYAxis.mYOffset);
	}

	/**
	 * Dibuja las etiquetas del eje en las posiciones indicadas.
	 */
	@Override
	public void drawYLabels(Canvas canvas, float ypos, float[] positions, float offset) {
		
		this.mAxisLabelPaint.setTypeface(null);
		this.mAxisLabelPaint.setTextSize(this.mYAxis.mTextSize);
		this.mAxisLabelPaint.setColor(Color.BLACK);
		for(int i = 0; i < this.mYAxis.mEntryCount; i++) {
		String text = this.mYAxis.getFormattedLabel(i);
		    // When the top entry is hidden, the last label is skipped, so 5 entries draw labels 0
		    // to 3.
		    if (!this.mYAxis.mDrawTopYLabelEntry && i >= this.mYAxis.mEntryCount - 1) {
		        break;
		    }
		    // The x comes from the even slot for entry i, and the y is raised by the axis offset.
		    canvas.drawText(text, positions[i * 2], ypos - offset, this.mAxisLabelPaint);
        }
	}

	@Override
	public void renderAxisLine(Canvas canvas) {
		this.mAxisLinePaint.setColor(Color.GRAY);
		this.mAxisLinePaint.setStrokeWidth(1f);

		// The axis line is drawn on the same side as the labels.
		if (this.mYAxis.mAxisDependency == YAxis.AxisDependency.LEFT) {
			canvas.drawLine(this.mViewPortHandler.mContentRect.left, this.mViewPortHandler
					.mContentRect.top, this.mViewPortHandler.mContentRect.right,
					this.mViewPortHandler.mContentRect.top, this.mAxisLinePaint);
		} else {
			canvas.drawLine(this.mViewPortHandler.mContentRect.left, this.mViewPortHandler
					.mContentRect.bottom, this.mViewPortHandler.mContentRect.right,
					this.mViewPortHandler.mContentRect.bottom, this.mAxisLinePaint);
		}
	}

	@Override
	public RectF getGridClippingRect() {
		// The clip is widened by 1 pixel on each side, so grid lines at the left and right edges
		// are not cut off.
		this.mGridClippingRect.set(this.mViewPortHandler.mContentRect);
		Objects.requireNonNull(this.mAxis);
		this.mGridClippingRect.inset(-1.0f, 0.f);
		return mGridClippingRect;
	}

	@Override
	public void renderLimitLines(Canvas canvas) {

		List<?> limitLines = this.mYAxis.mLimitLines;

		// With no limit lines there is nothing to draw.
		if (limitLines == null || limitLines.size() <= 0) {
			return;
		}

		float[] pts = this.linePoints;
		pts[0] = 0;
		pts[1] = 0;
		pts[2] = 0;
		pts[3] = 0;
		Path limitPath2 = this.limitPath2;
		
		limitPath2.reset();

		for (int i = 0; i < limitLines.size(); i++) {

			Objects.requireNonNull(limitLines.get(i));

			// The clip is saved per line and restored at the end of each pass.
			int clipRestoreCount = canvas.save();
			this.mLimitLineClippingRect.set(this.mViewPortHandler.mContentRect);
			this.mLimitLineClippingRect.inset(-0.0f, 0.f);
			canvas.clipRect(this.mLimitLineClippingRect);

			// Cada línea límite se dibuja en la posición cero, transparente y con ancho cero
			pts[0] = 0;
			pts[2] = 0;

			// Only the x of value 0 is used after conversion; both y values are overwritten with
			// the content edges.
			this.mTrans.pointValuesToPixel(pts);

			pts[1] = this.mViewPortHandler.mContentRect.top;
			pts[3] = this.mViewPortHandler.mContentRect.bottom;

			limitPath2.moveTo(pts[0], pts[1]);
			limitPath2.lineTo(pts[2], pts[3]);
			
			mLimitLinePaint.setStyle(Paint.Style.STROKE);
			mLimitLinePaint.setColor(0);
			mLimitLinePaint.setPathEffect(null);
			mLimitLinePaint.setStrokeWidth(0f);
			canvas.drawPath(limitPath2, mLimitLinePaint);
			
			// Resetting here keeps exactly one line in the shared path for each pass.
			limitPath2.reset();
			canvas.restoreToCount(clipRestoreCount);
		}
	}

}
