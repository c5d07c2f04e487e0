package es.syvovio.bhtdroid.actualizar;

import java.util.Date;

public final class Actualizar
{
	public Estado estadoFotos;
	public Estado estadoDatos;
	public String nombre;
	public String descripcion;
	public String observacion;
	public Date fechaInicio;
	public Date fechaFin;
	public String resultado;
	public String tiempo;
	public Tipos tipo;
	
	public enum Estado { DESMARCADO, PENDIENTE, ERROR, REALIZADO, ACTUALIZANDO }
	public enum Tipos { TODOS, DATOS, FOTOS, NINGUNO }
	
	public Actualizar(String nombre, String descripcion, String observacion, Tipos tipo)
	{
		this.nombre = nombre;
		this.descripcion = descripcion;
		this.observacion = observacion;
		this.estadoFotos = Actualizar.Estado.PENDIENTE;
		this.estadoDatos = Actualizar.Estado.PENDIENTE;
		// The "-" placeholder for tiempo is what the list adapter treats as "not yet computed", so
		// it fills the value in on the first bind.
		this.resultado = "-";
		this.tiempo = "-";
		this.tipo = tipo;
		if (tipo == Tipos.DATOS)
		{
			estadoDatos = Estado.DESMARCADO;
		}
		else if (tipo == Tipos.FOTOS)
		{
			estadoFotos = Estado.DESMARCADO;
		}
		else if (tipo == Tipos.NINGUNO)
		{
			estadoFotos = Estado.DESMARCADO;
			estadoDatos = Estado.DESMARCADO;
		}
	}
	
	/**
	 * Returns "-" for null. Otherwise it pads hour, minute and second to two digits each; for
	 * example, 9, 5 and 30 give "09:05:30". The deprecated Date getters read the value in the
	 * device's default time zone.
	 */
	public static String formatHora(Date date)
	{
		String hora = "-";
		if (date != null)
		{
			String sHora = String.valueOf(date.getHours());
			String sMinutos = String.valueOf(date.getMinutes());
			String sSegundos = String.valueOf(date.getSeconds());
			
			if (sHora.length() == 0)
				sHora = "00";
			else if (sHora.length() == 1)
				sHora = "0" + sHora;
			
			if (sMinutos.length() == 0)
				sMinutos = "00";
			else if (sMinutos.length() == 1)
				sMinutos = "0" + sMinutos;
			
			if (sSegundos.length() == 0)
				sSegundos = "00";
			else if (sSegundos.length() == 1)
				sSegundos = "0" + sSegundos;
			
			hora = sHora + ":" + sMinutos + ":" + sSegundos;
		}
		return hora;
	}
	
	public Tipos getTipo()
	{
		return tipo;
	}
	
	public Estado getEstadoDatos()
	{
		return estadoDatos;
	}
	
	public void setEstadoDatos(Estado estadoDatos)
	{
		this.estadoDatos = estadoDatos;
	}
	
	public void setEstadoFotos(Estado estadoFotos)
	{
		this.estadoFotos = estadoFotos;
	}
	
	public void setFechaInicio(Date fechaInicio)
	{
		this.fechaInicio = fechaInicio;
	}
	
	public void setFechaFin(Date fechaFin)
	{
		this.fechaFin = fechaFin;
	}
	
	@Override
	public boolean equals(Object other)
	{
		// Two entries are equal when both nombre are null or the texts match, whatever their
		// states or times differ in. This is what lets an updated copy stand in for the listed
		// one.
		return other.getClass() == Actualizar.class && (this.nombre == null ? ((Actualizar)other).nombre == null : this.nombre.equals(((Actualizar)other).nombre));
	}

	@Override
	public int hashCode()
	{
		// Uses the same single field as equals, and 0 for a null name, so equal entries hash
		// alike.
		return nombre == null ? 0 : nombre.hashCode();
	}
}
