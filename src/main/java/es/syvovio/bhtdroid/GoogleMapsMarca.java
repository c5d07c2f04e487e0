/*
 * Serializable map point carried to GoogleMaps inside an ArrayList extra, holding coordinates, a
 * title, extra text shown as the marker snippet, and a marker colour.
 */
package es.syvovio.bhtdroid;

import java.io.Serializable;

public class GoogleMapsMarca implements Serializable {
	
	private static final long serialVersionUID = 2097710638263414656L;
	/**
	 * Colours are hues in degrees for BitmapDescriptorFactory.defaultMarker; GoogleMaps centres
	 * the camera on points whose colour equals COLOR_VERDE.
	 */
	public static final float COLOR_NARANJA = 30.00f;
	public static final float COLOR_VERDE = 120.00f;
	public static final float COLOR_VIOLETA = 270.00f;
	
	private Double latitud;
	private Double longitud;
	private String titulo;
	private String datosExtra;
	private float color;
	@SuppressWarnings("unused") // nunca se consulta, pero no se borra.
	private boolean visible;
	
	public final float getColor() {
		return color;
	}
	public final String getDatosExtra() {
		return datosExtra;
	}
	/**
	 * Boxed, so null until set; GoogleMaps unboxes both coordinates.
	 */
	public final Double getLatitud() {
		return latitud;
	}
	public final Double getLongitud() {
		return longitud;
	}
	public final String getTitulo() {
		return titulo;
	}
	public final void setColor(float color) {
		this.color = color;
		
	}
	public final void setDatosExtra(String datosExtra) {
		this.datosExtra = datosExtra;
	}
	public final void setLatitud(Double latitud) {
		this.latitud = latitud;
	}
	public final void setLongitud(Double longitud) {
		this.longitud = longitud;
	}
	public final void setTitulo(String titulo) {
		this.titulo = titulo;
	}


}
