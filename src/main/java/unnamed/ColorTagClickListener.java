/*
 * When clicked, opens dialog 4 of the settings fragment if the setting
 * "configurarUnidadesColorTexto" is editable; otherwise it shows a ConfirmDialog2 message in the
 * fragment's context.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

public final class ColorTagClickListener implements View.OnClickListener {
	public final AdicionalFragment settingsDialogFragment;
	public final View container;
	public final ImageView colorPreview;

	public ColorTagClickListener(AdicionalFragment settingsDialogFragment,
			View container, ImageView colorPreview) {
		this.settingsDialogFragment = settingsDialogFragment;
		this.container = container;
		this.colorPreview = colorPreview;
	}

	@Override
	public final void onClick(View bloqueoButton) {
		if (AppSettings.isTipoEditable("configurarUnidadesColorTexto", null)) {
			// Both views are tagged "colorUnidades", and the clicked view is stored as parentView
			// before showDialog(4), so all three are set when the dialog opens.
			container.setTag("colorUnidades");
			colorPreview.setTag("colorUnidades");
			settingsDialogFragment.parentView = bloqueoButton;
			settingsDialogFragment.showDialog(4);
		} else {
			ConfirmDialog2
					.showMessage(settingsDialogFragment.context);
		}
	}
}
