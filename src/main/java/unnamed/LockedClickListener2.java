package unnamed;

import android.view.View;

/**
 * Same rule as BloqueoClickListener, for the delivery-note field: while locked it opens the
 * licence panel (dialog 0), otherwise the connection editor (dialog 1).
 */
public final class LockedClickListener2 implements View.OnClickListener {
	public final LockedFieldsFragment fragment;
	public final View vista;

	public LockedClickListener2(LockedFieldsFragment fragment, View vista) {
		this.fragment = fragment;
		this.vista = vista;
	}

	@Override
	public final void onClick(View view) {
		if ("bloqueado".equals(vista.getTag())) {
			fragment.showDialog(0);
		} else {
			fragment.showDialog(1);
		}
	}
}
