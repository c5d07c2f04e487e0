/*
 * Ties the search box to the selected tab's fragment. Submitting a query refilters by the current
 * family, subfamily and text. Clearing the box rebuilds the list from the fragment's
 * caracteristicasVisibles. Edits that leave some text do nothing.
 */
package es.syvovio.bhtdroid.caracteristicas;

import android.text.TextUtils;
import android.widget.SearchView;

import unnamed.CaracteristicasFragment;

public final class CaracteristicasQueryListener implements SearchView.OnQueryTextListener {

    public final CaracteristicasActivity activity;

    public CaracteristicasQueryListener(CaracteristicasActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            CaracteristicasFragment fragment    = (CaracteristicasFragment) activity.primaryPages.get(activity.tabsPrimary.getSelectedTabPosition());
            fragment.recyclerView.setAdapter(new CaracteristicaAdapter(fragment.contexto, fragment.caracteristica, fragment.caracteristicasVisibles));
        }
        // Returning false leaves SearchView to its default handling of the change.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        ((CaracteristicasFragment) activity.primaryPages.get(activity.tabsPrimary.getSelectedTabPosition()))
                .filtrar(
                        activity.familiaAdapter.getItem(activity.familiaSpinner.getSelectedItemPosition()),
                        activity.subfamiliaAdapter.getItem(activity.subfamiliaSpinner.getSelectedItemPosition()),
                        query
                );

        // Returning false lets SearchView also run its default submit action.
        return false;
    }
}
