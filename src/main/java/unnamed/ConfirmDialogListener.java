/*
 * Dialog button listener that calls notifyConfirm on the wrapped CaracteristicasDialog and then
 * dismisses the clicked dialog, whatever button index arrives.
 */
package unnamed;

import android.content.DialogInterface;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    public final CaracteristicasDialog dialog;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.dialog.notifyConfirm();
        dialogInterface.dismiss();
    }

    public ConfirmDialogListener(CaracteristicasDialog dialog) {
        this.dialog = dialog;
    }
}
