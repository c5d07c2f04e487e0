/*
 * Wraps the resultado text of a server reply and offers checks on it, along with an error text
 * callers can attach.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Resultado
{

	public String	resultado	= null;
	public String	error		= null;

	/*
	 * Objeto Peticion que trae el resultado de la peticion
	 */

	@JsonCreator
	public Resultado(@JsonProperty("resultado") String resultado)
	{
		this.resultado = resultado;
	}

	public String getError()
	{
		if (this.error != null)
		{
			return this.error;
		}
		else
		{
			return "Error Desconocido";
		}

	}

	public int getResultado()
	{
		try
		{
			// Any parse failure, including a null or "OK" result, yields 0, so it cannot be told
			// apart from a real zero.
			return Integer.valueOf(this.resultado);
		}
		catch (Exception e)
		{
			return 0;
		}

	}

	public String getResultadoString()
	{
		return this.resultado;
	}

	public boolean isEnviarJSON()
	{
		// The comparison ignores case, so "json" also matches; resultado must not be null here.
		if (resultado.equalsIgnoreCase("JSON"))

		{
			return true;
		}
		return false;
	}

	public boolean isOK()
	{
		if (this.resultado.equalsIgnoreCase("OK"))

		{
			return true;
		}
		return false;
	}

	public void setError(String error)
	{
		this.error = error;
	}

}
