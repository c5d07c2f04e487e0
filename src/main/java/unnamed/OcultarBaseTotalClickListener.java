package unnamed;

import android.view.View;

/**
 * Guarda si se oculta la base total.
 */
public final class OcultarBaseTotalClickListener implements View.OnClickListener {
    public final BaseBodegonFragment page;

    public OcultarBaseTotalClickListener(BaseBodegonFragment page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        AppSettings.setConfiguracion(null, AppSettings.OCULTAR_BASE_TOTAL, String.valueOf(page.presenter.thirdCheckBox.isChecked()));
    }
}
