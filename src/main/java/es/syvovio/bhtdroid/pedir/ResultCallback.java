/*
 * Clears the shared fragment's navigationPending flag, then passes requestCode and yesNoCancel to
 * setGridSize. actionCode and data are ignored.
 */
package es.syvovio.bhtdroid.pedir;

import unnamed.NumericEntryDialog;

public final class ResultCallback implements NumericEntryDialog.ResultListener {
    @Override
    public final void onAction(int requestCode, int yesNoCancel, int actionCode, Object data) {
        PedirActivity.pedirFragment.navigationPending = false;
        PedirActivity.pedirFragment.setGridSize(requestCode, yesNoCancel);
    }
}
