/*
 * Maps a row that links a provider code, a client code and an autocompletar code, unique as a
 * triple, and holds no other data. Instances compare equal by generated ID once it is non-zero,
 * otherwise by the three codes.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Objects;

/**
 * Clase que define el objeto AutocompletarCliente
 */
@DatabaseTable
public class AutocompletarCliente extends BaseDaoEnabled<AutocompletarCliente, Integer> implements Serializable {
	
	/**
	 * Generated on insert. The initial 0 marks an unstored object for equals and hashCode.
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer ID = 0;
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoProveedor = null;
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoCliente;
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoAutocompletar;
	
	/**
	 * ORMLite builds loaded rows through this constructor, so codigoCliente and
	 * codigoAutocompletar stay null until set.
	 */
	public AutocompletarCliente() {}
	
	/**
	 * @param codigoProveedor
	 * @param codigoCliente
	 * @param codigoAutocompletar
	 */
	public AutocompletarCliente(String codigoProveedor, String codigoCliente, String codigoAutocompletar) {
		// Each check throws NullPointerException with its message before any field is assigned.
		Objects.requireNonNull(codigoProveedor, "ORM AutocompletarCliente no tiene proveedor asignado");
		Objects.requireNonNull(codigoCliente, "ORM AutocompletarCliente no tiene cliente asignado");
		Objects.requireNonNull(codigoAutocompletar, "ORM AutocompletarCliente no tiene autocompletar asignada");
		this.codigoProveedor = codigoProveedor;
		this.codigoCliente = codigoCliente;
		this.codigoAutocompletar = codigoAutocompletar;
	}
	
	@Override
	public boolean equals(Object o) {
		// Two objects are equal when their assigned (non-zero) IDs match, or when all three codes
		// of the unique combination match.
		return (o instanceof AutocompletarCliente && ((this.ID != 0 && this.ID.equals(((AutocompletarCliente) o).ID)) || (this.codigoProveedor.equals(((AutocompletarCliente) o).codigoProveedor) && this.codigoCliente.equals(((AutocompletarCliente) o).codigoCliente) && this.codigoAutocompletar.equals(((AutocompletarCliente) o).codigoAutocompletar))));
	}
	
	public String getCodigoAutocompletar() {
		return codigoAutocompletar;
	}
	
	public String getCodigoCliente() {
		return codigoCliente;
	}
	
	public String getCodigoProveedor() {
		return codigoProveedor;
	}
	
	public Integer getID() {
		return ID;
	}
	
	@Override
	public int hashCode() {
		// Every unstored instance hashes to 0, because ID stays 0 until insert.
		return ID;
	}
	
	public void setCodigoAutocompletar(String codigoAutocompletar) {
		this.codigoAutocompletar = codigoAutocompletar;
	}
	
	public void setCodigoCliente(String codigoAutocompletarCliente) {
		this.codigoCliente = codigoAutocompletarCliente;
	}
	
	public void setCodigoProveedor(String codigoProveedor) {
		this.codigoProveedor = codigoProveedor;
	}
	
	public void setID(Integer iD) {
		ID = iD;
	}
	
}
