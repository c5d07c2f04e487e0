package unnamed;

import es.syvovio.bhtdroid.orm.Pedido;

import java.util.Comparator;

/**
 * Comparador de Pedidos basado en la fecha del pedido.
 */
public final class PedidoFechaComparator implements Comparator {

    /**
     * Compara la fecha de dos pedidos, ordenando del más reciente al más antiguo.
     * @param obj1 Pedido 1.
     * @param obj2 Pedido 2.
     * @return 0 si las fechas son iguales.
     */
    @Override
    public final int compare(Object obj1, Object obj2) {
        Pedido pedido1 = (Pedido) obj1;
        Pedido pedido2 = (Pedido) obj2;
        // The arguments are swapped so that the newest pedido comes first. Both pedidos need a
        // non-null fecha.
        return pedido2.getFecha().compareTo(pedido1.getFecha());
    }
}
