package unnamed;

import android.view.View;

import es.syvovio.bhtdroid.actualizar.ActualizarActivity;

/**
 * Configuration button of the update screen: opens the settings tabs (licence and connection).
 */
public final class ConfigClickListener implements View.OnClickListener {
    public final ActualizarActivity activity;

    public ConfigClickListener(ActualizarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SettingsDialog dialog = new SettingsDialog(this.activity, this.activity.configuration);
        dialog.showTabs();
        dialog.show();
    }
}
