/*
 * Drives the per-company row buttons of ActualizarActivity over CatalogoPrueba's demo catalogue:
 * manual backup, local restore, file statistics with cache cleanup, rename and deletion mark, and
 * purge of old orders. pantalla() writes the keys, builds the catalogue and screen, lays out the
 * list and keeps the first row and the backup folder. Each test clicks one button on that row and
 * answers the dialogs that follow. Background work is awaited by esperar(), which pumps the main
 * looper until a condition such as a closing dialog title or a finished ZIP holds. The checks then
 * read the databases, preferences and folders.
 */
package es.syvovio.bhtdroid.actualizar;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Info;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OpenHelperConfig;
import es.syvovio.bhtdroid.orm.Pedido;

import net.lingala.zip4j.core.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.BackupRestoreDialog;
import unnamed.BackupTask;
import unnamed.CatalogoPrueba;
import unnamed.ClavesPrueba;
import unnamed.ConfirmDialog2;
import unnamed.LineaDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The row actions of a company on the update screen: manual backup, restore of a local copy,
 * supplier file statistics and cache cleanup, rename and deletion mark and the
 * purge of old orders. The company is the demo one (licence 1001) with CatalogoPrueba's data.
 */
@RunWith(RobolectricTestRunner.class)
public class MantenimientoCatalogoTest {
	/**
	 * Built fresh in pantalla() for each test.
	 */
	private ActualizarActivity actividad;
	/**
	 * The first company row of the list; every action under test starts from one of its buttons.
	 */
	private View fila;
	/**
	 * The private folder bhtdroidbackup, where the tests look for MAN_ and NTV_ ZIP copies.
	 */
	private File copias;

	@Before
	public void pantalla() throws Exception {
		// Keys and catalogue must exist before the activity is set up, because setup reads them to
		// fill the company list.
		ClavesPrueba.escribir(NTVTablet.getAppContext());
		CatalogoPrueba.crear();
		actividad = Robolectric.buildActivity(ActualizarActivity.class).setup().get();
		// Robolectric does not lay out list children by itself; without populateItems,
		// getChildAt(0) below would be null.
		shadowOf(actividad.listView).populateItems();
		fila = actividad.listView.getChildAt(0);
		copias = actividad.getDir("bhtdroidbackup", Context.MODE_PRIVATE);
	}

	@After
	public void cerrar() {
		// Closes the catalogue so the next test starts from a new one.
		CatalogoPrueba.cerrar();
	}

