/*
 * Maps one article row, keyed by its code string, to the database through OrmLite, and answers
 * price, stock, packaging, image and characteristic questions for the catalogue and order screens.
 * Most methods reach the same database through OpenHelperBHT.getHelper on the application context.
 * Per-tariff values come from ArticulosTarifas when the supplier is multi-tariff, and otherwise
 * from ten numbered slot fields. Packaging arithmetic sorts the four unit counts, optionally with
 * the tariff minimum, to find previous, next or valid quantities. Java serialization writes only
 * the non-transient fields, and readObject reloads the rest from the database by code.
 */
package es.syvovio.bhtdroid.orm;

import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.caracteristicas.CeldaCaracteristica;
import es.syvovio.bhtdroid.peticiones.CodecJ;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;
import es.syvovio.bhtdroid.trx.DataException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import unnamed.AppSettings;
import unnamed.ViewUtils;
import unnamed.ZipUtil;

/**
 * Raw SQL in this class names the table "articulo", which matches OrmLite's default table name
 * taken from the class name; the primary key is the code string held in the articulo field.
 */
@DatabaseTable
public final class Articulo extends BaseDaoEnabled<Articulo, String> implements Serializable{

	public static final String IMAGENES = "articulo";
	/**
	 * Suffix for the multi-photo directory, whose name is built as the database file name minus
	 * its last three characters, plus the supplier code, plus this value.
	 */
	public static final String MULTIFOTO = "multifoto";

	public static final int CAMPOS_EXTRA = 4;

	/**
	 * Indices taken by isNovedad; getStringCampoNovedad maps the same values to column names and
	 * sends NOVEDAD_FECHA_ALTA through its default branch.
	 */
	public static final int NOVEDAD_FECHA_ENTRADA = 0;
	public static final int NOVEDAD_FECHA_ALTA = 1;
	public static final int NOVEDAD_FECHA_DISPONIBLE = 2;
	public static final int NOVEDAD_FECHA_BAJA = 3;
	public static final int NOVEDAD_FECHA_MODIFICADO = 4;

	/**
	 * Five labels are read from string resources while the class is being initialised, so the
	 * application context must already exist before Articulo is first loaded, or class
	 * initialisation fails.
	 */
	public static final String[] NOVEDAD_CAMPOS = {NTVTablet.getAppContext().getString(2131690471),
			NTVTablet.getAppContext().getString(2131690468), NTVTablet.getAppContext().getString(2131690470),
			NTVTablet.getAppContext().getString(2131690469), NTVTablet.getAppContext().getString(2131690472)};

	//serealizacion
	private static final long serialVersionUID = -318194357591170895L;

