/*
 * ORMLite-mapped abono record tied to a Proveedor. It has a generated key and must be unique in
 * the table for each pair of supplier and idabono. Equality and hashing compare idabono only, so
 * two objects with the same idabono but different suppliers count as equal in collections.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public final class Abono extends BaseDaoEnabled<Abono, Integer> {

	
		
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer abono=0;
	
	@DatabaseField(canBeNull = true)
	private String descripcion="";
	
	/**
	 * Stored as the Proveedor's id column; together with idabono it must be unique in the table.
	 */
	@DatabaseField(canBeNull = true, foreign = true, index = true, uniqueCombo = true)
	private Proveedor proveedor=null;
	
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private String idabono=null;

	/**
	 * Starts at 0: initializers run in order, so this copies abono's 0 before any load or
	 * generated id exists.
	 */
	@DatabaseField
	private transient Integer grimpo_marca=this.abono;

	public Abono() {		
	}	
	
	public Abono(Proveedor proveedor, String descripcion, String idabono) {
		this.proveedor = proveedor;
		this.descripcion = descripcion;
		this.idabono = idabono;
	}	
	
	@Override
	public boolean equals(Object o) {
		return (o instanceof Abono) && this.idabono.equals(((Abono) o).idabono);
	}	

	@Override
	public int hashCode() {
		return idabono == null ? 0 : idabono.hashCode();
	}
	
	
	public Integer getAbono() {
		return abono;
	}

	public String getDescripcion() {
		return descripcion;
	}	

	public Integer getGrimpo_marca() {
		return grimpo_marca;
	}

	public String getIdabono() {
		return idabono;
	}

	public Proveedor getProveedor() {
		return proveedor;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}	
	
	/**
	 * The int overload boxes the value into the same field as the Integer overload.
	 */
	public void setGrimpo_marca(int grimpo_marca) {
		this.grimpo_marca = grimpo_marca;
	}

	public void setGrimpo_marca(Integer grimpo_marca) {
		this.grimpo_marca = grimpo_marca;
	}

	public void setIdabono(String idabono) {
		this.idabono = idabono;
	}

	public void setProveedor(Proveedor proveedor) {
		this.proveedor = proveedor;
	}	

	public String toString() {
		return idabono + " - " + descripcion;
	}
}
