/*
 * Drives the statistics screen against the stub web service that CatalogoPrueba starts before each
 * test. One test reaches the screen from the home tile through the unlock-password dialog, then
 * checks that its WebView loads the server's kpi page with the headers it was given. The other two
 * press back and check what becomes of the planogram order header seeded in setup. Each test
 * starts from the same single header: order 7 of client C1 with class 40. Waits poll the main
 * looper until a deadline instead of blocking.
 */
package es.syvovio.bhtdroid.estadisticas;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.MainActivity1;
import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import stubs.servicioweb.ServidorStub;
import unnamed.CatalogoPrueba;
import unnamed.ConfirmDialog2;
import unnamed.SettingsDialog;
import unnamed.WizardPagerTaskTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.CatalogoPrueba.fila;
import static unnamed.CatalogoPrueba.filas;

/**
 * The statistics screen: its dashboard comes from the firm's server, and leaving it downloads the
 * planogram orders, makes them into orders and acknowledges them.
 */
@RunWith(RobolectricTestRunner.class)
public class EstadisticasActivityTest {

	/**
	 * The current test's stub server, kept so teardown can stop it and assertions can read the
	 * requests it received.
	 */
	private ServidorStub servidor;

	@Before
	public void servidor() throws Exception {
		CatalogoPrueba.crear();
		servidor = CatalogoPrueba.servicioWeb();
		// Every test sees this one header, while its line table is filled per test, so the same
		// order yields either a known or an unknown article.
		servidor.ponerTabla("adm_planograma_pedidocabecera", null, filas(
				fila("idpedido", "7", "cliente", "C1", "clasepedido", "40", "fechapedido", "2024-05-02")));
	}

	@After
	public void parar() {
		servidor.parar();
		CatalogoPrueba.cerrar();
	}

	@Test
	public void elCuadroDeMandoSeCargaDelServidor() throws Exception {
		// The Estadísticas tile: with the default unlock password it asks for a new one first.
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		// A fresh install opens the help first; its pages load before the tile is used.
		WizardPagerTaskTest.paginas(home.statusDialog);
		home.estadisticasLayout.performClick();
		// The latest dialog is taken as the password dialog the tile opened; both fields get the
		// same new value, and confirming it lets the tile go on to start the statistics screen.
		SettingsDialog clave = (SettingsDialog) ShadowDialog.getLatestDialog();
		((EditText) clave.findViewById(R.id.id_0306)).setText("4321");
		((EditText) clave.findViewById(R.id.id_0309)).setText("4321");
		clave.confirmButton.performClick();
		// The tile only records an intent, so the test reads it and builds the screen from it with
		// whatever extras the tile set.
		Intent siguiente = shadowOf(home).getNextStartedActivity();
		assertEquals(EstadisticasActivity.class.getName(), siguiente.getComponent().getClassName());

		EstadisticasActivity a = Robolectric.buildActivity(EstadisticasActivity.class, siguiente).setup().get();
		WebView web = a.findViewById(R.id.estadisticasWebView);
		String url = null;
		// The page URL is set after setup, so the loop idles the main looper every 20 ms until a
		// URL appears or 10 seconds pass; a URL still null at the deadline makes the next line
		// throw.
		for (long fin = System.currentTimeMillis() + 10000; url == null && System.currentTimeMillis() < fin; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			url = shadowOf(web).getLastLoadedUrl();
		}
		assertTrue(url, url.startsWith(servidor.url() + "kpi?p="));
		// Fetching the URL with the same extra headers the WebView received checks that the server
		// answers what the screen sends, with a 200 and an HTML page.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		for (Map.Entry<String, String> h : shadowOf(web).getLastAdditionalHttpHeaders().entrySet()) {
			c.setRequestProperty(h.getKey(), h.getValue());
		}
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
		}
	}

	@Test
	public void alSalirLosPedidosDePlanogramaSeGeneranYSeConfirman() throws Exception {
		// A1 is the test catalogue's table article, so its 3 units can become a line of the
		// generated order.
		servidor.ponerTabla("adm_planograma_pedidolinea", null, filas(linea("A1", "3")));
		EstadisticasActivity a = salir();
		// With every article known, the chain runs to its end and finishes the screen without
		// asking anything.
		assertTrue(a.isFinishing());
		Pedido pedido = planograma();
		Linea linea = pedido.getLinea(CatalogoPrueba.mesa);
		assertEquals(3, linea.getUnidades().intValue());
		// The acknowledgement names order 7 by its key; actualizar set to 1 is what tells this
		// applied order apart from the discarded one in the next test.
		ServidorStub.Recibido acuse = servidor.recibidos("planograma_acuse").get(0);
		assertEquals("{\"clave\":[\"idPedido\"],\"valores\":[\"7\"]}", acuse.cuerpo);
		assertEquals("1", acuse.parametros.get("actualizar"));
	}

	@Test
	public void unPedidoConArticulosDesconocidosSePuedeDescartar() throws Exception {
		// A9 is not in the test catalogue, so the chain stops at a ConfirmDialog2 instead of
		// finishing.
		servidor.ponerTabla("adm_planograma_pedidolinea", null, filas(linea("A9", "1")));
		EstadisticasActivity a = salir();
		ConfirmDialog2 opciones = (ConfirmDialog2) ShadowDialog.getLatestDialog();
		assertTrue(opciones.isShowing());
		// Discarding stores no class-40 order, yet order 7 is still acknowledged, now without the
		// actualizar parameter.
		opciones.findViewById(R.id.btYoNCancelNoCancel).performClick();
		esperar(a, () -> a.isFinishing());
		assertNull(planograma());
		ServidorStub.Recibido acuse = servidor.recibidos("planograma_acuse").get(0);
		assertEquals("{\"clave\":[\"idPedido\"],\"valores\":[\"7\"]}", acuse.cuerpo);
		assertNull(acuse.parametros.get("actualizar"));
	}

	/** Back on the statistics screen, then waits until its planogram chain stops or ends. */
	private static EstadisticasActivity salir() throws Exception {
		EstadisticasActivity a = Robolectric.buildActivity(EstadisticasActivity.class).setup().get();
		a.onBackPressed();
		esperar(a, () -> a.isFinishing() || ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
		return a;
	}

	private static void esperar(EstadisticasActivity a, java.util.function.BooleanSupplier hecho) throws Exception {
		// Checks the condition every 20 ms for up to 20 seconds, idling the main looper each time
		// so posted work runs; the final assertion re-checks it, so a timeout fails the test
		// instead of returning quietly.
		long fin = System.currentTimeMillis() + 20000;
		while (!hecho.getAsBoolean() && System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("the planogram chain did not stop", hecho.getAsBoolean());
	}

	/** The order of class 40 made from the planogram, or null. */
	private static Pedido planograma() throws Exception {
		Dao<Pedido, Integer> pedidos = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Pedido.class);
		// Filters on class 40, the class of the seeded header; the result is null when the chain
		// stored no such order, as after a discard.
		List<Pedido> lista = pedidos.queryBuilder().where().eq("clasepedido", 40).query();
		return lista.isEmpty() ? null : lista.get(0);
	}

	private static Map<String, Object> linea(String articulo, String cantidad) {
		// Each line belongs to order 7 of the seeded header; only the article and the quantity
		// change between tests.
		return fila("idpedido", "7", "idproveedor", "P1", "numlinea", "1", "articulo", articulo, "cantidad", cantidad,
				"codigo_planograma", "PL1", "idtiposarticulocabecera", "", "idtiposarticulolinea", "0", "tarifa", "1");
	}
}
