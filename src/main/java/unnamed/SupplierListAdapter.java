/*
 * Lists suppliers with a checkbox each, plus photo, article and pending counts from the row at the
 * same position; tapping a checkbox flips that row's selected flag. rows and suppliers are read in
 * parallel by position, and the count comes from suppliers, so rows must hold at least as many
 * entries.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.util.List;

/**
 * Adapter that shows a list of suppliers and allows to select them.
 */
public final class SupplierListAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Per-supplier counts and selection state, aligned by position with suppliers.
     */
    public List<ProveedorLoader.Row> rows;
    public List<Proveedor> suppliers;

    /**
     * Create a new instance of the supplier list.
     */
    public SupplierListAdapter(Context context, List rows, List suppliers) {
        AppPreferences ajustes = new AppPreferences(NTVTablet.getAppContext());
        ajustes.loadSecondaryPreferences();

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.rows = rows;
        this.suppliers = suppliers;
    }

    /**
     * Handle click on the checkbox.
     */
    public View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the tag set in getView. The new state is the negation of the
            // row's stored flag, so the row, not the checkbox, holds the state.
            if (v instanceof CheckBox) {
                int position = (Integer) v.getTag();
                boolean value = !rows.get(position).selected;
                ((CheckBox) v).setChecked(value);

                rows.get(position).selected = value;
            }
        }
    };

    /**
     * Holds the views of a list row.
     */
    public final class Holder {
        public CheckBox checkBox;
        public TextView secondaryText;
        public TextView primaryText;
        public TextView tertiaryText;
    }

    @Override
    public int getCount() {
        // A null supplier list shows an empty list.
        if (suppliers == null) return 0;
        return suppliers.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or stable id is provided; rows carry the per-position data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;

        // Row views are inflated once and reused through the Holder stored in the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_list_row_photos, null);
            holder = new Holder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.send_photos_checkbox);
            holder.primaryText = (TextView) convertView.findViewById(R.id.send_photos_supplier_text);
            holder.secondaryText = (TextView) convertView.findViewById(R.id.send_photos_files_text);
            holder.tertiaryText = (TextView) convertView.findViewById(R.id.send_photos_pending_text);

            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }

        holder.checkBox.setText( suppliers.get(position).getCodigo() + " " + suppliers.get(position).getDescripcion() );
        holder.primaryText.setText(context.getString( R.string.op_title_Fotos ) + " " + rows.get(position).fileCount);
        holder.secondaryText.setText(" / " + context.getString( R.string.op_title_Articulos ) + " " + rows.get(position).articleCount);
        holder.tertiaryText.setText(context.getString( R.string.nuevo_pane2_no_enviados ) + " " + rows.get(position).pendingCount);

        // The listener and position tag are set on every bind, so a reused checkbox reports its
        // new position.
        holder.checkBox.setOnClickListener(checkListener);
        holder.checkBox.setChecked(rows.get(position).selected);
        holder.checkBox.setTag(position);

        return convertView;
    }
}
