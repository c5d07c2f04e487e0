package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.pedidos.PedidosActivity;
import es.syvovio.bhtdroid.pedidos.PedidosActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * E-mailing a copy of the order: the PDF listing chosen in the dialog goes to the client's
 * checked address in a share intent that carries the file.
 */
@RunWith(RobolectricTestRunner.class)
public class SendPhotosDialogTest {

	@Before
	public void pedido() throws Exception {
		ClavesPrueba.escribir(RuntimeEnvironment.getApplication());
		CatalogoPrueba.crear();
		AppPreferences.getInstance(RuntimeEnvironment.getApplication()).loadSecondaryPreferences();
		PedidosActivityTest.lineaEnPedido(2);
	}

	@After
	public void cerrar() throws Exception {
		PedidosActivityTest.terminar();
	}

	@Test
	public void laCopiaEnPdfSaleEnUnCorreoConElFichero() throws Exception {
		PedidosActivity activity = PedidosActivityTest.abrir(CatalogoPrueba.pedido);
		SendPhotosDialog dialogo = abrirDialogo(activity);
		// The PDF listings and their first one are chosen by default.
		assertEquals(0, dialogo.views.formatSpinner.getSelectedItemPosition());
		dialogo.views.emailCheck1.setChecked(true);
		dialogo.views.emailEdit1.setText("compras@cliente.es");
		dialogo.rootView.findViewById(R.id.button_izquierda_clasico).performClick();

		CatalogoPrueba.esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent correo = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, correo.getAction());
		assertEquals("compras@cliente.es", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("application/pdf", correo.getType());
		Uri fichero = correo.getParcelableExtra(Intent.EXTRA_STREAM);
		File pdf = new File(new AppPreferences(activity).getPdfDirectory(), fichero.getLastPathSegment());
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).contains("MESA ROBLE"));
	}

	@Test
	public void lasFotosConNombrePersonalizadoSalenAunqueElCodigoLleveDolar() throws Exception {
		// Photos by order, each file named after the article's own code (the custom "%C"), for an
		// article whose code carries a dollar sign.
		AppSettings.setCatalogoValor(null, "enviarfotospedido", "S");
		AppSettings.setCatalogoValor(null, AppSettings.ENVIAR_FOTOS_NOMBRE_FICHEROS, "personalizado");
		CatalogoPrueba.helper.getDataBase().execSQL("UPDATE articulo SET codigopropio = 'M$1' WHERE articulo = 'A1'");
		CatalogoPrueba.foto(new File(CatalogoPrueba.carpetaFotos(""), "A1.jpg"), 40, 30);
		PedidosActivity activity = PedidosActivityTest.abrir(CatalogoPrueba.pedido);
		SendPhotosDialog dialogo = abrirDialogo(activity);
		dialogo.views.byOrderRadio.performClick();
		dialogo.rootView.findViewById(R.id.button_izquierda_clasico).performClick();

		// The zip with the photo goes out in a mail.
		CatalogoPrueba.esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent correo = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, correo.getAction());
		assertEquals("application/zip", correo.getType());
	}

	@Test
	public void unZipQueNoSePuedeCrearNoSaleEnUnCorreo() throws Exception {
		// Photos by order in a folder named with a date: its slash names a folder that does not
		// exist, so the zip file cannot be created.
		AppSettings.setCatalogoValor(null, "enviarfotospedido", "S");
		CatalogoPrueba.foto(new File(CatalogoPrueba.carpetaFotos(""), "A1.jpg"), 40, 30);
		PedidosActivity activity = PedidosActivityTest.abrir(CatalogoPrueba.pedido);
		SendPhotosDialog dialogo = abrirDialogo(activity);
		dialogo.views.byOrderRadio.performClick();
		dialogo.views.nameEdit.setText("Pedido 12/05");
		dialogo.rootView.findViewById(R.id.button_izquierda_clasico).performClick();

		// The failure toast, and no mail with a file that is not there.
		CatalogoPrueba.esperar(() -> ShadowToast.getLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(activity.getString(R.string.fallorecursos_text), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	/** The order's detail on the orders screen; its "send copy" button opens the dialog. */
	private static SendPhotosDialog abrirDialogo(PedidosActivity activity) {
		OrderTabsFragment detalle = activity.pagerAdapter.fragments[1].detailFragment;
		detalle.toolbarButtons.get(OrderTabsFragment.BOTON_ENVIAR_COPIA).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SendPhotosDialog dialogo = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof SendPhotosDialog) dialogo = (SendPhotosDialog) f;
		}
		return dialogo;
	}
}
