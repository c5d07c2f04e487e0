/*
 * Merges one JSON catalogue-configuration record, keyed by provider and campo, into the stored
 * ConfigurarCatalogo. The creator finds the stored row and applies the tipo rules. Those rules
 * decide whether the characteristics and tipo change and whether the row is to be deleted; when no
 * row is found, the creator builds a new one. setActualizar then deletes, updates or creates the
 * row according to existe and eliminarRegistro.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

@DatabaseTable
public final class ConfigurarCatalogoJ {
	@JsonIgnore
	public OpenHelperBHT helper;
    @JsonIgnore
    private static String NOMBRE_TABLA = " CONFIGURACION ";
    public Boolean existe;
	public ConfigurarCatalogo configurar;	
	/**
	 * Set only for a stored row whose characteristics were replaced while eliminado was true;
	 * setActualizar then deletes that row instead of updating it.
	 */
	private boolean eliminarRegistro;
    
    @JsonCreator
    public ConfigurarCatalogoJ(
            @JsonProperty("proveedor_id")     String proveedor,
            @JsonProperty("error")			  String error,
            @JsonProperty("campo")     		  String campo,
            @JsonProperty("caracteristicas")  String caracteristicas,
            @JsonProperty("tipo")     		  String tipo, 
            @JsonProperty("eliminado")		  String eliminar //0:Incorpora l true-> 1:eliminar caracteristicas del campo correspondiente
    		) throws Exception {
    	this.helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    	this.existe = false;
    	this.eliminarRegistro = false;
    	
    	 boolean Eliminar = CodecJ.tratarBoolean(eliminar);
    	
    	// An empty or missing campo returns early with configurar null, so setActualizar does
    	// nothing for this record.
    	if(campo == null || campo.equals(""))
    		return; //No se almacena el registro al no tener datos.
    		
    	try{
    		int tipoNew = 0;
    		
    		if (error!=null)
    			CodecJ.comprobarError(error);
    		
    		Proveedor prove = null;
    		// A provider of "0" means no provider, but a null value is still passed to
    		// tratarProveedor.
    		if (proveedor==null || !proveedor.equals("0"))
    			prove = CodecJ.tratarProveedor(proveedor, helper);
    		 	    		
    			// A tipo that is null or not a number leaves tipoNew at 0, for example "abc" gives
    			// 0.
    			if(tipo != null){
    				try{
    					tipoNew = Integer.valueOf(tipo);
    				}catch(Exception e){    					
    				}
    			}
    		
                //Condicionar el campo tipo. el cual nunca será 3. el será eliminado, una vez eliminado no volverá existir.
                this.configurar = CodecJ.tratarConfigurarCatalogo(prove, campo, helper);
                
				if(configurar != null){
                  
					this.existe = true;
                 
                    int tipoOld = this.configurar.getTipo();
                    // Example: stored tipo 1 with new tipo 0 keeps its characteristics. Stored
                    // tipo 1 with new tipo 2, or any stored tipo with new tipo 3, takes the new
                    // ones.
                    if(tipoOld == 0 || tipoOld == 2 || (tipoOld == 1 && tipoNew == 2) || tipoNew == 3){
    					configurar.setCaracteristicas(caracteristicas);
    					if(Eliminar){
    						eliminarRegistro = true;
                        }
    				} 

                    if(tipoOld == 0 || tipoOld == 1 || tipoOld == 2){
                        configurar.setTipo(tipoNew);                        
                    }
                    
                    // Example: stored 3 with new 2 leaves the characteristics untouched and resets
                    // tipo to 0.
                    if(tipoOld == 3) //Al existir siempre se actualizan los datos.
                        configurar.setTipo(0); 
                    
				}else {
                        //Sí solo se va a eliminar un registro no se almacena
                        if(!Eliminar){
        					//Un registro nuevo de tipo 3 se crea con tipo 0.
        					if(tipoNew == 3 )
        						tipoNew = 0;
        					
        					// Reached only when eliminado is false, so a deletion for an unknown
        					// row leaves configurar null and stores nothing.
        					this.configurar =  new ConfigurarCatalogo(prove, campo, caracteristicas, tipoNew);
                        }
				}
                
    	} catch(Exception ex) {
			throw new Exception(NTVTablet.getAppContext().getString(R.string.errorReg) + NOMBRE_TABLA + campo);
		}
    }
	
	/**
	* Método utilizado para la actualizar/insertar la entidad ConfigurarCatalogoJ 
	*
	*/
	public void setActualizar() throws Exception{
		//Actualizar la BBDD local
		try{	
				// No peticion value is checked here, so every record that produced a configurar is
				// written.
				if (configurar!=null){
				Dao<ConfigurarCatalogo, Integer> daoConfigurar = this.helper.getDao(ConfigurarCatalogo.class);
					if (existe){
						if (eliminarRegistro)
							daoConfigurar.delete(this.configurar);
						else
							daoConfigurar.update(configurar);
					}else
						daoConfigurar.create(configurar);
				}
		} catch(SQLException ex){
			throw new Exception(NTVTablet.getAppContext().getString(R.string.errorActu) + NOMBRE_TABLA + configurar.toString());
		}
	}
}
