package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import es.syvovio.bhtdroid.R;

/**
 * A square of one colour whose intrinsic width and height are the given size in pixels.
 */
public final class ColorSwatchDrawable extends ColorDrawable {
    public final int size;

    public ColorSwatchDrawable(int color, int size) {
        super(color);
        this.size = size;
    }

    /**
     * Sized like the client colour swatch.
     */
    public ColorSwatchDrawable(int color, Context context) {
        this(color, (int) context.getResources().getDimension(R.dimen.cliente_color));
    }

    @Override
    public int getIntrinsicWidth() {
        return this.size;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.size;
    }
}
