/*
 * Asks for confirmation before acting on a tapped backup row. It builds a ConfirmDialog2 on the
 * owning dialog's context, gives it a RestoreConfirmListener holding the tapped position and a
 * CancelListener, and shows it. The fields keep what buildBackupList knew, so the confirm step can
 * find the chosen entry later.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.List;

public final class BackupItemClickListener implements AdapterView.OnItemClickListener {
    public final boolean restore;
    public final BackupRestoreDialog backupDialog;
    public final String databaseName;
    public final File dir;
    /**
     * Entry names in the same order as the list rows, so a row position indexes straight into this
     * list.
     */
    public final List items;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String message = this.backupDialog.context.getString(2131690329);
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this.backupDialog.context);
        confirmDialog.resultListener = new RestoreConfirmListener(this, confirmDialog, position);
        confirmDialog.actionListener = new CancelListener(this);
        confirmDialog.showConfirm(message, this.backupDialog.context.getString(2131690314), false);
        confirmDialog.show();
    }

    public BackupItemClickListener(BackupRestoreDialog backupRestoreDialog, boolean restore, File dir, List items, String databaseName) {
        this.backupDialog = backupRestoreDialog;
        this.restore = restore;
        this.dir = dir;
        this.items = items;
        this.databaseName = databaseName;
    }
}
