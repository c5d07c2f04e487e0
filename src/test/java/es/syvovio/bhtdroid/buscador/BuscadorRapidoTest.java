package es.syvovio.bhtdroid.buscador;

import android.content.Intent;
import android.view.View;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.CatalogoPrueba;

import static org.junit.Assert.assertEquals;

/**
 * Quick search from the order screen: a text search lists the matching article, and its plus
 * button adds a unit to the order.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
public class BuscadorRapidoTest {

	@Before
	public void catalogo() throws Exception {
		CatalogoPrueba.crear();
		AppSettings.setCatalogoValor(null, "buscadorDescripcion", "true");
		AppSettings.setCatalogoValor(null, "buscador_busqueda_boton", "true");
	}

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void laBusquedaEncuentraElArticuloYElMasLoPideAlPedido() throws Exception {
		ArrayList<Object> proveedores = new ArrayList<Object>();
		proveedores.add(CatalogoPrueba.proveedor);
		Intent intent = new Intent(NTVTablet.getAppContext(), BuscadorRapido.class)
				.putExtra("PedidoPedir", CatalogoPrueba.pedido).putExtra("PedirFamilia", 0)
				.putExtra("Proveedor", CatalogoPrueba.proveedor).putExtra("PedirProveedores", proveedores)
				.putExtra("Filtro", "1");
		BuscadorRapido buscador = Robolectric.buildActivity(BuscadorRapido.class, intent).setup().get();

		buscador.onQueryTextSubmit("roble");

		assertEquals(1, buscador.articuloAdapter.getCount());
		View fila = buscador.articuloAdapter.getView(0, null, buscador.buscadorLista);
		fila.findViewById(R.id.cantArticuloLineaMas).performClick();
		assertEquals(1, CatalogoPrueba.pedido.getLinea(CatalogoPrueba.mesa).getUnidades().intValue());
	}
}
