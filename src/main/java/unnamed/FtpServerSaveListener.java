/*
 * Saves the typed FTP server text to the servidor_ftp catalogue setting, shows the same text in
 * the display label, and then closes the settings dialog.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class FtpServerSaveListener implements View.OnClickListener {

    public final SettingsDialog dialog;
    public final EditText input;
    public final TextView display;

    @Override
    public final void onClick(View view) {
        AppSettings.setCatalogoValor(null, "servidor_ftp", this.input.getText().toString());
        this.display.setText(this.input.getText().toString());
        // Dismissal comes last, after the value has been stored and displayed.
        this.dialog.dismiss();
    }

    public FtpServerSaveListener(SettingsDialog dialog, EditText input, TextView display) {
        this.dialog = dialog;
        this.input = input;
        this.display = display;
    }
}
