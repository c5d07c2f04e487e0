/*
 * Keeps an in-memory list of OrdenBodegon rows in `orders`, splits it into pages of startIndex ×
 * columnCount cells, and builds one BodegonTableLoader fragment per page with that page's slice in
 * its arguments. setFamilia and setItemsAndRefresh fill the list through queryOrdenes, which runs
 * one raw SQL query per subfamily of a family, with the `filter` SQL text added to each WHERE
 * clause. setItems fills the list directly from the caller's objects. The lookup methods find a
 * row in the database, locate it in `orders` with indexOfOrdenEnLista, and turn that list position
 * into a page number by dividing by the page size. The proveedor field caches the last supplier
 * seen; refrescarTodo is called only when a different supplier turns up, and the cached supplier
 * is then set on the loaded rows.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.bodegon.BodegonTableLoader;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Coleccion;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Subfamilia;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class BodegonPagerAdapter<T> extends BasePedidoPagerAdapter {

	/**
	 * Rows shown by the pager, in display order. setItems adds any object as given, while most
	 * other methods cast entries to OrdenBodegon.
	 */
	public ArrayList orders = new ArrayList<>();
	/**
	 * SQL condition text pasted into the WHERE clause of every raw query here, and also handed to
	 * each page fragment.
	 */
	public String filter;
	public Proveedor supplier;

	public BodegonPagerAdapter(FragmentManager activity, Handler handler, Pedido pedido, PedidoLineaHandler.ActionListener actionListener, Map<Proveedor, Boolean> preciosProveedor, ConfigurarCatalogoElementosAux ConfigurarCatalogoElementosAux, String filter, CatalogCache dataModel, Proveedor proveedor) {
		super(activity, handler, pedido, actionListener, preciosProveedor, ConfigurarCatalogoElementosAux, dataModel);
		this.filter = filter;
		this.supplier = proveedor;
	}

	@Override
	public final int getPageCount() {
		if (orders.size() == 0)
			return 0;

		// Counts full pages: 25 orders at 3 × 4 = 12 per page gives 2, and the remainder of 1
		// below adds a third page.
		int count = orders.size() / (columnCount * startIndex);

		if (orders.size() % (columnCount * startIndex) != 0)
			count += 1;
		// Adds a trailing page, which createPageFragment sends with null items.
		if (mostrarVacio)
			count += 1;

		// Adds a leading page, because createPageFragment shifts every slice forward by one page
		// in this mode.
		if (seleccionMultiple)
			count += 1;

		return count;
	}

	@Override
	public final Fragment createPageFragment(final int page) {
		Fragment mFragment = new BodegonTableLoader<>(handler, filter, supplier);

		Bundle args = new Bundle();
		// Fragment page numbers start at 1.
		args.putInt("pagina_actual", page + 1);
		args.putInt("num_filas", startIndex);
		args.putInt("num_columnas", columnCount);
		args.putSerializable("elementos_actuales", getItemType(page));
		args.putSerializable("pedido", pedido);
		args.putSerializable("ConfigurarCatalogoElementosAux", configuracion);

		// The extra empty page counted in getPageCount is the last one.
		if (mostrarVacio && page == getPageCount() - 1)
			args.putSerializable("elementos_actuales", null);

		// In this mode page 0 gets no items and page n shows slice n-1. This branch runs after the
		// empty-page check, so when both flags are set it decides the last page's items.
		if (seleccionMultiple) {
			if (page != 0) {
				args.putSerializable("elementos_actuales",
						getItemType(page - 1));
			} else {
				args.putSerializable("elementos_actuales", null);
			}
		}

		mFragment.setArguments(args);
		return mFragment;
	}

	@Override
	public final Object getPageItem(int pos) {
		Object value;
		
		// Positions past the end yield null instead of throwing.
		if(pos >= orders.size())
			value = null;
		else {
			value = (OrdenBodegon) orders.get(pos);
		}
		return value;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final T[] getItemType(int page) {
		// The array always has the full page size. Slots past the end of orders stay null: with 25
		// orders at 12 per page, page 2 fills only slot 0.
		OrdenBodegon[] value = new OrdenBodegon[startIndex * columnCount];

		for (int i = 0; i < startIndex * columnCount; i++) {
			if (page * startIndex * columnCount + i >= orders.size()) {
				break;
			}
			value[i] = (OrdenBodegon) orders.get((startIndex * columnCount * page) + i);
		}
		return (T[])value;
	}

	@Override
	public final Coleccion getColeccion(int position) {
		return null;
	}

	@Override
	public final Familia getFamilia2(int position) {
		Familia fam = null;
		int size = startIndex * columnCount;
		// Reads the first order of page `position`. A page past the end of the list makes get
		// throw IndexOutOfBoundsException.
		OrdenBodegon orden = (OrdenBodegon) orders.get(position * size);
		if(orden != null) {
			fam = orden.getFamilia();
		}
		return fam;
	}

	@Override
	public final OrdenBodegon getOrdenBodegon(Articulo articulo, Familia familia2) {
		OrdenBodegon value = null;
		Familia familia = familia2;
		// Reloads both objects from the database. If either refresh fails, familia is set to null
		// before the query.
		try {
			familia.refresh();
			articulo.refresh();
		} catch (SQLException e2) {
			familia = null;
		}
		
		try {
		Dao<OrdenBodegon, Long> daoOrdenes = OpenHelperBHT
				.getHelper(NTVTablet.getAppContext()).getDao(
						OrdenBodegon.class);
		
		QueryBuilder<OrdenBodegon, Long> builder= daoOrdenes.queryBuilder();
				// Returns the matching row with the lowest ordenusuario. It stays null when
				// nothing matches or an SQLException is caught.
				builder.where().eq("articulo_id", articulo).and().eq("familia_id", familia);
				builder.orderBy("ordenusuario", true);
				value = builder.queryForFirst();
		} catch (SQLException e) {
			
			e.printStackTrace();
		}
		
		return value;
	}

	

	@Override
	public final int indexOfArticulo(Articulo articulo) {
		// Always page 0.
		return 0;
	}

	@Override
	public final int indexOfArticuloEnFamilia(Articulo articulo2, Familia familia) {
		
		int value = 0;
		
		Familia fam = familia;
		Articulo articulo = articulo2;
		
		// If either refresh fails, fam becomes null and the lookup is skipped, which gives page 0.
		try {
			fam.refresh();
			articulo.refresh();
		} catch (SQLException e1) {
			fam = null;
		}
		
		try {
			if (fam != null) {
				Dao<OrdenBodegon, Long> daoOrdenes = OpenHelperBHT
						.getHelper(NTVTablet.getAppContext()).getDao(
								OrdenBodegon.class);
				// Finds the row for this article in the family with the lowest ordenusuario that
				// also passes filter. The article id is a bound parameter, while the family id and
				// filter are concatenated into the SQL.
				GenericRawResults<OrdenBodegon> rawResults = daoOrdenes
						.queryRaw("SELECT o.* FROM ordenbodegon o "
								+ "INNER JOIN articulo a ON o.articulo_id = a.articulo "
								+ "WHERE o.familia_id ="+fam.getId()+" AND o.articulo_id = ? AND (" + filter + ")"
								+ " ORDER BY o.ordenusuario ASC LIMIT 1", daoOrdenes.getRawRowMapper(),
								String.valueOf(articulo.getArticulo()));

				// Reads all results before closing the cursor. An IOException on close is ignored.
				List<OrdenBodegon> results = rawResults.getResults();
				try {
					rawResults.close();
				} catch (IOException e) {
				}

					// When a row is not in orders, value becomes -1 and the method returns 0. When
					// there are no results, value stays 0.
					for (OrdenBodegon o : results) {
						value = indexOfOrdenEnLista(orders, o);
						if(value >= 0){
							break;
						}
					}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Turns the list index into a page: index 30 at 12 per page gives page 2.
		if(value >= 0)
			return (value / (columnCount*startIndex));
		return 0;
	}

	@Override
	public final int indexOfArticuloEnSubfamilia(Articulo articulo, Subfamilia subfamilia) {
		
		int value = 0;
		
		Subfamilia subfamilia2 = subfamilia;
		Articulo articulo2 = articulo;
		
		try {
			subfamilia2.refresh();
			articulo2.refresh();
		} catch (SQLException e1) {
			subfamilia2 = null;
		}
		
		try {
			if (subfamilia2 != null) {
				Dao<OrdenBodegon, Long> daoOrdenes = OpenHelperBHT
						.getHelper(NTVTablet.getAppContext()).getDao(
								OrdenBodegon.class);
				// Same lookup as for families, but limited to the subfamily and grouped by imagen.
				GenericRawResults<OrdenBodegon> rawResults = daoOrdenes
						.queryRaw("SELECT o.* FROM ordenbodegon o " +
								"INNER JOIN articulo a ON o.articulo_id=a.articulo " +
								"WHERE o.subfamilia_id ="+subfamilia2.getId()
								+" AND "+" a.articulo = ?"
								+" AND ("+filter+")"
								+ "  GROUP BY o.imagen"
								+ " ORDER BY o.ordenusuario ASC LIMIT 1", daoOrdenes.getRawRowMapper(),
								String.valueOf(articulo2.getArticulo()));

				List<OrdenBodegon> results = rawResults.getResults();
				try {
					rawResults.close();
				} catch (IOException e) {
				}
				for (OrdenBodegon o : results) {
					value = indexOfOrdenEnLista(orders, o);
					if(value >= 0){
						break;
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(value >= 0)
			return (value / (columnCount*startIndex));
		return 0;
	}

	@Override
	public final int indexOfCodigo(String filtro) {
		int val = 0;
		try {
			Dao<OrdenBodegon, Long> daoOrdenes = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(OrdenBodegon.class);
			QueryBuilder<OrdenBodegon, Long> builder= daoOrdenes.queryBuilder();
			// Takes every row whose imagen equals the given text. The first one found in orders
			// decides the page; otherwise the result is page 0.
			builder.where().eq("imagen", filtro);
			List<OrdenBodegon> ordenes = builder.query();
			for(OrdenBodegon o : ordenes){
				int value = indexOfOrdenEnLista(orders, o);
				if(value >= 0){
					val = (value / (columnCount*startIndex));
					break;
				}
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		return val;
	}

	@Override
	public final List<T> getItemsByColeccion(Coleccion coleccion) {
		return null;
	}

	@Override
	public final Object getColeccionItem(Coleccion coleccion) {
		return null;
	}

	@Override
	public final List<T> getItemsByFamilia(Familia familia) {
		ArrayList<T> lista = new ArrayList<>();
		// A limit of 0 means queryOrdenes adds no LIMIT clause.
		lista.addAll((Collection<? extends T>) queryOrdenes(familia, 0));
		return lista;
	}

	@Override
	public final Object getFamiliaItem(Familia familia) {
		// The limit of 1 applies to each subfamily query, so the list can hold one row per
		// subfamily. Only the first row is returned.
		ArrayList<OrdenBodegon> ordenes = (ArrayList<OrdenBodegon>) queryOrdenes(familia, 1);
		Object or = null;
		if(ordenes.size() >= 1) {
			or = ordenes.get(0);
		}
		return or;
	}

	@Override
	public final List<T> setItemsAndNotify(
			List familia, boolean ignorarSeleccion) {
		ArrayList<T> lista = new ArrayList<>();
		// When mostrarCabecera is true, the loop stops before adding anything, so an empty list is
		// returned.
		for (Familia f : (List<Familia>) familia) {
			if (mostrarCabecera) {
				break;
			}
			lista.addAll((Collection<? extends T>) queryOrdenes(f, 0));
		}

		return lista;
	}

	@Override
	public final Object getSubfamiliaItem(Subfamilia subfamilia) {
		try {
			// Refreshes the subfamily and reloads its supplier only when it differs from the
			// cached one, so repeated lookups for the same supplier skip refrescarTodo.
			if (proveedor == null || !proveedor.equals(subfamilia.getProveedor())) {
				subfamilia.refresh();
				proveedor = subfamilia.getProveedor();
				proveedor.refrescarTodo();
			}

			Dao<OrdenBodegon, Long> daoOrdenes = OpenHelperBHT
					.getHelper(NTVTablet.getAppContext()).getDao(
							OrdenBodegon.class);
			GenericRawResults<OrdenBodegon> rawResults = daoOrdenes
					.queryRaw("SELECT o.* FROM ordenbodegon o " +
							"INNER JOIN articulo a ON o.articulo_id=a.articulo " +
							"WHERE o.subfamilia_id ="+subfamilia.getId()
							+" AND ("+filter+")"
							+ "  GROUP BY o.imagen"
							+ " ORDER BY o.ordenusuario ASC LIMIT 1", daoOrdenes.getRawRowMapper());

			List<OrdenBodegon> results = rawResults.getResults();
			try {
				rawResults.close();
			} catch (IOException e) {
			}
			
			if(!results.isEmpty()){
				// The returned row carries the cached supplier instance.
				results.get(0).setProveedor(proveedor);
				Object or = results.get(0);
				return or;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final List<T> getAllItems() {
		// Returns the live list itself, so callers see later changes.
		return orders;
	}

	@Override
	public final T getItemAt(int i) {
		Object o;
		// Index of the second entry of page i. Past the end it falls back to the last entry: i = 2
		// at 12 per page gives 25, which with 20 orders returns orders[19].
		int index = (startIndex * columnCount * i) + 1;
		if (orders.isEmpty())
			return null;
		if(index >= orders.size())
			o = orders.get(orders.size() - 1);
		else
			o = orders.get(index);
		return (T) o;
	}

	@Override
	public final void setColeccion(Coleccion objColeccion) {
		
	}

	@Override
	public final void setFamilia(Familia familia) {
		// Refills the list in place, so a list obtained earlier from getAllItems reflects the
		// change.
		orders.clear();
		orders.addAll(queryOrdenes(familia, 0));
	}

	@Override
	public final void setItems(List items) {
		orders.clear();
		if (items != null) {
			for (Object i : items) {
				// The check compares exact classes, so objects of other classes are added without
				// any supplier handling.
				if(i.getClass() == Articulo.class){
					if (proveedor == null || !proveedor.equals(((Articulo)i).getProveedor())) {
						proveedor = ((Articulo)i).getProveedor();
						proveedor.refrescarTodo();
					}
					((Articulo)i).setProveedor(proveedor);
				} else if(i.getClass() == OrdenBodegon.class){
					if (proveedor == null || !proveedor.equals(((OrdenBodegon)i).getProveedor())) {
						proveedor = ((OrdenBodegon)i).getProveedor();
						proveedor.refrescarTodo();
					}
					((OrdenBodegon)i).setProveedor(proveedor);
				}
				orders.add(i);
			}
		}
	}

	@Override
	public final void setItemsAndRefresh(List familia, boolean ignorarSeleccion) {
		orders.clear();

		for (Familia f : (List<Familia>) familia) {
			// As in setItemsAndNotify, mostrarCabecera leaves orders empty.
			if (mostrarCabecera) {
				break;
			}
			orders.addAll(queryOrdenes(f, 0));
		}			
	}

	@Override
	public final Object getSelection() {
		OrdenBodegon[] value = new OrdenBodegon[orders.size()];
		for(int i=0; i < orders.size(); i++){
			value[i] =  (OrdenBodegon)orders.get(i);
		}
		return value;
	}

	public final List<OrdenBodegon> queryOrdenes(Familia familia2, int limit) {
		try {
			ArrayList<OrdenBodegon> ordenes = new ArrayList<OrdenBodegon>();
			Familia fam = familia2;
			// Switches the cached supplier only when the family belongs to a different one.
			if (proveedor == null || !proveedor.equals(fam.getProveedor())) {
				proveedor = fam.getProveedor();
				proveedor.refrescarTodo();
			}
			
			
			OrmLiteSqliteOpenHelper db = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

			Dao<OrdenBodegon,Long> ordenBodegonDao = db.getDao(OrdenBodegon.class);

			// Queries only the subfamilies that dataModel lists for this family. They run in the
			// database's ordenusuario order, so the output is grouped by subfamily in that order.
			List<Subfamilia> subfamiliasCatalogo = dataModel.getSubfamilias(fam);
			Dao<Subfamilia, Long> subfamiliaDao = db.getDao(Subfamilia.class);
			QueryBuilder<Subfamilia, Long> subfamiliaQb = subfamiliaDao.queryBuilder();
			subfamiliaQb.where().eq("familia_id", fam);
			subfamiliaQb.orderBy("ordenusuario", true);
			List<Subfamilia> subfamilias = subfamiliaQb.query();

			for (Subfamilia subfamilia : subfamilias) {
				if (subfamiliasCatalogo.indexOf(subfamilia) >= 0) {

					// GROUP BY imagen keeps one row per image within the subfamily. Rows are
					// ordered by subfamily order, then row order.
					String query =
							"SELECT o.* FROM ordenbodegon o INNER JOIN subfamilia s on s.subfamilia=o.subfamilia_id " +
									"inner join articulo a on  a.articulo = o.articulo_id " +
									" WHERE o.familia_id =" + fam.getId() +
									" AND " + filter +
									" AND o.subfamilia_id=" + subfamilia.getId() +
									"  GROUP BY o.imagen" +
									" ORDER BY s.ordenusuario ASC, o.ordenusuario ASC ";

					// The limit applies to each subfamily query separately, not to the combined
					// list.
					if(limit > 0)
						query += " LIMIT "+limit;

					GenericRawResults<OrdenBodegon> rawResults = ordenBodegonDao.queryRaw(query, ordenBodegonDao.getRawRowMapper());


					List<OrdenBodegon> results = rawResults.getResults();
					for (OrdenBodegon o : results) {
						o.setProveedor(proveedor);
						ordenes.add(o);
					}

					try {
						rawResults.close();
					} catch (IOException e) {
					}
				}
			}

			return ordenes;
		} catch (SQLException e1) {
			// On SQLException the message is logged and an empty list is returned; rows gathered
			// before the failure are dropped.
			Log.i("Error", e1.getMessage());
		}

		return new ArrayList<>();
	}

	@Override
	public final int indexOfOrden(OrdenBodegon orden) {
		// Page of the matching entry, or page 0 when it is not found.
		int value = indexOfOrdenEnLista(orders, orden);
		if(value >= 0)
			return (value / (columnCount*startIndex));
		return 0;
	}

	// Position in the list of the order with the same image, family and subfamily, or -1 if none matches.
	public final int indexOfOrdenEnLista(List ordenes, OrdenBodegon orden) {
		int value = -1;
		if(orden != null) {
			Familia familia = orden.getFamilia();
			Subfamilia subfamilia = orden.getSubfamilia();

			// Refreshes the related objects so their codigo values are loaded. Refresh failures
			// are ignored.
			try {
				if (familia != null)
					familia.refresh();
				if (subfamilia != null)
					subfamilia.refresh();
			} catch (SQLException e) {}
			for (int i = 0; i < ordenes.size(); i++) {
				// Matches on imagen first, then on the codigo of both family and subfamily. A null
				// family or subfamily on either side prevents a match.
				if (((OrdenBodegon) ordenes.get(i)).getImagen().equals(orden.getImagen())) {
					Familia family = ((OrdenBodegon) ordenes.get(i)).getFamilia();
					Subfamilia subfamily = ((OrdenBodegon) ordenes.get(i)).getSubfamilia();
					try {
						if (family != null)
							family.refresh();
						if (subfamily != null)
							subfamily.refresh();
					} catch (SQLException e) {}

					if (family != null && familia != null && subfamily != null && subfamilia != null
							&& family.getCodigo().equals(familia.getCodigo()) && subfamily.getCodigo().equals(subfamilia.getCodigo())) {

						value = i;
						break;
					}
				}
			}
		}
		return value;
	}

}
