/*
 * Confirms the quantity typed for an order line. It takes the typed number, or the line's current
 * units when the field is blank or longer than 9 characters. The quantity is checked against the
 * supplier's minimum and packaging rules, and a mismatch is rejected with a toast while the
 * expected value is written into the field. An accepted quantity goes to the PedidoLineaHandler
 * when confirmed is false, or is saved on the line when confirmed is true. The dialog then sends
 * code 0 and closes. Every use of item casts it to LineaRowViews.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

public final class QuantityConfirmClickListener implements View.OnClickListener {


    public final EditText quantityField;
    public final Object item;
    /**
     * When false, the quantity is handed to listener; when true, it is written to the Linea
     * itself.
     */
    public final Boolean confirmed;
    public final Proveedor supplier;
    public final ConfirmDialog2 dialog;
    public final PedidoLineaHandler listener;




    public QuantityConfirmClickListener(ConfirmDialog2 confirmDialog, EditText editText, Object item, Proveedor proveedor, Boolean confirmed,  PedidoLineaHandler pedidoLineaHandler) {
        this.dialog = confirmDialog;
        this.quantityField = editText;
        this.item = item;
        this.supplier = proveedor;
        this.confirmed = confirmed;
        this.listener = pedidoLineaHandler;
    }

    @Override
    public void onClick(View view) {
        // The 9-character limit keeps the parsed value below 1,000,000,000, inside int range.
        Integer quantity = !ViewUtils.isBlank(this.quantityField) && this.quantityField.getText().toString().length() <= 9 ? Integer.valueOf(this.quantityField.getText().toString()) : ((LineaRowViews) this.item).linea.getUnidades();
        boolean isBloquearminimounidadesventa = false;
        boolean isMultiplosembalajesiguiente = false;
        // With no supplier, both rules stay off and the typed quantity goes straight to the
        // auto-increment check.
        if (this.supplier != null) {
            isBloquearminimounidadesventa = this.supplier.isBloquearminimounidadesventa();
            isMultiplosembalajesiguiente = this.supplier.isMultiplosembalajesiguiente(((LineaRowViews) this.item).linea.getArticulo());
        }


        if (isBloquearminimounidadesventa || isMultiplosembalajesiguiente){
            Integer itemUnidLinea = quantity.intValue();
            // Minimum rule: a positive quantity below the client minimum is raised to it, so 3
            // with a minimum of 5 becomes 5. A quantity of 0 is left alone.
            if (isBloquearminimounidadesventa) {
                Integer cantidadMinCli = ((LineaRowViews) this.item).linea.getCantidadMinCli().intValue();
                if (itemUnidLinea.intValue() < cantidadMinCli.intValue() && itemUnidLinea.intValue() > 0) {
                    itemUnidLinea = cantidadMinCli;
                }
                // Without the packaging rule, the raised value is accepted silently. With it, the
                // raised value only seeds the packaging check, and quantity keeps the typed value.
                if (!isMultiplosembalajesiguiente) {
                    quantity = itemUnidLinea;
                }
            }
            if (isMultiplosembalajesiguiente) {
                int unidades = itemUnidLinea.intValue();
                int unidadesOrdenadasAnterior = ((LineaRowViews) this.item).linea.getArticulo().getUnidadesOrdenadasAnterior(((LineaRowViews) this.item).linea, isBloquearminimounidadesventa, unidades);
                int unidadesOrdenadasSiguiente = ((LineaRowViews) this.item).linea.getArticulo().getUnidadesOrdenadasSiguiente(((LineaRowViews) this.item).linea, isBloquearminimounidadesventa, unidades);
                // Steps below 1 are clamped to 1, so the modulo below never divides by zero.
                if (unidadesOrdenadasAnterior <= 0) {
                    unidadesOrdenadasAnterior = 1;
                }
                if (unidadesOrdenadasSiguiente <= 0) {
                    unidadesOrdenadasSiguiente = 1;
                }
                // Rounds unidades up to the next multiple of the previous step. For example, 14 with a
                // step of 6 has remainder 2 and becomes 18.
                Integer remainder = unidades % unidadesOrdenadasAnterior;
                if (!(remainder.intValue() == 0 || unidades == 0)) {
                    if (unidades >= ((LineaRowViews) this.item).linea.getUnidades()) {
                        unidades += unidadesOrdenadasAnterior - remainder.intValue();
                    } else {
                        unidades = unidades - remainder.intValue() + unidadesOrdenadasAnterior;
                        if (unidades < 0) {
                            unidades = 0;
                        }
                    }
                }
                // The expected value is the rounded unidades unless the next step is smaller than unidades and
                // differs from the previous step. In that case the next step is expected. Any
                // difference from the typed quantity is rejected.
                if (unidadesOrdenadasSiguiente >= unidades || unidadesOrdenadasAnterior == unidadesOrdenadasSiguiente) {
                    unidadesOrdenadasSiguiente = unidades;
                }
                // Example: typed 14, previous step 6, next step 24. Rounding gives 18, and 24 >=
                // 18, so 18 is expected. Because 14 differs, the toast shows, the field becomes
                // 18, and the dialog stays open for another click.
                if (quantity.intValue() != unidadesOrdenadasSiguiente) {
                    Toast toast = Toast.makeText(NTVTablet.getAppContext(), NTVTablet.getAppContext().getString(R.string.msg_error_packages), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    this.quantityField.setText(String.valueOf(unidadesOrdenadasSiguiente));
                    return;
                }
            }
        }
        // When the line auto-increments and getUnidadesAutoincrementadas returns more than the
        // quantity, the click ends here with the dialog still open.
        if (((LineaRowViews) this.item).linea.esAutoincremento()) {

            int unidadesAutoincrementadas = ((LineaRowViews) this.item).linea.getUnidadesAutoincrementadas(quantity, this.quantityField);

            if (unidadesAutoincrementadas > quantity.intValue()) {

                return;
            }

        }
        if (!this.confirmed) {
            this.listener.handleAction(PedidoLineaHandler.ActionListener.UNIDADES, quantity, this.item);
        } else {
            try {
                Linea linea = ((LineaRowViews) this.item).linea;
                // A line with zero units is attached to its order. Otherwise the existing row is
                // updated. A SQLException is printed, and the dialog stays open.
                if (((LineaRowViews) this.item).linea.getUnidades().intValue() == 0) {
                    linea.setUnidades(this.dialog.context, quantity);
                    linea.getPedido().setLinea(linea);
                } else {
                    linea.setUnidades(this.dialog.context, quantity);
                    linea.update();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
                return;
            }
        }
        // Reached only after the quantity is accepted and, when confirmed is true, saved without
        // an SQLException.
        this.dialog.sendCodeValue(0, 0);
        this.dialog.dismiss();
    }
}
