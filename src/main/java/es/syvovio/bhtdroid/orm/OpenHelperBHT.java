package es.syvovio.bhtdroid.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableInfo;
import com.j256.ormlite.table.TableUtils;

import es.syvovio.bhtdroid.NTVTablet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppPreferences;
import unnamed.TemplateImporter;

/**
 * Helper de la base de datos de una empresa (bhtdroidN.db). Cual es la actual lo dicen las
 * preferencias (dbActual, el nombre de la fila Info en info.db). La version es la que guarda Info
 * y la que Inicio compara para forzar la actualizacion.
 */
public class OpenHelperBHT extends OrmLiteSqliteOpenHelper {
	/**
	 * Version final del esquema. Es la que Info pone a las bases nuevas.
	 */
	private final static int DB_VERSION = 116;

	/**
	 * Base por defecto, la que OpenHelperConfig crea con el nombre 'Demo'.
	 */
	private static final String DB_DEFECTO = "bhtdroid.db";

	/**
	 * Tablas de la base de datos de la empresa, por nombre de clase como en borrarTabla.
	 * Info no esta: vive en info.db.
	 */
	private static final String[] TABLAS = { "Abono", "Adm_planograma_pedidocabecera",
			"Adm_planograma_pedidolinea", "Agtransporte", "Articulo", "ArticuloJSON", "ArticulosAuxiliar",
			"ArticulosTarifas", "Autocompletar", "AutocompletarCliente", "BancosClientes", "BarraAnclar", "BodegonReg",
			"Bonificaciones", "CamposAdicionales", "Caracteristica", "CaracteristicaElemento",
			"CatalogoNavegacionAux", "CatalogoNavegacionAuxFiltros", "Cliente", "ClienteProveedor",
			"ClientesNuevosParametros", "CobroDeEfectos", "Coleccion", "Compatibilidad", "CompatibilidadTarifas",
			"ConfigurarCatalogo", "ContactosClientes", "DatosFinales", "Descuento", "DescuentoCabecera",
			"DescuentoLineas", "DescuentoOrdenLineas", "DescuentoRevisar", "Direcciones", "Dispositivos_cfg",
			"DocsProveedores", "EfectosCobro", "ElementosAsignados", "ElementosCb", "ElementosDescuentosCliente",
			"ElementosExcepcion", "ElementosStock", "ElementosTarifas", "Estadisticas_Agente", "Estadisticas_GPS",
			"EstadoArticulo", "Familia", "FiltroClienteArticuloTablet", "FiltroClienteCabecera",
			"FiltroClienteLinea", "FiltrosCabecera", "FiltrosLinea", "FormasPago", "GrupoCliente",
			"GrupoClienteAsignados", "InformesCabecera", "InformesLinea", "Linea", "LineaCaracteristica",
			"LineaHistorico", "LineasDescuentoCliente", "Marcadores", "OrdenBodegon", "Paises", "Pedido",
			"PedidoAdicionales", "PedidoCabecera", "PedidoCamposPersonalizados",
			"PedidoCfgCamposPersonalizadosCabecera", "PedidoCfgCamposPersonalizadosLinea",
			"PedidoCfgCamposPersonalizadosLineaOpciones", "PedidoDescuentos", "PedidoPosicion",
			"PedidosClientesNuevos", "Plantillas", "PlantillasCatFam", "PlantillasCatSubFam",
			"PlantillasConfiguracion", "Plantillas_Lineas", "Plantillas_Operaciones", "Proveedor",
			"ReinicioTablas", "Relacionados", "RepresentadaTarifas", "Sectores", "Stock", "Subfamilia", "TIVA",
			"Tarifas", "TiposArticuloCabecera", "TiposArticuloLinea", "Vendedores", "Zonas" };

	/**
	 * Instancia compartida. close() la borra y el siguiente getHelper abre otra.
	 */
	private static OpenHelperBHT helper;

	private final String nombreDB;

	/**
	 * Version que tenia la base al abrirla; onUpgrade la cambia por la antigua.
	 */
	private int versionVieja = DB_VERSION;

	/**
	 * Abre la base de datos actual de las preferencias.
	 */
	public OpenHelperBHT(Context context) {
		this(context, dbActual(context));
	}

	public OpenHelperBHT(Context context, String db) {
		super(context, db, null, DB_VERSION);
		this.nombreDB = db;
	}

	/**
	 * Fichero de la base actual: la fila Info cuyo nombre es dbActual.
	 */
	private static String dbActual(Context context) {
		AppPreferences prefs = new AppPreferences(context);
		prefs.loadSecondaryPreferences();
		String db = Info.getDBConcreta(prefs.dbActual);
		return db != null ? db : DB_DEFECTO;
	}

