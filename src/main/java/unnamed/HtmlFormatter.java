/*
 * Converts an HTML string to a Spanned, choosing the framework call by API level.
 */
package unnamed;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Turns HTML text into styled text for a TextView.
 */
public final class HtmlFormatter {

    public static Spanned fromHtml(String html) {
        // From API 24 the overload with the legacy-mode flag is used, because older devices only
        // have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public static Spanned format(String html) {
        return fromHtml(html);
    }
}
