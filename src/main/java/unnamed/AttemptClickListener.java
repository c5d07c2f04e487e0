/*
 * Handles the submit click of a password dialog that can lock the app after repeated failures. A
 * correct password, or a click while the cancel button is gone and fewer than five failures are
 * stored, dismisses the dialog. A wrong password raises the failure count in AppPreferences and
 * saves it. Past five failures, the dialog shows a blocked message, hides its cancel button and
 * accepts only an unlock code built from AppSettings values.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.view.View;
import android.widget.TextView;

public final class AttemptClickListener implements View.OnClickListener
{
	public AttemptClickListener(PasswordDialog dialog, AppPreferences state)
	{
		this.dialog = dialog;
		this.state = state;
	}

	@Override
	public final void onClick(View view)
	{
		if ((dialog.cancelButton.getVisibility() == View.GONE) && (state.attempts < 5))
		{
			dialog.dismiss();
			return;
		}
		// The right password counts only while fewer than five failures are stored; at five or
		// more it falls through and is counted as a failure.
		if (state.unlockPassword.equals(dialog.form.input.getText()
				.toString()) && (state.attempts < 5))
		{
			dialog.dismiss();
			dialog.sendCodeValues(1, 0, 0);
			return;
		}
		state.attempts = state.attempts + 1;
		state.savePreferences();
		// Up to five failures show a countdown, e.g. the third failure shows 2 remaining; from the
		// sixth on, the dialog stays in the blocked view.
		if (state.attempts <= 5)
		{
			dialog.form.errorText.setVisibility(View.VISIBLE);
			dialog.form.errorText.setText(new StringBuilder().append(dialog.context.getString(
					R.string.P_s_WRONG_PASSWORD_s_s_s_ATTEMPTS_s_s))
					.append(" ")
					.append(5 - state.attempts)
					.append(" ")
					.append("intentos")
					.toString());
			dialog.form.input.setText("");
			dialog.form.errorText.setVisibility(View.VISIBLE);
			dialog.sendCode(2);
		}
		else
		{
			dialog.form.errorText.setVisibility(View.VISIBLE);
			dialog.form.errorText.setText(new StringBuilder().append(dialog.context.getString(
					R.string.P_s_HAS_BLOCKED_THE_APPLICATION_FOR_s_s_ATTEMPTS_TO_UNLOCK_IT_WITHOUT_SUCCESS))
					.append(AppSettings.getLicenseKey())
					.toString());
			dialog.form.input.setVisibility(View.VISIBLE);
			dialog.cancelButton.setVisibility(View.GONE);
			// Unlock code built from the FTP id and the licence number
			if (dialog.form.input.getText()
					.toString()
					.equals(StringConcat.builderWith("zt")
							.append(AppSettings.getIdFtp())
							.append("17r")
							.append(AppSettings.getLicenciaNumero()
									.toString())
							.toString()))
			{
				// Success clears the blocked flag and resets the count to zero before saving, so a
				// later lock again starts with five tries.
				state.blocked = false;
				state.attempts = 0;
				state.savePreferences();
				dialog.sendCode(1);
				dialog.invalidateOptionsMenu();
				dialog.dismiss();
			}
		}
	}

	public final PasswordDialog dialog;

	public final AppPreferences state;
}