	@Test
	public void laCopiaManualDeLaDemoSoloSeOfreceEnLocalYQuedaEnSuCarpeta() throws Exception {
		// For the demo company the backup choice list holds a single entry, the local copy.
		fila.findViewById(R.id.btnFotos).performClick();
		ListView opciones = ShadowDialog.getLatestDialog().findViewById(2131297441);
		assertEquals(1, opciones.getAdapter().getCount());
		shadowOf(opciones).performItemClick(0);
		// The ZIP can appear before it is complete, so the test waits for exactly one MAN_ file
		// that is a valid zip with no progress dialog still showing; an exception while the file
		// is being written counts as not done.
		esperar(() -> {
			File[] hechas = copias.listFiles((d, n) -> n.startsWith("MAN_") && n.endsWith("bhtdroid.ZIP"));
			try {
				return hechas.length == 1 && new ZipFile(hechas[0]).isValidZipFile() && sinProgreso();
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void unaCopiaLocalDevuelveLosDatosBorrados() throws Exception {
		// A copy is taken directly first, then A2 is deleted, so a restore of that copy must bring
		// A2 back.
		BackupTask.backupLocal("bhtdroid.db", "MAN", actividad);
		articulos().deleteById("A2");
		fila.findViewById(R.id.btnDescargar).performClick();
		// Two list choices in a row, each the first entry, then the confirmation, start the
		// restore.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(2131297441)).performItemClick(0);
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(2131297441)).performItemClick(0);
		((ConfirmDialog2) ShadowDialog.getLatestDialog()).confirmButton.performClick();
		// The restart dialog's title is the sign that the restore has ended.
		String reiniciar = actividad.getString(R.string.reiniciar_aplicacion_gestor_backup);
		esperar(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2
				&& reiniciar.equals(((ConfirmDialog2) ShadowDialog.getLatestDialog()).titleText.getText().toString()));
		assertNotNull(articulos().queryForId("A2"));
		assertEquals("true", AppSettings.getConfigurarCatalogo(null, "configuracion_resetear", false).getCaracteristicas());
	}

	@Test
	public void lasEstadisticasDeFicherosLlevanALaLimpiezaDeLaCache() throws Exception {
		// Article A1 is renamed to P1A1 so that cache photo P1A1.jpg has an article while P1Z9.jpg
		// has none.
		OpenHelperBHT.getHelper(actividad).getDataBase().execSQL("UPDATE articulo SET articulo = 'P1A1' WHERE articulo = 'A1'");
		File cache = actividad.getDir("bhtdroid", Context.MODE_PRIVATE);
		File foto = new File(cache, "P1A1.jpg");
		File huerfana = new File(cache, "P1Z9.jpg");
		Files.write(foto.toPath(), new byte[]{1});
		Files.write(huerfana.toPath(), new byte[]{2});

		fila.findViewById(R.id.button_db_actions).performClick();
		esperar(() -> ShadowDialog.getLatestDialog() instanceof BackupRestoreDialog && ShadowDialog.getLatestDialog().isShowing());
		BackupRestoreDialog dialogo = (BackupRestoreDialog) ShadowDialog.getLatestDialog();
		ListView proveedores = dialogo.findViewById(R.id.lv_suppliers);
		shadowOf(proveedores).populateItems();
		View p1 = proveedores.getChildAt(0);
		// The supplier row's counts come from the two files written above and the catalogue's
		// articles.
		assertEquals("Fotos: 2", texto(p1, R.id.send_photos_supplier_text));
		assertEquals(" / Artículos: 2", texto(p1, R.id.send_photos_files_text));
		assertEquals("No enviados: 1", texto(p1, R.id.send_photos_pending_text));

		// Confirming the statistics dialog starts the cache cleanup; its end shows as the
		// cache_clean_complete title.
		dialogo.confirmButton.performClick();
		String limpia = actividad.getString(R.string.cache_clean_complete);
		esperar(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2
				&& limpia.equals(((ConfirmDialog2) ShadowDialog.getLatestDialog()).titleText.getText().toString()));
		// Only the photo whose code matches an article survives the cleanup.
		assertTrue(foto.exists());
		assertFalse(huerfana.exists());
	}

	@Test
	public void laConexionSeRenombraYSeMarcaParaBorrar() throws Exception {
		// btnDatos opens the rename form; the new name must reach the config Info row, the saved
		// preferences and the row label.
		fila.findViewById(R.id.btnDatos).performClick();
		BackupRestoreDialog alias = (BackupRestoreDialog) ShadowDialog.getLatestDialog();
		alias.form.input.setText("Tienda");
		alias.confirmButton.performClick();
		Info info = infos().queryForEq("db", "bhtdroid.db").get(0);
		assertEquals("Tienda", info.getNombre());
		AppPreferences prefs = new AppPreferences(actividad);
		// Reloading from storage makes dbActual show the saved value, not one cached in memory.
		prefs.loadSecondaryPreferences();
		assertEquals("Tienda", prefs.dbActual);
		assertEquals("Tienda", ((TextView) fila.findViewById(R.id.checkActualizar)).getText().toString());

		// btnInfo then confirm sets the Info row's borrar flag and stores a conexion_fecha_borrado
		// setting.
		fila.findViewById(R.id.btnInfo).performClick();
		((ConfirmDialog2) ShadowDialog.getLatestDialog()).confirmButton.performClick();
		assertTrue(infos().queryForEq("db", "bhtdroid.db").get(0).isBorrar());
		assertNotNull(AppSettings.getConfigurarCatalogo(null, "conexion_fecha_borrado", false));
	}

	@Test
	public void losPedidosAntiguosYaEnviadosSeBorranTrasUnaCopia() throws Exception {
		// The catalogue's order is set to state 2 and a new one to state 1, both dated inside the
		// range chosen below; only the state 2 order is to be purged.
		Dao<Pedido, Integer> pedidos = OpenHelperBHT.getHelper(actividad).getDao(Pedido.class);
		Pedido pendiente = new Pedido(CatalogoPrueba.cliente);
		pedidos.create(pendiente);
		pedidos.executeRaw("UPDATE pedido SET estado = 2, fechaPedido = '2020-03-15 10:00:00.000000' WHERE pedido = ?",
				String.valueOf(CatalogoPrueba.pedido.getPedido()));
		pedidos.executeRaw("UPDATE pedido SET estado = 1, fechaPedido = '2020-04-15 10:00:00.000000' WHERE pedido = ?",
				String.valueOf(pendiente.getPedido()));

		// imageButtonOptions opens the date range dialog for the purge.
		fila.findViewById(R.id.imageButtonOptions).performClick();
		LineaDialog fechas = (LineaDialog) ShadowDialog.getLatestDialog();
		((DatePicker) fechas.findViewById(R.id.fecha_desde)).updateDate(2020, 0, 1);
		((DatePicker) fechas.findViewById(R.id.fecha_hasta)).updateDate(2020, 11, 31);
		fechas.confirmButton.performClick();
		ConfirmDialog2 aviso = (ConfirmDialog2) ShadowDialog.getLatestDialog();
		String mensaje = ((TextView) aviso.findViewById(R.id.dialog_text1)).getText().toString();
		// The warning counts one order, the state 2 one inside the range.
		assertTrue(mensaje, mensaje.contains(" 1 pedidos"));
		aviso.confirmButton.performClick();
		String borrados = actividad.getString(R.string.borrados_pedidos);
		// A dialog other than the warning, whose text is borrados_pedidos, marks the end of the
		// purge.
		esperar(() -> ShadowDialog.getLatestDialog() != aviso && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text1) != null
				&& borrados.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text1)).getText().toString()));
		assertEquals(1, pedidos.countOf());
		assertEquals(pendiente.getPedido(), pedidos.queryForAll().get(0).getPedido());
		// Exactly one NTV_ copy is taken before the orders are deleted.
		assertEquals(1, copias.list((d, n) -> n.startsWith("NTV_")).length);
	}

	private static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	/**
	 * Returns false while any shown ProgressDialog is still on screen.
	 */
	private static boolean sinProgreso() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && d.isShowing()) {
				return false;
			}
		}
		return true;
	}

	private static Dao<Articulo, String> articulos() throws Exception {
		return OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Articulo.class);
	}

	private static Dao<Info, String> infos() throws Exception {
		return OpenHelperConfig.getHelper(NTVTablet.getAppContext()).getDao(Info.class);
	}

	/** Runs the main looper until the condition holds, at most a minute. */
	private static void esperar(BooleanSupplier condicion) throws Exception {
		// The condition is checked after each looper run and returns at the first success; after
		// 60000 ms the error names the latest dialog to show where the flow stopped.
		long fin = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out; last dialog " + ShadowDialog.getLatestDialog());
	}
}
