/*
 * The selected state of stockBox holds the current value. Each permitted click flips it, writes
 * the matching "true" or "false" to the catalogue setting and shows or hides the warning. It then
 * starts a new StockPendingTask on the fragment with the adjustment for the new state.
 */
package unnamed;

import android.view.View;

/**
 * Switches stock use. Turning it on takes the units of pending orders off the stock and shows the
 * warning rows; turning it off gives them back and hides the rows.
 */
public final class UtilizarStockClickListener implements View.OnClickListener {
    public final ProveedorConfigFragment fragment;
    public final View stockBox;
    public final View rootView;
    public final View stockWarning;

    public UtilizarStockClickListener(ProveedorConfigFragment fragment, View stockBox, View rootView,
                                      View stockWarning) {
        this.fragment = fragment;
        this.stockBox = stockBox;
        this.rootView = rootView;
        this.stockWarning = stockWarning;
    }

    @Override
    public final void onClick(View v) {
        // Without edit rights only the fragment's message is shown, and the box, the setting and
        // the rows stay as they are.
        if (!AppSettings.isTipoEditable("configurarUtilizarStock", null)) {
            ConfirmDialog2.showMessage(this.fragment.context);
            return;
        }
        if (this.stockBox.isSelected()) {
            this.stockBox.setSelected(false);
            AppSettings.setCatalogoValor(null, "configurarUtilizarStock", "false");
            this.stockWarning.setVisibility(View.GONE);
            this.fragment.new StockPendingTask().execute(ProveedorConfigFragment.StockPendingTask.SUMAR);
        } else {
            this.stockBox.setSelected(true);
            AppSettings.setCatalogoValor(null, "configurarUtilizarStock", "true");
            this.stockWarning.setVisibility(View.VISIBLE);
            this.fragment.new StockPendingTask().execute(ProveedorConfigFragment.StockPendingTask.RESTAR);
            // Only the enabling path binds the warning and limit rows found under rootView, and it
            // does so after the warning has been made visible.
            this.fragment.bindStockWarning(this.rootView);
            this.fragment.bindLimitStock(this.rootView);
        }
    }
}
