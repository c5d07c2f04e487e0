/*
 * Turns one JSON request about an element's characteristic value into an ORMLite insert, update or
 * delete. The creator requires supplier, characteristic code and element code and uppercases the
 * element code. It then looks up the matching row and deletes it when peticion2 is "eliminar";
 * otherwise it keeps the row (setting existe) or builds a new one. Jackson then fills name, image
 * and user order through the private setters, and setActualizar saves the row only when peticion
 * is "actualizar".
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
import es.syvovio.bhtdroid.orm.CaracteristicaElemento;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

@DatabaseTable
public class CaracteristicaElementoJ {
	@JsonIgnore
	private OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
	/**
	 * Becomes true only when the lookup matched an existing row, so that setActualizar updates
	 * instead of inserting.
	 */
	private Boolean existe = false;
	private String peticion;
	private CaracteristicaElemento caracteristicaElemento;
	private Caracteristica caracteristica;
	private Proveedor prov;

	//Constructor
	@JsonCreator
	public CaracteristicaElementoJ(@JsonProperty("peticion") String pet
		, @JsonProperty("error") String error
		, @JsonProperty("codigo_elemento") String elemento
		, @JsonProperty("codigo_caracteristica") String codigo
		, @JsonProperty("proveedor") String id_proveedor
		, @JsonProperty("peticion2") String etiqueta) throws Exception
	{
		peticion = pet;
		if (error != null) CodecJ.comprobarError(error);

		// All three key parts are required; if any one is null, the else branch throws with error0
		// and the values that were received.
		if (elemento != null && id_proveedor != null && codigo != null)
		{
			try
			{
				//Paso a mayúsculas elemento.
				elemento = elemento.toUpperCase();
				// The uppercased element code, for example "ab1" becoming "AB1", is used both by
				// the query and by any new row.
				Dao<CaracteristicaElemento, ?> dao = helper.getDao(CaracteristicaElemento.class);
				QueryBuilder<CaracteristicaElemento, ?> queryBuilder = dao.queryBuilder();

				// A row is identified by supplier, element code and characteristic code together.
				queryBuilder.where().eq("codigoProveedor", id_proveedor).and().eq("codigo", elemento).and().eq("codigoCaracteristica", codigo);

				caracteristicaElemento = queryBuilder.queryForFirst();
		
				if (etiqueta != null && etiqueta.equals("eliminar"))
				{
					// When a delete finds no match, caracteristicaElemento stays null, so
					// setActualizar later writes nothing.
					if (caracteristicaElemento != null) dao.delete(caracteristicaElemento);
				}
				else
				{
					if (caracteristicaElemento != null) existe = true;
					else caracteristicaElemento = new CaracteristicaElemento(id_proveedor,codigo ,elemento);
				}
			}
			catch (Exception e)
			{
				// Any failure during lookup or delete, SQL or not, is replaced by one insertion
				// error that carries the three key values but not the original message.
				throw new Exception(NTVTablet.getAppContext().getString(R.string.error_insertar) + " CARACTERISTICAELEMENTO " + id_proveedor + " " + codigo + " " + elemento);
			}
		}
		else {
			throw new Exception(NTVTablet.getAppContext().getString(R.string.error_insertar)
					+ " CARACTERISTICAELEMENTO " + NTVTablet.getAppContext().getString(R.string.error0) + " "
					+ id_proveedor + " " + codigo + " " + elemento);
		}
	}
	
	//Actualizar Caracteristicas Elemento
	public void setActualizar() throws Exception
	{
		try
		{
			Dao<CaracteristicaElemento, ?> dao = helper.getDao(CaracteristicaElemento.class);
			if (caracteristicaElemento != null&&peticion!=null)
			{
				if (peticion.equals("actualizar"))
				{
					// The row is updated when the lookup found it and created otherwise.
					if (existe) dao.update(caracteristicaElemento);
					else  dao.create(caracteristicaElemento);
				}
			}
		}
		catch (SQLException e)
		{
			throw new Exception(NTVTablet.getAppContext().getString(R.string.error1) + " CARACTERISTICAELEMENTO " + caracteristicaElemento.toString());
		}
	}
	//Setters
	private void setImagen(String imagen){caracteristicaElemento.setImagen(imagen);}
	/**
	 * Jackson reaches these private setters for JSON properties left over after the creator, and
	 * they write straight into the row object built there.
	 */
	private void setNombre(String nombre){caracteristicaElemento.setNombre(nombre);}
	private void setOrdenusuario(Integer ordenusuario){caracteristicaElemento.setOrdenusuario(ordenusuario);}
}
