/*
 * LinearLayout of tab title views that paints over itself a full-width bottom border, a vertical
 * divider between neighbouring tabs and a thick indicator under the selected tab. onDraw reads the
 * public selectedPosition and selectionOffset on each pass, sliding the indicator and blending its
 * colour toward the next tab as the offset goes from 0 to 1. Colours come from colorizer when it
 * is set, otherwise from defaultColors, whose tints are built from the theme's foreground colour.
 */
package es.syvovio.bhtdroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public final class TabStripView extends LinearLayout {
	private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 2;
	private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
	private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 8;
	private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33b5e5;
	private static final int DEFAULT_DIVIDER_THICKNESS_DIPS = 1;
	private static final float DEFAULT_DIVIDER_HEIGHT = 0.5f;
	private static final byte DEFAULT_DIVIDER_COLOR_ALPHA = 0x20;

	public final int bottomBorderThickness;
	public final Paint bottomBorderPaint;

	public final int selectedIndicatorThickness;
	public final Paint indicatorPaint;

	public final float dividerHeight;
	public final Paint dividerPaint;

	public final ColorScheme defaultColors;

	/**
	 * Must be a ColorScheme when set, since onDraw casts it to one; null selects defaultColors.
	 */
	public CustomSlidingTabLayout.TabColorizer colorizer;

	/**
	 * Must be a valid child index whenever the strip has children, because onDraw dereferences
	 * that child.
	 */
	public int selectedPosition;
	public float selectionOffset;

	public TabStripView(Context context) {
		super(context,null);
		// A ViewGroup skips onDraw by default; without this the indicator, border and dividers
		// would not be painted.
		setWillNotDraw(false);

		final float density = getResources().getDisplayMetrics().density;

		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorForeground,
				outValue, true);
		final int themeForegroundColor = outValue.data;

		final int indicatorColor = DEFAULT_SELECTED_INDICATOR_COLOR;
		final int dividerColor = Color.argb(
				DEFAULT_DIVIDER_COLOR_ALPHA,
				Color.red(themeForegroundColor),
				Color.green(themeForegroundColor),
				Color.blue(themeForegroundColor));

		defaultColors = new ColorScheme();
		defaultColors.selectedIndicatorColors = new int[]{indicatorColor};
		defaultColors.dividerColors = new int[]{dividerColor};

		final int borderColor = Color.argb(DEFAULT_BOTTOM_BORDER_COLOR_ALPHA,
				Color.red(themeForegroundColor),
				Color.green(themeForegroundColor),
				Color.blue(themeForegroundColor));

		// Dips become pixels by multiplying by density and truncating: at density 1.5, 2 dips give
		// 3 px and 8 dips give 12 px.
		bottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
		bottomBorderPaint = new Paint();
		bottomBorderPaint.setColor(borderColor);

		selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
		indicatorPaint = new Paint();

		dividerHeight = DEFAULT_DIVIDER_HEIGHT;
		dividerPaint = new Paint();
		dividerPaint.setStrokeWidth((int) (DEFAULT_DIVIDER_THICKNESS_DIPS * density));
	}

	@Override
	public final void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		// The fraction is clamped to 0..1; at the default 0.5 on a 48 px strip, dividers are 24 px
		// tall and start at y 12.
		final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeight),
				1f) * height);
		final CustomSlidingTabLayout.TabColorizer tabColorizer = colorizer != null
				? colorizer
				: defaultColors;

		if (childCount > 0) {
			View selectedTitle = getChildAt(selectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = ((ColorScheme) tabColorizer)
					.getIndicatorColor(selectedPosition);

			// The indicator moves only while a next tab exists; on the last tab it stays put even
			// with a positive offset.
			if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
				int nextColor = ((ColorScheme) tabColorizer)
						.getIndicatorColor(selectedPosition + 1);
				if (color != nextColor) {
					// blendColors weights the next tab's colour by the offset, so at 0.25 the
					// result is a quarter next colour and three quarters current, truncated and
					// fully opaque.
					color = blendColors(nextColor, color, selectionOffset);
				}

				View nextTitle = getChildAt(selectedPosition + 1);
				// Each edge moves linearly: left 0, next left 100 and offset 0.25 give 25.
				left = (int) (selectionOffset * nextTitle.getLeft() +
						(1.0f - selectionOffset) * left);
				right = (int) (selectionOffset * nextTitle.getRight() +
						(1.0f - selectionOffset) * right);
			}

			indicatorPaint.setColor(color);

			canvas.drawRect(left, height - selectedIndicatorThickness, right,
					height, indicatorPaint);
		}

		canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

		int separatorTop = (height - dividerHeightPx) / 2;
		// One divider per gap, at each child's right edge, so there is none after the last child.
		for (int i = 0; i < childCount - 1; i++) {
			View child = getChildAt(i);
			dividerPaint.setColor(((ColorScheme) tabColorizer).getDividerColor(i));
			canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
					separatorTop + dividerHeightPx, dividerPaint);
		}
	}

	private static int blendColors(int color1, int color2, float ratio) {
		final float inverseRatio = 1f - ratio;
		float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
		float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
		float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
		return Color.rgb((int) r, (int) g, (int) b);
	}

	/**
	 * Colours cycle by position modulo the array length, so a single entry colours every tab; both
	 * arrays must be non-empty.
	 */
	public static final class ColorScheme implements CustomSlidingTabLayout.TabColorizer {
		public int[] dividerColors;
		public int[] selectedIndicatorColors;

		public int getIndicatorColor(int position) {
			return selectedIndicatorColors[position % selectedIndicatorColors.length];
		}

		public int getDividerColor(int position) {
			return dividerColors[position % dividerColors.length];
		}
	}

}
