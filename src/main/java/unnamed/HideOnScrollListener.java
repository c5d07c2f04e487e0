/*
 * Hides BuscadorActivity's static detail container each time a list's scroll state changes,
 * including when scrolling stops. Per-frame scroll callbacks do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import es.syvovio.bhtdroid.buscador.BuscadorActivity;

public final class HideOnScrollListener implements AbsListView.OnScrollListener {
    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        BuscadorActivity.detailContainer.setVisibility(View.GONE);
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }
}
