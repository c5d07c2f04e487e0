/*
 * Maps one JSON request onto a DescuentoRevisar row, keyed by proveedor, id_cabecera, id_linea and
 * an optional id_cabecera_revisar. The creator deletes that row with raw SQL when peticion2 is
 * "eliminar". Otherwise it queries the row through an ORMLite where clause, sets existe if the row
 * is found and builds a new object if not. setCompatible fills the one extra field, and
 * setActualizar creates or updates the row only for peticion "actualizar".
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.DescuentoRevisar;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.sql.SQLException;

import unnamed.ViewUtils;

@SuppressWarnings("unused")
@DatabaseTable
public final class DescuentoRevisarJ {

	@JsonIgnore
	private static String NOMBRE_TABLA = " DESCUENTO REVISAR ";

	@JsonIgnore
	public OpenHelperBHT helper;

	public DescuentoRevisar descuento;

	public Boolean existe = false;

	public String peticion;

	@JsonCreator
	public DescuentoRevisarJ(@JsonProperty("peticion") String peticion,
			@JsonProperty("error") String error,
			@JsonProperty("proveedor") String proveedor,
			@JsonProperty("peticion2") String peticion2,
			@JsonProperty("id_cabecera") String id_cabecera,
			@JsonProperty("id_linea") int id_linea, 
			@JsonProperty("id_cabecera_revisar") String id_cabecera_revisar) 
			throws Exception {

		this.peticion = peticion;

		String error2;
		
		helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

		if (error != null) {
			CodecJ.comprobarError(error);
		}
		// id_linea is a primitive int and can never be null, so it is not part of this check;
		// id_cabecera_revisar may be null.
		if (proveedor == null || id_cabecera == null) {
			StringBuilder builder = new StringBuilder();
			ViewUtils.appendText(R.string.data_error, builder);
			error2 = ViewUtils.appendAndBuild(builder, NOMBRE_TABLA, R.string.primary_key_null);
			throw new Exception(error2);
		}

		if (peticion2 != null && peticion2.equals("eliminar")) {
			// executeRaw binds String arguments, hence String.valueOf on the int id_linea.
			helper.getDao(DescuentoRevisar.class).executeRaw(
					"DELETE FROM DescuentoRevisar where id_cabecera = ?"
							+ " AND proveedor = ?"
							+ "  AND id_linea = ? AND id_cabecera_revisar = ?",
					id_cabecera, proveedor, String.valueOf(id_linea), id_cabecera_revisar);
		} else {
			Dao<DescuentoRevisar, Integer> descDAO = helper.getDao(DescuentoRevisar.class);
			// The chain ends with and(), so the clause added next is joined to it. A SQL = against
			// NULL never matches, so a missing id_cabecera_revisar needs isNull. For id_cabecera
			// "C1", id_linea 3 and no revisar value, this matches id_cabecera = 'C1' AND proveedor
			// = ? AND id_linea = 3 AND id_cabecera_revisar IS NULL.
			Where<DescuentoRevisar, Integer> where = descDAO.queryBuilder().where();
			where.eq("id_cabecera", id_cabecera).and().eq("proveedor", proveedor)
					.and().eq("id_linea", id_linea).and();
			if (id_cabecera_revisar == null) {
				where.isNull("id_cabecera_revisar");
			} else {
				where.eq("id_cabecera_revisar", id_cabecera_revisar);
			}
			// queryForFirst gives null when no row matches, which leads to the new object below.
			descuento = where.queryForFirst();

			if (descuento != null) {
				existe = true;

			} else {
				descuento = new DescuentoRevisar(proveedor, id_linea, id_cabecera, id_cabecera_revisar);
			}
		}
	}
	/**
	 * Only a request with peticion "actualizar" and a descuento from the creator's lookup branch
	 * reaches the database here.
	 */
	public void setActualizar()throws Exception {
		// crea o actualiza el descuento en la base de datos si la petición es "actualizar"
		try {
			Dao<DescuentoRevisar, Integer> descDAO = helper
					.getDao(DescuentoRevisar.class);
			if ((descuento != null) && (peticion != null)
					&& peticion.equals("actualizar")) {
				if (existe) {
					descDAO.update(descuento);
				} else {
					descDAO.create(descuento);
				}
			}
		} catch (SQLException e) {
			StringBuilder builder = new StringBuilder();
			ViewUtils.appendText(R.string.data_update_error, builder);
			String error = builder.append(NOMBRE_TABLA).append(descuento.toString())
					.append(e.getMessage()).toString();
			throw new Exception(error);
		}
	}

	/**
	 * Relies on descuento having been loaded or built by the creator.
	 */
	private void setCompatible(String dato) {
		descuento.setCompatible(dato);
	}


}
