/*
 * A click sends code 3 with value 0 to the confirmation dialog and does not dismiss it.
 */
package unnamed;

import android.view.View;

public final class ShowOptionClickListener implements View.OnClickListener {
    public final ConfirmDialog2 dialog;
    
    public ShowOptionClickListener(final ConfirmDialog2 dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onClick(final View view) {
        this.dialog.sendCodeValue(3, 0);
    }
}
