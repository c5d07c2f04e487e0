package unnamed;

import android.view.View;

/**
 * Guarda si se oculta el total del pedido.
 */
public final class OcultarTotalClickListener implements View.OnClickListener {
    public final BaseBodegonFragment page;

    public OcultarTotalClickListener(BaseBodegonFragment page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        AppSettings.setConfiguracion(null, AppSettings.OCULTAR_TOTAL, String.valueOf(page.presenter.firstCheckBox.isChecked()));
    }
}
