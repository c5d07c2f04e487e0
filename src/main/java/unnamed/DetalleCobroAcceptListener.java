package unnamed;

import android.view.View;

/**
 * Accept of the receivable detail: closes it.
 */
public final class DetalleCobroAcceptListener implements View.OnClickListener {
    public final DetalleCobroDialog dialog;

    public DetalleCobroAcceptListener(DetalleCobroDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
