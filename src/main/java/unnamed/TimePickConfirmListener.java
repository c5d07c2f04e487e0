/*
 * Confirms a DateDialog's time picker by delivering the current hour and minute as the result,
 * then closing the dialog.
 */
package unnamed;

import android.view.View;

public final class TimePickConfirmListener implements View.OnClickListener {
	public final DateDialog dialog;

	public TimePickConfirmListener(DateDialog dialogBase) {
		dialog = dialogBase;
	}
	
	@Override
	public void onClick(View v) {
		dialog.deliverResult(dialog.pickerViews.timePicker.getCurrentHour(),dialog.pickerViews.timePicker.getCurrentMinute());
		dialog.dismiss();
	}
}
