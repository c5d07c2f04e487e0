package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.caracteristicas.CaracteristicasFragment;

public final class ShowDialogClickListener implements View.OnClickListener {
    public final CaracteristicasFragment host;

    public ShowDialogClickListener(CaracteristicasFragment host) {
        this.host = host;
    }

    @Override public final void onClick(View view) {
        // Each fragment must pass seleccionarSiVacio before the dialog opens, and the first
        // failure ends the click. Every entry must be a primary page or the cast throws.
        for (Fragment fragment : this.host.activity.primaryPages) {
            if (!((unnamed.CaracteristicasFragment) fragment).seleccionarSiVacio()) {
                return;
            }
        }
        CaracteristicasDialog dialog = new CaracteristicasDialog(this.host.activity);
        dialog.createCaracteristicaDialog(0, 0, this.host.self);
        dialog.show();
    }
}
