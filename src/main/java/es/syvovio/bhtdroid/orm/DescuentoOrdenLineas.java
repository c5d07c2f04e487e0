/*
 * ORMLite entity giving one step, numbered by orden, of an ordered discount identified by
 * (proveedor, id_cabecera). aplicar_a names the customer scope and aplicar_cuando names the
 * product attribute the step applies to. The non-empty constant values are the same strings as
 * DescuentoLineas field names, and the empty string stands for all. The unique combo allows at
 * most one row for each orden under a given header.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public final class DescuentoOrdenLineas extends BaseDaoEnabled<DescuentoOrdenLineas, Integer> {

	/**
	 * The empty string means no restriction. It is also the field default, so a new row applies to
	 * every customer until aplicar_a is set.
	 */
	public static final String APLICAR_A_TODOS = "";
	public static final String APLICAR_A_CLIENTE = "cliente";
	public static final String APLICAR_A_GRUPO_CLIENTE = "grupo_cliente";
	
	/**
	 * Same empty-means-all rule as for aplicar_a, here for the product side.
	 */
	public static final String APLICAR_CUANDO_TODOS = "";
	public static final String APLICAR_CUANDO_FAMILIA = "familia";
	public static final String APLICAR_CUANDO_COLECCION = "coleccion";
	public static final String APLICAR_CUANDO_ARTICULO = "articulo";
	public static final String APLICAR_CUANDO_SUBFAMILIA = "subfamilia";
	
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer descuentoordenlineas = 0;

	@DatabaseField(canBeNull = true, index = true, uniqueCombo = true)
	private String proveedor = "";
	
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private String id_cabecera = "";
	
	/**
	 * Step number within the header, unique together with proveedor and id_cabecera.
	 */
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private Integer orden = 0;
	
	@DatabaseField(canBeNull = false)
	private String aplicar_a = "";
	
	@DatabaseField(canBeNull = false)
	private String aplicar_cuando = "";
	
	public DescuentoOrdenLineas() {
	}
	
	/**
	 * Sets the three parts of the unique key; both aplicar fields stay empty, which means all.
	 */
	public DescuentoOrdenLineas(String proveedor, String id_cabecera, Integer orden) {
		this.proveedor = proveedor;
		this.id_cabecera = id_cabecera;
		this.orden = orden;
	}

	public String getAplicar_a() {
		return aplicar_a;
	}

	public String getAplicar_cuando() {
		return aplicar_cuando;
	}

	public String getId_cabecera() {
		return id_cabecera;
	}

	public Integer getOrden() {
		return orden;
	}

	public String getProveedor() {
		return proveedor;
	}

	public void setAplicar_a(String aplicar_a) {
		this.aplicar_a = aplicar_a;
	}

	public void setAplicar_cuando(String aplicar_cuando) {
		this.aplicar_cuando = aplicar_cuando;
	}

	public void setId_cabecera(String id_cabecera) {
		this.id_cabecera = id_cabecera;
	}

	public void setOrden(Integer orden) {
		this.orden = orden;
	}

	public void setProveedor(String proveedor) {
		this.proveedor = proveedor;
	}
}
