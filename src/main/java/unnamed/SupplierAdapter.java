/*
 * List adapter for suppliers that shows a code and a description per row and highlights one row.
 * mode chooses which stored default index from AppSettings is highlighted while nothing is
 * selected; once selectedPosition is set, only that row is highlighted. A null first entry stands
 * for all suppliers, and a description missing from a loaded supplier is filled by refreshing it.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;
import java.util.List;

public final class SupplierAdapter extends BaseAdapter {

    /**
     * 1 uses getProveedorBtnGuardadosVentas and 2 uses getProveedorBtnGuardadosCobros; any other
     * value keeps the default index at 0.
     */
    public int mode;
    public List<Proveedor> suppliers;
    public Context context;
    /**
     * -1 means no selection, which lets the default row take the highlight.
     */
    public int selectedPosition = -1;

    public SupplierAdapter(Context context, List<Proveedor> suppliers) {
        super();
        this.context = context;
        this.suppliers = suppliers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater;
        inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_simple_code_description, null);
        }

        TextView code;
        TextView description;

        code = (TextView)convertView.findViewById(R.id.doc_code);
        description = (TextView)convertView.findViewById(R.id.doc_description);

        String desc;
        int defaultSupplier = 0;

        if (mode == 1) defaultSupplier = AppSettings.getProveedorBtnGuardadosVentas();
        else if (mode == 2) defaultSupplier = AppSettings.getProveedorBtnGuardadosCobros();

        // Example: with selectedPosition -1 and the setting returning 3, row 3 gets the default
        // color and every other row gets the window background. Selecting row 5 moves the
        // highlight there.
        convertView.setBackgroundColor(((selectedPosition > -1 && selectedPosition == position)
                || (selectedPosition == -1 && position == defaultSupplier)) ?
                ThemeUtils.getDefaultColor(context) :
                ThemeUtils.getWindowBackground(context));

        if (position == 0 && suppliers.get(0) == null) {
            // A null first item stands for all suppliers
            code.setText(R.string.todos);
            desc = "";
            description.setText(desc);
        } else if (suppliers.get(position) != null) {
            code.setText(suppliers.get(position).getCodigo());
            desc = suppliers.get(position).getDescripcion();
            if (desc == null || desc.isEmpty()) {
                // Reload the supplier from the database to get its description
                try {
                    // If refresh throws, the error is printed and the null or empty description is
                    // shown.
                    suppliers.get(position).refresh();
                    desc = suppliers.get(position).getDescripcion();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            description.setText(desc);
        }

        // The position is stored as the tag so code holding the row can read which entry it shows.
        convertView.setTag(position);

        return convertView;
    }

    @Override
    public int getCount() {
        return suppliers==null?0:suppliers.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
