/*
 * Editor action handler: on an Enter key-down or the Done action, it copies the source field's
 * text into the target unless the text is blank or a lone comma or dot, then dismisses the dialog.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public final class SearchEditorListener implements TextView.OnEditorActionListener {

	public final ConfirmDialog2 dialog;
	public final EditText source;
	public final EditText target;

	public SearchEditorListener(ConfirmDialog2 dialog, EditText source, EditText target) {
		this.dialog = dialog;
		this.source = source;
		this.target = target;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		if ((event != null && (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
			// Copy the text only when it is not empty and not a lone decimal separator
			if (!ViewUtils.isEmpty(this.source) && (!ViewUtils.textEquals(this.source, ",") && !ViewUtils.textEquals(this.source, "."))) {
				this.target.setText(source.getText());
			}
			dialog.dismiss();
		}
		// Returns false in every case, so the event is not reported as consumed and default
		// handling still runs.
		return false;
	}
}
