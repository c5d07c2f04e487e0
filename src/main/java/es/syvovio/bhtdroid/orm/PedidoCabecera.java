/*
 * Holds one order header row: series and number, order date, supplier and client codes with their
 * names, and the order total. It is stored through ORMLite and exposes plain getters and setters.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.util.Date;

@DatabaseTable
public final class PedidoCabecera extends BaseDaoEnabled<PedidoCabecera, Integer> {
	/**
	 * Filled in by the database on insert.
	 */
	@DatabaseField(generatedId=true, canBeNull=false)
	private Integer pedidocabecera = 0;
	/**
	 * numserie and codigo form a unique combination, so a series and number pair identifies at
	 * most one header.
	 */
	@DatabaseField(canBeNull=false, index=true, uniqueCombo=true)
	private String numserie = "";
	@DatabaseField(canBeNull=false, index=true, uniqueCombo=true)
	private Integer codigo = 0;	
	@DatabaseField(canBeNull=true, index=true)
	private Date fechapedido = null;
	/**
	 * Supplier and client are kept as indexed text codes plus copied names, not as foreign
	 * objects.
	 */
	@DatabaseField(canBeNull=false, index=true)
	private String proveedor = "";
	@DatabaseField(canBeNull=false)
	private String nombreproveedor = "";
	@DatabaseField(canBeNull=false, index=true)
	private String cliente = "";
	@DatabaseField(canBeNull=false)
	private String nombrecliente = "";
	@DatabaseField(canBeNull=false)
	private BigDecimal totalpedido = BigDecimal.ZERO;


	public PedidoCabecera() { }
	
	/**
	 * Sets only the series and number; the remaining fields keep their defaults, with fechapedido
	 * left null.
	 */
	public PedidoCabecera(String numserie, Integer codigo) {
		super();
		this.numserie = numserie;
		this.codigo = codigo;
	}

	public String getCliente() {
		return cliente;
	}

	public Integer getCodigo() {
		return codigo;
	}

	public Date getFechapedido() {
		return fechapedido;
	}

	public String getNombrecliente() {
		return nombrecliente;
	}

	public String getNombreproveedor() {
		return nombreproveedor;
	}

	public String getNumserie() {
		return numserie;
	}

	public Integer getPedidocabecera() {
		return pedidocabecera;
	}

	public String getProveedor() {
		return proveedor;
	}

	public BigDecimal getTotalpedido() {
		return totalpedido;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public void setFechapedido(Date fechapedido) {
		this.fechapedido = fechapedido;
	}

	public void setNombrecliente(String nombrecliente) {
		this.nombrecliente = nombrecliente;
	}

	public void setNombreproveedor(String nombreproveedor) {
		this.nombreproveedor = nombreproveedor;
	}

	public void setNumserie(String numserie) {
		this.numserie = numserie;
	}

	/**
	 * Replaces the database-generated key held by this object.
	 */
	public void setPedidocabecera(Integer pedidocabecera) {
		this.pedidocabecera = pedidocabecera;
	}

	public void setProveedor(String proveedor) {
		this.proveedor = proveedor;
	}

	public void setTotalpedido(BigDecimal totalpedido) {
		this.totalpedido = totalpedido;
	}
}
