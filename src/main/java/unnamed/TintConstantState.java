/*
 * Shared state for tinted wrapped drawables. The copy constructor takes the wrapped state, tint
 * and mode from another instance, or keeps the defaults when given null. newDrawable builds a
 * WrappedDrawableApi21 on API 21 and later and a WrappedDrawable below that.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class TintConstantState extends Drawable.ConstantState {

    public int changingConfigurations;
    public Drawable.ConstantState drawableState;
    public ColorStateList tint = null;
    public PorterDuff.Mode tintMode = WrappedDrawable.DEFAULT_TINT_MODE;

    public TintConstantState(TintConstantState other) {
        if (other != null) {
            this.changingConfigurations = other.changingConfigurations;
            this.drawableState = other.drawableState;
            this.tint = other.tint;
            this.tintMode = other.tintMode;
        }
    }

    @Override
    public final Drawable newDrawable() {
        return newDrawable(null);
    }

    @Override
    public final Drawable newDrawable(Resources res) {
        if (Build.VERSION.SDK_INT >= 21) {
            return new WrappedDrawableApi21(this, res);
        }
        return new WrappedDrawable(this, res);
    }

    @Override
    public final int getChangingConfigurations() {
        // Example: own flags 0x1 and wrapped-state flags 0x4 give 0x5; with no wrapped state, only
        // the own flags are returned.
        return this.changingConfigurations | (this.drawableState != null ? this.drawableState.getChangingConfigurations() : 0);
    }
}
