package es.syvovio.bhtdroid.pedidos;

import unnamed.NumericEntryDialog;

/**
 * Whatever the dialog reports, the wrapped task runs. All four result arguments are ignored.
 */
public final class PedidoCallback implements NumericEntryDialog.ResultListener {
    public final PedidosTasks.SendPedidosSimpleTask task;

    public PedidoCallback(PedidosTasks.SendPedidosSimpleTask task) {
        this.task = task;
    }

    @Override
    public final void onAction(int requestCode, int yesNoCancel, int actionCode, Object data) {
        task.execute();
    }
}
