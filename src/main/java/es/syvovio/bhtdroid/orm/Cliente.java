package es.syvovio.bhtdroid.orm;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.ViewUtils;
import unnamed.AppSettings;

/**
 * Cliente
 */
@DatabaseTable
public final class Cliente extends BaseDaoEnabled<Cliente, String> implements Serializable {

	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = -4348802612454368597L;

	/**
	 * Size of infoExtra; valid extra-information positions run from 0 to 7.
	 */
	public static final int CAMPOS_EXTRA = 8;

	/**
	 * transient keeps these fields out of Java serialization only; the DatabaseField annotation
	 * still maps them to columns.
	 */
	@DatabaseField(canBeNull = true)
	private transient String auxiliar3 = "";

	@DatabaseField(canBeNull = true)
	private transient String auxiliar1 = "";

	@DatabaseField(canBeNull = true)
	private transient String auxiliar2 = "";

	@DatabaseField(canBeNull = true)
	private transient String cargo = "";

	/**
	 * Primary key; equals and hashCode rely on it alone.
	 */
	@DatabaseField(canBeNull = false, id = true)
	private String cliente = "";


	@DatabaseField(canBeNull = true)
	private transient String codigopropio = "";

	@DatabaseField(canBeNull = true)
	private transient Boolean comentarioenpedido = false;

	@DatabaseField(canBeNull = true, foreign = true)
	private transient Compatibilidad compatibilidad_codigo = null;

	@DatabaseField(canBeNull = true)
	private transient String configweb = "";

	@DatabaseField(canBeNull = true)
	private transient String contacto = null;

	@DatabaseField(canBeNull = true)
	private transient String correoelectronico1 = "";

	@DatabaseField(canBeNull = true)
	private transient String correoelectronico2 = "";

	@DatabaseField(canBeNull = true)
	private transient String cp = "";

	@DatabaseField(canBeNull = false, index = true, width = 20)
	private String descripcion = "";

	@DatabaseField(canBeNull=false, dataType=DataType.BIG_DECIMAL)
	private BigDecimal descuento1 = BigDecimal.ZERO;

	@DatabaseField(canBeNull=false, dataType=DataType.BIG_DECIMAL)
	private BigDecimal descuento2 = BigDecimal.ZERO;

	@DatabaseField(canBeNull = true)
	private transient Integer dia1 = 0;

	@DatabaseField(canBeNull = true)
	private transient Integer dia2 = 0;

	@DatabaseField(canBeNull = true)
	private transient Integer dia3 = 0;

	@DatabaseField(canBeNull = true)
	private transient String direccion = "";

	@DatabaseField(canBeNull = true)
	private transient Boolean disponible = true;

	/**
	 * Kept as text in dd/MM/yyyy, so the time of day is lost when saved.
	 */
	@DatabaseField(canBeNull=true, dataType = DataType.DATE_STRING, format="dd/MM/yyyy")
	private transient Date fechafinweb = null;

	@DatabaseField(canBeNull=true, dataType = DataType.DATE_STRING, format="dd/MM/yyyy")
	private transient Date fechamodificado = null;

	@DatabaseField(canBeNull=true, dataType = DataType.DATE_STRING, format="dd/MM/yyyy")
	private transient Date fechariesgo = null;

	@DatabaseField(canBeNull=true, foreign=true)
	private transient FormasPago formapago = null;

	/**
	 * Saved as a serialized blob of exactly CAMPOS_EXTRA strings.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
	private String[] infoExtra =  new String[CAMPOS_EXTRA];

	@DatabaseField(canBeNull = true)
	private transient Boolean ivaexento = false;

	@DatabaseField(canBeNull = true)
	private transient Double latitud = 0.0;

	@DatabaseField(canBeNull = true)
	private transient Boolean lineadtofiltra = false;

	@DatabaseField(canBeNull = false, width = 2)
	private String lineasdto = "";

	@DatabaseField(canBeNull = true, width = 10)
	private String lineasdtoguid = "";

	@DatabaseField(canBeNull = true)
	private transient Double longitud = 0.0;

	@DatabaseField(canBeNull = true)
	private transient String nif = "";

	@DatabaseField(canBeNull = true)
	private transient String nombreoriginal = "";

	@DatabaseField(canBeNull = true)
	private transient String notas1 = "";

	@DatabaseField(canBeNull = true)
	private transient String notas2 = "";

	@DatabaseField(canBeNull = true)
	private transient String notas3 = "";

	@DatabaseField(canBeNull = true)
	private transient String numerofax1 = "";

	@DatabaseField(canBeNull = true)
	private transient String numerofax2 = "";

	@DatabaseField(canBeNull = true, foreign = true)
	private transient Paises pais = null;

	@DatabaseField(canBeNull = true)
	private transient String password = "";

	@ForeignCollectionField(eager = false)
	@JsonIgnore
	private ForeignCollection<Pedido> pedidos = null;

	@DatabaseField(canBeNull = true)
	private transient String poblacion = "";

	@DatabaseField(canBeNull = true, dataType=DataType.BIG_DECIMAL)
	private transient BigDecimal prevision = BigDecimal.ZERO;

	@DatabaseField(canBeNull = true)
	private transient String provincia = "";

	@DatabaseField(canBeNull = true)
	private transient String razon = "";

	@DatabaseField(canBeNull = true)
	private transient Boolean recargo = false;

	@ForeignCollectionField(eager = true)
	@JsonIgnore
	private ForeignCollection<ClienteProveedor> relaciones = null;

	@DatabaseField(canBeNull = true)
	private transient Integer riesgo = 0;

	@DatabaseField(canBeNull = true, foreign = true)
	private transient Sectores sector = null;

	/**
	 * Stored as the enum's integer value, so reordering the Tarifa constants changes what existing
	 * rows mean. Unknown stored values load as DEFECTO.
	 */
	@DatabaseField(canBeNull=false, dataType=DataType.ENUM_INTEGER, unknownEnumName="DEFECTO")
	private Tarifa tarifa = Tarifa.DEFECTO;

	@DatabaseField(canBeNull = true)
	private transient Integer tarifaoriginal = 0;

	@DatabaseField(canBeNull = true)
	private transient String telefono1 = "";

	@DatabaseField(canBeNull = true)
	private transient String telefono2 = "";

	@DatabaseField(canBeNull = true)
	private transient String telefonomovil = "";

	@DatabaseField(canBeNull = true)
	private transient Integer tipoembalaje = 0;

	@DatabaseField(canBeNull = true)
	private transient String tipoenvio = "";

	@DatabaseField(canBeNull = true)
	private transient Integer tipoprevision = 0;

	@DatabaseField(canBeNull = true)
	private transient String transportista = "";

	@DatabaseField(canBeNull = true)
	private transient String url = "";

	@DatabaseField(canBeNull = true)
	private transient Boolean usarcorreo1;

	@DatabaseField(canBeNull = true)
	private transient Boolean usarcorreo2;

	@DatabaseField(canBeNull = true)
	private transient Boolean usarfax1;

	@DatabaseField(canBeNull = true)
	private transient Boolean usarfax2;

	@DatabaseField(canBeNull = true)
	private transient Boolean usarmovil;

	@DatabaseField(canBeNull = true, foreign = true)
	private transient Vendedores vendedores_codigo = null;

	@DatabaseField(canBeNull = true, foreign = true)
	private transient Zonas zona = null;

	/**
	 * Cannot be null in the database, hence the default "0".
	 */
	@DatabaseField(canBeNull = false)
	private transient String ciclovisitas = "0";

	private static final Object CODIGO_PROPIO_NUEVO = "NUEVO";

	/**
	 * new String[] starts out full of nulls, and infoExtra cannot be null in the database, so
	 * every slot starts out as "".
	 */
	public Cliente() {
		super();
		for (int i = 0; i < infoExtra.length; i++) {
			infoExtra[i] = "";
		}
	}

	public Cliente(String cliente) {
		this();
		this.cliente = cliente;
	}

