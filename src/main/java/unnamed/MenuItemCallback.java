/*
 * Receives the menu builder and item when an item opens or closes.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuItemCallback
{
	void onItemClosed(androidx.appcompat.view.menu.MenuBuilder menu, MenuItem item);
	void onItemOpened(androidx.appcompat.view.menu.MenuBuilder menu, MenuItem item);
}
