/*
 * Works for any NumericEntryDialog subclass. It only dismisses the dialog, leaving any typed input
 * unsaved.
 */
package unnamed;

import android.view.View;

/**
 * Cierra el dialogo sin enviar resultado.
 */
public final class DialogCancelListener implements View.OnClickListener {
	public final NumericEntryDialog dialog;

	public DialogCancelListener(NumericEntryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
