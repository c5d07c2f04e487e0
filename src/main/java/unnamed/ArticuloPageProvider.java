/*
 * Supplies the paged article catalogue. Articulo rows are loaded through ORMLite and kept in the
 * shared articulos list. Family loads can filter by the client's template and order by subfamily;
 * collection loads follow the row order from Coleccion.getSelectOrdenColeccion. Paging methods
 * slice that list into pages of startIndex*columnCount items, count pages (with extra pages set by
 * the inherited flags) and build one BodegonGrid fragment per page carrying its slice. The cached
 * proveedor is reused across calls and refreshed with refrescarTodo only when a different one
 * appears, and articles loaded into articulos are pointed at it. Loading loops poll
 * mostrarCabecera and stop early once it is set.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.bodegon.BodegonGrid;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Coleccion;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Subfamilia;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * T is the element type callers see; getItemType, getItemAt and the list getters cast entries to
 * it, while the list itself is raw so setItems can hold OrdenBodegon as well as Articulo entries.
 */
public final class ArticuloPageProvider<T> extends BasePedidoPagerAdapter
{
    /**
     * Lista de artículos mostrados.
     */
    public ArrayList articulos;

    /**
     * Creates the article page provider.
     *
     * @param owner
     *            the owning fragment host
     * @param handler
     *            handler passed to the page fragments
     * @param pedido
     * @param actionListener
     * @param dataModel
     * @param configCatalogo
     * @param catalogCache
     */
    public ArticuloPageProvider( FragmentManager owner,
                                 Handler handler,
                                 Pedido pedido,
                                 PedidoLineaHandler.ActionListener actionListener,
                                 Map dataModel, ConfigurarCatalogoElementosAux configCatalogo, CatalogCache catalogCache )
    {
        // All constructor state goes to the base adapter; only the article list starts here,
        // empty, so getPageCount reports zero pages until a loader fills it.
        super( owner, handler, pedido, actionListener, dataModel, configCatalogo, catalogCache);
        articulos = new ArrayList<>();
    }


    @Override
    public final Object getSelection()
    {
        // Copies the current list into a fresh Articulo array; the store goes through an Object[]
        // view, so each entry must be an Articulo at run time or ArrayStoreException is thrown.
        Articulo[] ret = new Articulo[articulos.size()];

        for ( int i = 0; i < articulos.size(); i++ )
        {
            ( (Object[]) ret )[i] = articulos.get( i );
        }

        return ret;
    }

    @SuppressWarnings( "unchecked" )
    @Override
    public final T[] getItemType( int position )
    {
        // startIndex*columnCount is the page size here and in every other paging method;
        // createPageFragment passes the two factors as num_filas and num_columnas.
        int itemCount = startIndex*columnCount;
        // The array always has page-size length and is an Articulo array at run time; slots past
        // the end of the list stay null.
        T[] ret = (T[]) new Articulo[itemCount];

        for ( int i = 0; i < itemCount; i++ )
        {
            // Page position covers list indexes itemCount*position up to
            // itemCount*position+itemCount-1, e.g. 12 per page and position 2 read 24 to 35; the
            // loop stops at the first index past the list, and a negative position yields an
            // all-null array.
            if ( position >= 0 && articulos.size() > ( ( itemCount ) * position + i ) )
            {
                ret[i] = (T) articulos.get( ( itemCount ) * position + i );
            }
            else
            {
                break;
            }
        }

        return ret;
    }

