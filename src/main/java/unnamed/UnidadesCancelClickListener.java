package unnamed;

import android.view.View;
import android.widget.EditText;

import es.syvovio.bhtdroid.caracteristicas.CaracteristicasActivity;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Proveedor;

/**
 * Confirm button of the characteristics units editor. The typed units replace the line's units
 * through the screen's own step, so the cells, lines, bonuses and totals follow. Empty input or
 * more than nine digits keeps the current units.
 */
public final class UnidadesCancelClickListener implements View.OnClickListener {
    public final ConfirmDialog2 dialog;
    public final EditText unidadesInput;
    public final Linea linea;
    public final Proveedor proveedor;

    public UnidadesCancelClickListener(ConfirmDialog2 dialog, EditText unidadesInput, Linea linea, Proveedor proveedor) {
        this.dialog = dialog;
        this.unidadesInput = unidadesInput;
        this.linea = linea;
        this.proveedor = proveedor;
    }

    @Override
    public final void onClick(View view) {
        int actuales = linea.getUnidades();
        int unidades = !ViewUtils.isEmpty(unidadesInput) && unidadesInput.getText().length() <= 9
                ? Integer.parseInt(unidadesInput.getText().toString()) : actuales;
        // The dialog is built on the characteristics screen itself.
        CaracteristicasActivity activity = (CaracteristicasActivity) dialog.context;
        activity.sumarUnidades(unidades - actuales);
        activity.controller.updatePrecio();
        activity.controller.updateTotales();
        activity.controller.updateDescuento1Label();
        activity.controller.updateDescuento2Label();
        dialog.sendCodeValue(0, 0);
        dialog.dismiss();
    }
}
