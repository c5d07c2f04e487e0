/*
 * On each click, starts a new LoadOrdersTask on the catalog fragment shared through
 * PedirActivity.pedirFragment.
 */
package es.syvovio.bhtdroid.pedir;

import android.view.View;

import unnamed.OrderCatalogFragment;

public final class LoadOrdersClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        OrderCatalogFragment fragment = PedirActivity.pedirFragment;
        fragment.new LoadOrdersTask().execute();
    }
}