    @Override
    public final List<T> getItemsByFamilia( Familia familia )
    {
        // Results go to a new list; unlike setFamilia, articulos and the articles' provider are
        // left untouched.
        ArrayList ret = new ArrayList<>();

        try
        {
            OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper( NTVTablet.getAppContext() );
            Dao< Articulo, String > artDao = helper.getDao( Articulo.class );
            QueryBuilder< Articulo, String > query = artDao.queryBuilder();
            Where< Articulo, String > queryWhere = query.where();
            queryWhere.eq( "familia_id", familia );

            // Switching to another provider reloads its data with refrescarTodo before its
            // template settings are read; the same provider is kept without a reload.
            if ( proveedor == null || !proveedor.equals( familia.getProveedor() ) )
            {
                proveedor = familia.getProveedor();
                proveedor.refrescarTodo();
            }

            // Template filtering: the subfamilies that plantillascatsubfam links to this provider,
            // the client's template and this family are read, and articles in them are excluded
            // with NOT IN.
            if(configuracion.isFiltroPlantillaBuscador( proveedor )){
                String plantilla = pedido.getCliente().getPlantillasCatalogo( proveedor );

                Dao<Subfamilia, Integer> subfDao = helper.getDao( Subfamilia.class );
                subfDao.queryBuilder();

                List<String> subcats = new ArrayList<>();
                GenericRawResults<String[]> rawResults = subfDao.queryRaw(
                        "SELECT s.subfamilia FROM subfamilia s INNER JOIN plantillascatsubfam p ON s.codigo = p.subfamilia WHERE p.proveedor_id=? AND p.idplantilla =? AND p.familia =?",
                        String.valueOf( proveedor.getCodigo() ), String.valueOf( plantilla ), String.valueOf( familia.getCodigo() ) );

                for ( String[] resultColumn : rawResults.getResults() )
                {
                    subcats.add( resultColumn[0] );
                }

                // The subfamily list is read even without a template, but the exclusion is only
                // added when the template is non-null and non-empty.
                if ( plantilla != null && !plantilla.equals( "" ) )
                {
                    queryWhere.and().notIn( "subfamilia", subcats );
                }
            }

            String ordenArticulo;
            // When the data model has marked subfamilies for this family, the query joins
            // subfamilia so rows sort first by subfamilia.ordenusuario and then by the configured
            // article order.
            if ( ( (ArrayList<Subfamilia>) dataModel.getSubfamiliasMarcadas( familia ) ).size() > 0 )// Hay subfamilias.
            {
                Dao< Subfamilia, Integer > subfamiliasDao = helper.getDao( es.syvovio.bhtdroid.orm.Subfamilia.class );
                QueryBuilder< Subfamilia, Integer > subfamiliasBuilder = subfamiliasDao.queryBuilder();

                query.join( subfamiliasBuilder );
                ordenArticulo = "subfamilia.ordenusuario, " + configuracion.ordenArticulos1;
            }
            else
            {
                ordenArticulo = configuracion.ordenArticulos1;
            }

            query.orderByRaw( ordenArticulo );
            // An SQLException is printed and whatever was added before it is returned.
            ret.addAll( query.query() );

        }
        catch ( SQLException e )
        {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public final List<T> getItemsByColeccion( Coleccion coleccion )
    {
        ArrayList ret = new ArrayList<>();

        try
        {
            Dao< Articulo, String > artDao = OpenHelperBHT.getHelper( NTVTablet.getAppContext() ).getDao( Articulo.class );
            // Rows come back in the order built by Coleccion.getSelectOrdenColeccion with mode 0
            // and the four configured collection orderings; each row is turned into an article id
            // and loaded one by one.
            GenericRawResults< String[] > rawResults = artDao.queryRaw(
                    Coleccion.getSelectOrdenColeccion( 0, coleccion.getId(), configuracion.ordenArticulosFamiliasColecciones,configuracion.ordenArticulossubfamiliasColecciones,
                            configuracion.ordenArticulosColecciones1,configuracion.ordenArticulosColecciones2 ) );

            for ( String[] resultColumn : rawResults.getResults() )
            {
                // Setting mostrarCabecera stops reading rows; the articles already collected are
                // still returned.
                if(mostrarCabecera)break;
                try
                {
                    // The id is recovered from the row text: a one-column row {"A12"} prints as
                    // "[A12]" and the substring drops the brackets, giving A12.
                    String resultado = Arrays.toString( resultColumn );

                    String idArticulo = resultado.substring( 1, resultado.length() - 1 );
                    // A failed lookup is printed and that row skipped, so one bad id does not end
                    // the whole list.
                    ret.add( artDao.queryForId( idArticulo ) );
                }
                catch ( SQLException e )
                {
                    e.printStackTrace();
                }
            }

            try
            {
                // Results are closed once all rows are read; a close failure is ignored.
                rawResults.close();
            }
            catch ( IOException e )
            {
            }
        }
        catch ( SQLException e )
        {
            e.printStackTrace();
        }

        return ret;
    }

    @SuppressWarnings( "unchecked" )
    @Override
    public final List<T> setItemsAndNotify( List items, boolean familiasMode )
    {
        // Builds the article list for several families or collections without touching articulos;
        // familiasMode selects whether items holds Familia or Coleccion objects.
        ArrayList ret = new ArrayList<>();

        try
        {
            OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper( NTVTablet.getAppContext() );
            Dao< Articulo, String > artDao = helper.getDao( es.syvovio.bhtdroid.orm.Articulo.class );

            if ( familiasMode )
            {
                QueryBuilder< Articulo, String > artQ = artDao.queryBuilder();
                List<String> subcats = new ArrayList<>();

                // Here the cached provider is only taken, from the first family, when none is set
                // yet; later families do not replace it.
                if ( proveedor == null )
                {
                    proveedor = ( (Familia) items.get( 0 ) ).getProveedor();
                    proveedor.refrescarTodo();
                }

                for ( Familia fam : (List<Familia>) items )
                {
                    // If mostrarCabecera is set, loading stops and the articles gathered so far
                    // are returned.
                    if(mostrarCabecera)return ret;
                    subcats.clear();
                    // One builder serves every family, so reset clears the previous family's where
                    // clause, join and order before new ones are added; without it the conditions
                    // would pile up.
                    artQ.reset();
                    Where<Articulo, String> queryBuild = artQ.where();
                    queryBuild.eq( "familia_id", fam );

                    if(configuracion.isFiltroPlantillaBuscador( proveedor ))
                    {
                        String plantilla = pedido.getCliente().getPlantillasCatalogo( proveedor );

                        Dao<Subfamilia, Integer> subfDao = helper.getDao( Subfamilia.class );
                        subfDao.queryBuilder();

                        GenericRawResults<String[]> rawResults = subfDao.queryRaw(
                                "SELECT s.subfamilia FROM subfamilia s INNER JOIN plantillascatsubfam p ON s.codigo = p.subfamilia WHERE p.proveedor_id=? AND p.idplantilla =? AND p.familia =?",
                                String.valueOf( proveedor.getCodigo() ), String.valueOf( plantilla ), String.valueOf( fam.getCodigo() ) );

                        for ( String[] resultColumn : rawResults.getResults() )
                        {
                            subcats.add( resultColumn[0] );
                        }

                        if ( plantilla != null && !plantilla.equals( "" ) )
                        {
                            queryBuild.and().notIn( "subfamilia", subcats );
                        }
                    }

                    String ordenArticulo;
                    if ( ( (ArrayList<Subfamilia>) dataModel.getSubfamiliasMarcadas( fam ) ).size() > 0 )// Hay subfamilias.
                    {
                        Dao< Subfamilia, Integer > subfamiliasDao = helper.getDao( Subfamilia.class );
                        QueryBuilder< Subfamilia, Integer > subfamiliasBuilder = subfamiliasDao.queryBuilder();

                        artQ.join( subfamiliasBuilder );
                        ordenArticulo = "subfamilia.ordenusuario, " + configuracion.ordenArticulos1;
                    }
                    else
                    {
                        ordenArticulo = configuracion.ordenArticulos1;
                    }

                    artQ.orderByRaw( ordenArticulo );


                    // Each family's sorted block is appended after the previous one, so the final
                    // order follows the order of items.
                    ret.addAll( artQ.query() );
                }
            }
            else
            {
                for ( Coleccion col : (List<Coleccion>) items )
                {
                    if(mostrarCabecera)return ret;
                    // Each collection's rows are resolved to articles as in getItemsByColeccion,
                    // appended in item order, and its results closed before the next collection.
                    GenericRawResults< String[] > rawResults = artDao.queryRaw(
                            Coleccion.getSelectOrdenColeccion( 0, col.getId(), configuracion.ordenArticulosFamiliasColecciones,configuracion.ordenArticulossubfamiliasColecciones,
                                    configuracion.ordenArticulosColecciones1,configuracion.ordenArticulosColecciones2 ) );

                    for ( String[] resultColumn : rawResults.getResults() )
                    {
                        if(mostrarCabecera)break;
                        try
                        {
                            String resultado = Arrays.toString( resultColumn );

                            String idArticulo = resultado.substring( 1, resultado.length() - 1 );
                            ret.add( artDao.queryForId( idArticulo ) );
                        }
                        catch ( SQLException e )
                        {
                            e.printStackTrace();
                        }
                    }

                    try
                    {
                        rawResults.close();
                    }
                    catch ( IOException e )
                    {
                    }
                }
            }
        }
        catch ( SQLException e1 )
        {
            e1.printStackTrace();
        }


        return ret;
    }

    @SuppressWarnings( "unchecked" )
    @Override
    public final void setItemsAndRefresh( List items, boolean familiasMode )
    {
        try
        {
            // articulos is emptied first, so an early return or an SQLException leaves it holding
            // only what was loaded before that point.
            articulos.clear();
            OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper( NTVTablet.getAppContext() );
            Dao<Articulo, String> artDao = helper.getDao( Articulo.class );

            if ( familiasMode )
            {
                List<String> subfamMarc = new ArrayList<>();
                QueryBuilder< Articulo, String > artQ = artDao.queryBuilder();

                for ( Familia fam : (List<Familia>) items )
                {
                    if(mostrarCabecera)return;
                    // Each family may switch the cached provider and refresh it; consecutive
                    // families of one provider reuse it.
                    if ( proveedor == null || !proveedor.equals( fam.getProveedor() ) )
                    {
                        proveedor = fam.getProveedor();
                        proveedor.refrescarTodo();
                    }

                    // The exclusion list and builder are shared by all families and cleared here
                    // so one family's filter does not leak into the next.
                    subfamMarc.clear();
                    artQ.reset();
                    Where<Articulo, String> queryBuild = artQ.where();
                    queryBuild.eq( "familia_id", fam );

                    if(configuracion.isFiltroPlantillaBuscador( proveedor ))
                    {
                        String plantilla = pedido.getCliente().getPlantillasCatalogo( proveedor );

                        Dao<Subfamilia, Integer> subfDao = helper.getDao( Subfamilia.class );
                        subfDao.queryBuilder();

                        GenericRawResults<String[]> rawResults = subfDao.queryRaw(
                                "SELECT s.subfamilia FROM subfamilia s INNER JOIN plantillascatsubfam p ON s.codigo = p.subfamilia WHERE p.proveedor_id=? AND p.idplantilla =? AND p.familia =?",
                                String.valueOf( proveedor.getCodigo() ), String.valueOf( plantilla ), String.valueOf( fam.getCodigo() ) );

                        for ( String[] resultColumn : rawResults.getResults() )
                        {
                            subfamMarc.add( resultColumn[0] );
                        }

                        if ( plantilla != null && !plantilla.equals( "" ) )
                        {
                            queryBuild.and().notIn( "subfamilia", subfamMarc );
                        }
                    }

                    String ordenArticulo;
                    // This check uses the size of the data model's id list rather than the
                    // Subfamilia list used by the other loaders.
                    if ( dataModel.getIdsSubfamiliasMarcadas( fam ).size() > 0 )// Hay subfamilias.
                    {
                        Dao< Subfamilia, Integer > subfamiliasDao = helper.getDao( es.syvovio.bhtdroid.orm.Subfamilia.class );
                        QueryBuilder< Subfamilia, Integer > subfamiliasBuilder = subfamiliasDao.queryBuilder();

                        artQ.join( subfamiliasBuilder );
                        ordenArticulo = "subfamilia.ordenusuario, " + configuracion.ordenArticulos1;
                    }
                    else
                    {
                        ordenArticulo = configuracion.ordenArticulos1;
                    }

                    artQ.orderByRaw( ordenArticulo );
                    // A second check just before the query skips it if mostrarCabecera was set
                    // while the query was being built.
                    if(mostrarCabecera) return;
                    for ( Articulo art : artQ.query() )
                    {
                        // Each loaded article is pointed at the cached provider instance.
                        art.setProveedor( proveedor );
                        articulos.add( art );
                    }
                }
            }
            else
            {
                for ( Coleccion col : (List<Coleccion>) items )
                {
                    if(mostrarCabecera) return;
                    if ( proveedor == null || !proveedor.equals( col.getProveedor() ) )
                    {
                        proveedor = col.getProveedor();
                        proveedor.refrescarTodo();
                    }

                    // Collections load as in getItemsByColeccion, but each article is also pointed
                    // at the cached provider, which is switched per collection when it differs.
                    GenericRawResults< String[] > rawResults = artDao.queryRaw(
                            Coleccion.getSelectOrdenColeccion( 0, col.getId(), configuracion.ordenArticulosFamiliasColecciones,configuracion.ordenArticulossubfamiliasColecciones,
                                    configuracion.ordenArticulosColecciones1,configuracion.ordenArticulosColecciones2 ) );

                    for ( String[] resultColumn : rawResults.getResults() )
                    {
                        if(mostrarCabecera) break;
                        try
                        {
                            String resultado = Arrays.toString( resultColumn );

                            String idArticulo = resultado.substring( 1, resultado.length() - 1 );
                            Articulo art = artDao.queryForId( idArticulo );
                            art.setProveedor( proveedor );
                            articulos.add( art );
                        }
                        catch ( SQLException e )
                        {
                            e.printStackTrace();
                        }
                    }

                    try
                    {
                        rawResults.close();
                    }
                    catch ( IOException e )
                    {
                    }
                }
            }
        }
        catch ( SQLException e1 )
        {
            e1.printStackTrace();
        }
    }

    @Override
    public final Object getPageItem( int position )
    {

        // position is an index into the flat list, not a page number; anything at or past the end
        // gives null.
        if ( position >= articulos.size() )
        {
            return null;
        }
        else
        {
            return (Articulo) articulos.get( position );
        }
    }

    @Override
    public final Familia getFamilia2( int position )
    {
        // Looks at the first article of the page, at index page size times position; e.g. with 12
        // per page, position 2 looks at index 24 and gives null when the list has 24 or fewer
        // entries.
        if ( articulos.size() <= startIndex*columnCount * position )
        {
            return null;
        }
        else
        {
            // The family comes from that first article, so a page spanning two families reports
            // the first one.
            Articulo art = (Articulo) articulos.get( startIndex*columnCount * position );
            if ( art != null )
            {
                return art.getFamilia();
            }
            else
            {
                return null;
            }
        }
    }

    @Override
    public final Coleccion getColeccion( int position )
    {
        // Same first-of-page lookup as getFamilia2, returning the article's collection.
        if ( articulos.size() <= startIndex*columnCount * position )
        {
            return null;
        }
        else
        {
            Articulo art = (Articulo) articulos.get( startIndex*columnCount * position );
            if ( art != null )
            {
                return art.getColeccion();
            }
            else
            {
                return null;
            }
        }
    }

    @Override
    public final Object getColeccionItem( Coleccion coleccion )
    {
        try
        {
            Dao< Articulo, String > artDao = OpenHelperBHT.getHelper( NTVTablet.getAppContext() ).getDao( Articulo.class );
            // Mode 1 is passed instead of the 0 used by the list loaders, and only the first row
            // is used; its id is recovered from the row text and loaded.
            GenericRawResults< String[] > rawResults = artDao.queryRaw(
                    Coleccion.getSelectOrdenColeccion( 1, coleccion.getId(), configuracion.ordenArticulosFamiliasColecciones,configuracion.ordenArticulossubfamiliasColecciones,
                            configuracion.ordenArticulosColecciones1,configuracion.ordenArticulosColecciones2 ) );
            String[] firstResult = rawResults.getFirstResult();

            try
            {
                String resultado = Arrays.toString( firstResult );

                String idArticulo = resultado.substring( 1, resultado.length() - 1 );
                return artDao.queryForId( idArticulo );
            }
            catch ( SQLException e )
            {
                // On a lookup failure the results are closed and null returned; a close failure
                // falls through to the null at the end.
                e.printStackTrace();
                try
                {
                    rawResults.close();
                    return null;
                }
                catch ( IOException e2 )
                {
                }
            }
        }
        catch ( SQLException e )
        {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public final void setColeccion( Coleccion selectedColec )
    {
        // An SQLException from getting the DAO or running the query is swallowed without output,
        // leaving articulos as filled so far.
        try
        {
            // The provider is checked before the list is cleared, so a refresh happens even if the
            // later query fails.
            if ( proveedor == null || !proveedor.equals( selectedColec.getProveedor() ) )
            {
                proveedor = selectedColec.getProveedor();
                proveedor.refrescarTodo();
            }

            // The collection replaces the list contents, in query order.
            articulos.clear();

            OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper( NTVTablet.getAppContext() );
            Dao< Articulo, String > artDao = helper.getDao( Articulo.class );

            GenericRawResults< String[] > rawResults = artDao.queryRaw(
                    Coleccion.getSelectOrdenColeccion( 0, selectedColec.getId(), configuracion.ordenArticulosFamiliasColecciones,configuracion.ordenArticulossubfamiliasColecciones,
                            configuracion.ordenArticulosColecciones1,configuracion.ordenArticulosColecciones2 ) );

            for ( String[] resultColumn : rawResults.getResults() )
            {

                if(mostrarCabecera)break;
                try
                {
                    String resultado = Arrays.toString( resultColumn );

                    String idArticulo = resultado.substring( 1, resultado.length() - 1 );
                    Articulo art = artDao.queryForId( idArticulo );
                    art.setProveedor( proveedor );
                    articulos.add( art );
                }
                catch ( SQLException e )
                {
                    e.printStackTrace();
                }
            }

            try
            {
                rawResults.close();
            }
            catch ( IOException e )
            {
            }

        }
        catch ( SQLException e1 )
        {
        }
    }

    @SuppressWarnings( "unchecked" )
    @Override
    public final void setFamilia( Familia selectedFamilia )
    {
        try
        {
            if ( proveedor == null || !proveedor.equals( selectedFamilia.getProveedor() ) )
            {
                proveedor = selectedFamilia.getProveedor();
                proveedor.refrescarTodo();
            }

            // Replaces the list with this one family's articles.
            articulos.clear();

            List< String > subcats = new ArrayList<>();
            OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper( NTVTablet.getAppContext() );
            Dao< Articulo, String > artDao = helper.getDao( es.syvovio.bhtdroid.orm.Articulo.class );
            QueryBuilder< Articulo, String > query = artDao.queryBuilder();
            Where< Articulo, String > queryBuilder = query.where();
            queryBuilder.eq( "familia_id", selectedFamilia );

            // Same template exclusion as getItemsByFamilia.
            if(configuracion.isFiltroPlantillaBuscador( proveedor ))
            {
                String plantilla = pedido.getCliente().getPlantillasCatalogo( proveedor );

                Dao<Subfamilia, Integer> subfDao = helper.getDao( Subfamilia.class );
                subfDao.queryBuilder();

                GenericRawResults<String[]> rawResults = subfDao.queryRaw(
                        "SELECT s.subfamilia FROM subfamilia s INNER JOIN plantillascatsubfam p ON s.codigo = p.subfamilia WHERE p.proveedor_id=? AND p.idplantilla =? AND p.familia =?",
                        String.valueOf( proveedor.getCodigo() ), String.valueOf( plantilla ), String.valueOf( selectedFamilia.getCodigo() ) );

                for ( String[] resultColumn : rawResults.getResults() )
                {
                    subcats.add( resultColumn[0] );
                }

                if ( plantilla != null && !plantilla.equals( "" ) )
                {
                    queryBuilder.and().notIn( "subfamilia", subcats );
                }
            }

            String ordenArticulo;
            // With marked subfamilies the order is subfamilia.ordenusuario, then subfamilia plus
            // AppSettings.getOrdenArticulos3(), then the configured article order; e.g. an
            // ordenArticulos3 of nombre gives subfamilia.ordenusuario
            // ,subfamilia.nombre,<ordenArticulos1>, and when ordenArticulos3 is empty ordenusuario
            // ASC is repeated as the second key.
            if ( dataModel.getIdsSubfamiliasMarcadas( selectedFamilia ).size() > 0 )// Hay subfamilias.
            {
                String ordenArticulos3 = AppSettings.getOrdenArticulos3();
                Dao< Subfamilia, Integer > subfamiliasDao = helper.getDao( es.syvovio.bhtdroid.orm.Subfamilia.class );
                QueryBuilder< Subfamilia, Integer > subfamiliasBuilder = subfamiliasDao.queryBuilder();
                query.join( subfamiliasBuilder );

                ordenArticulo = "subfamilia.ordenusuario "
                        + ( !ordenArticulos3.equals( "" ) ? ",subfamilia." + ordenArticulos3
                        : ", subfamilia.ordenusuario ASC" ) + ","
                        + configuracion.ordenArticulos1;
            }
            else
            {
                ordenArticulo = configuracion.ordenArticulos1;
            }

            query.orderByRaw( ordenArticulo );

            // Each article is pointed at the cached provider as it is added.
            for ( Articulo art : query.query() )
            {
                art.setProveedor( proveedor );
                articulos.add( art );
            }

        }
        catch ( SQLException e1 )
        {
            e1.printStackTrace();
        }
    }

    @Override
    public final Object getFamiliaItem( Familia selectedFamilia )
    {
        Articulo art = null;

        try
        {
            OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper( NTVTablet.getAppContext() );
            Dao< Articulo, String > artDao = helper.getDao( es.syvovio.bhtdroid.orm.Articulo.class );
            QueryBuilder< Articulo, String > query = artDao.queryBuilder();
            // Matches on the family's id value, while the list loaders pass the Familia object
            // itself.
            Where< Articulo, String > queryBuilder = query.where().eq( "familia_id", selectedFamilia.getId() );
            ArrayList<Subfamilia> subfamilias = (ArrayList<Subfamilia>) dataModel.getSubfamiliasMarcadas( selectedFamilia );

            // When subfamilies are marked, only the first marked one is searched, so the result is
            // the first article of that subfamily in configured order.
            if ( subfamilias.size() > 0 )
            {
                queryBuilder.and().eq( "subfamilia", subfamilias.get( 0 ).getId() );
            }

            query.orderByRaw( configuracion.ordenArticulos1 );
            // queryForFirst gives null when nothing matches; an SQLException is swallowed and also
            // leaves null.
            art = query.queryForFirst();

        }
        catch ( SQLException e1 )
        {
        }

        return art;
    }

    @Override
    public final Object getSubfamiliaItem( Subfamilia selectedSubfamilia )
    {
        Articulo art = null;

        try
        {
            OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper( NTVTablet.getAppContext() );
            Dao< Articulo, String > artDao = helper.getDao( Articulo.class );
            QueryBuilder< Articulo, String > query = artDao.queryBuilder();
            // First article of the subfamily in the configured article order, or null when there
            // is none or the query fails.
            query.where().eq( "subfamilia", selectedSubfamilia );
            query.orderByRaw( configuracion.ordenArticulos1 );
            art = query.queryForFirst();
        }
        catch ( SQLException e1 )
        {
        }

        return art;
    }

    @SuppressWarnings( "unchecked" )
    @Override
    public final T getItemAt( int position )
    {
        // Segundo elemento de la página, o el último si no hay tantos.
        int index = startIndex*columnCount * position + 1;

        // With 12 per page, page 1 gives index 13, and with only 10 articles it falls back to 9.
        // An empty list gives null.
        if ( articulos.isEmpty() )
        {
            return null;
        }
        if ( index >= articulos.size() )
        {
            index = articulos.size() - 1;
        }

        return (T) articulos.get( index );
    }

    @Override
    public final int getPageCount()
    {

        // An empty list gives 0 pages whatever the flags.
        if ( articulos.size() == 0 )
        {
            return 0;
        }
        else
        {
            // Ceiling division by page size: 25 articles at 12 per page give 2 full pages plus 1
            // for the remainder, so 3.
            int ret = articulos.size() / (startIndex*columnCount);

            if ( articulos.size() % (startIndex*columnCount) != 0 )
            {
                ret++;
            }

            // Extra pages go on top: without ocultoSinDatos, one each for mostrarVacio and
            // seleccionMultiple; with it, one each for cargado and pendienteCarga. E.g. 3 data
            // pages with mostrarVacio and seleccionMultiple give 5.
            if ( !ocultoSinDatos )
            {
                if ( mostrarVacio )
                {
                    ret++;
                }

                if ( seleccionMultiple )
                {
                    ret++;
                }

            }
            else
            {
                if ( cargado )
                {
                    ret++;
                }

                if ( pendienteCarga )
                {
                    ret++;
                }

            }

            return ret;
        }
    }

    @SuppressWarnings( "unchecked" )
    @Override
    public final List<T> getAllItems()
    {
        // Returns the live list itself, so changes made by the caller show up in every paging
        // method.
        return (List<T>) articulos;
    }

    @SuppressWarnings( "unchecked" )
    @Override
    public final Fragment createPageFragment( int position )
    {
        BodegonGrid fragment = new BodegonGrid<Articulo>( handler );
        Bundle args = new Bundle();
        // pagina_actual is 1-based, while position here is 0-based.
        args.putInt( "pagina_actual", position + 1 );
        args.putInt( "num_filas", startIndex);
        args.putInt( "num_columnas", columnCount);
        args.putSerializable( "pedido", pedido );
        // The page's own slice is set first and then overridden for the extra pages counted by
        // getPageCount.
        args.putSerializable( "elementos_actuales", getItemType( position ) );
        args.putSerializable( "ConfigurarCatalogoElementosAux", configuracion);

        if ( !ocultoSinDatos )
        {
            if ( mostrarVacio )
            {
                // The extra empty page is the last one, so it gets no elements.
                if ( position == ( getPageCount() - 1 ) )
                {
                    args.putSerializable( "elementos_actuales", null );
                }

            }

            // The selection page is page 0 and gets no elements; every later page shows the slice
            // one page back, so data page 0 appears at position 1. This block runs after the
            // mostrarVacio one, so at any position other than 0 it replaces that null with a
            // slice.
            if ( seleccionMultiple )
            {
                if ( position == 0 )
                {
                    args.putSerializable( "elementos_actuales", null );
                }
                else
                {
                    args.putSerializable( "elementos_actuales", getItemType( position - 1 ) );
                }

            }

        }
        else
        {
            // With ocultoSinDatos the same layout applies: cargado takes the last page, and
            // pendienteCarga takes page 0 and shifts the rest.
            if ( cargado )
            {
                if ( position == ( getPageCount() - 1 ) )
                {
                    args.putSerializable( "elementos_actuales", null );
                }

            }

            if ( pendienteCarga )
            {
                if ( position == 0 )
                {
                    args.putSerializable( "elementos_actuales", null );
                }
                else
                {
                    args.putSerializable( "elementos_actuales", getItemType( position - 1 ) );
                }

            }

        }

        fragment.setArguments( args );

        // conRecarga is copied onto the fragment directly rather than through the arguments
        // bundle.
        fragment.conRecarga = conRecarga;
        return fragment;
    }

    @Override
    public final int indexOfArticulo( Articulo item )
    {

        // Converts the article's list index, found by equals, to its page: index 30 at 12 per page
        // is page 2, and an article not in the list gives page 0.
        int indice = articulos.indexOf( item );

        if ( indice >= 0 )
        {
            indice = indice / ( columnCount*startIndex );
        }
        else
        {
            indice = 0;
        }

        return indice;
    }

    @Override
    public final int indexOfArticuloEnFamilia( Articulo item, Familia fam )
    {

        // Same index-to-page conversion as indexOfArticulo, over the whole list.
        int indice = articulos.indexOf( item );

        if ( indice >= 0 )
        {
            indice = indice / ( columnCount*startIndex );
        }
        else
        {
            indice = 0;
        }

        return indice;
    }

    @Override
    public final int indexOfArticuloEnSubfamilia( Articulo item, Subfamilia subfam )
    {

        // Same index-to-page conversion as indexOfArticulo, over the whole list.
        int pagina = articulos.indexOf( item );

        if ( pagina >= 0 )
        {
            pagina = pagina / ( columnCount*startIndex );
        }
        else
        {
            pagina = 0;
        }

        return pagina;
    }

    @Override
    public final int indexOfOrden( OrdenBodegon orden )
    {
        return 0;
    }

    @Override
    public final int indexOfCodigo( String codigoArticulo )
    {

        int pagina = 0;

        try
        {
            // Only codes containing .jpg are looked up; the article code is the text before it,
            // e.g. A12.jpg gives A12, and any other input gives page 0.
            int dotjpg = codigoArticulo.indexOf( ".jpg" );

            if ( dotjpg != -1 )
            {
                String codArticulo = codigoArticulo.substring( 0, dotjpg );

                OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper( NTVTablet.getAppContext() );
                Dao< Articulo, String > artDao = helper.getDao( Articulo.class );
                QueryBuilder< Articulo, String > artQ = artDao.queryBuilder();
                artQ.where().eq( "articulo", codArticulo );
                Articulo articulo = artQ.queryForFirst();

                // An article missing from the list gives -1; integer division truncates toward
                // zero, so -1/12 is 0, and the clamp covers a page size of 1, where -1/1 is -1.
                pagina = articulos.indexOf( articulo );
                pagina = pagina / ( columnCount*startIndex );

                pagina = ( pagina >= 0 ) ? pagina : 0;
            }

        }
        catch ( SQLException e1 )
        {
            e1.printStackTrace();
        }

        return pagina;
    }

    @Override
    public final OrdenBodegon getOrdenBodegon( Articulo art, Familia fam )
    {
        return null;
    }

    @Override
    public final void setItems( List arts )
    {
        // The list is replaced by arts in order; a null arts leaves it empty.
        articulos.clear();

        if ( arts != null )
        {
            for ( final Object selected : arts )
            {
                // Class checks are exact: Articulo and OrdenBodegon entries share the cached
                // provider, which is refreshed when it changes, while any other object, a subclass
                // of either included, is added unchanged.
                if ( selected.getClass() == Articulo.class )
                {
                    if ( proveedor == null || !proveedor.equals( ( (Articulo) selected ).getProveedor() ) )
                    {
                        proveedor = ( (Articulo) selected ).getProveedor();
                        proveedor.refrescarTodo();
                    }

                    ( (Articulo) selected ).setProveedor( proveedor );
                }
                else if ( selected.getClass() == OrdenBodegon.class )
                {
                    if ( proveedor == null || !proveedor.equals( ( (OrdenBodegon) selected ).getProveedor() ) )
                    {
                        proveedor = ( (OrdenBodegon) selected ).getProveedor();
                        proveedor.refrescarTodo();
                    }

                    ( (OrdenBodegon) selected ).setProveedor( proveedor );
                }

                articulos.add( selected );
            }

        }
    }

}
