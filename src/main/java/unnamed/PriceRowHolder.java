package unnamed;

import android.content.Context;

/**
 * Fila de precio de una línea; PriceClickListener toma de ella el contexto del aviso.
 */
public final class PriceRowHolder {
    public final Context context;

    public PriceRowHolder(Context context) {
        this.context = context;
    }
}
