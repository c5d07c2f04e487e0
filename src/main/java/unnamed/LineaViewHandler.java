/*
 * Handles order-line rows. Binding fills a row's views from its line, including the marker pen
 * state taken from a Marcadores query. Clicks and long clicks are routed by view id to the
 * inherited request, toggle and apply actions. Line changes are also mirrored onto catalogue
 * tiles: each mirroring method finds the CustomTouchImageView tile under the root of the view with
 * id id_00f7 in PedirActivity.instance, then pushes a value and calls refrescar. Ordinary
 * suppliers are matched directly by Articulo, while bodegon suppliers are matched once for each
 * OrdenBodegon row of the article. PedirActivity.instance must be set and that view must exist, or
 * these calls throw.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.BaseDaoEnabled;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.bodegon.CustomTouchImageView;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.DescuentoLineas;
import es.syvovio.bhtdroid.orm.Marcadores;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.pedir.PedirActivity;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class LineaViewHandler extends PedidoLineaHandler {
    public LineaViewHandler() {
        super(null);
    }

    public LineaViewHandler(final ActionListener callback, final Map<Proveedor, Boolean> preferencias) {
        super(callback, preferencias);
    }

    /**
     * Depth-first search for the CustomTouchImageView tagged with this Articulo. A direct match at
     * any level clears the list and returns only that tile. Matches from child groups are appended
     * without stopping the loop. For example, if groups G1 and G2 each hold a matching tile, the
     * result is [T1, T2]. If G1 holds T1 and a later direct child T3 matches, the result is [T3].
     * Callers use only element 0.
     */
    public static List<View> findArticuloView(final ViewGroup view, final Articulo articulo, LineaRowViews viewHolder) {
        List<View> retorno = new ArrayList<View>();

        int numeroHijos = view.getChildCount();
        for (int i = 0; i < numeroHijos; i++) {
            View viewHijo = view.getChildAt(i);

            if (viewHijo instanceof ViewGroup) {
                // Recursion covers nested layouts. A match found inside a child group is kept, but
                // the scan of this level goes on.
                retorno.addAll(findArticuloView((ViewGroup) viewHijo,articulo,viewHolder));
            } else if (viewHijo instanceof CustomTouchImageView) {
                // Only tiles whose tag holds an Articulo are compared. The searched article is the
                // receiver of equals, so it must not be null.
                if (viewHijo.getTag() instanceof Articulo) {
                    Articulo viewTagArticulo = (Articulo) viewHijo.getTag();
                    if (viewTagArticulo != null) {
                        if (articulo.equals(viewTagArticulo)) {
                            retorno.clear();
                            retorno.add(viewHijo);
                            return retorno;
                        }
                    }
                }
            }
        }

        return retorno;
    }

    /**
     * Same search as findArticuloView, but the tiles are tagged with OrdenBodegon. A tile matches
     * on equal image and equal family id, not on object equality. As a result, two OrdenBodegon
     * rows that share both values resolve to the same tile.
     */
    public static List<View> findBodegonView(final ViewGroup view, final OrdenBodegon bodegon, LineaRowViews viewHolder) {
        List<View> retorno = new ArrayList<View>();

        int numeroHijos = view.getChildCount();
        for (int i = 0; i < numeroHijos; i++) {
            View viewHijo = view.getChildAt(i);

            if (viewHijo instanceof ViewGroup) {
                retorno.addAll(findBodegonView((ViewGroup) viewHijo,bodegon,viewHolder));
            } else if (viewHijo instanceof CustomTouchImageView) {
                Object viewTag = viewHijo.getTag();
                // Untagged tiles are skipped, not treated as a mismatch.
                if (viewTag == null)
                    continue;

                if (viewTag instanceof OrdenBodegon) {
                    OrdenBodegon viewTagBodegon = (OrdenBodegon) viewTag;
                    // Both the searched bodegon and the tag need a non-null image and a family
                    // with a non-null id, or this line throws.
                    if (bodegon.getImagen().equals(viewTagBodegon.getImagen()) &&
                            bodegon.getFamilia().getId().equals(viewTagBodegon.getFamilia().getId())) {
                        retorno.clear();
                        retorno.add(viewHijo);
                        return retorno;
                    }
                }
            }
        }

        return retorno;
    }

    /**
     * Returns the LineaRowViews stored as the tag of a parent whose id is id_00f7 or
     * ContainerLineaDetalles. The cast assumes the tag there is one. Any other id, or a parent
     * that is not a View, gives null.
     */
    @Override
    public LineaRowViews findItem(final ViewParent object) {
        int id = 0;
        if (object instanceof View) {
            id = ((View) object).getId();
            if (id == R.id.id_00f7) {
                return (LineaRowViews) ((View) object).getTag();
            } else if (id == R.id.ContainerLineaDetalles) {
                return (LineaRowViews) ((View) object).getTag();
            }
        }
        return null;
    }

    @Override
    public void bindItem(final LineaRowViews viewHolder) throws SQLException {
        // Each optional button is shown only while its AppSettings flag is on: scan for
        // isPrecioFinalAnclado, close for isDtoMostrarSiguiente.
        if (viewHolder.scanButton != null)
            viewHolder.scanButton.setVisibility(AppSettings.isPrecioFinalAnclado() ? View.VISIBLE : View.GONE);
        if (viewHolder.closeButton != null)
            viewHolder.closeButton.setVisibility((AppSettings.isDtoMostrarSiguiente()) ? View.VISIBLE : View.GONE);

        updateEmbalaje(viewHolder, false);
        updateExistencias(viewHolder);
        updateTarifa(viewHolder);
        updateDescuentos(viewHolder);
        updateBonificacionIcon(viewHolder);

        // All three views must exist in this layout. They are shown together only while
        // PedirActivity.recargaPendiente is true, otherwise all are gone.
        if (viewHolder.ivaLabel != null && viewHolder.priceInput != null && viewHolder.discountInput != null) {
            int visible = PedirActivity.recargaPendiente ? View.VISIBLE : View.GONE;
            viewHolder.ivaLabel.setVisibility(visible);
            viewHolder.priceInput.setVisibility(visible);
            viewHolder.discountInput.setVisibility(visible);
        }

        updateEstadoArticulo(viewHolder);

        updatePuntoVerde(viewHolder);
        updateDescripcion(viewHolder);
        updateAdicionalA(viewHolder, false);
        updateAdicionalB(viewHolder, false);
        updateAdicionalC(viewHolder, false);
        updateAdicionalD(viewHolder, false);

        // Article and client are reloaded from the database before the query. The query keeps only
        // Marcadores rows matching this article, this client and this order, all joined with and.
        try {
            Articulo articulo = viewHolder.linea.getArticulo();
            articulo.refresh();
            BaseDaoEnabled cliente = viewHolder.linea.getPedido().getCliente();
            cliente.refresh();

            OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            Dao<Marcadores, Integer> marcadoresDao = helper.getDao(Marcadores.class);
            com.j256.ormlite.stmt.QueryBuilder<Marcadores, Integer> marcadoresBuilder = marcadoresDao.queryBuilder();
            com.j256.ormlite.stmt.Where<Marcadores, Integer> marcadoresWhere = marcadoresBuilder.where();
            marcadoresWhere.eq("articulo_id", articulo);
            marcadoresWhere.and();
            marcadoresWhere.eq("cliente_id", cliente);
            marcadoresWhere.and();
            marcadoresWhere.eq("pedido_id", viewHolder.linea.getPedido());
            List<Marcadores> marcadoresList = marcadoresBuilder.query();
            // Any match shows the marked pen and stores the first Marcadores row as the button's
            // tag. No match, or a failed query, shows the plain pen with a null tag.
            if (marcadoresList.size() > 0) {
                if (viewHolder.editButton != null) {
                    viewHolder.editButton.setImageResource(R.drawable.pen_marked);
                    viewHolder.editButton.setTag(marcadoresList.get(0));
                }
            } else {
                if (viewHolder.editButton != null) {
                    viewHolder.editButton.setImageResource(R.drawable.pen);
                    viewHolder.editButton.setTag(null);
                }
            }
        } catch (SQLException e) {
            // A query failure shows the unmarked pen and clears the tag.
            if (viewHolder.editButton != null) {
                viewHolder.editButton.setImageResource(R.drawable.pen);
                viewHolder.editButton.setTag(null);
            }
            e.printStackTrace();
        }

        // Secondary preferences are loaded on every bind before the barcodes flag is read.
        AppPreferences preferences = AppPreferences.getOrCreateInstance(NTVTablet.getAppContext());
        preferences.loadSecondaryPreferences();
        // The barcode image replaces the product image only when the flag is on and the supplier's
        // barcode type is not the empty string. getCbArticuloTipo must not return null here.
        if (viewHolder.productImage != null && preferences.barcodes &&
                !preferencias.getCbArticuloTipo(viewHolder.linea.getArticulo().getProveedor()).equals("")) {
            /*==========CODIGO DE BARRAS=============*/
            viewHolder.productImage.setImageBitmap(viewHolder.linea.getArticulo().getCBArticulo(preferencias));
        }

        updateDeposito(viewHolder);
        // position receives the line's total abono units. If reading it fails, bind ends here and
        // refreshTotales is not called, so the tile keeps its old abono units.
        try {
            viewHolder.position = viewHolder.linea.getAbonoUnidadesTotal();
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }
        refreshTotales(viewHolder);

    }

    @Override
    public void onItemClick(final View view, final LineaRowViews row) {
        int id = view.getId();
        try {
            switch (id) {
                case R.id.fila_pedido_busqueda:
                    requestUnidades(row);
                    break;
                case R.id.linearlayout_linea_pequena_mas_boton:
                    addUnidad(row);
                    break;
                case R.id.linearlayout_linea_pequena_menos_boton:
                    removeUnidad(row);
                    break;
                case R.id.linea_probar_boton:
                    rotateEmbalaje(row);
                    break;
                case R.id.linearlayout_linea_precio_base:
                    requestPrecio(row);
                    break;
                case R.id.linea_negativo_boton:
                    rotateTarifa(row);
                    break;
                case R.id.linearlayout_linea_pequena_precio:
                    requestDescuento1(row);
                    break;
                case R.id.linearlayout_descuento_boton:
                    requestDescuento2(row);
                    break;
                case R.id.DescuentoContainer3:
                    requestDescuentosEspeciales(row);
                    break;
                case R.id.PuntoVerdeState:
                    requestPuntoVerde(row);
                    break;
                case R.id.EstadoArticuloState:
                    requestEstadoArticulo(row);
                    break;
                case R.id.linearlayout_linea_pequena_stock:
                    toggleDeposito(row);
                    break;
                case R.id.DetallesOnOff:
                    toggleDetalles(row,true);
                    break;
                case R.id.MarcarlineaArticulo:
                    toggleMarcador(row);
                    break;
                case R.id.BonificacionesIcon:
                    requestBonificaciones(row);
                    break;
                case R.id.descuentosMostrarSiguiente:
                    // Advanced discounts are handed to the callback as DTOS_AVANZADOS only when
                    // the line has at least one, so with an empty list the click does nothing.
                    List<DescuentoLineas> descuentosAvanzados = row.linea.getDescuentosAvanzados();
                    if (!descuentosAvanzados.isEmpty())
                        this.callback.dispatch(ActionListener.DTOS_AVANZADOS, this, descuentosAvanzados, row);
                    break;
                default:
                    break;
            }
        } catch (SQLException e) {
        }
    }

    @Override
    public void onItemLongClick(final View view, final LineaRowViews row) {
        try {
            int id = view.getId();
            switch (id) {
                case R.id.linea_probar_boton:
                    requestEmbalajeCambio(row);
                    return;
                case R.id.linea_negativo_boton:
                    requestTarifas(row);
                    return;
                case R.id.linearlayout_linea_pequena_precio:
                    applyDescuento1Cliente(row);
                    break;
                case R.id.linearlayout_descuento_boton:
                    applyDescuento2Cliente(row);
                    break;
                case R.id.linearlayout_linea_pequena_stock:
                    requestDeposito(row);
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshLinea(LineaRowViews viewHolder) {
       if(!viewHolder.linea.getArticulo().getProveedor().isBodegon()){
            // The search starts at the root view of the window holding id_00f7, not at that view,
            // so a tile anywhere in that hierarchy can be found.
            List<View> encontradosView = findArticuloView((ViewGroup)((ViewGroup)PedirActivity.instance.findViewById(R.id.id_00f7)).getRootView(), viewHolder.linea.getArticulo(),viewHolder);
            if (encontradosView.size() > 0 && encontradosView.get(0) instanceof CustomTouchImageView) {

                BigDecimal precioFinal = viewHolder.linea.getPrecio().multiply(new BigDecimal(AppPreferences.newInstanceWithLocks().getTotalsBlocked()));
                precioFinal = roundDecimal(precioFinal);

                ((CustomTouchImageView) encontradosView.get(0)).setPrecio(viewHolder.linea.getArticulo(), precioFinal);
                ((CustomTouchImageView) encontradosView.get(0)).refrescar();
            }
        }
    }

    @Override
    public void updateEstado(LineaRowViews viewHolder) {
        if(!viewHolder.linea.getArticulo().getProveedor().isBodegon()){
            List<View> encontradosView = findArticuloView((ViewGroup)((ViewGroup)PedirActivity.instance.findViewById(R.id.id_00f7)).getRootView(), viewHolder.linea.getArticulo(),viewHolder);
            if (encontradosView.size() > 0 && encontradosView.get(0) instanceof CustomTouchImageView) {
                ((CustomTouchImageView) encontradosView.get(0)).setEmbalaje(viewHolder.linea.getArticulo(), viewHolder.linea);
                ((CustomTouchImageView) encontradosView.get(0)).refrescar();
            }
        } else {
            OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            try {
                Dao<OrdenBodegon, Integer> ordenBodegonDao = helper.getDao(OrdenBodegon.class);
                com.j256.ormlite.stmt.QueryBuilder<OrdenBodegon, Integer> ordenBodegonQueryBuilder = ordenBodegonDao.queryBuilder();
                com.j256.ormlite.stmt.Where<OrdenBodegon, Integer> ordenBodegonWhere = ordenBodegonQueryBuilder.where();
                ordenBodegonWhere.eq("articulo_id", viewHolder.linea.getArticulo());
                List<OrdenBodegon> ordenBodegonList = ordenBodegonQueryBuilder.query();
                // Each OrdenBodegon row of this article is searched for on its own, so one line
                // can refresh several tiles.
                for (OrdenBodegon ordenBodegon : ordenBodegonList) {
                    List<View> encontradosView = findBodegonView((ViewGroup)((ViewGroup)PedirActivity.instance.findViewById(R.id.id_00f7)).getRootView(), ordenBodegon,viewHolder);
                    if (encontradosView.size() > 0 && encontradosView.get(0) instanceof CustomTouchImageView) {
                        ((CustomTouchImageView) encontradosView.get(0)).setEmbalaje(viewHolder.linea.getArticulo(), viewHolder.linea);
                        ((CustomTouchImageView) encontradosView.get(0)).refrescar();
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateSeleccion(LineaRowViews viewHolder) {
    }

    @Override
    public void updateInformacionView(LineaRowViews viewHolder, String texto) {
        if(!viewHolder.linea.getArticulo().getProveedor().isBodegon()){
            List<View> encontradosView = findArticuloView((ViewGroup)((ViewGroup)PedirActivity.instance.findViewById(R.id.id_00f7)).getRootView(), viewHolder.linea.getArticulo(),viewHolder);
            if (encontradosView.size() > 0 && encontradosView.get(0) instanceof CustomTouchImageView) {
                ((CustomTouchImageView) encontradosView.get(0)).setPrecioFinal(viewHolder.linea.getArticulo(), texto);
                ((CustomTouchImageView) encontradosView.get(0)).refrescar();
            }
        } else {
            OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            try {
                Dao<OrdenBodegon, Integer> ordenBodegonDao = helper.getDao(OrdenBodegon.class);
                com.j256.ormlite.stmt.QueryBuilder<OrdenBodegon, Integer> ordenBodegonQueryBuilder = ordenBodegonDao.queryBuilder();
                com.j256.ormlite.stmt.Where<OrdenBodegon, Integer> ordenBodegonWhere = ordenBodegonQueryBuilder.where();
                ordenBodegonWhere.eq("articulo_id", viewHolder.linea.getArticulo());
                List<OrdenBodegon> ordenBodegonList = ordenBodegonQueryBuilder.query();
                for (OrdenBodegon ordenBodegon : ordenBodegonList) {
                    List<View> encontradosView = findBodegonView((ViewGroup) ((ViewGroup) PedirActivity.instance.findViewById(R.id.id_00f7)).getRootView(), ordenBodegon, viewHolder);
                    if (encontradosView.size() > 0 && encontradosView.get(0) instanceof CustomTouchImageView) {
                        ((CustomTouchImageView) encontradosView.get(0)).setPrecioFinal(viewHolder.linea.getArticulo(), texto);
                        ((CustomTouchImageView) encontradosView.get(0)).refrescar();
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updatePrecioView(LineaRowViews viewHolder) {
        if(!viewHolder.linea.getArticulo().getProveedor().isBodegon()){
            List<View> encontradosView = findArticuloView((ViewGroup)((ViewGroup)PedirActivity.instance.findViewById(R.id.id_00f7)).getRootView(), viewHolder.linea.getArticulo(),viewHolder);
            if (encontradosView.size() > 0 && encontradosView.get(0) instanceof CustomTouchImageView) {

                BigDecimal precioFinal = viewHolder.linea.getPrecio().multiply(new BigDecimal(AppPreferences.newInstanceWithLocks().getTotalsBlocked()));
                precioFinal = roundDecimal(precioFinal);

                ((CustomTouchImageView) encontradosView.get(0)).setPrecio(viewHolder.linea.getArticulo(), precioFinal);
                try {
                    ((CustomTouchImageView) encontradosView.get(0)).setEspecialSiguiente(viewHolder.linea.getArticulo(),
                            viewHolder.linea.getDescuentoSiguienteFormateado(preferencias.dtoTituloUnidades,preferencias.dtoTituloPrecio));
                } catch (SQLException e) {
                }
                ((CustomTouchImageView) encontradosView.get(0)).refrescar();
            }
        } else {
            OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            try {
                Dao<OrdenBodegon, Integer> ordenBodegonDao = helper.getDao(OrdenBodegon.class);
                com.j256.ormlite.stmt.QueryBuilder<OrdenBodegon, Integer> ordenBodegonQueryBuilder = ordenBodegonDao.queryBuilder();
                com.j256.ormlite.stmt.Where<OrdenBodegon, Integer> ordenBodegonWhere = ordenBodegonQueryBuilder.where();
                ordenBodegonWhere.eq("articulo_id", viewHolder.linea.getArticulo());
                List<OrdenBodegon> ordenBodegonList = ordenBodegonQueryBuilder.query();
                for (OrdenBodegon ordenBodegon : ordenBodegonList) {
                    List<View> encontradosView = findBodegonView((ViewGroup)((ViewGroup)PedirActivity.instance.findViewById(R.id.id_00f7)).getRootView(), ordenBodegon,viewHolder);
                    if (encontradosView.size() > 0 && encontradosView.get(0) instanceof CustomTouchImageView) {

                        // The price is computed again for each matching bodegon tile, with the
                        // same multiplier and rounding as the ordinary path.
                        BigDecimal precioFinal = viewHolder.linea.getPrecio().multiply(new BigDecimal(AppPreferences.newInstanceWithLocks().getTotalsBlocked()));
                        precioFinal = roundDecimal(precioFinal);

                        ((CustomTouchImageView) encontradosView.get(0)).setPrecio(viewHolder.linea.getArticulo(), precioFinal);
                        try {
                            ((CustomTouchImageView) encontradosView.get(0)).setEspecialSiguiente(viewHolder.linea.getArticulo(),
                                    viewHolder.linea.getDescuentoSiguienteFormateado(preferencias.dtoTituloUnidades,preferencias.dtoTituloPrecio));
                        } catch (SQLException e) {
                        }
                        ((CustomTouchImageView) encontradosView.get(0)).refrescar();
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateMarcador(LineaRowViews viewHolder) {
        AnchoredLineCollector descuentoCollector = new AnchoredLineCollector(NTVTablet.getAppContext(), viewHolder.linea.getPedido());
        // A line with no article updates nothing.
        if (viewHolder.linea.getArticulo() != null) {
            if(!viewHolder.linea.getArticulo().getProveedor().isBodegon()){
                List<View> encontradosView = findArticuloView((ViewGroup)((ViewGroup)PedirActivity.instance.findViewById(R.id.id_00f7)).getRootView(), viewHolder.linea.getArticulo(),viewHolder);
                if (encontradosView.size() > 0 && encontradosView.get(0) instanceof CustomTouchImageView) {
                    Articulo articulo = viewHolder.linea.getArticulo();
                    if (articulo != null) {
                        Proveedor proveedor = articulo.getProveedor();
                        if (proveedor != null) {
                            ((CustomTouchImageView) encontradosView.get(0)).setElementosAnclados(articulo,descuentoCollector.collectAnchoredLines(viewHolder.linea,articulo, proveedor, Boolean.TRUE,null));
                            ((CustomTouchImageView) encontradosView.get(0)).refrescar();
                        }
                    }
                }
            } else {
                OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
                try {
                    Dao<OrdenBodegon, Integer> ordenBodegonDao = helper.getDao(OrdenBodegon.class);
                    com.j256.ormlite.stmt.QueryBuilder<OrdenBodegon, Integer> ordenBodegonQueryBuilder = ordenBodegonDao.queryBuilder();
                    com.j256.ormlite.stmt.Where<OrdenBodegon, Integer> ordenBodegonWhere = ordenBodegonQueryBuilder.where();
                    ordenBodegonWhere.eq("articulo_id", viewHolder.linea.getArticulo());
                    List<OrdenBodegon> ordenBodegonList = ordenBodegonQueryBuilder.query();
                    for (OrdenBodegon ordenBodegon : ordenBodegonList) {
                        List<View> encontradosView = findBodegonView((ViewGroup)((ViewGroup)PedirActivity.instance.findViewById(R.id.id_00f7)).getRootView(), ordenBodegon,viewHolder);
                        if (encontradosView.size() > 0 && encontradosView.get(0) instanceof CustomTouchImageView) {
                            Articulo articulo = viewHolder.linea.getArticulo();
                            if (articulo != null) {
                                Proveedor proveedor = articulo.getProveedor();
                                if (proveedor != null) {
                                    ((CustomTouchImageView) encontradosView.get(0)).setElementosAnclados(articulo,descuentoCollector.collectAnchoredLines(viewHolder.linea, articulo, proveedor, Boolean.TRUE,ordenBodegon));
                                    ((CustomTouchImageView) encontradosView.get(0)).refrescar();
                                }
                            }
                            ((CustomTouchImageView) encontradosView.get(0)).refrescar();
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void refreshTotales(LineaRowViews viewHolder) {
        if(viewHolder.linea.getArticulo() != null){
            if(viewHolder.linea.getArticulo().getProveedor().isBodegon()){
                OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

                try {
                    Dao<OrdenBodegon, Integer> ordenBodegonDao = helper.getDao(OrdenBodegon.class);
                    com.j256.ormlite.stmt.QueryBuilder<OrdenBodegon, Integer> ordenBodegonQueryBuilder = ordenBodegonDao.queryBuilder();
                    com.j256.ormlite.stmt.Where<OrdenBodegon, Integer> ordenBodegonWhere = ordenBodegonQueryBuilder.where();
                    ordenBodegonWhere.eq("articulo_id", viewHolder.linea.getArticulo());
                    List<OrdenBodegon> ordenBodegonList = ordenBodegonQueryBuilder.query();
                    // A SQLException in this loop, from the query or the type checks, stops all
                    // remaining bodegon tiles.
                    for (OrdenBodegon ordenBodegon : ordenBodegonList) {
                        List<View> encontradosView = findBodegonView((ViewGroup)((ViewGroup)PedirActivity.instance.findViewById(R.id.id_00f7)).getRootView(), ordenBodegon,viewHolder);
                        if (encontradosView.size() > 0 && encontradosView.get(0) instanceof CustomTouchImageView) {
                            if(viewHolder.linea.getArticulo().comprobarTipoArticulo() != null){
                                ((CustomTouchImageView) encontradosView.get(0)).setUnidadesAbono(viewHolder.linea.getArticulo(), viewHolder.position);
                            } else if(viewHolder.linea.getPedido().isLineaTipoArticulo(viewHolder.linea.getArticulo())){
                                ((CustomTouchImageView) encontradosView.get(0)).setUnidadesAbono(viewHolder.linea.getArticulo(), viewHolder.position);
                            } else {
                                ((CustomTouchImageView) encontradosView.get(0)).setUnidadesAbono(viewHolder.linea.getArticulo(), viewHolder.position);
                            }
                            ((CustomTouchImageView) encontradosView.get(0)).refrescar();

                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else {
                List<View> encontradosView = findArticuloView((ViewGroup)((ViewGroup)PedirActivity.instance.findViewById(R.id.id_00f7)).getRootView(), viewHolder.linea.getArticulo(),viewHolder);
                if (encontradosView.size() > 0 && encontradosView.get(0) instanceof CustomTouchImageView) {
                    try {
                        if(viewHolder.linea.getArticulo().comprobarTipoArticulo() != null){
                            ((CustomTouchImageView) encontradosView.get(0)).setUnidadesAbono(viewHolder.linea.getArticulo(), viewHolder.position);
                        } else if(viewHolder.linea.getPedido().isLineaTipoArticulo(viewHolder.linea.getArticulo())){
                            ((CustomTouchImageView) encontradosView.get(0)).setUnidadesAbono(viewHolder.linea.getArticulo(), viewHolder.position);
                        } else {
                            ((CustomTouchImageView) encontradosView.get(0)).setUnidadesAbono(viewHolder.linea.getArticulo(), viewHolder.position);
                        }
                    } catch (SQLException e) {
                        ((CustomTouchImageView) encontradosView.get(0)).setUnidadesAbono(viewHolder.linea.getArticulo(), viewHolder.position);
                    }
                    ((CustomTouchImageView) encontradosView.get(0)).refrescar();
                }
            }
        }
    }

    @Override
    public void refreshItem(LineaRowViews viewHolder) {
        if (viewHolder.linea.getArticulo() != null) {
            Proveedor proveedor = viewHolder.linea.getArticulo().getProveedor();
            // The bultos preference is read once per call, before the branch, and applies to every
            // tile updated below.
            boolean mostrarBultos = preferencias.getMostrarBultosCatalogo(proveedor);
            if (viewHolder.linea.getArticulo().getProveedor().isBodegon()) {
                try {
                    OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
                    Dao<OrdenBodegon, Integer> ordenBodegonDao = helper.getDao(OrdenBodegon.class);
                    com.j256.ormlite.stmt.QueryBuilder<OrdenBodegon, Integer> ordenBodegonQueryBuilder = ordenBodegonDao.queryBuilder();
                    com.j256.ormlite.stmt.Where<OrdenBodegon, Integer> ordenBodegonWhere = ordenBodegonQueryBuilder.where();
                    ordenBodegonWhere.eq("articulo_id", viewHolder.linea.getArticulo());
                    List<OrdenBodegon> ordenBodegonList = ordenBodegonQueryBuilder.query();
                    for (OrdenBodegon ordenBodegon : ordenBodegonList) {
                        List<View> encontradosView = findBodegonView((ViewGroup)PedirActivity.instance.findViewById(R.id.id_00f7).getRootView(), ordenBodegon,viewHolder);
                        if (encontradosView.size() > 0 && encontradosView.get(0) instanceof CustomTouchImageView) {
                            if (viewHolder.linea.getArticulo().isCaracteristicas()) {
                                ((CustomTouchImageView) encontradosView.get(0)).setUnidades(viewHolder.linea.getArticulo(), viewHolder.linea.getUnidadesTotal());
                            } else {
                                ((CustomTouchImageView) encontradosView.get(0)).setUnidades(viewHolder.linea.getArticulo(), viewHolder.linea.getUnidades());
                            }
                            if (mostrarBultos) {
                                ((CustomTouchImageView) encontradosView.get(0)).setBultos(viewHolder.linea.getArticulo(), viewHolder.linea.unidadesToBultos());
                            }
                            if (proveedor != null && proveedor.isbonificacions()) {
                                ((CustomTouchImageView) encontradosView.get(0)).setUnidadesBonificacion(viewHolder.linea.getArticulo(), viewHolder.linea.getUnidadesBonificadas());
                            }
                            ((CustomTouchImageView) encontradosView.get(0)).setStock(viewHolder.linea.getArticulo(), viewHolder.linea.getPedido().getCliente());
                            ((CustomTouchImageView) encontradosView.get(0)).setEspecialSiguiente(viewHolder.linea.getArticulo(),
                                    viewHolder.linea.getDescuentoSiguienteFormateado(preferencias.dtoTituloUnidades,preferencias.dtoTituloPrecio));
                            ((CustomTouchImageView) encontradosView.get(0)).refrescar();
                        }
                    }
                } catch (SQLException e) {
                    // In the bodegon path, a SQLException from any step, including the
                    // next-discount label, abandons the remaining tiles. The ordinary path below
                    // catches only the label failure and still refreshes its tile.
                    e.printStackTrace();
                }
            } else {
                List<View> encontradosView = findArticuloView((ViewGroup)((ViewGroup)PedirActivity.instance.findViewById(R.id.id_00f7)).getRootView(), viewHolder.linea.getArticulo(),viewHolder);
                if (encontradosView.size() > 0 && encontradosView.get(0) instanceof CustomTouchImageView) {
                    if (viewHolder.linea.getArticulo().isCaracteristicas()) {
                        ((CustomTouchImageView) encontradosView.get(0)).setUnidades(viewHolder.linea.getArticulo(), viewHolder.linea.getUnidadesTotal());
                    } else {
                        ((CustomTouchImageView) encontradosView.get(0)).setUnidades(viewHolder.linea.getArticulo(), viewHolder.linea.getUnidades());
                    }
                    if (mostrarBultos) {
                        ((CustomTouchImageView) encontradosView.get(0)).setBultos(viewHolder.linea.getArticulo(), viewHolder.linea.unidadesToBultos());
                    }
                    if (proveedor != null && proveedor.isbonificacions()) {
                        ((CustomTouchImageView) encontradosView.get(0)).setUnidadesBonificacion(viewHolder.linea.getArticulo(), viewHolder.linea.getUnidadesBonificadas());
                    }
                    ((CustomTouchImageView) encontradosView.get(0)).setStock(viewHolder.linea.getArticulo(), viewHolder.linea.getPedido().getCliente());
                    try {
                        ((CustomTouchImageView) encontradosView.get(0)).setEspecialSiguiente(viewHolder.linea.getArticulo(),
                                viewHolder.linea.getDescuentoSiguienteFormateado(preferencias.dtoTituloUnidades,preferencias.dtoTituloPrecio));
                    } catch (SQLException e) {
                    }
                    ((CustomTouchImageView) encontradosView.get(0)).refrescar();
                }
            }
        }
    }

}
