/*
 * Stores article header types, unique per code and supplier, and finds the line types belonging to
 * a header, preferring rows for a given supplier and falling back to rows with no supplier.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public final class TiposArticuloCabecera extends BaseDaoEnabled<TiposArticuloCabecera, Integer> {

	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private String codigo = "";
	@DatabaseField(canBeNull = true)
	private String nombre = "";
	@DatabaseField(canBeNull = true)
	private transient Boolean json = true;
	@DatabaseField(canBeNull = true, index = true, uniqueCombo = true, foreign = true)
	private Proveedor proveedor = null;
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer id = 0;

	public TiposArticuloCabecera() {}
	
	/**
	 * A null code becomes an empty string because the column is declared non-null.
	 */
	public TiposArticuloCabecera(final String codigo, final Proveedor proveedor, final boolean json) {
		if (codigo == null)
			this.codigo = "";
		else
			this.codigo = codigo;
		this.proveedor = proveedor;
		this.json = json;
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

	/**
	 * Returns lines with this code and grimpo_marca 0, trying the supplier's rows first and, when
	 * prv is null or that finds nothing, rows with a null supplier. ret starts empty, so a null
	 * prv goes straight to the fallback. A SQLException returns null rather than an empty list, so
	 * callers must check for both.
	 */
	public List<TiposArticuloLinea> getTiposLinea(Proveedor prv) {
		OrmLiteSqliteOpenHelper ohb = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		List<TiposArticuloLinea> ret = new ArrayList<>();
		try {
			QueryBuilder<TiposArticuloLinea, ?> qb = ohb.getDao(TiposArticuloLinea.class).queryBuilder();
			if (prv != null) {
				qb.where().eq("codigo", this.codigo).and().eq("grimpo_marca", 0).and().eq("proveedor_id", prv);
				ret = qb.query();
			}
			if (ret == null || ret.isEmpty()) {
				qb.where().eq("codigo", this.codigo).and().eq("grimpo_marca", 0).and().isNull("proveedor_id");
				ret = qb.query();
			}
		} catch (SQLException e) {
			ret = null;
		}
		return ret;
	}
}
