/*
 * Feeds a list of EstadoArticulo entries to a list view, one row of eight buttons per entry.
 * getView reuses or inflates row_elemento, looks the buttons up into the one shared ViewHolder,
 * and fills them from the entry at that position. Title and subtitle come from the linked Articulo
 * after a refresh when it exists, otherwise from the entry's own auxiliary and description fields.
 * Because the holder is overwritten on every call, its fields only reflect the row bound last.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.EstadoArticulo;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.sql.SQLException;
import java.util.List;

public final class ArticuloAdapter2 extends BaseAdapter {
    /**
     * Read on every getView call; a null list makes the adapter report zero rows.
     */
    public List<EstadoArticulo> states;
    public Context context;
    public ViewHolder holder;
    public ConfigurarCatalogoElementosAux catalogConfig;

    /**
     * The raw List is stored unchecked, so every element must be an EstadoArticulo or getView
     * fails with a ClassCastException when it reads that row.
     */
    public ArticuloAdapter2(Context context, List states) {
        super();
        this.context = context;
        catalogConfig = new ConfigurarCatalogoElementosAux(context);
        this.states = states;
        this.holder = new ViewHolder();
    }

    @Override
    public final int getCount() {
        if (this.states != null) {
            return this.states.size();
        } else {
            return 0;
        }
    }

    @Override
    public final Object getItem(int position) {
        // Every position yields null and id 0; row data is read straight from states in getView
        // instead.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        LayoutInflater vi = LayoutInflater.from(context);

        // A recycled row is kept as it is and only its texts are replaced below.
        if (rowView == null) {
            rowView = vi.inflate(R.layout.row_elemento, null);
        }

        this.holder.titleButton = (Button) rowView.findViewById(R.id.rowelemento_boton_titulo);
        this.holder.subtitleButton = (Button) rowView.findViewById(R.id.rowelemento_boton_subtitulo);
        this.holder.pendingButton = (Button) rowView.findViewById(R.id.rowelemento_boton_cantidadpendiente);
        this.holder.commentButton = (Button) rowView.findViewById(R.id.rowelemento_boton_comentario);
        this.holder.orderedButton = (Button) rowView.findViewById(R.id.rowelemento_boton_pedido);
        this.holder.servedButton = (Button) rowView.findViewById(R.id.rowelemento_boton_servida);
        this.holder.prevOrderedButton = (Button) rowView.findViewById(R.id.rowelemento_boton_pedidodesnormal);
        this.holder.prevServedButton = (Button) rowView.findViewById(R.id.rowelemento_boton_servidadesnormal);

        Articulo articulo = states.get(position).getArticulo();

        // Uses the article's data only when one is linked and existe() reports true; an entry
        // without one still gets a title and subtitle from its own fields.
        if (articulo != null && articulo.existe()) {
            try {
                // A failed refresh is only printed; the row is still filled from whatever the
                // object already holds.
                articulo.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            this.holder.titleButton.setText(articulo.getInformacion(4, catalogConfig));
            this.holder.subtitleButton.setText(articulo.getDescripcion2());
        } else {
            this.holder.titleButton.setText(states.get(position).getAuxiliar());
            this.holder.subtitleButton.setText(states.get(position).getDescripcion());
        }

        // toString is called directly on these quantity getters, so each must return a non-null
        // value.
        this.holder.pendingButton.setText(states.get(position).getPendiente().toString());
        this.holder.commentButton.setText(states.get(position).getComentario());
        this.holder.orderedButton.setText(states.get(position).getPedido().toString());
        this.holder.servedButton.setText(states.get(position).getServida().toString());
        this.holder.prevOrderedButton.setText(states.get(position).getPedidasAnt().toString());
        this.holder.prevServedButton.setText(states.get(position).getServidasAnt().toString());

        return rowView;
    }

    public static final class ViewHolder {
        public Button titleButton;
        public Button subtitleButton;
        public Button pendingButton;
        public Button commentButton;
        public Button orderedButton;
        public Button servedButton;
        public Button prevOrderedButton;
        public Button prevServedButton;
    }

}
