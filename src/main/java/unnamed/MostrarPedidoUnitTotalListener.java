/*
 * Click handler for the "mostrarpedidounitotal" setting: if it is editable, it flips view's
 * selected state and stores "true" or "false" to match; if not, a message dialog is shown on
 * owner's context instead.
 */
package unnamed;

import android.view.View;

public final class MostrarPedidoUnitTotalListener implements View.OnClickListener {
	public final ProveedorConfigFragment owner;
	public final View view;

	public MostrarPedidoUnitTotalListener(final ProveedorConfigFragment owner, final View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onClick(final View v) {
		if (AppSettings.isTipoEditable("mostrarpedidounitotal", null)) {
			final String newVal;
			if (view.isSelected()) {
				view.setSelected(false);
				newVal = "false";
			} else {
				view.setSelected(true);
				newVal = "true";
			}
			// The stored text always mirrors the selection just applied, so the view and the
			// setting stay in step.
			AppSettings.setCatalogoValor(null, "mostrarpedidounitotal", newVal);
		} else {
			ConfirmDialog.showMessage(owner.context);
		}
	}
}
