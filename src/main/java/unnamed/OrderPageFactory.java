/*
 * Creates the fragment that lists one supplier's lines of an order. The fragment gets the order,
 * the supplier, the operations map and the display flags through its constructor. Each time its
 * view is created, it builds a new ListView backed by a LineasAdapter.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Plantillas_Operaciones;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.util.HashMap;

/**
 * Paginas de lista del dialogo del pedido: las lineas de un proveedor en el orden pedido, con
 * miniaturas salvo en la lista reducida.
 */
public final class OrderPageFactory {

    private OrderPageFactory() {
    }

    public static Fragment create(Context context, Pedido pedido, Proveedor proveedor,
            HashMap<Linea, Plantillas_Operaciones> operaciones, boolean reducida, boolean mostrarStock,
            Pedido.OrdenLineas orden) {
        // Passes !reducida as the imagenes flag, so a call with reducida true builds an adapter
        // with imagenes false.
        return new ListaLineasFragment(context, pedido, proveedor, operaciones, !reducida, mostrarStock, orden);
    }

    public static final class ListaLineasFragment extends Fragment {
        public final Context context;
        public final Pedido pedido;
        public final Proveedor proveedor;
        public final HashMap<Linea, Plantillas_Operaciones> operaciones;
        public final boolean imagenes;
        public final boolean stock;
        public final Pedido.OrdenLineas orden;
        /**
         * Null until onCreateView runs, and replaced by a new adapter each time the view is
         * created, so holders must read it again after the view is recreated.
         */
        public LineasAdapter adapter;

        public ListaLineasFragment(Context context, Pedido pedido, Proveedor proveedor,
                HashMap<Linea, Plantillas_Operaciones> operaciones, boolean imagenes, boolean stock,
                Pedido.OrdenLineas orden) {
            this.context = context;
            this.pedido = pedido;
            this.proveedor = proveedor;
            this.operaciones = operaciones;
            this.imagenes = imagenes;
            this.stock = stock;
            this.orden = orden;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ListView lista = new ListView(context);
            // Lines are read from the order for this supplier and sort order each time the view is
            // created, not when the fragment is constructed.
            adapter = new LineasAdapter(context, pedido.getLineasProveedor(proveedor, orden), pedido,
                    LineFormatter.findTemplateLine(proveedor), operaciones, imagenes, stock);
            lista.setAdapter(adapter);
            return lista;
        }
    }
}
