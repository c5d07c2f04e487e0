/*
 * ORMLite-mapped table of countries keyed by codigo, also holding nombre and a json flag.
 * getPaises reads every row through the OpenHelperBHT DAO, and equals/hashCode compare instances
 * by codigo alone.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
@DatabaseTable
public final class Paises extends BaseDaoEnabled<Paises, String> {

	@DatabaseField(id = true, index = true, canBeNull = false)
	private String codigo = "";

	@DatabaseField(canBeNull = true)
	private String nombre = "";

	@DatabaseField(canBeNull = true)
	private transient Boolean json = Boolean.TRUE;

	/**
	 * Constructor vacio para uso interno
	 */
	public Paises() {
	}

	public Paises(String codigo, boolean json) {
		// A null code is stored as "" so the non-null id column gets a value when built through
		// this constructor.
		if (codigo == null) {
			this.codigo = "";
		} else {
			this.codigo = codigo;
		}
		this.json = json;
	}

	public static List<Paises> getPaises() {
		List<Paises> paises = new ArrayList<Paises>();
		// Any failure is printed and swallowed, so callers then receive the empty list created
		// above rather than null.
		try {
			OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
			Dao<Paises, String> dao = helper.getDao(Paises.class);
			QueryBuilder<Paises, String> qb = dao.queryBuilder();
			paises = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return paises;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (obj.getClass() != Paises.class) {
			return false;
		}
		// When either code is null the result is false, so two instances with null codes are equal
		// only if they are the same object.
		if (codigo != null) {
			if (((Paises) obj).codigo != null) {
				return codigo.equals(((Paises) obj).codigo);
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Derived from codigo only, so instances that equals treats as equal share a hash.
		return codigo == null ? 0 : codigo.hashCode();
	}

	/**
	 * @return the codigo
	 */
	public String getCodigo() {
		return codigo;
	}

	/**
	 * @return the nombre
	 */
	public String getNombre() {
		return nombre;
	}

	/**
	 * @param codigo
	 *          the codigo to set
	 */
	public void setCodigo(String codigo) { // NO_UCD
		this.codigo = codigo;
	}

	/**
	 * @param nombre
	 *          the nombre to set
	 */
	public void setNombre(String nombre) { // NO_UCD
		this.nombre = nombre;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return codigo + " - " + nombre;
	}

}
