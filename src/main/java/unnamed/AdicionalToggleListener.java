/*
 * Flips the selected state of the adicionalB view on each click and saves the new state in the
 * catalog as "true" or "false". When AppSettings reports adicionalB as not editable, it leaves the
 * view unchanged and shows a message dialog instead.
 */
package unnamed;

import android.view.View;

/**
 * Listener utilizado al hacer clic sobre la opción 'adicionalB'.
 */
public final class AdicionalToggleListener implements View.OnClickListener {

    public AdicionalToggleListener(AdicionalFragment fragment, View view) {
        this.parent = fragment;
        this.view = view;
    }

    public final AdicionalFragment parent;
    /** Vista correspondiente a la opción adicionalB. */
    public final View view;

    @Override
    public final void onClick(View v) {
        if (AppSettings.isTipoEditable("adicionalB", null)) {
            String valor;
            if (view.isSelected()) {
                view.setSelected(false);
                valor = "false";
            } else {
                view.setSelected(true);
                valor = "true";
            }
            // The stored string always matches the selection just set, so the view and the catalog
            // value stay in step.
            AppSettings.setCatalogoValor(null, "adicionalB", valor);
        } else
            ConfirmDialog2.showMessage(parent.context);
    }
}
