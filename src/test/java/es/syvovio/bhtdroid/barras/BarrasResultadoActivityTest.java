package es.syvovio.bhtdroid.barras;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.buscador.BuscadorActivity;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.pedir.PedirActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.CatalogoPrueba;
import unnamed.NumericEntryDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.CatalogoPrueba.esperar;

/**
 * From an order, a code read by each kind of reader reaches BarrasResultadoActivity, which
 * finds the article by its barcode and puts the units asked for into the order; an unknown code
 * leads to the search.
 */
@RunWith(RobolectricTestRunner.class)
public class BarrasResultadoActivityTest {
	/** EAN-13 of A1 "MESA ROBLE"; it has no 0, so the empty-code search "0" finds nothing. */
	private static final String EAN = "8412345678912";

	@Before
	public void pedido() throws Exception {
		CatalogoPrueba.crear();
		CatalogoPrueba.helper.getDataBase().execSQL("UPDATE articulo SET cbarticulo = '" + EAN + "' WHERE articulo = 'A1'");
		// The supplier's first code field is the article barcode.
		AppSettings.setCatalogoValor(null, "articulos_adicional_auxiliar", "cbarticulo");
		// The shared preferences object of an earlier test class is not reused.
		AppPreferences.instance = null;
		PedirActivity.serviceIntent = null;
	}

	/** The order screen of the test; closing it stops its readers (the Bluetooth link's thread). */
	private static ActivityController<PedirActivity> pedido;

	@After
	public void cerrar() {
		if (pedido != null)
			pedido.pause().stop().destroy();
		pedido = null;
		CatalogoPrueba.cerrar();
	}

	private static PedirActivity abrirPedido() throws Exception {
		pedido = CatalogoPrueba.pantallaPedido();
		return pedido.get();
	}

	/** Opens the result screen the order started for a read code (request code 2). */
	private static ActivityController<BarrasResultadoActivity> resultado(PedirActivity pedir) {
		ShadowActivity.IntentForResult lanzada = shadowOf(pedir).getNextStartedActivityForResult();
		assertNotNull(lanzada);
		assertEquals(BarrasResultadoActivity.class.getName(), lanzada.intent.getComponent().getClassName());
		assertEquals(PedirActivity.ACTIVITY_BUSCADOR_RESULT, lanzada.requestCode);
		return Robolectric.buildActivity(BarrasResultadoActivity.class, lanzada.intent).setup();
	}

	/** The found article's line is in the options panel; 3 units typed there go into the order. */
	private static void pideTres(BarrasResultadoActivity barras) throws Exception {
		assertEquals(1, barras.articulos.size());
		assertEquals(View.VISIBLE, barras.panelOpciones.getVisibility());
		assertEquals("A1", barras.holderSeleccionado.linea.getArticulo().getCodigoNTV());
		// A tap on the line's units opens the units dialog.
		barras.holderSeleccionado.searchInput.performClick();
		NumericEntryDialog dialogo = (NumericEntryDialog) ShadowDialog.getLatestDialog();
		((EditText) dialogo.findViewById(R.id.dialog_cantidad_edittext)).setText("3");
		dialogo.confirmButton.performClick();
		assertEquals(3, CatalogoPrueba.pedido.getLinea(CatalogoPrueba.mesa).getUnidades().intValue());
	}

	@Test
	public void lectorUnitech() throws Exception {
		ShadowBuild.setManufacturer("Unitech");
		ShadowBuild.setModel("EA630");
		PedirActivity pedir = abrirPedido();
		// The scan service broadcasts the code with its line end.
		pedir.sendBroadcast(new Intent("unitech.scanservice.data").putExtra("text", EAN + "\n"));
		esperar();
		pideTres(resultado(pedir).get());
	}

	private static void leerScanManager(PedirActivity pedir, String codigo) {
		byte[] leido = (codigo + "\0\0").getBytes();
		pedir.sendBroadcast(new Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode", leido)
				.putExtra("length", codigo.length()).putExtra("barcodeType", (byte) 0));
		esperar();
	}

	@Test
	public void lectorScanManager() throws Exception {
		ShadowBuild.setManufacturer("UROVO");
		ShadowBuild.setModel("DT40");
		PedirActivity pedir = abrirPedido();
		leerScanManager(pedir, EAN);
		pideTres(resultado(pedir).get());
	}

	@Test
	public void lectorBluetooth() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		AppSettings.setCatalogoValor(null, "lectorBluetoothActivado", "true");
		AppSettings.setCatalogoValor(null, "lectorBluetoothMac", "02:06:60:00:00:01");
		PedirActivity pedir = abrirPedido();

