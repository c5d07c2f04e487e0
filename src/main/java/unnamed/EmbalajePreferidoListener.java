/*
 * Takes a click on one option of the packaging dialog, looks up its packaging, checks that the
 * setting may be edited, stores the choice, updates the settings page text and closes the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Embalaje;

import java.util.Map;

/**
 * Preferred packaging (dialog 10): the clicked option's row gives the packaging, which is stored
 * under "embalaje" and shown on the settings page.
 */
public final class EmbalajePreferidoListener implements View.OnClickListener {
    public final SettingsDialog dialog;
    public final Map<RelativeLayout, Embalaje> embalajes;
    public final View rootView;
    public final View dialogView;

    public EmbalajePreferidoListener(SettingsDialog dialog, Map<RelativeLayout, Embalaje> embalajes,
                                     View rootView, View dialogView) {
        this.dialog = dialog;
        this.embalajes = embalajes;
        this.rootView = rootView;
        this.dialogView = dialogView;
    }

    @Override
    public final void onClick(View v) {
        // The map is keyed by the option's row layout, so the clicked view's parent is the key; a
        // view whose parent is not in the map does nothing.
        Embalaje embalaje = this.embalajes.get(v.getParent());
        if (embalaje == null) {
            return;
        }
        if (!AppSettings.isTipoEditable("embalaje", null)) {
            ConfirmDialog2.showMessage(this.dialog.context);
            return;
        }
        AppSettings.setCatalogoValor(null, "embalaje", embalaje.name());
        TextView texto = (TextView) this.rootView.findViewById(R.id.textEmbalaje);
        // The text view may be absent from rootView, and then only the stored value changes;
        // DEFECTO shows a localized label, other values their toString.
        if (texto != null) {
            texto.setText(embalaje == Embalaje.DEFECTO
                    ? this.dialog.context.getString(R.string.embalaje_defecto) : embalaje.toString());
        }
        this.dialog.dismiss();
    }
}
