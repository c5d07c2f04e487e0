/*
 * Backs a client ListView: each row is built from the current items list, and each client is
 * reloaded from the database before it is bound. A Filter narrows that list with a
 * case-insensitive substring search. The first filter run keeps the complete list in
 * filteredItems, and every later run searches that snapshot. publishResults then swaps the visible
 * items list and, unless emptyState is set, switches between the list and a separate empty view.
 * Row binding and refresh hold ClientesActivity.itemLock, while copies of the snapshot are taken
 * under the adapter's own lock.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import es.syvovio.bhtdroid.clientes.ClientesActivity;
import es.syvovio.bhtdroid.orm.Cliente;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class ClienteListAdapter extends BaseAdapter implements Filterable {
    /**
     * Guards the copies of filteredItems made in performFiltering; it is a different lock from
     * ClientesActivity.itemLock, which getView holds while binding rows.
     */
    public final Object                lock           = new Object();
    public        LayoutInflater       inflater;
    /**
     * Read once from AppSettings.isJson() in the constructor and passed, together with infoFields,
     * to every getInformacion call the filter makes.
     */
    public        boolean              flag           = false;
    public        List<String>         infoFields;
    /**
     * The list the adapter shows: getCount, getItem and getView all read it, and publishResults
     * replaces it with each filter result, so positions always refer to the filtered list.
     */
    public        List<Cliente>        items;
    public        ListView             listView;
    /**
     * Null until the first filter run, which fills it with a copy of items as they are then; later
     * runs search this copy, so a query can widen again after it has narrowed, but changes made to
     * items after that first run are not seen by the filter.
     */
    public        ArrayList<Cliente>   filteredItems;
    /**
     * Stored by performFiltering. publishResults decides whether the list or the empty view is
     * shown from the constraint of the run it publishes.
     */
    public        CharSequence         lastQuery      = null;
    /**
     * When true, publishResults leaves the visibility of listView and emptyView untouched and only
     * replaces items and notifies observers.
     */
    public        Boolean              emptyState     = true;
    public        TextView             emptyView;
    public        ClienteListAdapter.ClienteFilter filter;

    /**
     * The given list itself, not a copy, becomes items.
     */
    public ClienteListAdapter(Context ctx, List<Cliente> items, List<String> infoFields, ListView listview,
                       Boolean emptyState, TextView emptyView) {
        this.inflater   = LayoutInflater.from(ctx);
        this.flag       = AppSettings.isJson();
        this.infoFields = infoFields;
        this.items      = items;
        this.listView   = listview;
        this.emptyState = emptyState;
        this.emptyView  = emptyView;
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * Created on the first call and reused afterwards, so every caller gets the same ClienteFilter
     * instance.
     */
    public Filter getFilter() {
        if (this.filter == null) {
            this.filter = new ClienteListAdapter.ClienteFilter();
        }
        return this.filter;
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * The position doubles as the id, so a client's id changes whenever filtering drops rows
     * before it.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View layout, ViewGroup parent) {
        ClienteListAdapter.ViewHolder holder;
        Cliente item  = this.items.get(position);

        // A row is inflated only when no view is offered for reuse; its child views are looked up
        // once and cached in a ViewHolder set as the row's tag, and a reused row gets its holder
        // back from that tag.
        if (layout == null) {
            layout         = this.inflater.inflate(R.layout.information_clientes_list_item, null);
            holder         = new ClienteListAdapter.ViewHolder();
            holder.codeText   = (TextView) layout.findViewById(R.id.clientes_list_diffs_code);
            holder.phoneText  = (TextView) layout.findViewById(R.id.clientes_list_diffs_phone);
            holder.nameText   = (TextView) layout.findViewById(R.id.clientes_list_diffs_name);
            holder.background = (ImageView) layout.findViewById(R.id.clientes_list_imageView_background);
            holder.reasonText = (TextView) layout.findViewById(R.id.client_reason);
            layout.setTag(holder);


        } else {
            holder = (ClienteListAdapter.ViewHolder) layout.getTag();
        }

        try {

            // The row is reloaded from the database under the lock shared with ClientesActivity.
            // If an SQLException is thrown, the row is bound with the values the item already
            // holds, without the pending-orders mark.
            synchronized (ClientesActivity.itemLock) {

                item.refresh();

                // Rows with pending orders differ from the others only in the background drawable;
                // both bind methods set the same texts, alpha values, colours and typeface.
                if (item.isPedidosPendientes()) {
                    bindPedidosPendientes(holder, item);
                } else {
                    bindDefault(holder, item);
                }
            }
        } catch (SQLException e) {
            // The fallback binding also holds itemLock because bindDefault reads the item's
            // fields.
            synchronized (ClientesActivity.itemLock) {
                bindDefault(holder, item);
            }
        }

        // Selección dependiendo tag

        Object tag = parent.getTag();

        // A Cliente stored as the parent's tag marks the selected row. Color.TRANSPARENT clears the
        // highlight that a recycled view may still carry.
        if (tag instanceof Cliente) {
            // When the parent's tag is not a Cliente, the row background is left as it is,
            // including any colour a recycled view still carries.
            layout.setBackgroundColor(item.equals((Cliente) tag) ? ThemeUtils.getDefaultColor(layout.getContext()) : Color.TRANSPARENT);
        }
        holder.nameText.setSelected(true);
        return layout;
    }

    public void bindPedidosPendientes(final ClienteListAdapter.ViewHolder holder,
            Cliente cliente) {
        // The code is converted to text by appending it to an empty builder, and the name is shown
        // after a leading space.
        holder.codeText.setText(StringUtils.builder("").append(cliente.getCodigo())
                .toString());
        holder.nameText.setText(StringUtils.builder(" ").append(cliente.getNombreoriginal())
                .toString());
        holder.reasonText.setText(cliente.getRazon());
        holder.phoneText.setText(cliente.getTelefono1());

        holder.background.setBackgroundResource(R.drawable.ic_pedidos_pendientes);
        Context ctx = holder.codeText.getContext();

        //Cambia a enable a disable


        if (!cliente.getDisponible()) {
            // Both branches set every alpha explicitly because a recycled row keeps the alpha of
            // the client it showed before; an unavailable client is drawn at half opacity.
            holder.background.setAlpha(0.5f);
            holder.codeText.setAlpha(0.5f);
            holder.nameText.setAlpha(0.5f);
            holder.phoneText.setAlpha(0.5f);
            holder.reasonText.setAlpha(0.5f);
        } else {
            holder.background.setAlpha(1f);
            holder.codeText.setAlpha(1f);
            holder.nameText.setAlpha(1f);
            holder.phoneText.setAlpha(1f);
            holder.reasonText.setAlpha(1f);
        }

        int textStyle;

        if (cliente.isCobrosPendientes()) {
            // Pending charges colour all four texts with bht_invalid; otherwise the theme's
            // primary text colour is set again, so a recycled row does not keep the previous
            // client's colour.
            holder.codeText.setTextColor(ctx.getResources().getColor(R.color.bht_invalid));
            holder.nameText.setTextColor(ctx.getResources().getColor(R.color.bht_invalid));
            holder.phoneText.setTextColor(ctx.getResources().getColor(R.color.bht_invalid));
            holder.reasonText.setTextColor(ctx.getResources().getColor(R.color.bht_invalid));
        } else {

            holder.codeText.setTextColor(ThemeUtils.getTextColorPrimary(ctx));
            holder.nameText.setTextColor(ThemeUtils.getTextColorPrimary(ctx));
            holder.phoneText.setTextColor(ThemeUtils.getTextColorPrimary(ctx));
            holder.reasonText.setTextColor(ThemeUtils.getTextColorPrimary(ctx));
        }

        if (cliente.isCobrosVencidos()) {
            // textStyle holds a typeface style: BOLD when isCobrosVencidos() is true, otherwise
            // NORMAL.
            textStyle = Typeface.BOLD;
        } else {
            textStyle = Typeface.NORMAL;
        }

        // Only the name view takes the bold style; with a null typeface the platform's default
        // family is used in the requested style.
        holder.nameText.setTypeface(null, textStyle);

    }


    /**
     * Binds a row exactly as bindPedidosPendientes does except for the ic_no_pedidos_pendientes
     * background; it serves clients without pending orders and rows whose database refresh threw
     * an SQLException.
     */
    public void bindDefault(final ClienteListAdapter.ViewHolder holder, Cliente cliente) {

        holder.codeText.setText(StringUtils.builder("").append(cliente.getCodigo()).toString());
        holder.nameText.setText(StringUtils.builder(" ").append(cliente.getNombreoriginal()).toString());
        holder.phoneText.setText(cliente.getTelefono1());
        holder.reasonText.setText(cliente.getRazon());

        Context ctx = holder.codeText.getContext();

        //Cambia a enable a disable


        if (!cliente.getDisponible()) {
            holder.background.setAlpha(0.5f);
            holder.codeText.setAlpha(0.5f);
            holder.nameText.setAlpha(0.5f);
            holder.phoneText.setAlpha(0.5f);
            holder.reasonText.setAlpha(0.5f);

        } else {
            holder.background.setAlpha(1f);
            holder.codeText.setAlpha(1f);
            holder.nameText.setAlpha(1f);
            holder.phoneText.setAlpha(1f);
            holder.reasonText.setAlpha(1f);
        }

        holder.background.setBackgroundResource(R.drawable.ic_no_pedidos_pendientes);


        int textStyle;


        if (cliente.isCobrosPendientes()) {
            holder.codeText.setTextColor(ctx.getResources().getColor(R.color.bht_invalid));
            holder.nameText.setTextColor(ctx.getResources().getColor(R.color.bht_invalid));
            holder.phoneText.setTextColor(ctx.getResources().getColor(R.color.bht_invalid));
            holder.reasonText.setTextColor(ctx.getResources().getColor(R.color.bht_invalid));
        } else {

            holder.codeText.setTextColor(ThemeUtils.getTextColorPrimary(ctx));
            holder.nameText.setTextColor(ThemeUtils.getTextColorPrimary(ctx));
            holder.phoneText.setTextColor(ThemeUtils.getTextColorPrimary(ctx));
            holder.reasonText.setTextColor(ThemeUtils.getTextColorPrimary(ctx));
        }

        if (cliente.isCobrosVencidos()) {
            // As in bindPedidosPendientes, the style is recomputed for every row so a reused view
            // drops the bold of an earlier overdue client.
            textStyle = Typeface.BOLD;
        } else {
            textStyle = Typeface.NORMAL;
        }

        holder.nameText.setTypeface(null, textStyle);
    }

    /**
     * Caches the five child views of a row so getView does not search the layout again when the
     * row is recycled.
     */
    public static final class ViewHolder {
        public ImageView background;
        public TextView  codeText;
        public TextView  nameText;
        public TextView  phoneText;
        public TextView  reasonText;
    }

    /**
     * Per the platform Filter contract, performFiltering runs on a worker thread and
     * publishResults on the UI thread; both read and write fields of the enclosing adapter.
     */
    public final class ClienteFilter extends Filter {

        public Filter.FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // The snapshot is taken from items at the time of the first call, before any filter
            // result has replaced items.
            if (filteredItems == null) {
                synchronized (lock) {
                    filteredItems = new ArrayList(items);
                }
            }

            lastQuery = constraint;

            // A null or empty constraint returns a copy of the whole snapshot; otherwise a client
            // is kept if any searchable field contains the lowercased constraint anywhere, not
            // only at its start. Example: the query "Ana" becomes "ana" and keeps a client whose
            // name is "Mariana".
            if (constraint != null && constraint.length() != 0) {
                String prefixString = constraint.toString().toLowerCase();
                ArrayList<Cliente> values = filteredItems;
                int count = values.size();
                new ArrayList(count);

                ArrayList<Cliente> newValues = new ArrayList(count);

                nextItem:
                for (int i = 0; i < count; ++i) {

                    // Eleven searchable fields: the code; the name, or getDescripcion() when the
                    // name is empty; information columns 0 to 7; and the reason. A null reason
                    // is searched as an empty string.
                    String[] words = new String[]{
                            (new StringBuilder("")).append(values.get(i).getCodigo()).toString().toLowerCase(),
                            (values.get(i).getNombreoriginal().isEmpty() ? values.get(i).getDescripcion().toLowerCase() : values.get(i).getNombreoriginal().toLowerCase()),
                            (values.get(i).getInformacion(0, flag, infoFields)).toLowerCase(),
                            (values.get(i).getInformacion(1, flag, infoFields)).toLowerCase(),
                            (values.get(i).getInformacion(2, flag, infoFields)).toLowerCase(),
                            (values.get(i).getInformacion(3, flag, infoFields)).toLowerCase(),
                            (values.get(i).getInformacion(4, flag, infoFields)).toLowerCase(),
                            (values.get(i).getInformacion(5, flag, infoFields)).toLowerCase(),
                            (values.get(i).getInformacion(6, flag, infoFields)).toLowerCase(),
                            (values.get(i).getInformacion(7, flag, infoFields)).toLowerCase(),
                            ((values.get(i).getRazon() != null ? ("" + values.get(i).getRazon()).toLowerCase() : ""))
                    };

                    String[] aux;
                    if (!words[0].contains(prefixString)
                            && !words[1].contains(prefixString)
                            && !words[2].contains(prefixString)
                            && !words[3].contains(prefixString)
                            && !words[4].contains(prefixString)
                            && !words[5].contains(prefixString)
                            && !words[6].contains(prefixString)
                            && !words[7].contains(prefixString)
                            && !words[8].contains(prefixString)
                            && !words[9].contains(prefixString)
                            && !words[10].contains(prefixString)
                    ) {

                        // Fall back to matching the single words of the code
                        aux = words[0].split(" ");
                        int wordCount = aux.length;
                        for (int wordIndex = 0; wordIndex < wordCount; wordIndex++) {
                            if (aux[wordIndex].contains(prefixString) == true) {
                                newValues.add(values.get(i));
                                continue nextItem;
                            }
                        }


                    } else {
                        // Matches are added in snapshot order, so the result keeps the original
                        // ordering of the clients.
                        newValues.add(values.get(i));
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            } else {
                synchronized (lock) {
                    // A fresh copy is returned because the result becomes items, and sharing the
                    // list would let later changes to items alter the snapshot.
                    ArrayList<Cliente> list = new ArrayList(filteredItems);
                    results.values = list;
                    results.count = list.size();
                }
            }

            return results;
        }

        public void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // The result list replaces items, so getCount and getView see only the matches from
            // here on.
            items = (List) results.values;

            // With matches, a non-empty constraint shows the list and hides the empty view, while
            // a null or empty constraint shows the empty view. Without matches the choice is
            // reversed: only an empty, non-null constraint shows the empty view. Example: the
            // query "x" with no match leaves the list visible and empty.
            if (results.count > 0) {
                if (!emptyState) {
                    if (constraint != null && !constraint.equals("")) {
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

                notifyDataSetChanged();
            } else {

                if (!emptyState) {
                    if (constraint != null && constraint.equals("")) {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }


                notifyDataSetInvalidated();
            }

        }
    }
}
