/*
 * Settings row that switches the catalogue setting "coleccionesSeguidas". If the type is not
 * editable, a message is shown and nothing changes. Otherwise the click flips the view's selected
 * state and stores the new state as the text "true" or "false".
 */
package unnamed;

import android.view.View;

public final class ColeccionesToggleListener implements View.OnClickListener {

    public final ProveedorConfigFragment host;

    public ColeccionesToggleListener(ProveedorConfigFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // Same rule as FamilyToggleListener, for "coleccionesSeguidas".
        if (!AppSettings.isTipoEditable("coleccionesSeguidas", null)) {
            ConfirmDialog2.showMessage(this.host.context);
            return;
        }
        String newValue;
        // The selected state is read before it is flipped, so the stored value always matches what
        // the row now shows.
        if (view.isSelected()) {
            view.setSelected(false);
            newValue = "false";
        } else {
            view.setSelected(true);
            newValue = "true";
        }
        AppSettings.setCatalogoValor(null, "coleccionesSeguidas", newValue);
    }
}
