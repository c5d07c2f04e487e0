/*
 * Contract for views whose background tint list and tint mode can be set and read back through
 * support methods.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface TintableBackgroundView {
   public void setSupportBackgroundTintList(ColorStateList tint);

   public ColorStateList getSupportBackgroundTintList();

   public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode);

   public PorterDuff.Mode getSupportBackgroundTintMode();
}
