package unnamed;

import es.syvovio.bhtdroid.pedidos.PedidosSender;

import java.util.List;

public final class ListRefreshCallback implements BaseDialog.ActionListener {
    public final PedidosSender sender;
    public final List ordenes;
    public ListRefreshCallback(PedidosSender sender, List ordene) {
        this.sender = sender;
        this.ordenes = ordene;
    }

    @Override
    public void onAction(int p1, int p2, int p3, Object payload) {
        sender.classifyPedidos(ordenes, true);
    }
}
