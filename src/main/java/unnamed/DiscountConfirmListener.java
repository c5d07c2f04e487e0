/*
 * Confirms a numeric entry by saving a fixed discount on an order and showing it in an input
 * field.
 */
package unnamed;

import android.widget.EditText;

import es.syvovio.bhtdroid.orm.Pedido;

import java.math.BigDecimal;
import java.sql.SQLException;

public final class DiscountConfirmListener implements NumericEntryDialog.ResultListener
{
    public final Pedido order;
    public final BigDecimal discount;
    public final String mode;
    public final ConfirmDialog2 dialog;
    public final EditText discountInput;
    
    public DiscountConfirmListener(final ConfirmDialog2 dialog, final String mode, final Pedido order, final BigDecimal discount, final EditText discountInput) {
        super();
        this.dialog = dialog;
        this.mode = mode;
        this.order = order;
        this.discount = discount;
        this.discountInput = discountInput;
    }
    
    @Override
    public final void onResult(final int n, final int n2, final int n3, final Object o) {
        if (this.mode == "INFORMATIVO") {
            // The fixed discount and its apply flag, taken from the dialog's checkbox, are set on
            // the order before it is saved, so the update writes both.
            this.order.setDto1fijo(this.discount);
            this.order.setAplicardto1fijo(this.dialog.form.checkBox.isChecked());
            try {
                // A failed update is logged, and the text and dialog are left as they are.
                this.order.update();
            }
            catch (SQLException ex) {
                ex.printStackTrace();
                return;
            }
            // The input shows the BigDecimal's string followed by a percent sign, so a discount of
            // 5.50 is shown as "5.50%".
            this.discountInput.setText(this.discount + "%");
            this.dialog.dismiss();
        }
    }
}
