/*
 * Joins the support-library SupportMenu and platform SubMenu contracts into one type.
 */
package unnamed;

import androidx.core.internal.view.SupportMenu;

import android.view.SubMenu;

public interface ExtendedSubMenu extends SupportMenu, SubMenu {
}
