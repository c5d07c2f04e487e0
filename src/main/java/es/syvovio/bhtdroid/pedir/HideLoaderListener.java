/*
 * Hides the shared fragment's empty view. The value 4 is View.INVISIBLE, so the view keeps its
 * layout space.
 */
package es.syvovio.bhtdroid.pedir;

import unnamed.NumericEntryDialog;

public final class HideLoaderListener implements NumericEntryDialog.ActionListener {
    @Override
    public final void onAction() {
        PedirActivity.pedirFragment.emptyView.setVisibility(4);
    }
}
