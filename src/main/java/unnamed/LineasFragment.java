/*
 * Shows a list of Linea objects as a three-column table: characteristics text, unit total with two
 * decimals, and units. The caller sets lineas and context before the fragment is attached.
 * onCreateView builds one row per Linea, and addLinea and updateLinea change both the table and
 * the list. Each row is tagged with its line number so that updateLinea can find it. getContext
 * returns the assigned context, not the host's.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.orm.Linea;

import java.util.List;
import java.util.Locale;

public final class LineasFragment extends Fragment {
    public TableLayout tableLayout;
    public Context context;
    public List<Linea> lineas;
    public View rootView;

    /**
     * Rebuilt by the system (rotation, process restore), the page has no lineas or context: it is
     * taken off, and the activity's loading task adds its new page.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lineas == null)
            getParentFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lineas, container, false);
        tableLayout = rootView.findViewById(R.id.lineas_table_layout);
        // Column 0 may shrink, so long characteristics text wraps instead of pushing the price and
        // units columns off screen.
        tableLayout.setColumnShrinkable(0, true);
        for (Linea linea : lineas) {
            // This is the width left for column 0 after the two fixed columns; a table 800 px wide
            // with 100 px columns leaves 600. Before layout, getWidth returns 0, the result is
            // negative, and the width is left unset.
            int caracteristicasColumnWidth = tableLayout.getWidth() - (2 * (int) getResources().getDimension(R.dimen.linea_column_width));
            TableRow row = new TableRow(context);
            // updateLinea finds rows by this tag, and findViewWithTag returns the first match, so
            // each line number must be unique.
            row.setTag(linea.getNumeroLinea());
            TextView caracteristicas = new TextView(context);
            if (caracteristicasColumnWidth > 0) {
                caracteristicas.setWidth(caracteristicasColumnWidth);
            }
            caracteristicas.setSingleLine(false);
            caracteristicas.setText(linea.toStringCaracteristicas());
            row.addView(caracteristicas);
            TextView price = new TextView(context);
            price.setWidth((int) getResources().getDimension(R.dimen.linea_column_width));
            // Formatted with the default locale, so 3.5 shows as 3.50 or 3,50 depending on the
            // device settings.
            price.setText(String.format(Locale.getDefault(), "%.2f", linea.getTotalCaracteristicasUnitario()));
            row.addView(price);
            TextView quantity = new TextView(context);
            quantity.setWidth((int) getResources().getDimension(R.dimen.linea_column_width));
            // getUnidades must not return null, because toString is called on it directly.
            quantity.setText(linea.getUnidades().toString());
            row.addView(quantity);
            tableLayout.addView(row);
        }

        return rootView;
    }

    public final void addLinea(Linea linea) {
        View tableShown = tableLayout;
        // When the table is missing, only the list is updated. onCreateView builds rows
        // from that list later.
        if (tableShown != null) {
            // Same row building as onCreateView; by now the table has usually been laid out, so
            // this width is more likely to be positive.
            int caracteristicasColumnWidth = tableLayout.getWidth() - (2 * (int) getResources().getDimension(R.dimen.linea_column_width));
            TableRow row = new TableRow(context);
            row.setTag(linea.getNumeroLinea());
            TextView caracteristicas = new TextView(context);
            if (caracteristicasColumnWidth > 0) {
                caracteristicas.setWidth(caracteristicasColumnWidth);
            }
            caracteristicas.setSingleLine(false);
            caracteristicas.setText(linea.toStringCaracteristicas());
            row.addView(caracteristicas);
            TextView price = new TextView(context);
            price.setWidth((int) getResources().getDimension(R.dimen.linea_column_width));
            price.setText(String.format(Locale.getDefault(), "%.2f", linea.getTotalCaracteristicasUnitario()));
            row.addView(price);
            TextView quantity = new TextView(context);
            quantity.setWidth((int) getResources().getDimension(R.dimen.linea_column_width));
            quantity.setText(linea.getUnidades().toString());
            row.addView(quantity);
            tableLayout.addView(row);

        }
        // The line is appended in both cases, so a later onCreateView includes it.
        lineas.add(linea);
    }

    public final void updateLinea(Linea linea) {
        View tableShown = tableLayout;
        // Rows are edited only while the table is on screen; otherwise only the list changes.
        if (tableShown != null && tableShown.isShown()) {
            // Children 1 and 2 are the price and units views, in the order they are added when the
            // row is built.
            TableRow row = tableLayout.findViewWithTag(linea.getNumeroLinea());
            ((TextView) row.getChildAt(1)).setText(String.format(Locale.getDefault(), "%.2f", linea.getTotalCaracteristicasUnitario()));
            ((TextView) row.getChildAt(2)).setText(linea.getUnidades().toString());
        }

        // Removes the first element equal to linea, then appends linea, so the updated line moves
        // to the end of the list.
        lineas.remove(linea);
        lineas.add(linea);
    }

    @Override
    public final Context getContext() {
        return context;
    }
}
