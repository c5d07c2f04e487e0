/*
 * Dialog button handler: a click starts the owning CaracteristicasDialog's inner AddArticulosTask
 * for the captured articles and order, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.AsyncTask;

import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Pedido;

public final class ConfirmOrderClickListener implements DialogInterface.OnClickListener {
    public final CaracteristicasDialog owner;
    public final Articulo[] articles;
    public final Pedido order;

    public ConfirmOrderClickListener(CaracteristicasDialog caracteristicasDialog, Articulo[] articulos, Pedido pedido) {
        this.owner = caracteristicasDialog;
        this.articles = articulos;
        this.order = pedido;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of
        // queuing behind them on the serial default executor.
        this.owner.new AddArticulosTask(this.articles, this.order).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        dialogInterface.dismiss();
    }
}
