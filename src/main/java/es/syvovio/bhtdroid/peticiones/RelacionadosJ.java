/*
 * Reads one related-pair request from JSON and prepares its row for the local database. Jackson
 * runs the creator, which checks the two codes and looks the pair up through
 * CodecJ.tratarRelacionados. For peticion2 "eliminar" it deletes the pair at once; otherwise it
 * marks the pair as existing or builds a new Relacionados. Jackson then fills the order through
 * the private setter. A later call to setActualizar writes the row only when peticion is
 * "actualizar", updating when existe is true and creating otherwise.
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
import es.syvovio.bhtdroid.orm.Relacionados;

import java.sql.SQLException;

@DatabaseTable
public final class RelacionadosJ
{
	@JsonIgnore
	public OpenHelperBHT	helper	= OpenHelperBHT.getHelper(NTVTablet.getAppContext());

	@JsonIgnore
	private static String		NOMBRE_TABLA	= " RELACIONADOS ";
	/**
	 * Set only when the lookup found the pair and the request is not a delete; setActualizar reads
	 * it to pick update over create.
	 */
	public Boolean				existe			= false;

	public String				peticion;

	public Relacionados			relacionados;

	@JsonCreator
	public RelacionadosJ(@JsonProperty("peticion") String peticion, @JsonProperty("error") String error, @JsonProperty("codigontv_a") String codigontv_a, @JsonProperty("codigontv_b") String codigontv_b, @JsonProperty("peticion2") String peticion2) throws Exception
	{
		this.peticion = peticion;
		if (error != null)
		{
			CodecJ.comprobarError(error);
		}
		if (codigontv_a == null || codigontv_b == null)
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
				this.relacionados = CodecJ.tratarRelacionados(codigontv_a, codigontv_b, helper);

				// A delete happens here, during deserialisation, not in setActualizar; a pair that
				// is not found is simply left null.
				if (peticion2 != null && peticion2.equals("eliminar"))
				{
					if (this.relacionados != null)
					{
						helper.getDao(Relacionados.class).delete(relacionados);
					}
				}
				else
				{
					if (this.relacionados != null)
					{
						this.existe = true;
					}
					else
					{
						this.relacionados = new Relacionados(codigontv_a, codigontv_b);
					}
				}
			}
			catch (Exception e1)
			{
				// Any failure in the lookup or delete is replaced by a message ending in the table
				// name and both codes, such as RELACIONADOS A1 B2; the original cause is dropped.
				StringBuilder	sb	= new StringBuilder();
				sb.append(NTVTablet.getAppContext().getString(R.string.no_param));
				sb.append(NOMBRE_TABLA);
				sb.append(codigontv_a);
				sb.append(" ");
				sb.append(codigontv_b);
				throw new Exception(sb.toString());
			}
		}
	}

	public void setActualizar() throws Exception
	{
		// Actualizar Relacionados
		try
		{

			Dao<Relacionados, Integer> daorp = helper.getDao(Relacionados.class);

			if ((relacionados != null) && (peticion != null))
			{
				if (peticion.equals("actualizar"))
				{
					if (existe)
					{
						daorp.update(relacionados);
					}
					else
					{
						daorp.create(relacionados);
					}
				}
			}
		}
		catch (SQLException e1)
		{
			StringBuilder	sb	= new StringBuilder();
			sb.append(NTVTablet.getAppContext().getString(R.string.no_actualizar));
			sb.append(NOMBRE_TABLA);
			sb.append(relacionados.toString());
			throw new Exception(sb.toString());
		}
	}

	/**
	 * Jackson calls this after the creator returns. relacionados is null only after an "eliminar"
	 * that found no row, and then the order is not set.
	 */
	private void setOrdenusuario(String orden_usuario)
	{
		if (this.relacionados != null)
		{
			this.relacionados.setOrdenusuario(CodecJ.tratarInt(orden_usuario));
		}
	}
}
