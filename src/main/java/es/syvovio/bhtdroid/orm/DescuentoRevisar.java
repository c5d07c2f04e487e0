/*
 * ORMLite entity that links a discount line, identified by proveedor, id_cabecera and id_linea, to
 * a second header, id_cabecera_revisar, and records whether the two are compatible. The four key
 * fields together are unique, so each line has at most one entry per header it is checked against.
 * codigo_gestion is persisted but has no accessor here.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public final class DescuentoRevisar extends BaseDaoEnabled<DescuentoRevisar, Integer> {
	
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer descuentorevisar = 0;

	@DatabaseField(canBeNull = true, index = true, uniqueCombo = true)
	private String proveedor = "";
	
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private String id_cabecera = "";
	
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private Integer id_linea = 0;
	
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private String id_cabecera_revisar = "";
	
	/**
	 * Defaults to "S" and changes only through setCompatible.
	 */
	@DatabaseField(canBeNull = false)
	private String compatible = "S";
	
	@DatabaseField(canBeNull = false)
	private String codigo_gestion = "";
	
	public DescuentoRevisar() {
	}
	
	/**
	 * Sets the four parts of the unique key; compatible stays "S".
	 */
	public DescuentoRevisar(String proveedor, Integer id_linea, String id_cabecera, String id_cabecera_revisar) {
		this.id_linea = id_linea;
		this.proveedor = proveedor;
		this.id_cabecera = id_cabecera;
		this.id_cabecera_revisar = id_cabecera_revisar;
	}

	public String getCompatible() {
		return compatible;
	}

	public String getId_cabecera() {
		return id_cabecera;
	}

	public String getId_cabecera_revisar() {
		return id_cabecera_revisar;
	}
	
	public void setCompatible(String compatible) {
		this.compatible = compatible;
	}
}
