package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Cancel of the new-connection form: hides the keyboard that ShowSearchListener opened and closes
 * the dialog.
 */
public final class HideKeyboardClickListener implements View.OnClickListener {
    public final InfoSelectDialog dialog;
    public final InputMethodManager imm;

    public HideKeyboardClickListener(InfoSelectDialog dialog, InputMethodManager imm) {
        this.dialog = dialog;
        this.imm = imm;
    }

    @Override
    public final void onClick(View view) {
        if (this.imm != null && this.dialog.form != null && this.dialog.form.input != null) {
            this.imm.hideSoftInputFromWindow(this.dialog.form.input.getWindowToken(), 0);
        }
        this.dialog.dismiss();
    }
}
