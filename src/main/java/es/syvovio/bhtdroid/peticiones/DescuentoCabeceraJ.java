/*
 * Maps one JSON request about a discount header onto a DescuentoCabecera row. Jackson calls the
 * creator first. It checks the key fields and then either deletes the row at once, or loads it, or
 * builds a new one, and existe records whether a stored row was found. Jackson can then fill the
 * other properties through the private setters, because its default setter visibility reaches
 * private methods. A later call to setActualizar writes the row only when peticion is
 * "actualizar".
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.DescuentoCabecera;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.sql.SQLException;

import unnamed.ViewUtils;

@SuppressWarnings("unused")
@DatabaseTable
final public class DescuentoCabeceraJ {

	/**
	 * Table label placed inside the error messages built below, both for a missing key and for a
	 * failed write.
	 */
	@JsonIgnore
	private static String NOMBRE_TABLA = " DESCUENTO CABECERA ";

	@JsonIgnore
	public OpenHelperBHT helper;

	public DescuentoCabecera descuento;

	/**
	 * True only when the creator found a stored row; setActualizar uses it to choose update over
	 * create.
	 */
	public Boolean existe = false;

	public String peticion;

	@JsonCreator
	public DescuentoCabeceraJ(@JsonProperty("peticion") String peticion,
			@JsonProperty("error") String error,
			@JsonProperty("proveedor") String proveedor,
			@JsonProperty("peticion2") String peticion2,
			@JsonProperty("id") String id)throws Exception {

		this.peticion = peticion;
		String error2;

		helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

		// Any error text in the request goes to CodecJ.comprobarError before the key fields are
		// checked.
		if (error != null) {
			CodecJ.comprobarError(error);
		}
		// Both key parts are required, because the delete and the lookup each match on proveedor
		// and id.
		if (proveedor == null||id==null) {
			StringBuilder builder = new StringBuilder();
			ViewUtils.appendText(R.string.data_error, builder);
			error2 = ViewUtils.appendAndBuild(builder, NOMBRE_TABLA, R.string.primary_key_null);
			throw new Exception(error2);
		}

		// A delete runs right away and leaves descuento null, so setActualizar later writes
		// nothing for this object.
		if (peticion2 != null && peticion2.equals("eliminar")) {
			helper.getDao(DescuentoCabecera.class).executeRaw(
					"DELETE FROM DescuentoCabecera where id = ? AND proveedor = ? ", id, proveedor);
		} else {
			descuento = CodecJ.tratarDescuentoCabecera(proveedor, id,helper);
			if (descuento!= null) {
				existe = true;
				
			} else {
				descuento=new DescuentoCabecera(proveedor,id);
			}
		}
	}

	public void setActualizar()throws Exception {
		// crea o actualiza el descuento en la base de datos si la petición es "actualizar"
		try {
			Dao<DescuentoCabecera, Integer> descDAO = helper
					.getDao(DescuentoCabecera.class);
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
	 * Each setter writes straight into descuento, so it relies on the creator having loaded or
	 * built it; numeric fields are converted with CodecJ.tratarInt.
	 */
	private void setBase_maxima_por_orden(String dato) {
		descuento.setBase_maxima_por_orden(CodecJ.tratarInt(dato));
	}

	private void setCabecera(String dato) {
		descuento.setCabecera(CodecJ.tratarInt(dato));
	}

	private void setDescripcion(String dato) {
		descuento.setDescripcion(dato);
	}

	private void setEditable(String dato) {
		descuento.setEditable(CodecJ.tratarInt(dato));
	}

	private void setOrden(String dato) {
		descuento.setOrden(CodecJ.tratarInt(dato));
	}

	private void setTipo_descuento(String dato) {
		descuento.setTipo_descuento(dato);
	}

	private void setTipo_valor(String dato) {
		descuento.setTipo_valor(dato);
	}

	private void setTitulo(String dato) {
		descuento.setTitulo(dato);
	}
}
