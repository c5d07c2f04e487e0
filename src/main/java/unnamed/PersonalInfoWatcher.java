/*
 * Stores the edited text as the "infoPersonal" setting after each change, so the saved value
 * follows the field without a separate save step.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class PersonalInfoWatcher implements TextWatcher {
	public final EditText editText;

	public PersonalInfoWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		AppSettings.setCatalogoValor(null, "infoPersonal", editText.getText().toString());
	}
}
