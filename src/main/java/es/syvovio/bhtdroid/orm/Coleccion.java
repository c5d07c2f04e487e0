/*
 * Maps a collection row with a generated id, unique for each pair of codigo and provider, and
 * builds or runs raw SQL over the articulo table for that collection's articles. The static
 * builders return SQL text that joins articulo with familia and subfamilia and orders by family
 * order, then subfamily order, then two article fields. ordenarFamSubFamColeccionSQL supplies the
 * leading order terms. The instance queries run through the shared OpenHelperBHT helper, or
 * through a helper passed in, read rows as string arrays and turn the first row into ids, counts
 * or totals. Deserializing an object reloads its row from the database. Most query methods print
 * an SQLException and return what they have so far, which may be an empty list or zero.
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
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import unnamed.ViewUtils;
import unnamed.StringConcat;
import unnamed.MiscUtils;

@DatabaseTable
public final class Coleccion extends BaseDaoEnabled<Coleccion, Integer>
		implements Serializable {
	private static final long serialVersionUID = 8788161622584234377L;

	/**
	 * Returns SQL listing the articulo ids of one collection, ordered by family order, subfamily
	 * order and two article fields; a limit of zero or less adds no LIMIT. The inner joins leave
	 * out articles whose familia or subfamilia row is missing.
	 */
	public static String getSelectOrdenColeccion(int limit, int codigoColeccion,
            String orderFamilia, String orderSubFamilia, String orderCampo1,
            String orderCampo2) {
		// A plain column name gets the articulo alias, while text that starts with "(" is kept as
		// an expression: "descripcion" becomes "a.descripcion" and "(precio*2)" stays unchanged.
		if (!orderCampo1.startsWith("(")) {
			orderCampo1 = StringConcat.concat("a.", orderCampo1);
		}
		if (!orderCampo2.startsWith("(")) {
			orderCampo2 = StringConcat.concat("a.",orderCampo2) ;
		}
		// With orderFamilia "orden", an empty orderSubFamilia and the fields "ref" and
		// "descripcion", the tail reads "order by  f.orden,a.ref,a.descripcion".
		String sql = "select a.articulo " + "from (articulo a inner join "
                + "familia f on a.familia_id=f.familia) "
                + "inner join subfamilia s on (s.familia_id=f.familia and s.subfamilia=a.subfamilia) "
                + "where a.coleccion_id =" + codigoColeccion + " order by "
                + ordenarFamSubFamColeccionSQL(orderFamilia, orderSubFamilia)
                + orderCampo1 + "," + orderCampo2;
        if (limit > 0) {
            sql += " limit " + limit;
        }
        return sql;
	}

	/**
	 * Builds the same query as getSelectOrdenColeccion with one extra condition; filtro is
	 * inserted as raw SQL text.
	 */
	public static String getSelectOrdenColeccionFiltro(int limit,
			int codigoColeccion, String orderFamilia, String orderSubFamilia,
			String orderCampo1, String orderCampo2, String filtro) {
		if (!orderCampo1.startsWith("(")) {
			orderCampo1 = StringConcat.concat("a.", orderCampo1);
		}
		if (!orderCampo2.startsWith("(")) {
			orderCampo2 = StringConcat.concat("a.", orderCampo2);
		}

		String sql = " select a.articulo "
				+ "from (articulo a inner join "
				+ "familia f on a.familia_id=f.familia) "
				+ "inner join subfamilia s on (s.familia_id=f.familia and s.subfamilia=a.subfamilia) "
				+ "where a.coleccion_id =" + codigoColeccion + " AND (" + filtro
				+ ") order by "
				+ ordenarFamSubFamColeccionSQL(orderFamilia, orderSubFamilia)
				+ orderCampo1 + "," + orderCampo2;
		if (limit > 0) {
			sql += " limit " + limit;
		}

		return sql;
	}

	/**
	 * Empty input stays empty, so no order term is emitted; any other name gets the familia alias,
	 * turning "orden" into "f.orden".
	 */
	private static String ordenFamiliaColeccionSQL(String ordenFamiliaColeccion) {
		if (!ordenFamiliaColeccion.equals("")) {
			ordenFamiliaColeccion = StringConcat.concat("f.",ordenFamiliaColeccion);

		}
		return ordenFamiliaColeccion;
	}

	/**
	 * The result is either empty or ends with a comma, so callers can append the article fields
	 * right after it. ("orden", "orden") yields " f.orden, s.orden," and ("", "") yields "".
	 */
	public static String ordenarFamSubFamColeccionSQL(String strOrdenFamilia,
			String strOrdenSubFamilia

	) {
		strOrdenFamilia = ordenFamiliaColeccionSQL(strOrdenFamilia);
		strOrdenSubFamilia = ordenarSubFamiliasColeccionSQL(strOrdenSubFamilia);
		String strOrden = "";
		if (!strOrdenFamilia.equals("")) {
			strOrden = MiscUtils.concat3(" ", strOrdenFamilia, ",");
		}
		if (!strOrdenSubFamilia.equals("")) {
			strOrden += " " + strOrdenSubFamilia + ",";
		}

		return strOrden;
	}

	/**
	 * Works like the family helper but uses the subfamilia alias s.
	 */
	private static String ordenarSubFamiliasColeccionSQL(
			String ordenFamiliaColeccion) {
		if (!ordenFamiliaColeccion.equals("")) {
			ordenFamiliaColeccion = StringConcat.concat("s.",ordenFamiliaColeccion);

		}
		return ordenFamiliaColeccion;
	}

	/**
	 * Unique together with proveedor, so a provider can hold each codigo only once.
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigo = "";

	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer coleccion = 0;

	@DatabaseField(canBeNull = false)
	private String descripcion = "";

	/**
	 * FK tabla proveedor
	 */
	@DatabaseField(canBeNull = false, foreign = true, uniqueCombo = true)
	private Proveedor proveedor = null;
	@DatabaseField
	private transient Integer grimpo_marca = 0;

	@DatabaseField(canBeNull = true)
	private transient Boolean json = true;

	/**
	 * Stored without the leading hash, which getColor adds.
	 */
	@DatabaseField(canBeNull = true)
	private String color = "";
	/**
	 * Posicion del Campo personalizada por el usuario.
	 */
	@DatabaseField(canBeNull = false)
	private Integer ordenusuario = grimpo_marca;

	public Coleccion() {
		super();
	}

	/**
	 * When proveedor is null neither argument is stored, so codigo stays empty and proveedor stays
	 * null.
	 */
	public Coleccion(String codigo, Proveedor proveedor) {
		super();
		if (proveedor != null) {
			this.codigo = codigo;
			this.proveedor = proveedor;
		}
	}

	/**
	 * A null codigo or descripcion keeps the empty default, a null proveedor throws
	 * NullPointerException, and order is stored in ordenusuario.
	 */
	public Coleccion(String codigo, Proveedor proveedor, String descripcion,
			int order, boolean json) {
		super();
		if (codigo != null) {
			this.codigo = codigo;
		}
		this.proveedor = Objects.requireNonNull(proveedor,
				"ORM Familia no tiene Proveedor asignado");
		if (descripcion != null) {
			this.descripcion = descripcion;
		}
		this.ordenusuario = order;
		this.json = json;
	}

	/**
	 * After the fields are read, dao.refresh reloads this row by its id, so the shared helper must
	 * be usable whenever an object is deserialized; SQL failures surface as IOException.
	 */
	private void readObject(ObjectInputStream inputStream) throws IOException,
			ClassNotFoundException {
		// default deserialization
		inputStream.defaultReadObject();
		final OrmLiteSqliteOpenHelper openHelper = OpenHelperBHT
				.getHelper(NTVTablet.getAppContext());
		try {
			final Dao<Coleccion, Integer> dao = openHelper
					.getDao(Coleccion.class);
			dao.refresh(this);
		} catch (SQLException e) {
			throw new IOException(e);
		}
	}

	private void writeObject(ObjectOutputStream outputStream)
			throws IOException {
		// default serialization
		outputStream.defaultWriteObject();

	}

	/**
	 * @return articulos de la coleccion, con el filtro, orden y limite
	 *         indicados.
	 */
	public List<Articulo> getArticulos(boolean isFiltrado, String filtro,
			String order, int limit) {
		List<Articulo> alArticulo = new ArrayList<Articulo>();
		OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet
				.getAppContext());

			try {
				Dao<Articulo, Integer> dao = helper.getDao(Articulo.class);
				// Selects only the ids in this collection. filtro is joined with AND only when
				// isFiltrado is true and filtro is non-empty, and order and a positive limit are
				// added only when given.
				String query = "SELECT a.articulo " + "FROM articulo a "
						+ "WHERE a.coleccion_id = " + coleccion;
				if (filtro != null && !filtro.isEmpty() && isFiltrado) {
					query += " AND " + filtro;
				}
				if (order != null && !order.isEmpty()) {
					query += " ORDER BY " + order;
				}
				if (limit > 0) {
					query += " LIMIT " + limit;
				}
				GenericRawResults<String[]> resultsQuery = dao.queryRaw(query);
				for (String[] result : resultsQuery.getResults()) {
					try {
						Dao<Articulo, String> daoArt = helper
								.getDao(Articulo.class);
						// Each row is a one-column array, so Arrays.toString gives "[123]" and
						// stripping the brackets leaves the id "123" to look up.
						String artString = Arrays.toString(result);
						String art = artString.substring(1,
								artString.length() - 1);
						// One lookup per row keeps the SQL order in the list. A failed lookup is
						// printed and skipped, and an id with no matching row adds null.
						Articulo a1 = daoArt.queryForId(art);
						alArticulo.add(a1);
					} catch (SQLException ex) {
						ex.printStackTrace();
					}
				}
				try {
					resultsQuery.close();
				} catch (IOException ex) {}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		return alArticulo;
	}

	/**
	 * Uses the helper passed in rather than the shared one. Unlike getArticulos, it adds filtro
	 * whenever isFiltrado is true, even when filtro is empty.
	 */
	public List<String> getArticulosCountColeccion(boolean isFiltrado,
			String filtro, String order, int limit, OpenHelperBHT helper) {
		List<String> alArticulo = new ArrayList<String>();

		String strFiltro = isFiltrado ? StringConcat.concat(" AND ",filtro) : " ";
		String strOrder = order != null && !order.isEmpty() ? StringConcat.concat(" ORDER BY ",order)
				: " ";
		String strLimit = limit > 0 ? ViewUtils.concatInt(" LIMIT ", limit) : " ";
			try {
				Dao<Articulo, Integer> dao = helper.getDao(Articulo.class);
				String SQL = " FROM (articulo a inner join "
						+ "familia f on a.familia_id=f.familia) "
						+ "inner join subfamilia s on (s.familia_id=f.familia and s.subfamilia=a.subfamilia) "
						+ "where a.coleccion_id =" + coleccion + strFiltro;
				// Yields one row: the count of matching articles, which ignores order and limit,
				// and, from the scalar subquery, the first article id in that order, or null when
				// nothing matches. For 40 matches the list is ["40", first id].
				GenericRawResults<String[]> resultsQuery = dao
						.queryRaw("SELECT count(*),  (SELECT a.articulo " + SQL
								+ strOrder + strLimit + ") " + SQL);
				List<String[]> lResults = resultsQuery.getResults();

				// getResults has already read every row into lResults, so the raw results can be
				// closed before they are used.
				try {
					resultsQuery.close();
				} catch (IOException ex) {}
				if (lResults != null && !lResults.isEmpty()) {
					alArticulo.addAll(Arrays.asList(lResults.get(0)));
				}

			} catch (SQLException ex) {
				ex.printStackTrace();
				
			}
		return alArticulo;
	}

	/**
	 * Builds the same filtered and ordered SQL as getSelectOrdenColeccionFiltro with count(*)
	 * added, but for the codigoColeccion passed in rather than this collection's id. The values of
	 * the first row come back as strings.
	 */
	public List<String> getArticulosCountColeccionFiltro(int limit,
			int codigoColeccion, String orderFamilia, String orderSubFamilia,
			String orderCampo1, String orderCampo2, String filtro) {
		OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet
				.getAppContext());

		List<String> alArticulo = new ArrayList<String>();
		if (!orderCampo1.startsWith("(")) {
			orderCampo1 = StringConcat.concat("a.", orderCampo1);
		}
		if (!orderCampo2.startsWith("(")) {
			orderCampo2 = StringConcat.concat("a.", orderCampo2);
		}

		String sql = " select count(*), a.articulo "
				+ "from (articulo a inner join "
				+ "familia f on a.familia_id=f.familia) "
				+ "inner join subfamilia s on (s.familia_id=f.familia and s.subfamilia=a.subfamilia) "
				+ "where a.coleccion_id =" + codigoColeccion + " AND (" + filtro
				+ ") order by "
				+ ordenarFamSubFamColeccionSQL(orderFamilia, orderSubFamilia)
				+ orderCampo1 + "," + orderCampo2;
		if (limit > 0) {
			sql += " limit " + limit;
		}

			try {
				Dao<Articulo, Integer> dao = helper.getDao(Articulo.class);
				GenericRawResults<String[]> resultsQuery = dao.queryRaw(sql);
				List<String[]> lResults = resultsQuery.getResults();
				try {
					resultsQuery.close();
				} catch (IOException ex) {}
				if (lResults != null && !lResults.isEmpty()) {
					for (String str : lResults.get(0)) {
						alArticulo.add(str);
					}
				}

			} catch (SQLException ex) {
				ex.printStackTrace();
			}

		return alArticulo;
	}

	public String getCodigo() {
		return codigo;
	}

	/**
	 * Prefixes the stored color with "#", so "a1b2c3" becomes "#a1b2c3" and an empty color gives
	 * "#".
	 */
	public String getColor() {
		return StringConcat.startBuilder("#").append(color).toString();
	}

	/**
	 * Counts this collection's articles that pass filtro through the same joins. A row ["17"]
	 * becomes "[17]", then "17", then 17, and no row or an SQL failure gives 0.
	 */
	public long getSelectCountColeccionFiltro(String filtro) {
		OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet
				.getAppContext());
		String sql = StringConcat.startBuilder("SELECT COUNT(*) ")
								 .append("FROM (articulo a INNER JOIN familia f ON a.familia_id=f.familia) ")
								 .append("INNER JOIN subfamilia s ON (s.familia_id=f.familia AND s.subfamilia=a.subfamilia) ")
								 .append("WHERE a.coleccion_id=").append(coleccion)
								 .append(" AND (").append(filtro).append(")")
								 .toString();
			try {
				Dao<Articulo, Integer> dao = helper.getDao(Articulo.class);
				GenericRawResults<String[]> resultsQuery = dao.queryRaw(sql);
				List<String[]> lResults = resultsQuery.getResults();
				try {
					resultsQuery.close();
				} catch (IOException ex) {}
				if (lResults != null && !lResults.isEmpty()) {
					String artString = Arrays.toString(lResults.get(0));
					String art = artString.substring(1, artString.length() - 1);
					return Integer.valueOf(art);
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
		return 0;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public int getId() {
		return coleccion;
	}

	public Integer getOrdenusuario() {
		return ordenusuario;
	}

	/**
	 * Reads a stored total for this collection and its provider instead of counting articles, so
	 * proveedor must be set. The provider code is bound as a parameter, while the collection id is
	 * concatenated into the SQL.
	 */
	public Long getTotalNavegacion() {

		OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet
				.getAppContext());

			try {
				Dao<CatalogoNavegacionAux, Integer> dao = helper
						.getDao(CatalogoNavegacionAux.class);

				GenericRawResults<String[]> resultsQuery = dao
						.queryRaw("SELECT total FROM catalogonavegacionAux WHERE proveedor_id = ?"
								+ " AND coleccion_id=" + coleccion,
								String.valueOf(proveedor.getCodigo()));
				List<String[]> lResults = resultsQuery.getResults();
				try {
					resultsQuery.close();
				} catch (IOException ex) {}
				if (lResults != null && !lResults.isEmpty()) {
					String artString = Arrays.toString(lResults.get(0));
					String art = artString.substring(1, artString.length() - 1);
					// The value is parsed as an int before widening, so a total beyond the int
					// range throws NumberFormatException, which is not caught here.
					return Long.valueOf(Integer.valueOf(art));
				}

			} catch (SQLException ex) {
				ex.printStackTrace();
				
			}
		return (long) 0;
	}

	/**
	 * Works like getTotalNavegacion but reads the filtered totals table.
	 */
	public Long getTotalNavegacionFiltro() {

		OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet
				.getAppContext());

			try {
				Dao<CatalogoNavegacionAuxFiltros, Integer> dao = helper
						.getDao(CatalogoNavegacionAuxFiltros.class);

				GenericRawResults<String[]> resultsQuery = dao
						.queryRaw("SELECT total FROM catalogonavegacionAuxFiltros WHERE proveedor_id = ?"
								+ " AND coleccion_id=" + coleccion,
								String.valueOf(proveedor.getCodigo()));
				List<String[]> lResults = resultsQuery.getResults();
				try {
					resultsQuery.close();
				} catch (IOException ex) {}
				if (lResults != null && !lResults.isEmpty()) {
					String artString = Arrays.toString(lResults.get(0));
					String art = artString.substring(1, artString.length() - 1);
					return Long.valueOf(Integer.valueOf(art));
				}

			} catch (SQLException ex) {
				ex.printStackTrace();
				
			}
		return (long) 0;
	}



	public void setColor(String color) {
		this.color = color;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setGrimpo_marca(int grimpo_marca) {
		this.grimpo_marca = grimpo_marca;
	}

	public void setOrdenUsuario(Integer order) {
		this.ordenusuario = order;
	}

	@Override
	public String toString() {
		// Codigo "C1" with descripcion "Verano" gives "C1- Verano".
		return codigo + "- " + descripcion;
	}

	/**
	 * A null proveedor triggers refresh, which reloads this row through its DAO and can throw
	 * SQLException; the field may still be null afterwards.
	 */
	public Proveedor getProveedor() throws SQLException {
		if (proveedor != null) {
			return proveedor;
		}
		refresh();
		return proveedor;
	}
}
