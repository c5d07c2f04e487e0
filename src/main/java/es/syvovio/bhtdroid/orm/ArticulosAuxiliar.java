/*
 * ORMLite-mapped, serializable link between a codigontv, a tipo and an auxiliar value, with an id
 * generated by the database. The three texts are unique together, so the same triple can be stored
 * only once. The constructor fills all three, and all three are non-null columns.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Java serialization carries id and the three text fields. The database still
 * stores all four columns.
 */
@DatabaseTable
public class ArticulosAuxiliar extends BaseDaoEnabled<ArticulosAuxiliar, Integer> implements Serializable{

	/**
	 * Fixed version id, so serialized objects can still be read back after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = 3173963927457455686L;

	/**
	 * Generated by the database on create; no getter or setter exposes it.
	 */
	@DatabaseField(canBeNull=false, generatedId=true)
	private Integer id=0;
	
	@DatabaseField(canBeNull=false, uniqueCombo=true)
	private String codigontv;
	
	@DatabaseField(canBeNull=false, uniqueCombo=true)
	private String tipo;
	
	@DatabaseField(canBeNull=false, uniqueCombo=true)
	private String auxiliar;

	public ArticulosAuxiliar() {
	}

	public ArticulosAuxiliar(String codigontv, String tipo, String auxiliar) {
		this.codigontv=codigontv;
		this.tipo=tipo;
		this.auxiliar=auxiliar;
	}

	public String getAuxiliar() {
		return auxiliar;
	}

	public String getCodigontv() {
		return codigontv;
	}

	public String getTipo() {
		return tipo;
	}

	public void setAuxiliar(String auxiliar) {
		this.auxiliar = auxiliar;
	}

	public void setCodigontv(String codigontv) {
		this.codigontv = codigontv;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	
}
