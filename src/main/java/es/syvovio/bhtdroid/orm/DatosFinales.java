/*
 * Holds, as an ORMLite row, the closing details of one order for one supplier: marks, checks,
 * payment and bank data, new-client data and an alternate delivery address. The two-argument
 * constructor links the row to a Pedido and a Proveedor, refreshing the order when its client is
 * not loaded, and then sets the new-client flag and the compatibility code. getStrDatosFinales
 * packs the selection into a bracketed tag string, adding the client and address blocks only when
 * their flags are set. copiarDatosFinales copies another row's values onto this one, and
 * tieneDatosSinRellenarCN checks every supplier of an order through GestionDatos. Several address
 * setters also change direccionNueva, so the order in which setters are called matters.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.datosfinales.GestionDatos;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * Mapped by ORMLite under its default table name; extending BaseDaoEnabled lets an instance
 * refresh or update itself through its DAO.
 */
@DatabaseTable
public class DatosFinales extends BaseDaoEnabled<DatosFinales, Integer> implements Serializable{

	/**
	 * A client whose codigopropio equals this constant counts as new for isClienteNuevo(Cliente).
	 */
	private final static String CODIGO_PROPIO_NUEVO = "NUEVO";
	private static final long serialVersionUID = 2200648767672145567L;

	@DatabaseField(canBeNull = true)
	private Boolean checkCli1 = null;

	@DatabaseField(canBeNull = true)
	private Boolean checkCli2 = null;

	@DatabaseField(canBeNull = true)
	private Boolean checkPro1 = null;

	@DatabaseField(canBeNull = true)
	private Boolean checkPro2 = null;
	@DatabaseField(canBeNull = true)
	private Boolean checkVend1 = null;
	@DatabaseField(canBeNull = true)
	private Boolean checkVend2 = null;
	@DatabaseField(canBeNull = true)
	private String cif = null;
	/**
	 * Only the two-argument constructor sets this to true; there is no setter, and
	 * copiarDatosFinales leaves it untouched.
	 */
	@DatabaseField(canBeNull = true)
	private boolean clienteNuevo = false;
	@DatabaseField(canBeNull = true)
	private String compatibilidad = null;
	@DatabaseField(canBeNull = true)
	private String compatibilidadNombre = null;
	@DatabaseField(canBeNull = true)
	private String cp = null;
	@DatabaseField(canBeNull = true)
	private String cuenta = null;

	/**
	 * Generated by the database on insert; it stays 0 until ORMLite creates the row.
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer datosFinales = 0;

	@DatabaseField(canBeNull = true)
	private String dc = null;
	@DatabaseField(canBeNull = true)
	private String dirCp = null;
	@DatabaseField(canBeNull = true)
	private String dirDireccion = null;
	@DatabaseField(canBeNull = true)
	private String direccion = null;
	@DatabaseField(canBeNull = true)
	private String direccionEnvio = null;
	@DatabaseField(canBeNull = true)
	private boolean direccionNueva = false;
	@DatabaseField(canBeNull = true)
	private String dirNombre = null;
	@DatabaseField(canBeNull = true)
	private String dirPoblacion = null;
	@DatabaseField(canBeNull = true)
	private String dirRazon = null;

	@DatabaseField(canBeNull = true)
	private String entidad = null;
	@DatabaseField(canBeNull = true)
	private String formaPago = null;
	@DatabaseField(canBeNull = true)
	private String formaPagoCodigo = null;
	@DatabaseField(canBeNull = true)
	private String formatoEnvio = null;
	/**
	 * Of the Boolean fields, only marca1 to marca5 and recargo are written by getStrDatosFinales,
	 * where null is written as "0".
	 */
	@DatabaseField(canBeNull = true)
	private Boolean marca1 = null;
	@DatabaseField(canBeNull = true)
	private Boolean marca2 = null;
	@DatabaseField(canBeNull = true)
	private Boolean marca3 = null;
	@DatabaseField(canBeNull = true)
	private Boolean marca4 = null;
	@DatabaseField(canBeNull = true)
	private Boolean marca5 = null;
	@DatabaseField(canBeNull = true)
	private String nombre = null;
	@DatabaseField(canBeNull = true)
	private String oficina = null;

