/*
 * Saves the typed text as the catalog value "id_ftp" with no supplier, puts AppSettings.getIdFtp
 * into the label, and closes the settings dialog.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.Proveedor;

public final class FtpSaveClickListener implements View.OnClickListener {
    public final SettingsDialog dialog;
    public final EditText input;
    public final TextView label;

    public FtpSaveClickListener(SettingsDialog settingsDialog, EditText editText, TextView textView) {
        this.dialog = settingsDialog;
        this.input = editText;
        this.label = textView;
    }

    @Override
    public void onClick(View view) {
        AppSettings.setCatalogoValor((Proveedor)null, "id_ftp", this.input.getText().toString());
        // The label shows the value read back from AppSettings, not the raw input text.
        this.label.setText(AppSettings.getIdFtp());
        this.dialog.dismiss();
    }
}
