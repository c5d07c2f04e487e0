/*
 * Stores zones with the code as primary key, a name, a prevision amount and an integer
 * tipoprevision, and loads every row. Equality is by code alone. The same null-code rule as the
 * other keyed tables applies in both constructors.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public final class Zonas extends BaseDaoEnabled<Zonas, String> {

	@DatabaseField(canBeNull = false, id = true, index = true)
	private String codigo = "";
	@DatabaseField(canBeNull=true)
	private transient String nombre = "";
	/**
	 * DataType.BIG_DECIMAL persists the value as a string, keeping its exact digits.
	 */
	@DatabaseField(canBeNull=true, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal prevision = BigDecimal.ZERO;
	@DatabaseField(canBeNull=true)
	private transient Integer tipoprevision = 0;
	@DatabaseField(canBeNull=true)
	private transient Boolean json = true;
	
	public Zonas(){}
	
	/**
	 * Only the code is null-checked; prevision and tipoprevision are stored as given, so either
	 * may be null in their nullable columns.
	 */
	public Zonas(final String codigo, final String nombre, final BigDecimal prevision, final Integer tipoprevision) {
		if (codigo == null)
			this.codigo = "";
		else 
			this.codigo = codigo;
		this.nombre = nombre;
		this.prevision = prevision;
		this.tipoprevision = tipoprevision;
	}

	/**
	 * Every other field gets its zero or empty default, and json takes the given flag.
	 */
	public Zonas(final String codigo, final boolean json) {
		if (codigo == null)
			this.codigo = "";
		else 
			this.codigo = codigo;
		this.nombre = "";
		this.prevision = BigDecimal.ZERO;
		this.tipoprevision = 0;
		this.json = json;
	}
	
	/**
	 * Errors are printed and swallowed, so a failed query yields the initial empty list.
	 */
	public static List<Zonas> getZonas() {
		List<Zonas> lista = new ArrayList<Zonas>();
		try {
			lista = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Zonas.class).queryBuilder().query();	
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lista;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact class, then compares codes; a null code on either side makes them
        // unequal unless they are the same instance.
        if (obj.getClass() != Zonas.class)
            return false;
        if ((codigo != null && ((Zonas) obj).codigo != null))
        	return codigo.equals(((Zonas) obj).codigo);
        else
        	return false;
	}

	public String getCodigo() {
		return codigo;
	}
	
	public String getNombre() {
		return nombre;
	}

	public BigDecimal getPrevision() {
		return prevision;
	}

	public Integer getTipoprevision() {
		return tipoprevision;
	}

	public void setCodigo(final String codigo) {
		this.codigo = codigo;
	}

	public void setNombre(final String nombre) {
		this.nombre = nombre;
	}

	public void setPrevision(final BigDecimal prevision) {
		this.prevision = prevision;
	}

	public void setTipoprevision(final Integer tipoprevision) {
		this.tipoprevision = tipoprevision;
	}

	@Override
    public String toString() {
        return codigo + " - " + nombre;
    }
}
