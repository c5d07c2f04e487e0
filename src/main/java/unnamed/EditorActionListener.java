/*
 * Handles the Enter key or the IME Done action in a dialog's units field. It reads the typed
 * units, falling back to the line's current units. It then either hands them to PedidoLineaHandler
 * or writes them straight to the order line. Finally it reports code 0 and dismisses the dialog.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.Linea;

import java.sql.SQLException;

public final class EditorActionListener implements TextView.OnEditorActionListener {

	/**
	 * When true, the line is written directly; when false, the change is delegated to updater.
	 */
	public final Boolean persist;
	public final PedidoLineaHandler updater;
	public final Object item;
	public final EditText inputField;
	public final ConfirmDialog2 dialog;

	public EditorActionListener(ConfirmDialog2 confirmDialog,
			EditText inputField,
			Object item, Boolean persist, PedidoLineaHandler updater) {
		this.dialog = confirmDialog;
		this.inputField = inputField;
		this.item = item;
		this.persist = persist;
		this.updater = updater;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A hardware Enter is handled only on key-down, so the matching key-up does not save a
		// second time.
		if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				|| actionId == EditorInfo.IME_ACTION_DONE) {
			Integer units = null;
			// The 9-character limit keeps Integer.valueOf within int range, whose maximum
			// 2147483647 has 10 digits; an empty or longer field keeps the line's current units.
			if (!ViewUtils.isEmpty(inputField)
					&& inputField.getText().toString().length() <= 9) {
				units = Integer.valueOf(inputField.getText().toString());
			} else {
				units = ((LineaRowViews) item).linea.getUnidades();
			}
			if (!persist) {
				updater.handleAction(PedidoLineaHandler.ActionListener.UNIDADES, units, item);
			} else {
				try {
					Linea tmpLine = ((LineaRowViews) item).linea;
					// A line that had 0 units is attached to its order through setLinea after the
					// change; a line that already had units is updated in place.
					if (((LineaRowViews) item).linea.getUnidades() == 0) {
						tmpLine.setUnidades(dialog.context, units);
						tmpLine.getPedido().setLinea(tmpLine);
					} else {
						tmpLine.setUnidades(dialog.context, units);
						tmpLine.update();
					}
				} catch (SQLException e) {
					e.printStackTrace();
					// On a database failure the dialog stays open and no result is sent.
					return false;
				}
			}

			dialog.sendCodeValue(0, 0);
			dialog.dismiss();
		}
		// Returns false even after handling, so the event is not reported as consumed.
		return false;
	}

}
