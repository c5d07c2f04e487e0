/*
 * ORMLite-mapped order line with a generated id; the triple idpedido, idproveedor and numlinea is
 * indexed and must be unique together. The three-argument constructor sets that triple. The
 * no-argument constructor leaves idproveedor and numlinea null, so both must be set before saving,
 * since their columns are declared non-null. The other columns default to empty text, a zero
 * quantity and zero ids.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

@DatabaseTable
public final class Adm_planograma_pedidolinea extends BaseDaoEnabled<Adm_planograma_pedidolinea, Integer> {

	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer id=0;

	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private Integer idpedido=this.id;
	
	@DatabaseField(canBeNull = false)
	private String codigo_planograma="";
	
	@DatabaseField(canBeNull = false)
	private String articulo="";

	/**
	 * ORMLite's BIG_DECIMAL type persists the value as text, which keeps its exact digits.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal cantidad=BigDecimal.ZERO;
	
	@DatabaseField(canBeNull = false)
	private String idtiposarticulocabecera="";
	
	@DatabaseField(canBeNull = false)
	private Integer idtiposarticulolinea=id;
	
	@DatabaseField(canBeNull = false)
	private Integer tarifa=id;	
	
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private String idproveedor=null;
	
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private Integer numlinea=null;

	public Adm_planograma_pedidolinea() {
		
	}
	
	public String toString() {
		return "Pedido " + this.idpedido + "Proveedor " + this.idproveedor + "Linea " + this.numlinea;
	}  
	
	/**
	 * Fills only the key triple; id stays 0 until ORMLite assigns the generated value on create.
	 */
	public Adm_planograma_pedidolinea(int idpedido, String idproveedor, int numeroLinea) {
		this.idpedido=idpedido;
		this.idproveedor=idproveedor;
		this.numlinea=numeroLinea;
		
	}

	public String getArticulo() {
		return articulo;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public String getCodigo_planograma() {
		return codigo_planograma;
	}

	public Integer getId() {
		return id;
	}

	public Integer getIdpedido() {
		return idpedido;
	}

	public String getIdproveedor() {
		return idproveedor;
	}

	public String getIdtiposarticulocabecera() {
		return idtiposarticulocabecera;
	}

	public Integer getIdtiposarticulolinea() {
		return idtiposarticulolinea;
	}

	public Integer getNumlinea() {
		return numlinea;
	}

	public Integer getTarifa() {
		return tarifa;
	}
	
	public void setArticulo(String articulo) {
		this.articulo = articulo;
	}
	
	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}
	
	public void setCodigo_planograma(String codigo_planograma) {
		this.codigo_planograma = codigo_planograma;
	}		
	
	public void setIdpedido(Integer idpedido) {
		this.idpedido = idpedido;
	}	
	
	public void setIdproveedor(String idproveedor) {
		this.idproveedor = idproveedor;
	}
	
	public void setIdtiposarticulocabecera(String idtiposarticulocabecera) {
		this.idtiposarticulocabecera = idtiposarticulocabecera;
	}
	
	public void setIdtiposarticulolinea(Integer idtiposarticulolinea) {
		this.idtiposarticulolinea = idtiposarticulolinea;
	}	
	
	public void setNumlinea(Integer numlinea) {
		this.numlinea = numlinea;
	}	
	
	public void setTarifa(Integer tarifa) {
		this.tarifa = tarifa;
	}
}
