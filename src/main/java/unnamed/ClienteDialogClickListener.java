/*
 * Opens a clearable LineaDialog on each click, wiring its date range listener to the same
 * PedidosActivity.
 */
package unnamed;

import android.view.View;

import es.syvovio.bhtdroid.pedidos.PedidosActivity;

public final class ClienteDialogClickListener implements View.OnClickListener {

    public final PedidosActivity activity;

    public ClienteDialogClickListener(PedidosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick (View view){
        // A new dialog is built per click, so no dialog state carries over between opens.
        LineaDialog dialogo = new LineaDialog(activity);
        dialogo.dateRangeListener = new DateRangeListener(activity);
        dialogo.setClearable(true);
        dialogo.show();
    }
}
