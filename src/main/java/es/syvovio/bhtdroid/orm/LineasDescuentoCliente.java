package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links a familia, subfamilia or articulo id to a cliente and, optionally, a proveedor.
 */
@SuppressWarnings("serial")
@DatabaseTable
public final class LineasDescuentoCliente extends BaseDaoEnabled<LineasDescuentoCliente, Integer> {

	/**
	 * id, proveedor and cliente together form a unique combination. SQLite treats NULLs as
	 * distinct, so rows with a null proveedor are not de-duplicated.
	 */
	@DatabaseField(index = true, canBeNull = false, uniqueCombo = true)
	private String id;

	@DatabaseField(foreign = true, index = true, canBeNull = true, uniqueCombo = true)
	private Proveedor proveedor;

	@DatabaseField(foreign = true, index = true, canBeNull = false, uniqueCombo = true)
	private Cliente cliente;

	/**
	 * Generated key. ORMLite treats the initial 0 as unset and assigns the value on insert.
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer codigo = 0;

	/**
	 * Creacion vacia para uso interno
	 */
	public LineasDescuentoCliente() {
		id = "";
		cliente = null;
		proveedor = null;
	}

	/**
	 * Creacion en condiciones
	 * 
	 * @param id
	 *          {@code String}> - Id de familia, subfamilia o articulo
	 * @param proveedor
	 *          {@link Proveedor} - Proveedor con el que se asocia. NULL en caso de ser un descuento general
	 * @param cliente
	 *          {@link Cliente} - Cliente con el que se asocia
	 */
	public LineasDescuentoCliente(String id, Proveedor proveedor, Cliente cliente) {
		// codigo keeps its 0 so the database assigns it. A null proveedor marks a general
		// discount.
		this.id = id;
		this.proveedor = proveedor;
		this.cliente = cliente;
	}

	/**
	 * @return the cliente
	 */
	public Cliente getCliente() {
		return cliente;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the proveedor
	 */
	public Proveedor getProveedor() {
		return proveedor;
	}

	/**
	 * @param cliente
	 *          the cliente to set
	 */
	public void setCliente(Cliente cliente) { // NO_UCD
		this.cliente = cliente;
	}

	/**
	 * @param id
	 *          the id to set
	 */
	public void setId(String id) { // NO_UCD
		this.id = id;
	}

	/**
	 * @param proveedor
	 *          the proveedor to set
	 */
	public void setProveedor(Proveedor proveedor) { // NO_UCD
		this.proveedor = proveedor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The leading "" forces string concatenation. Null fields print as "null".
		return "" + id + " - " + cliente + " - " + proveedor;
	}

}
