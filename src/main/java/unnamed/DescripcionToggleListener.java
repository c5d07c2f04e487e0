/*
 * Click handler that flips the view's selected state and saves it as "true" or "false" under the
 * descripcion setting, but only when that setting is editable; otherwise it shows the
 * ConfirmDialog2 message using the owner's context.
 */
package unnamed;

import android.view.View;

public final class DescripcionToggleListener implements View.OnClickListener {
	public DescripcionToggleListener(AdicionalFragment owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	public final AdicionalFragment owner;
	public final View view;

	@Override
	public final void onClick(View v) {
		if (AppSettings.isTipoEditable("descripcion", null)) {
			String valor;
			if (view.isSelected()) {
				view.setSelected(false);
				valor = "false";
			} else {
				view.setSelected(true);
				valor = "true";
			}
			AppSettings.setCatalogoValor(null, "descripcion", valor);
		} else {
			ConfirmDialog2.showMessage(owner.context);
		}

	}
}
