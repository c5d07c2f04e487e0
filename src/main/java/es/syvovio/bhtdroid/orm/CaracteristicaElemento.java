/*
 * Maps one element of a characteristic, keyed by provider code, characteristic code and element
 * code, which form the unique combination in the table. Caracteristica creates these in two ways:
 * with all fields from a raw query in getElementos, or with codes only and then a refresh.
 * getNombre fills in a missing name lazily from the database. ObtenerElementoCaracteristica loads
 * a full row by the three codes. Equality and hashing use the same three codes.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;

@DatabaseTable
public class CaracteristicaElemento extends BaseDaoEnabled<CaracteristicaElemento, Integer>
		implements Serializable {

	private static final long serialVersionUID = 4978787769863062127L;

	/**
	 * Generated by the database on insert.
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer ID = 0;
	@DatabaseField(uniqueCombo = true, canBeNull = false)
	private String codigoProveedor = null;
	@DatabaseField(uniqueCombo = true, canBeNull = false)
	private String codigoCaracteristica = null;
	@DatabaseField(uniqueCombo = true, canBeNull = false)
	private String codigo = "";
	@DatabaseField(canBeNull = true)
	private String nombre = "";
	@DatabaseField(canBeNull = true)
	private String imagen = "";
	/**
	 * Field initializers run in order, so this copies ID's initial 0; getElementos sorts by this
	 * column ascending.
	 */
	@DatabaseField(canBeNull = false)
	private Integer ordenusuario = this.ID;

	/**
	 * No-argument constructor for ORMLite row instantiation; it leaves the key codes null.
	 */
	public CaracteristicaElemento() {
		super();
	}

	/**
	 * Checks the provider first, then the characteristic, then the code. Name, image, order and ID
	 * keep their defaults of "", "", 0 and 0 until a refresh or the full constructor sets them.
	 */
	public CaracteristicaElemento(final String codigoProveedor, final String codigoCaracteristica,
			final String codigo) {
		if (codigoProveedor == null) {
			throw new java.lang.NullPointerException(
					"ORM CaracteristicaElemento no tiene Proveedor asignado");
		}
		if (codigoCaracteristica == null) {
			throw new java.lang.NullPointerException(
					"ORM CaracteristicaElemento no tiene Caracteristica asignada");
		}
		if (codigo == null) {
			throw new java.lang.NullPointerException(
					"ORM CaracteristicaElemento no tiene codigo asignado");
		}
		this.codigoCaracteristica = codigoCaracteristica;
		this.codigoProveedor = codigoProveedor;
		this.codigo = codigo;
	}

	public CaracteristicaElemento(final String codigoProveedor, final String codigoCaracteristica,
			final String codigo, final String nombre, final String imagen,
			final Integer ordenusuario) throws NullPointerException {
		this(codigoProveedor, codigoCaracteristica, codigo);
		this.nombre = nombre;
		this.imagen = imagen;
		this.ordenusuario = ordenusuario;
	}

	/**
	 * Returns the single matching row, or null when the query fails or no row matches, since
	 * get(0) on an empty list throws IndexOutOfBoundsException.
	 */
	public static CaracteristicaElemento ObtenerElementoCaracteristica(
			final String codigoProveedor, final String codigoCaracteristica, final String codigo) {
		CaracteristicaElemento resultado = null;
		OrmLiteSqliteOpenHelper openHelper;
		openHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		try {
			final Dao<CaracteristicaElemento, ?> dao = openHelper
					.getDao(CaracteristicaElemento.class);
			final GenericRawResults<CaracteristicaElemento> rawResultados;
			rawResultados = dao.queryRaw(
					"SELECT * FROM caracteristicaElemento WHERE codigoProveedor = ?"
							+ " AND codigoCaracteristica = ? AND codigo = ?",
					dao.getRawRowMapper(), codigoProveedor, codigoCaracteristica, codigo);
			resultado = rawResultados.getResults().get(0);
			rawResultados.close();
		} catch (SQLException | IOException | IndexOutOfBoundsException e) {
			// Error al consultar el elemento o no encontrado
		}
		return resultado;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	@Override
	public boolean equals(final Object obj) {
		// Two elements with the same code under different characteristics or providers are not
		// equal.
		if (obj instanceof CaracteristicaElemento) {
			final CaracteristicaElemento other = (CaracteristicaElemento) obj;
			return this.codigo.equals(other.codigo)
					&& this.codigoProveedor.equals(other.codigoProveedor)
					&& this.codigoCaracteristica.equals(other.codigoCaracteristica);
		} else {
			return false;
		}
	}

	/**
	 * Re-queries the parent characteristic each call and may return null.
	 */
	public Caracteristica getCaracteristica() {
		return Caracteristica.ObtenerCaracteristica(this.codigoProveedor,
				this.codigoCaracteristica);
	}

	/**
	 * @return the codigo
	 */
	public String getCodigo() {
		return this.codigo;
	}

	/**
	 * @return the codigoCaracteristica
	 */
	public String getCodigoCaracteristica() {
		return this.codigoCaracteristica;
	}

	/**
	 * @return the codigoProveedor
	 */
	public String getCodigoProveedor() {
		return this.codigoProveedor;
	}

	/**
	 * @return the ID
	 */
	public Integer getID() {
		return this.ID;
	}

	/**
	 * @return the imagen
	 */
	public String getImagen() {
		return this.imagen;
	}

	/**
	 * @return the nombre, read from the database when it is still empty
	 */
	public String getNombre() {
		// Queries only while the name is null or empty. A name found in the database is kept in
		// the field, so later calls skip the query. A row whose name is itself empty is queried
		// again on every call.
		if (this.nombre == null || this.nombre.isEmpty()) {
			try {
				final String[] resultado = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
						.getDao(CaracteristicaElemento.class)
						.queryRaw("SELECT nombre FROM caracteristicaelemento WHERE codigo = ?"
								+ " AND codigoCaracteristica = ? AND codigoProveedor = ?",
								this.codigo, this.codigoCaracteristica, this.codigoProveedor)
						.getFirstResult();
				// getFirstResult returns null when no row matches; the resulting exception is
				// swallowed and the name stays as it was.
				this.nombre = resultado[0];
			} catch (final Exception e) {
			}
		}
		return this.nombre;
	}

	/**
	 * @return the ordenusuario
	 */
	public Integer getOrdenusuario() {
		return this.ordenusuario;
	}

	public Proveedor getProveedor() {
		return Proveedor.getProveedor(this.codigoProveedor);
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		// Folds codigo, codigoProveedor and codigoCaracteristica with factor 31, the three fields
		// equals compares.
		int result = this.codigo == null ? 0 : this.codigo.hashCode();
		result = 31 * result + (this.codigoProveedor == null ? 0 : this.codigoProveedor.hashCode());
		result = 31 * result
				+ (this.codigoCaracteristica == null ? 0 : this.codigoCaracteristica.hashCode());
		return result;
	}

	/**
	 * @param codigo
	 *            the codigo to set
	 */
	public void setCodigo(final String codigo) {
		this.codigo = codigo;
	}

	/**
	 * @param codigoCaracteristica
	 *            the codigoCaracteristica to set
	 */
	public void setCodigoCaracteristica(final String codigoCaracteristica) {
		this.codigoCaracteristica = codigoCaracteristica;
	}

	/**
	 * @param codigoProveedor
	 *            the codigoProveedor to set
	 */
	public void setCodigoProveedor(final String codigoProveedor) {
		this.codigoProveedor = codigoProveedor;
	}

	/**
	 * @param imagen
	 *            the imagen to set
	 */
	public void setImagen(final String imagen) {
		this.imagen = imagen;
	}

	/**
	 * @param nombre
	 *            the nombre to set
	 */
	public void setNombre(final String nombre) {
		this.nombre = nombre;
	}

	/**
	 * @param ordenusuario
	 *            the ordenusuario to set
	 */
	public void setOrdenusuario(final Integer ordenusuario) {
		this.ordenusuario = ordenusuario;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		// Reads the field directly rather than through getNombre, so a code-only element prints as
		// "B1- " without querying the database.
		return this.codigo + "- " + this.nombre;
	}
}
