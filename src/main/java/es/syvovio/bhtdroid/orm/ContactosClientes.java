/*
 * Maps a client contact, such as an address, phone, role, email, notes or default flag, to an
 * ORMLite table linked to one Cliente. The code and client form a unique combination that is also
 * indexed, so a client cannot have two contacts with the same code. Apart from the checking
 * constructor and the generated key, the class only exposes getters and setters over the stored
 * columns.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public final class ContactosClientes  extends BaseDaoEnabled<ContactosClientes, Integer>{


	@DatabaseField(canBeNull = false,uniqueCombo=true,index=true)
	private String codigo=null;
	
	@DatabaseField(canBeNull = false, foreign = true,index = true, uniqueCombo = true)
	private Cliente cliente =null;
	@DatabaseField(canBeNull = true)
	private String nombre="";
	
	@DatabaseField(canBeNull = false,generatedId=true)
	private Integer contactosClientes=0;
	@DatabaseField(canBeNull=true)
	private String direccion = "";
	
	@DatabaseField(canBeNull=true)
	private String poblacion = "";
	@DatabaseField(canBeNull=true)
	private String provincia = "";
	@DatabaseField(canBeNull=true)
	private String cp = "";
    @DatabaseField(canBeNull = true)
    private String telefono = "";
    @DatabaseField(canBeNull = true)
    private String cargo = "";
    @DatabaseField(canBeNull = true)
    private String email = "";
    @DatabaseField(canBeNull = true)
    private String notas = "";
    @DatabaseField(canBeNull=true)
    private Boolean predet = false;
    

    
    //Constructores
    public ContactosClientes() {
    	
    }
    
    /**
     * Throws a checked Exception("Cliente null") for a null client, so callers must handle or
     * declare it. A null codigo is not rejected here.
     */
    public ContactosClientes(String codigo, Cliente cliente) throws Exception {
        if (cliente == null) {
            throw new Exception("Cliente null");
        }
        this.codigo = codigo;
		this.cliente = cliente;
    }

    
    public String getCargo() {
		return cargo;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public String getCodigo() {
		return codigo;
	}

	public Integer getContactosClientes() {
		return contactosClientes;
	}

	public String getCp() {
		return cp;
	}

	public String getDireccion() {
		return direccion;
	}

	public String getEmail() {
		return email;
	}

	public String getNombre() {
		return nombre;
	}

	public String getNotas() {
		return notas;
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
	
	public boolean isPredet() {
		return predet;
	}

	public void setCargo(String cargo) {
		this.cargo = cargo;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public void setCp(String cp) {
		this.cp = cp;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setNotas(String notas) {
		this.notas = notas;
	}

	public void setPoblacion(String poblacion) {
		this.poblacion = poblacion;
	}

	public void setPredet(Boolean predet) {
		this.predet = predet;
	}

	
	
	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

}
