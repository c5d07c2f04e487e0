/*
 * Handles the vertical option of the orientation settings dialog by unchecking the automatic and
 * horizontal boxes, so that one option shows as chosen. The orientation and menu calls need the
 * dialog's context to be an Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.CheckBox;

public final class OrientacionVerticalListener implements View.OnClickListener {
	public final CaracteristicasDialog dialog;
	public final CheckBox autoCheckBox;
	public final CheckBox horizontalCheckBox;

	public OrientacionVerticalListener(CaracteristicasDialog dialog, CheckBox autoCheckBox, CheckBox horizontalCheckBox) {
		this.dialog = dialog;
		this.autoCheckBox = autoCheckBox;
		this.horizontalCheckBox = horizontalCheckBox;
	}

	/**
	 * Guarda la orientacion vertical, la fija y rehace el menu antes de cerrar.
	 */
	@Override
	public final void onClick(View view) {
		autoCheckBox.setChecked(false);
		horizontalCheckBox.setChecked(false);
		AppSettings.setCatalogoValor(null, "ORIENTACION_AUTOMATICA", "ORIENTACION_VERTICAL");
		((Activity) dialog.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		((Activity) dialog.context).invalidateOptionsMenu();
		// Dismissed last, after the Activity calls that use the dialog's context.
		dialog.dismiss();
	}
}
