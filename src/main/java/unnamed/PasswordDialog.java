/*
 * Builds a masked password prompt on NumericEntryDialog's title, container and buttons, and wires
 * cancel and confirm listeners that receive the shared preferences. When more than five attempts
 * are recorded, it shows a locked message with the license key, hides cancel, and accepts an
 * unlock code built from fixed text, the FTP id and the license number.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

public final class PasswordDialog extends NumericEntryDialog
{
    public static final int ESTADO_BLOQUEO_SUPERADO_MAX_INTENTOS = 0;
    public static final int ESTADO_BLOQUEO_SUPERADO_MAX_INTENTOS_DESBLOQUEADO = 1;
    public static final int ESTADO_BLOQUEO_BLOQUEADO = 2;
    public static final int ESTADO_BLOQUEO_DESBLOQUEADO = 3;

    public PasswordDialog(final Context context) {
        super(context);
    }

    public final Dialog createDialog(final AppPreferences appPreferences) {
        final View inflate = this.inflater.inflate(2131492978, this.container, true);
        this.titleText.setText(2131690929);
        (this.form = new FormViews(inflate)).input.setVisibility(View.VISIBLE);
        this.form.input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.form.errorText.setVisibility(View.GONE);
        // Attempts above five, such as 6, lock the dialog; the input is compared once here, when
        // the dialog is built, not on each keystroke.
        if (appPreferences.attempts > 5) {
            this.form.errorText.setVisibility(View.VISIBLE);
            this.form.errorText.setText((CharSequence)(this.context.getString(2131690927) + AppSettings.getLicenseKey()));
            this.cancelButton.setVisibility(View.GONE);
            this.form.input.setVisibility(View.VISIBLE);
            if (this.form.input.getText().toString().equals("zt" + AppSettings.getIdFtp() + "17r" + AppSettings.getLicenciaNumero().toString())) {
                appPreferences.blocked = false;
                appPreferences.attempts = 0;
                // A match clears the lock, resets the counter to 0, saves, closes the dialog and
                // sends code 1.
                appPreferences.savePreferences();
                this.dismiss();
                this.sendCode(1);
            }
        }
        this.cancelButton.setOnClickListener((View.OnClickListener)new DismissClickListener(this));
        this.confirmButton.setOnClickListener((View.OnClickListener)new AttemptClickListener(this, appPreferences));
        return (Dialog)this;
    }
}
