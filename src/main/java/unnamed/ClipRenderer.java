/*
 * Provides drawing helpers for renderers that fill only the area inside a Path. Each helper saves
 * the canvas, clips to the path, draws and restores to the saved count, so the clip never leaks
 * into later drawing. One helper fills with a solid color at a chosen alpha, and the other
 * stretches a Drawable over the viewport's content rect.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public abstract class ClipRenderer extends BaseRenderer {
    public final void drawClippedColor(Canvas canvas, Path clipPath, int color, int alpha) {
        DisplayMetrics metrics = ChartUtils.metrics;
        final int save = canvas.save();
        canvas.clipPath(clipPath);
        // Keeps the RGB bits and replaces the alpha byte. Example: color 0xFF336699 with alpha 128
        // gives 0x80336699. Alpha should be 0 to 255, because larger values shift past the int.
        canvas.drawColor(color & 0x00ffffff | (alpha << 24));
        canvas.restoreToCount(save);
    }

    public final void drawClippedDrawable(Canvas canvas, Path clipPath, Drawable drawable) {
        DisplayMetrics metrics = ChartUtils.metrics;
        final int save = canvas.save();
        canvas.clipPath(clipPath);
        final RectF currentViewPort = this.viewPort.contentRect;
        // Coordinates are truncated to int, so a fractional viewport edge can drop up to one
        // pixel.
        drawable.setBounds((int) currentViewPort.left, (int) currentViewPort.top, (int) currentViewPort.right, (int) currentViewPort.bottom);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }

    public ClipRenderer(AnimatorUpdateWrapper a, ViewPort b) {
        super(a, b);
    }
}
