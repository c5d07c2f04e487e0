package unnamed;

import android.view.View;

/**
 * The button beside the client's name searches the nearby clients and shows them on the map; the
 * running search is kept so that leaving the card cancels it.
 */
public final class OriginalNameClickListener implements View.OnClickListener {
    public final ClientDetailAdapter adapter;

    public OriginalNameClickListener(ClientDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        adapter.cancelSearch();
        adapter.searchTask = adapter.new NearbyClientsTask().execute();
    }
}
