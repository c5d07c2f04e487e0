package unnamed;

import android.widget.SearchView;

/**
 * Filtra la lista de cabeceras de filtro segun se escribe en el buscador.
 */
public final class FiltroQueryListener implements SearchView.OnQueryTextListener {
    public final FiltrosCabeceraAdapter adapter;

    public FiltroQueryListener(FiltrosCabeceraAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        adapter.getFilter().filter(query);
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        adapter.getFilter().filter(newText);
        return true;
    }
}
