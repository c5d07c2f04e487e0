/*
 * An ORMLite entity for one GPS reading with a comment, stamped with the time the instance is
 * created.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public final class Estadisticas_GPS extends BaseDaoEnabled<Estadisticas_GPS, Integer> {

	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer idestadistica = 0;
	/**
	 * Set to the creation time; DATE_STRING stores it as text.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.DATE_STRING)
	private Date hora = new Date();
	@DatabaseField(canBeNull = false)
	private Double latitud = 0.0;
	@DatabaseField(canBeNull = false)
	private Double longitud=0.0;
	@DatabaseField(canBeNull = false)
	private String comentario = "";

	
	public Estadisticas_GPS() { // Para ORM
	}
	
	/**
	 * Takes longitude before latitude, the reverse of the field order, so callers must follow this
	 * order.
	 */
	public Estadisticas_GPS(double longitud, double latitud, String comentario) {
		super();
		this.latitud = latitud;
		this.longitud = longitud;
		this.comentario = comentario; 
	}

	public String getComentario() {
		return comentario;
	}

	public Date getHora() {
		return hora;
	}

	public Integer getIdestadistica() {
		return idestadistica;
	}

	public Double getLatitud() {
		return latitud;
	}

	public Double getLongitud() {
		return longitud;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	public void setHora(Date hora) {
		this.hora = hora;
	}

	public void setIdestadistica(Integer idestadistica) {
		this.idestadistica = idestadistica;
	}

	public void setLatitud(Double latitud) {
		this.latitud = latitud;
	}

	public void setLongitud(Double longitud) {
		this.longitud = longitud;
	}
	/**
	 * Prints latitude, longitude and the Date's default text, joined by dashes.
	 */
	public String toString() {
		return latitud + "- " + longitud + "-" + getHora();
	}
}
