/*
 * Listens for the action of a numeric entry dialog and then calls the handler's removeUnidad on
 * the stored reference, which must be a LineaRowViews; any SQLException is only printed.
 */
package unnamed;

import java.sql.SQLException;

public final class ActionCallback implements NumericEntryDialog.ActionListener{
    public final PedidoLineaHandler action;
    public final Object reference;

    public ActionCallback(final PedidoLineaHandler action, final Object reference){
        this.action = action;
        this.reference = reference;
    }
    /**{@inheritDoc}*/
    @Override
    public final void onAction() {
        try {
            action.removeUnidad((LineaRowViews) reference);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
