/*
 * Dialog callback that, when the result code is 1, applies the captured list as the bonus of the
 * captured line through the activity's self reference, then refreshes the bonus visibility for
 * that line. A database failure is printed and shown to the user as a long toast.
 */
package unnamed;

import es.syvovio.bhtdroid.caracteristicas.CaracteristicasActivity;
import es.syvovio.bhtdroid.orm.Linea;

import android.widget.Toast;

import java.sql.SQLException;
import java.util.List;

public final class BonificacionCallback implements NumericEntryDialog.ResultListener {
    public final CaracteristicasActivity activity;
    public final Linea linea;
    public final List list;

    public BonificacionCallback(CaracteristicasActivity caracteristicasActivity, Linea linea, List list) {
        this.activity = caracteristicasActivity;
        this.linea = linea;
        this.list = list;
    }

    public final void onResult(int n, int n2, int n3, Object object) {
        // Any other result code leaves the line untouched.
        if (n == 1) {
            try {
                this.linea.setBonificacion(this.activity.self, this.list, true);
                this.activity.controller.updateBonificacionesVisibility(this.linea);
            }
            catch (SQLException sQLException) {
                // On failure the visibility refresh is skipped, and the toast shows the exception
                // message, or the text "null" if the message is null.
                sQLException.printStackTrace();
                Toast.makeText(this.activity, String.valueOf(sQLException.getMessage()), Toast.LENGTH_LONG).show();
            }
        }
    }
}