	/**
	 * defaultReadObject restores only the non-transient fields such as the code, the descriptions
	 * and the foreign keys; the refresh then reloads every other column by code, so deserialising
	 * needs the database to be available. An SQLException is rethrown as IOException and fails the
	 * whole deserialisation.
	 */
	private void readObject(ObjectInputStream aInputStream) throws java.io.IOException, ClassNotFoundException {

		aInputStream.defaultReadObject();

		OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		try {
			helper.getDao(Articulo.class).refresh(this);
		} catch (SQLException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Transient fields are not written here; readObject rebuilds them from the database after
	 * reading.
	 */
	private void writeObject(ObjectOutputStream aOutputStream) throws java.io.IOException {
		//perform the default serialization for all non-transient, non-static fields
		aOutputStream.defaultWriteObject();
	}

	/*
	 * Campos del articulo "comunes"
	 */
	@DatabaseField(canBeNull = false, id = true, width = 12)	private String 	 articulo 					= "";
	/**
	 * Fields marked transient are still database columns; they are only left out of Java
	 * serialization and come back through the refresh in readObject.
	 */
	@DatabaseField(canBeNull = true) 							private transient String 	 auxiliar1 					= "";
	@DatabaseField(canBeNull = true) 							private transient String 	 auxiliar2 					= "";
	@DatabaseField(canBeNull = true) 							private transient String 	 auxiliar3 					= "";
    /**
     * The cantidadminima1..10 slots hold a minimum quantity per tariff; getCantidadMinCli picks
     * one by tariff id and turns null into zero.
     */
    @DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 cantidadminima1 		= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 cantidadminima10 		= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 cantidadminima2 		= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 cantidadminima3 		= null;
    @DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 cantidadminima4 		= null;
    @DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 cantidadminima5 		= null;
    @DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 cantidadminima6 		= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 cantidadminima7 		= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 cantidadminima8 		= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 cantidadminima9 		= null;
	/**
	 * The comision1..10 slots are read per tariff by getComisionCli, which also turns a null slot
	 * into zero.
	 */
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 comision1 				= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 comision10 			= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 comision2 				= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 comision3 				= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 comision4 				= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 comision5 				= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 comision6 				= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 comision7 				= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 comision8 				= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 comision9 				= null;
	@DatabaseField(canBeNull = true) 							private transient String 	 cbarticulo 				= "";
	@DatabaseField(canBeNull = true) 							private transient String 	 cbcaja 					= "";
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 cubicaje 				= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 dtotarifa1 			= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 dtotarifa10 			= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 dtotarifa2 			= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 dtotarifa3 			= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 dtotarifa4 			= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 dtotarifa5 			= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 dtotarifa6 			= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 dtotarifa7 			= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 dtotarifa8 			= null;
	@DatabaseField(canBeNull = true , dataType = DataType.BIG_DECIMAL)private transient BigDecimal 	 dtotarifa9 			= null; 
	@DatabaseField(canBeNull = true) 							private transient String 	 codigopropio				= "";
	@DatabaseField(canBeNull = true) 							private transient String 	 codigotipo 				= null;
	/**
	 * Foreign fields such as coleccion, familia, proveedor, subfamilia and tipoiva hold only the
	 * related id after a query, which is why the code calls refresh() on them before reading codes
	 * or rates.
	 */
	@DatabaseField(canBeNull = true,foreign = true,index = true)private Coleccion 			 coleccion 					= null;
	@DatabaseField(canBeNull = true) 							private transient String 	 comentario 				= "";
	/**
	 * Both descriptions are non-null columns; the ten-argument constructor moves the text into
	 * descripcion2 and leaves this one empty.
	 */
	@DatabaseField(canBeNull = false)							private String        	 	 descripcion 				= "";
	@DatabaseField(canBeNull = false) 							private String 				 descripcion2 				= "";
	@DatabaseField(canBeNull = true) 							private transient Integer	 disponible 				= 1;
	/**
	 * Default stock column; actualizarStock and getExistencias may use a different column named by
	 * Linea.getCampoStock, and getExistencias falls back to this value.
	 */
	@DatabaseField(canBeNull = false,columnName = CAMPO_EXISTENCIAS) 				private Integer		 existencias 				= 0;
	@DatabaseField(canBeNull = false,foreign = true,index = true)	private Familia 	 familia 					= null;
	/**
	 * Dates are stored as text in dd/MM/yyyy form, so the time of day is lost on save and
	 * isNovedad compares against midnight.
	 */
	@DatabaseField(canBeNull = true,dataType = DataType.DATE_STRING,format = "dd/MM/yyyy") private transient Date 		 fechaalta 					= null;
	@DatabaseField(canBeNull = true,dataType = DataType.DATE_STRING,format = "dd/MM/yyyy") private transient Date 		 fechabaja 					= null;
	/**
	 * Kept as plain text rather than a Date; isNovedad parses it with the same dd/MM/yyyy pattern
	 * and treats unparseable text, including the empty default, as no date.
	 */
	@DatabaseField(canBeNull = true) 							private transient String 	 fechadisponible 			= "";
	@DatabaseField(canBeNull = true,dataType = DataType.DATE_STRING,format = "dd/MM/yyyy") private transient Date 	 	 fechaentrada 		 		= null;
	@DatabaseField(canBeNull = true,dataType = DataType.DATE_STRING,format = "dd/MM/yyyy") private transient Date 		 fechamodificado 			= null;
	/**
	 * The infoextra1..4 values are returned for positions 0 to 3 by getInformacionFTP.
	 */
	@DatabaseField(canBeNull = true) 							private String		 infoextra1 				= "";
	@DatabaseField(canBeNull = true) 							private String		 infoextra2 				= "";
	@DatabaseField(canBeNull = true) 							private String		 infoextra3 				= "";
	@DatabaseField(canBeNull = true) 							private String		 infoextra4 				= "";
	@DatabaseField(canBeNull = true) 							private transient Integer	 ivaincluido 				= 0;
	@DatabaseField(canBeNull = true)	 						private transient String 	 nota1 						= "";  			
	@DatabaseField(canBeNull = true) 							private transient String 	 nota2 						= "";  			
	@DatabaseField(canBeNull = true) 							private transient String 	 nota3 						= "";
	/**
	 * A null or zero flag means the client discount applies for that tariff; any other value
	 * blocks it (see isUsarDtoClienteTarifa1..10).
	 */
	@DatabaseField(canBeNull = true) 							private transient Integer	 nousardtoclientetarifa1 	= 0;	//Para tarifas
	@DatabaseField(canBeNull = true) 							private transient Integer	 nousardtoclientetarifa10 	= 0;
	@DatabaseField(canBeNull = true) 							private transient Integer	 nousardtoclientetarifa2 	= 0;
	@DatabaseField(canBeNull = true) 							private transient Integer	 nousardtoclientetarifa3 	= 0;
	@DatabaseField(canBeNull = true) 							private transient Integer	 nousardtoclientetarifa4 	= 0;
	@DatabaseField(canBeNull = true) 							private transient Integer	 nousardtoclientetarifa5 	= 0;
	@DatabaseField(canBeNull = true) 							private transient Integer	 nousardtoclientetarifa6 	= 0;
	@DatabaseField(canBeNull = true) 							private transient Integer	 nousardtoclientetarifa7 	= 0;
	@DatabaseField(canBeNull = true) 							private transient Integer	 nousardtoclientetarifa8 	= 0;
	@DatabaseField(canBeNull = true) 							private transient Integer	 nousardtoclientetarifa9 	= 0;
	@DatabaseField(canBeNull = true) 							private transient Integer	 oferta 					= 0;
	/**
	 * Sort key for listarArticulos and, through CAMPO_ORDENUSUARIO, for the OrdenBodegon queries;
	 * setOrden and setOrdenusuario both write it.
	 */
	@DatabaseField(canBeNull = false,columnName = CAMPO_ORDENUSUARIO) 				private Integer		 ordenusuario 				= 0;	//orden mostrar
	/**
	 * tratarCampo maps the external name "ordenusuario" to this column, not to ordenusuario
	 * itself.
	 */
	@DatabaseField(canBeNull=true)								private transient Integer 	 ordenusuariooriginal		= 0;
	@DatabaseField(canBeNull = true,dataType = DataType.BIG_DECIMAL) private transient BigDecimal peso 						= null;
	@DatabaseField(canBeNull = true,dataType = DataType.BIG_DECIMAL) private transient BigDecimal preciocoste1 				= null;
	@DatabaseField(canBeNull = true,dataType = DataType.BIG_DECIMAL) private transient BigDecimal preciocoste2 				= null;
	@DatabaseField(canBeNull = true,dataType = DataType.BIG_DECIMAL) private transient BigDecimal pvprecom 					= null; //PVP recomendado proveedor 
	@DatabaseField(canBeNull = true,dataType = DataType.BIG_DECIMAL) private transient BigDecimal precioneto 				= null;
	@DatabaseField(canBeNull = true,foreign = true)				private transient TIVA 	 	 tipoiva 					= null;
	/**
	 * The tarifaoriginal1..10 slots are the per-tariff prices that getPrecio reads for suppliers
	 * that are not multi-tariff.
	 */
	@DatabaseField(canBeNull = true,dataType = DataType.BIG_DECIMAL)private transient BigDecimal  tarifaoriginal1 			= null; 
	@DatabaseField(canBeNull = true,dataType = DataType.BIG_DECIMAL)private transient BigDecimal  tarifaoriginal10 			= null;
	@DatabaseField(canBeNull = true,dataType = DataType.BIG_DECIMAL)private transient BigDecimal  tarifaoriginal2 			= null;
	@DatabaseField(canBeNull = true,dataType = DataType.BIG_DECIMAL)private transient BigDecimal  tarifaoriginal3 			= null;
	@DatabaseField(canBeNull = true,dataType = DataType.BIG_DECIMAL)private transient BigDecimal  tarifaoriginal4 			= null;
	@DatabaseField(canBeNull = true,dataType = DataType.BIG_DECIMAL)private transient BigDecimal  tarifaoriginal5 			= null;
	@DatabaseField(canBeNull = true,dataType = DataType.BIG_DECIMAL)private transient BigDecimal  tarifaoriginal6 			= null;
	@DatabaseField(canBeNull = true,dataType = DataType.BIG_DECIMAL)private transient BigDecimal  tarifaoriginal7 			= null;
	@DatabaseField(canBeNull = true,dataType = DataType.BIG_DECIMAL)private transient BigDecimal  tarifaoriginal8			= null;
	@DatabaseField(canBeNull = true,dataType = DataType.BIG_DECIMAL)private transient BigDecimal  tarifaoriginal9 			= null;  
	/**
	 * Non-null supplier key; many methods dereference it directly, and several refresh the row
	 * first when it is still null.
	 */
	@DatabaseField(canBeNull = false,foreign = true,index = true)private Proveedor	 proveedor 					= null;
	@DatabaseField(canBeNull = true)							private String	 	 referenciafab1 			= "";
	@DatabaseField(canBeNull = true)							private String	 	 referenciafab2 			= "";
	@DatabaseField(canBeNull = true)							private transient Integer	 stockmin					= 0;
	/**
	 * The column is named "subfamilia" rather than OrmLite's default "subfamilia_id", which is why
	 * listarArticulos filters on "subfamilia = ?" but on "familia_id = ?".
	 */
	@DatabaseField(canBeNull = false,foreign = true,index = true,columnName = CAMPO_SUBFAMILIA)private Subfamilia	 subfamilia = null;
	@DatabaseField(canBeNull = true)							private transient Integer 	 tipobulto 					= 0;
	@DatabaseField(canBeNull = true)							private transient Integer 	 tipodivision  				= 0;	
	@DatabaseField(canBeNull = true)							private transient String 	 ubicacion  				= "";
	/**
	 * The unit counts uniemb, unicaja, unipalet and unisubemb drive all packaging arithmetic; zero
	 * means that level is not used, and getEmbalajesOrdenadosCantidadMayorZero drops it.
	 */
	@DatabaseField(canBeNull = true)							private transient Integer 	 uniemb  					= 0;
	@DatabaseField(canBeNull = true)							private transient Integer 	 unicaja  					= 0;
	@DatabaseField(canBeNull = true)							private transient Integer 	 unipalet  					= 0;
	@DatabaseField(canBeNull = true)							private transient Integer 	 unisubemb  				= 0;
	@DatabaseField(canBeNull = true,dataType = DataType.BIG_DECIMAL)		private transient BigDecimal  unicompradas				= null;
	@DatabaseField(canBeNull = true,dataType = DataType.BIG_DECIMAL)		private transient BigDecimal  unireservadas  			= null;
	@DatabaseField(canBeNull = true)							private String       url  						= "";
	@DatabaseField(canBeNull = true)							private transient String 	 codigontvproveedor 		= "";

	/**
	 * The boxed flags get their defaults in the no-argument constructor; isCaracteristicas and
	 * isPortada unbox them, so a null stored there throws when read.
	 */
	@DatabaseField(canBeNull=true)					private Boolean         multiplosembalajesiguiente;
	@DatabaseField(canBeNull=true)					private Boolean			embalajesenteros;
	@DatabaseField(canBeNull=false)					private Boolean         iscaracteristica;
	@DatabaseField(canBeNull=true)					private Boolean			portada;

    public BigDecimal setPrecio(Tarifa tarifa, BigDecimal precio) {
        return BigDecimal.ZERO;
    }

	/**
	 * Column-name constants are compile-time constants, so the field annotations above may refer
	 * to them even though they are declared later.
	 */
	public static final String CAMPO_SUBFAMILIA 	= "subfamilia";
	public static final String CAMPO_EXISTENCIAS 	= "existencias";
    public static final String CAMPO_ORDENUSUARIO 	= "ordenusuario";
    public static final String CAMPO_DESCRIPCION 	= "descripcion";

    /**
     * Adds or subtracts ud directly in the database row for this code, so the in-memory field
     * keeps its old value. Only the code is escaped; campo and ud are concatenated, so campo must
     * be a column name. Example: campo "existencias", ud 3, sumar false gives UPDATE articulo SET
     * existencias= existencias - 3 WHERE articulo ='A1'. Any exception is caught, so a failure
     * leaves the row unchanged and the caller is not told.
     */
    public void actualizarStock(String campo,int ud, boolean sumar){

		String op = sumar?"+":"-";
		String sql = "UPDATE articulo SET "+campo+"= "+campo+" "+op+" "+ud+" WHERE articulo ="+DatabaseUtils.sqlEscapeString(articulo);
		try{
			OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
			helper.getDataBase().execSQL(sql);
		}catch(Exception e){
			e.getMessage();
		}
	}

	/**
	 * Reloads the row first so the supplier is current, then resolves the header type only when
	 * AppSettings enables article types for that supplier; in every other case the result is null.
	 * The Toast on SQLException needs a thread with a Looper.
	 */
	public TiposArticuloCabecera comprobarTipoArticulo(){

		try {

			refresh();

			if (AppSettings.isTipoArticulo(proveedor)){

				return getCodigotipo();

			}

		} catch (SQLException e) {
			e.printStackTrace();
			Toast.makeText(NTVTablet.getAppContext(),e.toString(),Toast.LENGTH_SHORT).show();
		}

		return null;
	}

	/**
	 * Runs a full query on the code and tests the row count; clearing limit and offset with null
	 * makes sure the builder has no paging. A failed query answers TRUE, so an error is treated as
	 * an existing article.
	 */
	public Boolean existe(){

		try {
			QueryBuilder<Articulo, ?> builder = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
					.getDao(Articulo.class).queryBuilder();
			builder.where().eq("articulo", articulo);
			builder.limit((Long) null);
			builder.offset((Long) null);
			return builder.query().size() > 0;
		} catch (SQLException e) {
			e.printStackTrace();
			return Boolean.TRUE;
		}
	}

	/**
	 * Sets defaults for a new, unsaved article; articulo keeps its field initialiser "", and the
	 * Boolean flags get non-null values so they can be unboxed later.
	 */
	public Articulo() {

		existencias		= 0;
		familia			= null;
        fechaalta       = null;
        fechabaja       = null;
        fechadisponible = "";
        fechaentrada    = null;
        fechamodificado = null;
        infoextra1      = "";
        infoextra2      = "";
        infoextra3      = "";
        infoextra4      = "";
        ivaincluido     = 0;
        nota1           = "";
        nota2           = "";
        nota3           = "";
        nousardtoclientetarifa1  =0;
        nousardtoclientetarifa10 =0;
        nousardtoclientetarifa2  =0;
        nousardtoclientetarifa3  =0;
        nousardtoclientetarifa4  =0;
        nousardtoclientetarifa5  =0;
        nousardtoclientetarifa6  =0;
        nousardtoclientetarifa7  =0;
        nousardtoclientetarifa8  =0;
        nousardtoclientetarifa9  =0;
        oferta          = 0;
		ordenusuario    = 0 ;
		ordenusuariooriginal = 0 ;
		proveedor		= null;
		referenciafab1  = "";
		referenciafab2  = "";
         stockmin = 0;
		subfamilia		= null;
	    tipobulto       = 0;
	    tipodivision    = 0;
		tipoiva			= null;
        ubicacion       = "";
	    uniemb          = 0 ;
	    unicaja         = 0;
	    unisubemb       = 0;
	    unipalet        = 0;
	    url             = "";

	    // Only this flag defaults to true; the other three Boolean flags start as false.
	    multiplosembalajesiguiente = true;
	    
	    iscaracteristica = false;
	    embalajesenteros = false;
	    portada = false;
	}
	
	/**
	 * A null code leaves articulo as "", so getArticuloObject(null) yields an article with an
	 * empty code.
	 */
	public Articulo(String articulo){
		this();
		if (articulo != null)
			this.articulo= articulo;
	}

    /**
     * Used for its side effect: the stored article with this code has its stock column, chosen by
     * Linea.getCampoStock for the client and supplier, moved by cantidad; the object being built
     * keeps only the defaults. Only SQLException is caught, and queryForId returns null when no
     * row has the code.
     */
    public Articulo(String codigo,Cliente cliente,int cantidad,boolean sumar){

        this();

        if (codigo != null && !codigo.equals("")){

            OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

            Articulo articulo = null ;
            try {

                Dao<Articulo, String> dao = helper.getDao(Articulo.class);
                articulo = dao.queryForId(codigo);

                articulo.actualizarStock(Linea.getCampoStock(cliente, articulo.getProveedor()), cantidad, sumar);

            } catch (SQLException e) {}
        }

    }
	
	/**
	 * Moves all text into descripcion2: it becomes descripcion + descripcionLarga and descripcion
	 * is cleared. Example: "Mesa" and " roble" leave descripcion2 = "Mesa roble" and descripcion =
	 * "". A null subfamily throws NullPointerException with the given message before any field is
	 * changed.
	 */
	public Articulo(String articulo,Subfamilia subfamilia,String autor,String colececcion,
					String descripcion,int existencias, int ordenusuario, Proveedor  proveedor, Familia familia,
					String descripcionLarga) throws NullPointerException{
		this();

		if (articulo != null)
			this.articulo = articulo;
		
		Objects.requireNonNull(subfamilia, "ORM Articulo no tiene Subfamilia asignada");
		
		this.subfamilia = subfamilia;
        this.familia = familia;

		if (descripcion != null) {

			this.descripcion = descripcion;
		}

		if(descripcionLarga != null){

			this.descripcion2 = descripcionLarga;
		}
		else {
			this.descripcion2 = "";
		}

		this.descripcion2 = this.descripcion.concat(this.descripcion2);
		this.descripcion = "";

		this.existencias = existencias;
		this.ordenusuario = ordenusuario;
		this.proveedor  = proveedor;

	}

	/**
	 * Returns null for a null code, a missing row or an SQLException; otherwise the family is
	 * refreshed so callers can read its code and other columns without another query.
	 */
	public static Articulo getArticulo(String articulo){

		if (articulo != null){
			OrmLiteSqliteOpenHelper helper = OpenHelperBHT
					.getHelper(NTVTablet.getAppContext());
			try {

                Dao<Articulo, String> dao = helper.getDao(Articulo.class);
                Articulo encontrado = dao.queryForId(articulo);
                if (encontrado != null && encontrado.familia != null)
                    encontrado.familia.refresh();
				return encontrado;

            } catch (SQLException e) {
            }
		}
		return null;

	}
	
	/**
	 * Never returns null: a missing row, a query error, or an empty or null code each give an
	 * unsaved Articulo carrying only that code and the defaults.
	 */
	public static Articulo getArticuloObject(String codigo){

		if (codigo != null && !codigo.equals("")){
			
			OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
			try{

				Dao<Articulo, String> dao = helper.getDao(Articulo.class);
				Articulo encontrado = dao.queryForId(codigo);

				if (encontrado != null)
					return encontrado;
				else
					return new  Articulo(codigo);

			}catch(SQLException e){
				return new Articulo(codigo);
			}
		}
		else{
			return new  Articulo(codigo);
		}
		
	}

    /**
     * Ascending list of the four unit counts, zeros included, plus the tariff minimum when
     * conMinimo is set. Example: caja 12, emb 6, palet 0, subemb 3 gives [0, 3, 6, 12]; with a
     * minimum of 4 it gives [0, 3, 4, 6, 12].
     */
    private List<Integer> getEmbalajesOrdenadosCantidad(boolean conMinimo,Tarifa tarifa){

        List<Integer> embalajes = new ArrayList<>();

        embalajes.add(unicaja);
        embalajes.add(uniemb);
        embalajes.add(unipalet);
        embalajes.add(unisubemb);

        if (conMinimo)
            embalajes.add(getUnidades(tarifa));

        Collections.sort(embalajes);

        return embalajes;

    }

    /**
     * Same list without zero entries, which keeps the modulo steps in getUnidadesCorrectas from
     * dividing by zero; the example counts give [3, 6, 12].
     */
    private List<Integer> getEmbalajesOrdenadosCantidadMayorZero(boolean conMinimo,Tarifa tarifa){

        List<Integer> embalajes = new ArrayList<>();

        if (unicaja > 0)
        embalajes.add(unicaja);
        if (uniemb > 0)
        embalajes.add(uniemb);
        if (unipalet > 0)
        embalajes.add(unipalet);
        if (unisubemb > 0)
        embalajes.add(unisubemb);

        if (conMinimo) {
            int minimo = getUnidades(tarifa);
            if (minimo > 0)
                embalajes.add(minimo);
        }

        Collections.sort(embalajes);

        return embalajes;

    }

    /**
     * Midnight in the default time zone, dias days before today. Example: dias 7 on a Thursday at
     * 15:30 gives the previous Thursday at 00:00:00.000. The Calendar strips milliseconds and the
     * deprecated Date setters clear the time fields.
     */
    public static Date getFechaHoyMenosDias(int dias){

        Date hoy = new Date();
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(hoy);

        calendar.add(Calendar.DAY_OF_YEAR, -dias);
        calendar.set(Calendar.MILLISECOND, 0);
        hoy = calendar.getTime();
        hoy.setHours(0);
        hoy.setMinutes(0);
        hoy.setSeconds(0);

        return hoy;
    }

    /**
     * Positions 0 to 3 return infoextra1..4; positions 4 and 5 read the column named by the
     * catalogue for this supplier through getValorCampo. Case 4 has no break, so when Codigo1 is
     * null it continues into case 5, may return the Codigo2 value, and otherwise reaches the
     * default "".
     */
    private String getInformacionFTP(int campo, ConfigurarCatalogoElementosAux catalogo) {
		switch (campo) {
		case 0:
			return infoextra1;
		case 1:
			return infoextra2;
		case 2:
			return infoextra3;
		case 3:
			return infoextra4;
		case 4:
			if (catalogo.getCodigo1(proveedor) != null){
				return getValorCampo(catalogo.getCodigo1(proveedor));
			}
		case 5:
			if (catalogo.getCodigo2(proveedor) != null) {
				return getValorCampo(catalogo.getCodigo2(proveedor));
			}
		default:
			return "";
		}
	}

	/**
	 * Positions 0 to 3 take their column names from CampoAdicionalA..D for this supplier, and a
	 * null or empty name gives "". Positions 4 and 5 behave as in getInformacionFTP, including the
	 * fall-through from 4 to 5 and then to "".
	 */
	private String getInformacionJSON(int campo, ConfigurarCatalogoElementosAux catalogo) {
		switch (campo) {

			case 0:
				if (catalogo.getCampoAdicionalA(proveedor) != null && !catalogo
						.getCampoAdicionalA(proveedor).equals(""))
					return getValorCampo(catalogo.getCampoAdicionalA(proveedor));
				 else
				return "";
			case 1:
				if (catalogo.getCampoAdicionalB(proveedor) != null && !catalogo
						.getCampoAdicionalB(proveedor).equals(""))
					return getValorCampo(catalogo.getCampoAdicionalB(proveedor));
				 else
					return "";
			case 2:
				if (catalogo.getCampoAdicionalC(proveedor) != null && !catalogo
						.getCampoAdicionalC(proveedor).equals(""))
					return getValorCampo(catalogo.getCampoAdicionalC(proveedor));
				 else
					return "";
			case 3:
				if (catalogo.getCampoAdicionalD(proveedor) != null && !catalogo
						.getCampoAdicionalD(proveedor).equals(""))
					return getValorCampo(catalogo.getCampoAdicionalD(proveedor));
				 else
					return "";
			case 4:
				if (catalogo.getCodigo1(proveedor) != null && !catalogo
						.getCodigo1(proveedor).equals("")){
					return getValorCampo(catalogo.getCodigo1(proveedor));
				}
			case 5:
				if (catalogo.getCodigo2(proveedor) != null && !catalogo
						.getCodigo2(proveedor).equals("")) {
					return getValorCampo(catalogo.getCodigo2(proveedor));
				}
			default:
				return "";
		}
	}


    private static List<Pedido> getPedidosPendientes() throws SQLException{

        return getPedidosPendientes(null);

    }

    /**
     * Uses the helper passed in or the application one, and filters orders whose estado equals
     * Pedido.Estado.PENDIENTE.
     */
    private static List<Pedido> getPedidosPendientes(OpenHelperBHT h) throws SQLException{
        OpenHelperBHT helper;
        Dao<Pedido, String> pedidodao = null;
        if(h==null) {
            helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            pedidodao = helper.getDao(Pedido.class);
        }
        else{
            helper=h;
            pedidodao=h.getDao(Pedido.class);
        }

        QueryBuilder<Pedido, String> qpedido = pedidodao.queryBuilder();
        Where<Pedido,String> where =  qpedido.where();
        where.eq("estado", new SelectArg(Pedido.Estado.PENDIENTE));

        // The result of this first run is not kept, but selectColumns stays on the builder, so the
        // query returned below also fills the Pedido objects only from the selected column.
        qpedido.selectColumns("pedido").query();

        return qpedido.query();
        


    }
	
	/**
	 * Maps the NOVEDAD_ constants to column names; NOVEDAD_FECHA_ALTA (1) and any unknown value go
	 * to "fechaalta".
	 */
	public static String getStringCampoNovedad(int novedad){

		switch (novedad) {
		case 0:
			return "fechaentrada";
		case 2:
			return "fechadisponible";
		case 3:
			return "fechabaja";
		case 4:
			return "fechamodificado";
		default:
			return "fechaalta";
		}
	}

    private int getUnidadesAnteriorEmbalajeOrdenado(Linea linea, boolean incluirMinimo) {

        getEmbalajesOrdenadosCantidad(incluirMinimo, linea.getTarifa());

        if (linea.getUnidades().intValue() == 0)
            return 0;

        linea.getArticulo().getUnidades(linea.getEmbalaje()).intValue();

        return 0;
    }

    /**
     * Reads a field of this object by reflection and formats it as text. The name is lowercased,
     * and "familia_id" is turned into the field name "familia" because the foreign-key column
     * carries the _id suffix. An unknown name or a null value gives "".
     */
    private String getValorCampo(String campo){

        String val = "";

        try{

            if (campo != null && campo.equals("familia_id"))
                campo = "familia";

            Field f = Class.forName("es.syvovio.bhtdroid.orm.Articulo").getDeclaredField(campo.toLowerCase());
            f.setAccessible(true);
            Object valorCampo =  f.get(this);
            if (valorCampo != null){

                // Class.toString() gives "class java.util.Date"; removing the spaces gives
                // "classjava.util.Date", which is the form the comparisons below expect.
                String tipo = f.getType().toString().trim().replaceAll(" ", "");

                if(tipo.equals("classjava.util.Date")){
                    val = ZipUtil.formatearFecha((Date)valorCampo);
                }
                else
                if(tipo.equals("classes.syvovio.bhtdroid.orm.Familia")){
                    ((Familia)valorCampo).refresh();
                    val = ((Familia)valorCampo).getCodigo();
                }
                else
                if(tipo.equals("classes.syvovio.bhtdroid.orm.Subfamilia")){
                    ((Subfamilia)valorCampo).refresh();
                    val = ((Subfamilia)valorCampo).getCodigo();
                }
                else if(tipo.equals("classjava.math.BigDecimal")){
                    val = ZipUtil.formatearDecimal((BigDecimal)valorCampo);
                }
                else
                    val = valorCampo.toString();
            }

        }catch (IllegalAccessException | IllegalArgumentException | ClassNotFoundException
                | NoSuchFieldException | SQLException e) {
            val = "";
        }

        return val;
    }
	
	/**
	 * Opens the helper for the database file base + ".db" rather than the current one, and counts
	 * rows with this supplier and code; any count above zero means the article exists there.
	 */
	public static boolean isArticulo(String codigo, Proveedor proveedor, String base) throws SQLException{
		
		Dao<Articulo,String> dao	=  OpenHelperBHT.getHelper(NTVTablet.getAppContext(),base+".db").getDao(Articulo.class);
		QueryBuilder<Articulo,String> builder	= dao.queryBuilder();
		
		Where<Articulo,String> where = builder.where();
		
		where.eq("proveedor_id",proveedor).and().eq("articulo",codigo);
		builder.setCountOf(true);
		
		PreparedQuery<Articulo> q = builder.prepare();
		
		if ((int)dao.countOf(q) > 0) 
			return true;
		else
			return false;
		
	}

	/**
	 * Builds the filter from parameters: an empty family or subfamily leaves that condition out,
	 * and the rows are ordered by ordenusuario. Any SQL or close failure returns whatever was
	 * collected, usually an empty list; a null family or subfamily string throws at equals.
	 */
	public static List<Articulo> listarArticulos(String proveedor, String familia, String subfamilia){

		List<Articulo> lista = new ArrayList<>();
		List<String> argumentos = new ArrayList<>();

		try {

			String sql = "SELECT articulo FROM articulo WHERE proveedor_id = ?";
			argumentos.add(proveedor);

			if (!familia.equals("")) {
				sql += " AND familia_id = ?";
				argumentos.add(familia);
			}

			if (!subfamilia.equals("")) {
				sql += " AND subfamilia = ?";
				argumentos.add(subfamilia);
			}

			sql += " ORDER BY ordenusuario";

			Dao<Articulo, String> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Articulo.class);
			GenericRawResults<String[]> raw = dao.queryRaw(sql, argumentos.toArray(new String[0]));

			for (String[] fila : raw.getResults()) {
				// Only the code comes from the query, so each article gets the DAO attached, which
				// BaseDaoEnabled.refresh needs, and is then refreshed; if the refresh fails, the
				// list keeps the bare code object.
				Articulo articulo = new Articulo(fila[0]);
				articulo.setDao(dao);
				try {
					articulo.refresh();
				} catch (Exception e) {}
				lista.add(articulo);
			}

			raw.close();

		} catch (IOException | SQLException e) {}

		return lista;
	}

	/**
	 * For each article with lines in orders whose estado is 1, the row mapper calls the stock
	 * constructor with cliente null and sumar false, so the stock drops by the summed units.
	 * Example: pending lines of 5 and 3 units for A1 give one row (A1, 8), and the stock column
	 * falls by 8.
	 */
	public static void restarStockPendientes() throws DataException {

		try {
			GenericRawResults<Articulo> raw = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Articulo.class)
					.queryRaw("SELECT l.articulo, sum(l.unidades) FROM (articulo a inner join linea l on l.articulo=a.articulo) inner join pedido p on p.pedido=l.pedido_id where p.estado=1  group by l.articulo",
					new RawRowMapper<Articulo>() {
						@Override
						public final Articulo mapRow(String[] columnas, String[] fila) throws SQLException {
							return new Articulo(fila[0], null, Integer.parseInt(fila[1]), false);
						}
					});
			// getResults is what runs the mapper for every row, so the stock updates happen here;
			// the returned list is discarded.
			raw.getResults();
			try {
				raw.close();
			} catch (IOException e) {}
		} catch (SQLException e) {}
	}

