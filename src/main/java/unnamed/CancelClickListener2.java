package unnamed;

import android.view.View;

/**
 * Button of the import progress: cancels the import running.
 */
public final class CancelClickListener2 implements View.OnClickListener {
    public final ExportProgressDialog dialog;

    public CancelClickListener2(ExportProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.cancelImport();
    }
}
