package unnamed;

import android.view.View;

public final class ToggleSelectedListener implements View.OnClickListener {

	public final AdicionalFragment parent;

	public final View v;

	public ToggleSelectedListener(AdicionalFragment parent, View v) {
		this.parent = parent;
		this.v = v;
	}

	@Override
	public void onClick(View paramView) {
		if (AppSettings.isTipoEditable("adicionalA", null)) {
			String valor;
			if (v.isSelected()) {
				v.setSelected(false);
				valor = "false";
			} else {
				v.setSelected(true);
				valor = "true";
			}
			AppSettings.setCatalogoValor(null, "adicionalA", valor);
		} else {
			ConfirmDialog2.showMessage(parent.context);
		}
	}

}
