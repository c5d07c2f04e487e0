package unnamed;

import android.view.View;

public final class FotosMaxVistasClickListener implements View.OnClickListener {
	public final AdicionalFragment owner;
	public final View view;

	public FotosMaxVistasClickListener(final AdicionalFragment owner, final View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onClick(final View v) {
		if (AppSettings.isTipoEditable("textoFotosMaxVistas", null)) {
			// The tag marks the view only while showDialog(3) runs and is cleared straight after.
			view.setTag("maxVistas");
			owner.showDialog(3);
			view.setTag("");
		} else {
			ConfirmDialog.showMessage(owner.context);
		}
	}
}
