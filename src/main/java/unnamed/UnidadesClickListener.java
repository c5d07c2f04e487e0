/*
 * Reads the two counts as integers and passes them to sendCodeValue as its first and second values
 * before the dialog closes.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Confirma la vista elegida: envia filas y columnas al resultListener y cierra.
 */
public final class UnidadesClickListener implements View.OnClickListener {
	public final NumericEntryDialog dialog;
	public final TextView filas;
	public final TextView columnas;

	public UnidadesClickListener(NumericEntryDialog dialog, TextView filas, TextView columnas) {
		this.dialog = dialog;
		this.filas = filas;
		this.columnas = columnas;
	}

	@Override
	public final void onClick(View view) {
		// If either field is empty or not a number, parseInt throws before dismiss runs.
		dialog.sendCodeValue(Integer.parseInt(filas.getText().toString()),
				Integer.parseInt(columnas.getText().toString()));
		dialog.dismiss();
	}
}
