/*
 * Reads one TIVA request from JSON and prepares its TIVA row. The creator requires an integer code
 * and finds the entry through CodecJ.tratarTIVA. For peticion2 "eliminar" it deletes the entry at
 * once; otherwise it marks it as existing or builds a new TIVA(codigo). Jackson then fills the two
 * rates through the private setters, and setActualizar updates or creates the row only when
 * peticion is "actualizar".
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.TIVA;

import java.sql.SQLException;

@DatabaseTable
public final class TIVAJ
{
	@JsonIgnore
	public OpenHelperBHT	helper					= OpenHelperBHT.getHelper(NTVTablet.getAppContext());

	@JsonIgnore
	public Boolean			existe					= false;

	public String			peticion;
	public TIVA				tiva;

	@JsonIgnore
	private static String	NOMBRE_TABLA			= " TIVA ";

	@JsonCreator
	public TIVAJ(@JsonProperty("peticion") String peticion, @JsonProperty("error") String error, @JsonProperty("codigo") Integer codigo, @JsonProperty("peticion2") String peticion2) throws Exception
	{
		this.peticion = peticion;
		if (error != null)
		{
			CodecJ.comprobarError(error);
		}
		// The code arrives as an Integer, and a missing code is rejected here before any lookup.
		if (codigo == null)
		{
			StringBuilder	sb	= new StringBuilder();
			sb.append(NTVTablet.getAppContext().getString(R.string.no_param));
			sb.append(NOMBRE_TABLA);
			sb.append(NTVTablet.getAppContext().getString(R.string.linea_pedido));
			throw new Exception(sb.toString());
		}
		else
		{
			try
			{
				this.tiva = CodecJ.tratarTIVA(codigo, helper);

				if (peticion2 != null && peticion2.equals("eliminar"))
				{
					if (this.tiva != null)
					{
						helper.getDao(TIVA.class).delete(tiva);
					}
				}
				else
				{
					if (this.tiva != null)
					{
						this.existe = true;
					}
					else
					{
						this.tiva = new TIVA(codigo);
					}
				}
			}
			catch (Exception e1)
			{
				// Failures are reported with the numeric code appended, such as TIVA 21; the cause
				// is dropped.
				StringBuilder	sb	= new StringBuilder();
				sb.append(NTVTablet.getAppContext().getString(R.string.no_param));
				sb.append(NOMBRE_TABLA);
				sb.append(codigo);
				throw new Exception(sb.toString());
			}
		}
	}

	public void setActualizar() throws Exception
	{
		// Actualizar TIVA
		try
		{
			Dao<TIVA, Integer> daortiva = helper.getDao(TIVA.class);

			if ((tiva != null) && (peticion != null))
			{
				if (peticion.equals("actualizar"))
				{
					if (existe)
					{
						daortiva.update(tiva);
					}
					else
					{
						daortiva.create(tiva);
					}
				}
			}
		}
		catch (SQLException e1)
		{
			StringBuilder	sb	= new StringBuilder();
			sb.append(NTVTablet.getAppContext().getString(R.string.no_actualizar));
			sb.append(NOMBRE_TABLA);
			sb.append(tiva.toString());
			throw new Exception(sb.toString());
		}
	}

	private void setIva(String iva)
	{
		// Both rates arrive as text and are converted by CodecJ.tratarDecimal before they reach
		// the entity.
		this.tiva.setIva(CodecJ.tratarDecimal(iva));
	}

	private void setRecargoe(String recargoe)
	{
		this.tiva.setRecargoe(CodecJ.tratarDecimal(recargoe));
	}
}
