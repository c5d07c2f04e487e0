package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Botones de paso de la vista del catalogo: suman o restan una fila o una columna, entre 1 y 9,
 * y marcan el boton de rejilla que coincide con el resultado.
 */
public final class CantidadStepListener implements View.OnClickListener {
	public static final int MINIMO = 1;
	public static final int MAXIMO = 9;

	public final CaracteristicasDialog dialog;
	public final TextView filas;
	public final TextView columnas;
	public final View vista;

	public CantidadStepListener(CaracteristicasDialog dialog, TextView filas, TextView columnas, View vista) {
		this.dialog = dialog;
		this.filas = filas;
		this.columnas = columnas;
		this.vista = vista;
	}

	@Override
	public final void onClick(View view) {
		int nFilas = Integer.parseInt(filas.getText().toString());
		int nColumnas = Integer.parseInt(columnas.getText().toString());
		switch (view.getId()) {
			case 2131298114:
				nColumnas++;
				break;
			case 2131298115:
				nColumnas--;
				break;
			case 2131298117:
				nFilas++;
				break;
			case 2131298118:
				nFilas--;
				break;
			default:
				return;
		}
		nFilas = Math.max(MINIMO, Math.min(MAXIMO, nFilas));
		nColumnas = Math.max(MINIMO, Math.min(MAXIMO, nColumnas));
		filas.setText(String.valueOf(nFilas));
		columnas.setText(String.valueOf(nColumnas));
		dialog.selectTaggedButtons(vista, nFilas, nColumnas, false);
	}
}
