/*
 * Records that one client belongs to one customer group within one supplier, stored as an ORMLite
 * row. The three strings form a unique combination, so the same assignment cannot be stored twice.
 * They are matched by value to the group's supplier and header code.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public final class GrupoClienteAsignados extends BaseDaoEnabled<GrupoClienteAsignados, Integer> {
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer grupoclienteasignados = 0;
	@DatabaseField(canBeNull = false, uniqueCombo = true, index=true)
	private String proveedor = "";
	@DatabaseField(canBeNull = false, uniqueCombo = true, index=true)
	private String id_cabecera = "";
	/**
	 * Third member of the unique combination with `proveedor` and `id_cabecera`.
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true, index=true)
	private String cliente = "";
	
	public GrupoClienteAsignados(){
		
	}

    /**
     * The `grupo` argument is stored as `id_cabecera`, matching the header code of a customer
     * group.
     */
    public GrupoClienteAsignados(String proveedor, String grupo, String cliente){
        this.proveedor = proveedor;
        this.cliente = cliente;
        this.id_cabecera = grupo;
    }
	
	public String getCliente() {
		return cliente;
	}

	public String getId_cabecera() {
		return id_cabecera;
	}

	public String getProveedor() {
		return proveedor;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public void setId_cabecera(String id_cabecera) {
		this.id_cabecera = id_cabecera;
	}

	public void setProveedor(String proveedor) {
		this.proveedor = proveedor;
	}

	@Override
	public String toString() {
		return this.proveedor + " - " + this.id_cabecera + " - " + this.cliente;
	}

}
