package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.CompatibilidadTarifas;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.orm.Tarifas;

import java.sql.SQLException;

/**
* Entidad <b>CompatibilidadTarifasJ </b> Almacena los datos recogidos desde json 
*/
@DatabaseTable
public class CompatibilidadTarifasJ {
	//Variables para control de BBDD
	@JsonIgnore
	public OpenHelperBHT helper;
	/**
	 * Padded with spaces because it sits between other texts in error messages.
	 */
	@JsonIgnore
	private static String NOMBRE_TABLA = " COMPATIBILIDADTARIFAS ";
	
	//Entidades, se meten solo las necesarias para que Jck tenga información, las normales se promocionan
	private CompatibilidadTarifas compatibilidadTarifas = new CompatibilidadTarifas();	//Entidad base
	private Tarifas tarifaAux;							//Entidad promocionada
	private Proveedor prov;								//Entidad promocionada
	
	public Boolean existe;
	public String peticion;
	
	//Generador que rellena el objeto CompatibilidadTarifasJ
    @JsonCreator
    public CompatibilidadTarifasJ(
            @JsonProperty("peticion")  		 		   String peticion,
            @JsonProperty("error")   		 		   String error,
            @JsonProperty("proveedor")     			   String proveedor,
            @JsonProperty("idtarifa")     			   Integer idtarifa,
            @JsonProperty("peticion2") 		 		   String peticion2,
            @JsonProperty("compatibilidad_codigo")	   String compatibilidad_codigo) throws Exception {
    	
    	this.helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    	this.existe  = false;
       	this.peticion = peticion;
          		
    	if (error!=null)
    			CodecJ.comprobarError(error);
    	
    	// Both idtarifa and proveedor are required. Without them the record fails with the "3:"
    	// prefix, while lookup failures use "2:".
    	if((idtarifa!=null) && (proveedor!=null)){
    		try {	
    			//Eliminar registros específicos
			
    			if (peticion2!=null && peticion2.equals("eliminar")) {
    				// Removes every row for this tariff and provider straight away, without
    				// loading them. compatibilidadTarifas keeps its empty default and existe stays
    				// false.
    				String sql = "DELETE FROM CompatibilidadTarifas WHERE idtarifa = ? AND proveedor_id = ?";
                    Dao<CompatibilidadTarifas,Integer> dao = this.helper.getDao(CompatibilidadTarifas.class);
                    // idtarifa is turned into text because the raw query takes string arguments.
                    dao.executeRaw(sql, String.valueOf(idtarifa), proveedor);
            	} else {

            		//Se buscan las entidades, si no existen se crean o no se realiza acción sobre ellas
            		this.prov = CodecJ.tratarProveedor(proveedor, helper);      
            		this.tarifaAux =  CodecJ.tratarTarifas(Tarifa.getTarifa(idtarifa),prov, helper);  

            		//Si no existe tarifa o proveedor ya se no se pueden utilizar y se vuelve a estado inicial.
            		if(this.tarifaAux == null || this.prov == null)
            			throw new Exception("2: " + NTVTablet.getAppContext().getString(R.string.errorReg) + NOMBRE_TABLA +  " " + proveedor +  " " + idtarifa + " " + compatibilidad_codigo);

            		//Entities existen, entonces se puede asociar entre ellas.
            		this.compatibilidadTarifas = CodecJ.tratarCompatibilidadTarifas(tarifaAux, prov, helper);  

            		//Datos vacíos, se crea un objeto vacío, en caso contrario se usan los datos ya existentes.
            		if (compatibilidadTarifas!=null)
            			this.existe = true;
            		else
            			compatibilidadTarifas = new CompatibilidadTarifas(tarifaAux, prov); 
            		
            		// The code is set both on a row that already exists and on a new one, so an
            		// update overwrites the stored value.
            		this.compatibilidadTarifas.setCompatibilidad_codigo(compatibilidad_codigo);
            	}
        	
    		} catch(Exception ex) {
    			throw new Exception("2: " + NTVTablet.getAppContext().getString(R.string.errorReg) + NOMBRE_TABLA +  " " + proveedor +  " " + idtarifa + ex.getMessage());
    		}
    	}else{
    		throw new Exception("3: " + NTVTablet.getAppContext().getString(R.string.errorReg) + NOMBRE_TABLA + NTVTablet.getAppContext().getString(2131690441) + " " + proveedor +  " " + idtarifa);
        }
    }
      
    /**
	* Método utilizado para la actualizar/insertar la entidad CompatibilidadTarifasJ 
	*
	*/
	public void setActualizar() throws Exception{
		//Actualizar la BBDD local
		try{	
			
				Dao<CompatibilidadTarifas, Integer> daoCompatibilidadTarifas = this.helper.getDao(CompatibilidadTarifas.class);
				
				if (compatibilidadTarifas!=null){
					// Only an explicit "actualizar" writes anything. A null peticion leaves the
					// database unchanged.
					if (peticion != null && peticion.equals("actualizar")) {
						// Se procede a actualizar o insertar los datos.
						if (existe)
							daoCompatibilidadTarifas.update(compatibilidadTarifas);
						else
							daoCompatibilidadTarifas.create(compatibilidadTarifas);
					}
				}
		} catch(SQLException ex){
			throw new Exception(NTVTablet.getAppContext().getString(R.string.errorActu) + NOMBRE_TABLA + compatibilidadTarifas.toString());
		}
	}
}
