/*
 * Click handler for a price row. Unless totals are hidden in the app preferences, it shows a
 * dialog comparing this amount with the total, each followed by the currency symbol.
 */
package unnamed;

import android.view.View;

import es.syvovio.bhtdroid.NTVTablet;

import java.math.BigDecimal;

public final class PriceClickListener implements View.OnClickListener {
    public final PriceRowHolder holder;
    public final BigDecimal importe;
    public final float total;

    @Override
    public final void onClick(View view) {
        if (!AppPreferences.getInstance(holder.context).hideTotals) {
            ConfirmDialog2 dialog = new ConfirmDialog2(holder.context);
            // importe is converted to float before printing, so 12.50 appears as 12.5.
            dialog.showTextInfo(importe.floatValue() + NTVTablet.getCurrencySymbol() + " de " + total + NTVTablet.getCurrencySymbol(), holder.context);
            dialog.show();
        }
    }
    
    public PriceClickListener(final PriceRowHolder holder, final BigDecimal importe, final float total) {
        this.holder = holder;
        this.importe = importe;
        this.total = total;
    }
}
