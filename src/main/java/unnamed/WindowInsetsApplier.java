/*
 * Lets the activity adjust the top window inset through C before the insets are applied to the
 * view. The other three sides are kept unchanged.
 */
package unnamed;

import android.view.View;

public final class WindowInsetsApplier implements InsetsListener {
   public final androidx.appcompat.app.e activity;

   public WindowInsetsApplier(androidx.appcompat.app.e activity) {
      this.activity = activity;
   }

   @Override
   public final WindowInsetsData onApplyWindowInsets(View view, WindowInsetsData insets) {
      int top = insets.getTopInset();
      int adjustedTop = this.activity.C(top);
      WindowInsetsData result = insets;
      // A replacement object is built only when the top value changes; otherwise the original
      // insets pass through as they are.
      if(top != adjustedTop) {
         result = insets.replaceInsets(insets.getLeftInset(), adjustedTop, insets.getRightInset(), insets.getBottomInset());
      }

      return ViewInsets.applyWindowInsets(view, result);
   }
}
