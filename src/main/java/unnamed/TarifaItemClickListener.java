/*
 * Applies a tariff chosen from a list to an order line. It refuses, with a toast, when the
 * provider's price filter is on and the article has no positive price under that tariff. The
 * clicked TariffItem is marked selected either way, and the dialog closes whether the tariff was
 * applied or refused.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Tarifas;

import java.math.BigDecimal;
import java.util.HashMap;

public final class TarifaItemClickListener implements AdapterView.OnItemClickListener {
	public final Linea linea;
	public final ConfirmDialog2 dialog;
	public final ListView listView;
	
	public TarifaItemClickListener(ConfirmDialog2 dialogBase, ListView dialogLista, Linea obj) {
		dialog = dialogBase;
		listView = dialogLista;
		linea = obj;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		final TariffItem item = (TariffItem) listView.getItemAtPosition(position);
		Tarifas tarifa = item.tariff;
		item.selected = true;
		Articulo articulo = linea.getArticulo();
		HashMap<Proveedor,Boolean> preciosFiltro = AppSettings.getFiltroArticulosConPrecio();
		Proveedor proveedor = null;
		boolean filtro = false;
		// With no article or no provider the filter stays off and any tariff is accepted.
		if(articulo != null) {
			proveedor = articulo.getProveedor();
		}
		// falls back to the entry stored under the null key when the provider has none
		if(proveedor != null) {
			filtro = preciosFiltro.get(proveedor) != null ? preciosFiltro.get(proveedor) : preciosFiltro.get(null);
		}
		// compareTo treats 0 and 0.00 alike, so a zero price at any scale counts as missing.
		if(filtro && linea.getArticulo().getPrecio(tarifa).compareTo(new BigDecimal("0")) <= 0) {
			Toast.makeText(dialog.context, dialog.context.getResources().getString(R.string.DialogConfirm_article_no_prices), Toast.LENGTH_SHORT).show();
		} else {
			linea.setTarifa(tarifa.getIdtarifa());
			// Signals code 0 to the dialog's listener only when the tariff was set.
			dialog.sendCodeValue(0,0);
		}
		dialog.dismiss();
	}
}
