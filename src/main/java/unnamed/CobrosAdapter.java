/*
 * Builds the rows of a client's receivables list, one EfectosCobro per row, filling the header's
 * columns. The collected amount is derived from total minus pending. The due date is coloured by
 * CobrosClienteFragment.estadoVencimiento, and dates and amounts go through that fragment's
 * formatters.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.EfectosCobro;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.util.List;

/**
 * Rows of the client's receivables (CobrosClienteFragment), in the columns of its header: code,
 * invoice date, invoice, supplier, type, due date (red once due), total, collected and pending.
 */
public final class CobrosAdapter extends BaseAdapter {
    public final Context context;
    /**
     * The list is held as given, not copied, so getCount and getView see later changes to it once
     * the adapter is notified.
     */
    public final List<EfectosCobro> cobros;

    public CobrosAdapter(Context context, List<EfectosCobro> cobros) {
        this.context = context;
        this.cobros = cobros;
    }

    @Override
    public int getCount() {
        return cobros.size();
    }

    @Override
    public Object getItem(int position) {
        return cobros.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when no recycled row is handed in; otherwise every field below
        // is overwritten.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(2131492934, parent, false);
        EfectosCobro cobro = cobros.get(position);
        // A receivable without a supplier shows an empty supplier column.
        Proveedor proveedor = cobro.getProveedor();
        ((TextView) convertView.findViewById(2131296684)).setText("" + cobro.getCodigo());
        ((TextView) convertView.findViewById(2131296686)).setText(CobrosClienteFragment.formatFecha(cobro.getFechafactura()));
        ((TextView) convertView.findViewById(2131296685)).setText(cobro.getFactura());
        ((TextView) convertView.findViewById(2131296690)).setText(proveedor != null ? proveedor.getCodigo() : "");
        ((TextView) convertView.findViewById(2131296691)).setText(cobro.getTipo());
        TextView vencimiento = (TextView) convertView.findViewById(2131296687);
        vencimiento.setText(CobrosClienteFragment.formatFecha(cobro.getFechavencimiento()));
        // The colour is set in both cases so that a recycled row that was red for a due receivable
        // turns back to the theme's text colour. Only a state of -1 is shown in red.
        vencimiento.setTextColor(CobrosClienteFragment.estadoVencimiento(cobro.getFechavencimiento()) == -1
                ? Color.RED : ThemeUtils.getTextColorPrimary(context));
        ((TextView) convertView.findViewById(2131296688)).setText(CobrosClienteFragment.formatImporte(cobro.getTotal()));
        ((TextView) convertView.findViewById(2131296683)).setText(CobrosClienteFragment.formatImporte(cobro.getTotal().subtract(cobro.getPendiente())));
        ((TextView) convertView.findViewById(2131296689)).setText(CobrosClienteFragment.formatImporte(cobro.getPendiente()));
        // The collected column is total minus pending: a total of 100.00 with 30.00 pending shows
        // 70.00.
        return convertView;
    }
}
