/*
 * Saves the barcode type chosen in a spinner and refreshes the configurator's cached map of types.
 * Position 0 stores "EAN13" and any other position stores "CODE39", always against the first
 * supplier in the array. cbArticuloTipo is then cleared and refilled from AppSettings, so it
 * matches the saved value.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

// Implementación de OnItemSelectedListener
public final class ProveedorSpinnerListener implements AdapterView.OnItemSelectedListener {
	
	public final Proveedor[] proveedores;
	public final ConfigurarCatalogoElementosAux configurador;
	
	public ProveedorSpinnerListener(Proveedor[] proveedores, ConfigurarCatalogoElementosAux parent) {
		this.proveedores = proveedores;
		this.configurador = parent;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		AppSettings.setCatalogoValor(proveedores[0], "cbarticulo_tipo", position==0 ? "EAN13" : "CODE39");
		configurador.cbArticuloTipo.clear();
		configurador.cbArticuloTipo.putAll(AppSettings.getCbArticuloTipos());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
