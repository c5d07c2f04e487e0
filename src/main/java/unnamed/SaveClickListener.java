/*
 * Saves a text view's value as the "configurarNovedadDiasBuscador" setting and closes the dialog;
 * empty text leaves the stored value untouched but still dismisses.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public final class SaveClickListener implements View.OnClickListener {
	public final ConfirmDialog2 dialog;
	public final TextView textView;

	public SaveClickListener(ConfirmDialog2 dialog, TextView textView) {
		this.dialog = dialog;
		this.textView = textView;
	}

	@Override
	public final void onClick(View v) {
		String dias = textView.getText().toString();
		if (!TextUtils.isEmpty(dias)) {
			AppSettings.setCatalogoValor(null, "configurarNovedadDiasBuscador", dias);
		}
		dialog.dismiss();
	}
}
