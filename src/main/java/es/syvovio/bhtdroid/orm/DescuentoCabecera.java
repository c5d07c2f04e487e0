/*
 * ORMLite entity for a discount header, one table row per header, keyed in the database by a
 * generated integer but looked up by the (proveedor, id) string pair. The table enforces
 * uniqueness on proveedor, id and descripcion together. The string constants are the codes kept in
 * tipo_descuento and tipo_valor, and the rest of the fields are plain persisted values with
 * getters and setters. DescuentoLineas loads its header by matching its own proveedor and
 * id_cabecera against this class's proveedor and id.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public final class DescuentoCabecera extends BaseDaoEnabled<DescuentoCabecera, Integer> {
	
	/**
	 * Codes for tipo_descuento.
	 */
	public static final String TIPO_DESCUENTO_POR_ORDEN = "O";
	public static final String TIPO_DESCUENTO_MEJOR_PRECIO = "MP";
	/**
	 * Codes for tipo_valor. TIPO_VALOR_MOD has the same text as TIPO_DESCUENTO_POR_ORDEN, so
	 * compare each constant only against its own field.
	 */
	public static final String TIPO_VALOR_PORCENTAJE = "P";
	public static final String TIPO_VALOR_IMPORTE = "I";
	public static final String TIPO_VALOR_TARIFA = "T";
	public static final String TIPO_VALOR_MOD = "O";
	
	/**
	 * Surrogate key set by the database, separate from the business id below.
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer descuentocabecera = 0;
	
	/**
	 * Nullable, unlike the other parts of the unique combo. Under SQL rules, rows whose proveedor
	 * is NULL do not clash with each other on this constraint.
	 */
	@DatabaseField(canBeNull = true, index = true, uniqueCombo = true)
	private String proveedor = "";
	
	/**
	 * Business identifier that DescuentoLineas stores as id_cabecera.
	 */
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private String id = "";
	
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String descripcion = "";
	
	@DatabaseField(canBeNull = false)
	private String titulo = "";
	
	@DatabaseField(canBeNull = false)
	private Integer orden = 0;
	
	@DatabaseField(canBeNull = false)
	private Integer base_maxima_por_orden = 0;
	
	@DatabaseField(canBeNull = false)
	private String tipo_descuento = "";
	
	@DatabaseField(canBeNull = false)
	private String tipo_valor = "";
	
	@DatabaseField(canBeNull = false)
	private Integer editable = 0;
	
	@DatabaseField(canBeNull = false)
	private Integer cabecera = 0;
	
	public DescuentoCabecera() {
	}
	
	/**
	 * Sets only the two lookup keys; every other field keeps its default until it is set.
	 */
	public DescuentoCabecera(String proveedor, String id) {
		this.id = id;
		this.proveedor = proveedor;
	}


	public Integer getBase_maxima_por_orden() {
		return base_maxima_por_orden;
	}

	public Integer getCabecera() {
		return cabecera;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public Integer getEditable() {
		return editable;
	}

	public String getId() {
		return id;
	}

	public Integer getOrden() {
		return orden;
	}

	public String getProveedor() {
		return proveedor;
	}

	public String getTipo_descuento() {
		return tipo_descuento;
	}

	public String getTipo_valor() {
		return tipo_valor;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setBase_maxima_por_orden(Integer base_maxima_por_orden) {
		this.base_maxima_por_orden = base_maxima_por_orden;
	}

	public void setCabecera(Integer cabecera) {
		this.cabecera = cabecera;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setEditable(Integer editable) {
		this.editable = editable;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrden(Integer orden) {
		this.orden = orden;
	}

	public void setProveedor(String proveedor) {
		this.proveedor = proveedor;
	}

	public void setTipo_descuento(String tipo_descuento) {
		this.tipo_descuento = tipo_descuento;
	}

	public void setTipo_valor(String tipo_valor) {
		this.tipo_valor = tipo_valor;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
}
