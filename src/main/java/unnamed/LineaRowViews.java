/*
 * Holds, for one Linea row, its views, the Linea itself, a context and two counters. All fields
 * are public and are filled and read by the code that builds and handles such rows; nothing here
 * assigns them. Most fields start as null, while position and unidadesAbono start at 0.
 * resolveContext finds a usable Context, first from the explicit field and then from a fixed set
 * of views, so callers can get one even when only some views are bound.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.Linea;

public final class LineaRowViews {
    public EditText unitsInput;
    public ImageView statusIcon;
    public ImageButton editButton;
    public TextView codigoLabel = null;
    public TextView descriptionLabel = null;
    public TextView referenceLabel = null;
    public TextView priceLabel = null;
    public ViewGroup detailsContainer = null;
    public EditText priceInput = null;
    public TextView totalLabel = null;
    public EditText discountInput = null;
    public EditText quantityInput = null;
    public ImageButton increaseButton = null;
    public Button confirmButton = null;
    public ImageButton decreaseButton = null;
    public View rowView = null;
    public TextView subtotalLabel = null;
    public TextView observationLabel = null;
    /**
     * The row's data; it is null until the building code assigns it.
     */
    public Linea linea = null;
    public ImageButton deleteButton = null;
    public TextView unitLabel = null;
    public ImageButton scanButton = null;
    public ImageButton removeButton = null;
    public ImageButton copyButton = null;
    public Button cancelButton = null;
    public TextView ivaLabel = null;
    public TextView stockLabel = null;
    public EditText searchInput = null;
    public ImageView iconView = null;
    /**
     * When set, this context takes priority in resolveContext over any view's context.
     */
    public Context context = null;
    public ImageButton closeButton = null;
    public ImageView thumbnailView = null;
    /**
     * Boxed, so the initial 0 lets the value be unboxed before it is ever assigned.
     */
    public Integer position = 0;
    public View divider = null;
    public TextView nameLabel = null;
    public TextView discountLabel = null;
    public ImageButton clearButton = null;
    public View vista = null;
    public TextView puntoVerdeLabel = null;
    public TextView codeLabel = null;
    /**
     * Units of the order's credit lines for this article, summed by handleAction.
     */
    public Integer unidadesAbono = 0;
    public ImageView productImage = null;
    public EditText search = null;
    public ImageButton anadirOfertas = null;
    public View moving = null;
    public TextView articulo = null;
    public ImageButton move = null;
    public TextView descripcion = null;
    public TextView adicionalA = null;
    public TextView adicionalB = null;
    public TextView adicionalC = null;
    public TextView adicionalD = null;
    public Button siseBotonPositivo = null;
    public Button siseBotonNegativo = null;
    public EditText precioBaseLinea = null;
    public TextView embalaje = null;
    public ImageButton restar = null;
    public ImageButton borrar = null;
    public ImageButton vaciar = null;
    public TextView iva = null;
    public EditText precioLinea = null;
    public EditText descuentoLinea = null;
    public EditText lineaStock = null;
    public ImageButton clonar = null;
    public ImageButton sumar = null;
    public ImageButton closeLinea = null;
    public ImageButton dtoSiguiente = null;
    public View separativo = null;
    public TextView ofertas = null;
    public ImageView urlImageView = null;
    public ImageView cbArticulo = null;

    /**
     * Returns the explicitly set context, otherwise the context of the first
     * of several views that has one, or null.
     */
    public final Context resolveContext() {
        if (context != null) return context;

        // Only these five views are checked, in this order, and the first non-null one with a
        // context wins; any other bound view is ignored.
        View[] candidates = {
            removeButton, totalLabel, searchInput,
            iconView, confirmButton
        };
        for (View v : candidates) {
            if (v != null && v.getContext() != null) {
                return v.getContext();
            }
        }
        // Null when the field and all five views are unset.
        return null;
    }
}
