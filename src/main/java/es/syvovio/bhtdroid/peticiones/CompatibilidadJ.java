/*
 * Turns one JSON record into a Compatibilidad entity, tied to an optional provider, and writes it
 * to the local database. The Jackson creator checks the error and codigo fields. It then finds the
 * stored row for that code and provider, or builds a new one, and records in existe which case
 * applies; when peticion2 is "eliminar" it deletes a found row at once. Jackson then calls the
 * private setters for the remaining properties, which copy values into that entity. setActualizar
 * must come last, because it updates or inserts the entity according to existe.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Compatibilidad;
import es.syvovio.bhtdroid.orm.FormasPago;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

@DatabaseTable
public final class CompatibilidadJ {
	/**
	 * The helper is kept out of the JSON and is set in the constructor; every DAO call in
	 * setActualizar and in the formapago setters goes through it.
	 */
	@JsonIgnore
	public OpenHelperBHT helper;
	@JsonIgnore
	private static String NOMBRE_TABLA = " COMPATIBILIDAD ";
	/**
	 * True only when tratarCompatibilidad found a stored row outside the eliminar path;
	 * setActualizar uses it to choose update over create.
	 */
	public Boolean existe;
	/**
	 * Kept for setActualizar, where null or "actualizar" allows the write and any other value
	 * skips it.
	 */
	public String peticion;
	/**
	 * Never null once the constructor returns normally: it holds either the stored row or a new
	 * Compatibilidad(codigo, prov, true).
	 */
	public Compatibilidad compatibilidad;
	
    @JsonCreator
    public CompatibilidadJ(
            @JsonProperty("peticion")  String peticion,
            @JsonProperty("error")   String error,
            @JsonProperty("codigo")   String codigo,
            @JsonProperty("proveedor")     String proveedor,
            @JsonProperty("peticion2") String peticion2) throws Exception {
    	this.helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    	this.existe = false;
       	this.peticion = peticion;
       	
    	// Checked before codigo and outside the try, so whatever comprobarError throws reaches the
    	// caller without the registration wrapper.
    	if (error!=null)
    			CodecJ.comprobarError(error);
    	
    	// codigo is the lookup key, so without it nothing can be matched and the record is
    	// rejected with the missing-data message.
    	if (codigo == null)
    		throw new Exception(NTVTablet.getAppContext().getString(R.string.errorReg) + NOMBRE_TABLA +
       				NTVTablet.getAppContext().getString(R.string.errorFaltanDatos));

    	try {	
    		Proveedor prov = null;
    		// A null or empty provider leaves prov null, and the lookup and any new entity then
    		// carry no provider.
    		if (proveedor!=null && !proveedor.equals("")) {
    			prov =  CodecJ.tratarProveedor(proveedor, helper);
    		}
    		
    		// A null result is treated as no stored row for this codigo and provider, and each
    		// branch below handles that case.
    		compatibilidad = CodecJ.tratarCompatibilidad(codigo, prov, helper);
    		
    		// The deletion runs here, during deserialization, not in setActualizar. existe stays
    		// false in both branches, so a later setActualizar with peticion null or "actualizar"
    		// would insert the object.
    		if (peticion2!=null && peticion2.equals("eliminar")) {
                if (compatibilidad!=null) {
	       			Dao<Compatibilidad,Integer> dao = helper.getDao(Compatibilidad.class); 
	       			dao.delete(compatibilidad);
                } else
                	compatibilidad = new Compatibilidad(codigo, prov, true);
    		} else {
    			// Example: if codigo "A1" is already stored, existe becomes true and setActualizar
    			// updates the row; if it is not stored, a new object is built, existe stays false
    			// and setActualizar creates it.
    			if (compatibilidad!=null)
    					this.existe = true;
    				else
    					compatibilidad = new Compatibilidad(codigo, prov, true);
    		}
			
        } catch(Exception ex) {
        	// Any failure in the try, from CodecJ or the DAO, is replaced by a message that ends
        	// with codigo; the original cause and message are not kept.
        	throw new Exception(NTVTablet.getAppContext().getString(R.string.errorReg) + NOMBRE_TABLA + codigo);
        }
    }
    
	/**
	 * Must run after deserialization has finished, so that the values from the setters are already
	 * in compatibilidad when it is written.
	 */
	public void setActualizar() throws Exception{
		//Actualizar la BBDD local
		try{	
				//ACTUALIZAR COMPATIBILIDAD
				Dao<Compatibilidad, Integer> daoCompatibilidad = this.helper.getDao(Compatibilidad.class);				
				// Unlike the deletion in the constructor, the write depends on peticion; any value
				// other than null or "actualizar" leaves the database unchanged.
				if (peticion == null || peticion.equals("actualizar")) {
					// Se procede a actualizar o insertar los datos.
					if (existe)
						daoCompatibilidad.update(compatibilidad);
					else
						daoCompatibilidad.create(compatibilidad);
				}	
		} catch(SQLException ex){
			// Only SQLException is wrapped here; other exceptions from the DAO propagate
			// unchanged.
			throw new Exception(NTVTablet.getAppContext().getString(R.string.errorActu) + NOMBRE_TABLA + compatibilidad.toString());
		}
	}
	
	//Método que al recibir json rellena objetos CompatibilidadJ y a su vez estos objetos Compatibilidad
	private void setNombre(String nombre) {
	    // Jackson calls these setters after the creator, so compatibilidad has already been
	    // assigned when they run.
	    this.compatibilidad.setNombre(nombre);
	}
	
    /**
     * Each formapago setter resolves its code with tratarFormasPago. When nothing is found, it
     * inserts a new FormasPago(code, null, false) straight away, so the entity references a stored
     * row before setActualizar runs. The ten setters differ only in the slot they fill.
     */
    private void setFormapago1(String formulario) throws SQLException {
    	FormasPago formaPago = CodecJ.tratarFormasPago(formulario, null, this.helper);
    	
    	// Example: if the code "TR" has no stored FormasPago, a row for "TR" is created here and
    	// assigned to slot 1.
    	if ( formaPago == null ) {
    			formaPago = new FormasPago(formulario, null, false );	
    			Dao<FormasPago,Integer> dao = helper.getDao(FormasPago.class); 
    			dao.create(formaPago);
    	}
    		
        this.compatibilidad.setFormapago1(formaPago);
	}
    
    private void setFormapago10(String formulario10) throws SQLException {
    	FormasPago formaPago = CodecJ.tratarFormasPago(formulario10, null, this.helper);
    	
    	if ( formaPago == null ) {
    			formaPago = new FormasPago(formulario10, null, false );	
    			Dao<FormasPago,Integer> dao = helper.getDao(FormasPago.class); 
    			dao.create(formaPago);
    	}
    		
    	this.compatibilidad.setFormapago10(formaPago);
	}
    
    private void setFormapago2(String formulario2) throws SQLException {
    	FormasPago formaPago = CodecJ.tratarFormasPago(formulario2, null, this.helper);
    	
    	if ( formaPago == null ) {
    			formaPago = new FormasPago(formulario2, null, false );	
    			Dao<FormasPago,Integer> dao = helper.getDao(FormasPago.class); 
    			dao.create(formaPago);
    	}
    		
    	this.compatibilidad.setFormapago2(formaPago);
	}
    
    private void setFormapago3(String formulario3) throws SQLException {
    	FormasPago formaPago = CodecJ.tratarFormasPago(formulario3, null, this.helper);
    	
    	if ( formaPago == null ) {
    			formaPago = new FormasPago(formulario3, null, false );	
    			Dao<FormasPago,Integer> dao = helper.getDao(FormasPago.class); 
    			dao.create(formaPago);
    	}
    		
    	this.compatibilidad.setFormapago3(formaPago);
	}
    
    private void setFormapago4(String formulario4) throws SQLException {
    	FormasPago formaPago = CodecJ.tratarFormasPago(formulario4, null, this.helper);
    	
    	if ( formaPago == null ) {
    			formaPago = new FormasPago(formulario4, null, false );	
    			Dao<FormasPago,Integer> dao = helper.getDao(FormasPago.class); 
    			dao.create(formaPago);
    	}
    		
    	this.compatibilidad.setFormapago4(formaPago);
	}
    
    private void setFormapago5(String formulario5) throws SQLException {
    	FormasPago formaPago = CodecJ.tratarFormasPago(formulario5, null, this.helper);
    	
    	if ( formaPago == null ) {
    			formaPago = new FormasPago(formulario5, null, false );	
    			Dao<FormasPago,Integer> dao = helper.getDao(FormasPago.class); 
    			dao.create(formaPago);
    	}
    		
    	this.compatibilidad.setFormapago5(formaPago);
	}
    
    private void setFormapago6(String formulario6) throws SQLException {
    	FormasPago formaPago = CodecJ.tratarFormasPago(formulario6, null, this.helper);
    	
    	if ( formaPago == null ) {
    			formaPago = new FormasPago(formulario6, null, false );	
    			Dao<FormasPago,Integer> dao = helper.getDao(FormasPago.class); 
    			dao.create(formaPago);
    	}
    		
    	this.compatibilidad.setFormapago6(formaPago);
	}
    
    private void setFormapago7(String formulario7) throws SQLException {
    	FormasPago formaPago = CodecJ.tratarFormasPago(formulario7, null, this.helper);
    	
    	if ( formaPago == null ) {
    			formaPago = new FormasPago(formulario7, null, false );	
    			Dao<FormasPago,Integer> dao = helper.getDao(FormasPago.class); 
    			dao.create(formaPago);
    	}
    		
    	this.compatibilidad.setFormapago7(formaPago);
	}
    
    private void setFormapago8(String formulario8) throws SQLException {
    	FormasPago formaPago = CodecJ.tratarFormasPago(formulario8, null, this.helper);
    	
    	if ( formaPago == null ) {
    			formaPago = new FormasPago(formulario8, null, false );	
    			Dao<FormasPago,Integer> dao = helper.getDao(FormasPago.class); 
    			dao.create(formaPago);
    	}
    		
    	this.compatibilidad.setFormapago8(formaPago);
	}
    
    private void setFormapago9(String formulario9) throws SQLException {
    	FormasPago formaPago = CodecJ.tratarFormasPago(formulario9, null, this.helper);
    	
    	if ( formaPago == null ) {
    			formaPago = new FormasPago(formulario9, null, false );	
    			Dao<FormasPago,Integer> dao = helper.getDao(FormasPago.class); 
    			dao.create(formaPago);
    	}
    		
    	this.compatibilidad.setFormapago9(formaPago);
	}
    
    private void setUsartarifa1(String usartarifa1) {
        // The usartarifa setters convert the JSON string with CodecJ.tratarBoolean before storing
        // it in the matching slot.
        this.compatibilidad.setUsartarifa1(CodecJ.tratarBoolean(usartarifa1));
    }
    
    private void setUsartarifa10(String usartarifa10) {
        this.compatibilidad.setUsartarifa10(CodecJ.tratarBoolean(usartarifa10));
    }
    
    private void setUsartarifa2(String usartarifa2) {
        this.compatibilidad.setUsartarifa2(CodecJ.tratarBoolean(usartarifa2));
    }
    
    private void setUsartarifa3(String usartarifa3) {
        this.compatibilidad.setUsartarifa3(CodecJ.tratarBoolean(usartarifa3));
    }
    
    private void setUsartarifa4(String usartarifa4) {
        this.compatibilidad.setUsartarifa4(CodecJ.tratarBoolean(usartarifa4));
    }
    
    private void setUsartarifa5(String usartarifa5) {
        this.compatibilidad.setUsartarifa5(CodecJ.tratarBoolean(usartarifa5));
    }
    
    private void setUsartarifa6(String usartarifa6) {
        this.compatibilidad.setUsartarifa6(CodecJ.tratarBoolean(usartarifa6));
    }
    
    private void setUsartarifa7(String usartarifa7) {
        this.compatibilidad.setUsartarifa7(CodecJ.tratarBoolean(usartarifa7));
    }
    
    private void setUsartarifa8(String usartarifa8) {
        this.compatibilidad.setUsartarifa8(CodecJ.tratarBoolean(usartarifa8));
    }
    
    private void setUsartarifa9(String usartarifa9) {
        this.compatibilidad.setUsartarifa9(CodecJ.tratarBoolean(usartarifa9));
    }
}
