package unnamed;

import android.view.View;

/**
 * Botón Cerrar del aviso de licencia caducada: cierra el aviso y pulsa el selector de bases de
 * datos, para pasar a otra empresa con licencia válida.
 */
public final class ExpiredLicenseCloseClickListener extends ExpiredLicenseActualizarClickListener {

    public ExpiredLicenseCloseClickListener(ConfirmDialog dialog, View selector) {
        super(dialog, selector);
    }
}
