/*
 * A RecyclerView adapter that shows characteristic cells as article tiles. Each binding fills a
 * tile from its CeldaCaracteristica and stores the article, the variation and a unit letter on the
 * holder for the click listeners. It highlights the tile when the hosting activity's seleccionadas
 * list already holds a line for this characteristic whose value is the tile's article code.
 */
package es.syvovio.bhtdroid.caracteristicas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Caracteristica;
import es.syvovio.bhtdroid.orm.LineaCaracteristica;

import java.util.List;

import unnamed.ArticleViewHolder;
import unnamed.CaracteristicaClickListener;
import unnamed.CeldaLongClickListener;

public final class CaracteristicaAdapter extends RecyclerView.Adapter {
    /**
     * Set during binding to the last tile found to match a selected line; binding never clears it.
     */
    public ArticleViewHolder selectedHolder;
    /**
     * Must be a CaracteristicasActivity, since binding casts it to read the selected lines.
     */
    public Context contexto;
    public Caracteristica caracteristica;
    public List<CeldaCaracteristica> celdas;

    public CaracteristicaAdapter(Context context, Caracteristica caracteristica, List<CeldaCaracteristica> values) {
        this.contexto               = context;
        this.caracteristica         = caracteristica;
        this.celdas                 = values;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.virtual_complex_element, parent, false);

        return new ArticleViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArticleViewHolder myHolder = (ArticleViewHolder) holder;

        // Each cell shown here needs a non-null article and a non-null variation type, since both
        // are dereferenced below.
        myHolder.image.setImageBitmap(celdas.get(position).getArticulo().getImagenBitmap());
        myHolder.title.setText(celdas.get(position).getVariacionText());
        myHolder.subtitle.setText(celdas.get(position).getUnidadesPedidasText());
        myHolder.details.setText(celdas.get(position).getUnidadesBonificacionText());
        myHolder.article    = celdas.get(position).getArticulo();
        myHolder.price      = celdas.get(position).getVariacion();
        // The unit letter is "I" for an amount variation and "P" for any other type.
        myHolder.unit       = celdas.get(position).getTipoVariacion().equals(CeldaCaracteristica.TipoVariacion.IMPORTE) ? "I" : "P";

        // Resets the normal background first, as a recycled holder may still carry the highlight
        // from an earlier position.
        myHolder.itemView.setBackgroundColor(myHolder.itemView.getContext().getResources().getColor(R.color.BackgroundColor));

        List<LineaCaracteristica> selecionadas = ((CaracteristicasActivity) contexto).seleccionadas;

        // Highlight the cell if its article is already selected for this characteristic
        for (LineaCaracteristica lineaCaracteristica : selecionadas) {
            if (lineaCaracteristica.getCaracteristica().equals(caracteristica) && lineaCaracteristica.getValor().equals(myHolder.article.getCodigoNTV())) {
                myHolder.itemView.setBackgroundColor(myHolder.itemView.getContext().getResources().getColor(R.color.Fondo1));
                selectedHolder = myHolder;
            }
        }

        myHolder.itemView.setOnClickListener(new CaracteristicaClickListener(this, myHolder));
        myHolder.itemView.setOnLongClickListener(new CeldaLongClickListener(this, myHolder));
    }

    @Override
    public final int getItemCount() {
        return celdas.size();
    }
}
