package es.syvovio.bhtdroid.buscador;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.barras.BarrasResultadoActivity;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.pedir.PedirActivity;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppSettings;
import unnamed.CatalogoPrueba;
import unnamed.NumericEntryDialog;
import unnamed.SearchFilterDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Advanced search, opened from the result screen of a code no article has: the text and
 * the stock filter choose the articles shown, and the units asked in the line of the one found
 * go into the order. Then the article search of both search screens: the text is looked for only
 * in the enabled columns, and the price filter stored as "> n" keeps only the articles above n in
 * the client's tariff.
 */
@RunWith(RobolectricTestRunner.class)
public class BuscadorActivityTest {

	@Before
	public void catalogo() throws Exception {
		CatalogoPrueba.crear();
		AppSettings.setCatalogoValor(null, "buscadorDescripcion", "true");
	}

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void buscaPorTextoYExistenciasYPideUnidades() throws Exception {
		final BuscadorActivity buscador = abrirBuscador();

		buscador.editText.setText("o");
		buscar(buscador);
		assertEquals(2, buscador.articulosBuscador.articulos.size());

		// Stock below 5: only A1 (2 in stock) is left, and its line opens by itself.
		buscador.findViewById(R.id.btnExistenciasSearchBar).performClick();
		SearchFilterDialog filtro = (SearchFilterDialog) ShadowDialog.getLatestDialog();
		((CheckBox) filtro.findViewById(R.id.activateFilter)).setChecked(true);
		filtro.findViewById(R.id.minFilter).performClick();
		((EditText) filtro.findViewById(R.id.filterValue)).setText("5");
		filtro.confirmButton.performClick();
		buscar(buscador);
		assertEquals(1, buscador.articulosBuscador.articulos.size());
		assertEquals("A1", buscador.articulosBuscador.articulos.get(0).getArticulo());

		buscador.detailContainer.findViewById(R.id.row_list_filtro_codigo).performClick();
		NumericEntryDialog unidades = (NumericEntryDialog) ShadowDialog.getLatestDialog();
		((EditText) unidades.findViewById(R.id.dialog_cantidad_edittext)).setText("3");
		unidades.confirmButton.performClick();
		assertEquals(3, CatalogoPrueba.pedido.getLinea(CatalogoPrueba.mesa).getUnidades().intValue());
	}

	@Test
	public void enterEnElCampoDeBusquedaBuscaUnaSolaVez() throws Exception {
		final BuscadorActivity buscador = abrirBuscador();

		// The Enter key goes down and up: one search, one loading dialog.
		buscador.editText.setText("o");
		int cargas = cargas();
		buscador.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		buscador.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		CatalogoPrueba.esperar(() -> !buscador.cargando);
		assertEquals(cargas + 1, cargas());
		assertEquals(2, buscador.articulosBuscador.articulos.size());
	}

	/** The search screen as the order screen opens it: a scanned code, then the result's camera button. */
	private static BuscadorActivity abrirBuscador() throws Exception {
		ShadowBuild.setManufacturer("UROVO");
		ShadowBuild.setModel("DT40");
		PedirActivity pedir = CatalogoPrueba.abrirPedido();
		pedir.sendBroadcast(new Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode", "7777".getBytes())
				.putExtra("length", 4).putExtra("barcodeType", (byte) 0));
		CatalogoPrueba.esperar();
		BarrasResultadoActivity barras = Robolectric.buildActivity(BarrasResultadoActivity.class,
				shadowOf(pedir).getNextStartedActivityForResult().intent).setup().get();
		barras.findViewById(R.id.button_camara).performClick();
		return Robolectric.buildActivity(BuscadorActivity.class,
				shadowOf(barras).getNextStartedActivity()).setup().get();
	}

	/** The loading dialogs shown so far. */
	private static int cargas() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog)
				n++;
		}
		return n;
	}

	@Test
	public void elTextoSoloEnLasColumnasActivasYElFiltroDePrecio() {
		AppSettings.setCatalogoValor(null, "buscadorPrecioActivo", "true");
		AppSettings.setCatalogoValor(null, "buscadorPrecio", "> 5");
		assertEquals("[A1]", buscar("o"));
		AppSettings.setCatalogoValor(null, "buscadorDescripcion", "");
		assertEquals("[]", buscar("roble"));
	}

	private static void buscar(final BuscadorActivity buscador) throws Exception {
		buscador.findViewById(R.id.btnSearch).performClick();
		CatalogoPrueba.esperar(() -> !buscador.cargando);
	}

	/** The codes BuscadorArticulos finds for the text in the pending order's supplier, sorted. */
	private static String buscar(String texto) {
		BuscadorArticulos buscador = new BuscadorArticulos(NTVTablet.getAppContext(), texto, CatalogoPrueba.pedido, 0,
				CatalogoPrueba.proveedor, Collections.singletonList(CatalogoPrueba.proveedor), BuscadorArticulos.BUSCAR_ELEMENTO,
				"1", new ConfigurarCatalogoElementosAux(), true);
		List<String> codigos = new ArrayList<String>();
		for (Articulo articulo : buscador.articulos) {
			codigos.add(articulo.getArticulo());
		}
		Collections.sort(codigos);
		return codigos.toString();
	}
}
