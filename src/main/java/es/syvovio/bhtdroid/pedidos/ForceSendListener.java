package es.syvovio.bhtdroid.pedidos;

import unnamed.NumericEntryDialog;

/** Lanza el envío de los pedidos junto con los cobros de efectos pendientes. */
public final class ForceSendListener implements NumericEntryDialog.ResultListener {
    public final PedidosSender.SendPedidosTask task;

    /**
     * Constructor de la clase.
     *
     * @param task Tarea que envía los pedidos.
     */
    public ForceSendListener(PedidosSender.SendPedidosTask task) {
        this.task = task;
    }

    @Override
    public void onResult(int selectedColor, int color, int requestId, Object data) {
        // Enviar también los cobros de efectos pendientes
        task.cobrosPending = true;
        // cobrosPending must be set before execute so doInBackground sees it. The same task cannot
        // be executed again afterwards.
        task.execute();
    }
}
