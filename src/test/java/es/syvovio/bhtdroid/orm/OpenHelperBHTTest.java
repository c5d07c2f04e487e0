package es.syvovio.bhtdroid.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import es.syvovio.bhtdroid.Inicio;
import es.syvovio.bhtdroid.NTVTablet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import unnamed.CatalogoPrueba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The company database: created with a table for every ORM entity, and brought up to date from an
 * older version the way Inicio does it at start.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenHelperBHTTest {

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void laBaseNuevaTieneUnaTablaPorCadaEntidad() throws Exception {
		OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		// The preferences name 'Demo', the row info.db seeds for bhtdroid.db.
		assertEquals("bhtdroid.db", OpenHelperBHT.getNombreDB());
		assertEquals(OpenHelperBHT.getVersionFinal(), helper.getVersionVieja());
		Set<String> tablas = new HashSet<String>();
		Cursor c = helper.getDataBase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
		while (c.moveToNext()) {
			tablas.add(c.getString(0).toLowerCase());
		}
		c.close();
		File paquete = new File(OpenHelperBHT.class.getResource("OpenHelperBHT.class").toURI()).getParentFile();
		int entidades = 0;
		for (String fichero : paquete.list()) {
			if (!fichero.endsWith(".class") || fichero.contains("$")) {
				continue;
			}
			Class<?> clase = Class.forName("es.syvovio.bhtdroid.orm." + fichero.substring(0, fichero.length() - 6));
			if (clase != Info.class && esEntidad(clase)) {
				entidades++;
				assertTrue(clase.getSimpleName(), tablas.contains(clase.getSimpleName().toLowerCase()));
			}
		}
		assertTrue(entidades > 90);
	}

	@Test
	public void inicioActualizaUnaBaseAntiguaYApuntaLaVersion() throws Exception {
		Context ctx = NTVTablet.getAppContext();
		OpenHelperBHT helper = OpenHelperBHT.getHelper(ctx);
		SQLiteDatabase db = helper.getDataBase();
		// Schema of an older version: no transport agencies, discount headers with two columns.
		db.execSQL("DROP TABLE agtransporte");
		db.execSQL("DROP TABLE descuentocabecera");
		db.execSQL("CREATE TABLE descuentocabecera (descuentocabecera INTEGER PRIMARY KEY AUTOINCREMENT, proveedor VARCHAR, id VARCHAR NOT NULL)");
		db.execSQL("INSERT INTO descuentocabecera (proveedor, id) VALUES ('P1', 'C1')");
		Dao<Info, String> infoDao = deVersion110(ctx, helper);

		// The start finds the database whose Info version is below the final one and upgrades it.
		Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
		assertTrue(inicio.dbReady);
		helper = OpenHelperBHT.getHelper(ctx);

		assertEquals(110, helper.getVersionVieja());
		// The old row is read through every column of the entity, the added ones included.
		assertEquals("C1", helper.getDao(DescuentoCabecera.class).queryForAll().get(0).getId());
		helper.getDao(Agtransporte.class).create(new Agtransporte("AG1", true));
		assertEquals(1, helper.getDao(Agtransporte.class).countOf());
		// Written back, so the next start finds nothing pending.
		assertEquals(OpenHelperBHT.getVersionFinal(), infoDao.queryForId("bhtdroid.db").getVersionDb());
	}

	@Test
	public void inicioPasaLasPlantillasAntiguasALasNuevas() throws Exception {
		Context ctx = NTVTablet.getAppContext();
		OpenHelperBHT helper = OpenHelperBHT.getHelper(ctx);
		SQLiteDatabase db = helper.getDataBase();
		// A template of an older version: its stock field in bold (condition 11, always), anchored
		// on the bar.
		db.execSQL("INSERT INTO plantillasconfiguracion (codigo, posicion) VALUES ('VENTAS', 3)");
		db.execSQL("INSERT INTO camposadicionales (campo, codigo, operaciones, orden, plantilla_id, tipocampo, titulo) VALUES (?, ?, ?, ?, ?, ?, ?)",
				new Object[]{"existencias", 1, "11\u001D\u001DN", 2, "VENTAS", 0, "Stock"});
		db.execSQL("INSERT INTO barraanclar (anclado, orden, ordenusuario, plantilla, proveedor_id) VALUES (1, 2, 5, 3, 'P1')");
		deVersion110(ctx, helper);

		assertTrue(Robolectric.buildActivity(Inicio.class).setup().get().dbReady);
		helper = OpenHelperBHT.getHelper(ctx);

		Plantillas plantilla = helper.getDao(Plantillas.class).queryForAll().get(0);
		assertEquals("VENTAS", plantilla.getNombre());
		assertEquals(3, plantilla.getPosicion().intValue());
		Plantillas_Lineas linea = helper.getDao(Plantillas_Lineas.class).queryForAll().get(0);
		assertEquals(plantilla.getCodigo(), linea.getPlantilla().getCodigo());
		assertEquals("existencias", linea.getNombreCampo());
		assertEquals("Stock", linea.getTitulo());
		assertTrue(linea.getAnclado());
		assertTrue(linea.getOperaciones().get(0).isNegrita());
	}

	@Test
	public void laCopiaDeLosDatosFinalesGuardaSuMarcaDeDireccionNueva() {
		// A source without a new address: its copy emits no address data either.
		DatosFinales copia = new DatosFinales();
		copia.copiarDatosFinales(new DatosFinales());
		assertFalse(copia.getStrDatosFinales().contains("[[NDIR][1]]"));
	}

	@Test
	public void lasUnidadesDeUnPedidoPendienteSeRestanDeLasExistenciasDelArticuloJSON() throws Exception {
		CatalogoPrueba.crear();
		Articulo mesa = CatalogoPrueba.mesa;
		Dao<ArticuloJSON, String> articulos = CatalogoPrueba.helper.getDao(ArticuloJSON.class);
		articulos.create(new ArticuloJSON("A1", mesa.getSubfamilia(), null, null, "MESA ROBLE", 10, 1, CatalogoPrueba.proveedor, mesa.getFamilia(), null));
		Linea linea = new Linea(mesa, CatalogoPrueba.pedido);
		linea.setUnidades(3);
		CatalogoPrueba.pedido.setLinea(linea);

		ArticuloJSON.restarStockPendientes();
		assertEquals(7, articulos.queryForId("A1").getExistencias().intValue());
	}

	@Test
	public void unCampoSinFechaNoCumpleLaCondicionDeSerHoy() {
		// A template condition "equal to today" on a date field that the article leaves empty.
		Plantillas_Operaciones operacion = new Plantillas_Operaciones(1);
		operacion.setIdcondicion(Plantillas_Operaciones.IGUAL);
		operacion.setCondicionValor1("#D[+0]");
		assertFalse(operacion.cumpleCondicion("", false));
	}

	/** Its Info row gives the database version 110 and it is closed: the next start upgrades it. */
	private static Dao<Info, String> deVersion110(Context ctx, OpenHelperBHT helper) throws Exception {
		Dao<Info, String> infoDao = OpenHelperConfig.getHelper(ctx).getDao(Info.class);
		Info info = infoDao.queryForId("bhtdroid.db");
		info.setVersionDb(110);
		infoDao.update(info);
		helper.close();
		return infoDao;
	}

	private static boolean esEntidad(Class<?> clase) {
		for (Field campo : clase.getDeclaredFields()) {
			if (campo.isAnnotationPresent(DatabaseField.class)) {
				return true;
			}
		}
		return false;
	}
}
