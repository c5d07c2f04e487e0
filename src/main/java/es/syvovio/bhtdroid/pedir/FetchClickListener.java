/*
 * On each click, runs a new FetchTask on the catalog fragment shared through
 * PedirActivity.pedirFragment. That fragment must already be set.
 */
package es.syvovio.bhtdroid.pedir;

import android.view.View;

import unnamed.OrderCatalogFragment;

public final class FetchClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        OrderCatalogFragment fragment = PedirActivity.pedirFragment;
        fragment.new FetchTask().execute();
    }
}
