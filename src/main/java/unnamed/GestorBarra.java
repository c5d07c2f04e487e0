package unnamed;

import android.content.Context;
import android.view.View;

import es.syvovio.bhtdroid.bodegon.CustomTouchImageView;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.BarraAnclar;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Plantillas_Lineas;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.util.List;

/**
 * Barras numeradas (1 a 5) de la linea de un articulo: cada barra pinta las lineas de la
 * plantilla de su numero en las celdas de la vista, y las celdas ancladas se dibujan tambien sobre
 * las fotos del catalogo.
 */
public final class GestorBarra {
    public static final int NUM_BARRAS = 6;

    public BasePedidoPagerAdapter<?> adapter;
    public View vista;
    /** Controlador de cada barra ya pintada, por numero de barra. */
    public TemplateBarController[] templates = new TemplateBarController[NUM_BARRAS];

    public GestorBarra(BasePedidoPagerAdapter<?> adapter, View vista) {
        this.adapter = adapter;
        this.vista = vista;
    }

    /**
     * Pinta la barra indice con las lineas de su plantilla. Devuelve false si la plantilla no tiene
     * lineas, y la barra queda vacia. Con anclables, una pulsacion larga en una celda la ancla.
     */
    public final boolean fillSlot(Linea linea, int indice, Context context, Proveedor proveedor, Articulo articulo,
            Cliente cliente, Pedido pedido, boolean anclables, OrdenBodegon bodegon) {
        TemplateBarController template = new TemplateBarController(linea, vista, proveedor, articulo, adapter, pedido,
                context, bodegon);
        templates[indice] = template;
        List<Plantillas_Lineas> lineas = template.getTemplateLines(indice);
        if (lineas == null || lineas.isEmpty())
            return false;
        LineFormatter formatter = new LineFormatter();
        boolean pintada = false;
        for (int i = 0; i < lineas.size() && i < template.slots.length; i++) {
            TooltipConfig celda = formatter.buildLine(linea, lineas.get(i), articulo, proveedor, pedido, false, bodegon);
            if (celda == null)
                continue;
            DetailRow fila = new DetailRow(vista, i, celda, context);
            BarraAnclar ancla = template.findAnchor(indice, i);
            if (anclables)
                fila.listener = new IndexKey(template, indice, i);
            fila.bind(i, anclables, ancla != null && Boolean.TRUE.equals(ancla.isAnclado()));
            template.slots[i] = fila;
            pintada = true;
        }
        return pintada;
    }

    /**
     * Con la configuracion del catalogo cambiada, vuelve a dibujar las fotos visibles del
     * paginador con ella.
     */
    public final void refreshPedidoConfig(Pedido pedido, ConfigurarCatalogoElementosAux configuracion) {
        refrescarFotos(null, configuracion);
    }

    /**
     * Igual que refreshPedidoConfig, pero solo para las fotos que muestran el articulo de la linea.
     */
    public final void refreshLineaConfig(Linea linea, ConfigurarCatalogoElementosAux configuracion) {
        if (linea != null)
            refrescarFotos(linea, configuracion);
    }

    /** Fotos visibles del paginador, todas o solo las del articulo de la linea dada. */
    private void refrescarFotos(Linea linea, ConfigurarCatalogoElementosAux configuracion) {
        if (adapter == null)
            return;
        for (Object elemento : adapter.getAllItems()) {
            CustomTouchImageView foto = (CustomTouchImageView) vista.getRootView().findViewWithTag(elemento);
            if (foto != null && (linea == null || foto.getArticulos().contains(linea.getArticulo()))) {
                foto.setConfigurarCatalogoElementosAux(configuracion);
                foto.refrescar();
            }
        }
    }
}
