/*
 * On any dialog action, ignores the codes and payload and has the stored sender classify the
 * stored order list, passing true.
 */
package unnamed;

import es.syvovio.bhtdroid.pedidos.PedidosSender;

import java.util.List;

public final class ListRefreshCallback implements BaseDialog.ActionListener {
    public final PedidosSender sender;
    public final List ordenes;
    public ListRefreshCallback(PedidosSender sender, List ordenes) {
        this.sender = sender;
        this.ordenes = ordenes;
    }

    @Override
    public void onAction(int requestCode, int resultCode, int actionCode, Object payload) {
        sender.classifyPedidos(ordenes, true);
    }
}
