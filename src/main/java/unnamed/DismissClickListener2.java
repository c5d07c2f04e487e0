/*
 * Click handler that sends code 0 with value 0 to its confirm dialog, whichever view was clicked.
 */
package unnamed;

import android.view.View;

public final class DismissClickListener2 implements View.OnClickListener
{
	public final ConfirmDialog2 dialog;

	public DismissClickListener2(ConfirmDialog2 confirmDialog)
	{
		dialog = confirmDialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.sendCodeValue(0, 0);
	}
}