	/**
	 * La base de empresa abierta (la que sincroniza, copia o comprueba quien la abrio por nombre),
	 * o la actual si no hay ninguna abierta. info.db no es de empresa: al restaurar la configuracion
	 * se abre por nombre y los ajustes siguen siendo los de la actual.
	 */
	public static synchronized OpenHelperBHT getHelper(Context context) {
		return helper != null && helper.isOpen() && !helper.nombreDB.equals("info.db") ? helper : getHelper(context, dbActual(context));
	}

	/**
	 * Solo hay una base de empresa abierta: pedir otra cierra la anterior.
	 */
	public static synchronized OpenHelperBHT getHelper(Context context, String db) {
		if (helper != null && (!helper.nombreDB.equals(db) || !helper.isOpen())) {
			helper.close();
		}
		if (helper == null) {
			helper = new OpenHelperBHT(context, db);
		}
		return helper;
	}

	public static int getVersionFinal() {
		return DB_VERSION;
	}

	public int getVersionVieja() {
		return versionVieja;
	}

	/**
	 * Fichero de la base abierta, o de la actual si no hay ninguna abierta.
	 */
	public static synchronized String getNombreDB() {
		return helper != null ? helper.nombreDB : dbActual(NTVTablet.getAppContext());
	}

	public SQLiteDatabase getDataBase() {
		return getWritableDatabase();
	}

	/**
	 * Vacia la tabla de la clase ORM indicada por su nombre completo.
	 */
	public void borrarTabla(String clase) {
		try {
			TableUtils.clearTable(getConnectionSource(), Class.forName(clase));
		} catch (SQLException | ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void close() {
		super.close();
		synchronized (OpenHelperBHT.class) {
			if (helper == this) {
				helper = null;
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			for (String tabla : TABLAS) {
				TableUtils.createTableIfNotExists(connectionSource, Class.forName("es.syvovio.bhtdroid.orm." + tabla));
			}
		} catch (SQLException | ClassNotFoundException e) {
			// Sin relanzar SQLiteOpenHelper daria por creada una base sin tablas.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lleva una base antigua al esquema de las clases: crea las tablas que falten, anade las
	 * columnas que falten y pasa las plantillas antiguas a las nuevas. Despues apunta la version
	 * nueva en su fila Info.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		versionVieja = oldVersion;
		try {
			for (String tabla : TABLAS) {
				Class<?> clase = Class.forName("es.syvovio.bhtdroid.orm." + tabla);
				TableUtils.createTableIfNotExists(connectionSource, clase);
				anadirColumnas(db, connectionSource, clase);
			}
			// Las plantillas del formato antiguo pasan a Plantillas, Plantillas_Lineas y Plantillas_Operaciones.
			if (getDao(PlantillasConfiguracion.class).countOf() > 0) {
				TemplateImporter.importTemplates(db);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		try {
			Dao<Info, String> dao = OpenHelperConfig.getHelper(NTVTablet.getAppContext()).getDao(Info.class);
			Info info = dao.queryForId(nombreDB);
			if (info != null) {
				info.setVersionDb(newVersion);
				dao.update(info);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * ALTER TABLE ADD COLUMN de cada campo de la clase que la tabla no tenga. SQLite no admite
	 * anadir NOT NULL sin valor por defecto, asi que esas columnas se anaden sin esa restriccion.
	 */
	private static void anadirColumnas(SQLiteDatabase db, ConnectionSource connectionSource, Class<?> clase) throws SQLException {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		TableInfo<?, ?> info = new TableInfo(connectionSource, null, clase);
		DatabaseType tipo = connectionSource.getDatabaseType();
		Set<String> columnas = new HashSet<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + info.getTableName() + ")", null);
		while (c.moveToNext()) {
			columnas.add(c.getString(1).toLowerCase());
		}
		c.close();
		for (FieldType campo : info.getFieldTypes()) {
			if (campo.isId() || campo.isGeneratedId() || campo.isForeignCollection() || columnas.contains(campo.getColumnName().toLowerCase())) {
				continue;
			}
			List<String> ignorar = new ArrayList<String>();
			StringBuilder columna = new StringBuilder();
			tipo.appendColumnArg(info.getTableName(), columna, campo, ignorar, ignorar, ignorar, ignorar);
			String definicion = columna.toString();
			if (campo.getDefaultValue() == null) {
				definicion = definicion.replace(" NOT NULL", "");
			}
			StringBuilder sql = new StringBuilder("ALTER TABLE ");
			tipo.appendEscapedEntityName(sql, info.getTableName());
			db.execSQL(sql.append(" ADD COLUMN ").append(definicion).toString());
		}
	}
}
