/*
 * Each click opens the navigation picker of the catalog fragment shared through
 * PedirActivity.pedirFragment.
 */
package es.syvovio.bhtdroid.pedir;

import android.view.View;

public final class RefreshClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        PedirActivity.pedirFragment.startNavigationPicker();
    }
}
