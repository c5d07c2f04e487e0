/*
 * Maps one article row of an ORMLite table to a Java object and gathers the database and file work
 * around it. That work covers lookups by code, stock changes from pending orders, related-article
 * SQL, per-tariff prices, commissions and minimum quantities, date-based novelty checks, and image
 * lookup on disk. Most lookups go through OpenHelperBHT.getHelper with the application context, so
 * that context must be available. Tariff values come from ArticulosTarifas when the supplier is
 * multi-tariff and otherwise from this row's numbered columns. Most columns are transient, so Java
 * serialization carries only a few values and readObject reloads the rest by code.
 */
package es.syvovio.bhtdroid.orm;

import android.content.Context;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.trx.DataException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.AppSettings;
import unnamed.ZipUtil;

/**
 * articulo: Codigo NTV del articulo
 * cbarticulo: Codigo de barras del articulo
 * cbcaja: Codigo de barras de la caja
 * descripcion: Descripcion del articulo
 * descripcion2: Descripcion adicional
 * ubicacion: Ubicacion del articulo
 * familia: Familia del articulo
 * subfamilia: Subfamilia del articulo
 * cantidadminima1..10: Cantidad minima de cada tarifa
 * comision1..10: Comision de cada tarifa
 * dtotarifa1..10: Descuento de cada tarifa
 * disponible: Disponibilidad
 * fechaentrada: Fecha de entrada
 * stockmin: Stock minimo
 * ivaincluido: IVA incluido
 * tipobulto: Tipo de bulto
 * tipoiva: Tipo de IVA
 * cubicaje: Cubicaje
 * peso: Peso
 * unicompradas: Unidades compradas
 * unireservadas: Unidades reservadas
 */
