/*
 * A click handler that closes the SettingsDialog it was built with, whichever view was clicked.
 */
package unnamed;

import android.view.View;

public final class DialogDismissListener3 implements View.OnClickListener {
	public final SettingsDialog ad;

	public DialogDismissListener3(SettingsDialog d) {
		this.ad = d;
	}

	@Override
	public void onClick(View paramView) {
		ad.dismiss();
	}
}
