/*
 * Copies each edited filter line's valorAux into the line at the same index in the header's list.
 * Whenever the two values differ, it saves the edited line; it then notifies the dialog and
 * dismisses it.
 */
package unnamed;

import android.view.View;

import es.syvovio.bhtdroid.orm.FiltrosCabecera;
import es.syvovio.bhtdroid.orm.FiltrosLinea;

import java.sql.SQLException;
import java.util.List;

public final class SaveFiltrosClickListener implements View.OnClickListener {
    public final CaracteristicasDialog dialog;
    public final FiltrosCabecera cabecera;
    public final List<FiltrosLinea> lineas;

    public SaveFiltrosClickListener(CaracteristicasDialog caracteristicasDialog, FiltrosCabecera filtrosCabecera, List<FiltrosLinea> list) {
        dialog = caracteristicasDialog;
        cabecera = filtrosCabecera;
        lineas = list;
    }

    @Override
    public final void onClick(View v) {
        List<FiltrosLinea> lineasCabecera = cabecera.getFiltrosLinea();
        for (int i = 0; i < lineas.size(); i++) {
            // The header's list must be at least as long as lineas, and its values must be
            // non-null, since equals is called on them.
            if (!lineasCabecera.get(i).getValorAux().equals(lineas.get(i).getValorAux())) {
                lineasCabecera.get(i).setValorAux(lineas.get(i).getValorAux());
                try {
                    // A failed save is only printed; the loop goes on and the dialog still closes.
                    lineas.get(i).update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        dialog.sendCodeValue(0, 0);
        dialog.dismiss();
    }
}
