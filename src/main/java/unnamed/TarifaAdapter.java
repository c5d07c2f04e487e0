/*
 * Maps each TariffItem onto a recycled android.R.layout.simple_list_item_2 row, with the title in
 * text1 and the description in text2. Prices come from the Articulo given to the three-argument
 * constructor and are looked up again for each row on every getView call. The updating flag is
 * also read there, so a caller can have rows drawn without those lookups.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.Articulo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * One row per tariff: its name, with the article's price in it when an article is given, over its
 * description. The row of the selected tariff is activated and the checked one is shown in bold.
 */
public final class TarifaAdapter extends BaseAdapter {
    public final Context context;
    public final List<TariffItem> items;
    /**
     * Null when the two-argument constructor is used, and then rows carry only the label.
     */
    public final Articulo articulo;
    /**
     * While set, rows are drawn without the article's prices.
     */
    public Boolean updating = Boolean.FALSE;

    public TarifaAdapter(Context context, List<TariffItem> items) {
        this(context, items, null);
    }

    public TarifaAdapter(Context context, List<TariffItem> items, Articulo articulo) {
        this.context = context;
        this.items = items;
        this.articulo = articulo;
    }

    /**
     * getView unboxes this value, so it must not be null. It only affects rows drawn after the
     * call.
     */
    public final void setUpdating(Boolean updating) {
        this.updating = updating;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TariffItem item = items.get(position);
        TextView nombre = (TextView) row.findViewById(android.R.id.text1);
        TextView descripcion = (TextView) row.findViewById(android.R.id.text2);
        String texto = item.label;
        if (articulo != null && !updating) {
            BigDecimal precio = articulo.getPrecio(item.tariff);
            // With two configured decimals a price of 3.456 shows as "Label  3.46". toPlainString
            // keeps very large or very small values out of exponent notation, and a null price
            // leaves the bare label.
            if (precio != null)
                texto += "  " + precio.setScale(AppSettings.getMaxDecimales(), RoundingMode.HALF_UP).toPlainString();
        }
        nombre.setText(texto);
        descripcion.setText(item.description);
        // The typeface and the activated state are set on every call because a recycled row keeps
        // whatever the previous item left on it.
        nombre.setTypeface(null, item.checked ? Typeface.BOLD : Typeface.NORMAL);
        row.setActivated(item.selected);
        return row;
    }
}
