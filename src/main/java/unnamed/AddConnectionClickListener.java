/*
 * Adds a new connection entry named by the dialog's text input, or rejects it. The click hides the
 * soft keyboard and ignores empty input. A name already registered shows the error text and leaves
 * the dialog open. Otherwise an Info row is stored in the config database, and its name becomes
 * the current database in the preferences, which are then saved. The other database helper is
 * closed, and a settings dialog opens; dismissing it sends code 0 to the originating dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Info;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OpenHelperConfig;

import java.sql.SQLException;

public final class AddConnectionClickListener implements View.OnClickListener {
    public final View view;
    public final InputMethodManager imm;
    public final InfoSelectDialog dialog;
    
    public AddConnectionClickListener(final InfoSelectDialog dialog, final InputMethodManager imm, final View view) {
        this.dialog = dialog;
        this.imm = imm;
        this.view = view;
    }
    @Override
    public final void onClick(final View view) {
        if (this.imm != null) {
            this.imm.hideSoftInputFromWindow(this.dialog.form.input.getWindowToken(), 0);
        }
        // Null and empty text both end the click here, after the keyboard is hidden.
        if (this.dialog.form.input.getText() != null && this.dialog.form.input.getText().length() > 0) {
            // The input is turned into a String before the duplicate check, and the same String
            // becomes the new entry's name.
            if (Info.isSetConexiones(TextUtil.builderOf("").append((Object)this.dialog.form.input.getText()).toString())) {
                this.dialog.form.errorText.setVisibility(View.VISIBLE);
                this.dialog.form.errorText.setText(2131689950);
            }
            else {
                final Info info = new Info(TextUtil.builderOf("").append((Object)this.dialog.form.input.getText()).toString(), true, false);
                final AppPreferences preferences = AppPreferences.getOrCreateInstance(NTVTablet.getAppContext());
                try {
                    OpenHelperConfig.getHelper(NTVTablet.getAppContext()).getDao(Info.class).create(info);
                    // Preferences are loaded, the current name is set, and then they are saved, in
                    // that order.
                    preferences.loadSecondaryPreferences();
                    preferences.dbActual = info.getNombre();
                    preferences.savePreferences();
                }
                catch (SQLException ex) {
                    // A failed insert prints the stack trace and returns before the helper is
                    // closed or any settings dialog opens.
                    ex.printStackTrace();
                    return;
                }
                OpenHelperBHT.getHelper(NTVTablet.getAppContext()).close();
                final SettingsDialog settingsDialog = new SettingsDialog(this.dialog.context, preferences);
                settingsDialog.showTabs();
                settingsDialog.show();
                // The dismiss listener is attached after show(), so it applies to the first
                // dismissal of this dialog.
                settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(final DialogInterface dialogInterface) {
                        AddConnectionClickListener.this.dialog.sendCodeValue(0, 0);
                    }
                });
            }
        }
    }
}
