package unnamed;

/**
 * Result of a page of the catalogue configuration dialog: the dialog closes and passes the result
 * on to its dismissListener (false when the configuration was saved and must be reloaded).
 */
public final class TabsResultListener implements BaseBodegonFragment.ResultCallback {
    public final TabsDialogFragment dialog;

    public TabsResultListener(TabsDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onResult(boolean canceled) {
        dialog.dismiss();
        if (dialog.dismissListener != null) {
            dialog.dismissListener.onResult(canceled);
        }
    }
}
