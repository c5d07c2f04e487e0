/*
 * Moves an order to the client chosen in a client dialog. onResult updates the order's client
 * column through an ORMLite UpdateBuilder keyed by the order number, refreshes the in-memory
 * Pedido and then reloads the sender's current tab.
 */
package unnamed;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.pedidos.PedidosActivity;
import es.syvovio.bhtdroid.pedidos.PedidosSender;

import java.sql.SQLException;

/**
 * Pasa el pedido al cliente elegido (payload) y recarga la pestaña actual.
 */
public final class ClienteSelectedListener implements NumericEntryDialog.ResultListener {
	public final PedidosSender sender;
	public final Pedido pedido;

	public ClienteSelectedListener(PedidosSender sender, Pedido pedido) {
		this.sender = sender;
		this.pedido = pedido;
	}

	@Override
	public void onResult(int requestCode, int resultCode, int actionCode, Object payload) {
		// Only the payload is used and the three codes are ignored; a payload that is not a
		// Cliente throws ClassCastException.
		Cliente cliente = (Cliente) payload;
		try {
			Dao<Pedido, Integer> dao = OpenHelperBHT.getHelper(sender.context).getDao(Pedido.class);
			UpdateBuilder<Pedido, Integer> update = dao.updateBuilder();
			update.updateColumnValue(Pedido.CAMPO_CLIENTE, cliente);
			update.where().eq("pedido", pedido.getPedido());
			update.update();
			pedido.refresh();
		} catch (SQLException e) {
			// After a database error the error dialog is shown, and the current tab is still
			// reloaded below.
			sender.activity.showDialog(PedidosActivity.DIALOGO_ERROR_DB);
		}
		sender.onStepChanged(((PedidosActivity) sender.activity).currentTab);
	}
}
