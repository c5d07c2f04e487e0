package es.syvovio.bhtdroid.pdf;

import android.content.Intent;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Linea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import unnamed.AppPreferences;
import unnamed.CatalogoPrueba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * PDF catalogue of an order: one page per supplier with the ordered articles, written into the
 * PDF folder before it is handed on for sending.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
public class CatalogoTest {

	@Before
	public void catalogo() throws Exception {
		CatalogoPrueba.crear();
	}

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void escribeElCatalogoDelPedidoEnPdf() throws Exception {
		Linea linea = CatalogoPrueba.pedido.getLinea(CatalogoPrueba.mesa);
		linea.setUnidades(NTVTablet.getAppContext(), 2);
		CatalogoPrueba.pedido.setLinea(linea);
		Intent intent = new Intent(NTVTablet.getAppContext(), Catalogo.class)
				.putExtra("PedidoSeleccionado", CatalogoPrueba.pedido).putExtra("email1", "a@b.es").putExtra("email2", "");
		Catalogo catalogo = Robolectric.buildActivity(Catalogo.class, intent).setup().visible().get();

		assertEquals(2, catalogo.pageNumber);
		File carpeta = new File(new AppPreferences(catalogo).getPdfDirectory());
		String[] ficheros = carpeta.list();
		assertEquals(1, ficheros.length);
		assertTrue(ficheros[0].startsWith("opf_") && new File(carpeta, ficheros[0]).length() > 0);
	}
}
