/*
 * Drives the quick search screen under Robolectric in two tests. The first opens it from the order
 * screen's menu, searches for "roble" and adds a unit to the order. It then hands the search
 * screen's result back to the order screen. The second builds an ArticuloAdapter over a pending
 * list with a state per article and filters it by text. Each test starts from the catalogue made
 * by CatalogoPrueba.crear, and cerrar closes it afterwards.
 */
package es.syvovio.bhtdroid.buscador;

import android.app.Activity;
import android.view.View;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.EstadoArticulo;
import es.syvovio.bhtdroid.pedir.PedirActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import unnamed.AppSettings;
import unnamed.ArticuloAdapter;
import unnamed.CatalogoPrueba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Quick search from the order screen's menu: a text search lists the matching article, its
 * plus button adds a unit to the order, and back on the order screen the catalogue has the line.
 */
@RunWith(RobolectricTestRunner.class)
public class BuscadorRapidoTest {

	@Before
	public void catalogo() throws Exception {
		CatalogoPrueba.crear();
		// Both settings are stored as the text "true" with a null first argument, before any
		// screen in the tests is built.
		AppSettings.setCatalogoValor(null, "buscadorDescripcion", "true");
		AppSettings.setCatalogoValor(null, "buscador_busqueda_boton", "true");
	}

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void laBusquedaEncuentraElArticuloYElMasLoPideAlPedido() throws Exception {
		PedirActivity pedir = CatalogoPrueba.abrirPedido();
		shadowOf(pedir).clickMenuItem(R.id.id_0766);
		// The menu click only records the launch, so the test takes that record and builds the
		// search activity from its intent. It keeps the record to feed the result back later.
		ShadowActivity.IntentForResult lanzada = shadowOf(pedir).getNextStartedActivityForResult();
		assertEquals(5, lanzada.requestCode);
		BuscadorRapido buscador = Robolectric.buildActivity(BuscadorRapido.class, lanzada.intent).setup().get();

		// Passing true submits the query as well as typing it, so the list is filtered at once.
		buscador.searchView.setQuery("roble", true);
		assertEquals(1, buscador.articuloAdapter.getCount());
		View fila = buscador.articuloAdapter.getView(0, null, buscador.buscadorLista);
		fila.findViewById(R.id.cantArticuloLineaMas).performClick();

		buscador.findViewById(R.id.aceptar).performClick();
		// Robolectric does not carry a result from one activity to another on its own. The result
		// code and intent that the search screen set are handed to the order screen through
		// receiveResult.
		shadowOf(pedir).receiveResult(lanzada.intent, shadowOf(buscador).getResultCode(), shadowOf(buscador).getResultIntent());
		CatalogoPrueba.esperar();
		assertEquals(Activity.RESULT_OK, shadowOf(buscador).getResultCode());
		// One click on the plus button of the only row gives the table's line in the static
		// catalogue's order 1 unit.
		assertEquals(1, PedirActivity.catalogo.pedido.getLinea(CatalogoPrueba.mesa).getUnidades().intValue());
	}

	@Test
	public void alBuscarEnLosPendientesCadaArticuloGuardaSuEstado() throws Exception {
		PedirActivity pedir = CatalogoPrueba.abrirPedido();
		shadowOf(pedir).clickMenuItem(R.id.id_0766);
		BuscadorRapido buscador = Robolectric.buildActivity(BuscadorRapido.class, shadowOf(pedir).getNextStartedActivityForResult().intent).setup().get();
		// The pending list: the chair with 3 units pending, then the table with 5.
		List<Articulo> pendientes = Arrays.asList(CatalogoPrueba.silla, CatalogoPrueba.mesa);
		List<EstadoArticulo> estados = Arrays.asList(new EstadoArticulo(CatalogoPrueba.silla, CatalogoPrueba.cliente, 3),
				new EstadoArticulo(CatalogoPrueba.mesa, CatalogoPrueba.cliente, 5));
		ArticuloAdapter adapter = new ArticuloAdapter(buscador, pendientes, buscador.pedido, buscador.tipoArticuloConfig, buscador.aux,
				buscador.proveedoresSeleccionados, buscador.filtro, true, estados);
		// Text typed on the list leaves only the table, which keeps its own 5 pending.
		adapter.getFilter().filter("roble");
		// Filtering runs asynchronously, so the count is polled until it drops from 2 to 1.
		CatalogoPrueba.esperar(() -> adapter.getCount() == 1);
		assertEquals(CatalogoPrueba.mesa, adapter.getItem(0));
		// After filtering, index 0 of estados must hold the table's 5 pending, not the 3 of the
		// chair that was first before filtering.
		assertEquals(5, adapter.estados.get(0).getPendiente().intValue());
	}
}
