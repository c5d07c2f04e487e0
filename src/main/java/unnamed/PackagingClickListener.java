/*
 * Handles a tap on a line's packaging button. It rotates the line's packaging mode, refreshes the
 * button, then shows how many whole packs the typed quantity makes.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;
import java.util.Objects;

public final class PackagingClickListener implements View.OnClickListener {
    public final ConfirmDialog2 dialog;
    public final Proveedor proveedor;
    public final Object dataHolder;
    public final Button button;
    public final EditText quantityField;
    public final EditText resultField;

    @Override
    public final void onClick(View view) {
        Proveedor currentProveedor = this.proveedor;
        // A missing provider, or one with the compatibility flag set, makes the tap do nothing.
        if (currentProveedor == null || currentProveedor.isUsarCompatibilidad()) return;
        boolean locked = AppPreferences.newInstanceWithLocks().blocked;
        int fallbackPacks = 0;
        // The rotation flag is true when preferences report a lock or either provider flag is set.
        if (locked || this.proveedor.isUsarCompatibilidad() || this.proveedor.isMinimoventa()) {
            try {
                ((LineaRowViews) this.dataHolder).linea.rotaEmbalaje(true);
            } catch (SQLException ignored) {
                // the failure is ignored
            }
        } else {
            try {
                ((LineaRowViews) this.dataHolder).linea.rotaEmbalaje(false);
            } catch (SQLException ignored) {
                // the failure is ignored
            }
        }
        // Runs even when rotation failed with SQLException, so the button shows whatever mode the
        // line now holds.
        this.dialog.updateEmbalajeButton(this.button, ((LineaRowViews) this.dataHolder).linea);
        // Empty text counts as 0; any text Integer.valueOf cannot parse throws
        // NumberFormatException.
        int quantity = this.quantityField.getText() != null && this.quantityField.getText().length() > 0
                ? Integer.valueOf(this.quantityField.getText().toString()) : 0;
        TextView textView = this.resultField;
        ConfirmDialog2 confirmDialog = this.dialog;
        int units = ((LineaRowViews) this.dataHolder).linea.getArticulo().getUnidades(((LineaRowViews) this.dataHolder).linea);
        Objects.requireNonNull(confirmDialog);
        // Integer division truncates, so a typed 25 with 6 units per pack shows 4. Zero units per
        // pack shows 0 instead of dividing by zero.
        String packs = String.valueOf(units != 0 ? quantity / units : fallbackPacks);
        textView.setText(packs);
    }

    public PackagingClickListener(ConfirmDialog2 dialog, Proveedor proveedor, Object dataHolder, Button button, EditText quantityField, EditText resultField) {
        this.dialog = dialog;
        this.proveedor = proveedor;
        this.dataHolder = dataHolder;
        this.button = button;
        this.quantityField = quantityField;
        this.resultField = resultField;
    }
}