		// The order connects to the paired reader, which then sends one line per code.
		long limite = System.currentTimeMillis() + 10000;
		while (pedir.printer.connection.connectedThread == null && System.currentTimeMillis() < limite)
			Thread.sleep(20);
		BluetoothSocket socket = pedir.printer.connection.connectedThread.socket;
		shadowOf(socket).getInputStreamFeeder().write((EAN + "\r\n").getBytes());
		while (shadowOf(pedir).peekNextStartedActivityForResult() == null && System.currentTimeMillis() < limite) {
			Thread.sleep(20);
			esperar();
		}
		pideTres(resultado(pedir).get());
	}

	@Test
	public void camara() throws Exception {
		PedirActivity pedir = abrirPedido();
		// A barcode scanner app is installed.
		ComponentName escaner = new ComponentName("com.google.zxing.client.android",
				"com.google.zxing.client.android.CaptureActivity");
		IntentFilter filtro = new IntentFilter("com.google.zxing.client.android.SCAN");
		filtro.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(pedir.getPackageManager()).addActivityIfNotPresent(escaner);
		shadowOf(pedir.getPackageManager()).addIntentFilterForActivity(escaner, filtro);

		// Without the keyboard reader, a tap on the catalogue's reader field reads with the camera.
		pedir.findViewById(R.id.pedir_codigo_barras).performClick();
		BarrasResultadoActivity barras = resultado(pedir).get();
		ShadowActivity.IntentForResult escaneo = shadowOf(barras).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", escaneo.intent.getAction());
		assertEquals(49374, escaneo.requestCode);

		shadowOf(barras).receiveResult(escaneo.intent, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", EAN).putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
		pideTres(barras);
	}

	@Test
	public void tecladoEmulado() throws Exception {
		AppSettings.setCatalogoValor(null, "lector_teclado", "true");
		PedirActivity pedir = abrirPedido();
		// The keyboard wedge types the code and Enter into the catalogue's reader field.
		EditText lector = (EditText) pedir.findViewById(R.id.pedir_codigo_barras);
		lector.setText(EAN);
		lector.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ActivityController<BarrasResultadoActivity> controlador = resultado(pedir);
		BarrasResultadoActivity barras = controlador.get();
		pideTres(barras);

		// The next code goes into the result screen's own field and comes back to it as a new
		// intent.
		EditText campo = (EditText) barras.findViewById(R.id.buscarTecladoTv);
		campo.setText(EAN);
		campo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ShadowActivity.IntentForResult lectura = shadowOf(pedir).getNextStartedActivityForResult();
		assertEquals(BarrasResultadoActivity.class.getName(), lectura.intent.getComponent().getClassName());
	}

	@Test
	public void codigoDesconocidoVaAlBuscador() throws Exception {
		ShadowBuild.setManufacturer("UROVO");
		ShadowBuild.setModel("DT40");
		PedirActivity pedir = abrirPedido();
		leerScanManager(pedir, "7777");
		BarrasResultadoActivity barras = resultado(pedir).get();
		assertEquals(0, barras.articulos.size());
		assertEquals(View.VISIBLE, barras.findViewById(R.id.tvEstadoMensaje).getVisibility());
		assertEquals(" 7777", ((TextView) barras.findViewById(R.id.textView_estado)).getText().toString());

		barras.findViewById(R.id.button_camara).performClick();
		Intent buscador = shadowOf(barras).getNextStartedActivity();
		assertEquals(BuscadorActivity.class.getName(), buscador.getComponent().getClassName());
		assertEquals(CatalogoPrueba.pedido.getPedido(), ((Pedido) buscador.getSerializableExtra("PedidoPedir")).getPedido());
		assertTrue(barras.isFinishing());
	}

	@Test
	public void unaLecturaTrasVolverAlPedidoAbreUnSoloResultado() throws Exception {
		ShadowBuild.setManufacturer("UROVO");
		ShadowBuild.setModel("DT40");
		PedirActivity pedir = abrirPedido();
		// The order is left for another screen and taken up again.
		pedido.pause().resume();
		leerScanManager(pedir, EAN);
		resultado(pedir);
		assertNull(shadowOf(pedir).getNextStartedActivityForResult());
		// Closed, the order no longer hears the reader.
		pedido.pause().stop().destroy();
		pedido = null;
		assertFalse(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("android.intent.ACTION_DECODE_DATA")).contains(pedir.scanReceiver));
	}
}
