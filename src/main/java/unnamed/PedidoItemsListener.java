package unnamed;

import es.syvovio.bhtdroid.pedidos.PedidosSender;

import java.util.List;

/**
 * When the numeric entry dialog reports a result, reclassifies the stored items through the sender
 * with true. All callback arguments are ignored.
 */
public final class PedidoItemsListener implements NumericEntryDialog.ResultListener {
	public final List items;
	public final PedidosSender pedidosManager;
	public PedidoItemsListener(PedidosSender pedidosManager, List items) {
		this.pedidosManager = pedidosManager;
		this.items = items;
	}
	@Override
	public void onResult(int e, int reqCode, int where, Object userData) {
		pedidosManager.classifyPedidos(items, true);
	}
}
