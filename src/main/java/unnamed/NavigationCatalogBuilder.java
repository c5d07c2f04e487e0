/*
 * Fills the CatalogoNavegacionAux table with navigation entries, all computed in the constructor.
 * It first reads order and filter strings from AppSettings and turns them into SQL fragments. It
 * then walks every Proveedor. For bodegon providers it groups OrdenBodegon rows by image within
 * each Familia and Subfamilia; for the others it counts articles per Subfamilia and per Coleccion.
 * Each stored entry carries an image file name, a running ordenImagen position within its provider
 * and a count.
 */
package unnamed;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.CatalogoNavegacionAux;
import es.syvovio.bhtdroid.orm.Coleccion;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Subfamilia;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class NavigationCatalogBuilder {

	public OpenHelperBHT dbHelper;
	/**
	 * After the constructor runs, this holds the provider and family fragments combined, each
	 * qualified with the "a." alias unless it starts with "(".
	 */
	public String filterProveedor;
	public String filterFamilia;
	public String filterColeccion;
	public String orderFamilia;
	public String orderSubfamilia;
	public String orderArticulos;
	public String orderColeccion;
	public boolean usesUserOrder;

	public NavigationCatalogBuilder(final OpenHelperBHT dbHelper) throws SQLException {
		Long totalArticulos;
		List<Coleccion> colecciones;
		this.dbHelper = dbHelper;

		usesUserOrder = AppSettings.isJson();
		filterProveedor = AppSettings.getOrdenArticulos4();
		filterFamilia = AppSettings.getOrdenArticulos5();
		orderFamilia = AppSettings.getOrdenArticulos2();
		orderSubfamilia = AppSettings.getOrdenArticulos3();
		orderColeccion = AppSettings.getOrdenArticulos2Familia();
		filterColeccion = AppSettings.getOrdenArticulos2SubFamilia();
		List<Subfamilia> subfamilias;
		List<String> sAux;
		// Compruebo si el filtro por proveedor esta vacio o no
		if (filterProveedor != null && !filterProveedor.trim().equals("") && !filterProveedor.startsWith("(")) {
			filterProveedor = new StringBuilder().append("a.").append(filterProveedor).toString();
		}
		// Compruebo si el filtro por familia esta vacio o no
		if (filterFamilia != null && !filterFamilia.trim().equals("")) {
			if (!filterFamilia.startsWith("("))
				filterFamilia = new StringBuilder().append("a.").append(filterFamilia).toString();
			// The family fragment is appended after a comma, e.g. "a.x" and "a.y" give "a.x,a.y";
			// if the provider fragment is null or blank, the family fragment is used alone.
			filterProveedor = (filterProveedor == null || filterProveedor.trim().equals("")) ? filterFamilia
					: filterProveedor + "," + filterFamilia;
		}
		// When isJson is true, the combined fragment becomes the article order; otherwise the
		// article, family and subfamily orders are all forced to ordenusuario ascending.
		if (usesUserOrder) {
			orderArticulos = filterProveedor;
		} else {
			orderArticulos = "a.ordenusuario ASC";
			orderFamilia = "ordenusuario ASC";
			orderSubfamilia = "ordenusuario ASC";
		}

		// The constructor only inserts rows through the DAO and deletes none.
		final List<Proveedor> proveedores = this.dbHelper.getDao(Proveedor.class).queryForAll();
		final Dao<CatalogoNavegacionAux, Long> dao = this.dbHelper
				.getDao(CatalogoNavegacionAux.class);
		for (final Proveedor proveedor : proveedores) {
			// ordenImagen restarts at 0 for each provider and grows by one for every Subfamilia or
			// Coleccion visited, even when no entry is stored, so positions can have gaps.
			int ordenImagen = 0;
			if (proveedor.isBodegon()) {
				// Si el proveedor es un bodegon entonces los articulos se
				// muestran agrupados por imagen
				// o por articulo en el caso de que no haya imagen
				List<Familia> familias;

				try {

				   final QueryBuilder<Familia, ?> qFamilia = dbHelper.getDao(Familia.class).queryBuilder();


				    qFamilia.orderBy("ordenusuario", true);
					qFamilia.where().eq("proveedor_id", proveedor);

					final QueryBuilder<OrdenBodegon, ?> qOrdenBodegon = dbHelper.getDao(OrdenBodegon.class).queryBuilder();
					qOrdenBodegon.groupBy("familia_id");

					// The join with OrdenBodegon, grouped by familia_id, keeps only families of
					// this provider that have OrdenBodegon rows.
					qFamilia.join(qOrdenBodegon);									
					familias = qFamilia.query();
				

				} catch (final SQLException ex) {
					// A failed family query is printed and treated as no families, so this
					// provider simply gets no entries.
					ex.printStackTrace();
					familias = null;
				}
				if (familias != null) {
					for (final Familia familia : familias) {

						//First fetch all Subfamilias
						QueryBuilder<Subfamilia, ?> qbSub = this.dbHelper.getDao(Subfamilia.class).queryBuilder();

						qbSub.where().eq("familia_id", familia);
						qbSub.orderBy("ordenusuario", true);

						final List<Subfamilia> subfamiliasA = qbSub.query();

						//Then fetch all Articulos subfamilia by subfamilia, only if there are Articulos in such Subfamilia
						final QueryBuilder<OrdenBodegon, ?> qOrderBodegon = dbHelper.getDao(OrdenBodegon.class).queryBuilder();	

						for(Subfamilia s : subfamiliasA){
							// One builder is reused for each Subfamilia; reset drops the previous
							// where, order and group clauses before the new ones are added.
							qOrderBodegon.reset();

							Where<OrdenBodegon, ?> whereOrderBodegon = qOrderBodegon.where();
							List<OrdenBodegon> list = new ArrayList<>();
							whereOrderBodegon.eq("familia_id", familia);
							whereOrderBodegon.and();
							whereOrderBodegon.eq("subfamilia_id", s);

							qOrderBodegon.orderBy("ordenusuario", true);
							// Grouping by imagen gives one row per distinct image value, so
							// subSize counts images rather than articles.
							qOrderBodegon.groupBy("imagen");		
							list.addAll(qOrderBodegon.query());
				
							long subSize = list.size();

							if(subSize>0){

							final CatalogoNavegacionAux item;
							// The first row decides the picture: a bodegon row supplies its stored
							// image, and any other row supplies its article code plus ".jpg".
							if (list.get(0).isBodegon()) {
								item = new CatalogoNavegacionAux(proveedor,
										familia, s, null, list.get(0)
												.getImagen(), ordenImagen,
										subSize);
							} else {
								item = new CatalogoNavegacionAux(proveedor,
										familia, s, null, list.get(0)
											.getArticulo().getArticulo()
										+ ".jpg", ordenImagen, subSize);
							}
								dao.create(item);
							}
							ordenImagen++;
						}
					}
				}
			} else {
				// Si el proveedor no es un bodegon entonces creo los accesos
				// directos
				// de las familias y las subfamilias donde se pueda acceder
				// tambien a
				// las colecciones
				final List<Familia> familias = proveedor.getFamilias(
						usesUserOrder, false, "1", orderFamilia);
				for (final Familia familia : familias) {
					subfamilias = familia.getSubfamiliasOrden(orderSubfamilia);
					for (final Subfamilia s : subfamilias) {
						// Only a two-element result is used: element 0 is parsed as the count, and
						// element 1 is the image base name. A non-numeric count throws
						// NumberFormatException out of the constructor.
						sAux = s.getArticuloCount(false, "1", false,
								orderArticulos);
						if (sAux != null && sAux.size() == 2) {
							totalArticulos = Long.valueOf(sAux.get(0));
							if (totalArticulos > 0) {
								// Creo el objeto y lo inserto en la base de datos
								final CatalogoNavegacionAux item;
								item = new CatalogoNavegacionAux(proveedor,
										familia, s, null, new StringBuilder().append(sAux.get(1)).append(".jpg").toString(), ordenImagen,
										totalArticulos);
								dao.create(item);
							}
						}
						ordenImagen++;
					}
				}
				colecciones = proveedor.getColeccion(Boolean.FALSE, "");
				// Collection counts use the helper obtained from NTVTablet's application context,
				// not dbHelper, with filterProveedor appended to the ordering SQL built from
				// filterColeccion and orderColeccion.
				OpenHelperBHT dbNTVTabletHelper = OpenHelperBHT
						.getHelper(NTVTablet.getAppContext());
				for (final Coleccion coleccion : colecciones) {

					final List<String> objColeccionTotalArticulos = coleccion
							.getArticulosCountColeccion(
									false,
									"", // Sin texto en la busqueda
									Coleccion
											.ordenarFamSubFamColeccionSQL(
													filterColeccion,
													orderColeccion)
											+ filterProveedor, 1,
									dbNTVTabletHelper);

					// Any result with two or more elements creates an entry, even a zero count;
					// the Subfamilia case above stores only positive counts.
					if (objColeccionTotalArticulos != null && objColeccionTotalArticulos.size() > 1) {
						final CatalogoNavegacionAux item;
						item = new CatalogoNavegacionAux(
								proveedor,
								null,
								null,
								coleccion,
								new StringBuilder().append(objColeccionTotalArticulos
										.get(1)).append(".jpg").toString(),
								ordenImagen, Long
										.valueOf(objColeccionTotalArticulos.get(0)));
						dao.create(item);
					}
					ordenImagen++;

				}//fin for coleccion
			}//fin proveedor no bodegon
		}

	}
}
