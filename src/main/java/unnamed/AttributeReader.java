/*
 * Wraps a TypedArray of styled attribute values together with the Context it came from, and offers
 * typed getters that mostly delegate straight to the array. Three static factories fill the array
 * from the context's theme, from a style resource, or from an AttributeSet with a default style
 * attribute. Color state lists and drawables are first resolved by resource id through
 * CompatResources before the array parses them itself. Fonts go through FontLoader with a
 * TypedValue created on first use and reused afterwards. Callers call recycle when done, after
 * which the array must not be read.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

public final class AttributeReader {
    public final Context context;
    public TypedValue typedValue;
    public final TypedArray attributes;

    public AttributeReader(Context context, TypedArray typedArray) {
        this.context = context;
        this.attributes = typedArray;
    }

    /**
     * A null AttributeSet means values come only from the context's theme.
     */
    public static AttributeReader obtainStyled(Context context, int[] nArray) {
        return new AttributeReader(context, context.obtainStyledAttributes(null, nArray));
    }

    /**
     * Here n is a style resource id whose values fill the requested attributes.
     */
    public static AttributeReader obtain(Context context, int n, int[] nArray) {
        return new AttributeReader(context, context.obtainStyledAttributes(n, nArray));
    }

    /**
     * Here n is the default style attribute; the default style resource is fixed at 0, so only the
     * theme attribute supplies fallbacks.
     */
    public static AttributeReader obtainFromSet(Context context, AttributeSet attributeSet, int[] nArray, int n) {
        return new AttributeReader(context, context.obtainStyledAttributes(attributeSet, nArray, n, 0));
    }

    public final boolean getBoolean(int n, boolean bl) {
        return this.attributes.getBoolean(n, bl);
    }

    public final int getColor(int n, int n2) {
        return this.attributes.getColor(n, n2);
    }

    /**
     * A nonzero resource id with a non-null CompatResources result wins. No value, an id of 0
     * (such as an inline color literal) or a null lookup all fall through to the array's own
     * parsing.
     */
    public final ColorStateList getColorStateList(int n) {
        if (this.attributes.hasValue(n)) {
            ColorStateList colorStateList;
            int n2 = this.attributes.getResourceId(n, 0);
            if (n2 != 0 && (colorStateList = CompatResources.getColorStateList(this.context, n2)) != null) {
                return colorStateList;
            }
        }
        return this.attributes.getColorStateList(n);
    }

    public final float getDimension(int n) {
        return this.attributes.getDimension(n, 0.0f);
    }

    public final int getDimensionPixelOffset(int n, int n2) {
        return this.attributes.getDimensionPixelOffset(n, n2);
    }

    public final int getDimensionPixelSize(int n, int n2) {
        return this.attributes.getDimensionPixelSize(n, n2);
    }

    /**
     * Unlike getColorStateList, a nonzero id returns the CompatResources result directly, even if
     * it is null, without falling back to the array.
     */
    public final Drawable getDrawable(int n) {
        if (this.attributes.hasValue(n)) {
            int n2 = this.attributes.getResourceId(n, 0);
            if (n2 != 0) {
                return CompatResources.getDrawable(this.context, n2);
            }
        }
        return this.attributes.getDrawable(n);
    }

    /**
     * Returns null when the attribute is absent or does not hold a resource reference. The index
     * parameter is reused to hold the resolved id.
     */
    public final Drawable getAppCompatDrawable(int n) {
        if (this.attributes.hasValue(n)) {
            n = this.attributes.getResourceId(n, 0);
            if (n != 0) {
                return DrawableTintHelper.getInstance().getDrawable(this.context, n, true);
            }
        }
        return null;
    }

    public final float getFloat(int n) {
        return this.attributes.getFloat(n, 0.0f);
    }

    /**
     * Returns null when the attribute has no resource id or the context is restricted. Otherwise
     * n2 and the callback are passed unchanged to FontLoader together with the shared TypedValue.
     */
    public final Typeface getFont(int n, int n2, FontLoader.FontCallback fontCallback) {
        int n3 = this.attributes.getResourceId(n, 0);
        Typeface typeface = null;
        if (n3 == 0) {
            return null;
        }
        if (this.typedValue == null) {
            this.typedValue = new TypedValue();
        }
        Context context = this.context;
        TypedValue typedValue = this.typedValue;
        return !context.isRestricted() ? FontLoader.loadFont(context, n3, typedValue, n2, fontCallback, true) : typeface;
    }

    public final int getInt(int n, int n2) {
        return this.attributes.getInt(n, n2);
    }

    public final int getInteger(int n, int n2) {
        return this.attributes.getInteger(n, n2);
    }

    public final int getLayoutDimension(int n, int n2) {
        return this.attributes.getLayoutDimension(n, n2);
    }

    public final int getResourceId(int n, int n2) {
        return this.attributes.getResourceId(n, n2);
    }

    public final CharSequence getText(int n) {
        return this.attributes.getText(n);
    }

    public final boolean hasValue(int n) {
        return this.attributes.hasValue(n);
    }

    /**
     * Hands the array back to the framework; every getter reads it, so none may be called
     * afterwards.
     */
    public final void recycle() {
        this.attributes.recycle();
    }
}
