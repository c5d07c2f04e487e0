/*
 * Runs the server update end to end, from ActualizarActivity's start button to the ORM databases
 * and the app's private photo folders, against a ServidorStub started before each test. servidor()
 * loads the stub's tables, responses and images, starts it, and points the catalogue setting
 * url_json at it before any screen exists. Each test changes the stub or settings, opens the
 * screen through the home tile with abrir(), and presses start or a dialog button. esperar() then
 * pumps the main looper until the activity's finished flag is set. Checks read the stored rows,
 * photo files, error text and the requests the stub recorded, and parar() stops the stub and
 * closes the catalogue after every test.
 */
package es.syvovio.bhtdroid.actualizar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.MainActivity1;
import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.EstadoArticulo;
import es.syvovio.bhtdroid.orm.Info;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OpenHelperConfig;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Paises;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.servicioweb.ServidorStub;
import stubs.servicioweb.ShadowProviderInstaller;
import unnamed.AppSettings;
import unnamed.CatalogoPrueba;
import unnamed.ClavesPrueba;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.CatalogoPrueba.fila;
import static unnamed.CatalogoPrueba.filas;

/**
 * The update from the server as the user runs it: ActualizarActivity, its start button, the
 * licence check (demo 1001), the data pass and the image pass against stubs.servicioweb.ServidorStub.
 * The JVM needs the hosts file stubs/hosts and the trust store stubs/tls/confianza.p12, and the
 * image API listens on 127.0.0.1:443.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ActualizarActivityTest {

	/**
	 * A fresh stub for each test; tests may change its tables between two updates to act as
	 * server-side changes.
	 */
	private ServidorStub servidor;

	@Before
	public void servidor() throws Exception {
		// The test keys are written before any update reads them;
		// otraLicenciaSeQuedaEnSuComprobacion relies on these made-up keys giving no licence
		// address.
		ClavesPrueba.escribir(NTVTablet.getAppContext());
		servidor = new ServidorStub("demo_tablet");
		servidor.ponerTabla("proveedores", null, filas(fila("codigo", "P1", "nombre", "Proveedor uno")));
		servidor.ponerTabla("paises", null, filas(fila("codigo", "ES", "nombre", "España")));
		// The article table is filed under supplier P1, matching the supplier row above; its two
		// rows let the second update show one article replaced and one dropped.
		servidor.ponerTabla("articulos", "P1", filas(
				fila("codigontv", "P1A1", "proveedor", "P1", "familia", "F1", "subfamilia", "S1", "descripcion", "Tornillo"),
				fila("codigontv", "P1A2", "proveedor", "P1", "familia", "F1", "subfamilia", "S1", "descripcion", "Tuerca")));
		// The nombre_empresa row, whose caracteristicas value is Pruebas, is what the first test
		// reads back through AppSettings.
		servidor.ponerRespuesta("configuracion", filas(
				fila("proveedor_id", "0", "campo", "nombre_empresa", "caracteristicas", "Pruebas", "tipo", "2", "eliminado", "0")));
		// The logo has no supplier; the first test expects it in the bhtdroidpictures folder and
		// set as the main logo file.
		servidor.ponerImagen("pictures", null, "logo_empresa.png", new byte[]{1, 2, 3});
		servidor.ponerImagen("images/bySupplier", "P1", "P1A1.jpg", new byte[]{4, 5});
		servidor.ponerImagen("images/bySupplier", "P1", "P1A2.jpg", new byte[]{6});
		// Port 443 with the TLS keystore serves the image API the class comment describes; this
		// must run before url() is read below.
		servidor.iniciar(0, 443, new File("stubs/tls/servidor.p12"), "stubs-tls");
		// Every update in the test talks to this stub because the catalogue's url_json names it.
		AppSettings.setCatalogoValor(null, "url_json", servidor.url());
	}

	@After
	public void parar() {
		// The stub is stopped and the catalogue closed so the next test starts from empty
		// databases.
		servidor.parar();
		CatalogoPrueba.cerrar();
	}

	@Test
	public void elBotonDeInicioLlenaLaBaseYUnaSegundaVezLaActualiza() throws Exception {
		ActualizarActivity a = actualizar();
		// Empty error text is how a successful update shows on screen.
		assertEquals("", a.errorText.getText().toString());
		assertEquals("Tornillo", articulo("P1A1").getDescripcionLarga());
		assertEquals(1, OpenHelperBHT.getHelper(a).getDao(Paises.class).countOf());
		assertEquals("Pruebas", AppSettings.getConfigurarCatalogo(null, "nombre_empresa", false).getCaracteristicas());
		// Article photos are stored in the private folder bhtdroid, named by article code plus
		// .jpg.
		File fotos = a.getDir("bhtdroid", Context.MODE_PRIVATE);
		assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(new File(fotos, "P1A1.jpg").toPath()));
		File logo = new File(a.getDir("bhtdroidpictures", Context.MODE_PRIVATE), "logo_empresa.png");
		assertTrue(logo.isFile());
		assertEquals(logo.getPath(), AppSettings.getMainLogoFile());
		// The demo licence 1001 never sends the final acknowledgement.
		assertTrue(servidor.recibidos("ok").isEmpty());
		assertEquals(100, a.progressData.getProgress());

		// The stub's table is replaced between the two runs, as a server-side edit.
		servidor.ponerTabla("articulos", "P1", filas(
				fila("codigontv", "P1A1", "proveedor", "P1", "familia", "F1", "subfamilia", "S1", "descripcion", "Tornillo largo"),
				fila("codigontv", "P1A3", "proveedor", "P1", "familia", "F1", "subfamilia", "S1", "descripcion", "Arandela")));
		servidor.ponerImagen("images/bySupplier", "P1", "P1A1.jpg", new byte[]{7, 8, 9});
		servidor.quitarImagen("images/bySupplier", "P1", "P1A2.jpg");
		// A new activity instance runs the second update; the fotos folder object still names the
		// same private directory.
		actualizar();
		assertEquals("Tornillo largo", articulo("P1A1").getDescripcionLarga());
		assertNull(articulo("P1A2"));
		assertEquals("Arandela", articulo("P1A3").getDescripcionLarga());
		assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(new File(fotos, "P1A1.jpg").toPath()));
		assertFalse(new File(fotos, "P1A2.jpg").exists());
	}

	@Test
	public void unRechazoDelServidorTerminaEnSuDescripcion() throws Exception {
		// With rechazo set, the stub refuses the device and the screen ends with that reason as
		// the tail of its error text, storing no articles.
		servidor.rechazo = "Dispositivo no autorizado";
		ActualizarActivity a = actualizar();
		assertTrue(a.errorText.getText().toString(), a.errorText.getText().toString().endsWith("Dispositivo no autorizado"));
		assertNull(articulo("P1A1"));
	}

	@Test
	public void otraLicenciaSeQuedaEnSuComprobacion() throws Exception {
		// The licence request of a number other than the demo one fails (the made-up keys give no
		// licence address): the update ends there, before asking the web service anything.
		AppSettings.setCatalogoValor(null, "a", "2002");
		ActualizarActivity a = actualizar();
		assertFalse(a.errorText.getText().toString().isEmpty());
		// No comprobar request reaching the stub proves the chain stopped at the licence step.
		assertTrue(servidor.recibidos("comprobar").isEmpty());
		assertNull(articulo("P1A1"));
	}

	@Test
	public void laActualizacionInicialForzadaSeLanzaDesdeSuDialogo() throws Exception {
		// With primeraVez true the screen opens with its forced-update dialog, so the positive
		// button starts the update instead of the start button.
		AppSettings.setCatalogoValor(null, "primeraVez", "true");
		ActualizarActivity a = abrir();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(a);
		assertEquals("Tuerca", articulo("P1A2").getDescripcionLarga());
		// The first update is marked done only once its data pass has ended.
		assertEquals(2, AppSettings.getPrimeraVezOk().intValue());
	}

	@Test
	public void laRematriculacionDeUnProveedorRenombraSusFotos() throws Exception {
		// The stub maps old supplier P0 to P1 and photo code P0A9 to P1A1; the local P0A9.jpg
		// written below should end up named P1A1.jpg.
		servidor.ponerRespuesta("matriculaproveedores", filas(fila("proveedorviejo", "P0", "proveedornuevo", "P1")));
		servidor.ponerRespuesta("matriculafotos", filas(fila("codigontv", "P0A9", "codigontvnuevo", "P1A1")));
		ActualizarActivity a = abrir();
		File fotos = a.getDir("bhtdroid", Context.MODE_PRIVATE);
		Files.write(new File(fotos, "P0A9.jpg").toPath(), new byte[]{1});
		// Data only (the adapter's choice, crosswise as its boxes set it), with a full reset.
		a.listAdapter.selectedTypes.set(0, Actualizar.Tipos.DATOS);
		((CheckBox) a.findViewById(R.id.actualizar_checkBox_reset)).setChecked(true);
		// bt_cancelar_actualizar is the start button, as in actualizar().
		a.findViewById(R.id.bt_cancelar_actualizar).performClick();
		esperar(a);
		// The request body lists the photo codes found in the cache, here the single file P0A9.
		assertEquals("{\"clave\":[\"codigontv\"],\"valores\":[[\"P0A9\"]]}", servidor.recibidos("matriculafotos").get(0).cuerpo);
		assertArrayEquals(new byte[]{1}, Files.readAllBytes(new File(fotos, "P1A1.jpg").toPath()));
		assertFalse(new File(fotos, "P0A9.jpg").exists());
		// The ticked reset box leads to exactly one migracion request.
		assertEquals(1, servidor.recibidos("migracion").size());
		assertEquals("Tornillo", articulo("P1A1").getDescripcionLarga());
	}

	@Test
	public void dosEmpresasRecibenCadaUnaLosDatosDeSuServidor() throws Exception {
		// A second company, whose own settings point at a second server.
		ServidorStub otro = new ServidorStub("demo_tablet");
		otro.ponerTabla("proveedores", null, filas(fila("codigo", "P2", "nombre", "Proveedor dos")));
		otro.ponerTabla("articulos", "P2", filas(
				fila("codigontv", "P2A1", "proveedor", "P2", "familia", "F1", "subfamilia", "S1", "descripcion", "Clavo")));
		otro.iniciar(0, -1, null, null);
		// The second company is registered in the config database, and opening its helper by db
		// name creates its own catalogue database.
		Info empresa2 = new Info("Empresa2", true, false);
		OpenHelperConfig.getHelper(NTVTablet.getAppContext()).getDao(Info.class).create(empresa2);
		OpenHelperBHT.getHelper(NTVTablet.getAppContext(), empresa2.getDb());
		AppSettings.setCatalogoValor(null, "url_json", otro.url());
		OpenHelperBHT.getHelper(NTVTablet.getAppContext()).close();
		// The finally block stops the second stub even when the update throws, so it never
		// outlives the test.
		try {
			actualizar();
		} finally {
			otro.parar();
		}
		// One comprobar request on each server shows that each company was updated once, against
		// its own address.
		assertEquals(1, servidor.recibidos("comprobar").size());
		assertEquals(1, otro.recibidos("comprobar").size());
		// bhtdroid.db is the first company's database; it must hold only P1 data and the second
		// only P2 data.
		Dao<Articulo, String> primera = OpenHelperBHT.getHelper(NTVTablet.getAppContext(), "bhtdroid.db").getDao(Articulo.class);
		assertEquals("Tornillo", primera.queryForId("P1A1").getDescripcionLarga());
		assertNull(primera.queryForId("P2A1"));
		Dao<Articulo, String> segunda = OpenHelperBHT.getHelper(NTVTablet.getAppContext(), empresa2.getDb()).getDao(Articulo.class);
		assertEquals("Clavo", segunda.queryForId("P2A1").getDescripcionLarga());
		assertNull(segunda.queryForId("P1A1"));
	}

	@Test
	public void unEstadoDeArticuloNuevoGuardaSuAuxiliarComoLlega() throws Exception {
		// The new article state arrives with auxiliar Caja and an empty comentario; its auxiliar
		// must be stored unchanged.
		servidor.ponerTabla("estadoarticulo", "P1", filas(
				fila("codigontv", "P1A1", "cliente", "C1", "proveedor", "P1", "comentario", "", "auxiliar", "Caja")));
		ActualizarActivity a = actualizar();
		assertEquals("", a.errorText.getText().toString());
		assertEquals("Caja", OpenHelperBHT.getHelper(a).getDao(EstadoArticulo.class).queryForAll().get(0).getAuxiliar());
	}

	@Test
	public void unaFotoDeBodegonSinSubfamiliaSeGuardaYSeActualiza() throws Exception {
		// The same photo twice in one pass, with a family and no subfamily: the second updates it.
		servidor.ponerTabla("ordenfoto", "P1", filas(
				fila("articulo", "P1A1", "proveedor", "P1", "familia", "F1", "imagen", "estante.png", "ordenusuario", "1"),
				fila("articulo", "P1A1", "proveedor", "P1", "familia", "F1", "imagen", "estante.png", "ordenusuario", "2")));
		ActualizarActivity a = actualizar();
		// Both rows name the same photo, so one stored row whose ordenusuario is 2 shows the
		// second row updated the first.
		List<OrdenBodegon> fotos = OpenHelperBHT.getHelper(a).getDao(OrdenBodegon.class).queryForAll();
		assertEquals(1, fotos.size());
		assertEquals(2, fotos.get(0).getOrdenusuario().intValue());
	}

	/** The update screen as the home screen's Actualizar tile opens it. */
	private static ActualizarActivity abrir() {
		// The home screen is fully set up so that its tile click records the started intent; the
		// update screen is built from that same intent.
		MainActivity1 inicio = Robolectric.buildActivity(MainActivity1.class).setup().get();
		inicio.actualizarLayout.performClick();
		Intent abierta = shadowOf(inicio).getNextStartedActivity();
		assertEquals(ActualizarActivity.class.getName(), abierta.getComponent().getClassName());
		return Robolectric.buildActivity(ActualizarActivity.class, abierta).setup().get();
	}

	/** From the home screen: its Actualizar tile, then the start button. */
	private static ActualizarActivity actualizar() throws Exception {
		ActualizarActivity a = abrir();
		a.findViewById(R.id.bt_cancelar_actualizar).performClick();
		esperar(a);
		return a;
	}

	/** Runs the main looper until the update chain ends (finished), at most two minutes. */
	private static void esperar(ActualizarActivity a) throws Exception {
		// Each round runs queued main-thread work, such as callbacks from background update steps,
		// then sleeps so worker threads can progress; the loop exits once finished is set or after
		// 120000 ms.
		long fin = System.currentTimeMillis() + 120000;
		while (!a.finished && System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("the update did not end", a.finished);
	}

	private static Articulo articulo(String codigo) throws Exception {
		// queryForId returns null for a missing code, which the assertNull checks rely on.
		return OpenHelperBHT.getHelper(NTVTablet.getAppContext()).<Dao<Articulo, String>, Articulo>getDao(Articulo.class).queryForId(codigo);
	}
}
