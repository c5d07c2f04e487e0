/*
 * Closes the dialog; checkBeforeSend attaches it to the warning shown when no network is
 * available.
 */
package es.syvovio.bhtdroid.pedidos;

import android.content.DialogInterface;

public final class DismissConnectionListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
