/*
 * Toggles the zoom-options switch when "configurarZoomOpciones" is editable, saves the matching
 * "true" or "false" catalog value and refreshes the owner's options for parentView; otherwise it
 * shows a ConfirmDialog2 message.
 */
package unnamed;

import android.view.View;

public final class ZoomOptionClickListener implements View.OnClickListener {
	public final OptionsController owner;
	public final View switchButton;
	public final View parentView;

	public ZoomOptionClickListener(
			OptionsController owner, View switchButton, View parentView) {
		this.owner = owner;
		this.switchButton = switchButton;
		this.parentView = parentView;
	}

	@Override
	public final void onClick(View view) {
		if (AppSettings.isTipoEditable("configurarZoomOpciones", null)) {
			String newValue;
			// The saved string always matches the new selected state: a selected switch becomes
			// unselected and "false" is stored.
			if (switchButton.isSelected()) {
				switchButton.setSelected(false);
				newValue = "false";
			} else {
				switchButton.setSelected(true);
				newValue = "true";
			}
			AppSettings.setCatalogoValor(null, "configurarZoomOpciones", newValue);
			owner.updateOptions(parentView);
		} else {
			ConfirmDialog2.showMessage(owner.context);
		}
	}
}
