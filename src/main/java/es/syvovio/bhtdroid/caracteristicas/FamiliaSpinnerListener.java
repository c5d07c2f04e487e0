/*
 * Passes each family choice on to the activity's tab adapter. It names the tab selected at that
 * moment and the family at the picked position of the family adapter.
 */
package es.syvovio.bhtdroid.caracteristicas;

import android.view.View;
import android.widget.AdapterView;

public final class FamiliaSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final CaracteristicasActivity activity;

    public FamiliaSpinnerListener(CaracteristicasActivity activity) {
        this.activity = activity;
    }

    /**
     * Filters only the currently selected tab by the chosen family, through the activity's tab
     * adapter.
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.sectionPagerAdapter.filtrarSubfamilias(activity.tabsPrimary.getSelectedTabPosition(), activity.familiaAdapter.getItem(position));
    }

    /**
     * Nothing happens when the selection is cleared, so no filter is reapplied.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }
}
