/*
 * Links a template to one subfamily, within a family, of one supplier as an ORMLite row, with a
 * key assigned by the database.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 
 * Asociación de la plantilla con el catálogo según la subfamilia.
 * 
 */
@DatabaseTable
public final class PlantillasCatSubFam extends BaseDaoEnabled<PlantillasCatSubFam, Integer> implements Serializable {

	/** Identificador de la asociación*/
	@DatabaseField(canBeNull=false, generatedId=true)
	private Integer plantillascatsubfam = 0;

	/** Identificador de la plantilla*/
	@DatabaseField(canBeNull=false, uniqueCombo=true)
	private String idplantilla = "";

	/** Identificador de la familia*/
	@DatabaseField(canBeNull=false, uniqueCombo=true)
	private String familia = "";

	/** Identificador de la subfamilia*/
	@DatabaseField(canBeNull=false, uniqueCombo=true)
	private String subfamilia = "";

	/** Identificador del proveedor*/
	@DatabaseField(canBeNull=false, uniqueCombo=true, foreign=true)
	private Proveedor proveedor = null;

	/**
	 * Fields start as empty strings and a null supplier. The supplier must be set before saving
	 * because its column is non-null. idplantilla, familia, subfamilia and proveedor together may
	 * appear only once.
	 */
	public PlantillasCatSubFam() {
		super();
	}

	public String getFamilia() {
		return familia;
	}

	public String getIdplantilla() {
		return idplantilla;
	}

	/**
	 * As a foreign field, only the supplier's id is stored; an object read from a query has just
	 * that id filled until it is refreshed.
	 */
	public Proveedor getProveedor() {
		return proveedor;
	}

	public String getSubfamilia() {
		return subfamilia;
	}

	public void setFamilia(String familia) {
		this.familia = familia;
	}

	public void setIdplantilla(String idplantilla) {
		this.idplantilla = idplantilla;
	}

	public void setProveedor(Proveedor proveedor) {
		this.proveedor = proveedor;
	}

	public void setSubfamilia(String subfamilia) {
		this.subfamilia = subfamilia;
	}
}
