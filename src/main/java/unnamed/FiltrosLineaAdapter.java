/*
 * Feeds a list view with one row per FiltrosLinea, showing its field name, its condition text and
 * an editable value, and saves edits to the database as the user types. Each row's EditText is
 * tagged with its list position. When a row gains focus, the adapter records that view in
 * focusedView and attaches the shared TextWatcher; when it loses focus, the watcher is detached.
 * The watcher reads the position from the focused view's tag, stores the new text with setValorAux
 * and calls update, so every text change is written at once.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.util.Log;

import es.syvovio.bhtdroid.orm.FiltrosLinea;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class FiltrosLineaAdapter extends BaseAdapter {
    public List<FiltrosLinea> filtros;
    public Context context;
    public View focusedView;

    public FiltrosLineaAdapter(Context context, List<FiltrosLinea> filtros) {
        new ArrayList<>();
        this.context = context;
        this.filtros = filtros;
    }

    @Override
    public int getCount() {
        return this.filtros.size();
    }

    @Override
    public Object getItem(int location) {
        return this.filtros.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the filter's getFiltrolinea value rather than from its position.
        return this.filtros.get(position).getFiltrolinea();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflator = LayoutInflater.from(this.context);

        // Recycled rows reuse the ViewHolder stored in their tag; new rows are inflated and their
        // child views are looked up only once.
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.row_lineas_fraude, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.textNombre = (TextView) convertView.findViewById(R.id.textCriterio);
            holder.textCondicion = (TextView) convertView.findViewById(R.id.textCondicion);
            holder.editValor = (EditText) convertView.findViewById(R.id.editCondicion);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textNombre.setText(this.filtros.get(position).getNombrecampo());
        holder.textCondicion.setText(this.filtros.get(position).getCondicionToString());
        holder.editValor.setText(this.filtros.get(position).getValorReal());
        // The position is set as id and tag on every bind, because a recycled EditText may still
        // carry the position of the row it showed before.
        holder.editValor.setId(position);
        holder.editValor.setOnFocusChangeListener(this.focusListener);
        holder.editValor.setTag(position);

        return convertView;
    }

    public static final class ViewHolder {
        public TextView textNombre;
        public TextView textCondicion;
        public EditText editValor;
    }

    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {

                focusedView = v;
                ((EditText) v).addTextChangedListener(textWatcher);
            } else {
                // Removes the watcher from the last recorded focused view, which is the view it
                // was attached to when focus was gained.
                if (focusedView != null) {
                    ((EditText) focusedView).removeTextChangedListener(textWatcher);
                }
            }
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            String value = s.toString();
            // Edits are applied only when the focused view carries an Integer position tag; any
            // other text change is ignored.
            if (focusedView != null) {
                if (focusedView.getTag() != null) {
                    if (focusedView.getTag() instanceof Integer) {
                        int position = (Integer) focusedView.getTag();

                        filtros.get(position).setValorAux(value);
                        // A failed database update is logged and shown as a short toast, while the
                        // in-memory value set above stays changed.
                        try {
                            filtros.get(position).update();

                        } catch (SQLException e) {
                            Log.e("FiltrosLineaAdapter", "Error updating filter value", e);
                            Toast.makeText(context, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

}
