/*
 * ORMLite entity for one address of a customer, identified by the Cliente and tipodireccion. The
 * unique combo on those two columns allows at most one address of each type per customer. The
 * descriptive fields are marked transient, so standard Java serialization skips them. They still
 * carry @DatabaseField and so are mapped as table columns. toString builds a short label from the
 * customer and the street text.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public final class Direcciones extends BaseDaoEnabled<Direcciones, Integer> {

	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer iddireccion = 0;

	/**
	 * Foreign field, so the column holds the Cliente's id. It is part of the unique key together
	 * with tipodireccion.
	 */
	@DatabaseField(canBeNull = false, foreign = true, index = true, uniqueCombo = true)
	private Cliente cliente = null;

	/**
	 * Second half of the (cliente, tipodireccion) key.
	 */
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private String tipodireccion = "";
	
	/**
	 * Nullable column; a row read back may hold null here even though new objects start with "".
	 */
	@DatabaseField(canBeNull = true)
	private transient String nombre = "";

	@DatabaseField(canBeNull = true)
	private transient String direccion = "";

	@DatabaseField(canBeNull = true)
	private transient String cp = "";

	@DatabaseField(canBeNull = true)
	private transient String poblacion = "";

	@DatabaseField(canBeNull = true)
	private transient String provincia = "";

	@DatabaseField(canBeNull = true)
	private transient String contacto = "";

	@DatabaseField(canBeNull = true)
	private transient String telefono = "";

	@DatabaseField(canBeNull = true)
	private transient String fax = "";

	@DatabaseField(canBeNull = true)
	private transient String correo = "";

	@DatabaseField(canBeNull = true)
	private transient String aux = "";

	/**
	 * Primitive boolean, so it reads false when unset even though the column is declared nullable.
	 */
	@DatabaseField(canBeNull = true)
	private transient boolean direccionenpedido = false;

	public Direcciones() {
	}

	/**
	 * Sets only the unique key; all address details stay at their defaults.
	 */
	public Direcciones(Cliente cliente, String tipodireccion) {
		this.cliente = cliente;
		this.tipodireccion = tipodireccion;
	}

	public String getAux() {
		return aux;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public String getContacto() {
		return contacto;
	}

	public String getCorreo() {
		return correo;
	}

	public String getCp() {
		return cp;
	}

	public String getDireccion() {
		return direccion;
	}

	public String getFax() {
		return fax;
	}

	public String getNombre() {
		return nombre;
	}

	public String getPoblacion() {
		return poblacion;
	}

	public String getProvincia() {
		return provincia;
	}

	public String getTelefono() {
		return telefono;
	}

	public String getTipodireccion() {
		return tipodireccion;
	}

	public boolean isDireccionenpedido() {
		return direccionenpedido;
	}

	public void setAux(String aux) {
		this.aux = aux;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public void setContacto(String contacto) {
		this.contacto = contacto;
	}

	public void setCorreo(String correo) {
		this.correo = correo;
	}

	public void setCp(String cp) {
		this.cp = cp;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public void setDireccionenpedido(boolean direccionenpedido) {
		this.direccionenpedido = direccionenpedido;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setPoblacion(String poblacion) {
		this.poblacion = poblacion;
	}

	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public void setTipodireccion(String tipodireccion) {
		this.tipodireccion = tipodireccion;
	}

	@Override
	public String toString() {
		// String concatenation writes "null" for a null cliente or direccion. For example, a
		// missing street on a customer that prints as "C1" gives "C1 - null".
		return cliente + " - " + direccion;
	}
}
