/*
 * On Enter or the done action, reads a units value from the input. Empty input, or input longer
 * than 9 characters, falls back to the line's current units. A line that is not persisted hands
 * the value to the handler. A persisted line has the value written to its stored Linea, and a
 * failed save restores the previous units, shows a toast and leaves the dialog open. On success,
 * code 0 is sent and the dialog is dismissed.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import es.syvovio.bhtdroid.orm.Linea;

import java.sql.SQLException;

public final class UnitsEditorActionListener implements TextView.OnEditorActionListener {
    public final EditText input;
    /**
     * item must be a LineaRowViews, because it is cast to one at each use.
     */
    public final Object item;
    public final ConfirmDialog2 dialog;
    public final Boolean isPersisted;
    public final PedidoLineaHandler lineasListener;
    
    public UnitsEditorActionListener(final ConfirmDialog2 dialog, final EditText input, final Object item, final Boolean isPersisted, final PedidoLineaHandler lineasListener) {
        this.dialog = dialog;
        this.input = input;
        this.item = item;
        this.isPersisted = isPersisted;
        this.lineasListener = lineasListener;
    }
    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        // Fires on an Enter key-down or on the done IME action.
        if ((keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
            Integer value;
            // The 9-character limit keeps the value within int range: "1234567890" has 10
            // characters and falls back to the current units.
            if (ViewUtils.isEmpty(this.input) || this.input.getText().toString().length() > 9) {
                value = ((LineaRowViews) this.item).linea.getUnidades();
            }
            else {
                value = Integer.valueOf(this.input.getText().toString());
            }
            if (!this.isPersisted) {
                this.lineasListener.handleAction(PedidoLineaHandler.ActionListener.UNIDADES, value, this.item);
            }
            else {
                // The old units are kept so a failed save can put them back on the line.
                final Integer previous = ((LineaRowViews) this.item).linea.getUnidades();
                try {
                    final Linea linea = ((LineaRowViews) this.item).linea;
                    // A line with zero units is attached to its order through setLinea, while any
                    // other line is updated in place.
                    if (((LineaRowViews) this.item).linea.getUnidades() == 0) {
                        linea.setUnidades(this.dialog.context, value, false);
                        linea.getPedido().setLinea(linea);
                    }
                    else {
                        linea.setUnidades(this.dialog.context, value, false);
                        linea.update();
                    }
                }
                catch (SQLException ex) {
                    ex.printStackTrace();
                    try {
                        ((LineaRowViews) this.item).linea.setUnidades(this.dialog.context, previous, false);
                    }
                    catch (Exception restoreEx) {
                        restoreEx.printStackTrace();
                    }
                    Toast.makeText(this.dialog.context, "No se pudieron guardar las unidades", Toast.LENGTH_LONG).show();
                    // Returning before sendCodeValue and dismiss keeps the dialog open after a
                    // failed save.
                    return false;
                }
            }
            this.dialog.sendCodeValue(0, 0);
            this.dialog.dismiss();
        }
        // The method returns false on every path, so the event is never reported as consumed.
        return false;
    }
}
