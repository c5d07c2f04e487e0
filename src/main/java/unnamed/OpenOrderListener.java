/*
 * Handles a click that opens the fragment's order: an order that is not editable only refreshes
 * the views and shows a closed-order toast, otherwise the order is reloaded and passed to the
 * orders activity as a serializable extra with request code 3.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import es.syvovio.bhtdroid.pedidos.PedidosActivity;

import java.sql.SQLException;

public final class OpenOrderListener implements View.OnClickListener {
	public final OrderDetailFragment fragment;

	public OpenOrderListener(OrderDetailFragment orderDetailFragment) {
		fragment = orderDetailFragment;
	}

	@Override
	public final void onClick(View view) {
		Context context = view.getContext();
		if (!fragment.gestion.isEditable()) {
			fragment.refreshViews();
			Toast.makeText(context, R.string.pedido_cerrado, 1).show();
		} else {
			OrderDetailFragment.resetProveedoresDisponibles(fragment);

			Intent intent = new Intent(context, PedidosActivity.class);
			Bundle extras = new Bundle();
			try {
				// A failed reload is only printed, and the order is still sent as held in memory.
				fragment.pedido.refresh();
			} catch (SQLException exc) {
				exc.printStackTrace();
			}
			extras.putSerializable("Pedido", fragment.pedido);
			extras.putBoolean("enviarYa", true);
			extras.putBoolean("offline", true);
			intent.putExtras(extras);

			fragment.startActivityForResult(intent, 3);
			fragment.getActivity().getSupportFragmentManager().d();
		}
	}
}