	/**
	 * Constructor
	 * 
	 * @param cliente
	 * @param descripcion
	 * @param tarifa
	 * @param dto
	 * @param dto1
	 * @param dto2
	 */
	public Cliente(String cliente, String descripcion, Tarifa tarifa, String dto, BigDecimal dto1, BigDecimal dto2) {
		// this() fills infoExtra first. A null argument keeps the field's default rather than
		// storing null.
		this();
		if (cliente != null) this.cliente = cliente;
		if (descripcion != null) this.descripcion = descripcion;
		if (tarifa != null) this.tarifa = tarifa;
		if (dto != null) this.lineasdto = dto;
		if (dto1 != null) this.descuento1 = dto1;
		if (dto2 != null) this.descuento2 = dto2;
	}

	public static int getCamposExtra() {
		return CAMPOS_EXTRA;
	}

	/**
	 * Returns null when no row matches or the query fails.
	 */
	public static Cliente getCliente(String cliente) {
		Cliente cli = null;
		Dao<Cliente, String> dao;
		try {
			dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Cliente.class);
			QueryBuilder<Cliente, String> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("cliente", cliente);
			cli = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cli;
	}

	/**
	 * Obtiene la lista de clientes de la base de datos
	 * @return List<Cliente> clientes
	 */
	public static List<Cliente> getClientes() {
		// A query error leaves the empty list in place.
		List<Cliente> clientes = new ArrayList<>();
		OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		try {
			clientes = helper.getDao(Cliente.class).queryForAll();
		} catch (SQLException e) {
		}
		return clientes;
	}

	/**
	 * Obtiene el embalaje del cliente, o el del proveedor si el cliente no tiene
	 * @param proveedor Proveedor
	 * @return Embalaje
	 */
	private Embalaje getEmbalajeCliente(Proveedor proveedor) {
		// Zero, negative or null tipoembalaje means the client has none of its own, and the
		// supplier's packaging applies.
		if (this.tipoembalaje != null && this.tipoembalaje > 0) {
			return Embalaje.getTipoEmbalaje(this.tipoembalaje);
		} else {
			return proveedor.getEmbalaje();
		}
	}

	/**
	 * Obtiene información extra en formato JSON para el cliente
	 * @param posicion Integer
	 * @param clientesInfoExtra List<String>
	 * @return String valor
	 */
	private String getInformacionJSON(int posicion, List<String> clientesInfoExtra) {

		// A null or empty list yields "" for every position, as does any position outside 0 to 7.
		if (clientesInfoExtra == null || clientesInfoExtra.isEmpty()) {
			return "";
		}

		String valor;
		switch (posicion) {
			case 0:
				if (clientesInfoExtra.size() > 0 && clientesInfoExtra.get(0) != null) {
					valor = clientesInfoExtra.get(0);
				} else {
					return "";
				}

				break;
			case 1:
				if (clientesInfoExtra.size() > 1 && clientesInfoExtra.get(1) != null) {
					valor = clientesInfoExtra.get(1);
				} else {
					return "";
				}
				break;
			case 2:
				if (clientesInfoExtra.size() > 2 && clientesInfoExtra.get(2) != null) {
					valor = clientesInfoExtra.get(2);
				} else {
					return "";
				}
				break;
			case 3:
				if (clientesInfoExtra.size() > 3 && clientesInfoExtra.get(3) != null) {
					valor = clientesInfoExtra.get(3);
				} else {
					return "";
				}
				break;
			// Las posiciones 4 a 6 sin valor pasan a la siguiente posición
			case 4:
				if (clientesInfoExtra.size() > 4 && clientesInfoExtra.get(4) != null) {
					valor = clientesInfoExtra.get(4);
					break;
				}
			case 5:
				if (clientesInfoExtra.size() > 5 && clientesInfoExtra.get(5) != null) {
					valor = clientesInfoExtra.get(5);
					break;
				}
			case 6:
				if (clientesInfoExtra.size() > 6 && clientesInfoExtra.get(6) != null) {
					valor = clientesInfoExtra.get(6);
					break;
				}
			case 7:
				if (clientesInfoExtra.size() > 7 && clientesInfoExtra.get(7) != null) {
					valor = clientesInfoExtra.get(7);
				} else {
					return "";
				}
				break;
			default:
				return "";
		}

		// The list holds field names, not values. The name picked for the position is resolved
		// against this object's fields.
		return getValorCampo(valor);
	}

	/**
	 * Obtiene el valor para el campo \p
	 * @param campo String
	 * @return String valor
	 */
	private String getValorCampo(String campo) {
		try {
			Class<?> cls = Class.forName("es.syvovio.bhtdroid.orm.Cliente");
			// The name is lower-cased to match the field, so "Telefono1" reads telefono1. An
			// unknown name, or a field whose value is null, gives "". Foreign fields return their
			// own toString.
			Field f = cls.getDeclaredField(campo.toLowerCase());
			f.setAccessible(true);
			final Object val = f.get(this);
			if (val != null) {
				return val.toString();
			}
		} catch (IllegalAccessException | IllegalArgumentException | ClassNotFoundException | NoSuchFieldException e) {
		}

		return "";

	}

	/* (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object) */
	@Override
	public boolean equals(Object object) {
		// Identity is the primary key alone. Changing cliente on an object already stored in a
		// hash set or map breaks lookups for it.
		return object instanceof Cliente && cliente.equals(((Cliente) object).cliente);
	}

	/**
	 * Comprueba si existe
	 * @return boolean
	 */
	public boolean existe() {
		OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		Cliente cliente = null;
		try {
			Dao<Cliente, String> dao = helper.getDao(Cliente.class);
			// Looks the row up by primary key; a query error reports that it does not exist.
			cliente = dao.queryForId(this.cliente);
		} catch (SQLException e) {
		}
		return cliente != null;
	}

	/**
	 * Duplica las comillas simples de un valor para incluirlo en un literal SQL
	 * @param valor String
	 * @return String valor escapado
	 */
	private static String escaparSql(String valor) {
		// A null value stays null, and every single quote is doubled: "a'b" becomes "a''b".
		return valor == null ? null : valor.replace("'", "''");
	}

