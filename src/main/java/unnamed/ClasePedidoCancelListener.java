package unnamed;

import android.view.View;

/**
 * Cierra el dialogo de clase de pedido sin cambiarla.
 */
public final class ClasePedidoCancelListener implements View.OnClickListener {
	public final CaracteristicasDialog dialog;

	public ClasePedidoCancelListener(CaracteristicasDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
