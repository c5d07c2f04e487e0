/*
 * Runs the chosen backup operation once the confirmation returns a result, closing both dialogs
 * first. For a restore it builds the file from the stored directory and the tapped entry name.
 * Otherwise it passes no file and gives the entry name to DatabaseRestoreTask instead. Both paths
 * run the task on the owning dialog's context with an empty argument array.
 */
package unnamed;

import java.io.File;

public final class RestoreConfirmListener implements NumericEntryDialog.ResultListener {
    public final ConfirmDialog2 dialog;
    public final BackupItemClickListener item;
    public final int index;

    public RestoreConfirmListener(BackupItemClickListener item, ConfirmDialog2 dialog, int index) {
        this.item = item;
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public final void onResult(int which, int value, int selectedItem, Object resultObject) {
        boolean restore = this.item.restore;
        this.item.backupDialog.dismiss();
        this.dialog.dismiss();
        if (restore) {
            File backupFile = new File(this.item.dir, (String)this.item.items.get(this.index));
            new DatabaseRestoreTask(backupFile, this.item.databaseName, true, this.item.backupDialog.context, null).execute(new String[0]);
        } else {
            new DatabaseRestoreTask(null, this.item.databaseName, false, this.item.backupDialog.context, (String)this.item.items.get(this.index)).execute(new String[0]);
        }

    }
}