	/**
	 *
	 * @param listaProveedores List<String>
	 */
	public void generarFiltroClienteArticuloTablet(List<String> listaProveedores) {

		OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		// This runs before beginTransaction, so a rollback below does not bring back the rows it
		// removed.
		helper.borrarTabla("es.syvovio.bhtdroid.orm.FiltroClienteArticuloTablet");

		SQLiteDatabase db = helper.getReadableDatabase();
		db.beginTransaction();
		try {
			Dao<FiltroClienteArticuloTablet, String> dao = helper.getDao(FiltroClienteArticuloTablet.class);

			// Preparado de consulta
			String sqlFiltro = "";
			String sqlFamilia = "";
			String sqlSubFamilia = "";
			String sqlColeccion = "";

			String cliente_pais = (this.pais != null) ? escaparSql(this.pais.getCodigo()) : "";
			if (this.pais != null && cliente_pais.equals("")) {
				cliente_pais = "''";
			}
			String cliente_sector = (this.sector != null) ? escaparSql(this.sector.getCodigo()) : "";
			if (this.sector != null && cliente_sector.equals("")) {
				cliente_sector = "''";
			}
			String cliente_zona = (this.zona != null) ? escaparSql(this.zona.getCodigo()) : "";
			if (this.zona != null && cliente_zona.equals("")) {
				cliente_zona = "''";
			}
			String agente = (vendedores_codigo != null && vendedores_codigo.getCodigo() != null && !vendedores_codigo.getCodigo().equals("")) ? escaparSql(vendedores_codigo.getCodigo()) : "''";
			// Every value spliced into the SQL text goes through escaparSql first, so a code such
			// as O'Neil becomes O''Neil inside the quoted literal.
			String clienteSql = escaparSql(cliente);
			List<String> proveedoresSql = new ArrayList<>();
			for (String proveedor : listaProveedores) {
				proveedoresSql.add(escaparSql(proveedor));
			}

			// Articles named explicitly: only filter lines with a non-empty codigontv are copied
			// as they are. A header applies when each of pais, sector and zona is empty or equals
			// the client's code. It also needs cliente and agente both empty, or exactly one of
			// them equal to this client or to its agent.
			sqlFiltro = " INSERT INTO filtroclientearticulotablet (codigontv, proveedor)  SELECT fl.codigontv, fl.proveedor FROM  filtroclientecabecera fc INNER JOIN filtroclientelinea fl on fl.idfiltroclientecabecera = fc.id WHERE fl.codigontv<>'' AND  (((fc.pais ='" + cliente_pais + "' OR fc.pais='') AND   (fc.sector='" + cliente_sector
					+ "' OR fc.sector='' ) AND  (fc.zona ='" + cliente_zona + "' OR  fc.zona=''))  ) AND   fc.proveedor IN ('" + TextUtils.join("','", proveedoresSql)
					+ "','')  AND ((fc.cliente='' AND fc.agente='') OR (fc.cliente='" + clienteSql + "' AND fc.agente='' ) OR (fc.cliente='' AND fc.agente='" + agente
					+ "' ))  AND ((fc.fecha_inicio='null' AND (fc.fecha_fin='null' OR date('now') <=fc.fecha_fin)) OR  (fc.fecha_fin='null' AND (fc.fecha_inicio='null' OR date('now') >=fc.fecha_inicio)))";

			// Family lines: no article code, a family and an empty subfamily. Each one expands to
			// every article of that family. The header conditions are the same as in the first
			// insert.
			sqlFamilia = " INSERT INTO filtroclientearticulotablet (codigontv, proveedor) Select a.articulo, a.proveedor_id from (articulo a inner join familia f on a.familia_id=f.familia) inner join subfamilia s on (s.familia_id=f.familia and s.subfamilia=a.subfamilia) INNER JOIN  coleccion c on c.coleccion = a.coleccion_id INNER JOIN ( filtroclientecabecera fc INNER JOIN  filtroclientelinea fl on fl.idfiltroclientecabecera = fc.id AND fl.codigontv = '' ) ON (f.codigo= fl.familia AND fl.familia <> '' AND fl.subfamilia = '' And a.familia_id=f.familia)  WHERE   (((fc.pais ='"
					+ cliente_pais + "' OR fc.pais='') AND   (fc.sector='" + cliente_sector + "' OR fc.sector='' ) AND  (fc.zona ='" + cliente_zona
					+ "' OR  fc.zona=''))  )  AND   fc.proveedor IN ('" + TextUtils.join("','", proveedoresSql)
					+ "','')  AND ((fc.cliente='' AND fc.agente='') OR (fc.cliente='" + clienteSql + "' AND fc.agente='' ) OR (fc.cliente='' AND fc.agente='" + agente
					+ "' ))  AND ((fc.fecha_inicio='null' AND (fc.fecha_fin='null' OR date('now') <=fc.fecha_fin)) OR  (fc.fecha_fin='null' AND (fc.fecha_inicio='null' OR date('now') >=fc.fecha_inicio))) ";


			// Subfamily lines: each one expands to the articles whose family and subfamily both
			// match the line.
			sqlSubFamilia = " INSERT INTO filtroclientearticulotablet (codigontv, proveedor) Select a.articulo, a.proveedor_id from (articulo a inner join familia f on a.familia_id=f.familia) inner join subfamilia s on (s.familia_id=f.familia and s.subfamilia=a.subfamilia) INNER JOIN  coleccion c on c.coleccion = a.coleccion_id INNER JOIN ( filtroclientecabecera fc INNER JOIN  filtroclientelinea fl on fl.idfiltroclientecabecera = fc.id AND fl.codigontv = '' ) ON  (f.codigo = fl.familia AND fl.familia <> '' AND s.codigo = fl.subfamilia AND s.codigo <> '' and f.familia=a.familia_id and a.subfamilia=s.subfamilia)  WHERE   (((fc.pais ='"
					+ cliente_pais + "' OR fc.pais='') AND   (fc.sector='" + cliente_sector + "' OR fc.sector='' ) AND  (fc.zona ='" + cliente_zona
					+ "' OR  fc.zona=''))  )  AND   fc.proveedor IN ('" + TextUtils.join("','", proveedoresSql)
					+ "','')  AND ((fc.cliente='' AND fc.agente='') OR (fc.cliente='" + clienteSql + "' AND fc.agente='' ) OR (fc.cliente='' AND fc.agente='" + agente
					+ "' ))  AND ((fc.fecha_inicio='null' AND (fc.fecha_fin='null' OR date('now') <=fc.fecha_fin)) OR  (fc.fecha_fin='null' AND (fc.fecha_inicio='null' OR date('now') >=fc.fecha_inicio))) ";


			// Collection lines: family and subfamily both empty. Each one expands to every article
			// of that collection. All joins here are inner, so an article with no matching family,
			// subfamily or collection row is never inserted by any of the three expansions.
			sqlColeccion = " INSERT INTO filtroclientearticulotablet (codigontv, proveedor) Select a.articulo, a.proveedor_id from (articulo a inner join familia f on a.familia_id=f.familia) inner join subfamilia s on (s.familia_id=f.familia and s.subfamilia=a.subfamilia) INNER JOIN  coleccion c on c.coleccion = a.coleccion_id INNER JOIN ( filtroclientecabecera fc INNER JOIN  filtroclientelinea fl on fl.idfiltroclientecabecera = fc.id AND fl.codigontv = '' ) ON ( fl.familia = '' AND fl.subfamilia = '' AND c.codigo <> '' AND c.codigo = fl.colecciones_codigo)  WHERE   (((fc.pais ='"
					+ cliente_pais + "' OR fc.pais='') AND   (fc.sector='" + cliente_sector + "' OR fc.sector='' ) AND  (fc.zona ='" + cliente_zona
					+ "' OR  fc.zona=''))  )  AND   fc.proveedor IN ('" + TextUtils.join("','", proveedoresSql)
					+ "','')  AND ((fc.cliente='' AND fc.agente='') OR (fc.cliente='" + clienteSql + "' AND fc.agente='' ) OR (fc.cliente='' AND fc.agente='" + agente
					+ "' ))  AND ((fc.fecha_inicio='null' AND (fc.fecha_fin='null' OR date('now') <=fc.fecha_fin)) OR  (fc.fecha_fin='null' AND (fc.fecha_inicio='null' OR date('now') >=fc.fecha_inicio))) ";

			// The four inserts share one transaction. If any of them throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back every row added
			// here.
			dao.executeRaw(sqlFiltro);
			dao.executeRaw(sqlFamilia);
			dao.executeRaw(sqlSubFamilia);
			dao.executeRaw(sqlColeccion);

			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}


	}

	/**
	 * @return the auxiliar1
	 */
	public String getAuxiliar1() {
		return auxiliar1 == null ? "" : auxiliar1;
	}
	public String getAuxiliar2() {
		return auxiliar2 == null ? "" : auxiliar2;
	}
	public String getAuxiliar3() {
		return auxiliar3 == null ? "" : auxiliar3;
	}

	/**
	 * @return the cargo
	 */
	public String getCargo() {
		return cargo == null ? "" : cargo;
	}

	/**
	 * @return the cliente
	 */
	public String getCliente() {
		return cliente;
	}
	
	/**
	 * @return the codigo
	 */
	public String getCodigo() {
		return cliente;
	}

	/**
	 * @return the codigopropio
	 */
	public String getCodigopropio() {
		return codigopropio == null ? "" : codigopropio;
	}

	/**
	 * @return the comentarioenpedido
	 */
	public Boolean getComentarioenpedido() {
		return comentarioenpedido == null ? false : comentarioenpedido;
	}

	/**
	 * @return the compatibilidad
	 */
	public Compatibilidad getCompatibilidad_codigo() {
		return compatibilidad_codigo;
	}

	/**
	 * @return the configweb
	 */
	public String getConfigweb() {
		return configweb == null ? "" : configweb;
	}

	/**
	 * @return the contacto
	 */
	public String getContacto() {
		return contacto == null ? "" : contacto;
	}

