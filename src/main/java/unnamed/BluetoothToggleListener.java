/*
 * Toggles the Bluetooth reader from the click. The bluetooth view's selected state mirrors the
 * stored "lectorBluetoothActivado" value, and each branch changes both together.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import es.syvovio.bhtdroid.lectorBluetooth.InstruccionesBluetoothMain;

/**
 * Switches the Bluetooth reader. Switching it on opens the pairing steps; switching it off also
 * clears the two-codes option, which needs a reader.
 */
public final class BluetoothToggleListener implements View.OnClickListener {
    public final BluetoothSettingsFragment fragment;
    public final View bluetooth;
    public final View dosCodigos;

    public BluetoothToggleListener(BluetoothSettingsFragment fragment, View bluetooth, View dosCodigos) {
        this.fragment = fragment;
        this.bluetooth = bluetooth;
        this.dosCodigos = dosCodigos;
    }

    @Override
    public final void onClick(View v) {
        if (this.bluetooth.isSelected()) {
            // Turning off stops the fragment's running reader connection before the setting is
            // cleared.
            this.fragment.taskRunner.stopConnection();
            this.bluetooth.setSelected(false);
            AppSettings.setCatalogoValor(null, "lectorBluetoothActivado", "false");
            // Only a selected two-codes view is touched, so an unselected one leaves
            // "sumarUnidadesEnPrimeraLectura" as stored.
            if (this.dosCodigos.isSelected()) {
                this.dosCodigos.setSelected(false);
                AppSettings.setCatalogoValor(null, "sumarUnidadesEnPrimeraLectura", "false");
            }
        } else {
            this.bluetooth.setSelected(true);
            AppSettings.setCatalogoValor(null, "lectorBluetoothActivado", "true");
            // The setting is already stored as true when the pairing steps open.
            this.fragment.startActivity(new Intent(this.fragment.context, InstruccionesBluetoothMain.class));
        }
    }
}
