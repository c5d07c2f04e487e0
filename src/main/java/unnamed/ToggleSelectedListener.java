/*
 * When the "adicionalA" setting is editable, each click flips the view's selected state and saves
 * it as "true" or "false". Otherwise the click only shows a message through ConfirmDialog2 and
 * leaves the view as it was.
 */
package unnamed;

import android.view.View;

public final class ToggleSelectedListener implements View.OnClickListener {

	public final AdicionalFragment parent;

	public final View view;

	public ToggleSelectedListener(AdicionalFragment parent, View view) {
		this.parent = parent;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (AppSettings.isTipoEditable("adicionalA", null)) {
			String valor;
			if (view.isSelected()) {
				view.setSelected(false);
				valor = "false";
			} else {
				view.setSelected(true);
				valor = "true";
			}
			AppSettings.setCatalogoValor(null, "adicionalA", valor);
		} else {
			ConfirmDialog2.showMessage(parent.context);
		}
	}

}
