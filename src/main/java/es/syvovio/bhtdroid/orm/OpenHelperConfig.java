package es.syvovio.bhtdroid.orm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

import unnamed.AppPreferences;
import unnamed.MiscUtils;
import unnamed.StringConcat;
import unnamed.ZipUtil;

/**
 * Helper para la gestion de la base de bases de datos. La version es usada para realizar las actualizaciones correspondientes
 */
public final class OpenHelperConfig extends OrmLiteSqliteOpenHelper {
	/**
	 * Nombre de la base de datos del sistema
	 */
	private static final String nombre = "info.db";
	/**
	 * Raising this number runs onUpgrade. Each step there is gated on oldVersion being below the
	 * version that introduced it.
	 */
	private final static int DB_VERSION = 5;

	/**
	 * Shared instance. close() clears it so the next getHelper builds a fresh one.
	 */
	private static OpenHelperConfig helper;

	/**
	 * Crea un nuevo OpenHelperConfig
	 */
	public OpenHelperConfig(Context context) {
		super(context, nombre, null, DB_VERSION);
	}

	/**
	 * Copia la base de datos de configuracion a un fichero ZIP de respaldo con la fecha y hora actuales en el nombre
	 *
	 * @throws PackageManager.NameNotFoundException
	 *          Si no puede obtener el nombre del paquete actual
	 * @throws net.lingala.zip4j.exception.ZipException
	 *          si no puede crear o ampliar el fichero ZIP de respaldo
	 *
	 */
	private void copiaInfo() throws PackageManager.NameNotFoundException, ZipException {

		final Calendar ahora = Calendar.getInstance();
		// Builds "dd_MM_yyyy(HH:mm:ss)". Calendar.MONTH is zero-based, so month index 2 becomes
		// "03".
		final StringBuilder sb = StringConcat
				.startBuilder("")
				.append(String.format("%02d", ahora.get(Calendar.DAY_OF_MONTH)))
				.append("_")
				.append(String.format("%02d", (ahora.get(Calendar.MONTH) + 1) - 0))
				.append("_")
				.append(String.format("%02d", ahora.get(Calendar.YEAR)))
				.append("(")
				.append(String.format("%02d", ahora.get(Calendar.HOUR_OF_DAY)))
				.append(":")
				.append(String.format("%02d", ahora.get(Calendar.MINUTE)))
				.append(":")
				.append(String.format("%02d", ahora.get(Calendar.SECOND)))
				.append(")");

		// Written to the app-private "infobackup" directory as NTV_<timestamp>info.ZIP. Two
		// backups in the same second resolve to the same file name.
		final File ficheroCopia = new File(NTVTablet.getAppContext().getDir("infobackup", Context.MODE_PRIVATE), MiscUtils.concat3("NTV_", sb.toString(),
				"info.ZIP"));
		final PackageInfo packageInfo = NTVTablet.getAppContext().getPackageManager().getPackageInfo(NTVTablet.getAppContext().getPackageName(), 0);
		final String dataDir = packageInfo.applicationInfo.dataDir;

		// Default location of SQLiteOpenHelper databases: <dataDir>/databases/info.db.
		final File db = new File(dataDir, "databases/" + nombre);

		// If no database file exists yet, no backup is made and nothing is thrown.
		if (db.exists()) {
			final ZipFile zipFile = new ZipFile(ficheroCopia);
			// Deflate at level 7, AES-256 encrypted.
			final ZipParameters zp = new ZipParameters();
			zp.setCompressionMethod(8);
			zp.setCompressionLevel(7);
			zp.setEncryptFiles(true);
			zp.setEncryptionMethod(99);
			zp.setAesKeyStrength(3);
			zp.setPassword(ZipUtil.getPassword());

			// An existing archive gets the database added. Otherwise a new archive is created.
			if (ficheroCopia.exists()) {
				zipFile.addFile(db, zp);
			} else {
				zipFile.createZipFile(db, zp);
			}
		}
	};

	/**
	 * Lazy, synchronized creation. Only the Context from the first call is used.
	 */
	public static synchronized OpenHelperConfig getHelper(Context context) {
		if (null == helper) {
			helper = new OpenHelperConfig(context);
		}

		return helper;
	}

