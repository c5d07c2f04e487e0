/*
 * Closes the dialog; validateAndSend uses it when required custom fields are still empty.
 */
package es.syvovio.bhtdroid.pedidos;

import android.content.DialogInterface;

public final class DismissPedidoListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
