/*
 * On click, reports code 0 with value 0 through the CaracteristicasDialog and then dismisses it,
 * so the report is sent while the dialog is still open.
 */
package unnamed;

import android.view.View;

public final class DismissButtonListener implements View.OnClickListener {
	public final CaracteristicasDialog dialog;

	public DismissButtonListener(CaracteristicasDialog dialogBase) {
		dialog = dialogBase;
	}

	@Override
	public void onClick(View v) {
		dialog.sendCodeValue(0, 0);
		dialog.dismiss();
	}

}
