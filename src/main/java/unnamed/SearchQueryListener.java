/*
 * Filters the adapter on every text change by running a new CabeceraFilter with the current text.
 * Submitting does nothing here and returns false, so SearchView's default submit handling still
 * runs.
 */
package unnamed;

import android.widget.SearchView;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {

    public final FiltrosCabeceraAdapter adapter;

    public SearchQueryListener(FiltrosCabeceraAdapter filtrosCabeceraAdapter) {

        this.adapter = filtrosCabeceraAdapter;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        new CabeceraFilter(this.adapter).filter(newText);
        return false;
    }
}
