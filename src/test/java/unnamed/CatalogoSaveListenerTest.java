/*
 * Checks with Robolectric that the numeric dialog opened from the order screen's menu stores the
 * barcode article height and width. A fresh ConfigurarCatalogoElementosAux reads those values back
 * afterwards. Each test runs on a catalogue that CatalogoPrueba builds before it and closes after
 * it.
 */
package unnamed;

import android.widget.EditText;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.pedir.PedirActivity;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Barcode article settings from the order screen's menu: the height and width saved from
 * the dialog are the ones the catalogue configuration reads back; an empty field keeps the stored
 * value.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogoSaveListenerTest {

	@Before
	public void catalogo() throws Exception {
		CatalogoPrueba.crear();
	}

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void guardaAlturaYAnchoDelCodigoDeBarras() throws Exception {
		PedirActivity pedir = CatalogoPrueba.abrirPedido();
		// The first save sets both values. The second changes only the height to 50 and leaves the
		// width empty, so the width must stay at 320.
		guardar(pedir, "45", "320");
		guardar(pedir, "50", "");

		// The configuration object is built only after both saves, so the values it holds come
		// from what the dialogs stored.
		ConfigurarCatalogoElementosAux configuracion = new ConfigurarCatalogoElementosAux(pedir);
		assertEquals(50, configuracion.cbArticuloAltura);
		assertEquals(320, configuracion.cbArticuloAncho);
	}

	private static void guardar(PedirActivity pedir, String altura, String ancho) {
		shadowOf(pedir).clickMenuItem(R.id.id_0770);
		// Each call clicks the menu item again, so the latest dialog is the one that click just
		// opened.
		NumericEntryDialog dialogo = (NumericEntryDialog) ShadowDialog.getLatestDialog();
		((EditText) dialogo.findViewById(R.id.id_071c)).setText(altura);
		((EditText) dialogo.findViewById(R.id.id_071e)).setText(ancho);
		dialogo.confirmButton.performClick();
		CatalogoPrueba.esperar();
	}
}
