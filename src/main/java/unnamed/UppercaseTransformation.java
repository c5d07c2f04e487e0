/*
 * Displays a view's text uppercased with the locale read from resources at construction, leaving
 * the stored text unchanged; null text stays null, and focus changes do nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public final class UppercaseTransformation implements TransformationMethod {

    public Locale locale;

    public UppercaseTransformation(Context context) {
        locale = context.getResources().getConfiguration().locale;
    }

    public CharSequence getTransformation(CharSequence source, View view) {
        return source != null ? source.toString().toUpperCase(locale) : null;
    }

    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

    }
}
