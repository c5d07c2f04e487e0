package unnamed;

import android.view.View;
import android.widget.CheckBox;

/**
 * Marca la casilla de clase de pedido pulsada (primera) y desmarca la otra; las dos casillas se
 * excluyen.
 */
public final class ClasePedidoListener implements View.OnClickListener {
	public final CheckBox primera;
	public final CheckBox segunda;

	public ClasePedidoListener(CheckBox primera, CheckBox segunda) {
		this.primera = primera;
		this.segunda = segunda;
	}

	@Override
	public final void onClick(View view) {
		primera.setChecked(true);
		segunda.setChecked(false);
	}
}
