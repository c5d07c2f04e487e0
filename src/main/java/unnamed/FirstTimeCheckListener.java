package unnamed;

import android.widget.CompoundButton;

import es.syvovio.bhtdroid.actualizar.ActualizarActivity;

/**
 * The "initial update" box: a checked box marks the catalogue for the forced initial update that
 * ActualizarActivity offers the next time it opens from the main screen.
 */
public final class FirstTimeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ActualizarActivity activity;

    public FirstTimeCheckListener(ActualizarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.setCatalogoValor(null, "primeraVez", String.valueOf(isChecked));
    }
}
