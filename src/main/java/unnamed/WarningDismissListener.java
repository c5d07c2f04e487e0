/*
 * Closes the dialog whose button was clicked, and does nothing else.
 */
package unnamed;

import android.content.DialogInterface;

public final class WarningDismissListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
