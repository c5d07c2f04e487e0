package unnamed;

import android.view.View;

/**
 * Pulsacion en la miniatura de una fila del cajon de navegacion: la misma navegacion que la zona
 * de abrir (ExpandClickListener), con la fila que la miniatura lleva en su tag.
 */
public final class ThumbnailClickListener implements View.OnClickListener {
    public final NavAdapter owner;
    public final int position;

    public ThumbnailClickListener(NavAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        new ExpandClickListener(owner, position).onClick((View) view.getTag());
    }
}
