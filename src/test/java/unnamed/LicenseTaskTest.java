/*
 * Checks the licence request of LicenseTask against the web service stub that CatalogoPrueba
 * starts, after the test key file is written. The licence URL is derived from the stub's address.
 * A rejected licence returns the stub's message followed by the licence number and empties the
 * JSON service URL. The demo licence 1001 returns null and sends nothing.
 */
package unnamed;

import es.syvovio.bhtdroid.NTVTablet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.servicioweb.ServidorStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The periodic licence check (mode 15) that opens every update, against the licence server
 * stand-in of stubs.servicioweb.ServidorStub, which refuses every request.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseTaskTest {

	private ServidorStub servidor;
	private String licencias;

	@Before
	public void servidor() throws Exception {
		ClavesPrueba.escribir(NTVTablet.getAppContext());
		servidor = CatalogoPrueba.servicioWeb();
		// The stub's "/bht/" path is swapped for "/licencia/comprobar", so requests reach the same
		// server.
		licencias = servidor.url().replace("/bht/", "/licencia/comprobar");
	}

	@After
	public void parar() {
		servidor.parar();
		CatalogoPrueba.cerrar();
	}

	@Test
	public void unaLicenciaRechazadaDevuelveSuMotivoYQuitaLaDireccionDelServicio() throws Exception {
		AppSettings.setCatalogoValor(null, "a", "2002");
		String respuesta = new LicenseTask().requestLicense(licencias, LicenseTask.LIC_COMPROBAR);
		// Error 201 of the stand-in, then the licence number.
		assertEquals(NTVTablet.getAppContext().getString(2131690589) + "\n Licencia: 2002", respuesta);
		assertEquals("", AppSettings.getConfigurarCatalogo(null, AppSettings.CONFIGURACION_URL_JSON, false).getCaracteristicas());
	}

	@Test
	public void laLicenciaDemoNoConsultaElServidor() throws Exception {
		AppSettings.setCatalogoValor(null, "a", "1001");
		assertNull(new LicenseTask().requestLicense(licencias, LicenseTask.LIC_COMPROBAR));
		// The stub records the requests it receives; none under "licencia" means no request left
		// the app.
		assertTrue(servidor.recibidos("licencia").isEmpty());
	}
}