	/**
	 * Cierra el helper actual y libera el handler global
	 */
	@Override
	public void close() {
		// The shared reference is cleared after closing, so later callers do not receive a closed
		// helper.
		super.close();
		helper = null;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// Seeds one Info row for 'bhtdroid.db' named 'Demo', with today's date stored as
		// dd/MM/yyyy text.
		String creacion = "";
		try {
			Date registros = new Date();
			SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
			String actual = formateador.format(registros);
			TableUtils.createTableIfNotExists(connectionSource, Info.class);
			creacion = "Insert into Info(db, nombre, actualizar, borrar, orden, version, activa, fechaUltimaComprobacion) VALUES ('bhtdroid.db','Demo',1, 0, 0,116,1,'"
					+ actual + "')";
			db.execSQL(creacion);

		} catch (SQLException e) {
			// Rethrowing aborts onCreate, so the creation is not committed and is retried on the
			// next open.
			Toast.makeText(NTVTablet.getAppContext(), StringConcat.startBuilder("Error 02:").append(e.toString()).toString(), Toast.LENGTH_SHORT).show();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		// Step for databases older than version 4: renames the "Datos Demo" entry. It is skipped
		// entirely while no shared helper is assigned.
		if (oldVersion < 4 && helper != null) {
			try {
				final Dao<Info, String> dao = helper.getDao(Info.class);
				QueryBuilder<Info, String> qb = dao.queryBuilder();
				qb.where().eq("nombre", "Datos Demo");
				List<Info> lista = qb.query();
				if (lista != null && lista.size() > 0) {
					// Appends "ntv" until the name is unused: "Datos", then "Datosntv", then
					// "Datosntvntv".
					String nuevonombre = "Datos";
					// busca un nombre que no este ya en uso
					do {
						qb = dao.queryBuilder();
						qb.where().eq("nombre", nuevonombre);
						List<Info> existentes = qb.query();
						if (existentes != null && existentes.size() > 0) {
							nuevonombre += "ntv";
						} else {
							break;
						}
					} while (true);
					// Only the first matching row is renamed.
					lista.get(0).setNombre(nuevonombre);
					dao.update(lista.get(0));
					final AppPreferences prefs = AppPreferences.getOrCreateInstance(NTVTablet.getAppContext());
					prefs.loadSecondaryPreferences();
					// The stored current-database preference follows the rename, so the active
					// selection still resolves.
					if (prefs.dbActual.equals("Datos Demo")) {
						prefs.dbActual = nuevonombre;
						prefs.savePreferences();
					}
				}
			} catch (SQLException e) {
				Toast.makeText(NTVTablet.getAppContext(), "Error 01: No se ha podido cambiar el nombre", Toast.LENGTH_SHORT).show();
			}
		}
		// Step for databases older than version 5: rebuilds the info table, sets activa to 1 and
		// sets fechaUltimaComprobacion to today on every row.
		if (oldVersion < 5) {
			try {
				// NOTE: esto es un backup. En caso de haber copiado una base antigua, se salvaguardaria la configuracion ya existente
				Date registros = new Date();
				SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
				String actual = formateador.format(registros);
				// The ZIP backup runs before the table is touched. If it throws, the catch block
				// runs and the table is left as it was.
				copiaInfo();
				// Order matters: copy to info_backup, recreate info, reinsert from the copy, and
				// only then drop the copy.
				database.execSQL("CREATE TABLE info_backup AS Select * from info;");
				TableUtils.clearTable(connectionSource, Info.class);
				TableUtils.dropTable(connectionSource, Info.class, true);
				TableUtils.createTableIfNotExists(connectionSource, Info.class);
				String creacion = "INSERT INTO info (actualizar, borrar, db, nombre, orden, version,activa, fechaUltimaComprobacion) SELECT actualizar, borrar, db, nombre, orden, version, 1,'" + actual + "' from info_backup;";
				database.execSQL(creacion);
				database.execSQL("DROP TABLE info_backup;");
			} catch (Exception e) {
				// Rethrowing aborts onUpgrade, so the upgrade is not committed and is retried on the
				// next open.
				throw new RuntimeException(e);
			}
		}
	}

}
