package es.syvovio.bhtdroid.buscador;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppSettings;
import unnamed.CatalogoPrueba;

import static org.junit.Assert.assertEquals;

/**
 * The article search of both search screens (the screens' tests cover the text and the stock
 * filter): the text is looked for only in the enabled columns, and the price filter stored as
 * "> n" keeps only the articles above n in the client's tariff.
 */
@RunWith(RobolectricTestRunner.class)
public class BuscadorArticulosTest {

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
	public void elTextoSoloEnLasColumnasActivasYElFiltroDePrecio() {
		AppSettings.setCatalogoValor(null, "buscadorPrecioActivo", "true");
		AppSettings.setCatalogoValor(null, "buscadorPrecio", "> 5");
		assertEquals("[A1]", buscar("o"));
		AppSettings.setCatalogoValor(null, "buscadorDescripcion", "");
		assertEquals("[]", buscar("roble"));
	}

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
