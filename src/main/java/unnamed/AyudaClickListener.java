package unnamed;

import android.view.View;

public final class AyudaClickListener implements View.OnClickListener {
    public final ProveedorConfigFragment fragment;
    public final View view;

    public AyudaClickListener(ProveedorConfigFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // Flips the selection and stores it as "true" or "false"; when not editable only the
        // message is shown.
        if (AppSettings.isTipoEditable("mostrarAyuda", null)) {
            String valor;
            if (this.view.isSelected()) {
                this.view.setSelected(false);
                valor = "false";
            } else {
                this.view.setSelected(true);
                valor = "true";
            }
            AppSettings.setCatalogoValor(null, "mostrarAyuda", valor);
        } else {
            ConfirmDialog2.showMessage(this.fragment.context);
        }
    }
}
