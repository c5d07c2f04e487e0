package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Clase que representa una excepción para los ELEMENTOS de una característica
 * de un proveedor, familia, subfamilia y artículo
 * 
 * @see BaseDaoEnabled
 * @see ElementosExcepcion
 * @see Serializable
 * 
 */
@DatabaseTable
public class ElementosExcepcion extends BaseDaoEnabled<ElementosExcepcion, Integer>
		implements Serializable {

	/**
	 * Versión de la clase
	 */
	private static final long serialVersionUID = -4435155670101605806L;

	/**
	 * Identificador unico para cada objeto
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer ID = 0;

	/**
	 * Código Proveedor
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoProveedor = null;

	/**
	 * Código Familia
	 */
	@DatabaseField(canBeNull = true, uniqueCombo = true)
	private String codigoFamilia = "";

	/**
	 * Código Subfamilia
	 */
	@DatabaseField(canBeNull = true, uniqueCombo = true)
	private String codigoSubfamilia = "";

	/**
	 * Código Articulo
	 */
	@DatabaseField(canBeNull = true, uniqueCombo = true)
	private String codigoArticulo = "";

	/**
	 * Código Elemento 1
	 */
	@DatabaseField(canBeNull = true, uniqueCombo = true)
	private String codigoElemento1 = "";

	/**
	 * Código Elemento 2
	 */
	@DatabaseField(canBeNull = true, uniqueCombo = true)
	private String codigoElemento2 = "";

	/**
	 * Código Caracteristica
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoCaracteristica;

	/**
	 * Constructor vacio por defecto
	 */
	public ElementosExcepcion() {
		/**
		 * Constructor por defecto
		 */
	}

	/**
	 * Constructor base para la clase.
	 * 
	 * @param codigoProveedor
	 *            Código Proveedor
	 * @param codigoFamilia
	 *            Código Familia
	 * @param codigoSubfamilia
	 *            Código Subfamilia
	 * @param codigoArticulo
	 *            Código Articulo
	 * @param codigoCaracteristica
	 *            Código Caracteristica
	 * @param codigoElemento1
	 *            Código Elemento 1
	 * @param codigoElemento2
	 *            Código Elemento 2
	 */
	public ElementosExcepcion(String codigoProveedor, String codigoFamilia,
			String codigoSubfamilia, String codigoArticulo, String codigoCaracteristica,
			String codigoElemento1, String codigoElemento2) {
		super();
		// Only proveedor and caracteristica are required. Passing null for the other codes
		// replaces their empty-string defaults with null.
		Objects.requireNonNull(codigoProveedor, "ORM CaracteristicaElemento no tiene Proveedor asignado");
		Objects.requireNonNull(codigoCaracteristica, "ORM CaracteristicaElemento no tiene Caracteristica asignada");
		this.codigoProveedor = codigoProveedor;
		this.codigoFamilia = codigoFamilia;
		this.codigoSubfamilia = codigoSubfamilia;
		this.codigoArticulo = codigoArticulo;
		this.codigoCaracteristica = codigoCaracteristica;
		this.codigoElemento1 = codigoElemento1;
		this.codigoElemento2 = codigoElemento2;
	}
	
	/**
	 * Método que devuelve un listado de arrays de string con los elementos que están excepcionados con los parametros indicados
	 * 
	 * @param proveedor	Código Proveedor
	 * @param caracteristica	Código Característica
	 * @param articulo	Código Artículo
	 * @param familia	Código Familia
	 * @param subfamilia	Código Subfamilia
	 * @return lista de elementos
	 */
	public static List<String[]> consultarExepciones(String proveedor, String caracteristica, String articulo, String familia,
													 String subfamilia) {
		List<String[]> listaElementosExcepcion = new ArrayList<>();
		try {
			// The placeholders are in the order proveedor, caracteristica, familia, subfamilia,
			// articulo, which differs from the method's parameter order. The arguments below
			// follow the SQL order.
			String consulta = "SELECT codigoElemento1, codigoElemento2 FROM ElementosExcepcion WHERE codigoProveedor = ? " +
								"AND codigoCaracteristica = ? AND codigoFamilia = ? " +
									"AND codigoSubfamilia = ? AND codigoArticulo = ?";
			// Every filter is an exact match. A missing familia, subfamilia or articulo must be
			// passed as "" to match rows stored with empty codes, since String.valueOf makes a
			// null into "null".
			GenericRawResults<String[]> rawResults = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(ElementosExcepcion.class)
					.queryRaw(consulta, String.valueOf(proveedor), String.valueOf(caracteristica), String.valueOf(familia),
							String.valueOf(subfamilia), String.valueOf(articulo));
			// Each array holds codigoElemento1 then codigoElemento2, in the order of the SELECT.
			listaElementosExcepcion = rawResults.getResults();
			rawResults.close();
		}
		catch (IOException | SQLException e) {	}

		// An empty list is returned both when nothing matches and when the query fails, because
		// the exception is discarded.
		return listaElementosExcepcion;
	}
	
	/**
	 * Devuelve la variable serialVersionUID
	 *
	 * @return serialVersionUID
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}


	@Override
	public boolean equals(Object o) {
		if (o instanceof ElementosExcepcion) {
			ElementosExcepcion otro = (ElementosExcepcion) o;
			// Equality rests on the ID alone. Rows not yet stored all share ID 0 and are equal to
			// one another.
			if (ID.equals(otro.ID)) {
				return true;
			} else {
				return false;
			}
		}
		return false;

	}

	public String getCodigoArticulo() {
		return codigoArticulo;
	}

	public String getCodigoCaracteristica() {
		return codigoCaracteristica;
	}

	public String getCodigoElemento1() {
		return codigoElemento1;
	}

	public String getCodigoElemento2() {
		return codigoElemento2;
	}

	public String getCodigoFamilia() {
		return codigoFamilia;
	}

	public String getCodigoProveedor() {
		return codigoProveedor;
	}

	public String getCodigoSubfamilia() {
		return codigoSubfamilia;
	}

	public Integer getID() {
		return ID;
	}

	@Override
	public int hashCode() {
		return ID;
	}

	public void setCodigoArticulo(String codigoArticulo) {
		this.codigoArticulo = codigoArticulo;
	}

	public void setCodigoCaracteristica(String codigoCaracteristica) {
		this.codigoCaracteristica = codigoCaracteristica;
	}

	public void setCodigoElemento1(String codigoElemento1) {
		this.codigoElemento1 = codigoElemento1;
	}

	public void setCodigoElemento2(String codigoElemento2) {
		this.codigoElemento2 = codigoElemento2;
	}

	public void setCodigoProveedor(String codigoProveedor) {
		this.codigoProveedor = codigoProveedor;
	}

	public void setCodigoSubfamilia(String codigoSubfamilia) {
		this.codigoSubfamilia = codigoSubfamilia;
	}

	public void setcodugoFamilia(String codigoFamilia) {
		this.codigoFamilia = codigoFamilia;
	}

	@Override
	public String toString() {
		return this.codigoProveedor + " - " + this.codigoFamilia + " - "
				+ this.codigoSubfamilia + " - " + this.codigoArticulo + " - "
				+ this.codigoCaracteristica + " - " + this.codigoElemento1 + " - "
				+ this.codigoElemento2;
	}
}
