/*
 * Holds a per-provider setting for a catalogue: a field name (campo), a text value
 * (caracteristicas) and an integer type, mapped through ORMLite annotations. Provider and field
 * name form a unique combination, so each provider has at most one entry per field. Both
 * constructors reject a null or empty field name, and getTipo treats a stored null type as
 * TIPO_DEFECTO. The class also defines constants for the possible type values and three text
 * labels.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

public class ConfigurarCatalogo extends BaseDaoEnabled<ConfigurarCatalogo, Integer> {

	public static final int TIPO_DEFECTO=0;
	public static final int TIPO_MODIFICABLE=1;
	public static final String DTO_MAX_DEFECTO="DEFECTO";
	public static final String DTO_MAX_OBLIGATORIO="OBLIGATORIO";
	public static final String DTO_MAX_INFORMATIVO="INFORMATIVO";
	
	@DatabaseField(canBeNull = false,generatedId=true)
	private Integer catalogo=0;

    @DatabaseField(canBeNull = true, foreign = true, index = true, uniqueCombo = true)
	private Proveedor proveedor=null;
    
    @DatabaseField(canBeNull = false,index=true, uniqueCombo = true)
	private String campo="";
    
	@DatabaseField(canBeNull=true)
    private String caracteristicas="";
	
    @DatabaseField(canBeNull=true)
    private Integer tipo=TIPO_DEFECTO;

    public ConfigurarCatalogo() {
    	
    }
    
    /**
     * @param proveedor
     * @param campo
     * @param caracteristicas
     * Por defecto el tipo está en 0
     */
    public ConfigurarCatalogo(Proveedor proveedor, String campo, String caracteristicas) {
    	
    	// The provider is stored before the campo check, but a failed check throws, so the object
    	// is never returned to the caller.
    	this.proveedor= proveedor;
    	if (campo==null || campo.equals("")){
    		// Example: new ConfigurarCatalogo(p, "", "x") throws
    		// NullPointerException("Configuración no válida"), and so does a null campo.
    		throw new NullPointerException("Configuración no válida");
    	}else{
    		this.campo = campo;
    	
    	}
    	this.caracteristicas = caracteristicas;
    	this.tipo = ConfigurarCatalogo.TIPO_DEFECTO;
    }    
    /**
     * @param proveedor
     * @param campo
     * @param caracteristicas
     * @param tipo
     */
    public ConfigurarCatalogo(Proveedor proveedor, String campo, String caracteristicas, int tipo) {
    	
    	this.proveedor= proveedor;
    	if (campo==null || campo.equals("")){
    		throw new NullPointerException("Configuración no válida");
    	}else{
    		this.campo = campo;
    	}
    	this.caracteristicas = caracteristicas;
    	// Any int is accepted; the value is not checked against TIPO_DEFECTO or TIPO_MODIFICABLE.
    	this.tipo = tipo;
    }
    
	public String getCampo() {
		return campo;
	}

	public String getCaracteristicas() {
		return caracteristicas;
	}

	public Integer getCatalogo() {
		return catalogo;
	}

	public Proveedor getProveedor() {
		return proveedor;
	}

	public int getTipo() {
		// Turns the nullable Integer into a primitive without unboxing a null: null gives 0
		// (TIPO_DEFECTO), and any other value is returned as stored.
		if (this.tipo==null){
			return ConfigurarCatalogo.TIPO_DEFECTO;
		}else{
			return tipo;
		}
	}

	public void setCampo(String campo) {
		this.campo = campo;
	}

	public void setCaracteristicas(String caracteristicas) {
		this.caracteristicas = caracteristicas;
	}

	public void setCatalogo(Integer catalogo) {
		this.catalogo = catalogo;
	}

	public void setProveedor(Proveedor proveedor) {
		this.proveedor = proveedor;
	}

	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}

	@Override
	public String toString() {
		return campo + " - " + caracteristicas;
	}
    
}