	/**
	 * Like restarStockPendientes, but grouped by article and client, so each client can map to its
	 * own stock column through Linea.getCampoStock. The sumar flag picks addition or subtraction,
	 * and the mapper captures h and sumar from this call.
	 */
	public static void sumarRestarStockPendientes(boolean sumar) throws DataException {

		try {
			OpenHelperBHT h = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
			GenericRawResults<Articulo> raw = h.getDao(Articulo.class)
					.queryRaw("SELECT l.articulo, p.cliente, sum(l.unidades) FROM (articulo a inner join linea l on l.articulo=a.articulo) inner join pedido p on p.pedido=l.pedido_id where p.estado=1  group by l.articulo, p.cliente",
					new RawRowMapper<Articulo>() {
						@Override
						public final Articulo mapRow(String[] columnas, String[] fila) throws SQLException {
							Cliente cliente = CodecJ.tratarCliente(fila[1], h);
							return new Articulo(fila[0], cliente, Integer.parseInt(fila[2]), sumar);
						}
					});
			raw.getResults();
			try {
				raw.close();
			} catch (IOException e) {}
		} catch (SQLException e) {}
	}

    /**
     * Maps external field names, case-insensitively, to this table's column names; anything not
     * listed comes back lowercased. Example: "Tarifa3" gives "tarifaoriginal3", "CodigoNTV" gives
     * "articulo", "stock" and "" give existencias, and "Peso" gives "peso".
     */
    public static String tratarCampo(String campo){
        String campoTratado = campo.toLowerCase();
        switch (campoTratado) {
            case "familia":
                return "familia";
            case "codigontv":
                return "articulo";
            case ""://campo vacio para no consultar
            case "stock":
                return Articulo.CAMPO_EXISTENCIAS;
            case "descripcion":
                return "descripcion2";
            case "proveedor":
                return "proveedor";
            case "colecciones_codigo":
                return "coleccion";
            case "codigotipo":
                return "codigotipo";
            case "tarifa1":
                return " tarifaoriginal1";
            case "tarifa2":
                return "tarifaoriginal2";
            case "tarifa3":
                return "tarifaoriginal3";
            case "tarifa4":
                return "tarifaoriginal4";
            case "tarifa5":
                return "tarifaoriginal5";
            case "tarifa6":
                return "tarifaoriginal6";
            case "tarifa7":
                return "tarifaoriginal7";
            case "tarifa8":
                return "tarifaoriginal8";
            case "tarifa9":
                return "tarifaoriginal9";
            case "tarifa10":
                return "tarifaoriginal10";
            case "tipoiva_id":
                return "tipoiva";
            case "ordenusuario":
                return "ordenusuariooriginal";
            default:
                return campo.toLowerCase();
        }
    }

    /**
     * Builds SQL that joins relacionados to articulo on codigontv_a when pos is "A" and on
     * codigontv_b otherwise; both forms filter on r.codigontv_a. Example: pos "B", code "X1", no
     * condition and count false select a.articulo from the join on r.codigontv_b where
     * r.codigontv_a='X1', ordered by r.ordenusuario then a.codigopropio. Only the code is escaped;
     * campo is inserted as written.
     */
    public static String getArticulosRelacionadosSQL(Boolean sinCondicion, String campo, Boolean mayorIgual, int cantidad,String codigo,String pos,boolean count){

        String select = count?"Select count(*) ":"Select a.articulo ";

        String selecta = "";

        if (pos.equalsIgnoreCase("A"))
            selecta = "codigontv_a WHERE r.codigontv_a="+DatabaseUtils.sqlEscapeString(codigo);
        else
            selecta = "codigontv_b WHERE r.codigontv_a="+DatabaseUtils.sqlEscapeString(codigo);

        String sql = select+" FROM relacionados r INNER JOIN articulo a on a.articulo=r."+selecta+" ";

        sql += tratarCondicionRelacionadosSQL(sinCondicion, campo, mayorIgual, cantidad)+" ";
        sql += " ORDER BY r.ordenusuario ASC, a.codigopropio ASC ";

        return sql;

    }

	/**
	 * Returns "" when sinCondicion is true; otherwise an AND clause on column a.campo. Example:
	 * "existencias", true, 1 gives "AND a.existencias>=1", and with false it gives "AND
	 * a.existencias<=1". Both Boolean arguments are unboxed, so a null throws.
	 */
	private static String tratarCondicionRelacionadosSQL(Boolean sinCondicion, String campo, Boolean mayorIgual, int cantidad){

		if (sinCondicion)
			return "";

		else {
			if (mayorIgual){
				return "AND a."+campo+ ">="+ cantidad;
			}
			else
				return "AND a."+campo+ "<="+ cantidad;
		}
	}

