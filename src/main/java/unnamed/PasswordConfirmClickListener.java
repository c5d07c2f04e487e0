/*
 * Saves the typed FTP password into the catalog settings, then dismisses the settings dialog.
 * Before that, it shows six asterisks if the stored password read back is non-empty, or six spaces
 * if it is empty.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class PasswordConfirmClickListener implements View.OnClickListener {
    public final SettingsDialog dialog;
    public final EditText passwordInput;
    public final TextView maskView;

    public PasswordConfirmClickListener(SettingsDialog dialog, EditText editText, TextView textView) {
        this.dialog = dialog;
        passwordInput = editText;
        maskView = textView;
    }

    @Override
    public final void onClick(View v) {
        AppSettings.setCatalogoValor(null, "contraseña_ftp", passwordInput.getText().toString());
        if (AppSettings.getContrasenaFtp().length() > 0) {
            maskView.setText("******");
        } else {
            maskView.setText("      ");
        }
        dialog.dismiss();
    }
}
