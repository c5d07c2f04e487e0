/*
 * A PIN entry dialog that unlocks or toggles the session lock. setupDialog must run first: it
 * stores the session and order, inflates the layout and wires the confirm button. Both that button
 * and the Enter key then call confirmPin. A correct PIN under 5 failed attempts resets the
 * counter, flips the blocked flag when an order is present, and sends result 1. Wrong entries
 * count toward a lockout at 5, after which only the master code is accepted, sending result 2.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Pedido;

import java.sql.SQLException;

public final class PinDialog extends NumericEntryDialog {


	public AppPreferences session;
	public EditText inputField;
	public TextView messageView;
	public Context context2;
	public Pedido pedido;

	public final void confirmPin() {
		// The attempt limit is checked here as well, so after 5 failures even the right PIN takes
		// the failure branch.
		if (!session.unlockPassword.equals(inputField.getText().toString()) || session.attempts >= 5) {
			// An empty field counts as no attempt and leaves the message unchanged.
			if (!ViewUtils.isEmpty(inputField)) {
				session.attempts++;
				if (session.attempts >= 5) {
					messageView.setVisibility(View.VISIBLE);
					messageView.setText(context2.getString(R.string.pwd_bloqueo) + AppSettings.getLicenseKey());
					messageView.setMinLines(3);
					// master code built from the FTP id and the licence number lifts the lock
					if (inputField.getText().toString().equals("zt" + AppSettings.getIdFtp() + "17r" + AppSettings.getLicenciaNumero().toString())) {
						session.blocked = false;
						session.attempts = 0;

						session.savePreferences();

						sendResult(2, 1, 1, null);

						dismiss();
					}

				} else {
					messageView.setVisibility(View.VISIBLE);
					// For example, after the second wrong entry the message shows 5 - 2 = 3
					// attempts left.
					messageView
							.setText(context2.getString(R.string.pwd_incorrecta) + " " + (5 - session.attempts) + " intentos");
				}
				// Clearing the field and saving the counter happen on every counted failure,
				// including in the lockout branch.
				inputField.setText("");
				session.savePreferences();

			}
		} else {
			session.attempts = 0;
			session.savePreferences();
			try {
				// Without an order the lock state is left as it was, and only the counter reset is
				// saved.
				if (pedido != null) {
					session.blocked = !session.blocked;
					session.savePreferences();
					// Stores the order's id under the "pedido" catalogue key.
					AppSettings.setCatalogoValor(null, "pedido", String.valueOf(pedido.extractId()));					
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			sendResult(1, 1, 1, null);

			dismiss();
		}
	}

	public PinDialog(Context c) {
		super(c);
		// Keeps its own copy of the context for string lookups in confirmPin.
		context2 = c;
	}

	public final Dialog setupDialog(AppPreferences session, Pedido pedido, String message) {
		this.session = session;
		this.pedido = pedido;

		inflater.inflate(R.layout.fragment_pincontrasena_dialog,
				container, true);

		titleText.setText(message);

		inputField = (EditText) findViewById(R.id.editText1);
		messageView = (TextView) findViewById(R.id.titleView);
		messageView.setVisibility(View.GONE);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmPin();
			}
		});

		return this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			confirmPin();
		}

		// Enter is still passed to the superclass after the PIN check.
		return super.onKeyDown(keyCode, event);
	}
}
