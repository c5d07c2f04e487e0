/*
 * Closes the dialog; validateAndSend uses it when a required signature is still missing.
 */
package es.syvovio.bhtdroid.pedidos;

import android.content.DialogInterface;

public final class DismissFirmaListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
