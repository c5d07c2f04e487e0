/*
 * Shows one article of an order as an editable row inside a frame of the given view, using a plain
 * row layout for bar 0 and a bar layout for bars 1 to 5 whose slots GestorBarra fills. Selection
 * calls from pager adapters resolve a list index to an Articulo, and mostrarArticulo then sets the
 * helper buttons, rebuilds the row through crearFila, gathers its child views into a LineaRowViews
 * holder, routes their clicks to the adapter and asks the adapter's listener to bind the order
 * line. The fields articulo, bodegon, adapter, fila and barra carry state between calls, so the
 * bar button and refrescar can redraw the same article. Long presses flip app settings, then push
 * a freshly built ConfigurarCatalogoElementosAux to the adapter and to GestorBarra.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.peticiones.CodecJ;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.sql.SQLException;
import java.util.Objects;

public final class ArticuloPanel {
    /**
     * Highest bar number; the cycling in listenerBarra and crearFila goes from this value back to
     * 0.
     */
    public static final int BARRA_COMPLEJA_CINCO = 5;
    /**
     * Bar 0 selects the plain row layout, with no GestorBarra slots filled.
     */
    private static final int BARRA_COMPLEJA_CERO = 0;

    /**
     * Replaced on every crearFila call, so it always belongs to the row currently inflated in
     * contenedor.
     */
    public GestorBarra gestor;
    public AppPreferences opciones;
    public ConfigurarCatalogoElementosAux configuracion;
    public Context contexto;
    public Articulo articulo;
    public FrameLayout contenedor;
    public OrdenBodegon bodegon;
    public Proveedor proveedor;

    public BasePedidoPagerAdapter<?> adapter;
    /**
     * Current bar, kept in the range 0 to 5 by the cycling code; it survives between articles, so
     * the next article opens on the same bar.
     */
    public int barra = BARRA_COMPLEJA_CERO;

    public Pedido pedido;

    /**
     * Holder of the last row built; it stays null until the first mostrarArticulo has tagged a
     * row. crearFila reads fila.linea for bars 1 to 5, so barra must stay 0 until a row exists,
     * which holds because only the row's own button advances it.
     */
    public LineaRowViews fila;
    public View vista;
    /**
     * Long press on the plus button of the plain layout; it flips the precio_final_anclado setting
     * and shows or hides the matching button found anywhere under the root view.
     */
    public View.OnLongClickListener listenerAnclarPrecio = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton view = v.getRootView().findViewById(R.id.close_linea_ano_button);
            if (AppSettings.isPrecioFinalAnclado()) {
                AppSettings.setConfiguracion(null, "precio_final_anclado", "false");
                if (view != null)
                    view.setVisibility(View.GONE);
            } else {
                AppSettings.setConfiguracion(null, "precio_final_anclado", "true");
                if (view != null)
                    view.setVisibility(View.VISIBLE);
            }
            // The configuration is rebuilt after the setting changes so it picks up the new value,
            // and the whole order is refreshed, not just this line.
            ConfigurarCatalogoElementosAux conf = new ConfigurarCatalogoElementosAux(contexto);
            adapter.setConfiguracion(conf);
            gestor.refreshPedidoConfig(pedido, conf);
            return true;
        }
    };

    /**
     * Click on the bar button: advances the bar and wraps after 5, e.g. 2 becomes 3 and 5 becomes
     * 0, then redraws.
     */
    public View.OnClickListener listenerBarra = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (barra < 5)
                barra++;
            else
                barra = 0;
            // The frame's tag is the holder stored by mostrarArticulo, so the article of the line
            // it holds is preferred; this.articulo is the fallback when no row has been tagged
            // yet.
            FrameLayout fl = vista.findViewById(R.id.id_00f7);
            LineaRowViews mrv = (LineaRowViews) fl.getTag();
            if (mrv != null)
                mostrarArticuloActual(mrv.linea.getArticulo(), bodegon);
            else
                mostrarArticuloActual(articulo, bodegon);
        }
    };


    /**
     * Long press on the bar button or bar view: on bars 1 to 5 it expands or collapses every slot
     * of that bar's template, and on bar 0 it toggles price and packaging visibility.
     */
    public View.OnLongClickListener listenerBarraPrecio = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (gestor != null && barra > 0) {
                if (barra > 0 && barra < 6) {
                    if (gestor.templates != null) {
                        TemplateBarController template = gestor.templates[barra];
                        // Si alguna fila no esta expandida se expanden todas; si no, se contraen
                        boolean allExpanded = false;
                        for (DetailRow dr : template.slots) {
                            if (dr != null && !dr.expanded) {
                                allExpanded = true;
                                break;
                            }
                        }
                        // Each non-null slot gets the same state, and saveAnchor records it per
                        // bar and slot index. E.g. slots expanded and collapsed become both
                        // expanded, while both expanded become both collapsed.
                        for (DetailRow dr : template.slots) {
                            if (dr != null) {
                                if (allExpanded) {
                                    dr.setExpanded(true);
                                    template.saveAnchor(barra, dr.index, true);
                                } else {
                                    dr.setExpanded(false);
                                    template.saveAnchor(barra, dr.index, false);
                                }
                            }
                        }
                    }
                }
                if (gestor.templates[barra] != null)
                    gestor.templates[barra].refreshAnchors();
                return true;
            }
            if (gestor != null && barra == BARRA_COMPLEJA_CERO) {

                // Each setting's tipo is read from the stored catalogue configuration; a tipo of 2
                // leaves that setting out of the toggle below.
                int precioVisible = CodecJ.tratarConfigurarCatalogo(null, "precioVisible", OpenHelperBHT.getHelper(NTVTablet.getAppContext())).getTipo();
                int embalajeVisible = CodecJ.tratarConfigurarCatalogo(null, "embalajeVisible", OpenHelperBHT.getHelper(NTVTablet.getAppContext())).getTipo();
                // With both settings toggleable: if both are hidden both are shown, otherwise both
                // are hidden, so one visible and one hidden ends with both hidden. With one
                // toggleable only that one flips; with neither, nothing flips but the
                // configuration is still refreshed.
                if (precioVisible != 2 && embalajeVisible != 2) {
                    if (!AppSettings.isPrecioVisible() && !AppSettings.isEmbalajeVisible()) {
                        AppSettings.setConfiguracion(null, "precioVisible", "true");
                        AppSettings.setConfiguracion(null, "embalajeVisible", "true");
                    } else {
                        AppSettings.setConfiguracion(null, "precioVisible", "false");
                        AppSettings.setConfiguracion(null, "embalajeVisible", "false");
                    }
                } else if (precioVisible != 2) {
                    if (AppSettings.isPrecioVisible())
                        AppSettings.setConfiguracion(null, "precioVisible", "false");
                    else
                        AppSettings.setConfiguracion(null, "precioVisible", "true");
                } else if (embalajeVisible != 2) {
                    if (AppSettings.isEmbalajeVisible())
                        AppSettings.setConfiguracion(null, "embalajeVisible", "false");
                    else
                        AppSettings.setConfiguracion(null, "embalajeVisible", "true");
                }
                // Only this article's line is refreshed here; getLinea can throw SQLException,
                // which is printed and leaves the display unchanged.
                try {
                    ConfigurarCatalogoElementosAux conf = new ConfigurarCatalogoElementosAux(contexto);
                    adapter.setConfiguracion(conf);
                    gestor.refreshLineaConfig(pedido.getLinea(articulo), conf);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return true;
        }
    };

    /**
     * Same toggle pattern as listenerAnclarPrecio, for the dto_mostrar_siguiente setting and its
     * button; crearFila attaches it only when that setting is marked modifiable.
     */
    public View.OnLongClickListener listenerDtoSiguiente = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton view = v.getRootView().findViewById(R.id.dto_two_linea_ano_button);
            if (AppSettings.isDtoMostrarSiguiente()) {
                AppSettings.setConfiguracion(null, "dto_mostrar_siguiente", "false");
                if (view != null)
                    view.setVisibility(View.GONE);
            } else {
                AppSettings.setConfiguracion(null, "dto_mostrar_siguiente", "true");
                if (view != null)
                    view.setVisibility(View.VISIBLE);
            }
            ConfigurarCatalogoElementosAux conf = new ConfigurarCatalogoElementosAux(contexto);
            adapter.setConfiguracion(conf);
            gestor.refreshPedidoConfig(pedido, conf);
            return true;
        }
    };

    /**
     * The frame and the adapter are not known yet: contenedor is looked up lazily and adapter
     * arrives with the first selection, so only the helper buttons are hidden here.
     */
    public ArticuloPanel(View vista, Context contexto, Pedido pedido, AppPreferences pref, ConfigurarCatalogoElementosAux confUI) {
        this.vista = vista;
        this.contexto = contexto;
        this.pedido = pedido;
        configuracion = confUI;
        opciones = pref;
        ocultarBotones();
    }

    /**
     * Uses the stored adapter and passes no family, so mostrarArticulo takes the family from the
     * article itself.
     */
    public final void mostrarArticuloActual(Articulo articulo, OrdenBodegon bodegon) {
        mostrarArticulo(articulo, adapter, null, bodegon);
    }

    /**
     * Only ArticuloPageProvider and ArticuloPager adapters select an article; any other adapter
     * type, or an index past the item count, hides the panel instead. The index is only used for
     * single-column adapters whose startIndex is 1.
     */
    public final void seleccionarArticulo(int index, BasePedidoPagerAdapter adapter) {
        this.adapter = adapter;
        if (!(adapter instanceof ArticuloPageProvider || adapter instanceof ArticuloPager) || adapter.getAllItems().size() < index) {
            ocultarPanel();
        } else {
            BasePedidoPagerAdapter<?> adp = this.adapter;
            if (adp.startIndex == 1 && adp.columnCount == 1) {
				// Cambiar la seleccion segun la implementacion de los adaptadores
                if (!adp.ocultoSinDatos && adp.seleccionMultiple || adp.ocultoSinDatos && adp.pendienteCarga) {
                    --index;
                }
                if (index < 0)
                    index = 0;
                if (index < adp.getAllItems().size())
                    mostrarArticuloActual((Articulo) this.adapter.getAllItems().get(index), bodegon);
            }
        }
    }

    /**
     * Same index rule as seleccionarArticulo, written as nested conditions, but an adapter of
     * another type or an index past the item count leaves the panel untouched rather than hiding
     * it.
     */
    public final void seleccionarArticuloFila(int index, BasePedidoPagerAdapter adapter) {
        this.adapter = adapter;
        if ((adapter instanceof ArticuloPageProvider || adapter instanceof ArticuloPager) && adapter.getAllItems().size() >= index) {
            BasePedidoPagerAdapter<?> adp = this.adapter;
            if (adp.startIndex == 1 && adp.columnCount == 1) {
                if (!adp.ocultoSinDatos) {
                    if (adp.seleccionMultiple)
                        --index;
                } else if (adp.pendienteCarga)
                    --index;
                if (index < 0)
                    index = 0;
                if (index < adp.getAllItems().size())
                    mostrarArticuloActual((Articulo) this.adapter.getAllItems().get(index), bodegon);
            }
        }
    }

    public final void mostrarArticulo(Articulo articulo, BasePedidoPagerAdapter<?> adapter, Familia familia, OrdenBodegon bodegon) {
        if (contenedor == null)
            contenedor = vista.findViewById(R.id.id_00f7);
        if (contenedor != null) {
            contenedor.setVisibility(View.VISIBLE);
        }
        // The family comes from the article when none is given; its provider is kept for the type
        // button and for GestorBarra, and on SQLException the previous provider stays in place.
        if (familia == null)
            familia = articulo.getFamilia();
        if (familia != null) {
            try {
                proveedor = familia.getProveedor();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        this.adapter = adapter;

        this.articulo = articulo;
        this.bodegon = bodegon;
        // Helper buttons are shown only for bodegon adapters with at least one item whose order
        // entry for this article reports isBodegon; every other case hides all four.
        if ((adapter instanceof BodegonPageAdapter || adapter instanceof BodegonPagerAdapter) && adapter.getAllItems() != null && adapter.getAllItems().size() > 0) {
            OrdenBodegon orden = adapter.getOrdenBodegon(articulo, familia);
            if (orden != null)
                try {
                    // A failed refresh is ignored, so isBodegon is then read from the entry's
                    // current in-memory state.
                    orden.refresh();
                } catch (SQLException ignored) {

                }
            if (orden != null && orden.isBodegon()) {
                View botonDescripcion = vista.findViewById(R.id.boton_descripcion);
                View botonAdicionales = vista.findViewById(R.id.boton_adicionales);
                View botonTipo = vista.findViewById(R.id.boton_tipo);
                View botonUrl = vista.findViewById(R.id.boton_url);

                if (adapter instanceof BodegonPageAdapter || adapter instanceof BodegonPagerAdapter) {
                    // Description, URL and type are shown or hidden for each article.
                    if (botonDescripcion != null)
                        botonDescripcion.setVisibility(configuracion.descripcion ? View.VISIBLE : View.GONE);
                    // The additional-data button shows if any one of the four additional fields is
                    // enabled.
                    if (botonAdicionales != null) {
                        if (configuracion.adicionalA
                                || configuracion.adicionalB || configuracion.adicionalC || configuracion.adicionalD)
                            botonAdicionales.setVisibility(View.VISIBLE);
                        else
                            botonAdicionales.setVisibility(View.GONE);
                    }

                    if (botonUrl != null)
                        botonUrl.setVisibility(articulo.isArticuloURL() ? View.VISIBLE : View.GONE);
                    if (botonTipo != null)
                        botonTipo.setVisibility(opciones.barcodes && !configuracion.getCbArticuloTipo(proveedor).equals("") ? View.VISIBLE : View.GONE);
                }

            } else
                ocultarBotones();
        } else
            ocultarBotones();


        // inflate with attachToRoot true returns the root, so filaView is contenedor itself. Its tag and
        // the holder it holds survive each rebuild of the row.
        // Bars 1 to 5 fill their slots from fila.linea, so it follows this article before the
        // row is built, whether or not the reload below succeeds.
        if (fila != null)
            try {
                fila.linea = pedido.getLinea(articulo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        // crearFila clears the frame and inflates the layout for the current bar, possibly moving
        // barra forward past bars with nothing to fill.
        View filaView = crearFila(barra);
        LineaRowViews mv;

        ViewGroup movingLayout = (ViewGroup) filaView;
        Objects.requireNonNull(adapter);
        if (movingLayout.getTag() == null)
            mv = new LineaRowViews();
        else
            mv = (LineaRowViews) movingLayout.getTag();

        mv.searchInput = (EditText) movingLayout.findViewById(R.id.fila_pedido_busqueda);
        mv.anadirOfertas = (ImageButton) movingLayout.findViewById(R.id.linea_lupa_button);
        mv.moving = movingLayout.findViewById(R.id.layout_pedido_mover);
        mv.totalLabel = (TextView) movingLayout.findViewById(R.id.linearlayout_linea_pequena_descripcion);
        mv.move = (ImageButton) movingLayout.findViewById(R.id.layout_pedido_pre_mover);

        // These labels are looked up by tag from the root view, so they can sit outside the row
        // frame; a missing tag leaves the field null.
        mv.descripcion = (TextView) movingLayout.getRootView().findViewWithTag("textview_descripcion");
        mv.codeLabel = (TextView) movingLayout.getRootView().findViewWithTag("textview_adicionales_A");
        mv.descriptionLabel = (TextView) movingLayout.getRootView().findViewWithTag("textview_adicionales_B");
        mv.priceLabel = (TextView) movingLayout.getRootView().findViewWithTag("textview_adicionales_C");
        mv.stockLabel = (TextView) movingLayout.getRootView().findViewWithTag("textview_adicionales_D");
        mv.confirmButton = (Button) movingLayout.findViewById(R.id.linea_probar_boton);
        mv.cancelButton = (Button) movingLayout.findViewById(R.id.linea_negativo_boton);
        mv.subtotalLabel = (EditText) movingLayout.findViewById(R.id.linearlayout_linea_precio_base);
        mv.embalaje = (TextView) movingLayout.findViewById(R.id.articulo_linea_grande_embalaje);
        mv.removeButton = (ImageButton) movingLayout.findViewById(R.id.linearlayout_linea_pequena_menos_boton);
        mv.borrar = (ImageButton) movingLayout.findViewById(R.id.linearlayout_linea_pequena_eliminar_boton);
        mv.vaciar = (ImageButton) movingLayout.findViewById(R.id.subida_lote_vaciar_boton);

        mv.ivaLabel = (TextView) movingLayout.findViewById(R.id.articulo_linea_grande_iva);
        mv.priceInput = (EditText) movingLayout.findViewById(R.id.linearlayout_linea_pequena_precio);
        mv.discountInput = (EditText) movingLayout.findViewById(R.id.linearlayout_descuento_boton);
        mv.observationLabel = (EditText) movingLayout.findViewById(R.id.linearlayout_linea_pequena_stock);
        mv.clonar = (ImageButton) movingLayout.findViewById(R.id.linea_clonar_button);
        mv.anadirOfertas = (ImageButton) movingLayout.findViewById(R.id.linea_lupa_button);
        mv.sumar = (ImageButton) movingLayout.findViewById(R.id.linearlayout_linea_pequena_mas_boton);
        mv.scanButton = (ImageButton) movingLayout.findViewById(R.id.close_linea_ano_button);
        mv.closeButton = (ImageButton) movingLayout.findViewById(R.id.dto_two_linea_ano_button);
        mv.separativo = movingLayout.findViewById(R.id.linea_separador_vertical);
        ImageView imagen = (ImageView) movingLayout.findViewById(R.id.linearlayout_linea_ofertas_estado);
        mv.ofertas = (TextView) movingLayout.findViewById(R.id.boton_ofertas);
        LinearLayout linearLayoutUrl = (LinearLayout) movingLayout.getRootView().findViewWithTag("linearlayout_url");
        mv.urlImageView = (ImageView) movingLayout.getRootView().findViewWithTag("imageview_url");
        mv.cbArticulo = (ImageView) movingLayout.getRootView().findViewWithTag("cbArticulo");

        // The adapter handles clicks on every control of the row; long clicks go only to the
        // buttons and edit fields listed below.
        adapter.setClickListener(mv.sumar);
        adapter.setClickListener(mv.confirmButton);
        adapter.setClickListener(mv.cancelButton);
        adapter.setClickListener(mv.removeButton);
        adapter.setClickListener(mv.vaciar);
        adapter.setClickListener(mv.borrar);
        adapter.setClickListener(mv.priceInput);
        adapter.setClickListener(mv.discountInput);
        adapter.setClickListener(mv.subtotalLabel);
        adapter.setClickListener(mv.observationLabel);
        adapter.setClickListener(mv.clonar);
        adapter.setClickListener(mv.anadirOfertas);
        adapter.setClickListener(mv.moving);
        adapter.setClickListener(mv.searchInput);
        adapter.setClickListener(mv.move);
        adapter.setLongClickListener(mv.confirmButton);
        adapter.setLongClickListener(mv.cancelButton);
        adapter.setLongClickListener(mv.priceInput);
        adapter.setLongClickListener(mv.discountInput);
        adapter.setLongClickListener(mv.observationLabel);
        adapter.setClickListener(mv.separativo);
        movingLayout.setTag(mv);
        // The URL layout carries the same holder as the row, so a view outside the frame also
        // leads to this line.
        if (linearLayoutUrl != null) {
            linearLayoutUrl.setTag(mv);
        }
        // filaView is movingLayout, so this is the holder just tagged. fila becomes this row's holder.
        if (filaView.getTag() != null)
            fila = (LineaRowViews) filaView.getTag();

        // The article is reloaded before the line is looked up again. On SQLException fila.linea
        // keeps the value set before the rebuild and the frame is not retagged, but binding below
        // still runs.
        try {
            articulo.refresh();
            if (fila != null) {
                fila.linea = pedido.getLinea(articulo);
                contenedor.setTag(fila);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The adapter's listener fills the holder's views from its line; a SQLException while
        // binding is printed and the row stays as inflated.
        if (fila != null && filaView.getTag() != null) {
            try {
                mv = fila;
                adapter.listener.bindItem(mv);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the row for bar index inside contenedor and returns it. Because inflate attaches to
     * contenedor, the returned view is always contenedor itself, including after the retry below.
     */
    public final View crearFila(int index) {
        ViewGroup movingLayout = contenedor;
        // The previous row is removed first so each call leaves exactly one inflated layout in the
        // frame.
        movingLayout.removeAllViewsInLayout();
        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View filaView;
        Button boton;
        View barraView;
        if (index != 0) {
            filaView = inflater.inflate(
                    R.layout.linea_pedido_panel_balanza, movingLayout, true);
            gestor = new GestorBarra(adapter, filaView);
            boton = filaView.findViewById(R.id.linea_pedido_boton);
            // The bar button shows the bar number, e.g. "3"; the plain layout shows it empty.
            boton.setText(index + "");
            barraView = filaView.findViewById(R.id.linea_pedido_barra);

            // When fillSlot reports nothing drawn for this bar, the bar advances and the row is
            // rebuilt; e.g. an empty bar 4 moves to 5, and from 5 to 0. Bar 0 never retries, so
            // the recursion ends there at the latest.
            boolean pintados = gestor.fillSlot(fila.linea, (index), contexto, proveedor, articulo, pedido.getCliente(), pedido, true, bodegon);
            if (!pintados) {
                if (barra < 5)
                    barra++;
                else
                    barra = 0;
                crearFila(barra);
            }
        } else {
            filaView = inflater.inflate(
                    R.layout.linea_pedido_panel, movingLayout, true);
            gestor = new GestorBarra(adapter, filaView);
            boton = filaView.findViewById(R.id.linea_pedido_boton);
            boton.setText("");
            barraView = filaView.findViewById(R.id.linea_pedido_barra);
            final ImageButton anadir = (ImageButton) filaView.findViewById(R.id.linearlayout_linea_pequena_mas_boton);
            // In the plain layout the plus button's long press toggles the anchored final price.
            anadir.setOnLongClickListener(listenerAnclarPrecio);

            // The minus button toggles the next-discount setting only when the configuration
            // allows changing it.
            if (configuracion.is_dto_mostrar_siguiente_modificable) {
                final ImageButton dtoSiguiente = (ImageButton) filaView.findViewById(R.id.linearlayout_linea_pequena_menos_boton);
                dtoSiguiente.setOnLongClickListener(listenerDtoSiguiente);
            }
        }
        if (gestor == null)
            gestor = new GestorBarra(adapter, filaView);
        // The bar view and the bar button share the long-press handler; a short press on the
        // button cycles the bar.
        barraView.setOnLongClickListener(listenerBarraPrecio);
        boton.setOnLongClickListener(listenerBarraPrecio);
        boton.setOnClickListener(listenerBarra);
        return filaView;
    }

    /**
     * Vuelve a pintar la linea del articulo mostrado, por ejemplo al volver de otra pantalla con
     * sus unidades cambiadas. Sin articulo mostrado no hace nada.
     */
    public final void refrescar() {
        if (articulo != null && adapter != null)
            mostrarArticuloActual(articulo, bodegon);
    }

    /**
     * INVISIBLE hides the row but keeps its space in the layout, unlike the GONE used for the
     * buttons.
     */
    public final void ocultarPanel() {
        if (contenedor == null)
            contenedor = vista.findViewById(R.id.id_00f7);
        if (contenedor != null) {
            contenedor.setVisibility(View.INVISIBLE);
        }
        ocultarBotones();
    }

    /**
     * Each of the four helper buttons is looked up in vista, and any that is absent from the
     * layout is skipped.
     */
    public final void ocultarBotones() {
        View botonDescripcion = vista.findViewById(R.id.boton_descripcion);
        View botonAdicionales = vista.findViewById(R.id.boton_adicionales);
        View botonTipo = vista.findViewById(R.id.boton_tipo);
        View botonUrl = vista.findViewById(R.id.boton_url);

        if (botonDescripcion != null)
            botonDescripcion.setVisibility(View.GONE);
        if (botonAdicionales != null)
            botonAdicionales.setVisibility(View.GONE);
        if (botonUrl != null)
            botonUrl.setVisibility(View.GONE);
        if (botonTipo != null)
            botonTipo.setVisibility(View.GONE);
    }
}
