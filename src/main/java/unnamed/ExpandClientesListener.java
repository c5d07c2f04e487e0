/*
 * Click handler that opens the orders screen for the fragment's current order. It refuses when the
 * licence number is 1001 or the order is not ready.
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

public  final class ExpandClientesListener implements View.OnClickListener {
    public final OrderDetailFragment fragment;

    public ExpandClientesListener(OrderDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        Context ctx = v.getContext();

        Toast msg;

        // A licence number of 1001 only shows a toast and stops here.
        if (AppSettings.getLicenciaNumero() == 1001) {

            msg = Toast.makeText(ctx, ctx.getString(R.string.no_permitida_toast), Toast.LENGTH_LONG);
            msg.show();
            return;

        }

        if (!this.fragment.gestion.isPedidoListo()) {

            // Highlights the fragment's fields before showing the toast when the order is not
            // ready.
            this.fragment.applyBackgroundHighlights();
            msg = Toast.makeText(v.getContext(), R.string.escoja_proveedor_toast2, Toast.LENGTH_LONG);
            msg.show();
            return;
        }

        OrderDetailFragment.resetProveedoresDisponibles(this.fragment);

        Intent intent = new Intent(ctx, PedidosActivity.class);

        Bundle extras = new Bundle();

        // A failed refresh is only printed; the order is still passed on in its in-memory state.
        try {
            this.fragment.pedido.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The order goes under the key Pedido together with the flags enviarYa and offline;
        // request code 3 identifies this launch in the fragment's onActivityResult.
        extras.putSerializable("Pedido", this.fragment.pedido);
        extras.putBoolean("enviarYa", true);
        extras.putBoolean("offline", false);
        intent.putExtras(extras);
        this.fragment.startActivityForResult(intent, 3);

        // Makes the activity's pending fragment transactions run immediately.
        this.fragment.getActivity().getSupportFragmentManager().executePendingTransactions();
    }

}
