/*
 * Applies one JSON request about a supplier's characteristic to the local database through
 * ORMLite. The creator requires supplier and code and uppercases the code. It then finds the row
 * and deletes it when peticion2 is "eliminar"; otherwise it keeps the found row (setting existe)
 * or builds a new one. Jackson then sets name, type and related codes through the private setters,
 * and setActualizar saves the row only when peticion is "actualizar".
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Caracteristica;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

@DatabaseTable
public class CaracteristicaJ
{

	@JsonIgnore
	private OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
	/**
	 * Becomes true only when the lookup found the row, and setActualizar uses it to choose update
	 * over create.
	 */
	private Boolean existe = false;
	private String peticion;
	private Caracteristica caracteristica;
	private Proveedor prov;

	//Constructor
	@JsonCreator
	public CaracteristicaJ(@JsonProperty("peticion") String pet
		, @JsonProperty("error") String error
		, @JsonProperty("codigo_caracteristica") String codigo
		, @JsonProperty("proveedor") String id_proveedor
		, @JsonProperty("peticion2") String etiqueta)
		throws Exception
	{
		peticion = pet;
		if (error != null) CodecJ.comprobarError(error);

		// Both supplier and code are needed for the lookup; without them the else branch throws
		// with error0.
		if (codigo != null && id_proveedor != null)
		{
			try
			{
				//Paso a mayúsculas codigo.
				codigo = codigo.toUpperCase();
				// The code was uppercased just before this, so "col" is searched for and stored as
				// "COL".
				Dao<Caracteristica, ?> dao = helper
					.getDao(Caracteristica.class);
				QueryBuilder<Caracteristica, ?> queryBuilder = dao
					.queryBuilder();

				// A characteristic is unique per supplier and code.
				queryBuilder.where().eq("codigoProveedor", id_proveedor).and()
					.eq("codigo", codigo);

				caracteristica = queryBuilder.queryForFirst();
				if (etiqueta != null && etiqueta.equals("eliminar"))
				{
					// A delete with no match leaves caracteristica null, so setActualizar later
					// skips it.
					if (caracteristica != null)
					{
						dao.delete(caracteristica);
					}
				}
				else
				{
					if (caracteristica != null) existe = true;
					else
					{
						caracteristica = new Caracteristica(codigo,
							id_proveedor);
					}
				}
			}
			catch (Exception e)
			{
				// Any failure during lookup or delete becomes one insertion error naming the
				// supplier and code.
				throw new Exception(NTVTablet.getAppContext().getString(
					R.string.error_insertar)
					+ " CARACTERISTICA "
					+ id_proveedor
					+ " "
					+ codigo);
			}
		}
		else
		{
			throw new Exception(NTVTablet.getAppContext().getString(
				R.string.error_insertar)
				+ " CARACTERISTICA "
				+ NTVTablet.getAppContext().getString(R.string.error0)
				+ " "
				+ id_proveedor
				+ " " + codigo);
		}
	}

	//Actualizar Caracteristicas
	public void setActualizar() throws Exception
	{
		try
		{
			Dao<Caracteristica, ?> dao = helper.getDao(Caracteristica.class);
			if (caracteristica != null && peticion != null)
			{
				if (peticion.equals("actualizar"))
				{
					// The row is updated when it already existed and inserted otherwise.
					if (existe) dao.update(caracteristica);
					else  dao.create(caracteristica);
				}
			}
		}
		catch (SQLException e)
		{
			throw new Exception(NTVTablet.getAppContext().getString(
				R.string.error1)
				+ " CARACTERISTICA "
				+ caracteristica.toString());
		}
	}

	//Setters
	private void setCodigo_caracteristica1(String cod1)
	{
		// Jackson calls these private setters after construction, so they rely on the creator
		// having set caracteristica.
		caracteristica.setCodigoCaracteristicaRelacionada1(cod1);
	}
	private void setCodigo_caracteristica2(String cod2)
	{
		caracteristica.setCodigoCaracteristicaRelacionada2(cod2);
	}
	private void setNombre(String nombre)
	{
		caracteristica.setNombre(nombre);
	}
	private void setTipo(String tipo)
	{
		caracteristica.setTipo(tipo);
	}
}
