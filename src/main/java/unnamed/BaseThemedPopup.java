/*
 * Base for themed popups: stores the starting theme in both initialTheme and theme, and fetches a
 * LayoutInflater from the context for subclasses to build views.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;

public abstract class BaseThemedPopup extends PopupBase {
    public LayoutInflater inflater;
    public int initialTheme, theme;

    @Deprecated
    public BaseThemedPopup(Context context, int initialTheme) {
        super(context);
        this.initialTheme = this.theme = initialTheme;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
