/*
 * Dismiss handler for both dialog buttons and plain view clicks.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

public final class DismissClickListener implements DialogInterface.OnClickListener, View.OnClickListener {
	public final NumericEntryDialog dialog;

	/**
	 * With this constructor dialog is null. The DialogInterface callback does not use it, because
	 * it dismisses the dialog passed to it.
	 */
	public DismissClickListener() {
		super();
		this.dialog = null;
	}

	public DismissClickListener(NumericEntryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

	/**
	 * Closes the given dialog with no other effect.
	 */
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
