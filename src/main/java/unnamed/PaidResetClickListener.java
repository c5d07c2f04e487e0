/*
 * Click handler that switches an order's shipping back to "debidos". It updates the radio buttons
 * and visibility first, then saves the flag through pedidoAdicionales. If the save throws
 * SQLException, the earlier value is restored in the model and the UI, and the shipping label is
 * left unchanged. Only after a successful save is the label recomputed and shown.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.Objects;

public final class PaidResetClickListener implements View.OnClickListener {
    public final PedidoFragment.OrderViews holder;

    public PaidResetClickListener(PedidoFragment.OrderViews holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        this.holder.radioPortesDebidos.setChecked(true);
        PedidoFragment.setPortesPagadosVisible(false);
        this.holder.radioPortesPagados.setChecked(false);
        Objects.requireNonNull(this.holder);
        // Kept so the model and the radio buttons can be put back if the database update fails.
        boolean pagados = PedidoFragment.pedidoAdicionales.isPortesPagados();
        PedidoFragment.pedidoAdicionales.setPortespagados(false);
        try {
            PedidoFragment.pedidoAdicionales.update();
        } catch (SQLException e) {
            e.printStackTrace();
            // Rolls back everything changed above, so the screen matches what is stored.
            PedidoFragment.pedidoAdicionales.setPortespagados(pagados);
            PedidoFragment.setPortesPagadosVisible(pagados);
            this.holder.radioPortesDebidos.setChecked(!pagados);
            this.holder.radioPortesPagados.setChecked(pagados);
            return;
        }
        final TextView labelPortes = this.holder.labelPortes;
        PedidoFragment.decimalDigits.intValue();
        // Runs only after the update succeeds, so the label reflects the saved state.
        labelPortes.setText(ZipUtil.formatDecimal(PedidoFragment.calcPortes()));
    }
}
