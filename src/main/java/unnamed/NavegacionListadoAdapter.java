/*
 * List adapter for the picker's list view, showing the name over the code in each two-line row. A
 * tap calls devolver, which the photo adapter shares; it puts the selection into a result Intent
 * and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List rows of the navigation picker: code and name of each item. Choosing a row returns it to
 * the caller as the picker's result.
 */
public final class NavegacionListadoAdapter extends BaseAdapter {
    public final Activity activity;
    public final List<String> list;
    public final List<String> nombres;
    /**
     * May be null, in which case every row's second line is blank.
     */
    public final List<String> codigos;
    public final int familiaActual;
    public final int tipo;
    /**
     * May be null or shorter than list; devolver checks the position against it.
     */
    public final List<Integer> codInterno;

    public NavegacionListadoAdapter(Activity activity, List<String> list, List<String> nombres, List<String> codigos,
                                    int familiaActual, int tipo, List<Integer> codInterno) {
        this.activity = activity;
        this.list = list;
        this.nombres = nombres;
        this.codigos = codigos;
        this.familiaActual = familiaActual;
        this.tipo = tipo;
        this.codInterno = codInterno;
    }

    @Override
    public final int getCount() {
        return list.size();
    }

    @Override
    public final Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View fila = convertView;
        // A new row is inflated only when no recycled row is given.
        if (fila == null)
            fila = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) fila.findViewById(android.R.id.text1)).setText(nombres.get(position));
        ((TextView) fila.findViewById(android.R.id.text2)).setText(codigos != null ? codigos.get(position) : "");
        // A fresh listener per bind keeps the captured position right for recycled rows.
        fila.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                devolver(activity, tipo, familiaActual, position, codInterno);
            }
        });
        return fila;
    }

    /**
     * Ends the picker with the chosen item: its position, its internal code when there is one,
     * and the navigation type and family it was shown for.
     */
    public static void devolver(Activity activity, int tipo, int familiaActual, int posicion, List<Integer> codInterno) {
        Intent datos = new Intent();
        datos.putExtra("tipo", tipo);
        datos.putExtra("familiaActual", familiaActual);
        datos.putExtra("posicion", posicion);
        // The internal code is added only when one exists for that position; with three codes,
        // position 5 returns no codInterno extra.
        if (codInterno != null && posicion < codInterno.size())
            datos.putExtra("codInterno", codInterno.get(posicion));
        // The result is set before finish so that the caller receives RESULT_OK with these extras.
        activity.setResult(Activity.RESULT_OK, datos);
        activity.finish();
    }
}
