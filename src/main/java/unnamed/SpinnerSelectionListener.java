/*
 * On any spinner selection the owner rebinds the license QR for its current view, whichever item
 * was chosen; clearing the selection does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.owner.bindLicenseQr(this.owner.currentView);
    }

    public final QrCodeAdapter owner;

    public SpinnerSelectionListener(QrCodeAdapter owner) {
        super();
        this.owner = owner;
    }
}
