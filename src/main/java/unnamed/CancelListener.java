/*
 * Dismisses the backup list dialog that owns the tapped item when the confirm dialog reports its
 * action.
 */
package unnamed;

public final class CancelListener implements NumericEntryDialog.ActionListener {
    public final BackupItemClickListener item;

    public CancelListener(BackupItemClickListener item) {
        this.item = item;
    }

    @Override
    public final void onAction() {
        this.item.backupDialog.dismiss();
    }
}
