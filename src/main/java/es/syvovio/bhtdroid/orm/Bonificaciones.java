/*
 * ORMLite table entity for one discount or gift rule of a provider, identified within that
 * provider by its line number. The optional filter fields (client, article, family, subfamily,
 * collection, rate, sector) and a validity date range are stored as plain columns, along with
 * units, gift units, a gift code and a price. Both constructors fill every NOT NULL column and set
 * the string filters to empty strings, so a new instance can be created at once; the article and
 * the two dates stay null until set.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import unnamed.ViewUtils;

/**
 * Clase que define las bonificaciones de un cliente.
 */
@DatabaseTable
public final class Bonificaciones extends BaseDaoEnabled<Bonificaciones, Integer> implements Serializable {
	public Bonificaciones() {
		super();
		
		// Field initializers have already run before this body, so the generated-id field is 0
		// here and unidades and unidadesreg both start at 0.
		this.linea = Integer.valueOf(0);
		this.proveedor = "";
		this.familia = "";
		this.subfamilia = "";
		this.coleccion = "";
		this.tarifa = "";
		this.regalo = "";
		this.precio = BigDecimal.ZERO;
		this.cliente = "";
		this.unidades = bonificaciones;
		this.unidadesreg = bonificaciones;
		this.sector = "";
		// reg_incluido has no field initializer, so this assignment is what keeps the NOT NULL
		// column from being null.
		this.reg_incluido = Boolean.FALSE;		
	}
	
	/**
	 * The Integer line number is unboxed into the int field, so passing null throws a
	 * NullPointerException.
	 */
	public Bonificaciones(Integer linea, String codProveedor) {
		super();
		this.linea = linea;
		this.proveedor = codProveedor;
		
		this.familia = "";
		this.subfamilia = "";
		this.coleccion = "";
		this.tarifa = "";
		this.regalo = "";
		this.precio = BigDecimal.ZERO;
		this.cliente = "";
		this.unidades = bonificaciones;
		this.unidadesreg = bonificaciones;
		this.sector = "";
		this.reg_incluido = Boolean.FALSE;
		
	}

	
	public String getArticulo() {
		return articulo;
	}

	public String getCliente() {
		return this.cliente;
	}

	public String getColeccion() {
		return coleccion;
	}

	public String getFamilia() {
		return familia;
	}
	
	public Date getFecha_fin() {
		return fecha_fin;
	}

	public Date getFecha_inicio() {
		return fecha_inicio;
	}
	

	/**
	 * Returned as the primitive int, so it is 0 when no line has been set.
	 */
	public int getLinea() {
		return linea;
	}

	public BigDecimal getPrecio() {
		return this.precio;
	}
	
	public String getProveedor() {
		return this.proveedor;
	}

	public String getRegalo() {
		return regalo;
	}

	public String getSector() {
		return sector;
	}

	
	public String getSubfamilia() {
		return subfamilia;
	}

	public String getTarifa() {
		return tarifa;
	}

	

	public Integer getUnidades() {
		return this.unidades;
	}

	public Integer getUnidadesreg() {
		return this.unidadesreg;
	}

	

	/**
	 * Defaults to FALSE from its field initializer, as the column is NOT NULL.
	 */
	public Boolean isAutomatica() {
		return this.automatica;
	}

	/**
	 * @return the reg_incluido
	 */
	public Boolean isReg_incluido() {
		return reg_incluido;
	}

	public void setArticulo(String articulo) {
		this.articulo = articulo;
	}

	public void setAutomatica(Boolean automatica) {
		this.automatica = automatica;
	}

	/**
	 * Establece el codigo del cliente al que se le aplican las bonificaciones.
	 * @param cliente Código del cliente a aplicar la bonificación.
	 */
	public void setCliente(String cliente) {
		this.cliente = cliente;
	}
	
	public void setColeccion(String coleccion) {
		this.coleccion = coleccion;
	}

	public void setFamilia(String familia) {
		this.familia = familia;
	}

	public void setFecha_fin(Date fecha_fin) {
		this.fecha_fin = fecha_fin;
	}

