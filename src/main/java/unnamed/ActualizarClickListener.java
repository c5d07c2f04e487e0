/*
 * Handles a click on the update screen's main button: it disables the button, turns off
 * keep-screen-on, cancels the update and any active receptor, then enables the button again.
 */
package unnamed;

import android.view.View;

import es.syvovio.bhtdroid.actualizar.ActualizarActivity;
import es.syvovio.bhtdroid.trx.Receptor;

import java.util.Objects;

public final class ActualizarClickListener implements View.OnClickListener {
    public ActualizarClickListener(ActualizarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.mainButton.setEnabled(false);
        this.activity.mainButton.setClickable(false);
        // Throws NullPointerException when the activity's list adapter is null, which stops the
        // handler before any cancellation runs.
        Objects.requireNonNull(this.activity.listAdapter);
        this.activity.rootView.setKeepScreenOn(false);
        this.activity.cancelUpdate();

        Receptor receptor = this.activity.receptor;
        if (receptor != null) {
            receptor.cancel();
        }
        this.activity.mainButton.setEnabled(true);
        this.activity.mainButton.setClickable(true);
    }

    public final ActualizarActivity activity;
}
