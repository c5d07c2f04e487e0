/*
 * Saves the dialog's input as the order's comment for the supplier and updates the order. It then
 * sends code 0 and dismisses the dialog.
 */
package unnamed;

import android.view.View;

import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

public final class CommentSaveClickListener implements View.OnClickListener {
    public final Pedido order;
    public final Proveedor supplier;
    public final CaracteristicasDialog dialog;
    
    public CommentSaveClickListener(final CaracteristicasDialog dialog, final Proveedor supplier, final Pedido order) {
        this.dialog = dialog;
        this.supplier = supplier;
        this.order = order;
    }
    @Override
    public final void onClick(final View view) {
        // With no supplier, nothing is saved, but the dialog still sends code 0 and closes.
        if (this.supplier != null) {
            try {
                this.order.setComentario(this.dialog.form.input.getText().toString(), this.supplier);
                this.order.update();
            }
            catch (SQLException ex) {
                // A failed save keeps the dialog open and sends no code.
                ex.printStackTrace();
                return;
            }
        }
        this.dialog.sendCodeValue(0, 0);
        this.dialog.dismiss();
    }
}
