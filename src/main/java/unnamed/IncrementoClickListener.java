/*
 * Validates the increment typed in the characteristics dialog and, if it is accepted, saves it on
 * the order and closes the dialog; otherwise it shows the hint text as an error.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.view.View;

import es.syvovio.bhtdroid.orm.Pedido;

import java.math.BigDecimal;
import java.sql.SQLException;

public final class IncrementoClickListener implements View.OnClickListener {
	public final CaracteristicasDialog dialog;
	public final Pedido pedido;

	public IncrementoClickListener(CaracteristicasDialog dialog, Pedido pedido) {
		this.dialog = dialog;
		this.pedido = pedido;
	}

	@Override
	public final void onClick(View v) {
		BigDecimal myBigDecimal;
		if (ViewUtils.isEmpty(dialog.form.input))
			dialog.form.input.setText("0.00");
		// Comma decimals are accepted by converting them to a dot, so "12,5" parses as 12.5; a
		// blank field has already been set to 0.00.
		String incremento = dialog.form.input.getText().toString().replace(",", ".");
		try {
			myBigDecimal = new BigDecimal(incremento);
		} catch (NumberFormatException e) {
			dialog.form.errorText.setVisibility(View.VISIBLE);
			dialog.form.errorText.setText(R.string.dialog_pedido_caracteristicas_incremento_hint);
			return;
		}
		// compareTo returns 1 only when the value exceeds 99, so 99 and below are accepted,
		// negatives included, and 99.01 is rejected.
		if (new BigDecimal(incremento).compareTo(new BigDecimal(99)) != 1) {
			myBigDecimal = new BigDecimal(incremento);
			pedido.setIncremento(myBigDecimal);
			try {
				pedido.update();
				// Runs only when the update succeeded; a failure is logged and keeps the dialog open.
				dialog.sendCodeValue(0, 0);
				dialog.dismiss();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			dialog.form.errorText.setVisibility(View.VISIBLE);
			dialog.form.errorText.setText(R.string.dialog_pedido_caracteristicas_incremento_hint);
		}
	}
}
