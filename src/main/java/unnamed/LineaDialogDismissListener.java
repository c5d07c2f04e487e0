/*
 * A click handler that only dismisses the LineaDialog it holds.
 */
package unnamed;

import android.view.View;

public final class LineaDialogDismissListener implements View.OnClickListener {
	public final LineaDialog ad;

	public LineaDialogDismissListener(LineaDialog d) {
		this.ad = d;
	}

	@Override
	public void onClick(View paramView) {
		ad.dismiss();
	}
}
