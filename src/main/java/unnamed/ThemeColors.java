package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Helpers that resolve colors and color state lists from theme attributes.
 */

public final class ThemeColors {
	/**
	 * One TypedValue per thread, created lazily in getDisabledColor and reused on later calls.
	 */
	public static final ThreadLocal<TypedValue> tlsValue = new ThreadLocal<>();
	/**
	 * A negative attribute id matches the state where that attribute is false, here "not enabled".
	 */
	public static final int[] STATE_DISABLED = new int[]{-android.R.attr.state_enabled};
	public static final int[] STATE_FOCUSED = new int[]{android.R.attr.state_focused};
	public static final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};
	public static final int[] STATE_CHECKED = new int[]{android.R.attr.state_checked};
	public static final int[] STATE_EMPTY = new int[0];

	/** A temporary array that can be used as a scratch array. */
	public static final int[] scratchStates = new int[1];

	/**
	 * Returns the disabled color of the given theme attribute. Stateful lists give their
	 * disabled-state color; otherwise the base color is faded with the theme's disabled alpha.
	 */

	public static int getDisabledColor(Context context, int resId) {
		final ColorStateList csl = resolveColorStateList(context, resId);
		
		// A null or single-color list falls to the alpha path below.
		if (csl != null && csl.isStateful()) {
			// If the color list is stateful, just return the default color for the disabled state.
			return csl.getColorForState(STATE_DISABLED, csl.getDefaultColor());
		} else {
			// Otherwise, fake a disabled state color by using the current disabled alpha.
			TypedValue value = tlsValue.get();
			if (value == null) {
				value = new TypedValue();
				tlsValue.set(value);
			}

			context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, value, true);

			float disabledAlpha = value.getFloat();
			int baseColor = resolveColor(context, resId);
			int alphaBaseColor = Color.alpha(baseColor);

			// Example: base alpha 255 with disabledAlpha 0.5 gives Math.round(127.5) = 128.
			return androidx.core.graphics.ColorUtils.setAlphaComponent(baseColor, Math.round(alphaBaseColor * disabledAlpha));
		}
	}
	
	/**
	 * Resolve a Color from the given theme attribute. Uses {@link TypedArray#getColor(int, int)}.
	 *
	 * @param context The context whose theme to resolve the attribute using.
	 * @param colorAttribute The attribute to retrieve the color from, e.g., android.R.attr.colorAccent.
	 */
	
	public static int resolveColor(Context context, int colorAttribute) {
		// Shares scratchStates with resolveColorStateList, so calls must not overlap across
		// threads.
		scratchStates[0] = colorAttribute;
		TypedArray a = context.obtainStyledAttributes(null, scratchStates);

		try {
			// Gives 0 when the theme does not define the attribute.
			return a.getColor(0, 0);
		} finally {
			// Recycled in finally so the TypedArray is released even if getColor throws.
			a.recycle();
		}
	}

	/**
	 * Resolve a ColorStateList from the given theme attribute. This method differs from
	 * {@link #resolveColor(Context, int)} because it returns the matched ColorStateList itself
	 * rather than resolving the integer value using {@link TypedArray#getColor(int, int)}.
	 */
	public static ColorStateList resolveColorStateList(Context context, int colorAttribute
			) {
		scratchStates[0] = colorAttribute;
		TypedArray a = context.obtainStyledAttributes(null, scratchStates);

		try {
			if (a.hasValue(0)) {
				// A nonzero id means the attribute references a resource; inline color values give
				// 0 and fall through.
				final int id = a.getResourceId(0, 0);
				if (id != 0) {
					final ColorStateList csl = androidx.appcompat.content.res.AppCompatResources.getColorStateList(context, id);
					if (csl != null) {
						return csl;
					}
				}
			}
			// Can return null when the attribute is undefined; getDisabledColor allows for that.
			return a.getColorStateList(0);
		} finally {
			a.recycle();
		}
	}

}
