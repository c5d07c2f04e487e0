/*
 * Each click stores the presenter's fourth checkbox state as the hide-totals setting.
 */
package unnamed;

import android.view.View;

/**
 * Guarda si se ocultan los totales hasta pedirlos.
 */
public final class OcultarVerTotalesClickListener implements View.OnClickListener {
    public final BaseBodegonFragment page;

    public OcultarVerTotalesClickListener(BaseBodegonFragment page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        // The flag is saved as the text produced by String.valueOf, true or false.
        AppSettings.setConfiguracion(null, AppSettings.OCULTAR_VER_TOTALES, String.valueOf(page.presenter.fourthCheckBox.isChecked()));
    }
}
