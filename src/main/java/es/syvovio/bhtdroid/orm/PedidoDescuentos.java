/*
 * Stores one discount step applied to an order line as an ORMLite row: its code, type, base and
 * value, and the running amounts before and after it. Order, line, discount order number and
 * supplier form a unique combination, while pedidodescuento is a key assigned by the database.
 * Both constructors give every column a non-null default, so a new object can be saved before
 * every value is known.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

/**
 * 
 * Datos de un descuento para el pedido actual.
 * 
 */
@DatabaseTable
public final class PedidoDescuentos extends
		BaseDaoEnabled<PedidoDescuentos, Integer> {

	/** Identificador del descuento aplicado */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer pedidodescuento;

	/** Número de pedido asociado al número de línea */
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private Integer codigo;

	/** Número de línea de pedido asociada al descuento */
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private Integer numlinea;

	/** Número de descuento asociado a la línea de pedido */
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private Integer numordendto;

	/** Identificador del proveedor al que pertenece el descuento */
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private String proveedor;

	/** Código del descuento */
	@DatabaseField(canBeNull = false)
	private String codigo_descuento;

	/** Línea de descuento aplicada */
	@DatabaseField(canBeNull = false)
	private Integer codigo_linea_descuento;

	/** Tipo de descuento*/
	@DatabaseField(canBeNull = false)
	private String tipo;

	/** Base aplicada*/
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal base;

	/** Valor aplicado para la base dada */
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal valor;

	/** Acumulado parcial antes de aplicar el descuento */
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal variacion;

	/** Total (después del descuento) aplicado al artículo */
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal totalUnitario;

	/**
	 * Uses zero for counters, an empty string for text and BigDecimal.ZERO for amounts, so every
	 * column declared non-null has a value on insert.
	 */
	public PedidoDescuentos() {
		pedidodescuento = Integer.valueOf(0);
		codigo = Integer.valueOf(0);
		numlinea = Integer.valueOf(0);
		numordendto = Integer.valueOf(0);
		proveedor = "";
		codigo_descuento = "";
		codigo_linea_descuento = Integer.valueOf(0);
		tipo = "";
		base = BigDecimal.ZERO;
		valor = BigDecimal.ZERO;
		variacion = BigDecimal.ZERO;
		totalUnitario = BigDecimal.ZERO;
	}

	public PedidoDescuentos(Integer codigo, String proveedor,
			Integer numlinea, Integer numordendto) {
		pedidodescuento = Integer.valueOf(0);
		this.codigo = Integer.valueOf(0);
		this.numlinea = Integer.valueOf(0);
		this.numordendto = Integer.valueOf(0);
		this.proveedor = "";
		codigo_descuento = "";
		codigo_linea_descuento = Integer.valueOf(0);
		tipo = "";
		base = BigDecimal.ZERO;
		valor = BigDecimal.ZERO;
		variacion = BigDecimal.ZERO;
		totalUnitario = BigDecimal.ZERO;
		this.codigo = codigo;
		this.proveedor = proveedor;
		this.numlinea = numlinea;
		this.numordendto = numordendto;
	}

	public BigDecimal getBase() {
		return base;
	}

	public Integer getCodigo() {
		return codigo;
	}

	public String getCodigo_descuento() {
		return codigo_descuento;
	}

	public Integer getCodigo_linea_descuento() {
		return codigo_linea_descuento;
	}

	public Integer getNumlinea() {
		return numlinea;
	}

	public Integer getNumordendto() {
		return numordendto;
	}

	/**
	 * Key assigned by the database on create; before that it holds the default 0.
	 */
	public Integer getPedidodescuento() {
		return pedidodescuento;
	}

	public String getProveedor() {
		return proveedor;
	}

	public String getTipo() {
		return tipo;
	}

	public BigDecimal getTotalUnitario() {
		return totalUnitario;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public BigDecimal getVariacion() {
		return variacion;
	}

	/**
	 * Setters store values as given; a null left in a column declared non-null makes the database
	 * reject the save.
	 */
	public void setBase(BigDecimal base) {
		this.base = base;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public void setCodigo_descuento(String codigo_descuento) {
		this.codigo_descuento = codigo_descuento;
	}

	public void setCodigo_linea_descuento(Integer codigo_linea_descuento) {
		this.codigo_linea_descuento = codigo_linea_descuento;
	}

	public void setNumlinea(Integer numlinea) {
		this.numlinea = numlinea;
	}

	public void setNumordendto(Integer numordendto) {
		this.numordendto = numordendto;
	}

	/**
	 * Overrides the generated key; BaseDaoEnabled update, refresh and delete locate the row by
	 * this value.
	 */
	public void setPedidodescuento(Integer pedidodescuento) {
		this.pedidodescuento = pedidodescuento;
	}

	public void setProveedor(String proveedor) {
		this.proveedor = proveedor;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public void setTotalUnitario(BigDecimal totalUnitario) {
		this.totalUnitario = totalUnitario;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public void setVariacion(BigDecimal variacion) {
		this.variacion = variacion;
	}
}
