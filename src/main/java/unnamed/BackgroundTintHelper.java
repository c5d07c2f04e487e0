/*
 * Keeps the tint state for a view's background and reapplies it to the current background drawable
 * after every change. Two tints are tracked: tintInfo, set through the setSupport methods, and
 * backgroundTintInfo, which comes from the drawable manager's tint list for the background
 * resource. loadFromAttributes reads the layout attributes once, and setBackgroundResource and
 * clearBackgroundState update the resource id and its tint. Each setter then goes through
 * applyBackgroundTint, which picks the TintInfo to apply.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public final class BackgroundTintHelper {
   public final View view;
   /**
    * Maps a drawable resource id to its tint list, if it has one; used both when loading
    * attributes and when the resource changes.
    */
   public final DrawableTintHelper drawableManager;
   /**
    * Set only through setSupportBackgroundTintList or setSupportBackgroundTintMode; once it exists
    * it is never reset to null, and applyBackgroundTint prefers it over backgroundTintInfo.
    */
   public TintInfo tintInfo;
   /**
    * Null whenever the current background resource has no tint list.
    */
   public TintInfo backgroundTintInfo;
   /**
    * Scratch object reused by applyBackgroundTint so that it does not allocate on each call.
    */
   public TintInfo tmpInfo;
   /**
    * -1 means no background resource is known, either at the start or after clearBackgroundState.
    */
   public int backgroundResId = -1;

   public BackgroundTintHelper(View view) {
      this.view = view;
      this.drawableManager = DrawableTintHelper.create();
   }

   public final ColorStateList getSupportBackgroundTintList() {
      // Null until a support tint has been set; after only a mode has been set, the list inside is
      // still null.
      return this.tintInfo != null?this.tintInfo.tintList:null;
   }

   public final PorterDuff.Mode getSupportBackgroundTintMode() {
      return this.tintInfo != null?this.tintInfo.tintMode:null;
   }

   public final void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
      // The reader holds attribute data that must be recycled, so all the reads happen inside the
      // try and recycle runs in finally, even if a read throws.
      AttributeReader reader = AttributeReader.obtainFromSet(this.view.getContext(), attrs, AttrIds.ViewBackgroundHelper, defStyleAttr);

      try {
         int index = AttrIds.ViewBackgroundHelper_android_background;
         ColorStateList tintList;
         if(reader.hasValue(index)) {
            // Stores -1 when the attribute is present but is not a resource reference; the manager
            // is then asked for the tint list of that id.
            this.backgroundResId = reader.getResourceId(index, -1);
            tintList = this.drawableManager.getTintList(this.view.getContext(), this.backgroundResId);
            if(tintList != null) {
               this.setBackgroundTintList(tintList);
            }
         }

         index = AttrIds.ViewBackgroundHelper_backgroundTint;
         if(reader.hasValue(index)) {
            tintList = reader.getColorStateList(index);
            // The backgroundTint attribute goes onto the view through ViewCompat rather than into
            // tintInfo, so applyBackgroundTint later reads it back from the view.
            ViewCompat.setBackgroundTintList(this.view, tintList);
         }

         index = AttrIds.ViewBackgroundHelper_backgroundTintMode;
         if(reader.hasValue(index)) {
            // A missing integer reads as -1, and null is passed to parseTintMode as the fallback
            // mode.
            PorterDuff.Mode tintMode = DrawableCompat2.parseTintMode(reader.getInt(index, -1), null);
            ViewCompat.setBackgroundTintMode(this.view, tintMode);
         }
      } finally {
         reader.recycle();
      }

   }

   /**
    * Only the resource side is reset; a tint set through the setSupport methods stays in tintInfo
    * and is still applied.
    */
   public final void clearBackgroundState() {
      this.backgroundResId = -1;
      this.setBackgroundTintList(null);
      this.applyBackgroundTint();
   }

   public final void setBackgroundResource(int resId) {
      this.backgroundResId = resId;
      // A null tint list, from a resource without one, drops backgroundTintInfo through
      // setBackgroundTintList.
      ColorStateList tintList = this.drawableManager != null?this.drawableManager.getTintList(this.view.getContext(), resId):null;
      this.setBackgroundTintList(tintList);
      this.applyBackgroundTint();
   }

   /**
    * A non-null list replaces only the list in backgroundTintInfo and keeps any mode already in
    * it; null discards the whole object, so no resource tint is applied.
    */
   public final void setBackgroundTintList(ColorStateList tintList) {
      if(tintList != null) {
         if(this.backgroundTintInfo == null) {
            this.backgroundTintInfo = new TintInfo();
         }

         this.backgroundTintInfo.tintList = tintList;
         this.backgroundTintInfo.hasTintList = true;
      } else {
         this.backgroundTintInfo = null;
      }

      this.applyBackgroundTint();
   }

   public final void setSupportBackgroundTintList(ColorStateList tintList) {
      if(this.tintInfo == null) {
         this.tintInfo = new TintInfo();
      }

      // hasTintList becomes true even for a null list, so tintInfo stays non-null and still takes
      // priority over backgroundTintInfo.
      this.tintInfo.tintList = tintList;
      this.tintInfo.hasTintList = true;
      this.applyBackgroundTint();
   }

   public final void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
      if(this.tintInfo == null) {
         this.tintInfo = new TintInfo();
      }

      this.tintInfo.tintMode = tintMode;
      this.tintInfo.hasTintMode = true;
      this.applyBackgroundTint();
   }

   /**
    * Does nothing while the view has no background. Example: on API 23 with a resource tint and a
    * view tint from the backgroundTint attribute, the view tint is applied; on API 19, tintInfo is
    * used, or else backgroundTintInfo.
    */
   public final void applyBackgroundTint() {
      Drawable background = this.view.getBackground();
      if(background != null) {
         int sdkInt = android.os.Build.VERSION.SDK_INT;
         // On API 21, or above it when a resource tint is set, the tint set on the view itself wins if present.
         boolean useViewTint = false;
         if(sdkInt > 21?this.backgroundTintInfo != null:sdkInt == 21) {
            useViewTint = true;
         }

         if(useViewTint) {
            if(this.tmpInfo == null) {
               this.tmpInfo = new TintInfo();
            }

            TintInfo info = this.tmpInfo;
            // The scratch info is cleared on each call so that values from an earlier call cannot
            // be applied again.
            info.tintList = null;
            info.hasTintList = false;
            info.tintMode = null;
            info.hasTintMode = false;
            ColorStateList tintList = ViewCompat.getBackgroundTintList(this.view);
            if(tintList != null) {
               info.hasTintList = true;
               info.tintList = tintList;
            }

            PorterDuff.Mode tintMode = ViewCompat.getBackgroundTintMode(this.view);
            if(tintMode != null) {
               info.hasTintMode = true;
               info.tintMode = tintMode;
            }

            // Only when the view supplies neither a list nor a mode does control fall through to
            // the helper's own tints.
            if(info.hasTintList || info.hasTintMode) {
               DrawableTintHelper.applyTint(background, info, this.view.getDrawableState());
               return;
            }
         }

         if(this.tintInfo != null) {
            // The drawable state is passed so that a state-dependent tint list resolves to the
            // colour for the view's current state.
            DrawableTintHelper.applyTint(background, this.tintInfo, this.view.getDrawableState());
         } else if(this.backgroundTintInfo != null) {
            DrawableTintHelper.applyTint(background, this.backgroundTintInfo, this.view.getDrawableState());
         }

      }
   }
}
