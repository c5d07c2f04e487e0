/*
 * Cancels every task in the list passed in, then zeroes the dialog's progress display and
 * dismisses it, both on a single click. The raw list is cast to LicenseTask elements, so any
 * element of another type throws ClassCastException part-way through the loop.
 */
package unnamed;

import android.view.View;

import java.util.List;

public final class CancelTasksClickListener implements View.OnClickListener
{
    public final SettingsDialog dialog;
    public final List tasks;
    
    public CancelTasksClickListener(final SettingsDialog dialog, final List tasks) {
        super();
        this.dialog = dialog;
        this.tasks = tasks;
    }
    
    @Override
    public final void onClick(final View view) {
        for (final LicenseTask task : (List<LicenseTask>) this.tasks) {
            task.cancel(true);
        }
        this.dialog.updateProgress(0, 0, 0);
        this.dialog.dismiss();
    }
}
