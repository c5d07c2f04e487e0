/*
 * Holds one RecyclerView row for an article. The constructor looks up four child views once;
 * article, price and unit are left for the binding code to set. Two holders are equal when their
 * articles are equal, and hashCode is derived from the same article so the two stay consistent.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.syvovio.bhtdroid.orm.Articulo;

import java.math.BigDecimal;

public final class ArticleViewHolder extends RecyclerView.ViewHolder {
    public Articulo article;
    public ImageView image;
    public TextView title;
    public TextView subtitle;
    public TextView details;
    public BigDecimal price;
    public String unit;

    public ArticleViewHolder(View v) {
        super(v);
        image = v.findViewById(R.id.my_image);
        title = v.findViewById(R.id.title);
        subtitle = v.findViewById(R.id.subtitle);
        details = v.findViewById(R.id.details);
    }

    @Override
    public boolean equals(Object o) {
        // The exact-class check means a subclass instance never equals a holder. Two holders that
        // both have null articles are equal.
        if (o == null || o.getClass() != ArticleViewHolder.class) return false;
        Articulo other = ((ArticleViewHolder) o).article;
        return other == null ? article == null : other.equals(article);
    }

    @Override
    public int hashCode() {
        return article == null ? 0 : article.hashCode();
    }
}
