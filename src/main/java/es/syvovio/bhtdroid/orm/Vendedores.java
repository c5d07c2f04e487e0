/*
 * Stores salespeople with the code as primary key, a name and a json flag, and loads every row.
 * Equality is by code alone, so two objects for the same code match whatever their names.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public final class Vendedores extends BaseDaoEnabled<Vendedores, String> {

	@DatabaseField(canBeNull = false, id = true, index = true)
	private String codigo = "";
	@DatabaseField(canBeNull=true)
	private transient String nombre = "";
	@DatabaseField(canBeNull=true)
	private transient Boolean json = true;

	public Vendedores(){}
	
	/**
	 * A null code is replaced by an empty string because the key column cannot be null.
	 */
	public Vendedores(final String codigo, final String nombre) {
		if (codigo == null)
			this.codigo = "";
		else 
			this.codigo = codigo;
		this.nombre = nombre;
	}

	public Vendedores(final String codigo, final boolean json) {
		if (codigo == null)
			this.codigo = "";
		else 
			this.codigo = codigo;
		this.nombre = "";
		this.json = json;
	}
	
	/**
	 * Any failure is printed and swallowed, so the caller gets the initial empty list rather than
	 * an exception.
	 */
	public static List<Vendedores> getVendedores() {
		List<Vendedores> lista = new ArrayList<Vendedores>();
		try {
			lista = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Vendedores.class).queryBuilder().query();	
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
        // Requires the exact class, so an object of any other class is never equal.
        if (obj.getClass() != Vendedores.class)
            return false;
        // If either code is null the objects differ, unless they were the same instance caught
        // above.
        if ((codigo != null && ((Vendedores) obj).codigo != null))
        	return codigo.equals(((Vendedores) obj).codigo);
        else
        	return false;
	}

	public String getCodigo() {
		return codigo;
	}
	
	public String getNombre() {
		return nombre;
	}

	public void setCodigo(final String codigo) {
		this.codigo = codigo;
	}

	public void setNombre(final String nombre) {
		this.nombre = nombre;
	}

	@Override
    public String toString() {
        return codigo + " - " + nombre;
    }
}
