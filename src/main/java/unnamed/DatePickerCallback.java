/*
 * Turns a picked year, month and day into a Calendar date, formats it with ZipUtil.formatDate and
 * sets it as the text of the view given at construction.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

/**
 * Writes the picked date into the clicked EditText.
 */
public final class DatePickerCallback implements NumericEntryDialog.ResultListener {

    public final View view;

    public DatePickerCallback(View view) {
        this.view = view;
    }

    @Override
    public final void onResult(int year, int month, int dayOfMonth, Object tag) {
        Calendar cal = Calendar.getInstance();
        // Month is zero-based as in Calendar, and the time of day stays at the current time.
        cal.set(year, month, dayOfMonth);
        String date = ZipUtil.formatDate(cal.getTime());
        ((EditText)view).setText(date);
    }
}
