/*
 * Click handler that, when AppSettings reports copia_seguridad_actualizar_local as editable, flips
 * the layout's selected state and stores it as "true" or "false" under that key; otherwise it
 * shows the ConfirmDialog2 message in the owner's context.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

public final class CopiaSeguridadToggleListener implements View.OnClickListener {
	public CopiaSeguridadToggleListener(SettingsHolder owner, LinearLayout layout) {
		this.owner = owner;
		this.layout = layout;
	}

	public final SettingsHolder owner;
	public final LinearLayout layout;

	@Override
	public final void onClick(View v) {
		if (AppSettings.isTipoEditable("copia_seguridad_actualizar_local", null)) {
			String valor;
			if (this.layout.isSelected()) {
				this.layout.setSelected(false);
				valor = "false";
			} else {
				this.layout.setSelected(true);
				valor = "true";
			}
			AppSettings.setCatalogoValor(null, "copia_seguridad_actualizar_local", valor);
		} else {
			ConfirmDialog2.showMessage(this.owner.context);
		}

	}
}
