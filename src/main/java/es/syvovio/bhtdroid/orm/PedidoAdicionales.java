/*
 * Persists the extra commercial terms of one order for one supplier: several discount rates,
 * whether carriage is paid, the carriage amounts, and a leftovers flag with its deadline. The
 * two-argument constructor seeds these terms from the order's client relation with that supplier.
 * When no relation exists, it falls back to the supplier's own carriage settings. ORMLite maps
 * each annotated field to a column, and BaseDaoEnabled lets an instance save or refresh itself
 * through its DAO. The BigDecimal getters turn a null field into zero.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@DatabaseTable
public class PedidoAdicionales extends BaseDaoEnabled<PedidoAdicionales, Integer> implements Serializable {
	private static final long serialVersionUID = -1384695241027592932L;

	/**
	 * Generated by the database when the row is inserted.
	 */
	@DatabaseField(generatedId=true, canBeNull=false)
	private Integer pedidoadicionales = 0;
	
	/**
	 * Together with pedido this forms a unique combination, so one order can hold at most one row
	 * per supplier; proveedor itself may be null.
	 */
	@DatabaseField(canBeNull=true, foreign=true, index = true, uniqueCombo=true)
	private Proveedor proveedor = null;
	
	@DatabaseField(canBeNull=false, foreign=true, index = true, uniqueCombo=true)
	private Pedido pedido = null;
	
	@DatabaseField(canBeNull=false, dataType=DataType.BIG_DECIMAL)
	private BigDecimal descuento2 = BigDecimal.ZERO;
	
	@DatabaseField(canBeNull=false, dataType=DataType.BIG_DECIMAL)
	private BigDecimal descuentopp = BigDecimal.ZERO;
	
	@DatabaseField(canBeNull=false, dataType=DataType.BIG_DECIMAL)
	private BigDecimal descuento1dep = BigDecimal.ZERO;
	
	@DatabaseField(canBeNull=false, dataType=DataType.BIG_DECIMAL)
	private BigDecimal descuento2dep = BigDecimal.ZERO;
	
	@DatabaseField(canBeNull=false, dataType=DataType.BIG_DECIMAL)
	private BigDecimal descuentoppdep = BigDecimal.ZERO;
	
	@DatabaseField(canBeNull=false)
	private Boolean portespagados = false;
	
	@DatabaseField(canBeNull=false, dataType=DataType.BIG_DECIMAL)
	private BigDecimal cantidadportespagados = BigDecimal.ZERO;
	
	@DatabaseField(canBeNull=false, dataType=DataType.BIG_DECIMAL)
	private BigDecimal totalportes = BigDecimal.ZERO;
	
	@DatabaseField(canBeNull=false)
	private Boolean restos = false;
	
	/**
	 * Stored in its column as a date string; because the field is transient, Java serialization
	 * skips it, so a deserialized copy has null here.
	 */
	@DatabaseField(canBeNull=true, dataType=DataType.DATE_STRING)
	private transient Date fechalimiterestos = null;

	public PedidoAdicionales() {
	}
	
	/**
	 * Copies the client's negotiated terms for this supplier when the order's client has such a
	 * relation. Otherwise only the carriage settings come from the supplier, and all five
	 * discounts keep their zero initial values. Requires a pedido with a client and, in the
	 * fallback, a non-null pro.
	 */
	public PedidoAdicionales(Pedido pedido, Proveedor pro) {		
		super();
		this.pedido = pedido;
		this.proveedor = pro;
		
		ClienteProveedor cpro = pedido.getCliente().getRelacionProveedor(pro);

		BigDecimal cpo;
		if (cpro != null) {
			this.descuentopp = cpro.getDescuentoppnor();
			this.descuento2 = cpro.getDescuento2nor();
			this.descuento1dep = cpro.getDescuento1dep();
			this.descuento2dep = cpro.getDescuento2dep();
			this.descuentoppdep = cpro.getDescuentoppdep();
			this.portespagados = cpro.isPortespagados();
			cpo = cpro.getCantidadportespagadosCalculo();
		} else {
			this.portespagados = proveedor.isPortespagados();
			cpo = proveedor.getCantidadPortesPagados();
		}
		// Both branches assign cpo, so the paid-carriage amount always comes from the client
		// relation or, failing that, from the supplier.
		cantidadportespagados = cpo;
	}

	/**
	 * Returns zero rather than null when a setter stored null; for example, after
	 * setCantidadportespagados(null) this yields BigDecimal.ZERO. The other BigDecimal getters
	 * below follow the same rule, so callers can compute without null checks.
	 */
	public BigDecimal getCantidadPortesPagados() {
		return cantidadportespagados == null ? BigDecimal.ZERO : cantidadportespagados;
	}

	public BigDecimal getDescuento1dep() {
		return descuento1dep == null ? BigDecimal.ZERO : descuento1dep;
	}

	public BigDecimal getDescuento2() {
		return descuento2 == null ? BigDecimal.ZERO : descuento2;
	}

	public BigDecimal getDescuento2dep() {
		return descuento2dep == null ? BigDecimal.ZERO : descuento2dep;
	}

	public BigDecimal getDescuentopp() {
		return descuentopp == null ? BigDecimal.ZERO : descuentopp;
	}

	public BigDecimal getDescuentoppdep() {
		return descuentoppdep == null ? BigDecimal.ZERO : descuentoppdep;
	}

	public Date getFechaLimiteRestos() {
		return this.fechalimiterestos;
	}

	public Pedido getPedido() {
		return pedido;
	}

	public Proveedor getProveedor() {
		return proveedor;
	}

	public Boolean getRestos() {
		return restos;
	}

	public BigDecimal getTotalPortes() {
		return totalportes == null ? BigDecimal.ZERO : totalportes;
	}

	/**
	 * Unboxes the Boolean field, which starts as false and is changed only by the constructor or
	 * setPortespagados.
	 */
	public boolean isPortesPagados() {
		return portespagados;
	}

	public void setCantidadportespagados(BigDecimal cantidadportespagados) {
		this.cantidadportespagados = cantidadportespagados;
	}

	public void setDescuento1dep(BigDecimal descuento1dep) {
		this.descuento1dep = descuento1dep;
	}

	public void setDescuento2(BigDecimal descuento2) {
		this.descuento2 = descuento2;
	}

	public void setDescuento2dep(BigDecimal descuento2dep) {
		this.descuento2dep = descuento2dep;
	}

	public void setDescuentopp(BigDecimal descuentopp) {
		this.descuentopp = descuentopp;
	}

	public void setDescuentoppdep(BigDecimal descuentoppdep) {
		this.descuentoppdep = descuentoppdep;
	}

	public void setFechaLimiteRestos(Date fechalimiterestos) {
		this.fechalimiterestos = fechalimiterestos;
	}

	public void setPedido(Pedido pedido) {
		this.pedido = pedido;
	}

	public void setPortespagados(boolean portespagados) {
		this.portespagados = portespagados;
	}

	public void setProveedor(Proveedor proveedor) {
		this.proveedor = proveedor;
	}

	public void setRestos(Boolean restos) {
		this.restos = restos;
	}

	public void setTotalportes(BigDecimal totalportes) {
		this.totalportes = totalportes;
	}
}
