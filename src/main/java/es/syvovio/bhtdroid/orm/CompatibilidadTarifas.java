/*
 * Maps a join row of an ORMLite table that links a compatibility code and a Proveedor to one
 * Tarifas record. Compatibilidad.getTarifasDisponibles queries these rows for multi-rate providers
 * by filtering on the compatibilidad_codigo and proveedor_id columns. The code, provider and rate
 * are declared as a unique combination, so each triple can appear only once. Equality compares the
 * provider and rate, ignoring the code.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class CompatibilidadTarifas extends BaseDaoEnabled<CompatibilidadTarifas, String> implements Serializable {

    private static final long serialVersionUID = 4094210348739227439L;
	
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer ID = 0;
	
    @DatabaseField(canBeNull = false,uniqueCombo=true,foreign=false)
    private String compatibilidad_codigo;
    
	@DatabaseField(canBeNull = false,columnName="proveedor_id",foreign=true,uniqueCombo=true)
	private Proveedor proveedor;
	
    @DatabaseField(canBeNull=false,columnName="idtarifa",foreign=true,uniqueCombo=true)
    private Tarifas idtarifa;
    
    @DatabaseField(canBeNull=false,foreign=false)
    private Boolean usartarifa=true;
    
    public CompatibilidadTarifas(){
    	
    }
    public CompatibilidadTarifas(Tarifas idtarifa,Proveedor proveedor){
    	this.idtarifa=idtarifa;
    	this.proveedor=proveedor;
    }
    
	@Override
	public boolean equals(Object object) {
		// Returns true only when both the provider and the rate compare equal; the code and
		// usartarifa are not compared.
		if ( object instanceof CompatibilidadTarifas){
			CompatibilidadTarifas temp=(CompatibilidadTarifas)object;
			if (proveedor.equals(temp.proveedor) && idtarifa.equals(temp.idtarifa) ){
					return true;
			} 
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Combines the provider's hash times 31 with the hash of the rate's Tarifa; a null
		// provider or rate contributes 0 for that part.
		return 31 * (proveedor == null ? 0 : proveedor.hashCode()) + (idtarifa == null || idtarifa.getIdtarifa() == null ? 0 : idtarifa.getIdtarifa().hashCode());
	}
	
    public String getCompatibilidad_codigo() {
		return compatibilidad_codigo;
	}
    
	public Integer getID() {
		return ID;
	}

	public Tarifas getIdTarifa() {
		return idtarifa;
	}

	public Proveedor getProveedor() {
		return proveedor;
	}

	public Boolean getUsartarifa() {
		return usartarifa;
	}

	public void setCompatibilidad_codigo(String compatibilidad_codigo) {
		this.compatibilidad_codigo = compatibilidad_codigo;
	}
	public void setID(Integer iD) {
		ID = iD;
	}
	public void setIdTarifa(Tarifas idTarifa) {
		idtarifa = idTarifa;
	}
	public void setProveedor(Proveedor proveedor) {
		this.proveedor = proveedor;
	}

	public void setUsartarifa(Boolean usartarifa) {
		this.usartarifa = usartarifa;
	}
	
	
	@Override
	public String toString() {
		return proveedor + " - " + compatibilidad_codigo + " - " + idtarifa;
	}

}
