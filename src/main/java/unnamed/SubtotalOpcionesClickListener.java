/*
 * Click handler that toggles the subtotal-options setting when that setting can be edited. It
 * flips the view's selected state, stores "true" or "false" to match, and refreshes the target
 * view. Otherwise it shows a message.
 */
package unnamed;

import android.view.View;

public final class SubtotalOpcionesClickListener implements View.OnClickListener {

	public final OptionsController owner;

	public final View vistaDestino;
	public final View vista;

	public SubtotalOpcionesClickListener(final OptionsController propietario, final View vista, final View vistaDestino) {
		super();
		this.owner = propietario;
		this.vista = vista;
		this.vistaDestino = vistaDestino;
	}

	@Override
	public final void onClick(final View v) {
		if (AppSettings.isTipoEditable("configurarSubtotalOpciones", null)) {
			String valor = "false";
			if (vista.isSelected()) {
				vista.setSelected(false);
				valor = "false";
			} else {
				vista.setSelected(true);
				valor = "true";
			}
			// The stored value always matches the selected state just set.
			AppSettings.setCatalogoValor(null, "configurarSubtotalOpciones", valor);
			this.owner.actualizarVista(vistaDestino);
		} else {
			ConfirmDialog2.showMessage(this.owner.context);
		}
	}

}
