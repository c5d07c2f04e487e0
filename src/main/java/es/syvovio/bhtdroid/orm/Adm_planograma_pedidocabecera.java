/*
 * ORMLite-mapped order header whose key idpedido is assigned by the caller, not generated. It must
 * be set, through the int constructor or setIdpedido, before the row is created. New headers start
 * with the current time, an empty cliente, clasepedido 0 and nube_estado "0".
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public final class Adm_planograma_pedidocabecera extends BaseDaoEnabled<Adm_planograma_pedidocabecera, Integer> {

	@DatabaseField(canBeNull = false, id = true)
	private Integer idpedido=0;
	
	/**
	 * DATE_STRING keeps the date as formatted text in its column.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.DATE_STRING)
	private transient Date fechaPedido=new Date();
	
	@DatabaseField(canBeNull = false)
	private String cliente="";
	
	@DatabaseField(canBeNull = false)
	private Integer clasepedido=0;
	
	@DatabaseField(canBeNull = false)
	private String nube_estado="0";

	
	public Adm_planograma_pedidocabecera() {
	}

	public Adm_planograma_pedidocabecera(int idpedido) {
		this.idpedido=idpedido;
	}

	public Integer getClasepedido() {
		return clasepedido;
	}

	public String getCliente() {
		return cliente;
	}
	
	public Date getFechaPedido() {
		return fechaPedido;
	}
	
	public Integer getIdpedido() {
		return idpedido;
	}
	
	public String getNube_estado() {
		return nube_estado;
	}
	
	public void setClasepedido(Integer claseplanograma) {
		this.clasepedido = claseplanograma;
	}
	
	public void setCliente(String cliente) {
		this.cliente = cliente;
	}
	
	public void setFechaPedido(Date fecha) {
		this.fechaPedido = fecha;
	}
	
	public void setIdpedido(Integer idpedido) {
		this.idpedido = idpedido;
	}
	
	public void setNube_estado(String nube_estado) {
		this.nube_estado = nube_estado;
	}

	/**
	 * Gives only the id as text, so order 42 prints as "42".
	 */
	public String toString() {
		return idpedido + "";
	}
}
