/*
 * Launches the navigation picker with two families and checks that clicking the second row
 * finishes it with RESULT_OK and that row's internal code. The catalog fixture is created before
 * each test and closed after it, and the view setting is stored before the activity is built.
 */
package es.syvovio.bhtdroid.pedirNavegacion;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppSettings;
import unnamed.CatalogoPrueba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Navigation picker in its list view: choosing an item ends the picker with that item.
 */
@RunWith(RobolectricTestRunner.class)
public class PedirNavegacionActivityTest {

	@Before
	public void catalogo() throws Exception {
		CatalogoPrueba.crear();
		// Stored before buildActivity runs, so the picker can read it when it is created and lays
		// itself out.
		AppSettings.setCatalogoValor(null, "pedirVistaNavegacion", "1");
	}

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void elegirUnaFamiliaDevuelveSuCodigo() {
		// The "list", "nombre", "cod" and "codInterno" extras are parallel lists: index 1 holds
		// f2.jpg, Sillas, F2 and 12, which the final assertion expects back.
		Intent intent = new Intent(NTVTablet.getAppContext(), PedirNavegacionActivity.class)
				.putExtra("list", new ArrayList<String>(Arrays.asList("f1.jpg", "f2.jpg")))
				.putExtra("nombre", new ArrayList<String>(Arrays.asList("Mesas", "Sillas")))
				.putExtra("cod", new ArrayList<String>(Arrays.asList("F1", "F2")))
				.putExtra("codInterno", new ArrayList<Integer>(Arrays.asList(11, 12)))
				.putExtra("tipo", 0).putExtra("proveedorActual", CatalogoPrueba.proveedor);
		PedirNavegacionActivity picker = Robolectric.buildActivity(PedirNavegacionActivity.class, intent).setup().get();
		ListView listado = picker.findViewById(R.id.listViewNavegacion);

		// A null convertView makes the adapter build a fresh view for row 1, and that view is
		// clicked directly.
		listado.getAdapter().getView(1, null, listado).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(12, shadowOf(picker).getResultIntent().getIntExtra("codInterno", 0));
	}
}
