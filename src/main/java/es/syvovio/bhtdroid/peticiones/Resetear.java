/*
 * Holds a reset flag read from JSON and an error text that callers set afterwards.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Resetear
{

	// {"resetear": true}
	public Boolean	resetear	= Boolean.FALSE;
	public String		error	= null;

	@JsonCreator
	public Resetear(@JsonProperty("resetear") String resetear)
	{
		if (resetear != null)
		{
			// Only the exact lower-case text "true" sets the flag; "TRUE", "yes" or a missing
			// value leave it FALSE.
			if (resetear.equals("true"))
			{
				this.resetear = Boolean.TRUE;
			}
		}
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

	public boolean isResetear()
	{
		return resetear;
	}

	public void setError(String error)
	{
		this.error = error;
	}

}
