package es.syvovio.bhtdroid.caracteristicas;

import com.google.android.material.tabs.TabLayout;

public final class CaracteristicasTabListener implements TabLayout.OnTabSelectedListener {
    public final CaracteristicasActivity activity;

    public CaracteristicasTabListener(CaracteristicasActivity activity) {
        this.activity = activity;
    }

    /**
     * Moves the pager and the tab adapter to the chosen tab, then resets the family spinner to its
     * first entry.
     */
    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        activity.pagerPrimary.setCurrentItem(tab.getPosition());
        activity.sectionPagerAdapter.seleccionarTab(tab.getPosition());
        activity.familiaSpinner.setSelection(0);
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {

    }
}