	/**
	 * @return the correoelectronico1
	 */
	public String getCorreoelectronico1() {
		return correoelectronico1 == null ? "" : correoelectronico1;
	}

	/**
	 * @return the correoelectronico2
	 */
	public String getCorreoelectronico2() {
		return correoelectronico2 == null ? "" : correoelectronico2;
	}

	/**
	 * @return the cp
	 */
	public String getCp() {
		return cp == null ? "" : cp;
	}

	/**
	 * @return the descripcion
	 */
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * @return the dto1
	 */
	public BigDecimal getDescuento1() {
		return this.descuento1;
	}

	/**
	 * @return the dto2
	 */
	public BigDecimal getDescuento2() {
		return this.descuento2;
	}

	/**
	 * The line number must be 1 or 2; any other value gives null. When relations are active, the
	 * client has no relation with this supplier and unrelated clients are not allowed, the result
	 * is also null.
	 */
	public BigDecimal getDescuentoLinea(int linea, Proveedor proveedor) {
		if (ClienteProveedor.isActivado()) {
			ClienteProveedor clienteProveedor = this.getRelacion(proveedor);
			if (clienteProveedor != null) {
				switch (linea) {
					case 1:
						// BigDecimal.equals compares scale, so a relation value of 0.00 counts as
						// set and is returned. Only an exact ZERO, or null, falls back to the
						// client's own discount.
						if (clienteProveedor.getDtolineal() != null && !clienteProveedor.getDtolineal().equals(BigDecimal.ZERO)) {
							return clienteProveedor.getDtolineal();
						} else {
							return this.getDescuento1();
						}
					case 2:
						if (clienteProveedor.getDtolineal2() != null && !clienteProveedor.getDtolineal2().equals(BigDecimal.ZERO)) {
							return clienteProveedor.getDtolineal2();
						} else {
							return this.getDescuento2();
						}
					default:
						return null;
				}
			} else if (AppSettings.isPermitirRelacionClientes()) {
				// Se permite conectar con clientes que no estén en la relación.
				switch (linea) {
					case 1:
						return this.descuento1;
					case 2:
						return this.descuento2;
					default:
						return null;
				}

			} else {
				return null;
			}
		} else {
			switch (linea) {
			case 1:
				return this.descuento1;
			case 2:
				return this.descuento2;
			default:
				return null;
			}
		}
	}

