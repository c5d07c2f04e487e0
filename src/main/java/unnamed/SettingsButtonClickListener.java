package unnamed;

import android.view.View;

/**
 * Botón Ajustes del aviso de permiso de localización: envía el resultado (el receptor abre los
 * ajustes de la aplicación) y cierra el aviso.
 */
public final class SettingsButtonClickListener implements View.OnClickListener {
    public final ConfirmDialog2 dialog;

    public SettingsButtonClickListener(ConfirmDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.sendCodeValue(0, 0);
        dialog.dismiss();
    }
}
