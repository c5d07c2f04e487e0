/*
 * Reapplies the current tab's filter when an item is picked. The fragment of the selected tab gets
 * three values together: the family chosen in the family spinner, the subfamily adapter's entry at
 * the picked position, and the current search text.
 */
package es.syvovio.bhtdroid.caracteristicas;

import android.view.View;
import android.widget.AdapterView;

import unnamed.CaracteristicasFragment;

public final class ArticuloSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final CaracteristicasActivity activity;

    public ArticuloSpinnerListener(CaracteristicasActivity activity) {
        this.activity = activity;
    }

    /**
     * The page at the selected tab must be a CaracteristicasFragment, or the cast fails.
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ((CaracteristicasFragment) activity.primaryPages.get(activity.tabsPrimary.getSelectedTabPosition()))
                .filtrar(
                        activity.familiaAdapter.getItem(activity.familiaSpinner.getSelectedItemPosition()),
                        activity.subfamiliaAdapter.getItem(position),
                        activity.searchView.getQuery().toString()
                );
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }
}
