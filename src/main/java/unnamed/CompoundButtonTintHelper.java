/*
 * Tints a CompoundButton's button drawable and reads the button drawable and tint attributes from
 * XML. applyTint does nothing unless a drawable exists and hasButtonTint or hasButtonTintMode is
 * set; it then wraps and mutates the drawable, applies the tint list and mode, syncs the
 * drawable's state and installs it back on the button.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public final class CompoundButtonTintHelper
{
    public final CompoundButton button;

    public ColorStateList buttonTintList = null;

    public PorterDuff.Mode buttonTintMode = null;

    public boolean hasButtonTint = false;

    public boolean hasButtonTintMode = false;

    public boolean applied;

    public CompoundButtonTintHelper(CompoundButton button)
    {this.button = button;}

    public final void applyTint()
    {
        final Drawable buttonDrawable = ButtonDrawableSupport.getButtonDrawable(button);
        if (buttonDrawable == null)
            return;
        if (!(hasButtonTint || hasButtonTintMode))
            return;
        // mutate keeps the tint off other drawables loaded from the same resource.
        final Drawable d = DrawableTintSupport.wrap(buttonDrawable).mutate();
        if (hasButtonTint)
            DrawableTintSupport.setTintList(d, buttonTintList);
        if (hasButtonTintMode)
            DrawableTintSupport.setTintMode(d, buttonTintMode);
        // A stateful tint needs the button's current drawable state, or it shows its default
        // colour until the next state change.
        if (d.isStateful())
            d.setState(button.getDrawableState());
        button.setButtonDrawable(d);
    }

    public final void loadFromAttributes(AttributeSet attrs, int defStyleAttr)
    {
        // Attributes come from attrs and defStyleAttr with no default style resource; the
        // TypedArray is recycled in finally even if a read throws.
        final TypedArray a = button.getContext().obtainStyledAttributes(attrs, AttrIds.CompoundButton, defStyleAttr, 0);
        try
        {
            if (a.hasValue(AttrIds.CompoundButton_android_button))
            {
                final int resourceId = a.getResourceId(AttrIds.CompoundButton_android_button, 0);
                if (resourceId != 0)
                    button.setButtonDrawable( DrawableResources.getDrawable(button.getContext(), resourceId));
            }
            if (a.hasValue(AttrIds.CompoundButton_buttonTint))
                ButtonDrawableSupport.setButtonTintList(button, a.getColorStateList(AttrIds.CompoundButton_buttonTint));
            // A missing mode value reads as -1, and parseTintMode is given null as its fallback.
            if (a.hasValue(AttrIds.CompoundButton_buttonTintMode))
                ButtonDrawableSupport.setButtonTintMode(button,  DrawableCompat2.parseTintMode(a.getInt(
                          AttrIds.CompoundButton_buttonTintMode, -1), null));
        }
        finally
        {a.recycle();}
    }
}
