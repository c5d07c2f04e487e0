/*
 * Maps a row that ties a provider code, an NTV code and an autocompletar code, unique as a triple,
 * to two pairs of unit counts (corte and autocompletar). Instances compare equal by generated ID
 * once it is non-zero, otherwise by the three codes. They print as the three codes joined by " -
 * ".
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Objects;

/**
 * Clase que define el objeto Autocompletar
 */
@DatabaseTable
public class Autocompletar extends BaseDaoEnabled<Autocompletar, Integer> implements Serializable {
	
	/**
	 * Generated on insert. The value 0 means not yet stored, which equals and hashCode depend on.
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer ID;
	/**
	 * The three codes together form the unique combination, and none may be null in the table.
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoProveedor;
	@DatabaseField(canBeNull = false)
	private Integer unidadesCorte;
	@DatabaseField(canBeNull = false)
	private Integer unidadesAutocompletar;
	@DatabaseField(canBeNull = false)
	private Integer unidades_corte2;
	@DatabaseField(canBeNull = false)
	private Integer unidades_autocompletar2;
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoNtv;
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoAutocompletar;
	
	/**
	 * ORMLite builds loaded rows through this constructor, which leaves codigoNtv and
	 * codigoAutocompletar null until they are set.
	 */
	public Autocompletar() {
		ID = 0;
		codigoProveedor = null;
		unidadesCorte = unidadesAutocompletar = 0;
		unidades_corte2 = unidades_autocompletar2 = 0;
	}
	
	/**
	 * @param codigoProveedor
	 * @param codigoAutocompletar
	 * @param codigoNtv
	 */
	public Autocompletar(String codigoProveedor, String codigoAutocompletar, String codigoNtv) {
		ID = 0;
		// This null assignment is overwritten below once the null checks pass.
		this.codigoProveedor = null;
		unidadesCorte = unidadesAutocompletar = 0;
		unidades_corte2 = unidades_autocompletar2 = 0;
		// Each check throws NullPointerException with its message before any code is assigned, so
		// a failed construction yields no object.
		Objects.requireNonNull(codigoProveedor, "ORM Autocompletar no tiene proveedor asignado");
		Objects.requireNonNull(codigoNtv, "ORM Autocompletar no tiene articulo asignado");
		Objects.requireNonNull(codigoAutocompletar, "ORM Autocompletar no tiene autocompletar asignada");
		this.codigoProveedor = codigoProveedor;
		this.codigoNtv = codigoNtv;
		this.codigoAutocompletar = codigoAutocompletar;
	}
	
	@Override
	public boolean equals(Object o) {
		// Two objects are equal when their assigned (non-zero) IDs match, or when all three codes
		// of the unique combination match.
		return (o instanceof Autocompletar && ((this.ID != 0 && this.ID.equals(((Autocompletar) o).ID)) || (this.codigoProveedor.equals(((Autocompletar) o).codigoProveedor) && this.codigoNtv.equals(((Autocompletar) o).codigoNtv) && this.codigoAutocompletar.equals(((Autocompletar) o).codigoAutocompletar))));
	}
	
	public String getCodigoAutocompletar() {
		return codigoAutocompletar;
	}
	
	public String getCodigoNtv() {
		return codigoNtv;
	}
	
	public String getCodigoProveedor() {
		return codigoProveedor;
	}
	
	public Integer getID() {
		return ID;
	}
	
	public Integer getUnidadesAutocompletar() {
		return unidadesAutocompletar;
	}
	
	public Integer getUnidadesAutocompletar2() {
		return unidades_autocompletar2;
	}
	
	public Integer getUnidadesCorte() {
		return unidadesCorte;
	}
	
	public Integer getUnidadesCorte2() {
		return unidades_corte2;
	}
	
	@Override
	public int hashCode() {
		// Unboxes ID, so every unstored instance hashes to 0, and a null ID throws
		// NullPointerException.
		return ID;
	}
	
	public void setCodigoAutocompletar(String codigoAutocompletar) {
		this.codigoAutocompletar = codigoAutocompletar;
	}
	
	public void setCodigoNtv(String codigoNtv) {
		this.codigoNtv = codigoNtv;
	}
	
	public void setCodigoProveedor(String codigoProveedor) {
		this.codigoProveedor = codigoProveedor;
	}
	
	public void setID(Integer iD) {
		ID = iD;
	}
	
	public void setUnidadesAutocompletar(Integer unidadesAutocompletar) {
		this.unidadesAutocompletar = unidadesAutocompletar;
	}
	
	public void setUnidadesAutocompletar2(Integer unidadesAutocompletar2) {
		this.unidades_autocompletar2 = unidadesAutocompletar2;
	}
	
	public void setUnidadesCorte(Integer unidadesCorte) {
		this.unidadesCorte = unidadesCorte;
	}
	
	public void setUnidadesCorte2(Integer unidadesCorte2) {
		this.unidades_corte2 = unidadesCorte2;
	}
	
	@Override
	public String toString() {
		// Example: provider "P1", NTV "A7" and autocompletar "X" print as "P1 - A7 - X".
		return codigoProveedor + " - " + codigoNtv + " - " + codigoAutocompletar;
	}
	
}
