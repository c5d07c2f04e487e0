package unnamed;

import android.view.View;

public final class DismissClickListener3 implements View.OnClickListener {
    public final BackupRestoreDialog dialog;
    
    public DismissClickListener3(final BackupRestoreDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        // notifyConfirm runs before dismiss, so the action is taken while the dialog is still showing.
        this.dialog.notifyConfirm();
        this.dialog.dismiss();
    }
}
