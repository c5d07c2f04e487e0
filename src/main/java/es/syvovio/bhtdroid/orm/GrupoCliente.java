/*
 * Stores a customer group as an ORMLite row, identified by a supplier string and a header code
 * that together must be unique. The generated `grupocliente` key is separate from that pair.
 * `descripcion` and `codigo_gestion` hold the group's text and an optional management code.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public final class GrupoCliente extends BaseDaoEnabled<GrupoCliente, Integer> {
	/**
	 * Generated key, distinct from the unique (`proveedor`, `id_cabecera`) pair used to find a
	 * group.
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer grupocliente = 0;
	/**
	 * A plain string, not a foreign reference to a supplier row.
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true, index=true)
	private String proveedor = "";
	@DatabaseField(canBeNull = false, uniqueCombo = true, index=true)
	private String id_cabecera = "";
	@DatabaseField(canBeNull = true)
	private String codigo_gestion = "";
	@DatabaseField(canBeNull = false)
	private String descripcion = "";

	public GrupoCliente() {

	}

    /**
     * Sets only the unique pair; `descripcion` stays "", which still satisfies its not-null
     * column.
     */
    public GrupoCliente(String proveeedor, String codigo){
        this.proveedor = proveeedor;
        this.id_cabecera = codigo;
    }


	public String getCodigo_gestion() {
		return codigo_gestion;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getId_cabecera() {
		return id_cabecera;
	}

	public String getProveedor() {
		return proveedor;
	}

	
	public void setCodigo_gestion(String codigo_gestion) {
		this.codigo_gestion = codigo_gestion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setId_cabecera(String id_cabecera) {
		this.id_cabecera = id_cabecera;
	}

	public void setProveedor(String proveedor) {
		this.proveedor = proveedor;
	}

	/**
	 * Renders as "supplier - header - description".
	 */
	@Override
	public String toString() {
		return this.proveedor + " - " + this.id_cabecera + " - " + this.descripcion;
	}
}
