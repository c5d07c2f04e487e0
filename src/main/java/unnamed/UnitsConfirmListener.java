package unnamed;

import es.syvovio.bhtdroid.R;

import android.view.View;
import android.widget.EditText;

import es.syvovio.bhtdroid.orm.Linea;

import java.sql.SQLException;

public final class UnitsConfirmListener implements View.OnClickListener {
	
	public final ConfirmDialog2 dialog;
	public final View input;
	public final Object target;
	public final PedidoLineaHandler adapter;

	public UnitsConfirmListener(ConfirmDialog2 dialog, View input, Object target, PedidoLineaHandler adapter) {
		this.dialog = dialog;
		this.input = input;
		this.target = target;
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		EditText textInput = (EditText) input.findViewById(R.id.unidades_input);
		Integer unidades;
		// Now set the item to that number of units
		if (!ViewUtils.isEmpty(textInput) && textInput.getText().toString().length() <= 9) {
			// The 9-character cap keeps Integer.valueOf inside int range: 999999999 fits, while
			// ten digits may overflow. Empty or longer text keeps the current units.
			unidades = Integer.valueOf(textInput.getText().toString());
		} else {
			unidades = ((LineaRowViews) target).linea.getUnidades();
		}
		// Parsear un texto cualquiera a integer da problemas con que se salga del entero posible
		// Introducir las unidades en la base de datos
		try {
			Linea linea = ((LineaRowViews) target).linea;
			// A line with 0 units is treated as new and added to the order. Otherwise the existing
			// row is updated.
			if (((LineaRowViews) target).linea.getUnidades() == 0) {
				linea.setUnidades(dialog.context, unidades);
				// Agregar una linea
				linea.getPedido().setLinea(linea);
			} else {
				linea.setUnidades(dialog.context, unidades);
				linea.update();
			}
			adapter.handleAction(PedidoLineaHandler.ActionListener.ABONO_UNIDADES, unidades, target);
		} catch (SQLException ioe) {
			ioe.printStackTrace();
		}
		// The dialog closes even when saving failed.
		dialog.sendCodeValue(0,0);
		dialog.dismiss();
	}
}
