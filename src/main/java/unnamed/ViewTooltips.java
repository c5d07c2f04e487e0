/*
 * Sets or clears a view's tooltip, using the platform tooltip from API 26 and the Tooltip class
 * below that; the static fields of Tooltip track the tooltip currently shown and the one under
 * hover.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

public final class ViewTooltips {
    public static void setTooltip(View view, CharSequence tooltipText) {
        if (Build.VERSION.SDK_INT >= 26) {
            view.setTooltipText(tooltipText);
            return;
        }
        Tooltip tooltip = Tooltip.currentTooltip;
        if (tooltip != null && tooltip.anchor == view) {
            Tooltip.clearCurrent(null);
        }
        // Null or empty text also removes the long-click and hover listeners from the view.
        if (TextUtils.isEmpty(tooltipText)) {
            Tooltip tooltip2 = Tooltip.hoverTooltip;
            if (tooltip2 != null && tooltip2.anchor == view) {
                tooltip2.hide();
            }
            view.setOnLongClickListener(null);
            view.setLongClickable(false);
            view.setOnHoverListener(null);
            return;
        }
        new Tooltip(view, tooltipText);
    }
}
