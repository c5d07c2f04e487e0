/*
 * On click, clears both check boxes, stores the horizontal orientation setting, locks the host
 * activity to landscape, rebuilds its options menu and dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.CheckBox;

public final class HorizontalOrientationListener implements View.OnClickListener 
{
	public final CaracteristicasDialog dialog;
	public final CheckBox autoCheckBox;
	public final CheckBox horizontalCheckBox;

	public HorizontalOrientationListener (CaracteristicasDialog dialog, CheckBox autoCheckBox, CheckBox horizontalCheckBox)
	{
		this.dialog = dialog;
		this.autoCheckBox = autoCheckBox;
		this.horizontalCheckBox = horizontalCheckBox;
	}

	@Override
	public final void onClick (View view) 
	{
		autoCheckBox.setChecked(false);
		horizontalCheckBox.setChecked(false);
		// The two casts after this call require dialog.context to be an Activity; any other
		// context makes them throw ClassCastException.
		AppSettings.setCatalogoValor(null, "ORIENTACION_AUTOMATICA", "ORIENTACION_HORIZONTAL");
		((Activity)dialog.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		((Activity)dialog.context).invalidateOptionsMenu();
		dialog.dismiss();
	}
};
