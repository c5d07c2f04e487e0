/*
 * Adds tick-mark drawing and tinting to a SeekBar on top of ProgressBarHelper. loadFromAttributes
 * reads the thumb, the tick drawable and the optional tick tint and tint mode, records which tint
 * attributes were present, then tints the tick. drawTickMarks paints that drawable at evenly
 * spaced points across the track. The helper owns the tick drawable: setTickMark detaches the old
 * one's callback and attaches the new one to the seek bar.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public final class SeekBarTintHelper extends ProgressBarHelper {
    /**
     * Each has-flag records that its attribute was declared, so a tint is applied only when one
     * was given, not just when a value is non-null.
     */
    public ColorStateList tickTint = null;
    public PorterDuff.Mode tickTintMode = null;
    public boolean hasTickTint = false;
    public boolean hasTickTintMode = false;
    public Drawable tickMark;

    public final SeekBar seekBar;

    public SeekBarTintHelper(SeekBar seekBar) {
        super(seekBar);
        this.seekBar = seekBar;
    }

    @Override
    public final void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        super.loadFromAttributes(attrs, defStyleAttr);

        final AttributeReader a = AttributeReader.obtainFromSet(
                seekBar.getContext(), attrs, AttrIds.AppCompatSeekBar, defStyleAttr);

        final Drawable thumb = a.getAppCompatDrawable(AttrIds.AppCompatSeekBar_android_thumb);
        if (thumb != null) {
            seekBar.setThumb(thumb);
        }

        // The tick is set before the tint attributes are read, so the tint call inside setTickMark
        // finds no tint yet; the applyTickMarkTint call at the end applies them.
        setTickMark(a.getDrawable(AttrIds.AppCompatSeekBar_tickMark));

        if (a.hasValue(AttrIds.AppCompatSeekBar_tickMarkTintMode)) {
            // The current mode is the fallback when the stored value cannot be parsed.
            tickTintMode = DrawableCompat2.parseTintMode(a.getInt(
                    AttrIds.AppCompatSeekBar_tickMarkTintMode, -1), tickTintMode);
            hasTickTintMode = true;
        }
        if (a.hasValue(AttrIds.AppCompatSeekBar_tickMarkTint)) {
            tickTint = a.getColorStateList(AttrIds.AppCompatSeekBar_tickMarkTint);
            hasTickTint = true;
        }

        // Tint values have already been copied into fields, so the reader can be recycled before
        // they are applied.
        a.recycle();

        applyTickMarkTint();
    }

    /**
     * Passing null clears the tick mark; the seek bar is invalidated either way.
     */
    private void setTickMark(Drawable tickMark) {
        if (this.tickMark != null) {
            this.tickMark.setCallback(null);
        }

        this.tickMark = tickMark;
        if (tickMark != null) {
            tickMark.setCallback(seekBar);
            DrawableSupport.setLayoutDirection(tickMark, seekBar.getLayoutDirection());
            if (tickMark.isStateful()) {
                tickMark.setState(seekBar.getDrawableState());
            }
            applyTickMarkTint();
        }
        seekBar.invalidate();
    }

    public final void applyTickMarkTint() {
        if (tickMark != null && (hasTickTint || hasTickTintMode)) {
            // mutate() stops the tint from spreading to other drawables that share this one's
            // constant state. The field is then replaced by its wrapped form.
            tickMark = DrawableSupport.wrap(tickMark.mutate());

            if (hasTickTint) {
                DrawableSupport.setTint(tickMark, tickTint);
            }

            if (hasTickTintMode) {
                DrawableSupport.setTintMode(tickMark, tickTintMode);
            }

            // Re-apply the state after tinting.
            if (tickMark.isStateful()) {
                tickMark.setState(seekBar.getDrawableState());
            }
        }
    }

    public final void drawTickMarks(Canvas canvas) {
        if (tickMark != null) {
            // getMax() counts intervals, and ticks are drawn at 0 through count, so there are
            // count+1 ticks. Example: max 4, width 200, no padding gives spacing 50 and ticks at x
            // = 0, 50, 100, 150, 200.
            final int count = seekBar.getMax();
            if (count > 1) {
                final int w = tickMark.getIntrinsicWidth();
                final int h = tickMark.getIntrinsicHeight();
                // A negative intrinsic size means none is given, so it falls back to 2x2 bounds.
                // The bounds are centered on the origin so each tick centers on its point.
                final int halfW = w >= 0 ? w / 2 : 1;
                final int halfH = h >= 0 ? h / 2 : 1;
                tickMark.setBounds(-halfW, -halfH, halfW, halfH);

                final float spacing = ((float) seekBar.getWidth() - seekBar.getPaddingLeft()
                        - seekBar.getPaddingRight()) / count;
                // Restoring to saveCount undoes the translations made in the loop.
                final int saveCount = canvas.save();
                canvas.translate(seekBar.getPaddingLeft(), seekBar.getHeight() / 2);
                for (int i = 0; i <= count; i++) {
                    tickMark.draw(canvas);
                    canvas.translate(spacing, 0);
                }
                canvas.restoreToCount(saveCount);
            }
        }
    }
}
