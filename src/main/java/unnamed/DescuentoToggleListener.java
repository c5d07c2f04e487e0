/*
 * Supplier scroll switch in the supplier config fragment. The scroll view's selected state holds
 * the switch. Each allowed click flips it, stores "proveedorScroll" as "true" or "false", and
 * shows or hides the link row to match.
 */
package unnamed;

import android.view.View;

/**
 * Switches the supplier scroll. With scroll on the link row is hidden; with it off the link row
 * shows and the familias/colecciones rows show their stored state.
 */
public final class DescuentoToggleListener implements View.OnClickListener {
    public final ProveedorConfigFragment fragment;
    public final View linkView;
    public final View familiasView;
    public final View coleccionesView;
    public final View scrollView;

    public DescuentoToggleListener(ProveedorConfigFragment fragment, View linkView, View familiasView,
                                   View coleccionesView, View scrollView) {
        this.fragment = fragment;
        this.linkView = linkView;
        this.familiasView = familiasView;
        this.coleccionesView = coleccionesView;
        this.scrollView = scrollView;
    }

    @Override
    public final void onClick(View v) {
        // When the type is not editable, only a message is shown, and no view or setting changes.
        if (!AppSettings.isTipoEditable("proveedorScroll", null)) {
            ConfirmDialog2.showMessage(this.fragment.context);
            return;
        }
        if (this.scrollView.isSelected()) {
            this.scrollView.setSelected(false);
            AppSettings.setCatalogoValor(null, "proveedorScroll", "false");
            this.linkView.setVisibility(View.VISIBLE);
            // These are re-read from the settings when scroll turns off, so the rows show the
            // stored values rather than any state left over from earlier.
            this.familiasView.setSelected(AppSettings.isFamiliasSeguidas());
            this.coleccionesView.setSelected(AppSettings.isColeccionesSeguidas());
        } else {
            this.scrollView.setSelected(true);
            AppSettings.setCatalogoValor(null, "proveedorScroll", "true");
            // Turning scroll on hides only the link row; the familias and colecciones rows keep
            // their selected state.
            this.linkView.setVisibility(View.GONE);
        }
    }
}
