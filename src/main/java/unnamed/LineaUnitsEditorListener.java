package unnamed;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

/**
 * Clase para el control de las acciones que se realizan cuando se modifica el 
 * campo de unidades de una línea de pedido.
 */
public final class LineaUnitsEditorListener implements TextView.OnEditorActionListener {
	
	/*
	 * Atributos
	 */ 
	/**
	 * Referencia al diálogo que recibe los campos modificados.
	 */
	public final LineaDialog host;
	
	/**
	 * Cantidad de unidades bajo pedido.
	 */
	public final EditText quantityField;
	
	/**
	 * líneas de artículos bajo pedido.
	 */
	public final Linea line;

	/**
	 * Constructor principal.
	 * @param dialog Diálogo de la línea.
	 * @param quantityField Cantidad de unidades bajo pedido.
	 * @param line Línea bajo pedido.
	 */
	public LineaUnitsEditorListener(LineaDialog dialog, EditText quantityField, Linea line) {
		this.host = dialog;
		this.quantityField = quantityField;
		this.line = line;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Only Enter key-down or IME Done are handled. Enter key-up is ignored, so one press is
		// not processed twice.
		if((event != null && event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
			
			// Capping the input at 9 digits keeps the parsed value below int's maximum of
			// 2,147,483,647.
			try {
				
				//Si el campo está vacío o tiene más de 9 cifras se mantienen las unidades de la línea
				int units = !quantityField.getText().toString().isEmpty() && quantityField.getText().toString().length() <= 9 ? 
				Integer.valueOf(quantityField.getText().toString()) : line.getUnidades();

				// The provider may be null, as the check further down allows.
				Proveedor proveedor = line.getArticulo().getProveedor();
				boolean bloquearMinimo = proveedor != null && proveedor.isBloquearminimounidadesventa();

				if (proveedor != null && (bloquearMinimo ||  
						proveedor.isMultiplosembalajesiguiente(line.getArticulo()))) {
					int sugerida = units;
					if (bloquearMinimo) {
						int minimo = line.getCantidadMinCli().intValue();
						// The minimum applies only to positive units. 0 is left as is.
						if (units > 0 && units < minimo) {
							sugerida = minimo;
						}
					}
					// Calculamos los posibles embalajes
					if (proveedor.isMultiplosembalajesiguiente(line.getArticulo())) {

						int embanteiror = line.getArticulo().getUnidadesOrdenadasAnterior(line, bloquearMinimo, sugerida);
						int embsiguiente = line.getArticulo().getUnidadesOrdenadasSiguiente(line, bloquearMinimo, sugerida);

						// Non-positive package sizes become 1, so the modulo below never divides
						// by zero.
						embanteiror = embanteiror <= 0 ? 1 : embanteiror;
						embsiguiente = embsiguiente <= 0 ? 1 : embsiguiente;

						// Si las unidades no son múltiplo del embalaje se 
						// ajustan al múltiplo siguiente
						int resto = sugerida % embanteiror;
						// With a package of 6 and sugerida 10, both branches give 12 (10 + 2, or
						// 10 - 4 + 6).
						if (resto != 0 && sugerida != 0) {
							if (sugerida >= line.getUnidades()) {
								sugerida += embanteiror - resto;
							} else {
								sugerida -= resto;
								sugerida += embanteiror;
								if (sugerida < 0)
									sugerida = 0;
							}
						}

						// Se sugiere el embalaje siguiente si es menor que la 
						// cantidad ajustada, salvo que ambos embalajes coincidan
						if (embsiguiente < sugerida && embanteiror != embsiguiente) {
							sugerida = embsiguiente;
						}
						
						// Si hay sugerencia se avisa y se deja en el campo
						if (units != sugerida) {

							Toast toast = Toast.makeText(NTVTablet.getAppContext(),  NTVTablet.getAppContext().getString(R.string.embalaje_multiple), Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();

							// Returning here leaves the dialog open with the suggestion in the
							// field, so the user must confirm again. Nothing is saved.
							quantityField.setText(String.valueOf(sugerida));
							return false;
						}
					}
				}
				
				// Si el autoincremento eleva las unidades no se continúa
				if (line.esAutoincremento()
						&& line.getUnidadesAutoincrementadas(units, quantityField) > units) {
					// Nothing is saved and the dialog stays open.
					return false;
				}

				// The seven-argument overload is used only when a provider exists, preferences are
				// not blocked, and neither compatibility nor minimoventa is set.
				if (line.getArticulo().getProveedor() != null
						&& !AppPreferences.newInstanceWithLocks().blocked
						&& line.getArticulo().getProveedor().isUsarCompatibilidad() == false
						&& line.getArticulo().getProveedor().isMinimoventa() == false) {
					line.setUnidades(host.context, units, false, true,  line.getArticulo().getProveedor().isBloquearminimounidadesventa(),
							 line.getArticulo().getProveedor().isMultiplosembalajesiguiente(line.getArticulo()), true);
				} else {
					line.setUnidades(host.context, units, true, true);
				}

				// Si el articulo requiere embalaje actualizo el embalaje requerido
				if (proveedor != null && proveedor.isMultiplosembalajesiguiente(line.getArticulo())) {
					line.setEmbalaje(line.getEmbalajeMultiplosSiguiente());
				}
				
				
				if(line.getPedido().getCliente() != null)
				{
					line.getPedido().getCliente().refresh();
				}
				line.aplicarDescuento();
				line.update();
				line.getPedido().setLinea(line);
				host.sendCodeValue(0, 0);
			} catch (SQLException e) {
				e.printStackTrace();
				Toast.makeText(NTVTablet.getAppContext(), String.valueOf(e.getLocalizedMessage()), Toast.LENGTH_LONG).show();
				// The dialog stays open so the change is not taken as saved.
				return false;
			}
			
			// Reached only after success. The event is never consumed.
			host.dismiss();
		}
		
		return false;
	}
}
