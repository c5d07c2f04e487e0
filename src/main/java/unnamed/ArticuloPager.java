/*
 * Loads Articulo records from the database by collection, family or subfamily, then cuts them into
 * fixed-size grid pages for a pager. The listing queries always include filtro, a raw SQL
 * condition: it is either passed to the collection select builder or ANDed into the where clause.
 * One group of loaders refills the shared articulos list; the other returns a fresh list. Page
 * size is startIndex * columnCount. getPageCount, getItemType and createPageFragment must agree on
 * the extra pages that the flags add. The supplier set on loaded articles is cached in proveedor
 * and refreshed only when it changes.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.bodegon.BodegonGrid;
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
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class ArticuloPager<T> extends BasePedidoPagerAdapter{
	/**
	 * Shared list that backs every page. setColeccion, setFamilia, setItems and setItemsAndRefresh
	 * clear it and refill it, and getAllItems hands it out directly.
	 */
	public ArrayList articulos = new ArrayList();
	/**
	 * Raw SQL condition, wrapped in parentheses wherever it is concatenated, so an OR inside it
	 * stays bound to the rest of the clause.
	 */
	public String filtro;
	
	public ArticuloPager(FragmentManager fragmentManager, Handler handler, Pedido pedido, 
			PedidoLineaHandler.ActionListener pedidoCallback,
			Map<Proveedor, Boolean> seleccionProveedores,
			ConfigurarCatalogoElementosAux configuracion, 
			String filtro, CatalogCache cache) {
		super(fragmentManager, handler, pedido, 
				pedidoCallback, 
				seleccionProveedores, 
				configuracion, 
				cache);
		this.filtro = filtro;
	}

	/**
	 * Builds a new list from the collection's ordered rows and leaves articulos unchanged. If one
	 * row's lookup fails, only that row is skipped; the load is not aborted.
	 */
	@Override
	public List<T> getItemsByColeccion(Coleccion coleccion) {
		List<T> itemList = new ArrayList<T>();
		try {
			Dao<Articulo,String> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Articulo.class);
			GenericRawResults <String[]> rawResults = dao.queryRaw(Coleccion.getSelectOrdenColeccionFiltro(
					0,
					coleccion.getId(), 
					configuracion.ordenArticulosFamiliasColecciones, 
					configuracion.ordenArticulossubfamiliasColecciones, 
					configuracion.ordenArticulosColecciones1, 
					configuracion.ordenArticulosColecciones2, 
					filtro
					));
			for (String[] resultArray : rawResults.getResults()) {
				if(mostrarCabecera){
					break;
				}
				try {
					// Each row is expected to hold a single id column. A row {A12} becomes
					// "[A12]", and dropping the first and last characters gives A12 for
					// queryForId.
					String articuloId = Arrays.toString(resultArray);
					Articulo articulo = dao.queryForId(articuloId.substring(1, articuloId.length()-1));
					itemList.add((T) articulo);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// Closing releases the raw result cursor. A close failure is ignored because the list
			// is already built.
			try {
				rawResults.close();
			} catch (IOException e) {
				// Cerrando results
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return itemList;
	}

	/**
	 * Returns a new list and leaves articulos unchanged. byFamilia tells whether selection holds
	 * Coleccion or Familia objects. In the collection branch, the articles gathered so far are
	 * returned once mostrarCabecera is set.
	 */
	@Override
	public List<T> setItemsAndNotify(List selection, boolean byFamilia) {
		List itemList = new ArrayList();
		try {
			Dao<Articulo,String> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Articulo.class);
			if(!byFamilia){
				for (Coleccion coleccion : (List<Coleccion>) selection) {
					if(mostrarCabecera){
						return itemList;
					}
					GenericRawResults <String[]> rawResults = dao.queryRaw(Coleccion.getSelectOrdenColeccionFiltro(
							0,
							coleccion.getId(), 
							configuracion.ordenArticulosFamiliasColecciones, 
							configuracion.ordenArticulossubfamiliasColecciones, 
							configuracion.ordenArticulosColecciones1, 
							configuracion.ordenArticulosColecciones2, 
							filtro
							));
					for (String[] resultArray : rawResults.getResults()) {
						if(mostrarCabecera){
							break;
						}
						try {
							String articuloId = Arrays.toString(resultArray);
							Articulo articulo = dao.queryForId(articuloId.substring(1, articuloId.length()-1));
							itemList.add((T) articulo);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					try {
						rawResults.close();
					} catch (IOException e) {
						// Cerrando results
					}
				}
			}else{
				for (Familia familia : (List<Familia>) selection) {
					// This local filtro shadows the field, which is why the SQL below must read
					// this.filtro.
					List<Subfamilia> filtro = familia.getSubfamiliasCatalogoFiltro();
					// A family with catalogue subfamilies loads only those that dataModel still
					// lists for it, in filter order. A family without them loads all its articles
					// by family id.
					if(filtro != null && filtro.size() > 0){
						List<Subfamilia> subfamilias = dataModel.getSubfamilias(familia);
						for (Subfamilia subfamilia : filtro) {
							if(subfamilias.indexOf(subfamilia)>=0){
								itemList.addAll(getArticulosBySubfamilia(subfamilia));
							}
						}
					}else{
						QueryBuilder<Articulo, String> qb = dao.queryBuilder();
						qb.setAlias("a");
						qb.where().raw("a.familia_id ="+familia.getId()+" AND ("+this.filtro+")");
						qb.orderByRaw(configuracion.ordenArticulos2);
						itemList.addAll(qb.query());
					}
					 
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return itemList;
	}
	
	/**
	 * Returns the first article of the collection select built with 1 as its first argument, or
	 * null when the query or the id lookup fails.
	 */
	@Override
	public Object getColeccionItem(Coleccion coleccion) {
		try {
			Dao<Articulo,String> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Articulo.class);
			GenericRawResults <String[]> rawResults = dao.queryRaw(Coleccion.getSelectOrdenColeccionFiltro(
					1,
					coleccion.getId(), 
					configuracion.ordenArticulosFamiliasColecciones, 
					configuracion.ordenArticulossubfamiliasColecciones, 
					configuracion.ordenArticulosColecciones1, 
					configuracion.ordenArticulosColecciones2, 
					filtro
					));
			String[] resultArray = rawResults.getFirstResult();
			try {
				String articuloId = Arrays.toString(resultArray);
				Articulo articulo = dao.queryForId(articuloId.substring(1, articuloId.length()-1));
				return articulo;
			} catch (SQLException e) {
				e.printStackTrace();
				try {
					rawResults.close();
				} catch (IOException e1) {
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gives each page a BodegonGrid whose arguments carry the 1-based page number, the grid size
	 * and that page's articles. The extra pages counted by getPageCount are mapped here. A
	 * trailing extra page gets null items, and a leading one gets null while every real page
	 * shifts back by one. When both flags are set, the shift runs second and replaces the trailing
	 * null with getItemType(position - 1), which for that position is an array of nulls.
	 */
	@Override
	public Fragment createPageFragment(int position) {
		BodegonGrid<T> fragment = new BodegonGrid<T>(handler);
		Bundle args = new Bundle();
		args.putInt("pagina_actual", position + 1);
		// startIndex is sent as the row count of the grid, so startIndex * columnCount is the page
		// size.
		args.putInt("num_filas", startIndex);
		args.putInt("num_columnas", columnCount);
		args.putSerializable("pedido", pedido);
		args.putSerializable("elementos_actuales", getItemType(position));
		args.putSerializable("ConfigurarCatalogoElementosAux", configuracion);
		if(!ocultoSinDatos){
			if(mostrarVacio && position == getPageCount()-1){
				args.putSerializable("elementos_actuales", (T[]) null);
			}
			if(seleccionMultiple){
				if(position != 0){
					args.putSerializable("elementos_actuales", getItemType(position - 1));
				}else{
					args.putSerializable("elementos_actuales", (T[]) null);
				}
			}
		}else{
			if(cargado && position == getPageCount()-1){
				args.putSerializable("elementos_actuales", (T[]) null);
			}
			if(pendienteCarga){
				if(position != 0){
					args.putSerializable("elementos_actuales", getItemType(position - 1));
				}else{
					args.putSerializable("elementos_actuales", (T[]) null);
				}
			}
		}
		
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Replaces articulos with the collection's articles, each given the shared proveedor. The
	 * supplier is refreshed only when the collection's supplier differs from the cached one.
	 */
	@Override
	public void setColeccion(Coleccion coleccion) {
		try {
			articulos.clear();
			if(proveedor == null || !proveedor.equals(coleccion.getProveedor())){
				this.proveedor = coleccion.getProveedor();
				proveedor.refrescarTodo();
			}
			Dao<Articulo, String> dao;
			dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Articulo.class);
			GenericRawResults <String[]> rawResults = dao.queryRaw(Coleccion.getSelectOrdenColeccionFiltro(
					0,
					coleccion.getId(), 
					configuracion.ordenArticulosFamiliasColecciones, 
					configuracion.ordenArticulossubfamiliasColecciones,
					configuracion.ordenArticulosColecciones1,
					configuracion.ordenArticulosColecciones2,
					filtro
					));
			for (String[] resultArray : rawResults.getResults()) {
				if(mostrarCabecera){
					break;
				}
				try {
					String articuloId = Arrays.toString(resultArray);
					Articulo articulo = dao.queryForId(articuloId.substring(1, articuloId.length()-1));
					articulo.setProveedor(proveedor);
					articulos.add(articulo);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			try {
				rawResults.close();
			} catch (IOException e) {
			}
	    } catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refills articulos from a Familia or Coleccion selection, as chosen by byFamilia. Both the
	 * outer and the inner loops break on mostrarCabecera, so the list may be left partly loaded.
	 */
	@Override
	public void setItemsAndRefresh(List selection, boolean byFamilia) {
		try {
			articulos.clear();
			Dao<Articulo,String> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Articulo.class);
			if(byFamilia){
				for (Familia  familia: (List<Familia>) selection) {
					if(mostrarCabecera){
						break;
					}
					List<Subfamilia> filtro = familia.getSubfamiliasCatalogoFiltro();
					if(filtro != null && filtro.size() > 0){
						List<Subfamilia> subfamilias = dataModel.getSubfamilias(familia);
						for (Subfamilia subfamilia : filtro) {
							if(subfamilias.indexOf(subfamilia)>=0){
								articulos.addAll(getArticulosBySubfamilia(subfamilia));
							}
						}
					}else{
						// Only the unfiltered path switches the supplier here; the filtered path
						// switches it inside getArticulosBySubfamilia for each subfamily.
						if(proveedor == null || !proveedor.equals(familia.getProveedor())){
							this.proveedor = familia.getProveedor();
							proveedor.refrescarTodo();
						}
						QueryBuilder<Articulo, String> qb = dao.queryBuilder();
						qb.setAlias("a");
						qb.where().raw("a.familia_id ="+familia.getId() + " AND ("+this.filtro+")");
						qb.orderByRaw(configuracion.ordenArticulos2);
						for (Articulo articulo : qb.query()) {
							articulo.setProveedor(proveedor);
							articulos.add(articulo);
						}
					}
				}
			}else{
				for (Coleccion coleccion : (List<Coleccion>) selection) {
					if(mostrarCabecera){
						break;
					}
					if(proveedor == null || !proveedor.equals(coleccion.getProveedor())){
						this.proveedor = coleccion.getProveedor();
						proveedor.refrescarTodo();
					}
					GenericRawResults <String[]> rawResults = dao.queryRaw(Coleccion.getSelectOrdenColeccionFiltro(
							0,
							coleccion.getId(), 
							configuracion.ordenArticulosFamiliasColecciones, 
							configuracion.ordenArticulossubfamiliasColecciones, 
							configuracion.ordenArticulosColecciones1, 
							configuracion.ordenArticulosColecciones2, 
							filtro
							));
					for (String[] resultArray : rawResults.getResults()) {
						if(mostrarCabecera){
							break;
						}
						try {
							String articuloId = Arrays.toString(resultArray);
							Articulo articulo = dao.queryForId(articuloId.substring(1, articuloId.length()-1));
							articulo.setProveedor(proveedor);
							articulos.add(articulo);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					try {
						rawResults.close();
					} catch (IOException e) {
						// Cerrando results
					}
				}
			} 
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies articulos into a new Articulo array of the same size, so the array can be changed
	 * without touching the backing list.
	 */
	@Override
	public Object getSelection(){
		Articulo[] array = new Articulo[articulos.size()];
		for (int i = 0; i < articulos.size(); i++) {
			array[i] = (Articulo) articulos.get(i);
		}
		return array;
	}

	
	/**
	 * Applies the same subfamily-or-family rule as setFamilia but returns a new list instead of
	 * filling articulos.
	 */
	@Override
	public List<T> getItemsByFamilia(final Familia familia) {
		List itemList = new ArrayList();
		try {
			List<Subfamilia> filtro = familia.getSubfamiliasCatalogoFiltro();
			if(filtro != null && filtro.size() > 0){
				List<Subfamilia> subfamilias = dataModel.getSubfamilias(familia);
				for (Subfamilia subfamilia : filtro) {
					if(subfamilias.indexOf(subfamilia)>=0){
						itemList.addAll(getArticulosBySubfamilia(subfamilia));
					}
				}
			}else{
				Dao<Articulo,String> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Articulo.class);
				QueryBuilder<Articulo, String> qb = dao.queryBuilder();
				qb.setAlias("a");
				qb.where().raw("a.familia_id ="+familia.getId()+" AND ("+this.filtro+")");
				qb.orderByRaw(configuracion.ordenArticulos2);
				itemList.addAll(qb.query());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return itemList;
	}
	
	/**
	 * Returns the family of the first article on page index. At 12 per page, index 2 reads
	 * articulos[24], and an index whose page starts past the end gives null.
	 */
	@Override
	public Familia getFamilia2(int index){
		if(startIndex * columnCount * index >= articulos.size()){
			return null;
		}
		Articulo articulo =  (Articulo) articulos.get(startIndex * columnCount * index );
		return articulo != null ? articulo.getFamilia() : null;
	}

	/**
	 * Only the first subfamily in the catalogue filter narrows this query, with no dataModel
	 * check. Any exception gives null.
	 */
	@Override
	public Object getFamiliaItem(Familia familia) {
		try {
			Dao<Articulo,String> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Articulo.class);
			List<Subfamilia> filtro = familia.getSubfamiliasCatalogoFiltro();
			QueryBuilder<Articulo, String> qb = dao.queryBuilder();
			qb.setAlias("a");
			qb.orderByRaw(configuracion.ordenArticulos2);
			if(filtro != null && filtro.size() > 0){
				qb.where().raw("a.subfamilia ="+filtro.get(0).getId()+" AND a.familia_id ="+familia.getId()+" AND ("+this.filtro+")");
			}else{
				qb.where().raw("a.familia_id ="+familia.getId()+" AND ("+this.filtro+")");
			}
			return qb.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the first article of the subfamily in ordenArticulos2 order, or null if anything
	 * throws.
	 */
	@Override
	public Object getSubfamiliaItem(Subfamilia subfamilia) {
		try {
			Dao<Articulo,String> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Articulo.class);
			QueryBuilder<Articulo, String> qb = dao.queryBuilder();
			qb.setAlias("a");
			qb.orderByRaw(configuracion.ordenArticulos2);
			qb.where().raw("a.subfamilia ="+subfamilia.getId()+" AND a.familia_id ="+subfamilia.getFamilia().getId()+" AND ("+this.filtro+")");
			return qb.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the second article of page index. Past the end it returns the last article; an
	 * empty list gives null.
	 */
	@Override
	public T getItemAt(int index) {
		// With startIndex 3 and columnCount 4 (12 per page), index 2 gives pos 25, so a list of 20
		// returns articulos[19].
		int pos = (startIndex * columnCount * index) + 1;
		if (articulos.isEmpty())
			return null;
		if(pos >= articulos.size()){
			// Devolvemos el ultimo articulo
			return (T) articulos.get(articulos.size() - 1);
		}else{
			return (T) articulos.get(pos);
		}
	}

	/**
	 * Returns one page of articulos, always as a full-length array; a short last page is padded
	 * with nulls. With 10 articles at 4 per page, position 2 gives [a8, a9, null, null].
	 */
	@Override
	public T[] getItemType(int position) {
		int length = startIndex * columnCount;
		Articulo[] array = new Articulo[length];
		for (int i = 0; i < length; i++) {
			int col = (position * length) + i;
			// Cuando se llega a esta condicion es que ya se han cargado todos los articulos y se sale del bucle
			if(col >= articulos.size()){
				break;
			}
			array[i] = (Articulo) articulos.get(col);
		}
		return (T[]) array;
	}
	
	/**
	 * Counts the pages needed for the articles, rounding up, then adds one page for each set flag
	 * of the active pair. 10 articles at 4 per page gives 3, or 4 with mostrarVacio. An empty list
	 * gives 0 whatever the flags, and the page size must be nonzero or the division throws.
	 */
	@Override
	public int getPageCount() {
		if(articulos.size() == 0){
			return 0;
		}
		int pagecount = articulos.size() / (startIndex * columnCount);
        if ((articulos.size() % (startIndex * columnCount)) != 0){
            pagecount ++;
        }
        if(!ocultoSinDatos){
        	if(mostrarVacio){
        		pagecount ++;
            }
            if(seleccionMultiple){
            	pagecount ++;
            }
        }else{
        	if(cargado){
        		pagecount ++;
            }
            if(pendienteCarga){
            	pagecount ++;
            }
        }
		return pagecount;
	}

	/**
	 * Indexes articulos by article position, not by page.
	 */
	@Override
	public Object getPageItem(int position) {
		return position >= articulos.size() ? null : (Articulo) articulos.get(position);
	}

	@Override
	public OrdenBodegon getOrdenBodegon(Articulo articulo, Familia familia) {
		return null;
	}
	
	/**
	 * Returns the collection of the first article on page position, with the same bounds rule as
	 * getFamilia2.
	 */
	@Override
	public Coleccion getColeccion(int position) {
		if(startIndex * columnCount * position >= articulos.size()){
			return null;
		}
		Articulo articulo = (Articulo) articulos.get(startIndex * columnCount * position);
		return articulo != null ? articulo.getColeccion() : null;
	}
	
	/**
	 * Converts the article's list index into its page number. Index 13 at 12 per page is page 1,
	 * and an article not in the list maps to page 0.
	 */
	@Override
	public int indexOfArticulo(Articulo articulo) {
		int indexOf = articulos.indexOf(articulo);
		if(indexOf >= 0){
			return indexOf / (columnCount * startIndex);
		}else{
			return 0;
		}
	}
	
	/**
	 * Same page lookup as indexOfArticulo.
	 */
	@Override
	public int indexOfArticuloEnFamilia(Articulo articulo, Familia familia) {
		int indexOf = articulos.indexOf(articulo);
		if(indexOf >= 0){
			return indexOf / (columnCount * startIndex);
		}else{
			return 0;
		}
	}
	
	/**
	 * Same page lookup as indexOfArticulo.
	 */
	@Override
	public int indexOfArticuloEnSubfamilia(Articulo articulo, Subfamilia subfamilia) {
		int indexOf = articulos.indexOf(articulo);
		if(indexOf >= 0){
			return indexOf / (columnCount * startIndex);
		}else{
			return 0;
		}
	}

	@Override
	public int indexOfOrden(OrdenBodegon orden) {
		return 0;
	}
	
	/**
	 * Takes an image name and keeps the part before the first .jpg, so A12.jpg becomes A12. It
	 * finds that article with the code bound as a query parameter. A name without .jpg, or a
	 * failed query, gives 0.
	 */
	@Override
	public int indexOfCodigo(String codigo) {
		try {
			int indexOf = codigo.indexOf(".jpg");
			if(indexOf != -1){
				String cod = codigo.substring(0, indexOf);
				Dao<Articulo,String> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Articulo.class);
				QueryBuilder<Articulo, String> qb = dao.queryBuilder();
				qb.setAlias("a");
				qb.where().raw("a.articulo = ? AND ("+filtro+")", new SelectArg(SqlType.STRING, cod));
				qb.orderByRaw(configuracion.ordenArticulos2);
				Articulo articulo = qb.queryForFirst();
				indexOf = articulos.indexOf(articulo);
				// If the article is not in articulos, -1 divided by a page size above 1 truncates
				// to page 0.
				return indexOf / (columnCount * startIndex);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the live list, so a caller's changes show up in the pages.
	 */
	@Override
	public List<T> getAllItems() {
		return articulos;
	}

	/**
	 * Replaces articulos with items, which may mix Articulo and OrdenBodegon. Only exact class
	 * matches get the shared proveedor; other objects are added as they are. A null list leaves
	 * articulos empty.
	 */
	@Override
	public void setItems(List items) {
		articulos.clear();
		if(items != null){
			for (Object object : items) {
				if(object.getClass() == Articulo.class){
					if(proveedor == null || !proveedor.equals(((Articulo)object).getProveedor())){
						this.proveedor = ((Articulo)object).getProveedor();
						proveedor.refrescarTodo();
					}
					((Articulo)object).setProveedor(proveedor);
				}else if(object.getClass() == OrdenBodegon.class){
					if(proveedor == null || !proveedor.equals(((OrdenBodegon)object).getProveedor())){
						this.proveedor = ((OrdenBodegon)object).getProveedor();
						proveedor.refrescarTodo();
					}
					((OrdenBodegon)object).setProveedor(proveedor);
				}
				articulos.add((T) object);
			}
		}
	}
	
	/**
	 * Filtered families load through getArticulosBySubfamilia. Otherwise the family's supplier is
	 * cached and set on each article in ordenArticulos2 order.
	 */
	@Override
	public void setFamilia(Familia familia) {
		try {
			articulos.clear();
			Dao<Articulo,String> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Articulo.class);
			List<Subfamilia> filtro = familia.getSubfamiliasCatalogoFiltro();
			if(filtro != null && filtro.size() > 0){
				List<Subfamilia> subfamilias = dataModel.getSubfamilias(familia);
				for (Subfamilia subfamilia : filtro) {
					if(subfamilias.indexOf(subfamilia)>=0){
						articulos.addAll(getArticulosBySubfamilia(subfamilia));
					}
				}
			}else{
				if(proveedor == null || !proveedor.equals(familia.getProveedor())){
					this.proveedor = familia.getProveedor();
					proveedor.refrescarTodo();
				}
				QueryBuilder<Articulo, String> qb = dao.queryBuilder();
				qb.setAlias("a");
				qb.where().raw("a.familia_id ="+familia.getId()+" AND ("+this.filtro+")");
				qb.orderByRaw(configuracion.ordenArticulos2);
				for (Articulo articulo : qb.query()) {
					articulo.setProveedor(proveedor);
					articulos.add(articulo);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the subfamily's articles by family and subfamily id and sets the cached proveedor on
	 * each. Returns null instead of a list if anything throws.
	 */
	public List<T> getArticulosBySubfamilia(Subfamilia subfamilia){
		try {
			if(proveedor == null || !proveedor.equals(subfamilia.getProveedor())){
				this.proveedor = subfamilia.getProveedor();
				proveedor.refrescarTodo();
			}
			List<T> itemList = new ArrayList<T>();
			Dao<Articulo,String> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Articulo.class);
			QueryBuilder<Articulo, String> qb = dao.queryBuilder();
			qb.setAlias("a");
			qb.where().raw("a.familia_id ="+subfamilia.getFamilia().getId()+" AND a.subfamilia ="+subfamilia.getId()+" AND ("+this.filtro+")");
			qb.orderByRaw(configuracion.ordenArticulos2);
			for (Articulo articulo : qb.query()) {
				articulo.setProveedor(proveedor);
				itemList.add((T) articulo);
			}
			return itemList;
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return null;
	}

	
}
