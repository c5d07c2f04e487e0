/*
 * Handles a tap on a bonus option by checking its unit count against the provider's minimum-sale
 * and packaging rules. The count is rebuilt into the quantity those rules would force. The bonus
 * is accepted only if that quantity equals its own units; a rejection shows a centered toast and
 * keeps the dialog open.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.caracteristicas.CaracteristicasActivity;
import es.syvovio.bhtdroid.orm.Bonificaciones;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.util.List;

public final class BonificacionItemClickListener implements AdapterView.OnItemClickListener {
	public final List bonificaciones;
	public final ConfirmDialog2 dialog;
	public final Linea linea;

	public BonificacionItemClickListener(ConfirmDialog2 dialog, List bonificaciones, Linea linea) {
		this.dialog = dialog;
		this.bonificaciones = bonificaciones;
		this.linea = linea;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Integer unidades = ((Bonificaciones)bonificaciones.get(position)).getUnidades();
		Proveedor proveedor = linea.getArticulo().getProveedor();
		boolean bloquearMinimo = false;
		boolean multiplosEmbalajeSiguiente = false;
		// Without a provider both rules stay off, so any bonus is applied directly.
		if(proveedor != null) {
			bloquearMinimo = proveedor.isBloquearminimounidadesventa();
			multiplosEmbalajeSiguiente = proveedor.isMultiplosembalajesiguiente(linea.getArticulo());
		}
		if(bloquearMinimo||multiplosEmbalajeSiguiente) {
			int cant = unidades;
			if(bloquearMinimo) {
				// Requires the dialog's context to be a CaracteristicasActivity; a count of 0 is
				// never raised to the minimum.
				Integer unidadesMinimas = ByteUtils.toInteger(((CaracteristicasActivity)dialog.context).getCantidadMinima());
				if(cant < unidadesMinimas.intValue() && cant > 0) {
					cant = unidadesMinimas;
				}
			}
			if(multiplosEmbalajeSiguiente) {
				int anterior = linea.getArticulo().getUnidadesOrdenadasAnterior(linea, bloquearMinimo, cant);
				int siguiente = linea.getArticulo().getUnidadesOrdenadasSiguiente(linea, bloquearMinimo, cant);
				// Clamping to 1 keeps the modulo below from dividing by zero.
				if(anterior <= 0) anterior = 1;
				if(siguiente <= 0) siguiente = 1;
				int embalaje = anterior;
				int resto = cant % embalaje;
				// Rounds cant up to the next multiple of the packaging size, and both branches
				// give cant - resto + embalaje. For example, cant 10 with embalaje 4 leaves resto
				// 2 and yields 12.
				if(resto != 0 && cant != 0) {
					if(cant >= linea.getUnidades().intValue()) {
						cant += (embalaje - resto);
					} else {
						cant -= resto;
						cant += embalaje;
						if(cant < 0) {
							cant = 0;
						}
					}
				}
				if(siguiente < cant && anterior != siguiente) {
					cant = siguiente;
				}
			}
			// the chosen bonus does not match the minimum or packaging units, so it is rejected
			if(unidades.intValue() != cant) {
				Toast t = Toast.makeText(NTVTablet.getAppContext(),NTVTablet.getAppContext().getString(2131690890),Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER,0,0);
				t.show();
				return;
			}
		}
		((CaracteristicasActivity)dialog.context).sumarUnidades(unidades.intValue()-linea.getUnidades().intValue());
		dialog.dismiss();
	}
}
