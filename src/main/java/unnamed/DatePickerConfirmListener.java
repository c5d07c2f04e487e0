/*
 * Confirm handler for a date picker dialog. It writes the chosen day into the shared calendar,
 * passes that calendar to the owner's date range listener with no end date, and closes the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

public final class DatePickerConfirmListener implements View.OnClickListener
{
    public final CaracteristicasDialog owner;
    public final Calendar calendar;
    public final DatePicker datePicker;

    @Override
    public final void onClick(final View view) {
        // DatePicker months start at zero like Calendar's, so they pass straight through, and the
        // calendar's time fields keep their values.
        this.calendar.set(this.datePicker.getYear(), this.datePicker.getMonth(), this.datePicker.getDayOfMonth());
        NumericEntryDialog numericEntryDialog = this.owner;
        Calendar selectedDate = this.calendar;
        NumericEntryDialog.DateRangeListener dialogInterface = numericEntryDialog.dateRangeListener;
        if (dialogInterface != null) {
            dialogInterface.onDateRange(selectedDate, null);
        }
        this.owner.dismiss();
    }

    public DatePickerConfirmListener(final CaracteristicasDialog owner, final Calendar calendar, final DatePicker datePicker) {
        this.owner = owner;
        this.calendar = calendar;
        this.datePicker = datePicker;
    }
}
