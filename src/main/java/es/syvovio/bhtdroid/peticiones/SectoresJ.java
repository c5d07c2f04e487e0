/*
 * Reads one sector request from JSON and prepares the matching Sectores row. The creator requires
 * a code and looks the sector up through CodecJ.tratarSectores. For peticion2 "eliminar" it
 * deletes the sector at once; otherwise it marks it as existing or builds a new Sectores(codigo,
 * true). Jackson then sets the name through the private setter, and setActualizar updates or
 * creates the row only when peticion is "actualizar".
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
import es.syvovio.bhtdroid.orm.Sectores;

import java.sql.SQLException;

@DatabaseTable
public final class SectoresJ
{
	@JsonIgnore
	public OpenHelperBHT	helper					= OpenHelperBHT.getHelper(NTVTablet.getAppContext());

	/**
	 * True only when the lookup found the sector outside a delete; setActualizar uses it to choose
	 * update over create.
	 */
	public Boolean			existe					= false;

	public String			peticion				= null;
	public Sectores				sector;

	@JsonIgnore
	private static String		NOMBRE_TABLA			= " SECTORES ";

	@JsonCreator
	public SectoresJ(@JsonProperty("peticion") String peticion, @JsonProperty("error") String error, @JsonProperty("codigo") String codigo, @JsonProperty("peticion2") String peticion2) throws Exception
	{
		this.peticion = peticion;
		if (error != null)
		{
			CodecJ.comprobarError(error);
		}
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
				this.sector = CodecJ.tratarSectores(codigo, helper);

				if (peticion2 != null && peticion2.equals("eliminar"))
				{
					if (this.sector != null)
					{
						helper.getDao(Sectores.class).delete(sector);
					}
				}
				else
				{
					if (this.sector != null)
					{
						this.existe = true;
					}
					else
					{
						// The flag passed here is fixed at true for every sector created from a
						// request.
						this.sector = new Sectores(codigo, true);
					}
				}
			}
			catch (Exception e1)
			{
				// Any failure in the lookup or delete becomes one message ending in the table name
				// and the code; the cause is dropped.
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
		// Actualizar Sectores
		try
		{
			Dao<Sectores, Integer> daosectores = helper.getDao(Sectores.class);

			if ((sector != null) && (peticion != null))
			{
				if (peticion.equals("actualizar"))
				{
					if (existe)
					{
						daosectores.update(sector);
					}
					else
					{
						daosectores.create(sector);
					}
				}
			}
		}
		catch (SQLException e1)
		{
			StringBuilder	sb	= new StringBuilder();
			sb.append(NTVTablet.getAppContext().getString(R.string.no_actualizar));
			sb.append(NOMBRE_TABLA);
			sb.append(sector.toString());
			throw new Exception(sb.toString());
		}
	}

	private void setNombre(String nombre)
	{
		// Runs after the creator and writes into the sector it loaded or built.
		this.sector.setNombre(nombre);
	}

}