	/**
	 * pedido and proveedor form a unique combination, so one order and one supplier share a single
	 * row; each is stored as the referenced row's id.
	 */
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true, foreign = true)
	private Pedido pedido = null;
	@DatabaseField(canBeNull = true)
	private String pedidocliente = null;
	@DatabaseField(canBeNull = true)
	private String poblacion = null;

	@DatabaseField(canBeNull = true, index = true, uniqueCombo = true, foreign = true)
	private Proveedor proveedor = null;

	@DatabaseField(canBeNull = true)
	private Boolean recargo = null;
	@DatabaseField(canBeNull = true)
	private String telefono = null;
	@DatabaseField(canBeNull = true)
	private Integer tipoListado = null;
	@DatabaseField(canBeNull = true)
	private String email = null;

	@DatabaseField(canBeNull = true)
	private String iban = null;

	/**
	 * Builds tags of the form [[KEY][value]]. For example, direccionEnvio "Calle Mayor 1 - Madrid"
	 * with marca1 true and everything else unset gives "[[DIRENV][Calle Mayor
	 * 1]][[M1][1]][[M2][0]]..." and ends with "[[COMP][ ]]".
	 */
	public String getStrDatosFinales() {
		// Se queda solo con la parte anterior a " - "
		if (direccionEnvio != null && direccionEnvio.length() > 0 && direccionEnvio.indexOf(" - ") >= 0) {
			// The cut is stored in the field, so getDireccionEnvio returns the shortened text
			// afterwards. What remains holds no " - ", so a second call leaves it unchanged.
			direccionEnvio = direccionEnvio.substring(0, direccionEnvio.indexOf(" - "));
		}
		String seleccion = "[[DIRENV][" + str(direccionEnvio) + "]]" + "[[M1][" + bool(marca1) + "]]" + "[[M2][" + bool(marca2) + "]]" + "[[M3][" + bool(marca3) + "]]" + "[[M4][" + bool(marca4) + "]]" + "[[M5][" + bool(marca5) + "]]" + "[[NCLI][" + bool(clienteNuevo) + "]]" + "[[NDIR][" + bool(direccionNueva) + "]]" + "[[COMP][" + str(compatibilidad) + "]]";
		// The client block, with bank parts entidad, oficina, cuenta and dc plus recargo as 0 or
		// 1, is added only for a new client.
		if (clienteNuevo) {
			seleccion = seleccion + "[[CLINOM][" + str(nombre) + "]]" + "[[CLICIF][" + str(cif) + "]]" + "[[CLIDIR][" + str(direccion) + "]]" + "[[CLIPOB][" + str(poblacion) + "]]" + "[[CLICP][" + str(cp) + "]]" + "[[CLITEL][" + str(telefono) + "]]" + "[[CLIBANENT][" + str(entidad) + "]]" + "[[CLIBANAGE][" + str(oficina) + "]]" + "[[CLIBANCUE][" + str(cuenta) + "]]" + "[[CLIBANDC][" + str(dc) + "]]" + "[[CLIREC][" + bool(recargo) + "]]";
		}
		// The address block includes dirRazon even though setDirRazon never changes
		// direccionNueva.
		if (direccionNueva) {
			seleccion = seleccion + "[[DIRNOM][" + str(dirNombre) + "]]" + "[[DIRRAZ][" + str(dirRazon) + "]]" + "[[DIRDIR][" + str(dirDireccion) + "]]" + "[[DIRPOB][" + str(dirPoblacion) + "]]" + "[[DIRCP][" + str(dirCp) + "]]";
		}
		return seleccion;
	}

	/**
	 * Used by ORMLite to create instances when it reads rows.
	 */
	public DatosFinales() {
		super();
	}

	public DatosFinales(Pedido pedido, Proveedor proveedor) {
		super();
		this.pedido = pedido;
		this.proveedor = proveedor;
		// A client that is not loaded is fetched by refreshing the order. If the refresh fails,
		// the flag stays false, and when the client is still null the check below is skipped.
		if (pedido.getCliente() == null) {
			try {
				this.pedido.refresh();
			} catch (SQLException e) {
				clienteNuevo = false;
			}
		}
		if (this.pedido.getCliente() != null && DatosFinales.isClienteNuevo(pedido.getCliente())) {
			clienteNuevo = true;
		}

		// compatibilidad stays null when the order has no compatibility entry for this supplier.
		Compatibilidad comp = this.pedido.getCompatibilidad(proveedor);
		if (comp != null) {
			compatibilidad = comp.getCodigo();
		}

	}

	/**
	 * null and false both give "0"; only true gives "1".
	 */
	private String bool(Boolean valor) {
		return valor == null ? "0" : (valor ? "1" : "0");
	}

	/**
	 * True when at least one of the five address fields is non-empty. For example, dirCp "28001"
	 * with the rest null gives true, while all null or "" gives false.
	 */
	private boolean comprobarCamposDireccionNueva() {
		if ((dirCp == null || dirCp.equals("")) && (dirRazon == null || dirRazon.equals("")) && (dirNombre == null || dirNombre.equals("")) && (dirDireccion == null || dirDireccion.equals("")) && (dirPoblacion == null || dirPoblacion.equals(""))) {
			return false;
		}
		return true;
	}

	/**
	 * Calls equals on the client's codigopropio, so that code must not be null.
	 */
	public static boolean isClienteNuevo(Cliente cliente) {
		return cliente.getCodigopropio().equals(CODIGO_PROPIO_NUEVO);
	}

	/**
	 * null becomes a single space so the tag value is not empty, while an empty string is passed
	 * through as it is.
	 */
	private String str(String texto) {
		return texto == null ? " " : texto;
	}

	/**
	 * Reuses one GestionDatos, loading each supplier's data before selecting that supplier. It
	 * returns true at the first supplier that is not ready, and false when all are ready or the
	 * order has no suppliers.
	 */
	public static boolean tieneDatosSinRellenarCN(Pedido pedido) {
		GestionDatos gestionDatos = new GestionDatos(pedido);

		// Pasamos a los proveedores
		for (Proveedor proveedor : pedido.getProveedores()) {
			gestionDatos.cargarDatosFinales(proveedor);
			gestionDatos.setProveedorSeleccionado(proveedor);
			if (!gestionDatos.isPedidoListo()) {
				return true;
			}
		}

		return false;
	}

	public void copiarDatosFinales(DatosFinales datosFinales) {

		// Copies every value except the id, pedido, proveedor and clienteNuevo, so the target
		// keeps its own links and new-client flag.
		setCheckCli1(datosFinales.getCheckCli1());
		setCheckCli2(datosFinales.getCheckCli2());
		setCheckPro1(datosFinales.getCheckPro1());
		setCheckPro2(datosFinales.getCheckPro2());
		setCheckVend1(datosFinales.getCheckVend1());
		setCheckVend2(datosFinales.getCheckVend2());
		setCif(datosFinales.getCif());
		setCompatibilidad(datosFinales.getCompatibilidad());
		setCompatibilidadNombre(datosFinales.getCompatibilidadNombre());
		setCp(datosFinales.getCp());
		setCuenta(datosFinales.getCuenta());
		setDc(datosFinales.getDc());
		// The dirCp, dirDireccion, dirNombre and dirPoblacion setters also change direccionNueva,
		// so the source's flag is copied after them and is the one that stays.
		setDirCp(datosFinales.getDirCp());
		setDirDireccion(datosFinales.getDirDireccion());
		setDireccion(datosFinales.getDireccion());
		setDireccionEnvio(datosFinales.getDireccionEnvio());
		setDirNombre(datosFinales.getDirNombre());
		setDirPoblacion(datosFinales.getDirPoblacion());
		setDireccionNueva(datosFinales.isDireccionNueva());
		setDirRazon(datosFinales.getDirRazon());
		setEmail(datosFinales.getEmail());
		setEntidad(datosFinales.getEntidad());
		setFormaPago(datosFinales.getFormaPago());
		// The source getter may derive the code from formaPago, and that derived code is then
		// stored here as an explicit value.
		setFormaPagoCodigo(datosFinales.getFormaPagoCodigo());
		setFormatoEnvio(datosFinales.getFormatoEnvio());
		setMarca1(datosFinales.getMarca1());
		setMarca2(datosFinales.getMarca2());
		setMarca3(datosFinales.getMarca3());
		setMarca4(datosFinales.getMarca4());
		setMarca5(datosFinales.getMarca5());
		setNombre(datosFinales.getNombre());
		setOficina(datosFinales.getOficina());
		setPedidoCliente(datosFinales.getPedidoCliente());
		setPoblacion(datosFinales.getPoblacion());
		setRecargo(datosFinales.getRecargo());

		setTelefono(datosFinales.getTelefono());
		setTipoListado(datosFinales.getTipoListado());
		setIBAN(datosFinales.getIBAN());

	}

	public Boolean getCheckCli1() {
		return checkCli1;
	}

	public Boolean getCheckCli2() {
		return checkCli2;
	}

	public Boolean getCheckPro1() {
		return checkPro1;
	}

	public Boolean getCheckPro2() {
		return checkPro2;
	}

	public Boolean getCheckVend1() {
		return checkVend1;
	}

	public Boolean getCheckVend2() {
		return checkVend2;
	}

	public String getCif() {
		return cif;
	}

	/**
	 * Returns the same field as isClienteNuevo(), boxed as a Boolean.
	 */
	public Boolean getClienteNuevo() {
		return clienteNuevo;
	}

	public String getCompatibilidad() {
		return compatibilidad;
	}

	public String getCompatibilidadNombre() {
		return compatibilidadNombre;
	}

	public String getCp() {
		return cp;
	}

	public String getCuenta() {
		return cuenta;
	}

	public Integer getDatosFinales() {
		return datosFinales;
	}

	public String getDc() {
		return dc;
	}

	public String getDirCp() {
		return dirCp;
	}

	public String getDirDireccion() {
		return dirDireccion;
	}

	public String getDirNombre() {
		return dirNombre;
	}

	public String getDirPoblacion() {
		return dirPoblacion;
	}

	public String getDirRazon() {
		return dirRazon;
	}

	public String getDireccion() {
		return direccion;
	}

	public String getDireccionEnvio() {
		return direccionEnvio;
	}

	public String getEmail() {
		return email;
	}

	public String getEntidad() {
		return entidad;
	}

	public String getFormaPago() {
		return formaPago;
	}

	public String getFormaPagoCodigo() {
		// When no code is stored but formaPago is set, the code is looked up through FormasPago
		// for this row's supplier each time; the lookup result is not stored.
		if ((formaPagoCodigo == null || formaPagoCodigo.equals("")) && ((formaPago != null && !formaPago.equals("")))) {
			return FormasPago.getCodigo(proveedor, formaPago);
		}
		return formaPagoCodigo;
	}

	public String getFormatoEnvio() {
		return formatoEnvio;
	}

	public String getIBAN() {
		return iban;
	}

	public Boolean getMarca1() {
		return marca1;
	}

	public Boolean getMarca2() {
		return marca2;
	}

	public Boolean getMarca3() {
		return marca3;
	}

	public Boolean getMarca4() {
		return marca4;
	}

	public Boolean getMarca5() {
		return marca5;
	}

	public String getNombre() {
		return nombre;
	}

	public String getOficina() {
		return oficina;
	}

	public Pedido getPedido() {
		return pedido;
	}

	public String getPedidoCliente() {
		return pedidocliente;
	}

	public String getPoblacion() {
		return poblacion;
	}

	public Proveedor getProveedor() {
		return proveedor;
	}

	public Boolean getRecargo() {
		return recargo;
	}

	public String getTelefono() {
		return telefono;
	}

	public Integer getTipoListado() {
		return tipoListado;
	}

	public Boolean isClienteNuevo() {
		return clienteNuevo;
	}

	public Boolean isDireccionNueva() {
		return direccionNueva;
	}

	public void setCheckCli1(Boolean checkCli1) {
		this.checkCli1 = checkCli1;
	}

	public void setCheckCli2(Boolean checkCli2) {
		this.checkCli2 = checkCli2;
	}

	public void setCheckPro1(Boolean checkPro1) {
		this.checkPro1 = checkPro1;
	}

	public void setCheckPro2(Boolean checkPro2) {
		this.checkPro2 = checkPro2;
	}

	public void setCheckVend1(Boolean checkVend1) {
		this.checkVend1 = checkVend1;
	}

	public void setCheckVend2(Boolean checkVend2) {
		this.checkVend2 = checkVend2;
	}

	public void setCif(String cif) {
		this.cif = cif;
	}

	public void setCompatibilidad(String compatibilidad) {
		this.compatibilidad = compatibilidad;
	}

	public void setCompatibilidadNombre(String compatibilidadNombre) {
		this.compatibilidadNombre = compatibilidadNombre;
	}

	public void setCp(String cp) {
		this.cp = cp;
	}

	public void setCuenta(String cuenta) {
		this.cuenta = cuenta;
	}

	public void setDatosFinales(Integer datosFinales) {
		this.datosFinales = datosFinales;
	}

	public void setDc(String dc) {
		this.dc = dc;
	}

	/**
	 * Sets direccionNueva to true whatever the value, even null or "".
	 */
	public void setDirCp(String dirCp) {
		setDireccionNueva(true);
		this.dirCp = dirCp;
	}

	public void setDirDireccion(String dirDireccion) {
		setDireccionNueva(true);
		this.dirDireccion = dirDireccion;
	}

	public void setDirNombre(String dirNombre) {
		// The flag is computed before dirNombre is assigned, so the new name is not counted. With
		// every address field empty, setDirNombre("X") leaves direccionNueva false, while clearing
		// the name keeps it true when another field is filled.
		this.direccionNueva = comprobarCamposDireccionNueva();
		this.dirNombre = dirNombre;
	}

	public void setDirPoblacion(String dirPoblacion) {
		setDireccionNueva(true);
		this.dirPoblacion = dirPoblacion;
	}

	public void setDirRazon(String dirRazon) {
		this.dirRazon = dirRazon;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public void setDireccionEnvio(String direccionEnvio) {
		this.direccionEnvio = direccionEnvio;
	}

	/**
	 * The Boolean is unboxed into a primitive field, so passing null throws NullPointerException.
	 */
	public void setDireccionNueva(Boolean direccionNueva) {
		this.direccionNueva = direccionNueva;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEntidad(String entidad) {
		this.entidad = entidad;
	}

	public void setFormaPago(String formaPago) {
		this.formaPago = formaPago;
	}

	/**
	 * Storing null or "" here makes getFormaPagoCodigo derive the code from formaPago.
	 */
	public void setFormaPagoCodigo(String formaPago) {
		this.formaPagoCodigo = formaPago;

	}

	public void setFormatoEnvio(String formatoEnvio) {
		this.formatoEnvio = formatoEnvio;
	}

	public void setIBAN(String IBAN) {
		this.iban = IBAN;
	}

	public void setMarca1(Boolean marca1) {
		this.marca1 = marca1;
	}

	public void setMarca2(Boolean marca2) {
		this.marca2 = marca2;
	}

	public void setMarca3(Boolean marca3) {
		this.marca3 = marca3;
	}

	public void setMarca4(Boolean marca4) {
		this.marca4 = marca4;
	}

	public void setMarca5(Boolean marca5) {
		this.marca5 = marca5;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setOficina(String oficina) {
		this.oficina = oficina;
	}

	/**
	 * Changing the order does not recompute clienteNuevo or compatibilidad; only the constructor
	 * sets those from the order.
	 */
	public void setPedido(Pedido pedido) {
		this.pedido = pedido;
	}

	public void setPedidoCliente(String pedidoCliente) {
		this.pedidocliente = pedidoCliente;
	}

	public void setPoblacion(String poblacion) {
		this.poblacion = poblacion;
	}

	/**
	 * Also affects getFormaPagoCodigo, whose lookup uses this supplier.
	 */
	public void setProveedor(Proveedor proveedor) {
		this.proveedor = proveedor;
	}

	public void setRecargo(Boolean recargo) {
		this.recargo = recargo;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public void setTipoListado(Integer tipoListado) {
		this.tipoListado = tipoListado;
	}

}
