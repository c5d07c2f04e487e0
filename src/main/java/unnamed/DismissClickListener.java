package unnamed;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

	public DismissClickListener() {
		super();
	}

	/**
	 * Closes the dialog whichever button was pressed. The button code is ignored.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
