/*
 * Reports a button click to its ConfirmDialog2 as code value 1, with a second value of 0.
 */
package unnamed;

import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final ConfirmDialog2 dialog;

    public DialogButtonListener(ConfirmDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.sendCodeValue(1, 0);
    }
}
