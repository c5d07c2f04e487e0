package unnamed;

import android.view.View;
import android.widget.CheckBox;

/**
 * Marca la segunda clase de pedido y desmarca la primera.
 */
public final class ClaseCheckListener implements View.OnClickListener {
	public final CheckBox primera;
	public final CheckBox segunda;

	public ClaseCheckListener(CheckBox primera, CheckBox segunda) {
		this.primera = primera;
		this.segunda = segunda;
	}

	@Override
	public final void onClick(View view) {
		primera.setChecked(false);
		segunda.setChecked(true);
	}
}
