/*
 * Closes the dialog; classifyPedidos uses it for the no-connection warning when not sending
 * instantly.
 */
package es.syvovio.bhtdroid.pedidos;

import android.content.DialogInterface;

public final class DismissValidationListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
