package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.util.Date;

/**
 * LineaHistorico es una tabla con datos de los la consulta de Historico al cliente. Tabla dedicada a guardar la relacion entre pedidos
 * creados y las lineas de los mismos, con un registro por linea.
 */
@SuppressWarnings("serial")
@DatabaseTable
public final class LineaHistorico extends BaseDaoEnabled<LineaHistorico, Integer> {

	public static final String CAMPO_CODIGO_PROVEEDOR = "codigoProveedor";

	/**
	 * linea is the primary key and is set by the caller, not generated. Both constructors start it
	 * at 0, so two rows built without a real value collide on key 0 when saved.
	 */
	@DatabaseField(id = true, canBeNull = false)
	private Integer linea;

	/**
	 * Foreign key that cannot be null. The no-arg constructor leaves pedido null, so it must be
	 * set before create() or the insert fails the NOT NULL constraint.
	 */
	@DatabaseField(foreign = true, canBeNull = false, index = true)
	private Pedido pedido;

	@DatabaseField(canBeNull = true)
	private Integer stockmin;

	@DatabaseField(canBeNull = false)
	private Integer stock;

	/**
	 * No constructor assigns unicompradas or unireservadas, so they stay null until their setters
	 * run.
	 */
	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal unicompradas;

	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal unireservadas;

	@DatabaseField(canBeNull = true)
	private transient String fechadisponible;

	/**
	 * Stored as text in dd/MM/yyyy form, so the time of day is dropped. A Date at 14:30 reads back
	 * as midnight of the same day.
	 */
	@DatabaseField(canBeNull = true, format = "dd/MM/yyyy", dataType = DataType.DATE_STRING)
	private transient Date fechaentrada;

	@DatabaseField(canBeNull = true)
	private transient Integer oferta;

	/**
	 * preciotarifa and both descuentos are NOT NULL. The constructors start them at
	 * BigDecimal.ZERO, but the setters accept null, and a null value makes the save fail.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal preciotarifa;

	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal descuento1;

	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal descuento2;

	/**
	 * Constructor vacio para uso interno
	 */
	public LineaHistorico() {
		// No-arg constructor for ORMLite, which fills the fields after building the row from a
		// query.
		linea = 0;
		pedido = null;
		stockmin = 0;
		stock = 0;
		fechadisponible = "";
		fechaentrada = null;
		oferta = 0;
		preciotarifa = BigDecimal.ZERO;
		descuento1 = BigDecimal.ZERO;
		descuento2 = BigDecimal.ZERO;
	}

	/**
	 * Constructor single linea. Crea y pisa los datos
	 * 
	 * @param linea
	 *          Pk de la linea. Es el numero pk dentro del pedido padre
	 * @param pedido
	 *          Pedido creado al que pertenece la linea. Cada linea es de un solo pedido
	 */
	public LineaHistorico(Integer linea, Pedido pedido) {
		// Resets every field to its default and only then assigns linea and pedido. A null linea
		// leaves the primary key null.
		this.linea = 0;
		this.pedido = null;
		this.stockmin = 0;
		this.stock = 0;
		this.fechadisponible = "";
		this.fechaentrada = null;
		this.oferta = 0;
		this.preciotarifa = BigDecimal.ZERO;
		this.descuento1 = BigDecimal.ZERO;
		this.descuento2 = BigDecimal.ZERO;
		this.linea = linea;
		this.pedido = pedido;
	}

	/**
	 * @return the descuento1
	 */
	public BigDecimal getDescuento1() {
		return descuento1;
	}

	/**
	 * @return the descuento2
	 */
	public BigDecimal getDescuento2() {
		return descuento2;
	}

	/**
	 * @return the fechadisponible
	 */
	public String getFechadisponible() {
		return fechadisponible;
	}

	/**
	 * @return the fechaentrada
	 */
	public Date getFechaentrada() {
		return fechaentrada;
	}

	/**
	 * @return the linea
	 */
	public Integer getLinea() {
		return linea;
	}

	/**
	 * @return the oferta
	 */
	public Integer getOferta() {
		return oferta;
	}

	/**
	 * @return the pedido
	 */
	public Pedido getPedido() {
		return pedido;
	}

	/**
	 * @return the preciotarifa
	 */
	public BigDecimal getPreciotarifa() {
		return preciotarifa;
	}

	/**
	 * @return the stock
	 */
	public Integer getStock() {
		return stock;
	}

	/**
	 * @return the stockmin
	 */
	public Integer getStockmin() {
		return stockmin;
	}

	/**
	 * @return the unidadescompradas
	 */
	public BigDecimal getUnicompradas() {
		// May return null, since no constructor sets this field.
		return unicompradas;
	}

	/**
	 * @return the unidadesreservadas
	 */
	public BigDecimal getUnireservadas() {
		return unireservadas;
	}

	/**
	 * @param descuento1
	 *          the descuento1 to set
	 */
	public void setDescuento1(BigDecimal descuento1) { // NO_UCD
		this.descuento1 = descuento1;
	}

	/**
	 * @param descuento2
	 *          the descuento2 to set
	 */
	public void setDescuento2(BigDecimal descuento2) { // NO_UCD
		this.descuento2 = descuento2;
	}

	/**
	 * @param fecha
	 *          the fechadisponible to set
	 */
	public void setFechadisponible(String fecha) { // NO_UCD
		fechadisponible = fecha;
	}

	/**
	 * @param fechaentrada
	 *          the fechaentrada to set
	 */
	public void setFechaentrada(Date fechaentrada) { // NO_UCD
		this.fechaentrada = fechaentrada;
	}

	/**
	 * @param linea
	 *          the linea to set
	 */
	public void setLinea(Integer linea) { // NO_UCD
		this.linea = linea;
	}

	/**
	 * @param oferta
	 *          the oferta to set
	 */
	public void setOferta(Integer oferta) { // NO_UCD
		this.oferta = oferta;
	}

	/**
	 * @param pedido
	 *          the pedido to set
	 */
	public void setPedido(Pedido pedido) { // NO_UCD
		this.pedido = pedido;
	}

	/**
	 * @param preciotarifa
	 *          the preciotarifa to set
	 */
	public void setPreciotarifa(BigDecimal preciotarifa) { // NO_UCD
		this.preciotarifa = preciotarifa;
	}

	/**
	 * @param stock
	 *          the stock to set
	 */
	public void setStock(Integer stock) { // NO_UCD
		this.stock = stock;
	}

	/**
	 * @param stockmin
	 *          the stockmin to set
	 */
	public void setStockmin(Integer stockmin) { // NO_UCD
		this.stockmin = stockmin;
	}

	/**
	 * @param unidadescompradas
	 *          the unidadescompradas to set
	 */
	public void setUnicompradas(BigDecimal unidadescompradas) { // NO_UCD
		unicompradas = unidadescompradas;
	}

	/**
	 * @param unidadesreservadas
	 *          the unidadesreservadas to set
	 */
	public void setUnireservadas(BigDecimal unidadesreservadas) { // NO_UCD
		unireservadas = unidadesreservadas;
	}

}
