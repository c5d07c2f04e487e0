package unnamed;

import android.view.View;

/**
 * Botón Actualizar del aviso de licencia caducada: cierra el aviso y pulsa la baldosa Actualizar,
 * que abre la actualización, donde se comprueba la licencia con el servidor.
 */
public class ExpiredLicenseActualizarClickListener implements View.OnClickListener {
    public final ConfirmDialog dialog;
    public final View actualizar;

    public ExpiredLicenseActualizarClickListener(ConfirmDialog dialog, View actualizar) {
        this.dialog = dialog;
        this.actualizar = actualizar;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        actualizar.performClick();
    }
}
