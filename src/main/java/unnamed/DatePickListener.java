package unnamed;

import es.syvovio.bhtdroid.orm.FiltrosCabecera;
import es.syvovio.bhtdroid.orm.FiltrosLinea;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fecha desde del filtro de punto verde: se guarda como yyyy-MM-dd en sus lineas, el formato con
 * el que la consulta compara las fechas.
 */
public final class DatePickListener implements NumericEntryDialog.DateRangeListener {
    public final FiltrosCabeceraAdapter adapter;
    public final int position;

    public DatePickListener(FiltrosCabeceraAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onDateRange(Calendar desde, Calendar hasta) {
        String fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(desde.getTime());
        FiltrosCabecera cabecera = adapter.items.get(position);
        for (FiltrosLinea linea : cabecera.getFiltrosLinea()) {
            linea.setValor(fecha);
            try {
                linea.update();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
    }
}