	/**
	 * Obtiene el descuento máximo de una relación
	 * @param linea int:numero de línea
	 * @param proveedorId String
	 * @return
	 */
	public BigDecimal getDescuentoMaximo(int linea, String proveedorId) {
		ClienteProveedor clienteProveedor = null;

		try {
			clienteProveedor = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(ClienteProveedor.class).queryBuilder().where().eq("proveedor_id", proveedorId).and().eq("cliente_id", this.getCodigo()).queryForFirst();
		} catch (SQLException e) {
		}

		// Line 1 reads dto1max; any other line number reads dto2max. With no relation for this
		// supplier, or on a query error, the maximum is ZERO.
		if (clienteProveedor != null) {
			switch (linea) {
				case 1:
					return clienteProveedor.getDto1max();
				default:
					return clienteProveedor.getDto2max();
			}
		} else {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * @return the dia1
	 */
	public Integer getDia1() {
		return dia1 == null ? 0 : dia1;
	}

	/**
	 * @return the dia2
	 */
	public Integer getDia2() {
		return dia2 == null ? 0 : dia2;
	}
	
	/**
	 * @return the dia3
	 */
	public Integer getDia3() {
		return dia3 == null ? 0 : dia3;
	}

	/**
	 * @return the direccion
	 */
	public String getDireccion() {
		return direccion == null ? "" : direccion;
	}

	/**
	 * Obtiene la disponibilidad del cliente
	 * 
	 * @return Boolean true:disponible false:no disponible
	 */
	public Boolean getDisponible() {
		return disponible == null ? true : disponible;
	}

	/**
	 * Obtiene el \p Embalaje para el cliente
	 * @param proveedor * @return Embalaje
	 */
	public Embalaje getEmbalaje(Proveedor proveedor) {
        Embalaje embalaje;

		if (ClienteProveedor.isActivado()) {
			ClienteProveedor clienteProveedor = this.getRelacion(proveedor);
			if (clienteProveedor != null) {
				embalaje = clienteProveedor.getEmbalaje();
			} else {
                if (AppSettings.isPermitirRelacionClientes()) {
                    embalaje = this.getEmbalajeCliente(proveedor);
                } else {
                    return null;
                }
			}
		} else {
            embalaje = this.getEmbalajeCliente(proveedor);
		}

        // DEFECTO is never returned; it becomes CAJA. Null is returned only when relations are
        // active, no relation exists and unrelated clients are not allowed.
        return embalaje.equals(Embalaje.DEFECTO) ? Embalaje.CAJA : embalaje;
	}

	/**
	 * Obtiene la fecha del último pedido
	 * @param proveedor Proveedor
	 * @return String fecha
	 */
	public String getFechaUltimoPedido(Proveedor proveedor) {
		OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		try {

			QueryBuilder pedidoProveedor = helper.getDao(Linea.class).queryBuilder();
			pedidoProveedor.where().eq("codigoProveedor", proveedor.getCodigo());
			pedidoProveedor.distinct().selectColumns("codigoProveedor");

			QueryBuilder qb = helper.getDao(Pedido.class).queryBuilder();
			qb.where().eq("cliente", this);
			qb.orderBy("fechaPedido", false);
			qb.selectColumns("fechaPedido");

			qb.leftJoin(pedidoProveedor);

			// Only fechaPedido is selected, newest first. No order, or a query error, gives "".
			Pedido pedido = (Pedido) qb.queryForFirst();
			if (pedido != null) {
				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
				return format.format(pedido.getFecha());
			}
		} catch (SQLException e) {
		}
		return "";
	}

	/**
	 * @return the fechafinweb
	 */
	public Date getFechafinweb() {
		return fechafinweb;
	}

	/**
	 * @return the fechamodificado
	 */
	public Date getFechamodificado() {
		return fechamodificado;
	}

	/**
	 * @return the fechariesgo
	 */
	public Date getFechariesgo() {
		return fechariesgo;
	}

	/**
	 * Obtiene la forma de pago de la relación Cliente-Proveedor.
	 * @param proveedor * @return FormasPago
	 */
	public FormasPago getFormaPago(Proveedor proveedor) {
		ClienteProveedor clienteProveedor;
		FormasPago formapago = null;
		if (this.isProveedorDisponible(proveedor)) {
			try {
				clienteProveedor = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(
						ClienteProveedor.class).queryBuilder().where().eq("proveedor_id", proveedor.getCodigo()).and().eq("cliente_id", this.getCodigo()).queryForFirst();
				if (clienteProveedor != null) {
					// The relation's payment method is used only when its code is non-empty.
					// refresh loads its full row, since a foreign field read from a relation holds
					// only the key.
					formapago = clienteProveedor.getFormapagonor();
					if (formapago != null && !formapago.getCodigo().equals("")) {
						formapago.refresh();
						return formapago;
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// The client's own payment method is the fallback when the supplier is not available,
		// there is no relation, the relation has none, or the query fails.
		return this.formapago;
	}

	/**
	 * @return the formapago
	 */
	public FormasPago getFormapago() {
		return formapago;
	}

	public String[] getInfoExtra() {
		return infoExtra;
	}

	/**
	 * Positions outside 0 to 7 give "" instead of throwing.
	 */
	public String getInformacion(int i) {
		if (i >= 0 && i < CAMPOS_EXTRA) {
			return infoExtra[i];
		}
		return "";
	}

	/**
	 * Obtiene la información extra en base al formato
	 * @param i Integer
	 * @param isJson Boolean
	 * @param clientesInfoExtra List<String>
	 * @return String valor
	 */
	public String getInformacion(int i, boolean isJson, List<String> clientesInfoExtra) {
		if (!isJson)
			return this.getInformacion(i);
		else
			return this.getInformacionJSON(i, clientesInfoExtra);
	}

	/**
	 * @return the ivaexento
	 */
	public Boolean getIvaexento() {
		return ivaexento == null ? false : ivaexento;
	}

	/**
	 * @return the latitud
	 */
	public Double getLatitud() {
		return latitud == null ? 0 : latitud;
	}

	/**
	 * @return the lineadtofiltra
	 */
	public Boolean getLineadtofiltra() {
		return lineadtofiltra == null ? false : lineadtofiltra;
	}

	/**
	 * @return the lineasdto
	 */
	public String getLineasdto() {
		return lineasdto;
	}

	public String getLineasdtoGuid() {
		return lineasdtoguid;
	}

	/**
	 * @return lineasdtoguid the lineasdto
	 */
	public String getLineasdtoguid() {
		return lineasdtoguid;
	}

	/**
	 * @return the longitud
	 */
	public Double getLongitud() {
		return longitud == null ? 0 : longitud;
	}

	/**
	 * @return the nif
	 */
	public String getNif() {
		return nif == null ? "" : nif;
	}

	/**
	 * @return the nombreoriginal
	 */
	public String getNombreoriginal() {

		// An empty or null original name falls back to descripcion.
		return (nombreoriginal==null || nombreoriginal.equals("")) ? getDescripcion() : nombreoriginal;
	}

	/**
	 * @return the notas1
	 */
	public String getNotas1() {
		return notas1 == null ? "" : notas1;
	}

	/**
	 * @return the notas2
	 */
	public String getNotas2() {
		return notas2 == null ? "" : notas2;
	}

	/**
	 * @return the notas3
	 */
	public String getNotas3() {
		return notas3 == null ? "" : notas3;
	}

	/**
	 * @return the numerofax1
	 */
	public String getNumerofax1() {
		return numerofax1 == null ? "" : numerofax1;
	}

	/**
	 * @return the numerofax2
	 */
	public String getNumerofax2() {
		return numerofax2 == null ? "" : numerofax2;
	}

	/**
	 * @return the pais
	 */
	public Paises getPais() {
		return pais;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password == null ? "" : password;
	}

	/**
	 * Obtiene la lista de pedidos
	 * @return List<Pedido> pedidos
	 */
	public List<Pedido> getPedidos() {
		// Copying iterates the lazy collection, which reads the orders from the database; the
		// returned list does not change when the collection does.
		return new ArrayList<>(this.pedidos);
	}

	/**
	 * Obtiene la lista de pedidos pendientes
	 * @return List<Pedido> pedidos
	 */
	public List<Pedido> getPedidosPendientes() throws SQLException {
		List<Pedido> pedidos;
		Dao<Pedido, String> dao;
		Where<Pedido, String> where;

		dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Pedido.class);
		where = dao.queryBuilder().where();
		// Same state filter as isPedidosPendientes; SQL errors reach the caller.
		SelectArg pendiente = new SelectArg(Pedido.Estado.PENDIENTE);
		SelectArg firmado = new SelectArg(Pedido.Estado.FIRMADO);
		where.and(where.eq("cliente", this), where.or(where.eq("estado", pendiente), where.eq("estado", firmado)));
		pedidos = where.query();

		return pedidos;
	}

	/**
	 * Returns the first non-empty template among this client's relations with the supplier. It
	 * gives null when there is none or on any exception.
	 */
	public String getPlantillasCatalogo(Proveedor proveedor) {
		try {
			List<ClienteProveedor> relacionesClientes = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(ClienteProveedor.class).queryBuilder().where().eq("cliente_id", this).and().eq("proveedor_id",proveedor.getCodigo()).query();

			for (ClienteProveedor relacion : relacionesClientes) {
				if (relacion.getPlantillaId() != null && !relacion.getPlantillaId().equals(""))
					return relacion.getPlantillaId();
			}
		}
		catch (Exception e) {}

		return null;
	}

	/**
	 * Maps each supplier to its non-empty template, and suppliers without one are left out. A
	 * query error gives null rather than an empty map.
	 */
	public HashMap<Proveedor,String> getPlantillasCatalogo() {
		HashMap<Proveedor,String> plantillas = new HashMap<>();
		try {
			List<ClienteProveedor> relacionesClientes = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(ClienteProveedor.class).queryBuilder().where().eq("cliente_id", this).query();

			for (ClienteProveedor relacion : relacionesClientes) {
				if (relacion.getPlantillaId() != null && !relacion.getPlantillaId().equals(""))
					plantillas.put(relacion.getProveedor(), relacion.getPlantillaId());
			}
		}
		catch (SQLException e) {return null;}

		return plantillas;
	}

	/**
	 * @return the poblacion
	 */
	public String getPoblacion() {
		return poblacion == null ? "" : poblacion;
	}

	public BigDecimal getPrevision() {
		return this.prevision == null ? BigDecimal.ZERO : this.prevision;
	}

	/**
	 * Obtiene la lista de los Proveedores que están en pedido (see #isProveedorDisponible).
	 * @return List<Proveedor> proveedores
	 */
	public List<Proveedor> getProveedoresPedido() throws SQLException {
		List<Proveedor> proveedores = new ArrayList<Proveedor>();
		OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		Dao<Proveedor, String> dao = helper.getDao(Proveedor.class);
		QueryBuilder<Proveedor, String> qb = dao.queryBuilder();

		// The setting is passed to the query as raw ORDER BY text; when it is empty, suppliers are
		// sorted by proveedor ascending.
		String order = AppSettings.getOrdenArticulos1();
		if (order != null && !order.equals("")) {
			qb.orderByRaw(order);

		} else {
			qb.orderBy("proveedor", true);
		}
		List<Proveedor> todos = qb.query();
		// Availability is checked in memory for each supplier after the full table has been read.
		for (Proveedor p : todos) {
			if (isProveedorDisponible(p) && p.isDisponible()) {
				proveedores.add(p);
			}
		}
		return proveedores;
	}

	public List<Proveedor> getProveedoresPedidoCatalogo() throws SQLException {
		List<Proveedor> proveedores = new ArrayList<Proveedor>();
		OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		Dao<Proveedor, String> dao = helper.getDao(Proveedor.class);
		QueryBuilder<Proveedor, String> qb = dao.queryBuilder();

		String order = AppSettings.getOrdenArticulos1();
		if (order != null && !order.equals("")) {
			qb.orderByRaw(order);

		} else {
			qb.orderBy("proveedor", true);
		}
		List<Proveedor> todos = qb.query();
		for (Proveedor p : todos) {
			// Same as getProveedoresPedido, also requiring isCatalogoNavegacionAux.
			if (isProveedorDisponible(p) && p.isDisponible() && p.isCatalogoNavegacionAux()) {
				proveedores.add(p);
			}
		}
		return proveedores;
	}

	public List<Proveedor> getProveedoresPedidoCatalogoFiltro() throws SQLException {
		List<Proveedor> proveedores = new ArrayList<Proveedor>();
		OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		Dao<Proveedor, String> dao = helper.getDao(Proveedor.class);
		QueryBuilder<Proveedor, String> qb = dao.queryBuilder();

		String order = AppSettings.getOrdenArticulos1();
		if (order != null && !order.equals("")) {
			qb.orderByRaw(order);

		} else {
			qb.orderBy("proveedor", true);
		}
		List<Proveedor> todos = qb.query();
		for (Proveedor p : todos) {
			// Same as getProveedoresPedido, also requiring isCatalogoNavegacionAuxFiltro.
			if (isProveedorDisponible(p) && p.isDisponible() && p.isCatalogoNavegacionAuxFiltro()) {
				proveedores.add(p);
			}
		}
		return proveedores;
	}

	/**
	 * @return the provincia
	 */
	public String getProvincia() {
		return provincia == null ? "" : provincia;
	}

	/**
	 * @return the razon
	 */
	public String getRazon() {
		return razon == null ? "" : razon;
	}

	/**
	 * @return the recargo
	 */
	public Boolean getRecargo() {
		return recargo == null ? false : recargo;
	}

	/**
	 * Obtiene la relación con el proveedor \p
	 * @param proveedor Proveedor
	 * @return ClienteProveedor if exists
	 * @return null if not exists
	 */
	public ClienteProveedor getRelacion(Proveedor proveedor) {
		// relaciones is eager and filled when the row is loaded. A client built in memory has it
		// null, and refresh reloads this row from the database by its key to fill it. The result
		// stays null if that fails.
		if (this.relaciones == null) {
			try {
				this.refresh();
			} catch (SQLException e) {

			}
			if (this.relaciones == null)
				return null;
		}

		// Matching uses Proveedor.equals on the loaded collection, with no extra query per call.
		for (ClienteProveedor relacionClienteProveedor : relaciones) {
			if (relacionClienteProveedor.getProveedor().equals(proveedor)) {
				return relacionClienteProveedor;
			}
		}
		return null;
	}

	/**
	 * Obtiene el ClienteProveedor a partir de un proveedor
	 * @param proveedor Proveedor
	 * @return ClienteProveedor
	 */
	public ClienteProveedor getRelacionProveedor(Proveedor proveedor) {
		try {
			// Unlike getRelacion, this always queries the table, so it sees relations added after
			// this client was loaded.
			return OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(ClienteProveedor.class).queryBuilder().where().eq("proveedor_id", proveedor).and().eq("cliente_id", this).queryForFirst();
		} catch (SQLException e) {
			return null;
		}
	}

	/**
	 * @return the relaciones
	 */
	public ForeignCollection<ClienteProveedor> getRelaciones() {
		return relaciones;
	}

	/**
	 * @return the riesgo
	 */
	public Integer getRiesgo() {
		return riesgo == null ? 0 : riesgo;
	}

	/**
	 * @return the sector
	 */
	public Sectores getSector() {
		return sector;
	}

	/**
	 * @return the tarifa
	 */
	public Tarifa getTarifa(Proveedor proveedor) {
		// A tariff preset for the supplier in the settings wins over the relation and the client.
		// When relations are active, a missing relation with unrelated clients not allowed gives
		// null.
		Tarifa predefinida = AppSettings.getTarifa(proveedor);
		Tarifa tarifaCliente = Tarifa.DEFECTO;

		if (predefinida.equals(Tarifa.DEFECTO)) {

			if (ClienteProveedor.isActivado()) {
				ClienteProveedor relacion = this.getRelacion(proveedor);
				if (relacion != null) {
					tarifaCliente = relacion.getTarifa();
				} else {
					if (AppSettings.isPermitirRelacionClientes()) {
						tarifaCliente = this.getTarifaCliente(proveedor);
					} else {
						return null;
					}
				}
			} else {
				tarifaCliente = this.getTarifaCliente(proveedor);
			}
		} else {
			tarifaCliente = predefinida;
		}

		// DEFECTO still means no tariff was resolved. A multi-tariff supplier then walks its
		// tariff list until one is visible; any other supplier gets T1.
		if (tarifaCliente.equals(Tarifa.DEFECTO)) {
			int i = 0;
			if (proveedor != null && proveedor.isMultiTarifa()) {
				try {
					do {
						tarifaCliente = proveedor.getMultiTarifas().get(i).getIdtarifa();
						if (tarifaCliente.equals(Tarifa.DEFECTO)) {
							tarifaCliente = proveedor.getMultiTarifas().get(i + 1).getIdtarifa();
						}
						i++;
					} while (!AppSettings.isTarifaVisible(new Tarifas(tarifaCliente, proveedor)));
				} catch (Exception e) {
					return null;
				}
			} else {
				tarifaCliente = Tarifa.T1;
			}
		}

		return tarifaCliente;
	}

	private Tarifa getTarifaCliente(Proveedor proveedor) {

		Tarifa tarifaCliente;
		// With the setting missing, it is created as "false" and treated as false. Only the exact
		// text "true" switches to tarifaoriginal.
		ConfigurarCatalogo configuracion = AppSettings.getConfigurarCatalogo(null,"tarifas_originales",false);
		Boolean originales;		if(configuracion != null) {
			originales = configuracion.getCaracteristicas().equals("true");
		} else {
			ViewUtils.setConfigurarCatalogo(null,"tarifas_originales","false");
			originales = false;
		}

		if (originales) {
			tarifaCliente = Tarifa.getTarifa(tarifaoriginal);
		} else {
			tarifaCliente = tarifa;			}

		// A tariff the multi-tariff supplier does not offer is downgraded to DEFECTO, so getTarifa
		// then picks one from the supplier's list.
		if (proveedor != null && proveedor.isMultiTarifa()) {
			if (!proveedor.getMultiTarifas().contains(new Tarifas(tarifaCliente, proveedor))) {
				tarifaCliente = Tarifa.DEFECTO;
			}
		}


		return tarifaCliente;
	}

	/**
	 * @return the tarifaoriginal
	 */
	public Integer getTarifaoriginal() {
		return tarifaoriginal == null ? 0 : tarifaoriginal;
	}

	/**
	 * @return the telefono1
	 */
	public String getTelefono1() {
		return telefono1 == null ? "" : telefono1;
	}

	/**
	 * @return the telefono2
	 */
	public String getTelefono2() {
		return telefono2 == null ? "" : telefono2;
	}

	/**
	 * @return the telefonomovil
	 */
	public String getTelefonomovil() {
		return telefonomovil == null ? "" : telefonomovil;
	}

	/**
	 * @return the tipoembalaje
	 */
	public Embalaje getTipoembalaje() {
		// Codes 0 to 4 map as listed and anything else gives DEFECTO. The field is unboxed here,
		// so it must not be null.
		switch (tipoembalaje) {
			case 0:
				return Embalaje.DEFECTO;
			case 1:
				return Embalaje.SUBEMBALAJE;
			case 2:
				return Embalaje.EMBALAJE;
			case 3:
				return Embalaje.CAJA;
			case 4:
				return Embalaje.PALE;
			default:
				return Embalaje.DEFECTO;
		}
	}

	/**
	 * @return the tipoenvio
	 */
	public String getTipoenvio() {
		return tipoenvio == null ? "" : tipoenvio;
	}

	/**
	 * @return the tipoprevision
	 */
	public Integer getTipoprevision() {
		return tipoprevision == null ? 0 : tipoprevision;
	}

	/**
	 * @return the transportista
	 */
	public String getTransportista() {
		return transportista == null ? "" : transportista;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url == null ? "" : url;
	}

	/**
	 * @return the usarcorreo1
	 */
	public Boolean getUsarcorreo1() {
		return usarcorreo1 == null ? false : usarcorreo1;
	}

	/**
	 * @return the usarcorreo2
	 */
	public Boolean getUsarcorreo2() {
		return usarcorreo2 == null ? false : usarcorreo2;
	}

	/**
	 * @return the usarfax1
	 */
	public Boolean getUsarfax1() {
		return usarfax1 == null ? false : usarfax1;
	}

	/**
	 * @return the usarfax2
	 */
	public Boolean getUsarfax2() {
		return usarfax2 == null ? false : usarfax2;
	}

	/**
	 * @return the usarmovil
	 */
	public Boolean getUsarmovil() {
		return usarmovil == null ? false : usarmovil;
	}

	/**
	 * @return the vendedores_codigo
	 */
	public Vendedores getVendedores_codigo() {
		return vendedores_codigo;
	}

	/**
	 * @return the zona
	 */
	public Zonas getZona() {
		return zona;
	}

	/* (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode() */
	@Override
	public int hashCode() {
		// Must stay consistent with equals, which also uses only cliente.
		return cliente.hashCode();
	}

	/**
	 * Indica si \p es un cliente nuevo
	 * @return boolean
	 */
	public boolean isClienteNuevo() {
		// A client is new when codigopropio is exactly "NUEVO"; a null codigopropio reads as ""
		// and is not new.
		return (getCodigopropio().equals(CODIGO_PROPIO_NUEVO));
	}

	/**
	 * Indica si el cliente tiene o no cobros pendientes
	 * @return Boolean true:tiene cobros pendientes
	 */
	public Boolean isCobrosPendientes() {
		OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		Dao<EfectosCobro, String> daoEfectos;
		try {
			daoEfectos = helper.getDao(EfectosCobro.class);

			QueryBuilder<EfectosCobro, String> qb = daoEfectos.queryBuilder();

			// Any effect with a non-zero pendiente counts, whether it is positive or negative. A
			// query error reports no pending collections.
			Where<EfectosCobro, String> where = qb.where();
			where.ne("pendiente", BigDecimal.ZERO);
			where.and();
			where.eq("cliente_id", this);

			qb.setCountOf(true);
			PreparedQuery<EfectosCobro> preparedQuery = qb.prepare();
			long count = daoEfectos.countOf(preparedQuery);
			return (count > 0);

		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * Comprueba si existen cobros vencidos
	 * @return boolean
	 */
	public boolean isCobrosVencidos() {
		OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		boolean vencidos = false;
		try {
			Dao<EfectosCobro, String> daoEfectos = helper.getDao(EfectosCobro.class);
			QueryBuilder<EfectosCobro, String> qb = daoEfectos.queryBuilder();

			Where<EfectosCobro, String> where = qb.where();
			where.isNotNull("fechavencimiento");
			where.and(); // clave para unir!!
			where.eq("cliente_id", this);
			// Only unpaid effects due by today count. pendiente is stored as text ("0.000000" once
			// paid) and fechavencimiento as dd/MM/yyyy text, so both are compared by value.
			where.and().raw("CAST(pendiente AS REAL) <> 0");
			where.and().raw("substr(fechavencimiento, 7, 4) || substr(fechavencimiento, 4, 2) || substr(fechavencimiento, 1, 2) <= ?",
					new SelectArg(SqlType.STRING, new SimpleDateFormat("yyyyMMdd").format(new Date())));

			qb.selectColumns("fechavencimiento");
			qb.orderBy("fechavencimiento", false);
			EfectosCobro efecto = qb.queryForFirst();
			Date now = new Date();

			if (efecto != null){
                // Any unpaid effect found is due by today, so its due date is before now.
                vencidos = efecto.getFechavencimiento().before(now);
            }
		} catch (SQLException e) {
		}

		return vencidos;
	}

	/**
	 * Indica si el cliente está filtrado (TRUE) o si está visible para todos (FALSE)
	 * @param proveedorSeleccionados List<String> List of selected suppliers in the app
	 * @return Boolean true:tiene filtro false:sin filtro
	 */
	public Boolean isFiltroCliente(List<String> proveedorSeleccionados) {
		boolean tienefiltrocliente = false;
		try {

			Dao<FiltroClienteCabecera, String> daoFiltroCliCab = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(FiltroClienteCabecera.class);

			// Each list also holds "", so headers left empty on that criterion count. A missing
			// pais, sector or zona turns both entries into "".
			List<String> listaPais = new ArrayList<>(Arrays.asList(this.getPais() == null ? "" : this.getPais().getCodigo(), ""));
			List<String> listaSector = new ArrayList<>(Arrays.asList(this.getSector() == null ? "" : this.getSector().getCodigo(), ""));
			List<String> listaZona = new ArrayList<>(Arrays.asList(this.getZona() == null ? "" : this.getZona().getCodigo(), ""));
			List<String> listaCliente = new ArrayList<>(Arrays.asList(this.getCliente(), ""));

			// Any single criterion matching is enough, because the conditions are joined with OR.
			// The agent-based count runs first.
			long conta = daoFiltroCliCab.queryBuilder().where().in("pais", listaPais).or().in("sector", listaSector).or().in("zona", listaZona).or().eq("agente", this.getVendedores_codigo() == null ? "" : this.getVendedores_codigo().getCodigo()).or().in("proveedor", proveedorSeleccionados).countOf();

			tienefiltrocliente = (conta > 0);
			if (!tienefiltrocliente) {
				// Only if no header matched does the same count run again, with the client code in
				// place of the agent.
				conta = daoFiltroCliCab.queryBuilder().where().in("pais", listaPais).or().in("sector", listaSector).or().in("zona", listaZona).or().in("cliente", listaCliente).or().in("proveedor", proveedorSeleccionados).countOf();

				tienefiltrocliente = (conta > 0);

			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return tienefiltrocliente;
	}

	/**
	 * Indica si tiene pedidos pendientes o no
	 * @return boolean
	 */
	public boolean isPedidosPendientes() throws SQLException {
		Dao<Pedido, String> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Pedido.class);
		QueryBuilder<Pedido, String> qb = dao.queryBuilder();

		Where<Pedido, String> where = qb.where();
		// Pending means PENDIENTE or FIRMADO. SelectArg passes the state as a bound parameter
		// rather than as literal SQL text.
		SelectArg pendiente = new SelectArg(Pedido.Estado.PENDIENTE);
		SelectArg firmado = new SelectArg(Pedido.Estado.FIRMADO);
		where.and(where.eq("cliente", this), where.or(where.eq("estado", pendiente), where.eq("estado", firmado)));

		qb.setCountOf(true);
		long count = qb.countOf();
		return (count > 0);
	}

	/**
	 * Indica si el proveedor está disponible para el cliente.
	 * @param proveedor * @return boolean
	 */
	public boolean isProveedorDisponible(Proveedor proveedor) {
		// A supplier is available when relations are off, when this client has a relation with it,
		// or when unrelated clients are allowed. A null supplier is never available.
		return (proveedor != null && (!ClienteProveedor.isActivado() || this.getRelacion(proveedor) != null || AppSettings.isPermitirRelacionClientes()));
	}

	/**
	 * @param auxiliar1 the auxiliar1 to set
	 */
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
	 * @param cargo the cargo to set
	 */
	public void setCargo(String cargo) {
		this.cargo = cargo;
	}

	/**
	 * Establece el ciclo de visitas.
	 * @param cicloVisitas the ciclo visitas to set
	 */
	public void setCicloVisitas(String cicloVisitas) {
		this.ciclovisitas = cicloVisitas;
	}

	/**
	 * @param cliente the cliente to set
	 */
	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	/**
	 * @param codigopropio the codigopropio to set
	 */
	public void setCodigopropio(String codigopropio) {
		this.codigopropio = codigopropio;
	}

	/**
	 * @param comentarioenpedido the comentarioenpedido to set
	 */
	public void setComentarioenpedido(Boolean comentarioenpedido) {
		this.comentarioenpedido = comentarioenpedido;
	}

	public void setCompatibilidad_codigo(Compatibilidad compatibilidad) {
		this.compatibilidad_codigo = compatibilidad;
	}

	/**
	 * @param configweb the configweb to set
	 */
	public void setConfigweb(String configweb) {
		this.configweb = configweb;
	}

	/**
	 * @param contacto the contacto to set
	 */
	public void setContacto(String contacto) {
		this.contacto = contacto;
	}

	/**
	 * @param correoelectronico1 the correoelectronico1 to set
	 */
	public void setCorreoelectronico1(String correoelectronico1) {
		this.correoelectronico1 = correoelectronico1;
	}

	/**
	 * @param correoelectronico2 the correoelectronico2 to set
	 */
	public void setCorreoelectronico2(String correoelectronico2) {
		this.correoelectronico2 = correoelectronico2;
	}

	/**
	 * @param cp the cp to set
	 */
	public void setCp(String cp) {
		this.cp = cp;
	}

	/**
	 * @param descripcion the descripcion to set
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * @param dto1 the dto1 to set
	 */
	public void setDescuento1(BigDecimal dto1) {
		this.descuento1 = dto1;
	}

	/**
	 * @param dto2 the dto2 to set
	 */
	public void setDescuento2(BigDecimal dto2) {
		this.descuento2 = dto2;
	}

	/**
	 * @param dia1 the dia1 to set
	 */
	public void setDia1(Integer dia1) {
		this.dia1 = dia1;
	}

	/**
	 * @param dia2 the dia2 to set
	 */
	public void setDia2(Integer dia2) {
		this.dia2 = dia2;
	}
	
	/**
	 * @param dia3 the dia3 to set
	 */
	public void setDia3(Integer dia3) {
		this.dia3 = dia3;
	}

	/**
	 * @param direccion the direccion to set
	 */
	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	/**
	 * @param disponible the disponible to set
	 */
	public void setDisponible(Boolean disponible) {
		this.disponible = disponible;
	}

	/**
	 * @param fechafinweb the fechafinweb to set
	 */
	public void setFechafinweb(Date fechafinweb) {
		this.fechafinweb = fechafinweb;
	}

	/**
	 * @param fechamodificado the fechamodificado to set
	 */
	public void setFechamodificado(Date fechamodificado) {
		this.fechamodificado = fechamodificado;
	}

	/**
	 * @param fechariesgo the fechariesgo to set
	 */
	public void setFechariesgo(Date fechariesgo) {
		this.fechariesgo = fechariesgo;
	}

	/**
	 * @param formapago the formapago to set
	 */
	public void setFormapago(FormasPago formapago) {
		this.formapago = formapago;
	}

	/**
	 * getInformacion and setInformacion index up to CAMPOS_EXTRA - 1, so the array passed here
	 * needs at least that many elements.
	 */
	public void setInfoExtra(String[] infoExtra) {
		this.infoExtra = infoExtra;
	}

	/**
	 * Returns the previous value. An out-of-range position changes nothing and returns null, which
	 * no valid slot returns after construction.
	 */
	public String setInformacion(int i, String valor) {
		if (i >= 0 && i < CAMPOS_EXTRA) {
			String val = infoExtra[i];
			infoExtra[i] = valor;
			return val;
		}
		return null;
	}

	/**
	 * @param ivaexento the ivaexento to set
	 */
	public void setIvaexento(Boolean ivaexento) {
		this.ivaexento = ivaexento;
	}

	/**
	 * @param latitud the latitud to set
	 */
	public void setLatitud(Double latitud) {
		this.latitud = latitud;
	}

	/**
	 * @param lineadtofiltra the lineadtofiltra to set
	 */
	public void setLineadtofiltra(Boolean lineadtofiltra) {
		this.lineadtofiltra = lineadtofiltra;
	}

	public void setLineasDtoGuid(String lineasDtoGuid) {
		this.lineasdtoguid = lineasDtoGuid;
	}

	/**
	 * @param lineasdto the lineasdto to set
	 */
	public void setLineasdto(String lineasdto) {
		this.lineasdto = lineasdto;
	}

	/**
	 * @param lineasdtoguid the lineasdtoguid to set
	 */
	public void setLineasdtoguid(String lineasdtoguid) {
		this.lineasdtoguid = lineasdtoguid;
	}

	/**
	 * @param longitud the longitud to set
	 */
	public void setLongitud(Double longitud) {
		this.longitud = longitud;
	}

	/**
	 * @param nif the nif to set
	 */
	public void setNif(String nif) {
		this.nif = nif;
	}

	/**
	 * @param nombreoriginal the nombreoriginal to set
	 */
	public void setNombreoriginal(String nombreoriginal) {
		this.nombreoriginal = nombreoriginal;
	}

	/**
	 * @param notas1 the notas1 to set
	 */
	public void setNotas1(String notas1) {
		this.notas1 = notas1;
	}

	/**
	 * @param notas2 the notas2 to set
	 */
	public void setNotas2(String notas2) {
		this.notas2 = notas2;
	}

	/**
	 * @param notas3 the notas3 to set
	 */
	public void setNotas3(String notas3) {
		this.notas3 = notas3;
	}

	/**
	 * @param numerofax1 the numerofax1 to set
	 */
	public void setNumerofax1(String numerofax1) {
		this.numerofax1 = numerofax1;
	}

	/**
	 * @param numerofax2 the numerofax2 to set
	 */
	public void setNumerofax2(String numerofax2) {
		this.numerofax2 = numerofax2;
	}

	/**
	 * @param pais the pais to set
	 */
	public void setPais(Paises pais) {
		this.pais = pais;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @param pedidos proveedores pedidos
	 */
	public void setPedidos(ForeignCollection<Pedido> pedidos) {
		this.pedidos = pedidos;
	}

	/**
	 * @param poblacion the poblacion to set
	 */
	public void setPoblacion(String poblacion) {
		this.poblacion = poblacion;
	}

	public void setPrevision(BigDecimal prevision) {
		this.prevision = prevision;
	}

	/**
	 * @param provincia the provincia to set
	 */
	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}

	/**
	 * @param razon the razon to set
	 */
	public void setRazon(String razon) {
		this.razon = razon;
	}

	/**
	 * @param recargo the recargo to set
	 */
	public void setRecargo(Boolean recargo) {
		this.recargo = recargo;
	}

	public void setRelaciones(ForeignCollection<ClienteProveedor> relaciones) {
		this.relaciones = relaciones;
	}

	/**
	 * @param riesgo the riesgo to set
	 */
	public void setRiesgo(Integer riesgo) {
		this.riesgo = riesgo;
	}

	/**
	 * @param sector the sector to set
	 */
	public void setSector(Sectores sector) {
		this.sector = sector;
	}

	/**
	 * @param tarifa the tarifa to set
	 */
	public void setTarifa(Tarifa tarifa) {
		this.tarifa = tarifa;
	}

	/**
	 * @param tarifaoriginal the tarifaoriginal to set
	 */
	public void setTarifaoriginal(Integer tarifaoriginal) {
		this.tarifaoriginal = tarifaoriginal;
	}

	/**
	 * @param telefono1 the telefono1 to set
	 */
	public void setTelefono1(String telefono1) {
		this.telefono1 = telefono1;
	}

	/**
	 * @param telefono2 the telefono2 to set
	 */
	public void setTelefono2(String telefono2) {
		this.telefono2 = telefono2;
	}

	/**
	 * @param telefonomovil the telefonomovil to set
	 */
	public void setTelefonomovil(String telefonomovil) {
		this.telefonomovil = telefonomovil;
	}

	/**
	 * @param tipoembalaje the tipoembalaje to set
	 */
	public void setTipoembalaje(Integer tipoembalaje) {
		this.tipoembalaje = tipoembalaje;
	}

	/**
	 * @param tipoenvio the tipoenvio to set
	 */
	public void setTipoenvio(String tipoenvio) {
		this.tipoenvio = tipoenvio;
	}

	/**
	 * @param tipoprevision the tipoprevision to set
	 */
	public void setTipoprevision(Integer tipoprevision) {
		this.tipoprevision = tipoprevision;
	}

	/**
	 * @param transportista the transportista to set
	 */
	public void setTransportista(String transportista) {
		this.transportista = transportista;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param usarcorreo1 the usarcorreo1 to set
	 */
	public void setUsarcorreo1(Boolean usarcorreo1) {
		this.usarcorreo1 = usarcorreo1;
	}

	/**
	 * @param usarcorreo2 the usarcorreo2 to set
	 */
	public void setUsarcorreo2(Boolean usarcorreo2) {
		this.usarcorreo2 = usarcorreo2;
	}

	/**
	 * @param usarfax1 the usarfax1 to set
	 */
	public void setUsarfax1(Boolean usarfax1) {
		this.usarfax1 = usarfax1;
	}

	/**
	 * @param usarfax2 the usarfax2 to set
	 */
	public void setUsarfax2(Boolean usarfax2) {
		this.usarfax2 = usarfax2;
	}

	/**
	 * @param usarmovil the usarmovil to set
	 */
	public void setUsarmovil(Boolean usarmovil) {
		this.usarmovil = usarmovil;
	}

	/**
	 * @param vendedores_codigo the vendedores_codigo to set
	 */
	public void setVendedores_codigo(Vendedores vendedores_codigo) {
		this.vendedores_codigo = vendedores_codigo;
	}

	/**
	 * @param zona the zona to set
	 */
	public void setZona(Zonas zona) {
		this.zona = zona;
	}

	/* (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString() */
	@Override
	public String toString() {
		// Returns the stored field, which can be null or empty, without the fallback that
		// getNombreoriginal applies.
		return nombreoriginal;
	}
}
