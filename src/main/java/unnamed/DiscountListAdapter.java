/*
 * Shows a list of PedidoDescuentos as list rows, one row per discount in list order. getView
 * inflates a row only when no recycled view is given and stores its seven text views in a
 * ViewHolder on the row's tag. It then fills every field from the discount at that position,
 * passing numeric fields through ByteUtils.formatNumber. Item ids are the positions.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.PedidoDescuentos;

import java.util.List;

public final class DiscountListAdapter extends BaseAdapter {
    public List<PedidoDescuentos> discounts;
    public LayoutInflater inflater;

    /**
     * The list reference is stored as given, so later changes to that list show up on the next
     * getCount or getView.
     */
    public DiscountListAdapter(Context context, List discountList) {
        inflater = LayoutInflater.from(context);
        this.discounts = discountList;
    }

    @Override
    public final int getCount() {
        return discounts.size();
    }

    @Override
    public final Object getItem(int position) {
        return discounts.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        PedidoDescuentos discount = discounts.get(position);
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so inflation and the
        // findViewById lookups happen once per row view.
        if (row == null) {
            row = inflater.inflate(2131493144, null);
            holder = new ViewHolder();
            holder.lineCodeView = row.findViewById(2131298129);
            holder.discountCodeView = row.findViewById(2131298128);
            holder.baseView = row.findViewById(2131298120);
            holder.typeView = row.findViewById(2131298132);
            holder.valueView = row.findViewById(2131298133);
            holder.variationView = row.findViewById(2131298134);
            holder.unitTotalView = row.findViewById(2131298131);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // The empty-string prefix turns the numeric line code into text for setText.
        holder.lineCodeView.setText("" + discount.getCodigo_linea_descuento());
        holder.discountCodeView.setText(discount.getCodigo_descuento());
        holder.typeView.setText(discount.getTipo());
        AppSettings.getDecimales().intValue();
        holder.valueView.setText("" + ByteUtils.formatNumber(discount.getValor()));
        AppSettings.getDecimales().intValue();
        holder.baseView.setText("" + ByteUtils.formatNumber(discount.getBase()));
        AppSettings.getDecimales().intValue();
        holder.variationView.setText("" + ByteUtils.formatNumber(discount.getVariacion()));
        AppSettings.getDecimales().intValue();
        holder.unitTotalView.setText("" + ByteUtils.formatNumber(discount.getTotalUnitario()));
        return row;
    }

    /**
     * Keeps a row's text views so that a recycled row skips the lookups.
     */
    public static final class ViewHolder {
        public TextView lineCodeView;
        public TextView discountCodeView;
        public TextView baseView;
        public TextView typeView;
        public TextView valueView;
        public TextView variationView;
        public TextView unitTotalView;
    }
}
