/*
 * Clears the static CaracteristicasActivity.isVisible flag on dismiss, so that
 * CaracteristicaTouchListener can open the editor dialog again.
 */
package unnamed;

import android.content.DialogInterface;

import es.syvovio.bhtdroid.caracteristicas.CaracteristicasActivity;

public final class ResetFlagDismissListener implements DialogInterface.OnDismissListener {
    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        CaracteristicasActivity.isVisible = false;
    }
}
