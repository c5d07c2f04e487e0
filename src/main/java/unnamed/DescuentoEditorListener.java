/*
 * Keyboard path to the same save routine as the confirm button, using the same dialog, order and
 * supplier. A valid discount closes the dialog; an invalid one leaves it open with the error
 * shown.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;

/**
 * Intro o la accion Hecho del teclado guardan el descuento total como el boton de confirmar.
 */
public final class DescuentoEditorListener implements TextView.OnEditorActionListener {
	public final CaracteristicasDialog dialog;
	public final Pedido pedido;
	public final Proveedor proveedor;

	public DescuentoEditorListener(CaracteristicasDialog dialog, Pedido pedido, Proveedor proveedor) {
		this.dialog = dialog;
		this.pedido = pedido;
		this.proveedor = proveedor;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A hardware Enter counts only on key down, so the key up of the same press does not save
		// again. The event is null for soft-keyboard actions, which is why it is checked first.
		if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				|| actionId == EditorInfo.IME_ACTION_DONE) {
			if (DescuentoClickListener.guardarDescuento(dialog, pedido, proveedor)) {
				dialog.dismiss();
			}
		}
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}
}
