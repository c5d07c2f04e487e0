/*
 * Feeds a list view one row per EstadoArticulo, inflating the row layout only when no recycled
 * view is given and filling its text views on every call. A null list shows as an empty list, and
 * the position doubles as the item id.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.EstadoArticulo;

import java.util.List;

/**
 * Rows of the client's pending lines (ProviderLinesFragment), with the columns of its header.
 */
public final class EstadoArticuloAdapter extends BaseAdapter {
    public final Context context;
    public final List<EstadoArticulo> lineas;

    public EstadoArticuloAdapter(Context context, List<EstadoArticulo> lineas) {
        this.context = context;
        this.lineas = lineas;
    }

    @Override
    public int getCount() {
        // getItem and getView index the list directly, so they rely on the list view asking only
        // for positions below this count.
        return lineas == null ? 0 : lineas.size();
    }

    @Override
    public Object getItem(int position) {
        return lineas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the texts of its previous line, so every field is set below
        // on each call, including an empty article text for a line with no article.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(2131492958, parent, false);
        EstadoArticulo estado = lineas.get(position);
        ((TextView) convertView.findViewById(2131296879)).setText(estado.getArticulo() != null ? estado.getArticulo().getArticulo() : "");
        ((TextView) convertView.findViewById(2131296881)).setText(estado.getDescripcion());
        ((TextView) convertView.findViewById(2131296885)).setText(String.valueOf(estado.getPendiente()));
        ((TextView) convertView.findViewById(2131296880)).setText(estado.getComentario());
        ((TextView) convertView.findViewById(2131296884)).setText(String.valueOf(estado.getPedido()));
        ((TextView) convertView.findViewById(2131296897)).setText(String.valueOf(estado.getServida()));
        ((TextView) convertView.findViewById(2131296883)).setText(String.valueOf(estado.getPedidasAnt()));
        ((TextView) convertView.findViewById(2131296896)).setText(String.valueOf(estado.getServidasAnt()));
        return convertView;
    }
}