	/**
	 * Turns assignments into display cells grouped by characteristic code, writing each group into
	 * elementosOrdenados when the code changes, and returns code to orden. If the same code
	 * appears again after another code, its later group replaces the earlier one under that key,
	 * and the orden of its last row is the one kept.
	 */
	public HashMap<String, Integer> addElementosAssignados(HashMap<String,ArrayList<CeldaCaracteristica>> elementosOrdenados, List<ElementosAsignados> assigments) {
		HashMap<String, Integer> hashMapElementos = new HashMap<>();

		ArrayList<CeldaCaracteristica> lista = new ArrayList<>();
		String codCarcAnt = null;
		Caracteristica car = new Caracteristica();
		for (ElementosAsignados asig: assigments) {
			hashMapElementos.put(asig.getCodigoCaracteristica(), asig.getOrden());
			//Primero toca mirar si es la primera vez o no
			if(codCarcAnt != null){
				if(!codCarcAnt.equals(asig.getCodigoCaracteristica())){
					// A clone is stored because the working list is cleared and reused for the
					// next code.
					elementosOrdenados.put(codCarcAnt, (ArrayList<CeldaCaracteristica>)lista.clone());
					lista.clear();
				}
			}
			codCarcAnt = asig.getCodigoCaracteristica();
			// When this lookup fails, car keeps the value from the previous row, or the empty
			// Caracteristica created before the loop on the first row.
			try {
				//Bajo todo lo que sea una caracteristica
				car = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Caracteristica.class).queryBuilder().where()
						.eq("codigoProveedor", asig.getCodigoProveedor()).and()
						.eq("codigo", asig.getCodigoCaracteristica()).queryForFirst();
			}
			catch(Exception e){}

			// With no element code, the characteristic type decides: A adds its assigned articles,
			// T adds one cell per element, B adds a single cell with no element, and R adds its
			// assigned relations.
			if (asig.getCodigoElemento1().equals("")){
				//SOLO ARTICULOS o BANDA
				switch (car.getTipo()) {
					case "A":
						lista.addAll(car.getArticulosAssignados(this, asig));
						break;
					case "T":
						for (CaracteristicaElemento elemento: car.getElementos()){
							CeldaCaracteristica celda = new CeldaCaracteristica(car, elemento, null);
							celda.setVariacion(asig.getVariacionValor());
							// Variation type "P" marks a percentage; any other value is treated as
							// an amount.
							if (asig.getVariacionTipo().equals("P"))
								celda.setTipoVariacion(CeldaCaracteristica.TipoVariacion.PORCENTAJE);
							else
								celda.setTipoVariacion(CeldaCaracteristica.TipoVariacion.IMPORTE);
							lista.add(celda);
						}
					break;
					case "B":
						CeldaCaracteristica celda = new CeldaCaracteristica(car, null, null);
						celda.setVariacion(asig.getVariacionValor());
						if (asig.getVariacionTipo().equals("P"))
							celda.setTipoVariacion(CeldaCaracteristica.TipoVariacion.PORCENTAJE);
						else
							celda.setTipoVariacion(CeldaCaracteristica.TipoVariacion.IMPORTE);
						lista.add(celda);
						break;
					case "R":
						lista.addAll(car.getRelacionesAssignadas(this));
						break;
				}

			}
			else if (car.getTipo().equals("A"))
				lista.addAll(car.getArticulosAssignados(this, asig));
			else {
				//El resto de las Ramas
				CeldaCaracteristica celda;
				// With an element code, types other than R and A get one cell for that element.
				// Type R builds the pair of elements from the two related characteristic codes and
				// also carries the assignment image.
				if (!car.getTipo().equals("R")){
					celda = new CeldaCaracteristica(car, new CaracteristicaElemento(asig.getCodigoProveedor(),
							asig.getCodigoCaracteristica(), asig.getCodigoElemento1()), null);
					celda.setVariacion(asig.getVariacionValor());
					if (asig.getVariacionTipo().equals("P"))
						celda.setTipoVariacion(CeldaCaracteristica.TipoVariacion.PORCENTAJE);
					else
						celda.setTipoVariacion(CeldaCaracteristica.TipoVariacion.IMPORTE);
					lista.add(celda);
				}
				else{
					celda = new CeldaCaracteristica(car, new CaracteristicaElemento(asig.getCodigoProveedor(),
							car.getCodigoCaracteristicaRelacionada1(), asig.getCodigoElemento1()),
							new CaracteristicaElemento(asig.getCodigoProveedor(), car.getCodigoCaracteristicaRelacionada2(), asig.getCodigoElemento2()));
					celda.setVariacion(asig.getVariacionValor());
					celda.setImagenElemento(asig.getImagen());
					if (asig.getVariacionTipo().equals("P"))
						celda.setTipoVariacion(CeldaCaracteristica.TipoVariacion.PORCENTAJE);
					else
						celda.setTipoVariacion(CeldaCaracteristica.TipoVariacion.IMPORTE);
					lista.add(celda);
				}

			}
		}
		// The last group has no later code to trigger its storage, so it is added here unless it
		// is empty.
		if (lista.size() > 0)
			elementosOrdenados.put(codCarcAnt, lista);
		return hashMapElementos;
	}
	
	/**
	 * Turns a disponible value of -1 into 1; other values are left unchanged.
	 */
	public void comprobarDatos(){
		if (this.disponible == -1)
			this.disponible = 1;
	}
	
	/**
	 * Equality uses only the code, matching hashCode, so copies loaded separately are treated as
	 * the same article in collections.
	 */
	@Override
	public boolean equals(Object o){

		return o instanceof Articulo &&
				  articulo.equals(((Articulo)o).articulo);
	}

	public String getArticulo() {
		return articulo;
	}

    /**
     * Uses the related-article settings for position "B". Only a.articulo is selected, so the raw
     * row mapper fills each returned object from that column alone; on an SQLException the result
     * is an empty list.
     */
    public List<Articulo> getArticulosRelacionados(){

        List<Articulo> lista = new ArrayList<>();

        String sql = getArticulosRelacionadosSQL(AppSettings.isArticulosRelacionadosCondicion("B")
                , AppSettings.getArticulosRelacionadosCampo("B")
                , AppSettings.isArticulosRelacionadosComparacion("B")
                , AppSettings.getArticulosRelacionadosValor("B")
                ,getArticulo(), "B", false);

        OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

        try {

            Dao<Articulo, String> dao = helper.getDao(Articulo.class);
            GenericRawResults <Articulo> raw = dao.queryRaw(sql, dao.getRawRowMapper());
            lista = raw.getResults();

            try {
                raw.close();
            } catch (IOException  e) {}

        } catch (SQLException  e) { }

        return lista;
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

    /**
     * Reads the field named by the catalogue for this supplier by reflection, using the exact name
     * without lowercasing, and draws it as CODE39 or, for any other type, EAN-13 at the configured
     * size.
     */
    public Bitmap getCBArticulo(ConfigurarCatalogoElementosAux catalogo) {

        Bitmap bmp = null;

        MultiFormatWriter mfw = new MultiFormatWriter();

        String codigoGen = "";
        BitMatrix bs = null;

        Field f;

        String campo_cb = catalogo.getCbArticuloCampo(proveedor);
        String tipo_cb = catalogo.getCbArticuloTipo(proveedor);

        try {
            f = Class.forName("es.syvovio.bhtdroid.orm.Articulo")
                    .getDeclaredField(campo_cb);
            f.setAccessible(true);
            // A missing field or a null value leaves the code text as "", which ZXing then
            // rejects, so no barcode is drawn.
            codigoGen = Objects.toString(f.get(this), "");
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        HashMap<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();

        // The error-correction and margin hints are passed only on the EAN-13 path; CODE39 uses
        // ZXing's defaults.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
        hints.put(EncodeHintType.MARGIN, 0);

        try {
            switch (tipo_cb) {
                case "CODE39":
                    bs = mfw.encode(codigoGen, BarcodeFormat.CODE_39, catalogo.cbArticuloAncho, catalogo.cbArticuloAltura);
                    break;
                default:
                    bs = mfw.encode(codigoGen, BarcodeFormat.EAN_13, catalogo.cbArticuloAncho, catalogo.cbArticuloAltura, hints);
                    break;
            }

        } catch (IllegalArgumentException | WriterException e) {
            // Content ZXing rejects, such as an EAN-13 value that is not 12 or 13 digits, is
            // caught here, bs stays null and the method returns null.
            e.printStackTrace();
        }

        if (bs != null) {

            bmp = Bitmap.createBitmap(catalogo.cbArticuloAncho, catalogo.cbArticuloAltura, Bitmap.Config.ARGB_8888);

            // The bit matrix is copied pixel by pixel: set bits become black and clear bits white,
            // on a bitmap of the configured width and height.
            for (int x = 0; x < catalogo.cbArticuloAncho; x++) {
                for (int y = 0; y < catalogo.cbArticuloAltura; y++) {
                    bmp.setPixel(x, y, bs.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

        }

        return bmp;
    }

	/**
	 * Multi-tariff suppliers delegate to ArticulosTarifas; otherwise the slot matching the tariff
	 * id is returned, with null turned into zero. An id outside T1 to T10 leaves the result null,
	 * which getUnidades(Tarifa) then maps to 0.
	 */
	public BigDecimal getCantidadMinCli(Tarifas tarifa) {

        BigDecimal bd = null;

		if (proveedor != null && proveedor.isMultiTarifa())
            bd = ArticulosTarifas.obtenerCantidadMinima(tarifa, this);
        else
            switch (tarifa.getIdtarifa()) {
                case T1:
                    bd = cantidadminima1!=null?cantidadminima1:new BigDecimal(0);
                    break;
                case T2:
                    bd = cantidadminima2!=null?cantidadminima2:new BigDecimal(0);
                    break;
                case T3:
                    bd = cantidadminima3!=null?cantidadminima3:new BigDecimal(0);
                    break;
                case T4:
                    bd = cantidadminima4!=null?cantidadminima4:new BigDecimal(0);
                    break;
                case T5:
                    bd = cantidadminima5!=null?cantidadminima5:new BigDecimal(0);
                    break;
                case T6:
                    bd = cantidadminima6!=null?cantidadminima6:new BigDecimal(0);
                    break;
                case T7:
                    bd = cantidadminima7!=null?cantidadminima7:new BigDecimal(0);
                    break;
                case T8:
                    bd = cantidadminima8!=null?cantidadminima8:new BigDecimal(0);
                    break;
                case T9:
                    bd = cantidadminima9!=null?cantidadminima9:new BigDecimal(0);
                    break;
                case T10:
                    bd = cantidadminima10!=null?cantidadminima10:new BigDecimal(0);
                    break;
                default:
                    break;
            }

		return bd;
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

	/**
	 * Collects the characteristics assigned at four scopes: the article itself, the supplier with
	 * family and subfamily, the supplier with family, and the supplier alone. GROUP BY keeps one
	 * row per supplier and characteristic, ordered by orden, and each code is then loaded from
	 * caracteristica by a second query.
	 */
	public List<Caracteristica> getCaracteristicas() {
	    ArrayList<Caracteristica> caracteristicas = new ArrayList<>();
	    try {
	        // Family and subfamily are refreshed because the query needs their codes and the
	        // foreign fields hold only ids; a null family or subfamily throws
	        // NullPointerException, which is not caught.
	        this.familia.refresh();
	        this.subfamilia.refresh();
	        String sql = "SELECT codigoProveedor, codigoCaracteristica FROM elementosAsignados WHERE " +
                    "(" +
                    "codigoProveedor = ? AND " +
                    "codigoArticulo = ?" +
                    ") OR (" +
                    "codigoProveedor = ? AND " +
                    "codigoFamilia = ? AND " +
                    "codigoSubfamilia = ? AND " +
                    "codigoArticulo = ''" +
                    ") OR (" +
                    "codigoProveedor = ? AND " +
                    "codigoFamilia = ? AND " +
                    "codigoSubfamilia = '' AND " +
                    "codigoArticulo = ''" +
                    ") OR (" +
                    "codigoProveedor = ? AND " +
                    "codigoFamilia = '' AND " +
                    "codigoSubfamilia = '' AND " +
                    "codigoArticulo = ''" +
                    ") GROUP BY codigoProveedor, codigoCaracteristica ORDER BY orden";

	        OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
	        GenericRawResults<String[]> res = helper.getDao(ElementosAsignados.class).queryRaw(sql,
	                this.proveedor.getCodigo(), this.articulo,
	                this.proveedor.getCodigo(), this.familia.getCodigo(), this.subfamilia.getCodigo(),
	                this.proveedor.getCodigo(), this.familia.getCodigo(),
	                this.proveedor.getCodigo());
	       
	        for (String[] fila : res.getResults()){

	            sql = "SELECT ID, codigo, codigoProveedor, nombre, tipo, codigoCaracteristicaRelacionada1, codigoCaracteristicaRelacionada2" +
	                    " FROM caracteristica" +
	                    " WHERE codigoProveedor = ?" +
	                    " AND codigo=?";

	            try {
	                GenericRawResults<String[]> rawCaract = helper.getDao(Caracteristica.class).queryRaw(sql, fila[0], fila[1]);
	                
	                for (String[] filaCaracteristica : rawCaract.getResults()){
	                    // The seven selected columns are passed to the constructor in the order of
	                    // the SELECT above, with the ID parsed as an integer.
	                    caracteristicas.add(new Caracteristica(
	                            Integer.valueOf(Integer.parseInt(filaCaracteristica[0])),
	                            filaCaracteristica[1],
	                            filaCaracteristica[2],
	                            filaCaracteristica[3],
	                            filaCaracteristica[4],
	                            filaCaracteristica[5],
	                            filaCaracteristica[6]
	                            ));
	                }
        
	                rawCaract.close();
	            }
                catch (SQLException e) {}
	        }
        
            res.close();
        } catch (IOException
                | SQLException e) {}

	    return caracteristicas;
	}

	public String getCbarticulo() {
		return cbarticulo;
	}

	public String getCbcaja() {
		return cbcaja;
	}

	/**
	 * OJO !! ARTICULO ID == CODIGO NO ELIMINAR
	 */
	public String getCodigoNTV(){
		return articulo;
	}

	public String getCodigoPropio() {
		return codigopropio;
	}

	public String getCodigontvproveedor() {
		return codigontvproveedor;
	}

	/**
	 * Looks up the header type for this code and supplier first; when none exists, it retries with
	 * a null supplier so a shared type can be used.
	 */
	public TiposArticuloCabecera getCodigotipo() {

       OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        TiposArticuloCabecera tipo = null;

        tipo = CodecJ.tratarTiposArticuloCabecera(codigotipo, proveedor, helper);

        if (tipo == null)
            tipo = CodecJ.tratarTiposArticuloCabecera(codigotipo, null, helper);

        return tipo;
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

	/**
	 * Same selection as getCantidadMinCli for commissions; a null slot becomes zero, and an id
	 * outside T1 to T10 returns null.
	 */
	public BigDecimal getComisionCli(Tarifas tarifa) {

        BigDecimal bd = null;

		if (proveedor != null && proveedor.isMultiTarifa())
			bd = ArticulosTarifas.obtenerComision(tarifa,this);
		else
			switch (tarifa.getIdtarifa()) {
				case T1:
                    bd = comision1!=null?comision1:new BigDecimal(0);
					break;
				case T2:
					bd = comision2!=null?comision2:new BigDecimal(0);
					break;
				case T3:
					bd = comision3!=null?comision3:new BigDecimal(0);
					break;
				case T4:
					bd = comision4!=null?comision4:new BigDecimal(0);
					break;
				case T5:
					bd = comision5!=null?comision5:new BigDecimal(0);
					break;
				case T6:
					bd = comision6!=null?comision6:new BigDecimal(0);
					break;
				case T7:
					bd = comision7!=null?comision7:new BigDecimal(0);
					break;
				case T8:
					bd = comision8!=null?comision8:new BigDecimal(0);
					break;
				case T9:
					bd = comision9!=null?comision9:new BigDecimal(0);
					break;
				case T10:
					bd = comision10!=null?comision10:new BigDecimal(0);
					break;

			}

		return bd;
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

	/**
	 * Concatenates both descriptions. After the ten-argument constructor, descripcion is "", so
	 * the result is just descripcion2, for example "Mesa roble".
	 */
	public String getDescripcionLarga(){
		if (descripcion2 == null)
			return this.descripcion;
		else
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

	/**
	 * Builds the ordered map from characteristic code to display cells. Assignments are read from
	 * the most specific scope to the broadest (article, subfamily, family, supplier), and each
	 * later scope skips codes already filled, so a more specific scope wins. Exceptions are then
	 * applied, and an SQLException returns whatever was built.
	 */
	public LinkedHashMap<String, ArrayList<CeldaCaracteristica>> getElementosAMostrar() {
		HashMap<String, ArrayList<CeldaCaracteristica>> elementosOrdenados = new HashMap<>();
		LinkedHashMap<String, ArrayList<CeldaCaracteristica>> elementosFinales = new LinkedHashMap<>();

		try {
			//Creamos la QueryBuilder
			OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
			Dao<ElementosAsignados, String> daoElementos = helper.getDao(ElementosAsignados.class);
			QueryBuilder<ElementosAsignados, String> builderAsignados = daoElementos.queryBuilder();
			// The orderBy stays on the builder through the where().reset() calls below, so every
			// pass returns assignments sorted by orden rather than by characteristic code.
			builderAsignados.orderBy("orden", true);

			ArrayList<String> codigoCarcs = new ArrayList<>();
			String sqlQuery;
			// When the supplier setting is -1 and at least one type-A assignment applies to this
			// article at any scope, every non-A characteristic code of the supplier goes into
			// codigoCarcs, and each later query excludes those codes.
			if (this.proveedor.getCaracteristicasxcomplemento() == -1) {
				sqlQuery = "SELECT codigoCaracteristica" +
						" FROM elementosasignados e INNER JOIN caracteristica c ON c.codigo = e.codigoCaracteristica AND c.codigoProveedor = e.codigoProveedor" +
						" WHERE c.tipo = 'A'" +
						" AND e.codigoProveedor = ?" +
						" AND (" +
						"e.codigoArticulo = ? OR " +
						"(e.codigoFamilia = ? AND e.codigoSubfamilia = '' AND e.codigoArticulo = '') OR " +
						"(e.codigoFamilia = ? AND e.codigoSubfamilia = ? AND e.codigoArticulo = '') OR " +
						"(e.codigoFamilia = '' AND " +
						"e.codigoSubfamilia = '' AND " +
						"e.codigoArticulo = ''))";
				if (daoElementos.queryRaw(sqlQuery, this.proveedor.getCodigo(), this.articulo,
						this.familia.getCodigo(), this.familia.getCodigo(), this.subfamilia.getCodigo())
						.getFirstResult() != null) {
					sqlQuery = "SELECT codigo " +
							"FROM caracteristica " +
							"WHERE codigoProveedor = ? " +
							"AND tipo <> 'A'";
					GenericRawResults<String[]> data = daoElementos.queryRaw(sqlQuery, this.proveedor.getCodigo());
					for (String[] rowResult : data) {
						codigoCarcs.add(rowResult[0]);
					}
				}
			}

			//Ahora nos toca ir creando los hash de los elementos con la query anterior
			//Elementos del articulo en concreto
			builderAsignados.where().eq("codigoProveedor", this.proveedor.getCodigo()).and()
					.eq("codigoArticulo", this.articulo).and()
					.notIn("codigoCaracteristica", codigoCarcs);
			List<ElementosAsignados> list = builderAsignados.query();
			// The article-level map is copied so the map of each broader scope can be merged into
			// it with putAll.
			HashMap<String, Integer> hashMapArticulo = new HashMap<>(addElementosAssignados(elementosOrdenados, list));
			//Elementos de la subfamilia
			builderAsignados.where().reset();
			// Codes already placed by the article pass are excluded through
			// elementosOrdenados.keySet(), which this pass reads before adding its own entries.
			builderAsignados.where().eq("codigoProveedor", this.proveedor.getCodigo()).and()
					.eq("codigoFamilia", this.familia.getCodigo()).and()
					.eq("codigoSubfamilia", this.subfamilia.getCodigo()).and()
					.eq("codigoArticulo", "").and()
					//Rows metidas ya en HashMap Anterior
					.notIn("codigoCaracteristica", elementosOrdenados.keySet()).and()
					.notIn("codigoCaracteristica", codigoCarcs);
					list = builderAsignados.query();
			HashMap<String, Integer> hashMapSubfamilia = addElementosAssignados(elementosOrdenados, list);
			//Suma de los hash
			hashMapArticulo.putAll(hashMapSubfamilia);
			//Elementos de la familia
			builderAsignados.where().reset();
			builderAsignados.where().eq("codigoProveedor", this.proveedor.getCodigo()).and()
					.eq("codigoFamilia", this.familia.getCodigo()).and()
					.eq("codigoSubfamilia", "").and()
					.eq("codigoArticulo", "").and()
					//Rows metidas ya en HashMap Anterior
					.notIn("codigoCaracteristica", elementosOrdenados.keySet()).and()
					.notIn("codigoCaracteristica", codigoCarcs);

			list = builderAsignados.query();
			HashMap<String, Integer> hashMapFamilia = addElementosAssignados(elementosOrdenados, list);
			//Suma de los hash
			hashMapArticulo.putAll(hashMapFamilia);
			//Elementos del proveedor
			builderAsignados.where().reset();
			builderAsignados.where().eq("codigoProveedor", this.proveedor.getCodigo()).and()
					.eq("codigoFamilia", "").and()
					.eq("codigoSubfamilia", "").and()
					.eq("codigoArticulo", "").and()
					//Rows metidas ya en HashMap Anterior
					.notIn("codigoCaracteristica", elementosOrdenados.keySet()).and()
					.notIn("codigoCaracteristica", codigoCarcs);
			list = builderAsignados.query();
			HashMap<String, Integer> hashMapProveedor = addElementosAssignados(elementosOrdenados, list);
			//Suma final de hash
			hashMapArticulo.putAll(hashMapProveedor);
			//Finalmente ordenamos las caracteristicas mediante el orden del ElemenotsAsignados
			ArrayList<String> keysCaracteristicas = new ArrayList<>(hashMapArticulo.keySet());
			// The orden values and the codes are sorted separately, then each orden value takes
			// the first code, in alphabetical order, that carries it and is still unused. Example:
			// {C:2, A:1, B:2} gives ordenes [1, 2, 2] and keys [A, B, C], which produce A, B, C.
			ArrayList<Integer> ordenes = new ArrayList<>(hashMapArticulo.values());
			Collections.sort(ordenes);
			Collections.sort(keysCaracteristicas);
			ArrayList<String> keysOrdenadas = new ArrayList<>();
			for (Integer i: ordenes){
				Iterator<String> it = keysCaracteristicas.iterator();
				while (it.hasNext()){
					String key = it.next();
					if (hashMapArticulo.get(key).equals(i)){
						it.remove();
						keysOrdenadas.add(key);
						break;
					}
				}
			}
			// The LinkedHashMap keeps this order of insertion, which is the order callers iterate
			// in.
			for (String key: keysOrdenadas)
				elementosFinales.put(key, elementosOrdenados.get(key));
			//Ahora toca mirar las excepciones
			QueryBuilder<ElementosExcepcion, ?> excepcionesBuilder = helper.getDao(ElementosExcepcion.class).queryBuilder();

			// Loads the exception rows for this supplier through the combined where below, leaving
			// out the codes held in codigoCarcs.
			excepcionesBuilder.where().eq("codigoProveedor", this.proveedor.getCodigo()).and().notIn("codigoCaracteristica",codigoCarcs).and()
			.eq("codigoArticulo", this.articulo).eq("codigoFamilia", this.familia.getCodigo()).eq("codigoFamilia",this.familia.getCodigo()).and()
			.eq("codigoSubfamilia", this.subfamilia.getCodigo()).or(3);
			List<ElementosExcepcion> excepciones = excepcionesBuilder.query();

			for (ElementosExcepcion excepcion: excepciones){
				// An exception with both element codes empty removes the whole characteristic;
				// otherwise removeElementosAssignados deletes only the matching cells.
				if (elementosFinales.keySet().contains(excepcion.getCodigoCaracteristica())){
					if (excepcion.getCodigoElemento1().equals("") && excepcion.getCodigoElemento2().equals(""))
						elementosFinales.remove(excepcion.getCodigoCaracteristica());
					else
						removeElementosAssignados(elementosFinales.get(excepcion.getCodigoCaracteristica()), excepcion);
				}
			}
		}
		catch (SQLException e) {}

		return elementosFinales;
	}

    /**
     * Finds the largest unit count not above cantidad, zeros included, and names the level holding
     * it, checking box, pack, pallet and sub-pack in that order. Example: caja 12, emb 6, palet 0,
     * subemb 3 and cantidad 8 give EMBALAJE; cantidad 2 stops at 0, which matches unipalet and
     * gives PALE. With no match, emb is returned.
     */
    public Embalaje getEmbalajeMultiplosSiguiente(Integer cantidad, Embalaje emb) {

        Embalaje embalajeBase = emb;

        List<Integer> ords = getEmbalajesOrdenadosCantidad(false, null);

        Integer ant = 0;

        for (Integer o : ords) {

            if (cantidad >= o) {

                ant = o;

            }

        }

        if (ant.equals(unicaja)) {

            embalajeBase = Embalaje.CAJA;

        } else if (ant.equals(uniemb)) {

            embalajeBase = Embalaje.EMBALAJE;

        } else if (ant.equals(unipalet)) {

            embalajeBase = Embalaje.PALE;

        } else if (ant.equals(unisubemb)) {

            embalajeBase = Embalaje.SUBEMBALAJE;

        }

        return embalajeBase;

    }

	/**
	 * Reads the stock field named by Linea.getCampoStock by reflection, with the exact name. Null
	 * gives 0, a BigDecimal is truncated by intValue, and anything else is cast to Integer. A
	 * missing field or a failed cast falls back to existencias.
	 */
	public Integer getExistencias(Cliente cliente) {

        String campo = Linea.getCampoStock(cliente,proveedor);

        try {
            Field f = Class.forName("es.syvovio.bhtdroid.orm.Articulo").getDeclaredField(campo);
            f.setAccessible(true);
            Object valorCampo =  f.get(this);

            String tipo = f.getType().toString().trim().replaceAll(" ", "");

            try{

                if (valorCampo == null)
                    return 0;

                if(tipo.equals("classjava.math.BigDecimal"))
                    return ((BigDecimal)valorCampo).intValue();
                else{
                    return (Integer)valorCampo;
                }

            }
            catch(NumberFormatException e){
                return 0;
            }
        } catch (Exception e) {}
        return existencias;
    }

    /**
     * For bodegon suppliers, the family of the first OrdenBodegon row for this article, ordered by
     * ordenusuario, is refreshed and returned. In other cases, or on any exception, the article's
     * own family is returned, which may hold only its id.
     */
    public Familia getFamilia() {

        try {

            if (proveedor.isBodegon()) {

                QueryBuilder<OrdenBodegon, ?> qbOrdBodegon = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
                        .getDao(OrdenBodegon.class).queryBuilder();

                qbOrdBodegon.where().eq("articulo_id", this);
                qbOrdBodegon.orderBy(CAMPO_ORDENUSUARIO, true);

                OrdenBodegon ordenBodegon = qbOrdBodegon.queryForFirst();
                if (ordenBodegon != null) {
                    Familia familia = ordenBodegon.getFamilia();
                    if (familia != null) {
                        familia.refresh();
                        return familia;
                    }
                }
            }

        } catch (Exception e) {}

        return this.familia;
    }

    /**
     * For bodegon suppliers it scans this article's OrdenBodegon rows in order and keeps only
     * families found in familias by indexOf. It returns the one whose id equals the given family's
     * id, otherwise the first such family, and otherwise its own family.
     */
    public Familia getFamilia(List<Familia> familias, Familia familia) {

        if (proveedor.isBodegon()) {

            Familia primeraFamilia = null;

            try {

                QueryBuilder<OrdenBodegon, ?> qbOrdBodegon = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
                        .getDao(OrdenBodegon.class).queryBuilder();

                qbOrdBodegon.where().eq("articulo_id", this);
                qbOrdBodegon.orderBy(CAMPO_ORDENUSUARIO, true);

                List<OrdenBodegon> ordenesBodegon = qbOrdBodegon.query();

                if (ordenesBodegon != null && !ordenesBodegon.isEmpty()) {

                    for (OrdenBodegon or : ordenesBodegon) {

                        Familia nuevaFamilia = or.getFamilia();

                        if (nuevaFamilia != null && familias.indexOf(nuevaFamilia) >= 0) {

                            nuevaFamilia.refresh();

                            if (familia != null && nuevaFamilia.getId() == familia.getId()) {
                                return nuevaFamilia;
                            }

                            if (primeraFamilia == null) {
                                primeraFamilia = nuevaFamilia;
                            }

                        }

                    }

                }

            }
            catch (SQLException e) {
                return this.familia;
            }

            if (primeraFamilia != null) {
                return primeraFamilia;
            }
        }

        return this.familia;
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

     /**
      * Decodes the image stream from getImagen; when there is no stream, closing the null fails
      * inside the catch, and decoding gives no bitmap. In that case the result is the notfound
      * drawable, so a bitmap is returned whenever that resource decodes.
      */
     public Bitmap getImagenBitmap(){

        FileInputStream fis = (FileInputStream) getImagen();

        Bitmap bmp = BitmapFactory.decodeStream(fis);

        try {
            fis.close();
        } catch (Exception e) {}

        if (bmp == null) {

            bmp = BitmapFactory.decodeResource(NTVTablet.getAppContext().getResources(), R.drawable.notfound);

            ByteArrayOutputStream bs = new ByteArrayOutputStream();

            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 95, bs))
                bmp.compress(Bitmap.CompressFormat.JPEG, 50 , bs);
        }

         return bmp;

    }

	/**
	 * The catalogue's json flag picks the column mapping: the CampoAdicional names for JSON, and
	 * the infoextra fields for FTP.
	 */
	public String getInformacion(int campo, ConfigurarCatalogoElementosAux catalogo) {
        if (catalogo.json)
            return getInformacionJSON(campo, catalogo);
        else
            return getInformacionFTP(campo, catalogo);
	}

	public Integer getIvaincluido() {
		return ivaincluido;
	}

	public String getNota1() {
		return nota1;
	}

	public String getNota2() {
		return nota2;
	}

	public String getNota3() {
		return nota3;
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

	public Integer getOferta() {
		return oferta;
	}

    public Integer getOrdenUsuario() {
        return ordenusuario ;
    }

    public Integer getOrdenUsuarioOriginal() {
        return ordenusuariooriginal ;
    }

	public BigDecimal getPeso() {
		return peso;
	}

    /**
     * Wraps the tariff with this article's supplier so the Tarifas overload can resolve either
     * slot prices or multi-tariff prices.
     */
    public BigDecimal getPrecio(Tarifa tarifa){

        Tarifas t = new Tarifas(tarifa,proveedor);

        return getPrecio(t);

    }

	/**
	 * Never returns null: multi-tariff suppliers get the price from ArticulosTarifas; otherwise
	 * the tarifaoriginal slot is used, and a null price or an unknown tariff gives zero.
	 */
	public BigDecimal getPrecio(Tarifas tarifa) {

		BigDecimal bd = BigDecimal.ZERO;

		if (proveedor != null && proveedor.isMultiTarifa())
			bd = ArticulosTarifas.obtenerPrecio(tarifa, this);
		else {

            switch (tarifa.getIdtarifa()) {

                case T1: bd = getTarifaoriginal1(); break;

				case T2: bd = getTarifaoriginal2(); break;

				case T3: bd = getTarifaoriginal3(); break;

				case T4: bd = getTarifaoriginal4(); break;

				case T5: bd = getTarifaoriginal5(); break;

				case T6: bd = getTarifaoriginal6(); break;

				case T7: bd = getTarifaoriginal7(); break;

				case T8: bd = getTarifaoriginal8(); break;

				case T9: bd = getTarifaoriginal9(); break;

				case T10: bd = getTarifaoriginal10(); break;

				default: bd = BigDecimal.ZERO; break;

			}

		}

		if (bd == null)
			bd = BigDecimal.ZERO;

		return bd;
	}

    /**
     * Adds VAT as price × (100 + rate) / 100, rounded HALF_UP to AppSettings.getMaxDecimales.
     * Example: 10.00 at 21 with two decimals gives 12.10. The refresh loads the TIVA row before
     * its rate is multiplied in.
     */
    public BigDecimal getPrecioIva(Tarifa tarifa) {

        BigDecimal d100 = new BigDecimal("100");

        BigDecimal precio = getPrecio(tarifa);

        if (precio == null){
            precio = BigDecimal.ZERO;
        }

        try{

            if (tipoiva != null && tipoiva.getIva() != null) {
                tipoiva.refresh();
                precio = precio.multiply(d100.add(tipoiva.getIva())).
                        divide(d100,AppSettings.getMaxDecimales(), RoundingMode.HALF_UP);
            }

        } catch(SQLException sql){
            sql.printStackTrace();
        }

        return precio;
    }

    /**
     * Unless mantenerDescuentos is set, copies the order client's two line discounts for this
     * supplier into the line and reapplies them, so the line is changed. Net = price × (100 −
     * d1)/100 × (100 − d2)/100. Example: 100 with 10 and 5 gives 85.5; at 21% VAT with two
     * decimals, 17.955 rounds to 17.96, a 5.2 surcharge adds 4.45, and the total is 107.91.
     */
    public BigDecimal getPrecioIVADto(Linea linea, Boolean recargo, Boolean mantenerDescuentos, Boolean sinIva) {

        BigDecimal d100 = new BigDecimal("100");
        BigDecimal iva = new BigDecimal(0);
        BigDecimal sinRecargo = new BigDecimal(0);

        // Sin descuentos propios se aplican los del cliente del pedido
        if (!mantenerDescuentos) {
            linea.setDescuentoLinea(1, linea.getPedido().getCliente().getDescuentoLinea(1, proveedor));
            linea.setDescuentoLinea(2, linea.getPedido().getCliente().getDescuentoLinea(2, proveedor));
            try {
                linea.aplicarDescuento();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {

            BigDecimal precio = linea.getPrecio();

            // A zero price returns straight away, skipping the discount, VAT and surcharge steps.
            if (precio.compareTo(BigDecimal.ZERO) == 0)
                return precio;

            // Dividing by exactly 100 always ends in a finite decimal, so divide without a scale
            // cannot throw here.
            BigDecimal neto = precio.multiply(d100.subtract(linea.getDescuentoLinea(1))).divide(d100)
                    .multiply(d100.subtract(linea.getDescuentoLinea(2))).divide(d100);

            if (neto == null)
                neto = BigDecimal.ZERO;

            // sinIva drops only the VAT; the equivalence surcharge is still added when recargo is
            // true and the rate is present.
            if (tipoiva != null && tipoiva.getIva() != null && !sinIva) {
                tipoiva.refresh();
                iva = neto.multiply(tipoiva.getIva())
                        .divide(d100, AppSettings.getMaxDecimales(), RoundingMode.HALF_UP);
            }

            if (recargo && tipoiva != null)
                tipoiva.refresh();
            BigDecimal importeRecargo = recargo && tipoiva != null && tipoiva.getRecargoe() != null
                    ? neto.multiply(tipoiva.getRecargoe()).divide(d100, AppSettings.getMaxDecimales(), RoundingMode.HALF_UP)
                    : sinRecargo;

            return neto.add(iva).add(importeRecargo);

        } catch (SQLException e) {
            return BigDecimal.ZERO;
        }
    }

	public BigDecimal getPreciocoste1() {
		return preciocoste1;
	}

	public BigDecimal getPreciocoste2() {
		return preciocoste2;
	}

	public BigDecimal getPrecioneto() {
		return precioneto;
	}

	public Proveedor getProveedor() {
		return proveedor;
	}

	public BigDecimal getPvprecom() {
		return pvprecom;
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
	 * Reads the separate Stock row keyed by this code; a missing row gives 0.
	 */
	public Integer getStockReal() throws SQLException {

		Stock stock = ViewUtils.<Dao<Stock, String>, Stock>getDao(Stock.class).queryForId(articulo);

		if (stock != null)
			return stock.getStock();

		return 0;
	}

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

    /**
     * Unit count of one packaging level; any other Embalaje value gives 0.
     */
    public Integer getUnidades(Embalaje embalaje) {

        switch (embalaje){
            case EMBALAJE: return uniemb;
            case CAJA: return unicaja;
            case PALE: return unipalet;
            case SUBEMBALAJE: return unisubemb;
            default: return 0;
        }

    }

    /**
     * With no supplier, or one using compatibility or minimum-sale mode, the line's client minimum
     * is used; otherwise the unit count of the line's packaging. Any exception gives 0.
     */
    public Integer getUnidades(Linea linea){
        try{
            if(proveedor==null||proveedor.isUsarCompatibilidad()||proveedor.isMinimoventa()) {
                return linea.getCantidadMinCli().intValue();
            }else
                return getUnidades(linea.getEmbalaje());
        }catch(Exception e){}
        return 0;
    }

	/**
	 * Minimum quantity for the tariff converted by ZipUtil.toInteger; null gives 0.
	 */
	public Integer getUnidades(Tarifa tarifa) {

		BigDecimal cantidad = getCantidadMinCli(new Tarifas(tarifa,proveedor));

		return cantidad != null?ZipUtil.toInteger(cantidad):0;

	}

    /**
     * Finds the first position of emb's count in the sorted list and returns the entry just below
     * it; at the first position it returns emb's own count. With incluirMinimo, the result is
     * raised to the line's client minimum. Example: [0, 3, 6, 12] with CAJA (12) gives 6. With
     * SUBEMBALAJE (3) it gives 0, and with a minimum of 4 that becomes 4.
     */
    public int getUnidadesAnteriorEmbalajeOrdenado(Linea linea,boolean incluirMinimo, Embalaje emb) {

        int embalaje = 0;

        List<Integer> emb_ord = getEmbalajesOrdenadosCantidad(incluirMinimo,linea.getTarifa());

        int pos = emb_ord.indexOf(getUnidades(emb));
        int limit = emb_ord.size();
        int val = pos - 1;

        if (limit > val && val >= 0){
            embalaje = emb_ord.get(val);
        }else{
            embalaje = getUnidades(emb);
        }

        if (incluirMinimo){
            int minimo = linea.getCantidadMinCli().intValue();
            if (minimo > embalaje){
                embalaje = minimo;
            }
        }

        return embalaje;

    }

    public void getUnidadesAnteriorEmbalajeOrdenado(Linea linea,boolean incluirMinimo, Embalaje emb, boolean usarEmb) {

    	if (usarEmb){
    		getUnidadesAnteriorEmbalajeOrdenado(linea, incluirMinimo, emb);
    	}
    	else{
    		getUnidadesAnteriorEmbalajeOrdenado(linea, incluirMinimo);
    	}
    }

    /**
     * Keeps cantidad if it is a multiple of the chosen packaging, of any non-zero count, or equals
     * some multiple of a count at or above min plus further packs of min. If none fits, it steps
     * by one up or down and tries again. Example: counts 5 and 12, EMBALAJE: 7 goes up to 10 or
     * down to 5, while 29 = 24 + 5 is kept.
     */
    public Integer getUnidadesCorrectas(Integer cantidad,boolean incluirMinimo, Embalaje embalaje, boolean subir, Linea linea) {

        Integer unidades = cantidad;

        // A zero unit count for the chosen level accepts any quantity and also avoids the modulo
        // by zero below.
        if (getUnidades(embalaje) == 0) {
            return unidades;
        }

        if (unidades % (getUnidades(embalaje)) == 0) {
            return unidades;
        }

        List<Integer> embalajes_ordenados = getEmbalajesOrdenadosCantidadMayorZero(incluirMinimo, linea.getTarifa());

        int pos;

        for (pos = 0; pos < embalajes_ordenados.size(); ++pos) {

            int min = embalajes_ordenados.get(pos);
            int resto = unidades % min;

            // Since resto is already below min, this holds only when resto is 0, that is, when
            // unidades is a multiple of min.
            if (resto % min == 0) {
                return unidades;
            }

            // Se suman multiplos del embalaje buscando uno que tambien encaje en otro embalaje mayor
            for (int t = resto + min; t < unidades; t += min) {
                for (int h = pos; h < embalajes_ordenados.size(); h++) {
                    if (t % embalajes_ordenados.get(h) == 0) {
                        return unidades;
                    }
                }
            }
        }

        int unidadesAjustadas = 0;

        if (subir) {

            if (pos < embalajes_ordenados.size()) {
                return unidades;
            }
            unidadesAjustadas = unidades + 1;

        } else {

            if (pos < embalajes_ordenados.size()) {
                return unidades;
            }
            unidadesAjustadas = unidades - 1;
        }

        // Each call moves one unit, so going up stops at the next multiple of the chosen packaging
        // at the latest, and going down stops at 0 at the latest, because 0 is a multiple.
        return getUnidadesCorrectas(unidadesAjustadas, incluirMinimo, embalaje, subir,linea);

    }

    /**
     * With tipobulto, emb.name() without its first six characters must name another Embalaje
     * constant, or valueOf throws IllegalArgumentException; the result is half that level's count,
     * by integer division, or 1 when that is 0. Example: 12 gives 6, 1 gives 1. Without tipobulto,
     * it returns emb's count, or 1 when that is zero.
     */
    public Integer getUnidadesMedios(Embalaje emb,boolean tipobulto) {

        Integer cantidad = 1;

        if(tipobulto){

            Embalaje emb_edit = Embalaje.valueOf(emb.name().substring(6));

            int unidades = getUnidades(emb_edit) /2;

            if (unidades == 0)
                return cantidad;
            else
                return getUnidades(emb_edit) /2;

        }else {
            if (getUnidades(emb) == 0){
                return cantidad;
            }
            else{
                return getUnidades(emb);
            }
        }

    }

    /**
     * Returns the largest sorted entry not above unidades, or 0 when unidades is below every
     * entry. Example: [0, 3, 6, 12] gives 6 for 7, 12 for 12 and 0 for 2.
     */
    public int getUnidadesOrdenadasAnterior(Linea linea,boolean incluirMinimo, Integer unidades) {

        int i = 0;

        List<Integer> emb_ord = getEmbalajesOrdenadosCantidad(incluirMinimo,linea.getTarifa());

        for(Integer o : emb_ord){
            if (unidades < o)
                return i;
            else
                i = o;
        }

        return i;

    }

    /**
     * Returns the first sorted entry above unidades, or the largest entry when none is above.
     * Example: [0, 3, 6, 12] gives 12 for 7, 12 for 12 and 3 for 0.
     */
    public int getUnidadesOrdenadasSiguiente(Linea linea,boolean incluirMinimo, Integer unidades) {

        List<Integer> emb_ord = getEmbalajesOrdenadosCantidad(incluirMinimo,linea.getTarifa());

        for(Integer o : emb_ord){
            if (unidades < o)
                return o;
        }

        return emb_ord.get(emb_ord.size() - 1);

    }

    /**
     * Returns the entry just after the first position of emb's count, or emb's own count when it
     * is last. Example: [0, 3, 6, 12] gives 6 for SUBEMBALAJE (3) and 12 for CAJA (12).
     */
    public int getUnidadesSiguienteEmbalajeOrdenado(Linea linea,boolean incluirMinimo, Embalaje emb) {

        int embalaje = 0;

        List<Integer> emb_ord = getEmbalajesOrdenadosCantidad(incluirMinimo,linea.getTarifa());

        int pos = emb_ord.indexOf(getUnidades(emb));
        int limit = emb_ord.size();
        int val = pos + 1;

        if (limit > val){
            embalaje = emb_ord.get(val);
        }else{
            embalaje = getUnidades(emb);
        }

        return embalaje;

    }

    /**
     * Package-type codes map to levels as 1 pallet, 2 box, 3 pack and 4 sub-pack; any other code
     * gives 0.
     */
    public Integer getUnidadesTipobulto(Integer tipobulto) {

        Integer embalaje;

        switch (tipobulto){
            case 1: embalaje = unipalet;break;
            case 2: embalaje = unicaja;break;
            case 3: embalaje = uniemb;break;
            case 4: embalaje = unisubemb;break;
            default: embalaje = 0;
        }

        return embalaje;

    }

	public BigDecimal getUnireservadas() {
		return unireservadas;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Hashes only the code, consistent with equals; an article whose code is null would throw
	 * here.
	 */
	@Override
	public int hashCode(){
		return articulo.hashCode();
	}
	
	public boolean isArticuloURL(){
		return url != null && ! url.isEmpty();
	}
	
	/**
	 * The directory name is the database file name without its last three characters, then the
	 * supplier code, then "multifoto"; for example "cat.db" and supplier 07 give "cat07multifoto".
	 * Context.getDir creates the directory when it is missing. The names are sorted, and
	 * Arrays.asList returns a list of fixed size.
	 */
	public List<String> getImagenesMultifoto(){
		
		OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		
		File directory;
		FilenameFilter filter;
		String nombre = helper.getNombreDB().substring(0,helper.getNombreDB().length() - 3);
		
		nombre+= this.proveedor.getCodigo();
		nombre+= MULTIFOTO;
		
		directory = NTVTablet.getAppContext().getDir(nombre,Context.MODE_PRIVATE);
		
		// Filtro accepts any name containing "<code>-" anywhere, not only at the start.
		filter = new Articulo.Filtro(this.articulo);
		
		List<String> lista = Arrays.asList(directory.list(filter));
		
		Collections.sort(lista);
		
		return lista;
		
	}
	
	/**
	 * Bodegon suppliers take the image name of the first OrdenBodegon row for this article and
	 * family, and get null when there is none or the query fails; other suppliers use
	 * "<code>.jpg".
	 */
	public String getNombreImagen(Familia familia){
		
		
		if (proveedor.isBodegon()){
		    
		    OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		    
		    try{
		        QueryBuilder<OrdenBodegon, ?> builder = helper.getDao(OrdenBodegon.class).queryBuilder();
		        Where<OrdenBodegon, ?> where = builder.where();
		        
		        where.eq("articulo_id", this);
		        where.and();
		        where.eq("familia_id", familia);
		        
		        List<OrdenBodegon> list = builder.query();
		        
		        if (list.size() > 0){
		            return list.get(0).getImagen();
		        }
		        
		    }catch(SQLException e)
		    {}
		        
		    return null;
		    
		}
		else{

			return this.articulo + ".jpg";
	        
		}
        
    }
	
	/**
	 * The count includes the main image: "A1.jpg" does not contain "A1-", so it is not listed, and
	 * one is added for it. A null listing gives 1.
	 */
	public int getNumImagenesMultifoto(){
		
		OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		
		File directory;
		FilenameFilter filter;
		String nombre = helper.getNombreDB().substring(0,helper.getNombreDB().length() - 3);
		
		nombre+= this.proveedor.getCodigo();
		nombre+= MULTIFOTO;
		
		directory = NTVTablet.getAppContext().getDir(nombre,Context.MODE_PRIVATE);
		
		filter = new Articulo.Filtro(this.articulo);
		
		String[] lista = directory.list(filter);
		
		return lista != null?lista.length + 1 : 1;
		
	}
	
	/**
	 * Looks for "<code>.jpg" in the private directory named after the database file without its
	 * extension. If that file is missing, bodegon suppliers fall back to the first BodegonReg
	 * image of the article, and the supplier is refreshed first if it is still null. The caller
	 * must close the returned stream; null means no image.
	 */
	public InputStream getImagen(){
		
        /*
         * 			IMAGEN
         */
		String 		 nombre ="";
		Context 	 context;
		
		FileInputStream fis;
		
		File f;
		File directory;

		context = NTVTablet.getAppContext();
		OpenHelperBHT helper = OpenHelperBHT.getHelper(context);
		
		nombre = helper.getNombreDB();

        fis = null;
        f = null;

        // The length check keeps the substring below valid and non-empty; "cat.db" gives the
        // directory name "cat".
        if (nombre != null && nombre.length() > 3) {

            directory = context.getDir(helper.getNombreDB().substring(0, helper.getNombreDB().length() - 3), Context.MODE_PRIVATE);
            f = new File(directory, this.articulo + ".jpg");

            if (f == null || !f.exists() || !f.canRead() || !f.isFile()) {
                fis = null;
            } else {
                try {
                    fis = new FileInputStream(f);
                } catch (IOException ex) {
                    fis = null;
                }

            }

        } else {

            fis = null;
            f = null;

        }

        if (fis == null){

        	if (proveedor==null)
        		try {
        			this.refresh();
        		} catch (SQLException e) {
        			e.printStackTrace();
        		}

        	if (proveedor != null && proveedor.isBodegon()){
        		try{

        		    Dao<BodegonReg, Integer> breg = helper.getDao(BodegonReg.class);
        		    QueryBuilder<BodegonReg, Integer> qbreg = breg.queryBuilder();
        		    qbreg.where().eq("articulo_id", this);
        		    List<BodegonReg> list = qbreg.query();

        		    if (list.size() > 0)
        		    	fis = (FileInputStream) list.get(0).getImagen();

        		}
        		catch (SQLException e) {
        			return null;
        		}
        	}
        }

		return fis;
		
	}	
	
	/**
	 * Returns the size of "<code>.jpg" when it is non-zero; File.length gives 0 for a missing
	 * file. Otherwise it refreshes the row and, for bodegon suppliers, uses the first BodegonReg
	 * image size. A failed refresh or query gives 0.
	 */
	public long getImagenSize(){
		
		long size = 0;
		
		/*
		 * 			IMAGEN
		 */
		String 		 nombre ="";
		Context 	 context;
		
		File f;
		File directory;

		context = NTVTablet.getAppContext();
		OpenHelperBHT helper = OpenHelperBHT.getHelper(context);
		
		nombre = helper.getNombreDB();

        f = null;

        if (nombre != null && nombre.length() > 3) {

            directory = context.getDir(helper.getNombreDB().substring(0, helper.getNombreDB().length() - 3), Context.MODE_PRIVATE);
            f = new File(directory, this.articulo + ".jpg");
			size = f.length();
	        
			if (size > 0)
				return size;
        }

        try {
			this.refresh();
		} catch (SQLException e) {
			return 0;
		}
        
    	if (proveedor != null && proveedor.isBodegon()){
    		try{

    		    Dao<BodegonReg, Integer> breg = helper.getDao(BodegonReg.class);
    		    QueryBuilder<BodegonReg, Integer> qbreg = breg.queryBuilder();

    		    qbreg.where().eq("articulo_id", this);
    		    List<BodegonReg> list = qbreg.query();

    		    if (list.size() > 0)
    		       size = 	list.get(0).getImagenSize();

    		}
    		catch (SQLException e) {
    			return 0;
    		}
    	}
		
		return size;
		
	}

	/**
	 * Returns the path of a non-empty "<code>.jpg", otherwise the directory of the first
	 * BodegonReg image for bodegon suppliers, otherwise null.
	 */
	public String getImagenDirectory(){

		String 		 nombre ="";
		Context 	 context;
		
		File directory;
		File f;

		context = NTVTablet.getAppContext();
		OpenHelperBHT helper = OpenHelperBHT.getHelper(context);
		
		nombre = helper.getNombreDB();

        if (nombre != null && nombre.length() > 3) {

            directory = context.getDir(helper.getNombreDB().substring(0, helper.getNombreDB().length() - 3), Context.MODE_PRIVATE);
            f = new File(directory, this.articulo + ".jpg");

			if (f.length() > 0)
				return f.getPath();

        }
        
		if (proveedor != null && proveedor.isBodegon()){

    		try{

    		    Dao<BodegonReg, Integer> breg = helper.getDao(BodegonReg.class);
    		    QueryBuilder<BodegonReg, Integer> qbreg = breg.queryBuilder();

    		    qbreg.where().eq("articulo_id", this);
    		    List<BodegonReg> list = qbreg.query();

    		    if (list.size() > 0)
    		    	return list.get(0).getImagenDirectory();

    		}
    		catch (SQLException e) {
    			return null;
    		}
        	
		}

		return null;
	}
	
	/**
	 * Opens nombreFichero either from the main image directory (primerafoto) or from the
	 * supplier's multi-photo directory. Only a missing first photo falls back to the bodegon
	 * image, and that path needs a supplier that is not null.
	 */
	public InputStream getImagenMultifoto(String nombreFichero, boolean primerafoto){
		
		/*
		 * 			IMAGEN
		 */
		String 		 nombre ="";
		Context 	 context;
		
		File directory;
		FileInputStream fis;
		File f;

		context = ORMSingleton.getInstancia().getContext();
		OpenHelperBHT helper = OpenHelperBHT.getHelper(context);
		
		nombre = helper.getNombreDB();

        fis = null;
        f = null;

        if (nombre != null && nombre.length() > 3) {

            if (primerafoto)
                nombre = helper.getNombreDB().substring(0, helper.getNombreDB().length() - 3);
            else
                nombre = helper.getNombreDB().substring(0, helper.getNombreDB().length() - 3) + proveedor.getCodigo() + MULTIFOTO;

            directory = context.getDir(nombre, Context.MODE_PRIVATE);
            f = new File(directory, nombreFichero);
            if (f == null || !f.exists() || !f.canRead() || !f.isFile()) {
                fis = null;
            } else {
                try {
                    fis = new FileInputStream(f);
                } catch (IOException ex) {
                    fis = null;
                }
            }

        } else {

            fis = null;
            f = null;

        }

        if (fis == null && primerafoto&&proveedor.isBodegon()){
        	try{

        	    Dao<BodegonReg, Integer> breg = helper.getDao(BodegonReg.class);
        	    QueryBuilder<BodegonReg, Integer> qbreg = breg.queryBuilder();
        	    
        	    qbreg.where().eq("articulo_id", this);
        	    List<BodegonReg> list = qbreg.query();
        	    
        	    if (list.size() > 0)
        	    	return list.get(0).getImagen();    	    
        	
        	}
        	catch (SQLException e) {
        		return null;
        	}
            
            
        }
        
		return fis;
		
	}

	/**
	 * The supplier is refreshed when still null, since the directory name needs its code; the
	 * result is true only if at least one file name contains "<code>-".
	 */
	public boolean isMultiFoto(){

		OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		String nombre = "";
		File directory;
		
		nombre = helper.getNombreDB().substring(0,helper.getNombreDB().length() - 3);	
		
		if (proveedor==null)
			try {
				this.refresh();
			} catch (SQLException e) {}
		
		if (proveedor != null){
			
			nombre+= proveedor.getCodigo();
			nombre+= MULTIFOTO;
		
			directory = NTVTablet.getAppContext().getDir(nombre,Context.MODE_PRIVATE);
	
			FilenameFilter filter = new Articulo.Filtro(this.articulo);
			String[] lista =  directory.list(filter);
	
			if ((lista != null)&&(lista.length > 0)) 
				return true;
			
		}
		
		return false;
		
	}
	
	public boolean isCaracteristicas(){
		return this.iscaracteristica;
	}
	
	public Boolean isEmbalajesEnteros() {
		return embalajesenteros;
	}

	public Boolean isMultiplosembalajesiguiente(){
		
		return multiplosembalajesiguiente;
	}

	/**
	 * True when the chosen date is on or after midnight dias days ago, so future dates also count.
	 * Example: dias 30 accepts any date from 30 days back at 00:00 onwards. A null date, an
	 * unparseable fechadisponible or an unknown novedad gives false.
	 */
	public boolean isNovedad(int novedad, int dias) {
		
		boolean disponible = false;
		
		Date date = getFechaHoyMenosDias(dias);

		switch (novedad) {
            case NOVEDAD_FECHA_ALTA:
                if (fechaalta != null && fechaalta.compareTo(date) >= 0) {
                    disponible = true;
                }
                break;
            case NOVEDAD_FECHA_ENTRADA:
                if (fechaentrada != null && fechaentrada.compareTo(date) >= 0) {
                    disponible = true;
                }
                break;
            case NOVEDAD_FECHA_DISPONIBLE:
                if (fechadisponible != null) {
                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    Date fechaParseada = null;
                    try {
                        fechaParseada = dateFormat.parse(fechadisponible);
                        if (fechaParseada.compareTo(date) >= 0) {
                            disponible = true;
                        }
                    } catch (ParseException e) {
                        disponible = false;
                    }
                }
                break;
            case NOVEDAD_FECHA_BAJA:
                if (fechabaja != null && fechabaja.compareTo(date) >= 0) {
                    disponible = true;
                }
                break;
            case NOVEDAD_FECHA_MODIFICADO:
                if (fechamodificado != null && fechamodificado.compareTo(date) >= 0) {
                    disponible = true;
                }
                break;
        }

		return disponible;
	}

	public boolean isPortada(){
		
		return portada;
	}
	
	/**
	 * Expects count to be true so the first column is count(*); the result is true when that
	 * number is above zero. A first column that does not parse as a number gives false, and an
	 * SQLException also gives false.
	 */
	public boolean isRelacionadoCount(Boolean sinCondicion, String campo, Boolean mayorIgual, int cantidad,String codigo,String pos,boolean count){
		
		 	String sql = getArticulosRelacionadosSQL(sinCondicion,campo, mayorIgual, cantidad, codigo, pos,count);
		     
		     OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

		     try{
		
		         Dao<Articulo, String> dao = helper.getDao(Articulo.class);
		         GenericRawResults <String[]> raw = dao.queryRaw(sql);
		         
		         String[] result = raw.getResults().get(0);
		         
		         int unidades = 0 ;
		         try{
		        	unidades = Integer.valueOf(result[0]) ;
		        	try {
		        		raw.close();
		        	} catch (IOException e) {}
		         }
		         catch(Exception e){
		        	return false;
		         }
				
		         return unidades > 0;
		         
		     }catch(SQLException e){
		    	 e.printStackTrace();
		     }
		     
		     return false;

	}
	
	/**
	 * A null supplier is refreshed first, and if it is still null the discount is allowed.
	 * Multi-tariff suppliers ask ArticulosTarifas; the others check the slot flag, with DEFECTO
	 * using slot 1 and any other tariff allowing the discount.
	 */
	public boolean isUsarDescuentoCliente(Tarifa tarifa) {

		if (proveedor==null)
			try {
				this.refresh();
			} catch (Exception e){}
		
		if (proveedor != null){

			if (proveedor.isMultiTarifa())
				return  ArticulosTarifas.isUsarDescuentoCliente(new Tarifas(tarifa,proveedor), this);
			else {

				switch (tarifa) {

				case T1: return isUsarDtoClienteTarifa1();

				case T2: return isUsarDtoClienteTarifa2();

				case T3: return isUsarDtoClienteTarifa3();

				case T4: return isUsarDtoClienteTarifa4();

				case T5: return isUsarDtoClienteTarifa5();

				case T6: return isUsarDtoClienteTarifa6();

				case T7: return isUsarDtoClienteTarifa7();

				case T8: return isUsarDtoClienteTarifa8();

				case T9: return isUsarDtoClienteTarifa9();

				case T10: return isUsarDtoClienteTarifa10();

				case DEFECTO:  return isUsarDtoClienteTarifa1();

				default: return true;

				}

			}
		}
		else
			return true;
	}

	/**
	 * A null or zero flag allows the client discount; any other value blocks it. The nine methods
	 * below follow the same rule for their own slot.
	 */
	private boolean isUsarDtoClienteTarifa1() {

        return nousardtoclientetarifa1 == null || nousardtoclientetarifa1 == 0;
	}

	private boolean isUsarDtoClienteTarifa10() {

        return nousardtoclientetarifa10 == null || nousardtoclientetarifa10 == 0;
	}

	private boolean isUsarDtoClienteTarifa2() {

        return nousardtoclientetarifa2 == null || nousardtoclientetarifa2 == 0;
	}

	private boolean isUsarDtoClienteTarifa3() {

        return nousardtoclientetarifa3 == null || nousardtoclientetarifa3 == 0;
	}

	private boolean isUsarDtoClienteTarifa4() {

        return nousardtoclientetarifa4 == null || nousardtoclientetarifa4 == 0;
	}

	private boolean isUsarDtoClienteTarifa5() {

        return nousardtoclientetarifa5 == null || nousardtoclientetarifa5 == 0;
	}

	private boolean isUsarDtoClienteTarifa6() {

        return nousardtoclientetarifa6 == null || nousardtoclientetarifa6 == 0;
	}

	private boolean isUsarDtoClienteTarifa7() {

        return nousardtoclientetarifa7 == null || nousardtoclientetarifa7 == 0;
	}

	private boolean isUsarDtoClienteTarifa8() {

        return nousardtoclientetarifa8 == null || nousardtoclientetarifa8 == 0;
	}

	private boolean isUsarDtoClienteTarifa9() {

        return nousardtoclientetarifa9 == null || nousardtoclientetarifa9 == 0;
	}
	
	/**
	 * Deletes from elementos the cells an exception names; list.remove relies on
	 * CeldaCaracteristica.equals to find them. A characteristic type not listed below, such as B,
	 * removes nothing.
	 */
	public void removeElementosAssignados(ArrayList<CeldaCaracteristica> elementos,ElementosExcepcion excepcion){
		ArrayList<Articulo> articulosLista;
		CeldaCaracteristica celda;
		String familia_id;
		String subFamilia_id;
		Caracteristica caracteristica = new Caracteristica();
		try {

			caracteristica = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Caracteristica.class).queryBuilder().where()
					.eq("codigoProveedor", excepcion.getCodigoProveedor()).and()
					.eq("codigo", excepcion.getCodigoCaracteristica()).queryForFirst();
		}
		catch(Exception e){}

		// When the lookup above fails, caracteristica is the empty instance created at the start,
		// so its type decides which branch runs.
		switch (caracteristica.getTipo()) {
		case "A":
			articulosLista = new ArrayList<>();
			// For type A: with element1 empty, element2 is one article code; with element2 empty,
			// element1 is a family; with both set, they are family and subfamily. Bodegon
			// suppliers list their articles through OrdenBodegon and the others through
			// listarArticulos.
			if (excepcion.getCodigoElemento1().equals("")){
				Articulo articulo = getArticulo(excepcion.getCodigoElemento2());
				articulosLista.add(articulo);
			}
			else if (excepcion.getCodigoElemento2().equals("")){
				familia_id = Familia.getFamilia_id(excepcion.getCodigoProveedor(),excepcion.getCodigoElemento1());

				if (getProveedor().isBodegon())
					articulosLista.addAll(OrdenBodegon.consultarArticulos(excepcion.getCodigoProveedor(), familia_id, ""));
				else
					articulosLista.addAll(listarArticulos(excepcion.getCodigoProveedor(), familia_id, ""));
			}
			else {
				familia_id = Familia.getFamilia_id(excepcion.getCodigoProveedor(),excepcion.getCodigoElemento1());
				subFamilia_id = Subfamilia.getSubFamilia_id(excepcion.getCodigoProveedor(),familia_id,excepcion.getCodigoElemento2());

				if (getProveedor().isBodegon())
					articulosLista.addAll(OrdenBodegon.consultarArticulos(excepcion.getCodigoProveedor(),familia_id,subFamilia_id));
				else
					articulosLista.addAll(listarArticulos(excepcion.getCodigoProveedor(),familia_id,subFamilia_id));
			}
			for (Articulo articulo: articulosLista){
				CeldaCaracteristica celdaArticulo;
				celdaArticulo = new CeldaCaracteristica(caracteristica, articulo);
				elementos.remove(celdaArticulo);
			}
			break;
		case "R":
			CaracteristicaElemento car1Elemento;
			CaracteristicaElemento car2Elemento;
			// For type R, a missing side is expanded to every element of the related
			// characteristic on that side, so one exception can remove a whole row or column of
			// pairs.
			if (excepcion.getCodigoElemento2().equals("")){
				for (CaracteristicaElemento car2ElementoTemp: caracteristica.getCaracteristicaRelacionada2().getElementos()){
					car1Elemento = new CaracteristicaElemento(excepcion.getCodigoProveedor(),
							caracteristica.getCodigo(),excepcion.getCodigoElemento1());
					celda = new CeldaCaracteristica(caracteristica, car1Elemento, car2ElementoTemp);
					elementos.remove(celda);
				}
			}
			else if (excepcion.getCodigoElemento1().equals("")){
				for (CaracteristicaElemento car1ElementoTemp: caracteristica.getCaracteristicaRelacionada1().getElementos()){
					car2Elemento = new CaracteristicaElemento(excepcion.getCodigoProveedor(),
							caracteristica.getCodigo(),excepcion.getCodigoElemento2());
					celda = new CeldaCaracteristica(caracteristica, car1ElementoTemp, car2Elemento);
					elementos.remove(celda);
				}
			}
			else{
				car1Elemento = new CaracteristicaElemento(excepcion.getCodigoProveedor(),
						caracteristica.getCodigoCaracteristicaRelacionada1(),
						excepcion.getCodigoElemento1());
				car2Elemento = new CaracteristicaElemento(excepcion.getCodigoProveedor(),
						caracteristica.getCodigoCaracteristicaRelacionada2(),
						excepcion.getCodigoElemento2());
				celda = new CeldaCaracteristica(caracteristica, car1Elemento, car2Elemento);
				elementos.remove(celda);
			}
			break;
		case "T":
			// For type T, only the cell of element1 is removed.
			car1Elemento = new CaracteristicaElemento(excepcion.getCodigoProveedor(),
					caracteristica.getCodigo(),excepcion.getCodigoElemento1());
			elementos.remove(new CeldaCaracteristica(caracteristica, car1Elemento, null));
			break;
		}
	}

	/**
	 * Shows the code and the short description; after the ten-argument constructor the description
	 * is "", giving for example "A1 - ".
	 */
	@Override
	public String toString() {
		
		return this.articulo + " - " + this.descripcion;
	}
	
	/**
	 * Name filter for the multi-photo files; the main "<code>.jpg" has no dash after the code, so
	 * it is never selected.
	 */
	private class Filtro implements FilenameFilter{

		private String fichero;
		
		public Filtro(String fichero){
			this.fichero = fichero;
		}
		
		@Override
		public boolean accept(File dir, String filename) {
			return filename.contains(this.fichero+"-");
		}
		
	}

	/**
	 * This is the primary key: once it changes, refresh, update and delete through BaseDaoEnabled
	 * act on the row with the new code.
	 */
	public void setArticulo(String articulo) {
		this.articulo = articulo;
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

	/**
	 * The cantidadminima setters feed getCantidadMinCli only for suppliers that are not
	 * multi-tariff; null there reads as zero.
	 */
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

	public void setCbarticulo(String cbarticulo) {
		this.cbarticulo = cbarticulo;
	}

	public void setCbcaja(String cbcaja) {
		this.cbcaja = cbcaja;
	}


	public void setCodigontvproveedor(String codigontvproveedor) {
		this.codigontvproveedor = codigontvproveedor;
	}

	public void setCodigopropio(String codigopropio) {
		this.codigopropio = codigopropio;
	}

	/**
	 * The raw type code is turned into a header type by getCodigotipo, which tries this supplier
	 * first and then a shared type.
	 */
	public void setCodigotipo(String codigotipo) {
		this.codigotipo = codigotipo;
	}

	public void setColeccion(Coleccion coleccion) {
		this.coleccion = coleccion;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	/**
	 * The comision setters feed getComisionCli only for suppliers that are not multi-tariff; null
	 * reads as zero.
	 */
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

	/**
	 * getDescripcionLarga appends this text to descripcion; if it is set to null, only descripcion
	 * is returned.
	 */
	public void setDescripcion2(String descripcion2) {
		this.descripcion2 = descripcion2;
	}

	/**
	 * A value of -1 is changed back to 1 by comprobarDatos.
	 */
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

	public void setEmbalajesEnteros(Boolean embalajesenteros) {

		this.embalajesenteros = embalajesenteros;
	}

	public void setExistencias(Integer existencias) {
		this.existencias = existencias;
	}

	/**
	 * Returns the family just stored; the field is a foreign key, so saving keeps only its id.
	 */
	public Familia setFamilia(Familia familia) {
		this.familia = familia;
		return this.familia;
	}

	public void setFechaalta(Date fechaalta) {
		this.fechaalta = fechaalta;
	}

	public void setFechabaja(Date fechabaja) {
		this.fechabaja = fechabaja;
	}

	/**
	 * isNovedad parses this text as dd/MM/yyyy; any other format makes the availability check
	 * false.
	 */
	public void setFechadisponible(String fechadisponible) {
		this.fechadisponible = fechadisponible;
	}

	public void setFechaentrada(Date fechaentrada) {
		this.fechaentrada = fechaentrada;
	}

	public void setFechamodificado(Date fechamodificado) {
		this.fechamodificado = fechamodificado;
	}

	public void setInfoExtra1(String infoextra1) {
		this.infoextra1 = infoextra1;
	}


	public void setInfoExtra2(String infoextra2) {
		this.infoextra2 = infoextra2;
	}

	public void setInfoExtra3(String infoextra3) {
		this.infoextra3 = infoextra3;
	}

	public void setInfoExtra4(String infoextra4) {
		this.infoextra4 = infoextra4;
	}

	public void setIvaincluido(Integer ivaincluido) {
		this.ivaincluido = ivaincluido;
	}

	public void setMultiplosembalajesiguiente(Boolean multiplosembalajesiguiente) {
		this.multiplosembalajesiguiente = multiplosembalajesiguiente;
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

	/**
	 * The nousardtoclientetarifa setters work alike: null or zero lets isUsarDescuentoCliente
	 * allow the client discount for that slot, and any other value blocks it.
	 */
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
	 * Writes the same column as setOrdenusuario, the one listarArticulos sorts by;
	 * setOrdenUsuarioOriginal writes the column tratarCampo uses.
	 */
	public void setOrden(int orden) {
		this.ordenusuario = orden;
	}

	public void setOrdenUsuarioOriginal(int orden) {
		this.ordenusuariooriginal = orden;
	}

    public void setOrdenusuario(Integer ordenusuario) {
        this.ordenusuario = ordenusuario;
    }

	public void setPeso(BigDecimal peso) {
		this.peso = peso;
	}

	/**
	 * isPortada unboxes this value, so storing null makes that call throw.
	 */
	public void setPortada(Boolean portada){
		
		this.portada = portada;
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

	/**
	 * Returns the supplier just stored; many methods read it directly, so a null supplier makes
	 * them refresh the row or take their null-supplier branch.
	 */
	public Proveedor setProveedor(Proveedor proveedor) {
		this.proveedor = proveedor;
		return this.proveedor;
	}

	public void setPvprecom(BigDecimal pvprecom) {
		this.pvprecom = pvprecom;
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

	public void setSubfamilia(Subfamilia subfamilia) {
		this.subfamilia = subfamilia;
	}

	/**
	 * The tarifaoriginal setters supply getPrecio only for suppliers that are not multi-tariff; a
	 * null price is read as zero.
	 */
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

	/**
	 * Only the id is stored; getPrecioIva and getPrecioIVADto refresh the row before reading its
	 * rate and surcharge.
	 */
	public void setTipoiva(TIVA tipoiva) {
		this.tipoiva = tipoiva;
	}

	public void setUbicacion(String ubicacion) {
		this.ubicacion = ubicacion;
	}

	/**
	 * The unit count setters change the sorted lists that all packaging methods use; zero disables
	 * a level in getUnidadesCorrectas and getEmbalajesOrdenadosCantidadMayorZero.
	 */
	public void setUnicaja(int unicaja) {
		this.unicaja = unicaja;
	}

	public void setUnicompradas(BigDecimal unicompradas) {
		this.unicompradas = unicompradas;
	}

    public Integer setUnidades(Embalaje embalaje, Integer unidades) {
        return 0;
    }

	public void setUniemb(int uniemb) {
		this.uniemb = uniemb;
	}

	public void setUnipalet(int unipalet) {
		this.unipalet = unipalet;
	}

	public void setUnireservadas(BigDecimal unireservadas) {
		this.unireservadas = unireservadas;
	}

	public void setUnisubemb(int unisubemb) {
		this.unisubemb = unisubemb;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
