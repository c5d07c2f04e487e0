package unnamed;

import android.content.Intent;
import android.net.Uri;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.pedidos.PedidosActivity;
import es.syvovio.bhtdroid.pedidos.PedidosActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * E-mailing a copy of the order (J29): the PDF listing chosen in the dialog goes to the client's
 * checked address in a share intent that carries the file.
 */
@RunWith(RobolectricTestRunner.class)
public class SendPhotosDialogTest {

	@Before
	public void pedido() throws Exception {
		ClavesPrueba.escribir(RuntimeEnvironment.getApplication());
		CatalogoPrueba.crear();
		AppPreferences.getInstance(RuntimeEnvironment.getApplication()).loadSecondaryPreferences();
		Linea linea = new Linea(CatalogoPrueba.mesa, CatalogoPrueba.pedido);
		linea.setUnidades(2);
		CatalogoPrueba.pedido.setLinea(linea);
	}

	@After
	public void cerrar() throws Exception {
		PedidosActivityTest.terminar();
	}

	@Test
	public void laCopiaEnPdfSaleEnUnCorreoConElFichero() throws Exception {
		PedidosActivity activity = PedidosActivityTest.abrir(CatalogoPrueba.pedido);
		SendPhotosDialog dialogo = new SendPhotosDialog(CatalogoPrueba.pedido, new ArrayList<Proveedor>(Arrays.asList(CatalogoPrueba.proveedor)), activity);
		dialogo.show(activity.getSupportFragmentManager(), "");
		PedidosActivityTest.esperar(() -> dialogo.views.formatSpinner != null);
		dialogo.views.formatSpinner.setSelection(0);
		dialogo.setupFormatSpinner();
		dialogo.views.folderSpinner.setSelection(0);
		dialogo.views.emailCheck1.setChecked(true);
		dialogo.views.emailEdit1.setText("compras@cliente.es");
		dialogo.rootView.findViewById(R.id.button_izquierda_clasico).performClick();

		PedidosActivityTest.esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent correo = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, correo.getAction());
		assertEquals("compras@cliente.es", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Uri fichero = correo.getParcelableExtra(Intent.EXTRA_STREAM);
		assertNotNull(fichero);
		assertEquals("application/pdf", correo.getType());
	}
}
