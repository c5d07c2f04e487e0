/*
 * Closes the dialog; validateAndSend shows it when a new client still has data to fill.
 */
package es.syvovio.bhtdroid.pedidos;

import android.content.DialogInterface;

public final class DismissClienteNuevoListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
