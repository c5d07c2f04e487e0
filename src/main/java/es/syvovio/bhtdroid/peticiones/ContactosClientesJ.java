/*
 * Turns one JSON record into a ContactosClientes row, identified by client and codigo. When
 * peticion2 is "eliminar", the creator deletes the matching rows at once with raw SQL and leaves
 * contactosclientes null. Otherwise it requires the client to exist, then finds the stored contact
 * or builds a new one and sets existe. Jackson then fills the contact through the private setters,
 * and setActualizar writes it only when peticion is "actualizar".
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.ContactosClientes;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.sql.SQLException;

@DatabaseTable
public final class ContactosClientesJ {
	@JsonIgnore
	public OpenHelperBHT helper;
	@JsonIgnore
	private static String NOMBRE_TABLA = " CONTACTOS CLIENTES ";
	/**
	 * True only when tratarContactosClientes returned a stored contact; setActualizar then updates
	 * instead of creating.
	 */
	public Boolean existe;
	public String peticion;
	public ContactosClientes contactosclientes;
	
    @JsonCreator
    public ContactosClientesJ(
            @JsonProperty("peticion")  String peticion,
            @JsonProperty("error")   String error,
            @JsonProperty("cliente")    String cliente,
            @JsonProperty("codigo")     String codigo,
            @JsonProperty("peticion2") String peticion2) throws Exception {
    	this.helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    	this.existe = false;
       	this.peticion = peticion;
       	
    	if (error!=null)
    			CodecJ.comprobarError(error);
    	
    	// Both cliente and codigo are required for every request, including deletion; otherwise
    	// the missing-data message is thrown.
    	if(codigo!=null && cliente!= null){
    		try {	
    			if (peticion2!=null && peticion2.equals("eliminar")) {
    				// The parameterised delete removes every contact row that matches the client
    				// and code, and it runs immediately. contactosclientes stays null, so
    				// setActualizar writes nothing afterwards.
    				String sql = "DELETE FROM contactosclientes where cliente_id = ? AND codigo = ?";
                    Dao<ContactosClientes,Integer> dao = this.helper.getDao(ContactosClientes.class);
        			dao.executeRaw(sql, cliente, codigo);   
                
    			} else {
    				Cliente cli = CodecJ.tratarCliente(cliente, helper);
    				
    				//Si no existe el cliente ya se no se pueden utilizar y se vuelve a estado inicial.
            		if(cli == null){
            			// Thrown inside the try, so the catch below replaces this noExiste message
            			// with the generic one ending in codigo.
            			throw new Exception(NTVTablet.getAppContext().getString(R.string.errorReg) + NOMBRE_TABLA +
                   				NTVTablet.getAppContext().getString(R.string.noExiste) + codigo + " " + cliente);
            		}
            		
            		// A null result yields a new ContactosClientes(codigo, cli) with existe false,
            		// which setActualizar creates.
            		this.contactosclientes = CodecJ.tratarContactosClientes(codigo, cli, helper);   		
    				if (contactosclientes!=null)
    						this.existe = true;
    					else
    						contactosclientes = new ContactosClientes(codigo, cli);
    			}
            } catch(Exception ex) {
        		throw new Exception(NTVTablet.getAppContext().getString(R.string.errorReg) + NOMBRE_TABLA + codigo);
            }
        }else{
       		throw new Exception(NTVTablet.getAppContext().getString(R.string.errorReg) + NOMBRE_TABLA +
       				NTVTablet.getAppContext().getString(R.string.errorFaltanDatos) +  codigo + " " + cliente);
        }
    }
    
	public void setActualizar() throws Exception{
		//Actualizar la BBDD local
		try{	
			
				//ACTUALIZAR CONTACTOSCLIENTES
				Dao<ContactosClientes, Integer> daoContactosClientes = this.helper.getDao(ContactosClientes.class);				
				// Null here means the eliminar path ran; peticion must then be exactly
				// "actualizar", and a null value skips the write.
				if(contactosclientes!=null)
					if (peticion != null && peticion.equals("actualizar")) {
						// Se procede a actualizar o insertar los datos.
						if (existe)
							daoContactosClientes.update(contactosclientes);
						else
							daoContactosClientes.create(contactosclientes);
				}	
		}  catch(SQLException ex){
			// Only SQLException is wrapped; other failures propagate unchanged.
			throw new Exception(NTVTablet.getAppContext().getString(R.string.errorActu) + NOMBRE_TABLA + contactosclientes.toString());
		}
	}
	
	//Método que al recibir json rellena objetos ContactoClientesJ y a su vez este objeto ContactosClientes
	private void setCargo(String cargo) {
	    // These setters need contactosclientes to be set, which happens only outside the eliminar
	    // path.
	    this.contactosclientes.setCargo(cargo);
	}
	
    private void setCp(String cp) {
        this.contactosclientes.setCp(cp);
    }
    
    private void setDireccion(String direccion) {
        this.contactosclientes.setDireccion(direccion);
    }

    private void setEmail(String email) {
        this.contactosclientes.setEmail(email);
    }
    
    private void setNombre(String nombre) {
        this.contactosclientes.setNombre(nombre);
    }
    
    private void setNotas(String notas) {
        this.contactosclientes.setNotas(notas);
    }
    
    private void setPoblacion(String poblacion) {
        this.contactosclientes.setPoblacion(poblacion);
    }
    
	private void setPredet(String predet) {
	    // Only predet is converted, through tratarBoolean; the other setters copy the JSON strings
	    // as they are.
	    this.contactosclientes.setPredet(CodecJ.tratarBoolean(predet));
	}	
    
    private void setProvincia(String provincia) {
        this.contactosclientes.setProvincia(provincia);
    }
    
    private void setTelefono(String telefono) {
        this.contactosclientes.setTelefono(telefono);
    }
}
