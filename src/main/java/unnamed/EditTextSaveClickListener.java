/*
 * Passes the typed text and the Caracteristica tagged on the edited view to
 * buscarOCrearCaracteristica, copies the text into that view and closes the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import es.syvovio.bhtdroid.orm.Caracteristica;

import java.math.BigDecimal;

public final class EditTextSaveClickListener implements View.OnClickListener
{
    public final ShowListener showListener;

    public EditTextSaveClickListener(final ShowListener a) {
        super();
        this.showListener = a;
    }

    @Override
    public final void onClick(final View view) {
        // The tag must be null or a Caracteristica, and the next line needs the view to be an
        // EditText, or a ClassCastException is thrown.
        this.showListener.touchListener.activity.self.buscarOCrearCaracteristica((Caracteristica)this.showListener.view.getTag(), this.showListener.text.getText().toString(), "", new BigDecimal(0), "I");
        ((EditText)this.showListener.view).setText(this.showListener.text.getText());
        this.showListener.dialog.dismiss();
    }
}
