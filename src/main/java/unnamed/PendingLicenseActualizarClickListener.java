package unnamed;

import android.view.View;

/**
 * Botón Aceptar del aviso de licencia sin confirmar: cierra el aviso y pulsa la baldosa Actualizar,
 * ya que la licencia se confirma al actualizar.
 */
public final class PendingLicenseActualizarClickListener implements View.OnClickListener {
    public final ConfirmDialog dialog;
    public final View actualizar;

    public PendingLicenseActualizarClickListener(ConfirmDialog dialog, View actualizar) {
        this.dialog = dialog;
        this.actualizar = actualizar;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        actualizar.performClick();
    }
}
