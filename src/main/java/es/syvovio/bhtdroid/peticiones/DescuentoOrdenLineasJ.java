/*
 * Maps one JSON request onto a DescuentoOrdenLineas row, keyed by proveedor, id_cabecera and a
 * line number sent as "orden". The creator deletes that row when peticion2 is "eliminar".
 * Otherwise it asks CodecJ.tratarDescuentoOrdenLineas for the stored row, setting existe when it
 * is found, or builds a new one. Two private setters then fill aplicar_a and aplicar_cuando, and
 * setActualizar creates or updates the row only for peticion "actualizar".
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.DescuentoOrdenLineas;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.sql.SQLException;

import unnamed.ViewUtils;

@SuppressWarnings("unused")
@DatabaseTable
public final class DescuentoOrdenLineasJ {

	@JsonIgnore
	private static String NOMBRE_TABLA = " DESCUENTO ORDEN LINEAS ";

	@JsonIgnore
	public OpenHelperBHT helper;

	public DescuentoOrdenLineas descuento;

	public Boolean existe = false;

	public String peticion;

	/**
	 * The JSON property "orden" arrives as linea; it is the orden column in the delete and becomes
	 * the Integer line number of a new row.
	 */
	@JsonCreator
	public DescuentoOrdenLineasJ(@JsonProperty("peticion") String peticion,
			@JsonProperty("error") String error,
			@JsonProperty("proveedor") String proveedor,
			@JsonProperty("peticion2") String peticion2,
			@JsonProperty("orden") String linea,
			@JsonProperty("id_cabecera") String id_cabecera)
			throws Exception {

		this.peticion = peticion;

		String error2;
		helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

		if (error != null) {
			CodecJ.comprobarError(error);
		}
		// Every key part must be present, or an exception carrying the table label is thrown
		// before any database work.
		if (proveedor == null || linea == null || id_cabecera == null) {
			StringBuilder builder = new StringBuilder();
			ViewUtils.appendText(R.string.data_error, builder);
			error2 = ViewUtils.appendAndBuild(builder, NOMBRE_TABLA, 2131690429);
			throw new Exception(error2);
		}

		if (peticion2 != null && peticion2.equals("eliminar")) {
			helper.getDao(DescuentoOrdenLineas.class).executeRaw(
					"DELETE FROM DescuentoOrdenLineas where orden = ?"
							+ " AND proveedor = ?"
							+ "  AND id_cabecera = ? ", linea, proveedor, id_cabecera);
		} else {
			descuento = CodecJ.tratarDescuentoOrdenLineas(proveedor, linea,
					id_cabecera, helper);
			if (descuento != null) {
				existe = true;

			} else {
				Integer linint = CodecJ.tratarInt(linea);
				// This constructor takes id_cabecera before the line number, in a different order
				// from the lookup call above.
				descuento = new DescuentoOrdenLineas(proveedor, id_cabecera, linint);
			}
		}
	}
	public void setActualizar()throws Exception {
		// crea o actualiza el descuento en la base de datos si la petición es "actualizar"
		try {
			Dao<DescuentoOrdenLineas, Integer> descDAO = helper
					.getDao(DescuentoOrdenLineas.class);
			// existe, set only when the lookup found a row, picks update; otherwise the row is
			// created.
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
	 * Setters rely on descuento from the creator and copy text unchanged.
	 */
	private void setAplicar_a(String dato) {
		descuento.setAplicar_a(dato);
	}

	private void setAplicar_cuando(String dato) {
		descuento.setAplicar_cuando(dato);
	}
}
