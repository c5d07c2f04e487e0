package unnamed;

import android.view.View;

public final class DismissClickListener3 implements View.OnClickListener {
    public final BackupRestoreDialog dialog;
    
    public DismissClickListener3(final BackupRestoreDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        // accept runs before dismiss, so the result is taken while the dialog is still showing.
        this.dialog.accept();
        this.dialog.dismiss();
    }
}
