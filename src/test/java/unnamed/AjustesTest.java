package unnamed;

import android.provider.Settings;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Settings written by one screen and read by another, through the keys the program uses, and
 * their defaults when nothing is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class AjustesTest {

	@After
	public void cerrar() {
		OpenHelperBHT.getHelper(NTVTablet.getAppContext()).close();
	}

	@Test
	public void ocultarTotalDeLasOpcionesLoLeeElDetalleDelPedido() {
		// Nothing stored: totals shown, and the default row is written on that first read.
		assertFalse(AppSettings.ocultarTotales());
		assertEquals("false", AppSettings.getConfigurarCatalogo(null, "ocultartotal", false).getCaracteristicas());
		// The order options checkbox (HideTotalToggleListener) writes the row.
		AppSettings.setCatalogoValor(null, "ocultartotal", "true");
		assertTrue(AppSettings.ocultarTotales());
	}

	@Test
	public void elPrecioEditableSigueAlProveedorYLuegoAlValorGeneral() {
		Proveedor p1 = new Proveedor("P1");
		Proveedor p2 = new Proveedor("P2");
		assertTrue(AppSettings.isEditablePrecio(p1));
		AppSettings.setCatalogoValor(null, "editable_precio", "0");
		AppSettings.setCatalogoValor(p1, "editable_precio", "1");
		assertTrue(AppSettings.isEditablePrecio(p1));
		assertFalse(AppSettings.isEditablePrecio(p2));
	}

	@Test
	public void laTarifaQuedaBloqueadaSiSuFilaNoEsEditable() {
		assertFalse(AppSettings.isTarifaBloqueada());
		// A row sent by the server with a tipo other than 0 or 1 is read-only.
		AppSettings.saveCatalogo(new ConfigurarCatalogo(null, "tarifa", "T2", 2));
		assertTrue(AppSettings.isTarifaBloqueada());
	}

	@Test
	public void sinAndroidIdElDispositivoConservaElCodigoGuardado() {
		Settings.Secure.putString(NTVTablet.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, null);
		String id = NTVTablet.getAndroidId();
		assertEquals(16, id.length());
		// The licence requests send it on every call: the same one each time.
		assertEquals(id, NTVTablet.getAndroidId());
	}
}
