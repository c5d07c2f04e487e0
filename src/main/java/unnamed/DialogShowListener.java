/*
 * Runs once the characteristic editor dialog is shown. It attaches save, cancel and clear handlers
 * to the positive, negative and neutral buttons, plus a dismiss listener that resets the
 * open-dialog flag.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final CaracteristicaTouchListener host;
    public final AlertDialog dialog;
    public final View view;

    public DialogShowListener(CaracteristicaTouchListener caracteristicaTouchListener, AlertDialog alertDialog, View view, EditText editText) {
        this.host = caracteristicaTouchListener;
        this.dialog = alertDialog;
        this.view = view;
        this.text = editText;
    }

    public final EditText text;

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // The buttons exist only after show. Listeners set on them directly replace the builder's
        // null handlers, which would otherwise dismiss the dialog on any press. The ids -1, -2 and
        // -3 are the positive, negative and neutral buttons.
        this.dialog.getButton(-1).setOnClickListener(new CaracteristicaSaveClickListener(this));
        this.dialog.getButton(-2).setOnClickListener(new CaracteristicaCancelClickListener(this));
        this.dialog.getButton(-3).setOnClickListener(new CaracteristicaClearClickListener(this));
        this.dialog.setOnDismissListener(new ResetFlagDismissListener());
    }
}
