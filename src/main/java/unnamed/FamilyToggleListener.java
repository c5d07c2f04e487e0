/*
 * Toggles the familiasSeguidas catalogue setting from the clicked view's selected state; if that
 * setting is not editable, it shows the host's message dialog and changes nothing.
 */
package unnamed;

import android.view.View;

public final class FamilyToggleListener implements View.OnClickListener {

    public final ProveedorConfigFragment host;

    @Override

    public final void onClick(View view) {
        if (!AppSettings.isTipoEditable("familiasSeguidas", null)) {
            ConfirmDialog2.showMessage(this.host.context);
            return;
        }
        // The stored value is the inverse of the selected state before the click, written as the
        // string true or false.
        String newValue;
        if (view.isSelected()) {
            view.setSelected(false);
            newValue = "false";
        } else {
            view.setSelected(true);
            newValue = "true";
        }
        AppSettings.setCatalogoValor(null, "familiasSeguidas", newValue);
    }

    public FamilyToggleListener(ProveedorConfigFragment host) {
        this.host = host;
    }
}
