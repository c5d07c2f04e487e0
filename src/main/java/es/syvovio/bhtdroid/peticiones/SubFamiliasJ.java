/*
 * Reads one subfamily request from JSON and prepares the Subfamilia row under its provider and
 * family. The creator upper-cases the codes and resolves the provider and family through CodecJ.
 * It then queries the subfamily by provider, family and code. A delete request marks the found row
 * and saves it at once; otherwise the row is flagged as existing or built anew. Jackson then fills
 * colour, name, order and the complement flag through the private setters. setActualizar updates
 * or creates the row only when peticion is "actualizar" and a provider was found.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Subfamilia;

import java.sql.SQLException;

@DatabaseTable
public final class SubFamiliasJ
{

	@JsonIgnore
	public OpenHelperBHT	helper					= OpenHelperBHT.getHelper(NTVTablet.getAppContext());

	public Boolean			existe					= false;
	@JsonIgnore
	private static String	NOMBRE_TABLA			= " SUBFAMILIAS ";

	public String			peticion;

	/**
	 * Starts non-null, and every path through a creator that returns leaves it non-null, so the
	 * private setters always have a target.
	 */
	private Subfamilia		subfam					= new Subfamilia();
	private Proveedor			prov;
	private Familia			familia;

	@JsonCreator
	public SubFamiliasJ( @JsonProperty("peticion") String peticion, 
						 @JsonProperty("error") String error, 
						 @JsonProperty("subfamilia") String subfamilia, 
			 			 @JsonProperty("proveedor") String proveedor, 
			 			 @JsonProperty("familia") String familia, 
			 			 @JsonProperty("peticion2") String peticion2) throws Exception
	{
		this.peticion = peticion;
		if (error != null)
		{
			CodecJ.comprobarError(error);
		}
		
		if (subfamilia == null || proveedor == null || familia == null)
		{
			StringBuilder	sb	= new StringBuilder();
			sb.append(NTVTablet.getAppContext().getString(R.string.no_param));
			sb.append(NOMBRE_TABLA);
			sb.append(NTVTablet.getAppContext().getString(R.string.subfamilia));
			throw new Exception(sb.toString());
		}

		// Codes are stored and searched in upper case, so "ab" and "AB" name the same subfamily.
		String subfammilia = subfamilia.toUpperCase();
		String fam = familia.toUpperCase();

		prov = CodecJ.tratarProveedor(proveedor, helper);

		// With no provider found, the creator returns quietly; prov stays null, so setActualizar
		// then writes nothing.
		if (prov != null)
		{

			/************ Tratar Familia ************/
			this.familia = CodecJ.tratarFamilia(fam, prov, helper);

			if (this.familia != null)
			{

				/************ Tratar subFamilia ************/
				Dao<Subfamilia, Integer> daosubfamilias = helper.getDao(Subfamilia.class);
				QueryBuilder<Subfamilia, Integer> qb = daosubfamilias.queryBuilder();

				Where<Subfamilia, Integer> where = qb.where();
				where.eq("proveedor_id", prov).and().eq("familia_id", this.familia).and().eq("codigo", subfammilia);

				this.subfam = qb.queryForFirst();

				// Comprobar Tipo de peticion
				if (peticion2 != null && peticion2.equals("eliminar"))
				{
					// A delete only sets grimpo_marca to 1 and updates the row; the row is not
					// removed.
					if (this.subfam != null)
					{
						this.subfam.setGrimpo_marca(1);
						daosubfamilias.update(subfam);
					}
					else
					{
						// A blank entity keeps the later setters from hitting null when nothing
						// matched.
						this.subfam = new Subfamilia();
					}
				}
				else
				{
					if (this.subfam != null)
					{
						this.existe = true;
					}
					else
					{
						this.subfam = new Subfamilia(subfammilia, prov, this.familia);
					}
				}
			}
			else if (peticion2 == null || !peticion2.equals("eliminar"))
			{
				StringBuilder	sb	= new StringBuilder();
				sb.append(NTVTablet.getAppContext().getString(R.string.no_param));
				sb.append(NOMBRE_TABLA);
				sb.append(NTVTablet.getAppContext().getString(R.string.no_familia));
				sb.append(proveedor);
				sb.append(" codigo ");
				sb.append(subfammilia);
				sb.append(" familia ");
				sb.append(fam);
				sb.append(" subfammilia ");
				sb.append(subfammilia);
				throw new Exception(sb.toString());
			}
		}
	}

	public void setActualizar() throws Exception
	{
		// Actualizar subfamilias
		try
		{
			Dao<Subfamilia, Integer> daosubfamilias = helper.getDao(Subfamilia.class);

			// prov is checked too, because a provider miss leaves the default blank entity in
			// subfam.
			if ((subfam != null) && (prov != null) && (peticion != null))
			{
				if (peticion.equals("actualizar"))
				{
					if (existe)
					{
						daosubfamilias.update(subfam);
					}
					else
					{
						daosubfamilias.create(subfam);
					}
				}
			}
		}
		catch (SQLException e1)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(NTVTablet.getAppContext().getString(R.string.no_actualizar));
			sb.append(NOMBRE_TABLA);
			sb.append(subfam.toString());
			throw new Exception(sb.toString());
		}
	}

	/**
	 * These private setters are filled by Jackson after the creator.
	 */
	private void setColor(String color)
	{
		this.subfam.setColor(color);
	}

	private void setNombre(String nombre)
	{
		this.subfam.setDescripcion(nombre);
	}

	private void setOrdenusuario(Integer orden_usuario)
	{
		// An explicit JSON null is handed straight to the entity.
		this.subfam.setOrdenUsuario(orden_usuario);
	}

	private void setSolo_complemento(Integer solo_complemento)
	{
		this.subfam.setSoloComplemento(solo_complemento);
	}
}
