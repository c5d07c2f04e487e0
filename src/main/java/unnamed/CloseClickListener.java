/*
 * Click handler that runs the owner's notifyConfirm and then dismisses the owner dialog.
 */
package unnamed;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener
{
	public CloseClickListener(ConfirmDialog2 owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View view)
	{
		this.owner.notifyConfirm();
		this.owner.dismiss();
	}

	public final ConfirmDialog2 owner;

}
