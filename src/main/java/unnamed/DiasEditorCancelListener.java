package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Closes the value editor of dialog 5 without saving. The fields lose their tags, as they do when
 * a value is saved, so the next opening does not find the old field.
 */
public final class DiasEditorCancelListener implements View.OnClickListener {
    public final SettingsDialog dialog;
    public final TextView[] fields;

    public DiasEditorCancelListener(SettingsDialog dialog, TextView puntoVerdeView, TextView novedadDiasView,
                                    TextView stockWarningView, TextView stockLimitView, TextView priceTitleView,
                                    TextView unitsTitleView) {
        this.dialog = dialog;
        this.fields = new TextView[]{puntoVerdeView, novedadDiasView, stockWarningView, stockLimitView,
                priceTitleView, unitsTitleView};
    }

    @Override
    public final void onClick(View view) {
        for (TextView field : this.fields) {
            if (field != null) {
                field.setTag(null);
            }
        }
        this.dialog.dismiss();
    }
}
