/*
 * On each key event in the attached EditText, the owner recomputes how many zip parts the supplier
 * sizes need under the configured maximum photos per zip and shows that count. When the field is
 * empty, a placeholder label is shown instead.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import es.syvovio.bhtdroid.NTVTablet;

public final class SearchOnKeyListener implements View.OnKeyListener {
    public final SendPhotosDialog owner;

    public SearchOnKeyListener(SendPhotosDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int cantidadZips = 0;
        EditText et = (EditText) v;
        if (et.getText() != null && et.getText().length() >= 1) {
            cantidadZips = owner.countParts(owner.sizeBySupplier, AppSettings.getMaximoFotosZip());
            owner.showCount(cantidadZips);
        } else
            owner.views.countText.setText(NTVTablet.getAppContext().getString(2131690015) + " -  ");
        // Returning false leaves the key event unconsumed, so the text field still handles it.
        return false;
    }
}
