package es.syvovio.bhtdroid.lectorBluetooth;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.widget.ListView;

import es.syvovio.bhtdroid.NTVTablet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.CatalogoPrueba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pairing the Bluetooth barcode reader: the devices already paired are listed and the one chosen
 * is kept as the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class InstruccionesBluetoothMainTest {

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void elLectorEmparejadoQueSeEligeSeGuarda() throws Exception {
		new AppPreferences(NTVTablet.getAppContext()).loadSecondaryPreferences();
		shadowOf((Application) NTVTablet.getAppContext()).grantPermissions(
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth off: the choice is kept until the user switches it on.
		shadowOf(adaptador).setEnabled(false);
		BluetoothDevice lector = ShadowBluetoothDevice.newInstance("00:1C:97:12:34:56");
		shadowOf(adaptador).setBondedDevices(Collections.singleton(lector));

		ActivityController<InstruccionesBluetoothMain> control = Robolectric.buildActivity(InstruccionesBluetoothMain.class).setup();
		InstruccionesBluetoothMain pantalla = control.get();
		ListView emparejados = pantalla.pairedList;
		long fin = System.currentTimeMillis() + 10000;
		while (emparejados.getAdapter() == null && System.currentTimeMillis() < fin) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		emparejados.measure(0, 0);
		emparejados.layout(0, 0, 480, 800);
		emparejados.getChildAt(0).performClick();

		assertEquals("00:1C:97:12:34:56", AppSettings.getLectorBluetoothMac());
		assertTrue(AppSettings.isLectorBluetoothActivado());
		// Leaving the screen stops its paired-list refresh, which would hold the app's tasks for 300 s.
		control.destroy();
	}
}
