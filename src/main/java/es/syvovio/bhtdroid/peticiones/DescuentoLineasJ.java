/*
 * Maps one JSON request about a discount line onto a DescuentoLineas row, keyed by proveedor, id
 * and id_cabecera. The creator deletes the matching row when peticion2 is "eliminar". Otherwise
 * CodecJ.tratarDescuentoLineas looks the row up, existe records whether it was found, and a fresh
 * DescuentoLineas is built when it was not. Private setters, reachable by Jackson, then copy the
 * incoming fields, converting text with tratarInt, tratarDecimal or tratarBoolean. setActualizar
 * writes the row only for peticion "actualizar".
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.DescuentoLineas;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.sql.SQLException;

import unnamed.ViewUtils;

@SuppressWarnings("unused")
@DatabaseTable
public final class DescuentoLineasJ {

	@JsonIgnore
	private static String NOMBRE_TABLA = " DESCUENTO LINEA ";

	@JsonIgnore
	public OpenHelperBHT helper;

	public DescuentoLineas descuento;

	public Boolean existe = false;

	public String peticion;

	@JsonCreator
	public DescuentoLineasJ(@JsonProperty("peticion") String peticion,
			@JsonProperty("error") String error,
			@JsonProperty("proveedor") String proveedor,
			@JsonProperty("peticion2") String peticion2,
			@JsonProperty("id") String id,
			@JsonProperty("id_cabecera") String id_cabecera) throws Exception {

		this.peticion = peticion;

		String error2;
		helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

		if (error != null) {
			CodecJ.comprobarError(error);
		}
		// All three key parts are required, since both the delete and the lookup match on each of
		// them.
		if (proveedor == null || id == null || id_cabecera == null) {
			StringBuilder builder = new StringBuilder();
			ViewUtils.appendText(R.string.data_error, builder);
			error2 = ViewUtils.appendAndBuild(builder, NOMBRE_TABLA, 2131690428);
			throw new Exception(error2);
		}

		if (peticion2 != null && peticion2.equals("eliminar")) {
			// The adjacent literals join into one statement; the bound values follow the order of
			// the placeholders: id, proveedor, id_cabecera.
			helper.getDao(DescuentoLineas.class).executeRaw(
					"DELETE FROM DescuentoLineas where id = ?"
							+ " AND proveedor = ?"
							+ "  AND id_cabecera = ? ", id, proveedor, id_cabecera);
		} else {
			descuento = CodecJ.tratarDescuentoLineas(proveedor, id,
					id_cabecera, helper);

			if (descuento != null) {
				existe = true;

			} else {
				// The lookup takes id as text, but the new row receives it as an Integer from
				// tratarInt, so "7" becomes 7.
				Integer intid = CodecJ.tratarInt(id);
				descuento = new DescuentoLineas(proveedor, intid, id_cabecera);
			}
		}
	}
	public void setActualizar()throws Exception {
		// crea o actualiza el descuento en la base de datos si la petición es "actualizar"
		try {
			Dao<DescuentoLineas, Integer> descDAO = helper
					.getDao(DescuentoLineas.class);
			// Nothing is written for any other peticion, a null one included, or when the creator
			// took the delete branch.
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
	 * Setters assume descuento was set in the creator; text fields are copied unchanged.
	 */
	private void setArticulo(String dato) {
		descuento.setArticulo(dato);
	}

	private void setCliente(String dato) {
		descuento.setCliente(dato);
	}

	private void setColeccion(String dato) {
		descuento.setColeccion(dato);
	}

	private void setFamilia(String dato) {
		descuento.setFamilia(dato);
	}

	private void setGrupo_cliente(String dato) {
		descuento.setGrupo_cliente(dato);
	}

	/**
	 * The flag arrives as text and is converted by CodecJ.tratarBoolean.
	 */
	private void setRevisarbonificacion(String dato) {
		descuento.setRevisarbonificacion(CodecJ.tratarBoolean(dato));
	}

	private void setSubfamilia(String dato) {
		descuento.setSubfamilia(dato);
	}

	private void setTarifa(String dato) {
		descuento.setTarifa(CodecJ.tratarInt(dato));
	}

	private void setTipopedido(String dato) {
		descuento.setTipopedido(dato);
	}

	/**
	 * Unit limits and valor use CodecJ.tratarDecimal, while tarifa uses tratarInt.
	 */
	private void setUnidades_maximas(String dato) {
		descuento.setUnidades_maximas(CodecJ.tratarDecimal(dato));
	}

	private void setUnidades_minimas(String dato) {
		descuento.setUnidades_minimas(CodecJ.tratarDecimal(dato));
	}

	private void setValor(String dato) {
		descuento.setValor(CodecJ.tratarDecimal(dato));
	}

}
