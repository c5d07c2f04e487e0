/*
 * Inverts a view's selected state and saves it, but only when configurarSecundariasOpciones is
 * editable. The new state is written as the text "true" or "false" to the catalogue setting, and
 * then the host refreshes the target view. When the setting is not editable, ConfirmDialog2 shows
 * its message and nothing changes.
 */
package unnamed;

import android.view.View;

// Alterna la opción configurarSecundariasOpciones
public final class SecondaryOptionClickListener implements View.OnClickListener {
    public final OptionsController host;
    public final View toggleView;   // configurarSecundariasOpciones
    public final View targetView;

    public SecondaryOptionClickListener(OptionsController host, View toggleView, View targetView) {
        this.host = host;
        this.toggleView = toggleView;
        this.targetView = targetView;
    }

    @Override
    public final void onClick(View v) {
        if (AppSettings.isTipoEditable("configurarSecundariasOpciones", null)) {
            String valor;
            if (toggleView.isSelected()) {
                toggleView.setSelected(false);
                valor = "false";
            } else {
                toggleView.setSelected(true);
                valor = "true";
            }
            // The saved text always matches the view's new selection, not the one it had before
            // the click.
            AppSettings.setCatalogoValor(null, "configurarSecundariasOpciones", valor);
            host.refreshOption(targetView);
        } else {
            ConfirmDialog2.showMessage(host.context);
        }
    }
}
