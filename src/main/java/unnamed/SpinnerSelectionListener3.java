package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Choice in the sales spinner of the client tabs: "ventas" opens the sales per supplier and the
 * second group the KPI report. Selections the spinner makes by itself, before the user opened
 * it, are ignored.
 */
public final class SpinnerSelectionListener3 implements AdapterView.OnItemSelectedListener {
    private static final int TAB_VENTAS_VENTAS = 10;
    private static final int TAB_VENTAS_KDI = 11;

    public final ClientTabsFragment fragment;

    public SpinnerSelectionListener3(ClientTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!fragment.spinnerOpened) {
            return;
        }
        // Cleared so that the next tap on the sales tab opens the spinner again.
        fragment.spinnerOpened = false;
        fragment.selectTab(position == 0 ? TAB_VENTAS_VENTAS : TAB_VENTAS_KDI);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        fragment.spinnerOpened = false;
    }
}
