package unnamed;

import es.syvovio.bhtdroid.orm.Bonificaciones;
import es.syvovio.bhtdroid.orm.Linea;

import java.sql.SQLException;
import java.util.List;

/**
 * Answer to the bonus offer of a line in the lines list: result 1 applies the offered bonuses to
 * the line and redraws the list; any other result leaves the line as it is.
 */
public final class BonificacionResultListener implements NumericEntryDialog.ResultListener {
    public final LineasAdapter adapter;
    public final Linea linea;
    public final List<Bonificaciones> bonificaciones;

    public BonificacionResultListener(LineasAdapter adapter, Linea linea, List<Bonificaciones> bonificaciones) {
        this.adapter = adapter;
        this.linea = linea;
        this.bonificaciones = bonificaciones;
    }

    @Override
    public final void onResult(int accion, int valor1, int valor2, Object dato) {
        if (accion == 1) {
            try {
                linea.setBonificacion(adapter.contexto, bonificaciones, false);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        }
    }
}
