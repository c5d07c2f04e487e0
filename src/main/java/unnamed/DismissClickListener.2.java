package unnamed;

import android.view.View;

/**
 * Closes the date dialog with no other effect.
 */
public final class DismissClickListener implements View.OnClickListener {
	public final DateDialog dialog;

	public DismissClickListener(DateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
