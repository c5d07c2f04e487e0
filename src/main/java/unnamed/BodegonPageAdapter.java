/*
 * Pages a list of OrdenBodegon entries for a pager: items holds the entries in display order, and
 * each page is a consecutive slice of columnCount * startIndex entries, handed to a
 * BodegonTableLoader fragment as an array. The set methods fill items from the database through
 * ORMLite, walking a familia's subfamilias by ordenusuario, keeping only those the data model
 * marks, and taking one row per imagen. The index lookups find an entry in items and turn its
 * position into a page number, so they depend on items having been filled first. Coleccion lookups
 * return null or do nothing.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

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

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BodegonPageAdapter<T> extends BasePedidoPagerAdapter {
    /**
     * Provider handed to every page fragment; separate from the inherited proveedor that the
     * loading methods switch and assign to entries.
     */
    public Proveedor proveedorPage;

    public BodegonPageAdapter(FragmentManager activity, Handler handler, Pedido pedido, PedidoLineaHandler.ActionListener listener, Map<Proveedor, Boolean> proveedorPermisos,
                              ConfigurarCatalogoElementosAux configuracion, CatalogCache catalogCache, Proveedor proveedor) {
        super(activity, handler, pedido, listener, proveedorPermisos, configuracion, catalogCache);
        proveedorPage=proveedor;
    }

    /**
     * Raw list handed out by getAllItems; the entry at index i lies on page i / (columnCount *
     * startIndex).
     */
    public ArrayList items = new ArrayList();

    @Override
    public Coleccion getColeccion(int position) {
        return null;
    }

    @Override
    public Familia getFamilia2(int position) {
        // Index of the first entry on the page, e.g. page 2 with 2 rows of 3 columns gives 12;
        // that entry must exist in items and be an OrdenBodegon.
        position = (position * (columnCount * startIndex));
        OrdenBodegon itemA = (OrdenBodegon) items.get(position);
        if (itemA != null) {
            return itemA.getFamilia();
        }
        return null;
    }

    @Override
    public Object getColeccionItem(Coleccion coleccion) {
        return null;
    }

    /**
     * Picks a representative entry for familia: walking the marked subfamilias in ordenusuario
     * order, the first one with any rows gives its first row by ordenusuario. Returns null when no
     * marked subfamilia has rows or a query fails.
     */
    @Override
    public Object getFamiliaItem(Familia familia) {

        try {
            OrmLiteSqliteOpenHelper db = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            QueryBuilder qBSa = db.getDao(Subfamilia.class).queryBuilder();
            qBSa.where().eq("familia_id", familia);
            qBSa.orderBy("ordenusuario", true);
            List<Subfamilia> familiaSes = qBSa.query();

            QueryBuilder qB = db.getDao(OrdenBodegon.class).queryBuilder();
            Where w = qB.where();
            qB.orderBy("ordenusuario", true);
            // Grouping by imagen leaves one row per image, so entries sharing an image appear
            // once.
            qB.groupBy("imagen");

            List selectedSF = (dataModel.getSubfamiliasMarcadas(familia));

            for (Subfamilia subfamiliaN : familiaSes) {
                if (selectedSF.indexOf(subfamiliaN) >= 0) {
                    // Clears the previous subfamilia's clauses so each query filters on just the
                    // current familia and subfamilia pair.
                    w.reset();
                    w.eq("familia_id", familia).and().eq("subfamilia_id", subfamiliaN);
                OrdenBodegon bodegon=(OrdenBodegon)qB.queryForFirst();
                if (bodegon!=null) return bodegon;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * First row of subfamilia by ordenusuario after grouping by imagen, or null when it has none
     * or the query fails.
     */
    @Override
    public Object getSubfamiliaItem(Subfamilia subfamilia) {

        try {
            OrmLiteSqliteOpenHelper db = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
           QueryBuilder qB = db.getDao(OrdenBodegon.class).queryBuilder();
            qB.where().eq("subfamilia_id", subfamilia);
            qB.orderBy("ordenusuario", true);
            qB.groupBy("imagen");

            OrdenBodegon bodegon = (OrdenBodegon) qB.queryForFirst();
            if (bodegon != null) return bodegon;

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public T getItemAt(int position) {
        // Second entry of the page, clamped to the last item, e.g. page 1 with size 6 gives 7, or
        // 6 when there are only 7 items. An empty list gives null.
        int index = position * columnCount * startIndex;
        index++;
        if (items.isEmpty()) return null;
        if (index >= items.size()) index = items.size() - 1;
        return (T) items.get(index);
    }

    /**
     * Copies items into a new array in the same order; every entry must be an OrdenBodegon for the
     * cast to pass.
     */
    @Override
    public Object getSelection() {
        OrdenBodegon[] seleccion = new OrdenBodegon[items.size()];
        for (int i = 0; i < items.size(); i++) {
            seleccion[i] = (OrdenBodegon) items.get(i);
        }
        return (seleccion);
    }

    // Position of the entry with the same image, familia and subfamilia; -1 when there is none
    public int indexOfBodegon(List<OrdenBodegon> ordenes, OrdenBodegon orden) {
        // Null arguments return 0, the same value as a match at the first position.
        if (orden == null || ordenes == null) return 0;
        Familia familia = orden.getFamilia();
        Subfamilia subfamilia = orden.getSubfamilia();
        // Refreshing loads the familia and subfamilia rows so their codigo can be compared; a
        // failed refresh is ignored and the comparison uses whatever the objects already hold.
        try {
            if (familia != null) familia.refresh();
            if (subfamilia != null) subfamilia.refresh();
        } catch (SQLException e) {

        }
        for (int i = 0; i < ordenes.size(); i++) {
            // The imagen check runs first, and the candidate's familia and subfamilia are only
            // refreshed when the image matches; each entry's imagen must be non-null.
            if (ordenes.get(i).getImagen().equals(orden.getImagen())) {
                Familia familia2 = ordenes.get(i).getFamilia();
                Subfamilia subfamilia2 = ordenes.get(i).getSubfamilia();
                try {
                    if (familia2 != null) familia2.refresh();
                    if (subfamilia2 != null) subfamilia2.refresh();
                } catch (SQLException e) {

                }
                // A match needs all four references non-null, so an entry with no subfamilia never
                // matches, not even itself.
                if (familia2 != null && familia != null && subfamilia2 != null && subfamilia != null && familia2.getCodigo().equals(familia.getCodigo()) && subfamilia2.getCodigo().equals(subfamilia.getCodigo())) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getPageCount() {
        // Pages are rounded up and then each flag adds one page, e.g. 13 items with 6 per page
        // give 3, or 5 with mostrarVacio and seleccionMultiple both set; no items give 0 whatever
        // the flags.
        if (items.size() == 0) return 0;
        int size = (columnCount * startIndex);
        int result = items.size() / size;
        if (items.size() % size != 0) {
            result++;
        }
        if (mostrarVacio) {
            result++;
        }
        if (seleccionMultiple) {
            result++;
        }
        return result;
    }


    /**
     * Page holding articulo within familia: queries the OrdenBodegon rows for the pair in
     * ordenusuario order and uses the first one found in items. A failed refresh sets familia to
     * null before the query is built.
     */
    @Override
    public int indexOfArticuloEnFamilia(Articulo articulo, Familia familia) {
        try {
            familia.refresh();
            articulo.refresh();
        } catch (SQLException e) {
            familia = null;
        }


        int index = 0;
        try {
            OrmLiteSqliteOpenHelper db = OpenHelperBHT.getHelper(NTVTablet.getAppContext());


            QueryBuilder qB = db.getDao(OrdenBodegon.class).queryBuilder();
            qB.where().eq("articulo_id", articulo).and().eq("familia_id", familia);
            qB.orderBy("ordenusuario", true);

            List<OrdenBodegon> listOB = qB.query();
            for (OrdenBodegon ob : listOB) {
                // The first OrdenBodegon of the query found in items decides the result.
                index = indexOfBodegon(items, ob);
                if (index >= 0) break;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A match at position 0 and no match (-1) both give page 0; otherwise position over page
        // size, e.g. 13 with 6 per page is page 2.
        if (index > 0) {
            return index / (columnCount * startIndex);
        } else {
            return 0;
        }
    }

    /**
     * Same lookup as indexOfArticuloEnFamilia but by subfamilia: page of the first query row found
     * in items, or 0 when none is found or a query fails.
     */
    @Override
    public int indexOfArticuloEnSubfamilia(Articulo articulo, Subfamilia subfamilia) {
        try {
            subfamilia.refresh();
            articulo.refresh();
        } catch (SQLException e) {
            subfamilia = null;
        }
        try {
            OrmLiteSqliteOpenHelper db = OpenHelperBHT.getHelper(NTVTablet.getAppContext());


            QueryBuilder qB = db.getDao(OrdenBodegon.class).queryBuilder();
            qB.where().eq("articulo_id", articulo).and().eq("subfamilia_id", subfamilia);
            qB.orderBy("ordenusuario", true);

            List<OrdenBodegon> listOB = qB.query();
            for (OrdenBodegon ob : listOB) {
                // The first OrdenBodegon of the query found in items decides the result.
                int index = indexOfBodegon(items, ob);
                if (index >= 0) {
                    return index / (columnCount * startIndex);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Page of the first entry whose imagen equals codigo and that is found in items; the rows are
     * read without ordering, so with several rows the database's row order decides. Gives 0 when
     * none is found.
     */
    @Override
    public int indexOfCodigo(String codigo) {

        try {
            OrmLiteSqliteOpenHelper db = OpenHelperBHT.getHelper(NTVTablet.getAppContext());


            QueryBuilder qB = db.getDao(OrdenBodegon.class).queryBuilder();
            Where w = qB.where();
            w.eq("imagen", codigo);

            List<OrdenBodegon> listOB = qB.query();
            for (OrdenBodegon ob : listOB) {
                int index = indexOfBodegon(items, ob);
                if (index >= 0) {
                    return index / (columnCount * startIndex);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds the fragment for a pager position; pagina_actual is 1-based, and num_filas and
     * num_columnas carry the page shape.
     */
    @Override
    public Fragment createPageFragment(int position) {
        Fragment fragment = new BodegonTableLoader<>(handler,proveedorPage);
        Bundle args = new Bundle();
        args.putInt("pagina_actual", position + 1);
        args.putInt("num_filas", startIndex);
        args.putInt("num_columnas", columnCount);
        args.putSerializable("elementos_actuales", getItemType(position));
        args.putSerializable("pedido", pedido);
        args.putSerializable("ConfigurarCatalogoElementosAux",configuracion);
        // With mostrarVacio the last position gets null entries instead of a data page.
        if (mostrarVacio && (position == (getPageCount() - 1))) {
            args.putSerializable("elementos_actuales", null);
        }
        // With seleccionMultiple every position shifts by one: position 0 gets null entries and
        // position p gets data page p - 1. This runs after the mostrarVacio step, so with both set
        // the last position gets getItemType(position - 1), which holds only nulls because that
        // page starts past the last item.
        if (seleccionMultiple) {
            if (position == 0) {
                args.putSerializable("elementos_actuales", null);
            } else {
                args.putSerializable("elementos_actuales", getItemType(position - 1));
            }
        }
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Page slice as a fixed-size array, e.g. 13 items with 6 per page, page 2 gives item 12 then
     * five nulls; negative positions read page 0 and pages past the end are all nulls.
     */
    @Override
    public T[] getItemType(int position) {
        int size = (columnCount * startIndex);
        if (position < 0) position = 0;
        OrdenBodegon[] result = new OrdenBodegon[size];
        for (int i = 0; i < size; i++) {
            if ((position * size) + i >= items.size()) {
                break;
            }
            result[i] = (OrdenBodegon) items.get((position * size) + i);
        }
        return (T[]) result;
    }

    /**
     * Indexes items directly, not by page; positions at or past the end give null.
     */
    @Override
    public Object getPageItem(int position) {
        if (position >= items.size()) {
            return null;
        }
        return (OrdenBodegon) items.get(position);
    }

    @Override
    public int indexOfArticulo(Articulo articulo) {
        return 0;
    }

    /**
     * Page of ordenBodegon in items, or 0 when it is absent or null.
     */
    @Override
    public int indexOfOrden(OrdenBodegon ordenBodegon) {
        int index = indexOfBodegon(items, ordenBodegon);
        if (index >= 0) {
            return index / (columnCount * startIndex);
        }
        return 0;

    }

    /**
     * First OrdenBodegon for articulo and familia by ordenusuario, read from the database rather
     * than items; null when there is none or the query fails.
     */
    @Override
    public OrdenBodegon getOrdenBodegon(Articulo articulo, Familia familia) {
        try {
            familia.refresh();
            articulo.refresh();
        } catch (SQLException e) {
            familia = null;
        }
        try {
            OrmLiteSqliteOpenHelper db = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            QueryBuilder qB = db.getDao(OrdenBodegon.class).queryBuilder();
            qB.where().eq("articulo_id", articulo).and().eq("familia_id", familia);
            qB.orderBy("ordenusuario", true);
            return (OrdenBodegon) qB.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setColeccion(Coleccion coleccion) {

    }

    /**
     * Replaces items with familia's entries: the marked subfamilias in ordenusuario order, each
     * adding its rows in ordenusuario order, one per imagen.
     */
    @Override
    public void setFamilia(Familia familia) {
        try {
            // The proveedor is only swapped and refreshed with refrescarTodo when familia belongs
            // to a different one, so repeated calls for the same provider refresh it once.
            if (proveedor == null || !proveedor.equals(familia.getProveedor())) {
                {
                    proveedor = familia.getProveedor();
                }
                proveedor.refrescarTodo();
            }
            OrmLiteSqliteOpenHelper db = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            QueryBuilder qBSa = db.getDao(Subfamilia.class).queryBuilder();
            QueryBuilder qB = db.getDao(OrdenBodegon.class).queryBuilder();
            Where w = qB.where();
            List selected = (dataModel.getSubfamiliasMarcadas(familia));
            qBSa.where().eq("familia_id", familia);
            qBSa.orderBy("ordenusuario", true);

            // Cleared after the queries are set up and before they run: a failure before here
            // keeps the old items, a failure later leaves them partly filled.
            items.clear();
            List<Subfamilia> familiaSes = qBSa.query();
            for (Subfamilia subfamiliaN : familiaSes) {
                // Membership uses the marked list's equals, so only subfamilias the data model
                // marks for familia are loaded.
                if (selected.indexOf(subfamiliaN) >= 0) {
                    w.reset();
                    w.eq("familia_id", familia).and().eq("subfamilia_id", subfamiliaN);
                    qB.orderBy("ordenusuario", true);
                    qB.groupBy("imagen");

                    List<OrdenBodegon> ordenBodegonList = qB.query();
                    for (OrdenBodegon itemBodegonN : ordenBodegonList) {
                        // Each entry gets the shared proveedor instance handled above.
                        itemBodegonN.setProveedor(proveedor);
                        items.add(itemBodegonN);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List getItemsByColeccion(Coleccion coleccion) {
        return null;
    }

    /**
     * Same query walk as setFamilia, but returns a new list and leaves items and proveedor
     * untouched.
     */
    @Override
    public List getItemsByFamilia(Familia familia) {
        List lista = new ArrayList();
        try {
            OrmLiteSqliteOpenHelper db = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            QueryBuilder qBSa = db.getDao(Subfamilia.class).queryBuilder();
            QueryBuilder qB = db.getDao(OrdenBodegon.class).queryBuilder();
            Where w = qB.where();
            List selected = (dataModel.getSubfamiliasMarcadas(familia));
            qBSa.where().eq("familia_id", familia);
            qBSa.orderBy("ordenusuario", true);
            List<Subfamilia> familiaSes = qBSa.query();
            qB.orderBy("ordenusuario", true);
            qB.groupBy("imagen");
            for (Subfamilia subfamiliaN : familiaSes) {
                if (selected.indexOf(subfamiliaN) >= 0) {
                    w.reset();
                    w.eq("familia_id", familia).and().eq("subfamilia_id", subfamiliaN);
                    lista.addAll(qB.query());
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lista;
    }

    /**
     * Collects the entries of each familia in list order into a new list without changing items or
     * assigning a proveedor; returns an empty list when mostrarCabecera is already set.
     */
    @Override
    public List setItemsAndNotify(List familias, boolean notify) {
        List ordenes = new ArrayList();
        try {
            OrmLiteSqliteOpenHelper db = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            QueryBuilder qBSa = db.getDao(Subfamilia.class).queryBuilder();
            QueryBuilder qB = db.getDao(OrdenBodegon.class).queryBuilder();
            Where w = qB.where();
            qB.orderBy("ordenusuario", true);
            qB.groupBy("imagen");
            for(Familia familia:((List<Familia>) familias)) {
                if (mostrarCabecera) {
                    return ordenes;
                }
                // The subfamilia builder is reset for each familia so its where and order clauses
                // start fresh.
                qBSa.reset();
                List selected = (dataModel.getSubfamiliasMarcadas(familia));
                qBSa.where().eq("familia_id", familia);
                qBSa.orderBy("ordenusuario", true);
                for (Subfamilia subfamiliaN : (List<Subfamilia>)qBSa.query()) {
                    if (selected.indexOf(subfamiliaN) >= 0) {
                        if (mostrarCabecera) {
                            break;
                        }
                        w.reset();
                        w.eq("familia_id", familia).and().eq("subfamilia_id", subfamiliaN);
                        ordenes.addAll(qB.query());
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ordenes;
    }

    /**
     * Copies it into items, aligning the shared proveedor for Articulo and OrdenBodegon entries;
     * the class test is exact, so subclasses and other types are added without that step. A null
     * list just empties items.
     */
    @Override
    public void setItems(List it) {
        items.clear();
        if (it != null) {
            for (Object item : it) {


                if (item.getClass() == Articulo.class) {
                    if (proveedor == null || !proveedor.equals(((Articulo) item).getProveedor())) {
                        proveedor = ((Articulo) item).getProveedor();
                        proveedor.refrescarTodo();
                    }
                    ((Articulo) item).setProveedor(proveedor);
                } else if (item.getClass() == OrdenBodegon.class) {
                    if (proveedor == null || !proveedor.equals(((OrdenBodegon) item).getProveedor())) {
                        proveedor = ((OrdenBodegon) item).getProveedor();
                        proveedor.refrescarTodo();
                    }
                    ((OrdenBodegon) item).setProveedor(proveedor);
                }


                items.add(item);
            }
        }
    }

    /**
     * Returns the live list, so changes made by the caller change the pages.
     */
    @Override
    public List getAllItems() {
        return items;
    }

    /**
     * Rebuilds items from a list of Familia, doing what setFamilia does for each in turn; it stops
     * as soon as mostrarCabecera is seen, leaving items empty if the flag was set before the first
     * familia.
     */
    @Override
    public void setItemsAndRefresh(List it, boolean notify) {
        items.clear();
        try {
            OrmLiteSqliteOpenHelper db = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            QueryBuilder qBSa = db.getDao(Subfamilia.class).queryBuilder();
            QueryBuilder qB = db.getDao(OrdenBodegon.class).queryBuilder();
            Where w = qB.where();
            qB.orderBy("ordenusuario", true);
            qB.groupBy("imagen");
            for(Familia familia:((List<Familia>) it)) {
                if (mostrarCabecera) {
                    return;
                }
                // proveedor follows each familia, so entries of later familias carry their own
                // provider.
                if (proveedor == null || !proveedor.equals(familia.getProveedor())) {
                    proveedor = familia.getProveedor();
                    proveedor.refrescarTodo();
                }
                qBSa.reset();
                List selected = (dataModel.getSubfamiliasMarcadas(familia));
                qBSa.where().eq("familia_id", familia);
                qBSa.orderBy("ordenusuario", true);
                for (Subfamilia subfamiliaN : (List<Subfamilia>) qBSa.query()) {
                    if (selected.indexOf(subfamiliaN) >= 0) {
                        if (mostrarCabecera) {
                            break;
                        }
                        w.reset();
                        w.eq("familia_id", familia).and().eq("subfamilia_id", subfamiliaN);
                        List<OrdenBodegon> items2Add = qB.query();
                        for (OrdenBodegon itemOB : items2Add) {
                            itemOB.setProveedor(proveedor);
                            items.add(itemOB);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
