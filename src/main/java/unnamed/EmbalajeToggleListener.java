/*
 * Click handler that, when the "configurarEmbalajeOpciones" setting is editable, flips the
 * selected state of view, stores the new state as the text "true" or "false", and asks owner to
 * refresh editor; otherwise it shows a message dialog.
 */
package unnamed;

import android.view.View;

public final class EmbalajeToggleListener implements View.OnClickListener {
	public final OptionsController owner;
	public final View view;
	public final View editor;

	public EmbalajeToggleListener(OptionsController owner, View view, View editor) {
		this.owner = owner;
		this.view = view;
		this.editor = editor;
	}
	@Override
	public void onClick(View v) {
		if (AppSettings.isTipoEditable("configurarEmbalajeOpciones", null)) {
			String newVal;
			if (view.isSelected()) {
				view.setSelected(false);
				newVal = "false";
			}
			else {
				view.setSelected(true);
				newVal = "true";
			}
			AppSettings.setCatalogoValor(null, "configurarEmbalajeOpciones", newVal);
			owner.updateEditor(editor);
		}
		else {
			ConfirmDialog.showMessage(owner.context);
		}
	}
}