	public void setFecha_inicio(Date fecha_inicio) {
		this.fecha_inicio = fecha_inicio;
	}

	/**
	 * Together with the provider code this must be unique in the table, because both columns
	 * belong to the same uniqueCombo.
	 */
	public void setLinea(int linea) {
		this.linea = linea;
	}

	public void setPrecio(BigDecimal precio) {
		this.precio = precio;
	}

	/**
	 * Changing the code of a saved row also changes its uniqueCombo key with linea, so the new
	 * pair must not already exist.
	 */
	public void setProveedor(String codProveedor) {
		this.proveedor = codProveedor;
	}
	
	/**
	 * @param reg_incluido Boolean, indica si los registros de un pedido se incluyen o no en las bonificaciones
	 * Si el valor es false se excluyen (Valor por defecto)
	 */
	public void setReg_incluido(Boolean reg_incluido) {
		this.reg_incluido = reg_incluido;
	}
	
	public void setRegalo(String regalo) {
		this.regalo = regalo;
	}
	
	public void setSector(String sector) {
		this.sector = sector;
	}
	
	public void setSubfamilia(String subfamilia) {
		this.subfamilia = subfamilia;
	}

	public void setTarifa(String tarifa) {
		this.tarifa = tarifa;
	}

	public void setUnidades(Integer unidades) {
		this.unidades = unidades;
	}
	
	public void setUnidadesreg(Integer unidadesreg) {
		this.unidadesreg = unidadesreg;
	}

	@Override
	public String toString() {
		// The text starts with whatever ViewUtils.appendResource adds for
		// R.string.lineaBonificacion; for unidades 3, unidadesreg 1 and linea 2 the rest reads "3
		// - <unidadesReg text> 1 2".
		StringBuilder sB=new StringBuilder();
		ViewUtils.appendResource(R.string.lineaBonificacion, sB, " ");
		// NTVTablet.getAppContext() must already be available, or the resource lookup fails.
		sB.append(this.unidades)
		.append(" - ")
		.append(NTVTablet.getAppContext().getString(R.string.unidadesReg))
		.append(" ")
		.append(this.unidadesreg)
		.append(" ")
		.append(this.linea);
		return sB.toString();
	}

	/**
	 * *****************************************************************************
	 *                                                                       Campos
	 * *****************************************************************************
	 */

	@DatabaseField(canBeNull = true)
	private String articulo;

	@DatabaseField(canBeNull = false)
	private Boolean automatica = Boolean.FALSE;

	@DatabaseField(canBeNull = true)
	private String cliente;

	@DatabaseField(canBeNull = true)
	private String coleccion;

	@DatabaseField(canBeNull = true)
	private Integer unidades;

	@DatabaseField(canBeNull = true)
	private String familia;

	/**
	 * Indexed and part of the unique pair with linea; it holds the provider code as text, not a
	 * foreign reference.
	 */
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private String proveedor = "";

	@DatabaseField(canBeNull = true)
	private String regalo;

	/**
	 * NOT NULL, so setPrecio(null) leaves a row that cannot be saved; the constructors start it at
	 * BigDecimal.ZERO.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal precio;

	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private int linea = 0;

	/**
	 * Generated key; its initial 0 is replaced by the database value when the row is created.
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer bonificaciones = Integer.valueOf(0);

	@DatabaseField(canBeNull = true)
	private Integer unidadesreg;

	@DatabaseField(canBeNull = true)
	private String subfamilia;

	@DatabaseField(canBeNull = true)
	private String tarifa;

	@DatabaseField(canBeNull = true)
	private String sector;

	/** Fecha_inicio de la bonificación */
	@DatabaseField(canBeNull = true)
	private Date fecha_inicio;

	/** Fecha_fin de la bonificación */
	@DatabaseField(canBeNull = true)
	private Date fecha_fin;

	/** Boolean, indica si los registros de un pedido se incluyen o no en las bonificaciones
	 * Si el valor es false se excluyen (Valor por defecto)
	 */
	@DatabaseField(canBeNull = false)
	private Boolean reg_incluido;
	

}
