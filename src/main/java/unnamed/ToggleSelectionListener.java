package unnamed;

import android.view.View;

import es.syvovio.bhtdroid.NTVTablet;

/**
 * Two-codes reading (units added on the first read). It can be switched on only while some reader
 * is in use: the Bluetooth one, the device's own or a keyboard reader.
 */
public final class ToggleSelectionListener implements View.OnClickListener {
    public final View dosCodigos;
    public final View bluetooth;

    public ToggleSelectionListener(View dosCodigos, View bluetooth) {
        this.dosCodigos = dosCodigos;
        this.bluetooth = bluetooth;
    }

    @Override
    public final void onClick(View v) {
        if (this.dosCodigos.isSelected()) {
            this.dosCodigos.setSelected(false);
            AppSettings.setCatalogoValor(null, "sumarUnidadesEnPrimeraLectura", "false");
        } else if (this.bluetooth.isSelected() || NTVTablet.isUnitechDevice() || NTVTablet.isEaDevice()
                || AppSettings.isLectorTeclado()) {
            this.dosCodigos.setSelected(true);
            AppSettings.setCatalogoValor(null, "sumarUnidadesEnPrimeraLectura", "true");
        }
    }
}
