/*
 * Feeds a list view with one row per bonus in the given list, reusing recycled row views through a
 * holder kept in the view's tag. Each row shows the units and free units followed by a localized
 * string, the gift value, and the price rounded to three decimals with a comma as separator.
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
import es.syvovio.bhtdroid.orm.Bonificaciones;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

public final class BonusAdapter extends BaseAdapter {
	/**
	 * Caches the four text views of one row so findViewById runs only when a row is first
	 * inflated.
	 */
	public static final class ViewHolder {
		public TextView u_ptr;
		public TextView unitsText;
		public TextView giftText;
		public TextView freeUnitsText;
	}

	public List<Bonificaciones> bonuses;
	public LayoutInflater inflater;

	public BonusAdapter(Context context, List<Bonificaciones> bonifications) {
		inflater = LayoutInflater.from(context);
		bonuses = bonifications;
	}

	@Override
	public final int getCount() {
		return bonuses.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.bonuses.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so an id follows its row only while the list order stays
		// the same.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		BonusAdapter.ViewHolder viewHolder;
		if(convertView == null) {
			// Inflated with a null parent, so the layout parameters of the row's root are not
			// resolved against the list.
			convertView  =  inflater.inflate(R.layout.bonification_row, null);
			viewHolder = new ViewHolder();
			viewHolder.unitsText = (TextView) convertView.findViewById(R.id.bonuses_units);
			viewHolder.giftText = (TextView) convertView.findViewById(R.id.bonuses_gift);
			viewHolder.freeUnitsText = (TextView) convertView.findViewById(R.id.bonuses_free_units);
			viewHolder.u_ptr = (TextView) convertView.findViewById(R.id.bonuses_price);
			convertView.setTag(viewHolder);
		} else {
			// A recycled view already carries the holder set in the branch above.
			viewHolder = (BonusAdapter.ViewHolder) convertView.getTag();
		}
		viewHolder.unitsText.setText(bonuses.get(position).getUnidades() + NTVTablet.getAppContext().getString(R.string.unidades));
		viewHolder.giftText.setText(bonuses.get(position).getRegalo() + "");
		viewHolder.freeUnitsText.setText(bonuses.get(position).getUnidadesreg() + NTVTablet.getAppContext().getString(R.string.unidades));
		// HALF_UP to three places: 1.23456 becomes 1.235 and prints as "1,235"; the pattern keeps
		// a leading zero and trailing zeros, so 0.5 prints "0,500".
		BigDecimal newPrecio = this.bonuses.get(position).getPrecio().setScale(3, RoundingMode.HALF_UP);
		DecimalFormatSymbols customPrecio = new DecimalFormatSymbols();
		customPrecio.setDecimalSeparator(',');
		String precioBonificacione = new DecimalFormat("0.000", customPrecio).format(newPrecio);
		viewHolder.u_ptr.setText(precioBonificacione + "");
		return convertView;
	}
}
