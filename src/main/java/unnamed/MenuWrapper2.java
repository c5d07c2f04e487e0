/*
 * Wraps menu items and submenus of the app's own types in wrapper objects. Each wrapper is cached
 * in a lazily created map keyed by the wrapped object, so repeated calls for the same object
 * return the same wrapper. Items or submenus of any other type are returned unchanged.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

public abstract class MenuWrapper2<T> extends ViewGroupOverlayWrapper{
    public IndexedArrayMap menuItemMap;
    public IndexedArrayMap subMenuMap;
    public final Context context;

    public MenuWrapper2(Context context, T t) {
        super(t);
        this.context = context;
    }

    // Reuses the wrapper already created for the same item.
    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof AppMenuItem) {
            AppMenuItem appMenuItem = (AppMenuItem) menuItem;
            if (this.menuItemMap == null) {
                this.menuItemMap = new IndexedArrayMap<>();
            }

            // The lookup result overwrites the parameter: a hit returns the stored wrapper, and a
            // miss builds a wrapper and stores it under the original item.
            if ((menuItem = (MenuItem) this.menuItemMap.get(menuItem)) == null) {
                menuItem = new ActionProviderWrapper(this.context, appMenuItem);
                this.menuItemMap.put(appMenuItem, menuItem);
            }
        }

        return menuItem;
    }

    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        // Same caching as for items, but in a separate map.
        if (subMenu instanceof ExtendedSubMenu) {
            final ExtendedSubMenu extendedSubMenu = (ExtendedSubMenu) subMenu;

            if (this.subMenuMap == null) {
                this.subMenuMap = new IndexedArrayMap<>();
            }

            SubMenu subMenuWrapper = (SubMenu) this.subMenuMap.get(extendedSubMenu);
            if (subMenuWrapper == null) {
                subMenuWrapper = new SubMenuWrapper(this.context, extendedSubMenu);
                this.subMenuMap.put(extendedSubMenu, subMenuWrapper);
            }

            return subMenuWrapper;
        } else {
            return subMenu;
        }
    }
}
