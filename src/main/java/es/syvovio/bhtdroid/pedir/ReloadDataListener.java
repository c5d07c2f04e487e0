/*
 * Copies the pager adapter's dialog helper onto the shared catalog fragment, then reloads the
 * fragment's dialogData through that helper, cast to LineaRowViews. An SQLException is only
 * printed.
 */
package es.syvovio.bhtdroid.pedir;

import java.sql.SQLException;

import unnamed.LineaRowViews;
import unnamed.NumericEntryDialog;
import unnamed.OrderCatalogFragment;

public final class ReloadDataListener implements NumericEntryDialog.ActionListener {
    @Override
    public final void onAction() {
        PedirActivity.pedirFragment.dialogHelper = OrderCatalogFragment.pagerAdapter.dialogHelper;

        try {
            PedirActivity.pedirFragment.dialogHelper.reloadData((LineaRowViews) PedirActivity.pedirFragment.dialogData);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
