/*
 * Click handler that first calls the dialog's reset and then dismisses it.
 */
package unnamed;

import android.view.View;

public final class ResetClickListener implements View.OnClickListener {
	public final ConfirmDialog2 dialog;

	public ResetClickListener(ConfirmDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.reset();
		dialog.dismiss();
	}
}
