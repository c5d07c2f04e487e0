package unnamed;

import android.view.View;

/**
 * Botón Aceptar del aviso de licencia sin confirmar: como en el aviso de licencia caducada, cierra
 * el aviso y pulsa la baldosa Actualizar, ya que la licencia se confirma al actualizar.
 */
public final class PendingLicenseActualizarClickListener extends ExpiredLicenseActualizarClickListener {

    public PendingLicenseActualizarClickListener(ConfirmDialog dialog, View actualizar) {
        super(dialog, actualizar);
    }
}
