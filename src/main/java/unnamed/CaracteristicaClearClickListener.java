/*
 * Empties the text field of the dialog held by the shared DialogShowListener; the dialog stays
 * open and nothing is stored.
 */
package unnamed;

import android.view.View;

public final class CaracteristicaClearClickListener implements View.OnClickListener {
    public final DialogShowListener listener;

    public CaracteristicaClearClickListener(DialogShowListener dialogShowListener) {
        listener = dialogShowListener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        listener.text.setText("");
    }
}
