/*
 * Groups a supplier, an order and their GestionDatos so the three travel together. The fields are
 * set by the constructor but stay public and reassignable.
 */
package unnamed;

import es.syvovio.bhtdroid.datosfinales.GestionDatos;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;

public final class OrderBundle {
    public Proveedor proveedor;
    public Pedido pedido;
    public GestionDatos gestionDatos;

    public OrderBundle(Proveedor proveedor2, Pedido pedido2, GestionDatos gestionDatos2) {
        this.proveedor = proveedor2;
        this.pedido = pedido2;
        this.gestionDatos = gestionDatos2;
    }
}
