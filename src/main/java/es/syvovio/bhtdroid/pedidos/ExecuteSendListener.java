package es.syvovio.bhtdroid.pedidos;

import unnamed.NumericEntryDialog;

/** Lanza el envío de los pedidos sin enviar los cobros de efectos pendientes. */
public final class ExecuteSendListener implements NumericEntryDialog.ActionListener {
    /**
     * A task can only be executed once, so it must not also be started by ForceSendListener.
     */
    public final PedidosSender.SendPedidosTask task;

    /**
     * Constructor de la clase.
     *
     * @param task Tarea que envía los pedidos.
     */
    public ExecuteSendListener(PedidosSender.SendPedidosTask task) {
        this.task = task;
    }

    /** Lanzar el envío de los pedidos al servidor. */
    @Override
    public void onAction() {
        task.execute();
    }
}
