/*
 * Whatever result a numeric-entry dialog reports, this listener runs the send task it was built
 * with; the codes and the data are ignored.
 */
package es.syvovio.bhtdroid.pedidos;

import unnamed.NumericEntryDialog;

public final class PedidoCallback implements NumericEntryDialog.ResultListener {
    public final PedidosSender.SendPedidosSimpleTask task;

    public PedidoCallback(PedidosSender.SendPedidosSimpleTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(int requestCode, int yesNoCancel, int actionCode, Object data) {
        task.execute();
    }
}
