package unnamed;

import android.view.View;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Guarda el descuento total del pedido para el proveedor escrito en el dialogo.
 */
public final class DescuentoClickListener implements View.OnClickListener {
	public final CaracteristicasDialog dialog;
	public final Pedido pedido;
	public final Proveedor proveedor;

	public DescuentoClickListener(CaracteristicasDialog dialog, Pedido pedido, Proveedor proveedor) {
		this.dialog = dialog;
		this.pedido = pedido;
		this.proveedor = proveedor;
	}

	@Override
	public final void onClick(View view) {
		if (guardarDescuento(dialog, pedido, proveedor)) {
			dialog.dismiss();
		}
	}

	/**
	 * Un campo vacio cuenta como 0 y la coma vale como separador decimal: "12,5" es 12.5. Solo se
	 * aceptan porcentajes de 0 a 100; fuera de ese rango se muestra el error y no se guarda.
	 */
	public static boolean guardarDescuento(NumericEntryDialog dialog, Pedido pedido, Proveedor proveedor) {
		String texto = dialog.form.input.getText().toString().trim().replace(",", ".");
		BigDecimal descuento;
		try {
			descuento = texto.isEmpty() ? BigDecimal.ZERO : new BigDecimal(texto);
		} catch (NumberFormatException e) {
			descuento = null;
		}
		if (descuento == null || descuento.signum() < 0 || descuento.compareTo(new BigDecimal(100)) > 0) {
			dialog.form.errorText.setVisibility(View.VISIBLE);
			dialog.form.errorText.setText(R.string.DialogIncrementoEditor_otro_error);
			return false;
		}
		pedido.setDescuento(descuento, proveedor);
		try {
			pedido.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		dialog.sendCodeValue(0, 0);
		return true;
	}
}