@DatabaseTable
public final class ArticuloJSON extends BaseDaoEnabled<ArticuloJSON, String>
	implements Serializable {

	private static final long serialVersionUID = -318194357591170895L;
	public static final String IMAGENES = "ArticuloJSON";
	/**
	 * Suffix placed after the supplier code in the name of the directory that holds extra photos;
	 * the name begins with the database-derived directory name.
	 */
	public static final String MULTIFOTO = "multifoto";

	// Nombres visibles de los campos de fecha usados para las novedades
	public final static String[] NOVEDAD_CAMPOS = {
			NTVTablet.getAppContext().getString(R.string.fecha_entrada),
			NTVTablet.getAppContext().getString(R.string.fecha_alta),
			NTVTablet.getAppContext().getString(R.string.fecha_disponible),
			NTVTablet.getAppContext().getString(R.string.fecha_baja),
			NTVTablet.getAppContext().getString(R.string.fecha_modificado) };

	/**
	 * Indexes for the novelty date fields, also accepted by getStringCampoNovedad and isNovedad;
	 * NOVEDAD_CAMPOS lists its labels in this same order, so index 2 is both the availability
	 * label and NOVEDAD_FECHA_DISPONIBLE.
	 */
	public final static int NOVEDAD_FECHA_ENTRADA = 0;
	public final static int NOVEDAD_FECHA_ALTA = 1;
	public final static int NOVEDAD_FECHA_DISPONIBLE = 2;
	public final static int NOVEDAD_FECHA_BAJA = 3;
	public final static int NOVEDAD_FECHA_MODIFICADO = 4;
	/**
	 * Column names shared with queries: ordenusuario is also a case label in
	 * getValorTransformadoArticuloJSON, and all three constants name their fields' columns.
	 */
	public static final String CAMPO_ORDENUSUARIO = "ordenusuario";
	public static final String CAMPO_SUBFAMILIA = "subfamilia";
	public static final String CAMPO_DESCRIPCION = "descripcion";
	public static final String CAMPO_EXISTENCIAS = "existencias";

	/**
	 * Primary key: the article code, at most 12 characters; equals, hashCode, image file names and
	 * every lookup by id rest on it, and the constructors keep the empty default when given null.
	 */
	@DatabaseField(id = true, canBeNull = false, width = 12)
	private String articulo = "";

	@DatabaseField(index = true, canBeNull = false)
	private String auxiliar = "";

	/**
	 * Fields marked transient are still ORMLite columns; the keyword only keeps them out of Java
	 * serialization, which is why readObject reloads the row after deserializing.
	 */
	@DatabaseField(canBeNull = true)
	private transient String auxiliar1 = "";

	@DatabaseField(canBeNull = true)
	private transient String auxiliar2 = "";

	@DatabaseField(canBeNull = true)
	private transient String auxiliar3 = "";

	/**
	 * Minimum quantity per numbered tariff, read by getCantidadMinCli and through it by
	 * getUnidades(Tarifa); a null value counts as zero there.
	 */
	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal cantidadminima1;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal cantidadminima10;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal cantidadminima2;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal cantidadminima3;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal cantidadminima4;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal cantidadminima5;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal cantidadminima6;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal cantidadminima7;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal cantidadminima8;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal cantidadminima9;

	@DatabaseField(canBeNull = true)
	private transient String cbarticulo = "";

	@DatabaseField(canBeNull = true)
	private transient String cbcaja = "";

	/**
	 * Commission per numbered tariff, read by getComisionCli, where null counts as zero.
	 */
	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal comision1;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal comision10;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal comision2;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal comision3;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal comision4;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal comision5;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal comision6;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal comision7;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal comision8;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal comision9;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal cubicaje;

	@DatabaseField(canBeNull = false)
	private String descripcion = "";

	@DatabaseField(canBeNull = true)
	private transient String comentario = "";

	@DatabaseField(canBeNull = false)
	private String descripcion2 = "";

	/**
	 * Defaults to 1; comprobarDatos turns a loaded -1 into 1.
	 */
	@DatabaseField(canBeNull = true)
	private transient Integer disponible = 1;

	/**
	 * Stored as text in dd/MM/yyyy form, so only the day survives a round trip through the
	 * database; isNovedad compares these dates with a cutoff day.
	 */
	@DatabaseField(canBeNull = true, dataType = DataType.DATE_STRING, format = "dd/MM/yyyy")
	private transient Date fechaalta;

	@DatabaseField(canBeNull = true, dataType = DataType.DATE_STRING, format = "dd/MM/yyyy")
	private transient Date fechabaja;

	/**
	 * Kept as a raw string, unlike the other dates; isNovedad parses it as dd/MM/yyyy and treats
	 * an unparsable value as not new.
	 */
	@DatabaseField(canBeNull = true)
	private transient String fechadisponible = "";

	@DatabaseField(canBeNull = true, dataType = DataType.DATE_STRING, format = "dd/MM/yyyy")
	private transient Date fechaentrada;

	@DatabaseField(canBeNull = true, dataType = DataType.DATE_STRING, format = "dd/MM/yyyy")
	private transient Date fechamodificado;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal dtotarifa1;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal dtotarifa10;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal dtotarifa2;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal dtotarifa3;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal dtotarifa4;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal dtotarifa5;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal dtotarifa6;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal dtotarifa7;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal dtotarifa8;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal dtotarifa9;

	/**
	 * Four free slots saved together as one serialized column; the no-argument constructor fills
	 * each with an empty string, and getInformacion and setInformacion check the index against
	 * CAMPOS_EXTRA.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
	private String[] infoExtra = new String[4];

	@DatabaseField(canBeNull = true)
	private transient Integer ivaincluido = 0;

	@DatabaseField(canBeNull = true)
	private transient String nota1 = "";

	@DatabaseField(canBeNull = true)
	private transient String nota2 = "";

	@DatabaseField(canBeNull = true)
	private transient String nota3 = "";

	@DatabaseField(canBeNull = true)
	private transient Integer nousardtoclientetarifa1 = 0;

	@DatabaseField(canBeNull = true)
	private transient Integer nousardtoclientetarifa10 = 0;

	@DatabaseField(canBeNull = true)
	private transient Integer nousardtoclientetarifa2 = 0;

	@DatabaseField(canBeNull = true)
	private transient Integer nousardtoclientetarifa3 = 0;

	@DatabaseField(canBeNull = true)
	private transient Integer nousardtoclientetarifa4 = 0;

	@DatabaseField(canBeNull = true)
	private transient Integer nousardtoclientetarifa5 = 0;

	@DatabaseField(canBeNull = true)
	private transient Integer nousardtoclientetarifa6 = 0;

	@DatabaseField(canBeNull = true)
	private transient Integer nousardtoclientetarifa7 = 0;

	@DatabaseField(canBeNull = true)
	private transient Integer nousardtoclientetarifa8 = 0;

	@DatabaseField(canBeNull = true)
	private transient Integer nousardtoclientetarifa9 = 0;

	@DatabaseField(canBeNull = true)
	private transient Integer oferta = 0;

	/**
	 * Not transient, so it travels with Java serialization; its column name is CAMPO_ORDENUSUARIO.
	 */
	@DatabaseField(canBeNull = false, columnName = CAMPO_ORDENUSUARIO)
	private Integer ordenusuario = 0;

	/**
	 * Column that getValorTransformadoArticuloJSON returns for the user-visible ordenusuario name.
	 */
	@DatabaseField(canBeNull = true)
	private transient Integer ordenusuariooriginal = 0;

	/**
	 * Price per Tarifa stored as one serialized column; the no-argument constructor puts zero for
	 * each Tarifa.posibles(). getPrecio reads the tarifaoriginal columns, not this map.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
	private EnumMap<Tarifa, BigDecimal> precios = new EnumMap<Tarifa, BigDecimal>(
			Tarifa.class);

	/**
	 * Foreign key stored as proveedor_id, the column isArticuloJSON filters on. Many methods
	 * branch on its isMultiTarifa, isBodegon and similar flags, and several call it without a null
	 * check, so they need it set.
	 */
	@DatabaseField(canBeNull = false, foreign = true, index = true)
	private Proveedor proveedor = null;

	@DatabaseField(index = true, canBeNull = false)
	private String referencia = "";

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal peso;

	@DatabaseField(canBeNull = true)
	private String referenciafab1 = "";

	@DatabaseField(canBeNull = true)
	private String referenciafab2 = "";

	/**
	 * Article type, returned by comprobarTipoArticulo only when the settings enable types for the
	 * supplier.
	 */
	@DatabaseField(canBeNull = true, foreign = true)
	private transient TiposArticuloCabecera codigotipo = null;

	@DatabaseField(canBeNull = true)
	private transient Integer tipobulto = 0;

	@DatabaseField(canBeNull = true)
	private transient Integer tipodivision = 0;

	@DatabaseField(index = true, canBeNull = true, foreign = true)
	private Coleccion coleccion = null;

	/**
	 * Required: the ten-argument constructor throws NullPointerException when none is given.
	 */
	@DatabaseField(canBeNull = false, foreign = true, columnName = CAMPO_SUBFAMILIA, index = true)
	private Subfamilia subfamilia = null;

	/*
	 * Codigo para campos anadidos como columnas especiales
	 */
	public final static int CAMPOS_EXTRA = 4;

	/**
	 * Stock count; the three-argument constructor changes it in the stored row, and
	 * restarStockPendientes and sumarStockPendientes move it by the units of pending order lines.
	 */
	@DatabaseField(canBeNull = false, columnName = CAMPO_EXISTENCIAS)
	private Integer existencias = 0;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal pvprecom;

	@DatabaseField(canBeNull = true)
	private transient Integer stockmin = 0;

	@DatabaseField(canBeNull = true)
	private transient String ubicacion = "";

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal unicompradas;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal unireservadas;

	@DatabaseField(canBeNull = true)
	private transient String codigontvproveedor = "";

	@DatabaseField(canBeNull = true)
	private transient String codigopropio = "";

	/**
	 * Prices per numbered tariff that getPrecio returns for a supplier that is not multi-tariff;
	 * getValorTransformadoArticuloJSON maps the visible tarifaN names onto these columns.
	 */
	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal tarifaoriginal1;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal tarifaoriginal10;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal tarifaoriginal2;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal tarifaoriginal3;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal tarifaoriginal4;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal tarifaoriginal5;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal tarifaoriginal6;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal tarifaoriginal7;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal tarifaoriginal8;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal tarifaoriginal9;

	/**
	 * Units per Embalaje, serialized into one column; the no-argument constructor puts 0 for each
	 * Embalaje.posibles(), and getUnidades(Linea) and getUnidadesMedios read it.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
	private EnumMap<Embalaje, Integer> unidadesVenta = new EnumMap<Embalaje, Integer>(
			Embalaje.class);

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal preciocoste1;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal preciocoste2;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal precioneto;

	/**
	 * VAT type that getPrecioIva refreshes before applying its rate.
	 */
	@DatabaseField(canBeNull = true, foreign = true)
	private transient TIVA tipoiva = null;

	/**
	 * Stored family; getFamilia replaces it with the OrdenBodegon family when the supplier reports
	 * isBodegon.
	 */
	@DatabaseField(canBeNull = false, foreign = true, index = true)
	private Familia familia = null;

	/****
	 * FUNCIONES ESTÁTICAS
	 ****/

	/**
	 * Devuelve un ArticuloJSON a partir del codigo NTV -> Lo autocompleta con
	 * sus datos
	 * 
	 * @param articuloJSON
	 */
	public static ArticuloJSON getArticuloJSONObject(String articuloJSON) {
		ArticuloJSON articulo;
		// A null or empty code skips the database and yields an unsaved object from the
		// one-argument constructor, whose maps stay empty.
		if (articuloJSON == null || articuloJSON.equals("")) {
			articulo = new ArticuloJSON(articuloJSON);
		} else {
			try {
				OpenHelperBHT helper = OpenHelperBHT
						.getHelper(NTVTablet.getAppContext());
				Dao<ArticuloJSON, String> dao;

				dao = helper.getDao(ArticuloJSON.class);
				// queryForId gives null for an unknown code; that case and any SQLException both
				// fall back to an unsaved object carrying the code, so callers never receive null.
				articulo = dao.queryForId(articuloJSON);

				if (articulo == null) {
					articulo = new ArticuloJSON(articuloJSON);
				}
			} catch (SQLException e) {
				articulo = new ArticuloJSON(articuloJSON);
			}
		}
		return articulo;
	}

	/**
	 * Devuelve la fecha de hoy menos un número de días
	 * 
	 * @param diasNovedad
	 *            -> Número de días a restar a la fecha actual
	 */
	public static Date getFechaHoyMenosDias(int diasNovedad) {
		Date hoy = new Date();
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		cal.setTime(hoy);
		// Calendar carries the subtraction across month and year boundaries, and a negative count
		// moves the date forward.
		cal.add(Calendar.DAY_OF_YEAR, -diasNovedad);
		hoy = cal.getTime();
		// The deprecated setters move the result to the start of that day in local time, which
		// makes it a day cutoff for isNovedad.
		hoy.setHours(0);
		hoy.setMinutes(0);
		hoy.setSeconds(0);
		return hoy;
	}

	/**
	 * Devuelve el String del nombre del campo utilizado para la búsqueda de
	 * novedades -> Se utiliza la tabla de constantes para definir el campo que
	 * se utiliza para mostrar novedades
	 * 
	 * @param campoNovedad
	 *            -> Fecha correspondiente a la que se utilizará para las
	 *            novedades
	 */
	public static String getStringCampoNovedad(int campoNovedad) {
		String campo;
		// Maps a NOVEDAD_FECHA_* index to its column: 4 gives fechamodificado, and any value
		// outside 0 to 4 falls back to fechaalta, the same column as index 1.
		switch (campoNovedad) {
		case ArticuloJSON.NOVEDAD_FECHA_ENTRADA:
			campo = "fechaentrada";
			break;
		case ArticuloJSON.NOVEDAD_FECHA_ALTA:
			campo = "fechaalta";
			break;
		case ArticuloJSON.NOVEDAD_FECHA_DISPONIBLE:
			campo = "fechadisponible";
			break;
		case ArticuloJSON.NOVEDAD_FECHA_BAJA:
			campo = "fechabaja";
			break;
		case ArticuloJSON.NOVEDAD_FECHA_MODIFICADO:
			campo = "fechamodificado";
			break;
		default:
			campo = "fechaalta";
			break;
		}
		return campo;
	}

	/**
	 * Devuelve el String correspondiente al valor pasado como parámetro ->
	 * Realiza una relación del nombre de los campos originales de la tabla que
	 * se mostrarán al usuario con los que están realmente almacenados en la BBDD
	 * -> El usuario solo ve los campos estándar es decir con del tipo TARIFA#,
	 * sin embargo se puede utilizar el campo ORIGINAL#
	 */
	public static String getValorTransformadoArticuloJSON(String cadena) {
		// The class simple name is the result for empty input and for names with no matching
		// field, acting as the not-found marker.
		String resultado = ArticuloJSON.class.getSimpleName();
		if (!cadena.equals("")) {
			try {
				Class<ArticuloJSON> clase = (Class<ArticuloJSON>) Class
						.forName(ArticuloJSON.class.getName());
				resultado = cadena.toLowerCase();
				// Matching ignores case: Tarifa3 becomes tarifaoriginal3, stock becomes an empty
				// string, and ordenusuario becomes ordenusuariooriginal.
				switch (cadena.toLowerCase()) {
				case "tarifa1":
					resultado = "tarifaoriginal1";
					break;
				case "tarifa2":
					resultado = "tarifaoriginal2";
					break;
				case "tarifa3":
					resultado = "tarifaoriginal3";
					break;
				case "tarifa4":
					resultado = "tarifaoriginal4";
					break;
				case "tarifa5":
					resultado = "tarifaoriginal5";
					break;
				case "tarifa6":
					resultado = "tarifaoriginal6";
					break;
				case "tarifa7":
					resultado = "tarifaoriginal7";
					break;
				case "tarifa8":
					resultado = "tarifaoriginal8";
					break;
				case "tarifa9":
					resultado = "tarifaoriginal9";
					break;
				case "tarifa10":
					resultado = "tarifaoriginal10";
					break;
				case "stock":
					resultado = "";
					break;
				case CAMPO_ORDENUSUARIO:
					resultado = "ordenusuariooriginal";
					break;
				default:
					// Other names pass only when this class declares a field with that lowercase
					// name: Descripcion returns descripcion, while precio fails the lookup and
					// returns ArticuloJSON.
					try {
						resultado = cadena.toLowerCase();
						clase.getDeclaredField(resultado);
					} catch (SecurityException | NoSuchFieldException ex) {
						resultado = ArticuloJSON.class.getSimpleName();
					}
					break;
				}
			} catch (ClassNotFoundException e) {
				resultado = ArticuloJSON.class.getSimpleName();
			}
		}
		return resultado;
	}

	/**
	 * Devuelve los articulos relacionados con el articulo del parámetro
	 * 
	 * @param sinFiltro
	 *            -> No aplicar el filtro de los dos parametros siguientes
	 * @param columna
	 *            -> Columna aplicada para el filtro
	 * @param mayor
	 *            -> True si mayor, false si menor
	 * @param codigoFiltro
	 *            -> Valor del filtro
	 * @param codigoArticuloJSON
	 *            -> Articulo padre
	 * @param tipoRelacionados
	 *            -> Tipo de la relacion, A o B
	 * @param count
	 *            -> Para realizar un recuento de los registros de la consulta
	 */
	public static String getArticuloJSONsRelacionadosSQL(Boolean sinFiltro,
			String columna, Boolean mayor, int codigoFiltro,
			String codigoArticuloJSON, String tipoRelacionados, boolean count) {
		String sql;
		// With count set the query returns one count row for isRelacionadoCount; otherwise it
		// lists article codes.
		if (count) {
			sql = "Select count(*) ";
		} else {
			sql = "Select a.articulo ";
		}
		// Las comillas simples se duplican para no romper el literal SQL
		String codigoEscapado = String.valueOf(codigoArticuloJSON).replace("'", "''");
		// Both branches select relation rows whose codigontv_a is the given code; type A joins the
		// article on codigontv_a and any other type on codigontv_b. The code O'K goes into the
		// literal as 'O''K'.
		if (tipoRelacionados.equalsIgnoreCase("A")) {
			sql = sql + " FROM relacionados r INNER JOIN articulo a on a.articulo=r."
					+ "codigontv_a"
					+ " WHERE r.codigontv_a='" + codigoEscapado
					+ "'";
		} else {
			sql = sql + " FROM relacionados r INNER JOIN articulo a on a.articulo=r."
					+ "codigontv_b"
					+ " WHERE r.codigontv_a='" + codigoEscapado
					+ "'";
		}
		// Appends the optional numeric filter; columna is inserted without quoting, so it must
		// name a column of the article table aliased a.
		sql = sql + " "
				+ tratarCondicionRelacionadosSQL(sinFiltro, columna, mayor, codigoFiltro);
		// Orders by the relation's ordenusuario and then the article's codigopropio; the count
		// form carries this clause as well.
		sql = sql
				+ " "
				+ " ORDER BY r.ordenusuario ASC, a.codigopropio ASC ";
		return sql;
	}

	/**
	 * Devuelve un String con la cadena correspondiente al filtro para la sql de
	 * relacionados
	 * 
	 * @param sinFiltro
	 *            -> Para determinar si aplicar o no el filtro
	 * @param columna
	 *            -> Campo donde se aplicará el filtro
	 * @param smaller
	 *            -> Filtro por mayor o igual (true) o menor o igual (false)
	 * @param valor
	 *            -> Valor del filtro a aplicar
	 */
	private static String tratarCondicionRelacionadosSQL(Boolean sinFiltro,
			String columna, Boolean smaller, int valor) {
		// Returns an empty string when unfiltered, otherwise a clause starting with AND to follow
		// the caller's WHERE. A true flag gives column >= valor and false gives <=, so
		// existencias, true and 5 give AND a.existencias>=5.
		if (sinFiltro) {
			return "";
		} else if (smaller) {
			return "AND a." + columna + ">=" + valor;
		} else {
			return "AND a." + columna + "<=" + valor;
		}
	}

	public static boolean isArticuloJSON(String articuloJSON,
			Proveedor proveedor, String nombreDB) throws SQLException {
		// Opens the helper for the named database, adding the .db extension, and counts rows
		// matching the supplier and the given code; setCountOf makes the prepared query a COUNT,
		// so no rows are loaded.
		OpenHelperBHT helper = OpenHelperBHT.getHelper(
				NTVTablet.getAppContext(), nombreDB + ".db");
		Dao<ArticuloJSON, String> dao = helper.getDao(ArticuloJSON.class);
		QueryBuilder<ArticuloJSON, String> qb = dao.queryBuilder();
		Where<?, ?> where = qb.where();
		where.eq("proveedor_id", proveedor).and()
				.eq("ArticuloJSON", articuloJSON);
		qb.setCountOf(true);
		return (int) dao.countOf(qb.prepare()) > 0;
	}

	/**
	 * Shorthand that uses the helper of the application context.
	 */
	private static List<Pedido> getPedidosPendientes() throws SQLException {
		return getPedidosPendientes(null);
	}

	/**
	 * Devuelve un listado de Pedidos con estado PENDIENTE En caso de ser un
	 * OpenHelperBHT manual es posible pasarlo como parámetro
	 */
	private static List<Pedido> getPedidosPendientes(OpenHelperBHT helper)
			throws SQLException {
		List<Pedido> pedidos;
		// A null helper falls back to the one of the application context.
		if (helper == null) {
			helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		}

		Dao<Pedido, String> dao = helper.getDao(Pedido.class);
		QueryBuilder<Pedido, String> qb = dao.queryBuilder();
		Where<?, ?> where = qb.where();
		where.eq("estado", new SelectArg(Pedido.Estado.PENDIENTE));
		// Only the pedido column is selected, so each returned Pedido has just that field filled
		// from the query.
		qb.selectColumns("pedido").query();
		pedidos = qb.query();
		return pedidos;
	}

	/**
	 * Resta de las existencias las unidades de las líneas de los pedidos
	 * pendientes
	 * 
	 * @throws DataException
	 */
	public static void restarStockPendientes() throws DataException {

		try {
			OpenHelperBHT helper = OpenHelperBHT
					.getHelper(NTVTablet.getAppContext());
			Dao<ArticuloJSON, String> dao = helper.getDao(ArticuloJSON.class);

			// The mapper does the work: building each row through the three-argument constructor
			// with entrada false subtracts that article's summed units from its stored existencias
			// and saves the row; the returned object is discarded.
			RawRowMapper<ArticuloJSON> articuloRelacionadoRowMapper = new RawRowMapper<ArticuloJSON>() {
				@Override
				public ArticuloJSON mapRow(String[] columnNames,
						String[] resultColumns) throws SQLException {
					return new ArticuloJSON(resultColumns[0],
							Integer.parseInt(resultColumns[1]), false);
				}
			};

			// Groups the lines of orders with estado 1 by article and sums their units; an article
			// with pending lines of 3 and 2 units and existencias 10 ends at 5.
			GenericRawResults<ArticuloJSON> rawResults = dao
					.queryRaw(
							"SELECT l.articulo, sum(l.unidades) FROM (ArticuloJSON a inner join linea l on l.articulo=a.articulo) inner join pedido p on p.pedido=l.pedido_id where p.estado=1  group by l.articulo",
							articuloRelacionadoRowMapper);

			// Without reading the results no row is mapped and no stock changes; an update failure
			// inside the mapper surfaces here as SQLException.
			rawResults.getResults();
			// A failure to close the results is ignored; the updates have already run by then.
			try {
				rawResults.close();
			} catch (IOException e1) {
			}
		} catch (SQLException | IllegalStateException e) {
			// Database errors and IllegalStateException reach the caller wrapped in DataException.
			throw new DataException(e);
		}
	}

	/**
	 * Suma a las existencias las unidades de las líneas de los pedidos
	 * pendientes
	 * 
	 * @throws SQLException
	 * @throws DataException
	 */
	public static void sumarStockPendientes() throws SQLException, DataException {

		try {
			OpenHelperBHT helper = OpenHelperBHT
					.getHelper(NTVTablet.getAppContext());
			Dao<ArticuloJSON, String> dao = helper.getDao(ArticuloJSON.class);

			// Same query as restarStockPendientes, but entrada is true, so the pending units are
			// added back; running both in turn restores each existencias, taking the earlier
			// example from 5 back to 10.
			RawRowMapper<ArticuloJSON> articuloRelacionadoRowMapper = new RawRowMapper<ArticuloJSON>() {
				@Override
				public ArticuloJSON mapRow(String[] columnNames,
						String[] resultColumns) throws SQLException {
					return new ArticuloJSON(resultColumns[0],
							Integer.parseInt(resultColumns[1]), true);
				}
			};

			GenericRawResults<ArticuloJSON> rawResults = dao
					.queryRaw(
							"SELECT l.articulo, sum(l.unidades) FROM (ArticuloJSON a inner join linea l on l.articulo=a.articulo) inner join pedido p on p.pedido=l.pedido_id where p.estado=1  group by l.articulo",
							articuloRelacionadoRowMapper);

			// getResults() drives the mapper. A failed query or update reaches the caller as a
			// DataException.
			rawResults.getResults();
			try {
				rawResults.close();
			} catch (IOException e1) {
			}
		} catch (SQLException | IllegalStateException e) {
			throw new DataException(e);
		}
	}

	/*****
	 * INICIO DE MÉTODOS PROPIOS DE LA CLASE
	 *****/

	/**
	 * CUIDADO. Si existe el ArticuloJSON en el repositorio, sólo se cambiará la
	 * cantidad de existencias.
	 * 
	 * @param articuloJSON
	 * @param cantidad
	 * @param entrada
	 */
	public ArticuloJSON(String articuloJSON, int cantidad, boolean entrada) throws SQLException {
		// This constructor does not fill the new object. It loads the stored row with this code,
		// adds cantidad to its existencias when entrada is true or subtracts it otherwise, and
		// writes that row back. The object being built keeps empty maps and null infoExtra slots,
		// because this() is not called. A null or empty code leaves the database unchanged; an
		// SQLException goes to the caller.
		if (articuloJSON != null && !articuloJSON.equals("")) {
			try {
				OpenHelperBHT helper = OpenHelperBHT
						.getHelper(NTVTablet.getAppContext());
				Dao<ArticuloJSON, String> dao;

				dao = helper.getDao(ArticuloJSON.class);

				ArticuloJSON art = dao.queryForId(articuloJSON);
				if (entrada)
					art.setExistencias(art.getExistencias() + cantidad);
				else
					art.setExistencias(art.getExistencias() - cantidad);
				art.update();
			} catch (SQLException e) {
				throw e;
			}
		}
	}

	/**
	 * Sobrecarga del constructor para establecer valores por defecto al dar de
	 * alta el articuloJSON
	 * 
	 * @param articuloJSON
	 * @param subfamilia
	 * @param referencia
	 * @param auxiliar
	 * @param descripcion
	 * @param existenciasCantidad
	 * @param ordenUsuario
	 * @param proveedor
	 * @param familia
	 * @param descripcion2
	 * @throws NullPointerException
	 */
	public ArticuloJSON(String articuloJSON, Subfamilia subfamilia,
			String referencia, String auxiliar, String descripcion,
			int existenciasCantidad, int ordenUsuario, Proveedor proveedor,
			Familia familia, String descripcion2) throws NullPointerException {
		// Runs the no-argument constructor first, so the price and packaging maps and the
		// infoExtra slots get their defaults.
		this();

		if (articuloJSON != null)
			this.articulo = articuloJSON;

		// A null subfamilia aborts construction with NullPointerException after the code is set,
		// while a null familia or proveedor is accepted as is.
		if (subfamilia == null)
			throw new NullPointerException(
					"ORM ArticuloJSON no tiene Subfamilia asignada");
		this.subfamilia = subfamilia;
		this.familia = familia;
		// Null strings keep the empty defaults of their fields, so this constructor puts no null
		// into the non-null string columns.
		if (referencia != null)
			this.referencia = referencia;
		if (auxiliar != null)
			this.auxiliar = auxiliar;
		if (descripcion != null)
			this.descripcion = descripcion;
		if (descripcion2 != null)
			this.descripcion2 = descripcion2;
		else
			this.descripcion2 = "";

		this.existencias = existenciasCantidad;
		this.ordenusuario = ordenUsuario;
		this.proveedor = proveedor;
	}

	/**
	 * Inicializa precios, unidades de venta e información extra con valores
	 * por defecto
	 */
	public ArticuloJSON() {
		// Only Tarifa.posibles() and Embalaje.posibles() get entries, so getUnidades(Embalaje)
		// returns null for packaging outside that set.
		for (Tarifa tarifa : Tarifa.posibles()) {
			precios.put(tarifa, BigDecimal.ZERO);
		}
		for (Embalaje emb : Embalaje.posibles()) {
			unidadesVenta.put(emb, new Integer(0));
		}

		// Replaces the null entries of the new four-slot array with empty strings.
		for (int i = 0; i < infoExtra.length; i++) {
			infoExtra[i] = "";
		}
	}

	/**
	 * Sobrecarga del constructor para permitir el uso de solo un campo al dar de
	 * alta el articuloJSON
	 * 
	 * @param articuloJSON
	 */
	public ArticuloJSON(String articuloJSON) {
		// Does not call the no-argument constructor: precios and unidadesVenta stay empty and
		// every infoExtra slot stays null; a null code keeps the empty default.
		if (articuloJSON != null)
			this.articulo = articuloJSON;
	}

	/**
	 * Refresca el ArticuloJSON y devuelve su tipo de artículo, o null si no
	 * aplica al proveedor.
	 */
	public TiposArticuloCabecera comprobarTipoArticulo() {
		TiposArticuloCabecera tipoArticulo = null;
		// refresh reloads the row before AppSettings decides whether types apply to the supplier;
		// on SQLException the error is shown as a short toast and null is returned.
		try {
			refresh();
			if (AppSettings.isTipoArticulo(proveedor)) {
				tipoArticulo = getCodigotipo();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Toast.makeText(NTVTablet.getAppContext(), e.toString(),
					Toast.LENGTH_SHORT).show();
			return null;
		}
		return tipoArticulo;
	}

	/**
	 * Corrige el valor de disponibilidad cuando vale -1
	 */
	public void comprobarDatos() {
		// Only -1 is corrected to 1; other values are left as they are.
		if (disponible == -1)
			disponible = 1;
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hashCode rest on the article code alone, so two objects with the same code
		// but different data are equal; the receiver's code must be non-null.
		if (o instanceof ArticuloJSON) {
			return this.articulo.equals(((ArticuloJSON) o).articulo);
		} else
			return false;
	}

	public Boolean existe() {
		// Returns true when the query finds at least one row and also when it fails with
		// SQLException; false only after a query that returns none.
		try {
			OpenHelperBHT helper = OpenHelperBHT
					.getHelper(NTVTablet.getAppContext());
			Dao<ArticuloJSON, String> dao = helper.getDao(ArticuloJSON.class);
			QueryBuilder<ArticuloJSON, String> qb = dao.queryBuilder();
			Where<ArticuloJSON, String> where = qb.where();
			where.eq("ArticuloJSON", this.articulo);
			// Clears any limit and offset on the builder, so the query is not paged.
			qb.limit(null);
			qb.offset(null);

			List<ArticuloJSON> resultado = qb.query();
			if (resultado.size() > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return true;
		}
		return false;
	}

	public String getArticuloJSON() {
		return articulo;
	}

	public String getAuxiliar() {
		return auxiliar;
	}

	public String getAuxiliar1() {
		return auxiliar1;
	}

	public String getAuxiliar2() {
		return auxiliar2;
	}

	public String getAuxiliar3() {
		return auxiliar3;
	}

	public BigDecimal getCantidadMinCli(Tarifas tarifas) {
		BigDecimal resultado = null;

		// A multi-tariff supplier takes the value from ArticulosTarifas for the matching Articulo;
		// otherwise the column chosen by the tariff id is used, with null read as zero. An id
		// outside T1 to T10 leaves the result null.
		if (this.proveedor != null && proveedor.isMultiTarifa()) {
			resultado = ArticulosTarifas.obtenerCantidadMinima(tarifas,
					Articulo.getArticuloObject(this.articulo));
		}else {
			switch (tarifas.getIdtarifa()) {
			case T1:
				resultado = (cantidadminima1 == null ? new BigDecimal(0)
						: cantidadminima1);
				break;
			case T2:
				resultado = (cantidadminima2 == null ? new BigDecimal(0)
						: cantidadminima2);
				break;
			case T3:
				resultado = (cantidadminima3 == null ? new BigDecimal(0)
						: cantidadminima3);
				break;
			case T4:
				resultado = (cantidadminima4 == null ? new BigDecimal(0)
						: cantidadminima4);
				break;
			case T5:
				resultado = (cantidadminima5 == null ? new BigDecimal(0)
						: cantidadminima5);
				break;
			case T6:
				resultado = (cantidadminima6 == null ? new BigDecimal(0)
						: cantidadminima6);
				break;
			case T7:
				resultado = (cantidadminima7 == null ? new BigDecimal(0)
						: cantidadminima7);
				break;
			case T8:
				resultado = (cantidadminima8 == null ? new BigDecimal(0)
						: cantidadminima8);
				break;
			case T9:
				resultado = (cantidadminima9 == null ? new BigDecimal(0)
						: cantidadminima9);
				break;
			case T10:
				resultado = (cantidadminima10 == null ? new BigDecimal(0)
						: cantidadminima10);
				break;
			}
		}
		return resultado;
	}

	public BigDecimal getCantidadminima1() {
		return cantidadminima1;
	}

	public BigDecimal getCantidadminima10() {
		return cantidadminima10;
	}

	public BigDecimal getCantidadminima2() {
		return cantidadminima2;
	}

	public BigDecimal getCantidadminima3() {
		return cantidadminima3;
	}

	public BigDecimal getCantidadminima4() {
		return cantidadminima4;
	}

	public BigDecimal getCantidadminima5() {
		return cantidadminima5;
	}

	public BigDecimal getCantidadminima6() {
		return cantidadminima6;
	}

	public BigDecimal getCantidadminima7() {
		return cantidadminima7;
	}

	public BigDecimal getCantidadminima8() {
		return cantidadminima8;
	}

	public BigDecimal getCantidadminima9() {
		return cantidadminima9;
	}

	public String getCbArticuloJSON() {
		return cbarticulo;
	}

	public String getCbcaja() {
		return cbcaja;
	}

	/**
	 * Same value as getArticuloJSON: the primary key.
	 */
	public String getCodigoNTV() {
		return articulo;
	}

	public String getCodigoPropio() {
		return codigopropio;
	}

	public String getCodigontvproveedor() {
		return codigontvproveedor;
	}

	public TiposArticuloCabecera getCodigotipo() {
		return codigotipo;
	}

	public Coleccion getColeccion() {
		return coleccion;
	}

	public String getComentario() {
		return comentario;
	}

	public BigDecimal getComision1() {
		return comision1;
	}

	public BigDecimal getComision10() {
		return comision10;
	}

	public BigDecimal getComision2() {
		return comision2;
	}

	public BigDecimal getComision3() {
		return comision3;
	}

	public BigDecimal getComision4() {
		return comision4;
	}

	public BigDecimal getComision5() {
		return comision5;
	}

	public BigDecimal getComision6() {
		return comision6;
	}

	public BigDecimal getComision7() {
		return comision7;
	}

	public BigDecimal getComision8() {
		return comision8;
	}

	public BigDecimal getComision9() {
		return comision9;
	}

	public BigDecimal getComisionCli(Tarifas tarifas) {
		BigDecimal resultado = null;
		// Same source rule as getCantidadMinCli: a multi-tariff supplier delegates to
		// ArticulosTarifas; otherwise the commission column of the tariff id is returned, with
		// null read as zero, and any other id gives null.
		if (this.proveedor != null && proveedor.isMultiTarifa()) {
			resultado = ArticulosTarifas.obtenerComision(tarifas,
					Articulo.getArticuloObject(this.articulo));
		} else {
			switch (tarifas.getIdtarifa()) {
			case T1:
				resultado = (comision1 == null ? new BigDecimal(0) : comision1);
				break;
			case T2:
				resultado = (comision2 == null ? new BigDecimal(0) : comision2);
				break;
			case T3:
				resultado = (comision3 == null ? new BigDecimal(0) : comision3);
				break;
			case T4:
				resultado = (comision4 == null ? new BigDecimal(0) : comision4);
				break;
			case T5:
				resultado = (comision5 == null ? new BigDecimal(0) : comision5);
				break;
			case T6:
				resultado = (comision6 == null ? new BigDecimal(0) : comision6);
				break;
			case T7:
				resultado = (comision7 == null ? new BigDecimal(0) : comision7);
				break;
			case T8:
				resultado = (comision8 == null ? new BigDecimal(0) : comision8);
				break;
			case T9:
				resultado = (comision9 == null ? new BigDecimal(0) : comision9);
				break;
			case T10:
				resultado = (comision10 == null ? new BigDecimal(0)
						: comision10);
				break;

			default:
				resultado = null;
				break;
			}
		}
		return resultado;
	}

	public BigDecimal getCubicaje() {
		return cubicaje;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getDescripcion2() {
		return descripcion2;
	}

	public String getDescripcionLarga() {
		// Joins the two descriptions with no separator, so "Vino " and "tinto" give "Vino tinto";
		// a null second part returns the first alone.
		if (descripcion2 == null) {
			return descripcion;
		}
		return descripcion + descripcion2;
	}

	public Integer getDisponible() {
		return disponible;
	}

	public BigDecimal getDtotarifa1() {
		return dtotarifa1;
	}

	public BigDecimal getDtotarifa10() {
		return dtotarifa10;
	}

	public BigDecimal getDtotarifa2() {
		return dtotarifa2;
	}

	public BigDecimal getDtotarifa3() {
		return dtotarifa3;
	}

	public BigDecimal getDtotarifa4() {
		return dtotarifa4;
	}

	public BigDecimal getDtotarifa5() {
		return dtotarifa5;
	}

	public BigDecimal getDtotarifa6() {
		return dtotarifa6;
	}

	public BigDecimal getDtotarifa7() {
		return dtotarifa7;
	}

	public BigDecimal getDtotarifa8() {
		return dtotarifa8;
	}

	public BigDecimal getDtotarifa9() {
		return dtotarifa9;
	}

	public Integer getExistencias() {
		return existencias;
	}

	/**
	 * @return the familia
	 */
	public Familia getFamilia() {
		// When the supplier reports isBodegon, the family comes from this article's OrdenBodegon
		// row with the lowest ordenusuario and is refreshed first; if there is no such row, the
		// row has no family, or the query fails, the stored familia is returned.
		if (proveedor.isBodegon()) {
			try {
				OpenHelperBHT helper = OpenHelperBHT
						.getHelper(NTVTablet.getAppContext());
				Dao<OrdenBodegon, String> dao = helper
						.getDao(OrdenBodegon.class);
				QueryBuilder<OrdenBodegon, String> qb = dao.queryBuilder();
				Where<OrdenBodegon, String> where = qb.where();
				where.eq(ArticuloJSON.class.getSimpleName() + "_id", this);
				qb.orderBy("ordenusuario", true);
				OrdenBodegon resultado = qb.queryForFirst();
				if (resultado != null) {
					Familia familia = resultado.getFamilia();
					if (familia != null) {
						familia.refresh();
						return familia;
					}
				}
			} catch (SQLException e) {
				return familia;
			}
			return familia;
		} else {
			return familia;
		}
	}

	public Date getFechaalta() {
		return fechaalta;
	}

	public Date getFechabaja() {
		return fechabaja;
	}

	public String getFechadisponible() {
		return fechadisponible;
	}

	public Date getFechaentrada() {
		return fechaentrada;
	}

	public Date getFechamodificado() {
		return fechamodificado;
	}

	public String[] getInfoExtra() {
		return infoExtra;
	}

	public String getInformacion(int code) {
		// Indexes outside 0 to 3 return an empty string instead of throwing.
		if ((code < 0) || (code >= CAMPOS_EXTRA))
			return "";
		return infoExtra[code];
	}

	public Integer getIvaincluido() {
		return ivaincluido;
	}

	/**
	 * Recupera la imagen del artículo, del directorio de la base de datos o
	 * de su registro de bodegón.
	 * 
	 * @return
	 */
	public InputStream getImagen() {
		// Looks first for <code>.jpg in the private directory named after the database file minus
		// its last three characters, so x.db gives directory x; a name of three characters or
		// fewer skips this step.
		InputStream result = null;
		Context context = NTVTablet.getAppContext();
		OpenHelperBHT helper = OpenHelperBHT.getHelper(context);
		String nombreDB = helper.getNombreDB();
		if (nombreDB != null && nombreDB.length() > 3) {
			File dbFile = context.getDir(
					helper.getNombreDB().substring(0, nombreDB.length() - 3),
					Context.MODE_PRIVATE);
			File imageFile = new File(dbFile, articulo + ".jpg");
			// The file must exist, be readable and be a regular file; an IOException on opening
			// leaves the result null, and the database lookup below runs. The caller must close
			// any stream returned.
			if (imageFile.exists() && imageFile.canRead()
					&& imageFile.isFile()) {
				try {
					result = new FileInputStream(imageFile);
				} catch (IOException e) {
					// error de lectura
				}
			}
		}
		if (result == null) {
			// A row loaded without its supplier is refreshed first so the bodegon check below can
			// run; a refresh error is only printed.
			if (proveedor == null) {
				try {
					refresh();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// When the supplier reports isBodegon, the image of the first BodegonReg row linked to
			// this article is used, cast to FileInputStream; a database error returns null.
			if (proveedor != null && proveedor.isBodegon()) {
				try {
					Dao<BodegonReg, String> dao = helper
							.getDao(BodegonReg.class);
					QueryBuilder<BodegonReg, String> qb = dao.queryBuilder();
					Where<BodegonReg, String> where = qb.where();
					where.eq(ArticuloJSON.class.getSimpleName() + "_id", this);
					List<BodegonReg> resultado = qb.query();
					if (resultado.size() > 0) {
						result = (FileInputStream) resultado.get(0).getImagen();
					}
				} catch (SQLException e) {
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * Obtiene la ruta del archivo de imagen del artículo.
	 * 
	 * @return
	 */
	public String getImagenDirectory() {
		// Returns the path of <code>.jpg when that file has non-zero length (File.length is 0 for
		// a missing file); otherwise, for a bodegon supplier, the path from the first linked
		// BodegonReg row, or null.
		String imagen = null;
		OpenHelperBHT helper = OpenHelperBHT
				.getHelper(NTVTablet.getAppContext());
		String nombreDB = helper.getNombreDB();
		if (nombreDB != null && nombreDB.length() > 3) {
			File dbFile = NTVTablet.getAppContext().getDir(
					helper.getNombreDB().substring(0, nombreDB.length() - 3),
					Context.MODE_PRIVATE);
			File imageFile = new File(dbFile, articulo + ".jpg");
			if (imageFile.length() > 0) {
				imagen = imageFile.getPath();
			}
		}
		// Unlike getImagen this does not refresh first, so proveedor must already be set.
		if (imagen == null && proveedor.isBodegon()) {
			try {
				Dao<BodegonReg, String> dao = helper.getDao(BodegonReg.class);
				QueryBuilder<BodegonReg, String> qb = dao.queryBuilder();
				Where<BodegonReg, String> where = qb.where();
				where.eq(ArticuloJSON.class.getSimpleName() + "_id", this);
				List<BodegonReg> resultado = qb.query();
				if (resultado.size() > 0) {
					imagen = resultado.get(0).getImagenDirectory();
				}
			} catch (SQLException e) {
			}
		}
		return imagen;
	}

	/**
	 * Opens a named photo from one of two directories: the base image directory when
	 * usarFotoBodegon is set, otherwise the base name plus the supplier code plus multifoto. Only
	 * with usarFotoBodegon and a bodegon supplier does a missing file fall back to the first
	 * BodegonReg image.
	 */
	public InputStream getImagenMultifoto(String nombrefoto,
			boolean usarFotoBodegon) {
		InputStream result = null;
		// Takes its context from ORMSingleton rather than NTVTablet, so that singleton must hold a
		// context.
		Context context = ORMSingleton.getInstancia().getContext();
		OpenHelperBHT helper = OpenHelperBHT.getHelper(context);
		String nombreDB = helper.getNombreDB();
		if (nombreDB != null && nombreDB.length() > 3) {
			String lcNombreDirectorio;
			if (usarFotoBodegon) {
				lcNombreDirectorio = helper.getNombreDB().substring(0,
						nombreDB.length() - 3);
			} else {
				lcNombreDirectorio = helper.getNombreDB().substring(0,
						nombreDB.length() - 3)
						+ proveedor.getCodigo() + MULTIFOTO;
			}
			File dbFile = context.getDir(lcNombreDirectorio,
					Context.MODE_PRIVATE);
			File imageFile = new File(dbFile, nombrefoto);
			if (imageFile.exists() && imageFile.canRead()
					&& imageFile.isFile()) {
				try {
					result = new FileInputStream(imageFile);
				} catch (IOException e) {
					// error de lectura
				}
			}
		}
		if (result == null && usarFotoBodegon && proveedor.isBodegon()) {
			try {
				Dao<BodegonReg, String> dao = helper
						.getDao(BodegonReg.class);
				QueryBuilder<BodegonReg, String> qb = dao.queryBuilder();
				Where<BodegonReg, String> where = qb.where();
				where.eq(ArticuloJSON.class.getSimpleName() + "_id", this);
				List<BodegonReg> resultado = qb.query();
				if (resultado.size() > 0) {
					result = resultado.get(0).getImagen();
				}
			} catch (SQLException e) {
			}
		}
		return result;

	}

	/**
	 * Recupera el tamaño de la imagen del artículo, para evitar tener que
	 * recuperarla.
	 * 
	 * @return
	 */
	public long getImagenSize() {
		// Reports the size without opening the image: the length of <code>.jpg when positive;
		// otherwise, after refreshing the row, the size of the first BodegonReg image for a
		// bodegon supplier; 0 when nothing is found or a refresh or query fails.
		long size = 0;
		OpenHelperBHT helper = OpenHelperBHT
				.getHelper(NTVTablet.getAppContext());
		String nombreDB = helper.getNombreDB();
		if (nombreDB != null && nombreDB.length() > 3) {
			File dbFile = NTVTablet.getAppContext().getDir(
					helper.getNombreDB().substring(0, nombreDB.length() - 3),
					Context.MODE_PRIVATE);
			File imageFile = new File(dbFile, articulo + ".jpg");
			size = imageFile.length();
			if (size > 0) {
				return size;
			}
		}
		try {
			refresh();
		} catch (SQLException e) {
			return size;
		}
		if (proveedor.isBodegon()) {
			try {
				Dao<BodegonReg, String> dao = helper.getDao(BodegonReg.class);
				QueryBuilder<BodegonReg, String> qb = dao.queryBuilder();
				Where<BodegonReg, String> where = qb.where();
				where.eq(ArticuloJSON.class.getSimpleName() + "_id", this);
				List<BodegonReg> resultado = qb.query();
				if (resultado.size() > 0) {
					size = resultado.get(0).getImagenSize();
				}
			} catch (SQLException e) {
				return size;
			}
		}
		return size;
	}

	public String[] getImagenesMultifoto() {
		// The extra photos sit in a directory named by the database file minus its extension, then
		// the supplier code, then multifoto, so x.db and supplier P1 give xP1multifoto; getDir
		// creates it when absent.
		OpenHelperBHT helper = OpenHelperBHT
				.getHelper(NTVTablet.getAppContext());
		String nombreDB = helper.getNombreDB();
		String lcNombreDirectorio = helper.getNombreDB().substring(0,
				nombreDB.length() - 3)
				+ proveedor.getCodigo() + MULTIFOTO;
		File dbFile = NTVTablet.getAppContext().getDir(lcNombreDirectorio,
				Context.MODE_PRIVATE);

		// Acepta los archivos cuyo nombre empieza por el codigo del articulo
		class Filtro implements FilenameFilter {
			public String prefix;

			public Filtro(String articulo) {
				prefix = articulo;
			}

			@Override
			public final boolean accept(File dir, String name) {
				return name.startsWith(prefix);
			}
		}

		// Returns the names of files that begin with the article code, or null when the directory
		// cannot be listed, as File.list does.
		Filtro filtro = new Filtro(articulo);
		return dbFile.list(filtro);
	}

	public String getNombreImagen(Familia familia) {
		// When the supplier reports isBodegon, the image name comes from the OrdenBodegon row
		// matching both this article and the given family, with null when none matches or the
		// query fails; any other supplier uses <code>.jpg.
		if (proveedor.isBodegon()) {
			OpenHelperBHT helper = OpenHelperBHT
					.getHelper(NTVTablet.getAppContext());
			try {
				Dao<OrdenBodegon, String> dao = helper
						.getDao(OrdenBodegon.class);
				QueryBuilder<OrdenBodegon, String> qb = dao.queryBuilder();
				Where<OrdenBodegon, String> where = qb.where();
				where.eq(ArticuloJSON.class.getSimpleName() + "_id", this);
				where.and();
				where.eq("familia_id", familia);
				List<OrdenBodegon> resultado = qb.query();
				if (resultado.size() > 0) {
					return resultado.get(0).getImagen();
				}
			} catch (SQLException e) {
			}
			return null;
		}
		return articulo + ".jpg";
	}

	public int getNumImagenesMultifoto() {
		OpenHelperBHT helper = OpenHelperBHT
				.getHelper(NTVTablet.getAppContext());
		String nombreDB = helper.getNombreDB();
		String lcNombreDirectorio = helper.getNombreDB().substring(0,
				nombreDB.length() - 3)
				+ proveedor.getCodigo() + MULTIFOTO;
		File dbFile = NTVTablet.getAppContext().getDir(lcNombreDirectorio,
				Context.MODE_PRIVATE);

		// Acepta los archivos cuyo nombre empieza por el codigo del articulo
		class Filtro implements FilenameFilter {
			public String prefix;

			public Filtro(String articulo) {
				prefix = articulo;
			}

			@Override
			public final boolean accept(File dir, String name) {
				return name.startsWith(prefix);
			}
		}

		// Three matching files give 4, and a directory that cannot be listed gives 1.
		String[] imagenes = dbFile.list(new Filtro(articulo));
		// Se cuenta también la imagen principal
		if (imagenes != null) {
			return imagenes.length + 1;
		}
		return 1;
	}

	public Integer getNousardtoclientetarifa1() {
		return nousardtoclientetarifa1;
	}

	public Integer getNousardtoclientetarifa10() {
		return nousardtoclientetarifa10;
	}

	public Integer getNousardtoclientetarifa2() {
		return nousardtoclientetarifa2;
	}

	public Integer getNousardtoclientetarifa3() {
		return nousardtoclientetarifa3;
	}

	public Integer getNousardtoclientetarifa4() {
		return nousardtoclientetarifa4;
	}

	public Integer getNousardtoclientetarifa5() {
		return nousardtoclientetarifa5;
	}

	public Integer getNousardtoclientetarifa6() {
		return nousardtoclientetarifa6;
	}

	public Integer getNousardtoclientetarifa7() {
		return nousardtoclientetarifa7;
	}

	public Integer getNousardtoclientetarifa8() {
		return nousardtoclientetarifa8;
	}

	public Integer getNousardtoclientetarifa9() {
		return nousardtoclientetarifa9;
	}

	public String getNota1(){
		return nota1;
	}

	public String getNota2(){
		return nota2;
	}

	public String getNota3(){
		return nota3;
	}

	public Integer getOferta() {
		return oferta;
	}

	/**
	 * @return the ordenusuario
	 */
	public Integer getOrdenUsuario() {
		return ordenusuario;
	}

	/**
	 * @return the ordenusuariooriginal
	 */
	public Integer getOrdenUsuarioOriginal() {
		return ordenusuariooriginal;
	}

	public BigDecimal getPeso() {
		return peso;
	}

	public BigDecimal getPrecio(Tarifa tarifa) {
		// Wraps the tariff with this article's supplier so the supplier-dependent rules of
		// getPrecio(Tarifas) apply.
		return getPrecio(new Tarifas(tarifa, proveedor));
	}

	public BigDecimal getPrecio(Tarifas tarifas) {
		BigDecimal resultado;

		// A multi-tariff supplier takes the price from ArticulosTarifas; otherwise the
		// tarifaoriginal column of the tariff id is used. Null from either source, or an id
		// outside T1 to T10, becomes zero, so this method never returns null.
		if (this.proveedor != null && proveedor.isMultiTarifa()) {
			resultado = ArticulosTarifas.obtenerPrecio(tarifas,
					Articulo.getArticuloObject(this.articulo));
		} else {
			switch (tarifas.getIdtarifa()) {
			case T1:
				resultado = tarifaoriginal1;
				break;
			case T2:
				resultado = tarifaoriginal2;
				break;
			case T3:
				resultado = tarifaoriginal3;
				break;
			case T4:
				resultado = tarifaoriginal4;
				break;
			case T5:
				resultado = tarifaoriginal5;
				break;
			case T6:
				resultado = tarifaoriginal6;
				break;
			case T7:
				resultado = tarifaoriginal7;
				break;
			case T8:
				resultado = tarifaoriginal8;
				break;
			case T9:
				resultado = tarifaoriginal9;
				break;
			case T10:
				resultado = tarifaoriginal10;
				break;
			default:
				resultado = BigDecimal.ZERO;
				break;
			}
		}
		return (resultado == null ? BigDecimal.ZERO : resultado);
	}

	public BigDecimal getPrecioIva(Tarifa tarifa) {
		BigDecimal resultado;
		// Adds VAT as price × (100 + rate) / 100, rounded half-up to three decimals: 10.00 at 21
		// gives 1210.00 / 100 = 12.100. Without a VAT type or rate the bare price is returned
		// unrounded.
		BigDecimal cien = new BigDecimal("100");
		BigDecimal precioTarifa = getPrecio(tarifa);
		resultado = precioTarifa == null ? BigDecimal.ZERO : precioTarifa;

		try {
			if (tipoiva != null && tipoiva.getIva() != null) {
				// The rate is checked on the loaded object and then reloaded, so the refreshed
				// value is the one applied; a refresh error is printed and the price is returned
				// without VAT.
				tipoiva.refresh();
				resultado = resultado.multiply(cien.add(tipoiva.getIva()))
						.divide(cien, 3, RoundingMode.HALF_UP);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resultado;
	}

	public BigDecimal getPreciocoste1() {
		return this.preciocoste1;
	}

	public BigDecimal getPreciocoste2() {
		return this.preciocoste2;
	}

	public BigDecimal getPrecioneto() {
		return this.precioneto;
	}

	/**
	 * Returns the live map, so changes made by the caller alter this object; getUnidadesVenta and
	 * getInfoExtra behave the same way.
	 */
	public EnumMap<Tarifa, BigDecimal> getPrecios() {
		return precios;
	}
	public Proveedor getProveedor() {
		return proveedor;
	}

	public BigDecimal getPvprecom() {
		return pvprecom;
	}

	public String getReferencia() {
		return referencia;
	}

	public String getReferenciafab1() {
		return referenciafab1;
	}

	public String getReferenciafab2() {
		return referenciafab2;
	}

	public Integer getStockmin() {
		return stockmin;
	}

	/**
	 * @return the subfamilia
	 */
	public Subfamilia getSubfamilia() {
		return subfamilia;
	}

	public BigDecimal getTarifaoriginal1() {
		return tarifaoriginal1;
	}

	public BigDecimal getTarifaoriginal10() {
		return tarifaoriginal10;
	}

	public BigDecimal getTarifaoriginal2() {
		return tarifaoriginal2;
	}

	public BigDecimal getTarifaoriginal3() {
		return tarifaoriginal3;
	}

	public BigDecimal getTarifaoriginal4() {
		return tarifaoriginal4;
	}

	public BigDecimal getTarifaoriginal5() {
		return tarifaoriginal5;
	}

	public BigDecimal getTarifaoriginal6() {
		return tarifaoriginal6;
	}

	public BigDecimal getTarifaoriginal7() {
		return tarifaoriginal7;
	}

	public BigDecimal getTarifaoriginal8() {
		return tarifaoriginal8;
	}

	public BigDecimal getTarifaoriginal9() {
		return tarifaoriginal9;
	}

	public Integer getTipobulto() {
		return tipobulto;
	}

	public Integer getTipodivision() {
		return tipodivision;
	}

	public TIVA getTipoiva() {
		return tipoiva;
	}

	public String getUbicacion() {
		return ubicacion;
	}

	public BigDecimal getUnicompradas() {
		return unicompradas;
	}

	public Integer getUnidades(Embalaje embalaje) {
		// Null when the packaging has no entry, as after the one-argument constructor.
		return unidadesVenta.get(embalaje);
	}

	/**
	 * Cálcula y devuelve las unidades de la linea proporcionada, por
	 * embalaje o según la tarifa de la linea.
	 * 
	 * @param linea
	 * @return
	 */
	public Integer getUnidades(Linea linea) {
		// With no supplier, or one using compatibility or minimum sale, the units are the minimum
		// quantity of the line's tariff; otherwise they are the sale units of the line's
		// packaging.
		if (proveedor == null || proveedor.isUsarCompatibilidad()
				|| proveedor.isMinimoventa()) {
			return getUnidades(linea.getTarifa());
		} else {
			return unidadesVenta.get(linea.getEmbalaje());
		}
	}

	public Integer getUnidades(Tarifa tarifa) {
		// Takes the minimum quantity for the tariff and converts it with ZipUtil.toInt; a null
		// quantity, which a tariff outside T1 to T10 gives, yields 0.
		BigDecimal cantidadMin = getCantidadMinCli(new Tarifas(tarifa,
				proveedor));
		return (cantidadMin != null ? ZipUtil.toInt(cantidadMin) : 0);
	}

	public Integer getUnidadesMedios(Embalaje embalaje, boolean medios) {
		if (medios) {
			// Si tipo de embalaje es medio, hay que dividir la cantidad entre
			// 2
			Embalaje emb = Embalaje.valueOf(embalaje.name().substring(6));
			// The half-packaging constant's name, minus its first six characters, must name
			// another Embalaje; that one's units are halved with integer division, so 5 gives 2,
			// and 1 gives 0, which is raised to 1.
			if (unidadesVenta.get(emb) / 2 == 0) {
				return 1;
			} else {
				return unidadesVenta.get(emb) / 2;
			}
		} else {
			// Without halving, a zero count is also raised to 1, so callers get 1 instead of 0.
			if (unidadesVenta.get(embalaje) == 0) {
				return 1;
			} else {
				return unidadesVenta.get(embalaje);
			}
		}
	}

	public EnumMap<Embalaje, Integer> getUnidadesVenta() {
		return unidadesVenta;
	}

	public BigDecimal getUnireservadas() {
		return unireservadas;
	}

	@Override
	public int hashCode() {
		return articulo.hashCode();
	}

	public boolean isMultiFoto() {
		OpenHelperBHT helper = OpenHelperBHT
				.getHelper(NTVTablet.getAppContext());
		String nombreDB = helper.getNombreDB();
		String lcNombreDirectorio = helper.getNombreDB().substring(0,
				nombreDB.length() - 3)
				+ proveedor.getCodigo() + MULTIFOTO;
		File dbFile = NTVTablet.getAppContext().getDir(lcNombreDirectorio,
				Context.MODE_PRIVATE);

		// Acepta los archivos cuyo nombre empieza por el codigo del articulo
		class Filtro implements FilenameFilter {
			public String prefix;

			public Filtro(String articulo) {
				prefix = articulo;
			}

			@Override
			public final boolean accept(File dir, String name) {
				return name.startsWith(prefix);
			}
		}

		// True when the multifoto directory holds at least one file starting with the article
		// code; a directory that cannot be listed counts as none.
		String[] imagenes = dbFile.list(new Filtro(articulo));
		return imagenes != null && imagenes.length > 0;
	}

	public boolean isNovedad(int tipo, int dias) {
		// The cutoff is the start of the day dias days ago, and a date is new only when strictly
		// after it; a null date or an unknown tipo gives false.
		Date today = getFechaHoyMenosDias(dias);
		boolean isNew = false;

		switch (tipo) {
		case NOVEDAD_FECHA_MODIFICADO:
			if (fechamodificado != null && fechamodificado.compareTo(today) > 0) {
				isNew = true;
			}
			break;
		case NOVEDAD_FECHA_BAJA:
			if (fechabaja != null && fechabaja.compareTo(today) > 0) {
				isNew = true;
			}
			break;
		case NOVEDAD_FECHA_DISPONIBLE:
			// This date is stored as text, so it is parsed here with the same dd/MM/yyyy layout; a
			// parse failure gives false.
			if (fechadisponible != null) {
				SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy",
						Locale.getDefault());
				Date fecha = new Date();
				try {
					fecha = formato.parse(fechadisponible);
					if (fecha.compareTo(today) > 0) {
						isNew = true;
					}
				} catch (ParseException e) {
					isNew = false;
				}
			}
			break;
		case NOVEDAD_FECHA_ALTA:
			if (fechaalta != null && fechaalta.compareTo(today) > 0) {
				isNew = true;
			}
			break;
		case NOVEDAD_FECHA_ENTRADA:
			if (fechaentrada != null && fechaentrada.compareTo(today) > 0) {
				isNew = true;
			}
			break;
		default:
			isNew = false;
		}
		return isNew;
	}

	/**
	 * Devuelve un booleano correspondiente a si el articulo tiene o no
	 * relacionados -> Realiza el recuento mediante una consulta
	 * 
	 * @param sinFiltro
	 *            true para no aplicar filtro
	 * @param columna
	 *            Columna sobre la que se aplica el filtro
	 * @param mayor
	 *            true para mayor, false para menor
	 * @param codigoFiltro
	 *            valor con el que se realizará la comparación
	 */
	public boolean isRelacionadoCount(Boolean sinFiltro, String columna,
			Boolean mayor, int codigoFiltro, String codigoArticuloJSON,
			String tipoRelacionados, boolean count) {
		// Builds the counting form of the related-articles query when count is true; the first
		// column of the first row is then read as the count.
		String sql = getArticuloJSONsRelacionadosSQL(sinFiltro, columna, mayor,
				codigoFiltro, codigoArticuloJSON, tipoRelacionados, count);
		Dao<ArticuloJSON, String> dao;
		OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet
				.getAppContext());
		try {
			dao = helper.getDao(ArticuloJSON.class);

			GenericRawResults<String[]> rawResults = dao.queryRaw(sql);

			List<String[]> resultado = rawResults.getResults();
			String[] primeraFila = resultado.get(0);
			try {
				// A value that does not parse as an integer makes the method return false; a count
				// above zero returns true.
				int recuento = Integer.valueOf(primeraFila[0]);
				try {
					rawResults.close();
				} catch (IOException e) {
				}
				if (recuento > 0) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Tras deserializar el objeto, lo refresca con los datos de la base de
	 * datos.
	 */
	private void readObject(java.io.ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
		// defaultReadObject restores only the non-transient fields, among them the code;
		// dao.refresh then reloads every column by that code, so deserializing needs the database,
		// and a database error fails it as an IOException.
		stream.defaultReadObject();
		OpenHelperBHT helper = OpenHelperBHT
				.getHelper(NTVTablet.getAppContext());
		try {
			Dao<ArticuloJSON, String> dao = helper.getDao(ArticuloJSON.class);
			dao.refresh(this);
		} catch (SQLException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Changes the primary key in memory only; equals and hashCode follow the new code, and a null
	 * code makes them throw.
	 */
	public void setArticuloJSON(String articuloJSON) {
		this.articulo = articuloJSON;
	}

	public void setAuxiliar(String auxiliar) {
		this.auxiliar = auxiliar;
	}

	public void setAuxiliar1(String auxiliar1) {
		this.auxiliar1 = auxiliar1;
	}

	public void setAuxiliar2(String auxiliar2) {
		this.auxiliar2 = auxiliar2;
	}

	public void setAuxiliar3(String auxiliar3) {
		this.auxiliar3 = auxiliar3;
	}

	public void setCantidadminima1(BigDecimal cantidadminima1) {
		this.cantidadminima1 = cantidadminima1;
	}

	public void setCantidadminima10(BigDecimal cantidadminima10) {
		this.cantidadminima10 = cantidadminima10;
	}

	public void setCantidadminima2(BigDecimal cantidadminima2) {
		this.cantidadminima2 = cantidadminima2;
	}

	public void setCantidadminima3(BigDecimal cantidadminima3) {
		this.cantidadminima3 = cantidadminima3;
	}

	public void setCantidadminima4(BigDecimal cantidadminima4) {
		this.cantidadminima4 = cantidadminima4;
	}

	public void setCantidadminima5(BigDecimal cantidadminima5) {
		this.cantidadminima5 = cantidadminima5;
	}

	public void setCantidadminima6(BigDecimal cantidadminima6) {
		this.cantidadminima6 = cantidadminima6;
	}

	public void setCantidadminima7(BigDecimal cantidadminima7) {
		this.cantidadminima7 = cantidadminima7;
	}

	public void setCantidadminima8(BigDecimal cantidadminima8) {
		this.cantidadminima8 = cantidadminima8;
	}

	public void setCantidadminima9(BigDecimal cantidadminima9) {
		this.cantidadminima9 = cantidadminima9;
	}

	public void setCbArticuloJSON(String cbarticulo) {
		this.cbarticulo = cbarticulo;
	}

	public void setCbcaja(String cbcaja) {
		this.cbcaja = cbcaja;
	}

	public void setCodigontvproveedor(String codigontvproveedor) {
		this.codigontvproveedor = codigontvproveedor;
	}

	public void setCodigotipo(TiposArticuloCabecera tipoCabeceraArtic) {
		this.codigotipo = tipoCabeceraArtic;
	}

	public void setColeccion(Coleccion coleccion) {
		this.coleccion = coleccion;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	public void setComision1(BigDecimal comision1) {
		this.comision1 = comision1;
	}

	public void setComision10(BigDecimal comision10) {
		this.comision10 = comision10;
	}

	public void setComision2(BigDecimal comision2) {
		this.comision2 = comision2;
	}

	public void setComision3(BigDecimal comision3) {
		this.comision3 = comision3;
	}

	public void setComision4(BigDecimal comision4) {
		this.comision4 = comision4;
	}

	public void setComision5(BigDecimal comision5) {
		this.comision5 = comision5;
	}

	public void setComision6(BigDecimal comision6) {
		this.comision6 = comision6;
	}

	public void setComision7(BigDecimal comision7) {
		this.comision7 = comision7;
	}

	public void setComision8(BigDecimal comision8) {
		this.comision8 = comision8;
	}

	public void setComision9(BigDecimal comision9) {
		this.comision9 = comision9;
	}

	public void setCubicaje(BigDecimal cubicaje) {
		this.cubicaje = cubicaje;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setDescripcion2(String descripcion2) {
		this.descripcion2 = descripcion2;
	}

	public void setDisponible(Integer disponible) {
		this.disponible = disponible;
	}

	public void setDtotarifa1(BigDecimal dtotarifa1) {
		this.dtotarifa1 = dtotarifa1;
	}

	public void setDtotarifa10(BigDecimal dtotarifa10) {
		this.dtotarifa10 = dtotarifa10;
	}

	public void setDtotarifa2(BigDecimal dtotarifa2) {
		this.dtotarifa2 = dtotarifa2;
	}

	public void setDtotarifa3(BigDecimal dtotarifa3) {
		this.dtotarifa3 = dtotarifa3;
	}

	public void setDtotarifa4(BigDecimal dtotarifa4) {
		this.dtotarifa4 = dtotarifa4;
	}

	public void setDtotarifa5(BigDecimal dtotarifa5) {
		this.dtotarifa5 = dtotarifa5;
	}

	public void setDtotarifa6(BigDecimal dtotarifa6) {
		this.dtotarifa6 = dtotarifa6;
	}

	public void setDtotarifa7(BigDecimal dtotarifa7) {
		this.dtotarifa7 = dtotarifa7;
	}

	public void setDtotarifa8(BigDecimal dtotarifa8) {
		this.dtotarifa8 = dtotarifa8;
	}

	public void setDtotarifa9(BigDecimal dtotarifa9) {
		this.dtotarifa9 = dtotarifa9;
	}

	public void setExistencias(Integer existencias) {
		this.existencias = existencias;
	}

	public Familia setFamilia(Familia familia) {
		return this.familia = familia;
	}

	public void setFechaalta(Date fechaalta) {
		this.fechaalta = fechaalta;
	}

	public void setFechabaja(Date fechabaja) {
		this.fechabaja = fechabaja;
	}

	public void setFechadisponible(String fechadisponible) {
		this.fechadisponible = fechadisponible;
	}

	public void setFechaentrada(Date fechaentrada) {
		this.fechaentrada = fechaentrada;
	}

	public void setFechamodificado(Date fechamodificado) {
		this.fechamodificado = fechamodificado;
	}

	public void setInfoExtra(String[] infoExtra) {
		this.infoExtra = infoExtra;
	}

	public String setInformacion(int code, String valor) {
		// Out-of-range indexes change nothing and return null; otherwise the previous slot value
		// is returned, such as an empty string after the no-argument constructor.
		if ((code < 0) || (code >= CAMPOS_EXTRA))
			return null;
		String ant = infoExtra[code];
		infoExtra[code] = valor;
		return ant;
	}

	public void setIvaincluido(Integer ivaincluido) {
		this.ivaincluido = ivaincluido;
	}

	public void setNota1(String nota1) {
		this.nota1 = nota1;
	}

	public void setNota2(String nota2) {
		this.nota2 = nota2;
	}

	public void setNota3(String nota3) {
		this.nota3 = nota3;
	}

	public void setNousardtoclientetarifa1(Integer nousardtoclientetarifa1) {
		this.nousardtoclientetarifa1 = nousardtoclientetarifa1;
	}

	public void setNousardtoclientetarifa10(Integer nousardtoclientetarifa10) {
		this.nousardtoclientetarifa10 = nousardtoclientetarifa10;
	}

	public void setNousardtoclientetarifa2(Integer nousardtoclientetarifa2) {
		this.nousardtoclientetarifa2 = nousardtoclientetarifa2;
	}

	public void setNousardtoclientetarifa3(Integer nousardtoclientetarifa3) {
		this.nousardtoclientetarifa3 = nousardtoclientetarifa3;
	}

	public void setNousardtoclientetarifa4(Integer nousardtoclientetarifa4) {
		this.nousardtoclientetarifa4 = nousardtoclientetarifa4;
	}

	public void setNousardtoclientetarifa5(Integer nousardtoclientetarifa5) {
		this.nousardtoclientetarifa5 = nousardtoclientetarifa5;
	}

	public void setNousardtoclientetarifa6(Integer nousardtoclientetarifa6) {
		this.nousardtoclientetarifa6 = nousardtoclientetarifa6;
	}

	public void setNousardtoclientetarifa7(Integer nousardtoclientetarifa7) {
		this.nousardtoclientetarifa7 = nousardtoclientetarifa7;
	}

	public void setNousardtoclientetarifa8(Integer nousardtoclientetarifa8) {
		this.nousardtoclientetarifa8 = nousardtoclientetarifa8;
	}

	public void setNousardtoclientetarifa9(Integer nousardtoclientetarifa9) {
		this.nousardtoclientetarifa9 = nousardtoclientetarifa9;
	}

	public void setOferta(Integer oferta) {
		this.oferta = oferta;
	}

	/**
	 * Same effect as setOrdenusuario, taking a primitive int.
	 */
	public void setOrden(int orden) {
		this.ordenusuario = orden;
	}

	/**
	 * @param ordenusuario
	 *            the ordenusuario to set
	 */
	public void setOrdenusuario(Integer ordenusuario) {
		this.ordenusuario = ordenusuario;
	}

	public void setPeso(BigDecimal peso) {
		this.peso = peso;
	}

	public BigDecimal setPrecio(Tarifa tarifa, BigDecimal precio) {
		// Returns the price previously mapped to the tariff, or null if there was none; getPrecio
		// does not read this map.
		return precios.put(tarifa, precio);
	}

	public void setPreciocoste1(BigDecimal preciocoste1) {
		this.preciocoste1 = preciocoste1;
	}

	public void setPreciocoste2(BigDecimal preciocoste2) {
		this.preciocoste2 = preciocoste2;
	}

	public void setPrecioneto(BigDecimal precioneto) {
		this.precioneto = precioneto;
	}

	public void setPrecios(EnumMap<Tarifa, BigDecimal> precios) {
		this.precios = precios;
	}

	public Proveedor setProveedor(Proveedor proveedor) {
		return this.proveedor = proveedor;
	}

	public void setPvprecom(BigDecimal pvprecom) {
		this.pvprecom = pvprecom;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public void setReferenciafab1(String referenciafab1) {
		this.referenciafab1 = referenciafab1;
	}

	public void setReferenciafab2(String referenciafab2) {
		this.referenciafab2 = referenciafab2;
	}

	public void setStockmin(Integer stockmin) {
		this.stockmin = stockmin;
	}

	/**
	 * @param subfamilia
	 *            the subfamilia to set
	 */
	public void setSubfamilia(Subfamilia subfamilia) {
		this.subfamilia = subfamilia;
	}

	public void setTarifaoriginal1(BigDecimal tarifaoriginal1) {
		this.tarifaoriginal1 = tarifaoriginal1;
	}

	public void setTarifaoriginal10(BigDecimal tarifaoriginal10) {
		this.tarifaoriginal10 = tarifaoriginal10;
	}

	public void setTarifaoriginal2(BigDecimal tarifaoriginal2) {
		this.tarifaoriginal2 = tarifaoriginal2;
	}

	public void setTarifaoriginal3(BigDecimal tarifaoriginal3) {
		this.tarifaoriginal3 = tarifaoriginal3;
	}

	public void setTarifaoriginal4(BigDecimal tarifaoriginal4) {
		this.tarifaoriginal4 = tarifaoriginal4;
	}

	public void setTarifaoriginal5(BigDecimal tarifaoriginal5) {
		this.tarifaoriginal5 = tarifaoriginal5;
	}

	public void setTarifaoriginal6(BigDecimal tarifaoriginal6) {
		this.tarifaoriginal6 = tarifaoriginal6;
	}

	public void setTarifaoriginal7(BigDecimal tarifaoriginal7) {
		this.tarifaoriginal7 = tarifaoriginal7;
	}

	public void setTarifaoriginal8(BigDecimal tarifaoriginal8) {
		this.tarifaoriginal8 = tarifaoriginal8;
	}

	public void setTarifaoriginal9(BigDecimal tarifaoriginal9) {
		this.tarifaoriginal9 = tarifaoriginal9;
	}

	public void setTipobulto(Integer tipobulto) {
		this.tipobulto = tipobulto;
	}

	public void setTipodivision(Integer tipodivision) {
		this.tipodivision = tipodivision;
	}

	public void setTipoiva(TIVA tipoiva) {
		this.tipoiva = tipoiva;
	}

	public void setUbicacion(String ubicacion) {
		this.ubicacion = ubicacion;
	}

	public void setUnicompradas(BigDecimal unicompradas) {
		this.unicompradas = unicompradas;
	}

	public Integer setUnidades(Embalaje embalaje, Integer unidades) {
		// Returns the units previously stored for the packaging, or null if there were none.
		return unidadesVenta.put(embalaje, unidades);
	}

	public void setUnidadesVenta(EnumMap<Embalaje, Integer> unidadesVenta) {
		this.unidadesVenta = unidadesVenta;
	}

	public void setUnireservadas(BigDecimal unireservadas) {
		this.unireservadas = unireservadas;
	}

	@Override
	public String toString() {
		// Code and description joined by " - ", so code A1 with description Vino gives "A1 -
		// Vino".
		return articulo + " - " + descripcion;
	}

	/**
	 * Serialización por defecto del objeto.
	 */
	@SuppressWarnings("unused")
	private void writeObject(java.io.ObjectOutputStream stream)
			throws IOException {
		// Writes only the non-transient fields; readObject needs the code among them to reload the
		// row.
		stream.defaultWriteObject();
	}

}
