package unnamed;

import android.view.View;

/**
 * Guarda si se oculta la base por proveedor.
 */
public final class OcultarBaseProveedorClickListener implements View.OnClickListener {
    public final BaseBodegonFragment page;

    public OcultarBaseProveedorClickListener(BaseBodegonFragment page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        AppSettings.setConfiguracion(null, AppSettings.OCULTAR_BASE_PROVEEDOR, String.valueOf(page.presenter.secondCheckBox.isChecked()));
    }
}
