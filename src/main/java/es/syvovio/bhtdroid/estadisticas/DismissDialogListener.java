/*
 * Handles a dialog button click by showing a new dialog from the held builder and dismissing it at
 * once; the clicked dialog argument is not used.
 */
package es.syvovio.bhtdroid.estadisticas;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final AlertDialog.Builder builder;

    public DismissDialogListener(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlertDialog alert = builder.show();
        alert.dismiss();
    }
}
