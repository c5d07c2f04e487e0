package unnamed;

import android.view.View;

/**
 * Botón Cerrar del aviso de licencia caducada: cierra el aviso y abre el selector de bases de
 * datos, para pasar a otra empresa con licencia válida.
 */
public final class ExpiredLicenseCloseClickListener implements View.OnClickListener {
    public final ConfirmDialog dialog;
    public final View selector;

    public ExpiredLicenseCloseClickListener(ConfirmDialog dialog, View selector) {
        this.dialog = dialog;
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        selector.performClick();
    }
}
