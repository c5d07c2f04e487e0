/*
 * Closes the ConfirmDialog2 it was given when its view is clicked, with no other action.
 */
package unnamed;

import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public DialogDismissListener(ConfirmDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }

    public final ConfirmDialog2 dialog;
}
