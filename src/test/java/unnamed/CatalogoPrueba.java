package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.j256.ormlite.dao.Dao;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.CatalogoNavegacionAux;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OpenHelperConfig;
import es.syvovio.bhtdroid.orm.ORMSingleton;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Subfamilia;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.pedir.PedirActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

import stubs.servicioweb.ServidorStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * Catalogue shared by the article tests: supplier P1 with family F1 and subfamily S1, the articles
 * A1 "MESA ROBLE" (2 in stock, 10 in tariff 1) and A2 "SILLA PINO" (10 in stock, 4 in tariff 1),
 * the client C1 on tariff 1 and a pending order of that client. Also the steps the tests share: the
 * web service stand-in with its rows, and closing the databases.
 */
public final class CatalogoPrueba {
	public static OpenHelperBHT helper;
	public static Proveedor proveedor;
	public static Articulo mesa;
	public static Articulo silla;
	public static Cliente cliente;
	public static Pedido pedido;

	public static void crear() throws Exception {
		helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		// The singleton keeps the first context it is given: this test's application replaces
		// the one an earlier test class left there.
		ReflectionHelpers.setStaticField(ORMSingleton.class, "ormSingleton", null);
		ORMSingleton.getInstancia(NTVTablet.getAppContext());
		// AsyncTask runs its tasks one after another on one executor for the whole JVM: a task
		// an earlier test class left waiting would hold back this test's tasks.
		AsyncTask.setDefaultExecutor((Executor) ReflectionHelpers.callConstructor(Class.forName("android.os.AsyncTask$SerialExecutor")));
		proveedor = new Proveedor("P1");
		helper.getDao(Proveedor.class).create(proveedor);
		Familia familia = new Familia("F1", proveedor);
		helper.getDao(Familia.class).create(familia);
		Subfamilia subfamilia = new Subfamilia("S1", proveedor, familia);
		helper.getDao(Subfamilia.class).create(subfamilia);
		helper.getDao(Articulo.class).create(new Articulo("A1", subfamilia, null, null, "MESA ROBLE", 2, 1, proveedor, familia, null));
		helper.getDao(Articulo.class).create(new Articulo("A2", subfamilia, null, null, "SILLA PINO", 10, 2, proveedor, familia, null));
		helper.getDataBase().execSQL("UPDATE articulo SET tarifaoriginal1 = '10' WHERE articulo = 'A1'");
		helper.getDataBase().execSQL("UPDATE articulo SET tarifaoriginal1 = '4' WHERE articulo = 'A2'");
		Dao<Articulo, String> articulos = helper.getDao(Articulo.class);
		mesa = articulos.queryForId("A1");
		silla = articulos.queryForId("A2");
		cliente = new Cliente("C1", "Cliente uno", Tarifa.T1, null, BigDecimal.ZERO, BigDecimal.ZERO);
		helper.getDao(Cliente.class).create(cliente);
		pedido = new Pedido(cliente);
		helper.getDao(Pedido.class).create(pedido);
	}

	/**
	 * Opens the order screen on the pending order, as the orders list does, over the supplier's
	 * navigation catalogue.
	 */
	public static PedirActivity abrirPedido() throws Exception {
		return pantallaPedido().get();
	}

	/** The same order screen, with its controller for a test that closes the screen itself. */
	public static ActivityController<PedirActivity> pantallaPedido() throws Exception {
		navegacion();
		AppPreferences.getInstance(NTVTablet.getAppContext()).loadSecondaryPreferences();
		Intent intent = new Intent(NTVTablet.getAppContext(), PedirActivity.class).putExtra("Pedido", pedido);
		ActivityController<PedirActivity> pantalla = Robolectric.buildActivity(PedirActivity.class, intent).setup();
		esperar();
		return pantalla;
	}

	/** The supplier's navigation catalogue: its family and subfamily with both articles. */
	public static void navegacion() throws Exception {
		helper.getDao(CatalogoNavegacionAux.class).create(new CatalogoNavegacionAux(
				proveedor, mesa.getFamilia(), mesa.getSubfamilia(), null, "A1", 1, 2));
	}

	/**
	 * As on a device, the public folders (Documents holds the PDF and export folders) lie in the
	 * external storage that the file provider shares; Robolectric keeps them apart, and the
	 * provider's path cache still holds an earlier test's folders.
	 */
	public static void almacenamientoComoDispositivo() {
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
	}

	public static void esperar() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the background work the screen waits for is done. */
	public static void esperar(Callable<Boolean> hecho) throws Exception {
		for (long fin = System.currentTimeMillis() + 20000; System.currentTimeMillis() < fin; Thread.sleep(20)) {
			esperar();
			if (hecho.call())
				return;
		}
		throw new AssertionError("sin terminar");
	}

	/** Writes a picture of the given size as the file the catalogue reads for an image. */
	public static void foto(File fichero, int ancho, int alto) throws Exception {
		FileOutputStream salida = new FileOutputStream(fichero);
		Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, salida);
		salida.close();
	}

	/** The private folder of the catalogue's article pictures, with the given suffix. */
	public static File carpetaFotos(String sufijo) {
		String base = OpenHelperBHT.getNombreDB().substring(0, OpenHelperBHT.getNombreDB().length() - 3);
		return NTVTablet.getAppContext().getDir(base + sufijo, Context.MODE_PRIVATE);
	}

	/** The web service stand-in (stubs.servicioweb.ServidorStub) on a free port, as the app's url_json. */
	public static ServidorStub servicioWeb() throws Exception {
		ServidorStub servidor = new ServidorStub("demo_tablet");
		servidor.iniciar(0, -1, null, null);
		AppSettings.setCatalogoValor(null, "url_json", servidor.url());
		return servidor;
	}

	/** A row of the stand-in's tables: column names and values in turn. */
	public static Map<String, Object> fila(Object... pares) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pares.length; i += 2) {
			m.put((String) pares[i], pares[i + 1]);
		}
		return m;
	}

	@SafeVarargs
	public static List<Map<String, Object>> filas(Map<String, Object>... filas) {
		return new ArrayList<Map<String, Object>>(Arrays.asList(filas));
	}

	public static void cerrar() {
		// A task a test left running (the order list's totals...) ends first: closed under it, the
		// database would be opened again and handed to the next test.
		ThreadPoolExecutor tareas = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 500 && tareas.getActiveCount() > 0; i++) {
			LockSupport.parkNanos(10_000_000);
		}
		OpenHelperBHT.getHelper(NTVTablet.getAppContext()).close();
		OpenHelperConfig.getHelper(NTVTablet.getAppContext()).close();
	}
}
