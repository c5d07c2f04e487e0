/*
 * Closes the dialog held by the shared DialogShowListener, leaving the typed text unstored and the
 * edited field unchanged.
 */
package unnamed;

import android.view.View;

public final class CaracteristicaCancelClickListener implements View.OnClickListener {
    public final DialogShowListener listener;

    public CaracteristicaCancelClickListener(DialogShowListener dialogShowListener) {
        this.listener = dialogShowListener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.listener.dialog.dismiss();
    }
}
