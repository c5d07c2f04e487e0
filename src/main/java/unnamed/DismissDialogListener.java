/*
 * Dismisses the payment detail dialog on a click and does nothing else.
 */
package unnamed;

import android.view.View;

public final class DismissDialogListener implements View.OnClickListener
{
    public final DetalleCobroDialog dialog;
    
    public DismissDialogListener(final DetalleCobroDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
