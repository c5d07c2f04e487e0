/*
 * Handles clicks on the third check box. If the setting is editable, the box's new state is stored
 * as "true" or "false"; otherwise the box is reset to the stored value and a message dialog is
 * shown.
 */
package unnamed;

import android.view.View;

public final class HideTotalToggleListener2 implements View.OnClickListener{
    public final PedidoOptionsFragment owner;

    public HideTotalToggleListener2(PedidoOptionsFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        if (AppSettings.isTipoEditable("ocultarbasetotal", null)) {
            final boolean checked = this.owner.presenter.thirdCheckBox.isChecked();
            AppSettings.setCatalogoValor(null, "ocultarbasetotal", (checked) ? "true" : "false");
        } else {
            this.owner.presenter.thirdCheckBox.setChecked(AppSettings.isOcultarBaseTotal());
            ConfirmDialog2.showMessage(this.owner.context);
        }
    }
}
