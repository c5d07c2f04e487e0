/*
 * Handles a click by checking with AppSettings whether the "configurarEstandarPosicion" type is
 * editable. If it is, dialog 6 opens on the fragment; if not, ConfirmDialog2 shows its message in
 * the fragment's context.
 */
package unnamed;

import android.view.View;

public final class PositionTextClickListener implements View.OnClickListener {
    public final AdicionalFragment fragment;
    public final View view;

    public PositionTextClickListener(AdicionalFragment AdicionalFragment, View view) {
        this.fragment = AdicionalFragment;
        this.view = view;
    }

    public final void onClick(View view) {
        if (AppSettings.isTipoEditable("configurarEstandarPosicion", null)) {
            // Tags the view given at construction, not the clicked one, with "posicionTexto" only
            // for the duration of showDialog. Code that reads the tag during that call sees it;
            // afterwards the tag is reset to "".
            this.view.setTag("posicionTexto");
            this.fragment.showDialog(6);
            this.view.setTag("");
            return;
        }
        ConfirmDialog2.showMessage(this.fragment.context);
    }
}
