/*
 * Adds compat image and tint handling to one ImageView. loadAttributes reads the source and tint
 * from XML attributes, and the tint setters store a tint in fallbackTint03. applySupportImageTint
 * tints the current drawable, either from the view's own tint (on API 21 only) or from that stored
 * tint. setImageResourceCompat and both tint setters end by calling applySupportImageTint.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class ImageViewHelper {
	public TintInfo fallbackTint03;
	public TintInfo imageTint04;
	public final ImageView imageView01;

	public ImageViewHelper(ImageView imageView) {
		this.imageView01 = imageView;
	}

	public final void loadAttributes(AttributeSet attrs, int defStyleAttr) {
		AttributeReader a = AttributeReader.obtainFromSet(imageView01.getContext(), attrs, AttrIds.AppCompatImageView, defStyleAttr);
		try {
			Drawable drawable = imageView01.getDrawable();
			// srcCompat is read only when the view has no drawable yet, so a drawable already set
			// wins. A resource id of -1 means the attribute is absent.
			if (drawable == null) {
				int resourceId = a.getResourceId(AttrIds.AppCompatImageView_srcCompat, -1);
				if (resourceId != -1) {
					drawable = AppCompatResources.getDrawable(imageView01.getContext(), resourceId);
					if (drawable != null) {
						imageView01.setImageDrawable(drawable);
					}
				}
			}
			if (drawable != null) {
				DrawableCompat2.fixDrawable(drawable);
			}
			if (a.hasValue(AttrIds.AppCompatImageView_tint)) {
				ImageViewCompat.setImageTintList(imageView01,a.getColorStateList(AttrIds.AppCompatImageView_tint));
			}
			if (a.hasValue(AttrIds.AppCompatImageView_tintMode)) {
				ImageViewCompat.setImageTintMode(imageView01,DrawableCompat2.parseTintMode(a.getInt(AttrIds.AppCompatImageView_tintMode, -1), null));
			}
		} finally {
			// The reader is recycled in finally so it is released even if reading throws.
			a.recycle();
		}
	}

	public final void setImageResourceCompat(int resId) {
		// Id 0 clears the image. The tint is reapplied either way.
		if (resId != 0) {
			Drawable drawable = AppCompatResources.getDrawable(imageView01.getContext(), resId);
			if (drawable != null) {
				DrawableCompat2.fixDrawable(drawable);
			}
			imageView01.setImageDrawable(drawable);
		} else {
			imageView01.setImageDrawable(null);
		}
		applySupportImageTint();
	}

	public final void setSupportImageTintList(ColorStateList list) {
		// Created on first use. List and mode share this object, so setting one keeps the other.
		if (fallbackTint03 == null) {
			fallbackTint03 = new TintInfo();
		}
		TintInfo tintInfo = fallbackTint03;
		tintInfo.tintList = list;
		tintInfo.hasTintList = true;
		applySupportImageTint();
	}

	public final void setSupportImageTintMode(PorterDuff.Mode mode) {
		if (fallbackTint03 == null) {
			fallbackTint03 = new TintInfo();
		}
		TintInfo tintInfo = fallbackTint03;
		tintInfo.tintMode = mode;
		tintInfo.hasTintMode = true;
		applySupportImageTint();
	}

	public final void applySupportImageTint() {
		Drawable drawable = imageView01.getDrawable();
		if (drawable != null) {
			DrawableCompat2.fixDrawable(drawable);
		}
		if (drawable != null) {
			boolean handled = false;
			int sdk = Build.VERSION.SDK_INT;
			// This condition is false only when sdk equals 21, so handled is true on API 21 alone.
			// On API 28, for example, the view's own tint is skipped and the fallback is used.
			if (sdk > 21 || sdk != 21) {
				handled = false;
			} else {
				handled = true;
			}
			if (handled) {
				if (imageTint04 == null) {
					imageTint04 = new TintInfo();
				}
				// imageTint04 is reused across calls, so both of its fields are reset before the
				// view's current tint list and mode are copied in.
				TintInfo tintInfo = imageTint04;
				tintInfo.tintList = null;
				tintInfo.hasTintList = false;
				tintInfo.tintMode = null;
				tintInfo.hasTintMode = false;
				ColorStateList c = ImageViewCompat.getImageTintList(imageView01);
				if (c != null) {
					tintInfo.hasTintList = true;
					tintInfo.tintList = c;
				}
				PorterDuff.Mode d = ImageViewCompat.getImageTintMode(imageView01);
				if (d != null) {
					tintInfo.hasTintMode = true;
					tintInfo.tintMode = d;
				}
				// If the view has neither a tint list nor a mode, control falls through to
				// fallbackTint03.
				if (tintInfo.hasTintList || tintInfo.hasTintMode) {
					DrawableTintHelper.tintDrawable(drawable, tintInfo, imageView01.getDrawableState());
					return;
				}
			}
			TintInfo tintInfo2 = fallbackTint03;
			if (tintInfo2 != null) {
				DrawableTintHelper.tintDrawable(drawable, tintInfo2, imageView01.getDrawableState());
			}
		}
	}
}
