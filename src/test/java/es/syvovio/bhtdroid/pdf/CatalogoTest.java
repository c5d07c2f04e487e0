/*
 * Runs the PDF catalogue screen on the test catalogue's order holding 2 units of the table, with
 * ShadowPdfDocument in place of the platform PdfDocument and storage set up as on a device. It
 * then waits for the screen to finish by itself. The test checks the page counter, that the PDF
 * folder holds a single opf_ file whose one page names MESA ROBLE, and that the last activity
 * started is a send intent.
 */
package es.syvovio.bhtdroid.pdf;

import android.content.Intent;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Linea;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import stubs.pdf.ShadowPdfDocument;
import unnamed.AppPreferences;
import unnamed.CatalogoPrueba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PDF catalogue of an order (nothing in the program starts it, so it is opened with its own
 * extras): one page per supplier with the ordered articles, written into the PDF folder and then
 * handed to the mail app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class CatalogoTest {

	@Before
	public void catalogo() throws Exception {
		CatalogoPrueba.crear();
		CatalogoPrueba.almacenamientoComoDispositivo();
	}

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void escribeElCatalogoDelPedidoEnPdf() throws Exception {
		// The line is given 2 units and stored back on the order before the order goes into the
		// intent, so the screen has a non-empty line to draw.
		Linea linea = CatalogoPrueba.pedido.getLinea(CatalogoPrueba.mesa);
		linea.setUnidades(NTVTablet.getAppContext(), 2);
		CatalogoPrueba.pedido.setLinea(linea);
		Intent intent = new Intent(NTVTablet.getAppContext(), Catalogo.class)
				.putExtra("PedidoSeleccionado", CatalogoPrueba.pedido).putExtra("email1", "a@b.es").putExtra("email2", "");
		final Catalogo catalogo = Robolectric.buildActivity(Catalogo.class, intent).setup().visible().get();
		// The screen writes the file and finishes without any input; this wait is the only
		// synchronisation point.
		CatalogoPrueba.esperar(() -> catalogo.isFinishing());

		// The counter ends at 2 while the file has 1 page, one above the page count.
		assertEquals(2, catalogo.pageNumber);
		File carpeta = new File(new AppPreferences(catalogo).getPdfDirectory());
		String[] ficheros = carpeta.list();
		assertEquals(1, ficheros.length);
		assertTrue(ficheros[0].startsWith("opf_"));
		PDDocument pdf = PDDocument.load(new File(carpeta, ficheros[0]));
		int paginas = pdf.getNumberOfPages();
		String texto = new PDFTextStripper().getText(pdf);
		pdf.close();
		assertEquals(1, paginas);
		assertTrue(texto, texto.contains("MESA ROBLE"));
		Intent correo = shadowOf(catalogo).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, correo.getAction());
	}
}
