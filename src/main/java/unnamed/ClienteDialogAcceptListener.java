package unnamed;

import android.view.View;

import es.syvovio.bhtdroid.orm.Cliente;

/**
 * Aceptar del cambio de cliente: sin cliente elegido no hace nada; con él, lo entrega al
 * listener del diálogo y lo cierra.
 */
public final class ClienteDialogAcceptListener implements View.OnClickListener {
	public final PedidoClienteDialog dialog;

	public ClienteDialogAcceptListener(PedidoClienteDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Cliente cliente = (Cliente) dialog.holder.searchView.getTag();
		if (cliente == null) {
			return;
		}
		if (dialog.listener != null) {
			dialog.listener.onResult(0, 0, 0, cliente);
		}
		dialog.dismiss();
	}
}
