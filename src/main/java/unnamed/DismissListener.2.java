package unnamed;

import android.content.DialogInterface;

import es.syvovio.bhtdroid.caracteristicas.CaracteristicasActivity;

public final class DismissListener implements DialogInterface.OnDismissListener
{
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        // Clearing the flag lets the next touch open a new dialog.
        CaracteristicasActivity.isVisible = false;
    }
}
