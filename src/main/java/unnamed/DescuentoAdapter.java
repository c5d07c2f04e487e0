/*
 * Feeds a list view with one row per Descuento, showing units, two line discounts, an optional
 * unit price, a computed total and the rate. The adapter holds the discount list and the Linea
 * whose article, rate and increment feed the price and total maths. getView builds or recycles
 * each row through a ViewHolder kept in the row's tag. formatPrice renders every amount with three
 * decimals and a comma separator.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Descuento;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Tarifa;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

public final class DescuentoAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	/**
	 * Backing list; getCount, getItem and getView all index into it directly, so positions must
	 * stay within its size.
	 */
	public List<Descuento> descuentos;
	/**
	 * Line being edited; its article, rate and increment feed every row's total, and its increment
	 * also feeds the unit price.
	 */
	public Linea linea;

	public DescuentoAdapter(Context context, List<Descuento> descuentos, Linea linea) {
		inflater = LayoutInflater.from(context);
		this.descuentos = descuentos;
		this.linea = linea;
	}

	@Override
	public int getCount() {
		return descuentos.size();
	}

	@Override
	public Object getItem(int position) {
		return descuentos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the row positions, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder voucherHolder;
		Tarifa tarifa;
		// Only a new row inflates the layout and looks up the six text views; a recycled row
		// reuses the holder stored in its tag, which avoids repeated findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.descuento_list_item, null);
			voucherHolder = new ViewHolder();
			voucherHolder.rateView = (TextView) convertView.findViewById(R.id.descuento_tarifa);
			voucherHolder.unitsView = (TextView) convertView.findViewById(R.id.descuento_unidades);
			voucherHolder.discount1View = (TextView) convertView.findViewById(R.id.descuento_descuento1);
			voucherHolder.discount2View = (TextView) convertView.findViewById(R.id.descuento_descuento2);
			voucherHolder.priceView = (TextView) convertView.findViewById(R.id.descuento_precio);
			voucherHolder.totalView = (TextView) convertView.findViewById(R.id.descuento_total);
			convertView.setTag(voucherHolder);
		} else {
			voucherHolder = (ViewHolder) convertView.getTag();
		}

		voucherHolder.unitsView.setText(descuentos.get(position).getUnidades() + NTVTablet.getAppContext().getString(R.string.descuento_aplicar_dialog_title));
		voucherHolder.discount1View.setText(descuentos.get(position).getDescuentoLinea(1) + NTVTablet.getAppContext().getString(R.string.informe_detail_with_info_headline_descuento));
		voucherHolder.discount2View.setText(descuentos.get(position).getDescuentoLinea(2) + NTVTablet.getAppContext().getString(R.string.informe_detail_with_info_headline_descuento));

		// BigDecimal.equals also compares scale, so only a zero of scale 0 shows a dash, while a
		// zero such as 0.00 still goes through the price formatting.
		if (descuentos.get(position).getPrecio() != null && !descuentos.get(position).getPrecio().equals(new BigDecimal("0"))) {
			// The price is multiplied by the totals-blocked preference, adjusted by the line's
			// increment, then rounded half-up to 3 places before formatting; e.g. a result of
			// 1.23456 becomes 1.235 and is shown as "1,235".
			String price = formatPrice(Linea.getPrecioIncremento(descuentos.get(position).getPrecio().multiply(new BigDecimal(AppPreferences.newInstanceWithLocks().getTotalsBlocked())), linea.getIncremento()).setScale(3, RoundingMode.HALF_UP));

			voucherHolder.priceView.setText(StringConcat.builderWithPair(price, " ").append(NTVTablet.getAppContext().getString(R.string.descuento_aplicar_dialog_title)).toString());
		} else {
			voucherHolder.priceView.setText("-");
		}

		// The total comes from the discount's own price calculation for this line's article, rate
		// and increment, times the same preference factor, rounded half-up to three places.
		BigDecimal totalItem = (descuentos.get(position).calcularPrecio(this.linea.getArticulo(), this.linea.getTarifa(), this.linea.getIncremento()).multiply(new BigDecimal(AppPreferences.newInstanceWithLocks().getTotalsBlocked()))).setScale(3, RoundingMode.HALF_UP);

		voucherHolder.totalView.setText(StringConcat.builderWith(formatPrice(totalItem)).append(NTVTablet.getHintText()).toString());

		voucherHolder.unitsView.setText(descuentos.get(position).getUnidades() + NTVTablet.getAppContext().getString(R.string.descuento_aplicar_dialog_title));
		voucherHolder.discount1View.setText(descuentos.get(position).getDescuentoLinea(1) + NTVTablet.getAppContext().getString(R.string.informe_detail_with_info_headline_descuento));
		voucherHolder.discount2View.setText(descuentos.get(position).getDescuentoLinea(2) + NTVTablet.getAppContext().getString(R.string.informe_detail_with_info_headline_descuento));

		// The default rate hides the label but keeps its space (INVISIBLE); the other branch must
		// set VISIBLE again because a recycled row may have been hidden earlier.
		switch (tarifa = descuentos.get(position).getTarifa()) {
		case DEFECTO:
			voucherHolder.rateView.setVisibility(View.INVISIBLE);
			break;

		default:
			voucherHolder.rateView.setText(tarifa.toString());
			voucherHolder.rateView.setVisibility(View.VISIBLE);
			break;
		}

		return convertView;
	}

	public static final class ViewHolder {
		public TextView rateView;
		public TextView unitsView;
		public TextView discount1View;
		public TextView discount2View;
		public TextView priceView;
		public TextView totalView;
	}

	/**
	 * Builds a new formatter on each call with pattern 0.000 and a comma separator, so 12.5 prints
	 * as "12,500"; the pattern has no grouping, so 1234.5 prints as "1234,500".
	 */
	public final String formatPrice(BigDecimal price) {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator(',');
		DecimalFormat decimalFormat = new DecimalFormat("0.000", symbols);
		return decimalFormat.format(price);
	}
}
