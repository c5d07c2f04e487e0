/*
 * Closes a NumericEntryDialog after sending it code 0 with value 0 through sendCodeValue.
 */
package unnamed;

import android.view.View;

public final class DialogCloseListener implements View.OnClickListener
{
    @Override
	public final void onClick(final View v)

    {
        dialog.sendCodeValue(0, 0);
        dialog.dismiss();
    }

    public final NumericEntryDialog dialog;

    public DialogCloseListener(NumericEntryDialog dialog)
    {
        this.dialog = dialog;
    }
}
