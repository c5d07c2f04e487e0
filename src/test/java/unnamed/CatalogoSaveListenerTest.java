package unnamed;

import android.app.Activity;
import android.widget.EditText;

import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Barcode article settings: the height and width saved from the dialog are the ones the catalogue
 * configuration reads back; an empty field keeps the stored value.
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
	public void guardaAlturaYAnchoDelCodigoDeBarras() {
		Activity pantalla = Robolectric.buildActivity(Activity.class).setup().get();
		CaracteristicasDialog dialogo = new CaracteristicasDialog(pantalla);
		EditText altura = new EditText(pantalla);
		EditText ancho = new EditText(pantalla);
		altura.setText("45");
		ancho.setText("320");
		new CatalogoSaveListener(dialogo, altura, ancho).onClick(dialogo.confirmButton);
		ancho.setText("");
		new CatalogoSaveListener(dialogo, altura, ancho).onClick(dialogo.confirmButton);

		ConfigurarCatalogoElementosAux configuracion = new ConfigurarCatalogoElementosAux(pantalla);
		assertEquals(45, configuracion.cbArticuloAltura);
		assertEquals(320, configuracion.cbArticuloAncho);
	}
}
