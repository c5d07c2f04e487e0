/*
 * Fills the catalogonavegacionauxfiltros table with one row per family and subfamily for each
 * supplier, plus one row per collection for suppliers that are not bodegon, all limited by the SQL
 * filter given to the constructor. The constructor does all the work. It first turns the article
 * ordering settings from AppSettings into ORDER BY fragments held in the fields. It then empties
 * and recreates the table and, for each supplier, runs a raw INSERT ... SELECT inside a
 * transaction on the helper returned by OpenHelperBHT.getHelper. reverseOrder swaps asc and desc
 * in a fragment.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.CatalogoNavegacionAuxFiltros;
import es.syvovio.bhtdroid.orm.Coleccion;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public final class CatalogoNavegacionBuilder {
	public boolean ascending;
	public String familiaOrder;
	public String subfamiliaOrder;
	public String familiaSortClause;
	public String subfamiliaSortClause;
	public String orderClause;
	public String filterClause;
	public OpenHelperBHT dbHelper;

	public CatalogoNavegacionBuilder(OpenHelperBHT dbHelper, String filterClause) throws SQLException {
		this.dbHelper = dbHelper;

		// ascending chooses between the configured orders and the fixed ordenusuario orders
		// assigned further down.
		ascending = AppSettings.isJson();
		familiaOrder = AppSettings.getOrdenArticulos4();
		familiaOrder = reverseOrder(familiaOrder);
		subfamiliaOrder = AppSettings.getOrdenArticulos5();
		subfamiliaOrder = reverseOrder(subfamiliaOrder);
		familiaSortClause = AppSettings.getOrdenArticulos2();
		// An empty setting stays empty so the fallback below can replace it; otherwise it is
		// qualified with the f. alias of the familia table used in the queries.
		familiaSortClause = familiaSortClause.equals("") ? "" : StringConcat.concat("f.", familiaSortClause);
		subfamiliaSortClause = AppSettings.getOrdenArticulos3();
		subfamiliaSortClause = subfamiliaSortClause.equals("") ? "" : StringConcat.concat("s.", subfamiliaSortClause);
		reverseOrder(AppSettings.getOrdenArticulos2SubFamilia());
		reverseOrder(AppSettings.getOrdenArticulos2Familia());
		// Fragments starting with ( are expressions and are left as they are; bare column names
		// get the articulo alias a.
		if (!familiaOrder.startsWith("("))
			familiaOrder = StringConcat.concat("a.", familiaOrder);
		if (subfamiliaOrder != null && !subfamiliaOrder.startsWith("("))
			subfamiliaOrder = StringConcat.concat("a.", subfamiliaOrder);
		// The subfamily order is appended to the family order as a second sort key, and both end
		// up in orderClause when ascending is true.
		if (subfamiliaOrder != null)
			familiaOrder = familiaOrder + "," + subfamiliaOrder;
		// When ascending is false the configured orders are ignored: articles sort by
		// a.ordenusuario DESC, and families and subfamilies by ordenusuario ASC.
		orderClause = ascending ? familiaOrder : "a.ordenusuario DESC";
		familiaSortClause = ascending ? familiaSortClause : "f.ordenusuario ASC";
		subfamiliaSortClause = ascending ? subfamiliaSortClause : "s.ordenusuario ASC";
		// An empty configured sort for families or subfamilies also falls back to ordenusuario
		// ASC.
		if (familiaSortClause.equals("")) {
			familiaSortClause = "f.ordenusuario ASC";
		}
		if (subfamiliaSortClause.equals("")) {
			subfamiliaSortClause = "s.ordenusuario ASC";
		}
		ConnectionSource connectionSource = dbHelper.getConnectionSource();
		// The create, clear, drop and create sequence leaves an empty table with the current
		// schema whether or not it existed before; dropTable is told to ignore errors.
		TableUtils.createTableIfNotExists(connectionSource, es.syvovio.bhtdroid.orm.CatalogoNavegacionAuxFiltros.class);
		TableUtils.clearTable(connectionSource, es.syvovio.bhtdroid.orm.CatalogoNavegacionAuxFiltros.class);
		TableUtils.dropTable(connectionSource, es.syvovio.bhtdroid.orm.CatalogoNavegacionAuxFiltros.class, true);
		TableUtils.createTableIfNotExists(connectionSource, es.syvovio.bhtdroid.orm.CatalogoNavegacionAuxFiltros.class);
		this.filterClause = filterClause;
		List<Proveedor> proveedores = dbHelper.getDao(Proveedor.class).queryForAll();
		String ordenFamSubfamColeccion;

		Dao<CatalogoNavegacionAuxFiltros, ?> catWShopDao = dbHelper.getDao(CatalogoNavegacionAuxFiltros.class);
		OpenHelperBHT helperAux = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		helperAux.borrarTabla(CatalogoNavegacionAuxFiltros.class.getName());
		for (Proveedor proveedor : proveedores) {
			boolean bodegon = proveedor.isBodegon();
			// Each supplier gets its own transaction, which the finally blocks below end, so a
			// failing statement discards only that supplier's raw inserts.
			SQLiteDatabase db = helperAux.getReadableDatabase();
			db.beginTransaction();
			if (bodegon) {
				try {
					Dao<CatalogoNavegacionAuxFiltros, ?> dao = helperAux.getDao(CatalogoNavegacionAuxFiltros.class);
					// Bodegon suppliers take their rows from ordenbodegon. The innermost query
					// joins familia, subfamilia, the grouped ordenbodegon rows and articulo. The
					// middle query counts rows per familia_id and subfamilia into total, and the
					// outer SELECT orders the groups by the family, subfamily and ordenbodegon
					// ordenusuario values. filterClause is pasted inside parentheses, so it must
					// be a complete SQL condition.
					String sql = "INSERT INTO catalogonavegacionauxfiltros " +
							"(subfamilia_id, familia_id, codigontv, total," +
							"proveedor_id)" +
							"SELECT subfamilia, familia_id, imagen, total, ?"
							+ " FROM (SELECT *, count(*) as total FROM " +
							"(SELECT  f.ordenusuario as orden1, s.ordenusuario as orden2, o.ordenusuario as orden3, " +
							"s.subfamilia, s.familia_id, (CASE (o.bodegon) WHEN 1 " +
							"THEN  o.imagen ELSE o.articulo_id||'.jpg' END) as imagen FROM familia f inner join" +
							" subfamilia s on s.familia_id=f.familia INNER JOIN (select o1.* from " +
							"ordenbodegon o1" +
							" GROUP by o1.familia_id, o1.subfamilia_id, o1.imagen) AS o on o.subfamilia_id = s.subfamilia " +
							" AND o.familia_id = f.familia" +
							" INNER JOIN articulo a " +
							" ON a.articulo=o.articulo_id WHERE o.proveedor_id=? AND ( " +
							filterClause + ") ORDER BY f.ordenusuario asc, " +
							"s.ordenusuario asc "
							+ ", o.ordenusuario desc"
							+ ")" +
							" GROUP BY familia_id,subfamilia order by orden1, orden2, orden3)" +
							" ";
					String codigo = String.valueOf(proveedor.getCodigo());
					// The supplier code fills both placeholders: the first is the proveedor_id
					// written to each row, the second limits the join to that supplier's
					// ordenbodegon entries.
					dao.executeRaw(sql, codigo, codigo);
					String sql2 = "UPDATE catalogonavegacionauxfiltros set orden = catalogonavegacionaux";
					dao.executeRaw(sql2);
					// This is reached only after both statements ran; on an SQLException it is
					// skipped, so endTransaction rolls the statements back and the loop goes on.
					db.setTransactionSuccessful();
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			} else {
				String sql;

				// orderClause may itself hold two comma-separated terms, so splitting this string
				// can give more than three parts.
				String order = familiaSortClause + " , " + subfamiliaSortClause + " , " + orderClause;
				// Bare column names of the ORDER BY, aliased as orden0..n for the outer query
				String[] orderSql = order.toLowerCase().replace(" asc", "").replace(" desc", "").split(",");
				// This is split on the same commas as orderSql, so index z in both arrays is the
				// same term, still carrying its asc or desc.
				String[] orderDirs = order.toLowerCase().split(",");
				List<String> sqlLines = Arrays.asList(orderSql);
				String orden1 = " ";
				String orden2 = " ";
				// Example: order "f.nombre asc , s.nombre asc , a.precio desc" gives orden1
				// "f.nombre as orden0, s.nombre as orden1, a.precio as orden2, " and orden2
				// "orden0, orden1, orden2 desc". The trailing comma joins orden1 to s.subfamilia.
				for (int z = 0; z < sqlLines.size(); z++) {
					orden1 += " " + sqlLines.get(z) + " as orden" + z;
					orden1 += ", ";
					// Only desc is written out because ascending is the SQL default.
					orden2 += " orden" + z + (orderDirs[z].contains(" desc") ? " desc" : "") + ((z == sqlLines.size() - 1) ? " " : ", ");

				}
				// Non-bodegon suppliers count their articles per subfamily straight from articulo,
				// using the article id plus .jpg as the image. orden1 exposes the sort terms as
				// columns so the grouped result can be ordered by them.
				try {
					Dao<CatalogoNavegacionAuxFiltros, ?> dao = helperAux.getDao(CatalogoNavegacionAuxFiltros.class);
					// The outer ORDER BY sorts each alias in the same direction as its term in
					// the inner ORDER BY.
					sql = "INSERT INTO catalogonavegacionauxfiltros " +
							"(subfamilia_id, familia_id, codigontv, total, proveedor_id)" +
							"SELECT subfamilia, familia_id, imagen, total, ? " +
							" FROM (SELECT *, count(*) as total FROM " +
							"(SELECT  " + orden1 + "s.subfamilia, s.familia_id, (a.articulo ||'.jpg')  as imagen FROM familia f inner join " +
							"subfamilia s on s.familia_id=f.familia INNER JOIN articulo a " +
							" ON s.subfamilia=a.subfamilia AND s.familia_id = a.familia_id " +
							" WHERE a.proveedor_id=? AND ( " +
							filterClause + ") ORDER BY " + order +
							") GROUP BY familia_id,subfamilia ORDER BY " + orden2 +
							")";
					String codigo = String.valueOf(proveedor.getCodigo());
					// As in the bodegon branch, the code is both the stored proveedor_id and the
					// a.proveedor_id filter.
					dao.executeRaw(sql, codigo, codigo);
					String sql2 = "UPDATE catalogonavegacionauxfiltros set orden = catalogonavegacionaux";
					dao.executeRaw(sql2);
					db.setTransactionSuccessful();
				} catch (SQLException e) {
					e.printStackTrace();
					// The finally block still ends the transaction, and continue then skips the
					// collection rows for this supplier.
					continue;
				} finally {
					db.endTransaction();
				}

				// The collection ordering is rebuilt from the raw settings, without the reversal
				// and the ascending switch applied to the fields.
				String orderBySubfamily = AppSettings.getOrdenArticulos4();
				String orderByCategory = AppSettings.getOrdenArticulos5();
				if (!orderBySubfamily.startsWith("("))
					orderBySubfamily = StringConcat.concat("a.", orderBySubfamily);
				if (!orderByCategory.startsWith("("))
					orderByCategory = StringConcat.concat("a.", orderByCategory);
				// The family and subfamily ordering from Coleccion.ordenarFamSubFamColeccionSQL
				// comes first, followed by the two article terms joined by a comma.
				ordenFamSubfamColeccion = Coleccion.ordenarFamSubFamColeccionSQL(AppSettings.getOrdenArticulos2Familia(), AppSettings
						.getOrdenArticulos2SubFamilia());
				ordenFamSubfamColeccion = ordenFamSubfamColeccion + orderBySubfamily + "," + orderByCategory;
				// orden increases for every collection, including those that get no row, so each
				// stored value is the collection's position in the list.
				int orden = 0;
				for (Coleccion coleccion : proveedor.getColeccion(Boolean.TRUE, filterClause)) {
					List<String> artAux = coleccion.getArticulosCountColeccion(true, filterClause, ordenFamSubfamColeccion, 1, helperAux);
					// Index 0 is parsed as a Long and index 1 becomes the image name with .jpg;
					// with fewer than two entries no row is written.
					if (artAux.size() > 1) {
						// These rows go through catWShopDao from dbHelper, after the supplier's
						// transaction has ended.
						catWShopDao.create(new CatalogoNavegacionAuxFiltros(proveedor, null, null, coleccion,
								(ViewUtils.appendWithExtension(new StringBuilder(), artAux.get(1), ".jpg")), orden, Long
								.valueOf(artAux.get(0))));
					}
					orden++;
				}
			}
		}
	}


	// Flips the sort direction of an ORDER BY fragment
	public final String reverseOrder(String orden) {
		// Appending a space lets a direction word at the end match too. If any " desc " occurs,
		// only those become asc; otherwise each " asc " becomes desc. For example "precio desc"
		// gives "precio asc ", and "a.nombre asc, a.id desc" gives "a.nombre asc, a.id asc ". A
		// fragment with neither word comes back lowercased with the trailing space.
		orden = orden.toLowerCase() + " ";
		return orden.contains(" desc ") ? orden.replace(" desc ", " asc ") : orden.replace(" asc ", " desc ");
	}
}
