/*
 * Click handler that calls the dialog's sendCodeValues with three zeros and then dismisses it.
 */
package unnamed;

import android.view.View;

public final class DialogDismissListener2 implements View.OnClickListener
{
    public final NumericEntryDialog dialog;

    public DialogDismissListener2(final NumericEntryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        this.dialog.sendCodeValues(0, 0, 0);
        this.dialog.dismiss();
    }
}
