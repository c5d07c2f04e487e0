/*
 * On click, stores the presenter's second checkbox state as "true" or "false" in the
 * "ocultarbaseproveedor" setting when that setting is editable; otherwise it resets the checkbox
 * to the stored setting and shows ConfirmDialog2's message.
 */
package unnamed;

import android.view.View;

public final class ShowBaseClickListener implements android.view.View.OnClickListener {
    public final PedidoOptionsFragment parent;

    public ShowBaseClickListener(final PedidoOptionsFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final View v) {
        if(AppSettings.isTipoEditable("ocultarbaseproveedor", null)) {
            AppSettings.setCatalogoValor(null, "ocultarbaseproveedor", parent.presenter.secondCheckBox.isChecked() ? "true" : "false");
        } else {
            parent.presenter.secondCheckBox.setChecked(AppSettings.isOcultarBaseProveedor());
            ConfirmDialog2.showMessage(parent.context);
        }
    }
}
