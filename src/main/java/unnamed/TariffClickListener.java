/*
 * Handles a click by opening dialog 8 if AppSettings reports the "tarifa" type as editable.
 * Otherwise it shows ConfirmDialog2's message in the owner fragment's context.
 */
package unnamed;

import android.view.View;

public final class TariffClickListener implements View.OnClickListener {
    public final ProveedorConfigFragment owner;

    public TariffClickListener(ProveedorConfigFragment ProveedorConfigFragment) {
        this.owner = ProveedorConfigFragment;
    }

    public final void onClick(View view) {
        if (AppSettings.isTipoEditable("tarifa", null)) {
            this.owner.showDialog(8);
        } else {
            ConfirmDialog2.showMessage(this.owner.context);
        }
    }
}
