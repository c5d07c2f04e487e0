/*
 * Save button of the dialog shared through DialogShowListener: stores the typed text for the
 * characteristic tagged on the edited view, copies the text into that view, then closes the
 * dialog.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import es.syvovio.bhtdroid.orm.Caracteristica;

import java.math.BigDecimal;

public final class CaracteristicaSaveClickListener implements View.OnClickListener {
    public final DialogShowListener listener;

    public CaracteristicaSaveClickListener(DialogShowListener dialogShowListener) {
        this.listener = dialogShowListener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DialogShowListener dialogShowListener = this.listener;
        // The edited view's tag must be a Caracteristica; the empty text, zero amount and "I" are
        // passed as they stand.
        dialogShowListener.host.activity.self.buscarOCrearCaracteristica((Caracteristica) dialogShowListener.view.getTag(), this.listener.text.getText().toString(), "", new BigDecimal(0), "I");
        ((EditText) this.listener.view).setText(this.listener.text.getText());
        this.listener.dialog.dismiss();
    }
}
