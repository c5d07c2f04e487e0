/*
 * Adapter over a client's three note fields that keeps only the non-empty ones, in field order.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.Cliente;

import java.util.ArrayList;
import java.util.List;

/**
 * The client's notes (notas1 to notas3), one row per note that is not empty.
 */
public final class NotasAdapter extends ClienteAdapter {
    /**
     * Built once in the constructor, so later changes to the client do not show in the list.
     */
    public List<String> notas;

    public NotasAdapter(Context context, Cliente cliente) {
        this.context = context;
        this.cliente = cliente;
        notas = new ArrayList<>();
        for (String nota : new String[]{cliente.getNotas1(), cliente.getNotas2(), cliente.getNotas3()}) {
            // Null or empty notes are skipped, so positions index the filtered list; with notas2
            // empty, notas3 shows at position 1.
            if (nota != null && !nota.isEmpty())
                notas.add(nota);
        }
    }

    @Override
    public final int getCount() {
        return notas.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is given.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(notas.get(position));
        return convertView;
    }
}
