package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import es.syvovio.bhtdroid.R;

/**
 * Date or time picker on the shared frame. The date picker sends year, zero-based month and day
 * of month to resultListener; the time picker is built by the caller through pickerViews.
 */
public final class DateDialog extends NumericEntryDialog {
	public FormViews views;

	public PickerViews pickerViews;

	public DateDialog(Context context) {
		super(context);
	}

	/**
	 * Shows the date picker, starting on today. Confirm sends the picked date and closes.
	 */
	public final Dialog init() {
		View layout = this.inflater.inflate(2131492978, this.container, true);
		this.views = new FormViews(layout);
		this.titleText.setText(R.string.fecha);
		this.views.datePicker.setVisibility(View.VISIBLE);
		this.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateDialog.this.sendCodeValues(DateDialog.this.views.datePicker.getYear(),
						DateDialog.this.views.datePicker.getMonth(), DateDialog.this.views.datePicker.getDayOfMonth());
				DateDialog.this.dismiss();
			}
		});
		return this;
	}

	/**
	 * Sends two values, such as the picked hour and minute, to resultListener.
	 */
	public final void deliverResult(int first, int second) {
		this.sendCodeValue(first, second);
	}
}
