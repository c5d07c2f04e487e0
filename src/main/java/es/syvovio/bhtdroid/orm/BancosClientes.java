/*
 * Holds one bank account of a client as an ORMLite row: code, name, address, bank identifiers,
 * IBAN and two default flags. The code and client together are unique and indexed, and a generated
 * integer key identifies each row. Apart from the constructor's client check, every accessor
 * returns or replaces a field without any check or database access.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Clase que define el objeto de bancos clientes
 */
@DatabaseTable
public final class BancosClientes extends BaseDaoEnabled<BancosClientes, Integer> {
	
	/**
	 * codigo and cliente are both indexed and form a unique combination, so one client cannot hold
	 * two accounts with the same code. The client is stored through its foreign key column.
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true, index = true)
	private String codigo = null;
	@DatabaseField(canBeNull = false, foreign = true, uniqueCombo = true, index = true)
	private Cliente cliente = null;
	/**
	 * The nullable text columns start as empty strings on new objects, but a loaded row may still
	 * hold null in any of them.
	 */
	@DatabaseField(canBeNull = true)
	private String nombre = "";
	/**
	 * The generated key, 0 until the row is inserted.
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer bancosClientes = 0;
	@DatabaseField(canBeNull = true)
	private String direccion = "";
	@DatabaseField(canBeNull = true)
	private String poblacion = "";
	@DatabaseField(canBeNull = true)
	private String provincia = "";
	@DatabaseField(canBeNull = true)
	private String entidad = "";
	@DatabaseField(canBeNull = true)
	private String agencia = "";
	@DatabaseField(canBeNull = true)
	private String dc = "";
	@DatabaseField(canBeNull = true)
	private String cc = "";
	/**
	 * The annotation covers both variables of this declaration, so predetnor and predetdep each
	 * map to their own nullable column. Their Boolean getters may therefore return null for rows
	 * stored with null.
	 */
	@DatabaseField(canBeNull = true)
	private Boolean predetnor = false, predetdep = false;
	@DatabaseField(canBeNull = true)
	private String cp = "";
	@DatabaseField(canBeNull = true)
	private String iban = "";
	/**
	 * Marked transient for Java serialization but still annotated as a column. Only the
	 * constructor below sets it.
	 */
	@DatabaseField(canBeNull = true)
	private transient Boolean json = true;
	
	public BancosClientes() {}
	
	/**
	 * @param codigoa
	 * @param cliente
	 * @param json
	 * @throws Exception
	 */
	public BancosClientes(String codigoa, Cliente cliente, Boolean json) throws Exception {
		// A missing client is rejected with a plain Exception. A null code is not checked here,
		// even though its column is declared not null.
		if (cliente == null) {
			throw new Exception("Cliente null");
		}
		this.codigo = codigoa;
		this.cliente = cliente;
		this.json = json;
	}
	
	public String getAgencia() {
		return agencia;
	}
	
	public Integer getBancosClientes() {
		return bancosClientes;
	}
	
	public String getCc() {
		return cc;
	}
	
	public Cliente getCliente() {
		return cliente;
	}
	
	public String getCodigo() {
		return codigo;
	}
	
	public String getCp() {
		return cp;
	}
	
	public String getDc() {
		return dc;
	}
	
	public String getDireccion() {
		return direccion;
	}
	
	public String getEntidad() {
		return entidad;
	}
	
	public String getIban() {
		return iban;
	}
	
	public String getNombre() {
		return nombre;
	}
	
	public String getPoblacion() {
		return poblacion;
	}
	
	public String getProvincia() {
		return provincia;
	}
	
	public Boolean isPredetdep() {
		return predetdep;
	}
	
	public Boolean isPredetnor() {
		return predetnor;
	}
	
	public void setAgencia(String agencia) {
		this.agencia = agencia;
	}
	
	public void setCc(String cc) {
		this.cc = cc;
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
	
	public void setDc(String dc) {
		this.dc = dc;
	}
	
	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}
	
	public void setEntidad(String entidad) {
		this.entidad = entidad;
	}
	
	public void setIban(String iban) {
		this.iban = iban;
	}
	
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	public void setPoblacion(String poblacion) {
		this.poblacion = poblacion;
	}
	
	public void setPredetdep(Boolean predetdep) {
		this.predetdep = predetdep;
	}
	
	public void setPredetnor(Boolean predetnor) {
		this.predetnor = predetnor;
	}
	
	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}
	
}
