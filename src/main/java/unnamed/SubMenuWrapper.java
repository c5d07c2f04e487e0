/*
 * Adapts an ExtendedSubMenu to Android's SubMenu interface. Each SubMenu call is forwarded to the
 * inherited menu, cast to ExtendedSubMenu, and builder-style setters return this wrapper so
 * chained calls stay on it.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public final class SubMenuWrapper extends MenuWrapper implements SubMenu {

   @Override
   public final MenuItem getItem() {
      // The submenu's own item is passed through wrapItem instead of being returned raw.
      return wrapItem(((ExtendedSubMenu)menu).getItem());
   }

   @Override
   public final void clearHeader() {
      ((ExtendedSubMenu)menu).clearHeader();
   }

   @Override
   public final SubMenu setHeaderIcon(Drawable icon) {
      ((ExtendedSubMenu)menu).setHeaderIcon(icon);
      // Returns the wrapper, not the inner menu, so chained calls keep going through this adapter.
      return this;
   }

   @Override
   public final SubMenu setHeaderIcon(int iconRes) {
      ((ExtendedSubMenu)menu).setHeaderIcon(iconRes);
      return this;
   }

   @Override
   public final SubMenu setHeaderTitle(CharSequence title) {
      ((ExtendedSubMenu)menu).setHeaderTitle(title);
      return this;
   }

   @Override
   public final SubMenu setHeaderTitle(int titleRes) {
      ((ExtendedSubMenu)menu).setHeaderTitle(titleRes);
      return this;
   }

   @Override
   public final SubMenu setHeaderView(View view) {
      ((ExtendedSubMenu)menu).setHeaderView(view);
      return this;
   }

   @Override
   public final SubMenu setIcon(Drawable icon) {
      ((ExtendedSubMenu)menu).setIcon(icon);
      return this;
   }

   @Override
   public final SubMenu setIcon(int iconRes) {
      ((ExtendedSubMenu)menu).setIcon(iconRes);
      return this;
   }

   /**
    * The casts in every method assume the inherited menu field holds the ExtendedSubMenu handed to
    * this constructor.
    */
   public SubMenuWrapper(Context context, ExtendedSubMenu menu) {
      super(context, menu);
   }


}
