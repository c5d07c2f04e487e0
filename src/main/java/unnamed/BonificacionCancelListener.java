package unnamed;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.caracteristicas.CaracteristicasActivity;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.sql.SQLException;

/**
 * Refusing the offered bonus removes the bonus line already stored for the line, and the bonus
 * views of the characteristics screen follow.
 */
public final class BonificacionCancelListener implements NumericEntryDialog.ActionListener {
    public final CaracteristicasActivity activity;
    public final Linea linea;

    public BonificacionCancelListener(CaracteristicasActivity activity, Linea linea) {
        this.activity = activity;
        this.linea = linea;
    }

    @Override
    public final void onAction() {
        try {
            Linea bonificacion = linea.getBonificacionExistente();
            if (bonificacion != null)
                OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Linea.class).delete(bonificacion);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        activity.controller.updateBonificacionesVisibility(linea);
    }
}
