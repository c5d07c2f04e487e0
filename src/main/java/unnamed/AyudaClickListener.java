package unnamed;

import android.view.View;

public class AyudaClickListener implements View.OnClickListener {
    public final ProveedorConfigFragment fragment;
    public final View view;
    /** Setting flipped by the click; OptionClickListener uses "editarTema". */
    public final String clave;

    public AyudaClickListener(ProveedorConfigFragment fragment, View view) {
        this(fragment, view, "mostrarAyuda");
    }

    protected AyudaClickListener(ProveedorConfigFragment fragment, View view, String clave) {
        this.fragment = fragment;
        this.view = view;
        this.clave = clave;
    }

    @Override
    public final void onClick(View v) {
        // Flips the selection and stores it as "true" or "false"; when not editable only the
        // message is shown.
        if (AppSettings.isTipoEditable(clave, null)) {
            String valor;
            if (this.view.isSelected()) {
                this.view.setSelected(false);
                valor = "false";
            } else {
                this.view.setSelected(true);
                valor = "true";
            }
            AppSettings.setCatalogoValor(null, clave, valor);
        } else {
            ConfirmDialog2.showMessage(this.fragment.context);
        }
    }
}
