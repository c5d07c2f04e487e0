package unnamed;

import android.view.View;

import es.syvovio.bhtdroid.orm.EfectosCobro;

/**
 * Action button of the receivable detail: prints the receivable's collection report
 * (FiltrarCobrosTask) and closes the detail.
 */
public final class DetalleCobroActionListener implements View.OnClickListener {
    public final DetalleCobroDialog dialog;
    public final EfectosCobro cobro;

    public DetalleCobroActionListener(DetalleCobroDialog dialog, EfectosCobro cobro) {
        this.dialog = dialog;
        this.cobro = cobro;
    }

    @Override
    public final void onClick(View view) {
        new FiltrarCobrosTask(dialog.context, cobro, dialog.getOwnerActivity()).execute();
        dialog.dismiss();
    }
}
