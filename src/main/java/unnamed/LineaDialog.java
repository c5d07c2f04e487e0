package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Linea;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Dialogs on the shared frame for an order line (description and units editors), for the
 * suppliers whose remainders are incomplete, and for picking a date range.
 */
public final class LineaDialog extends NumericEntryDialog {
	/**
	 * Description editor views, set by the caller that inflates the form.
	 */
	public EntryViews mEntryDescription;

	public LineaDialog(Context context) {
		super(context);
	}

	/**
	 * Puts on the button the icon and the units of the line's packaging and writes the line back
	 * into its order, as the order's units editor does (ConfirmDialog2.updateEmbalajeButton).
	 */
	public final void configurarBoton(Button button, Linea linea) {
		new ConfirmDialog2(this.context).updateEmbalajeButton(button, linea);
	}

	/**
	 * Lists the suppliers whose remainders are incomplete. Confirm, or a tap on a supplier (sent as
	 * its position), goes to resultListener and closes the dialog; cancel only closes it.
	 */
	public final Dialog setItems(List<OrderBundle> items) {
		View layout = this.inflater.inflate(2131492978, this.container, true);
		this.form = new FormViews(layout);
		this.titleText.setText(R.string.restos_incompletos_titulo);
		this.form.title.setVisibility(View.VISIBLE);
		this.form.title.setText(R.string.restos_incompletos_mensaje);
		List<String> nombres = new ArrayList<String>();
		for (OrderBundle item : items) {
			nombres.add(item.proveedor.toString());
		}
		this.form.list.setVisibility(View.VISIBLE);
		this.form.list.setAdapter(new ArrayAdapter<String>(this.context, android.R.layout.simple_list_item_1, nombres));
		this.form.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LineaDialog.this.sendCodeValue(position, 0);
				LineaDialog.this.dismiss();
			}
		});
		return this;
	}

	public final Dialog setClearable(boolean clearable) {
		return this.configure(clearable);
	}

	/**
	 * Date range picker. Confirm hands the range to dateRangeListener, the first day from 00:00 and
	 * the last up to 23:59:59.999, only when the last day is not before the first; otherwise the
	 * info line shows the error and the dialog stays open. The quick buttons hand over the range
	 * from that long ago up to the end of today. "All", shown only when clearable, hands over the
	 * open range, 100 years back to 100 years ahead of now.
	 */
	public final Dialog configure(boolean clearable) {
		View layout = this.inflater.inflate(R.layout.fecha_layout, this.container, true);
		final DatePicker beginPicker = (DatePicker) layout.findViewById(R.id.fecha_desde);
		final DatePicker endPicker = (DatePicker) layout.findViewById(R.id.fecha_hasta);
		final TextView infoText = (TextView) layout.findViewById(R.id.static_info);
		this.titleText.setText(R.string.rango_fechas);
		this.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar begin = startOfDay(beginPicker.getYear(), beginPicker.getMonth(), beginPicker.getDayOfMonth());
				Calendar end = startOfDay(endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
				if (end.before(begin)) {
					infoText.setText(R.string.rango_fechas_error);
					return;
				}
				end.add(Calendar.DAY_OF_MONTH, 1);
				end.add(Calendar.MILLISECOND, -1);
				LineaDialog.this.deliverRange(begin, end);
			}
		});
		this.setQuickRange(layout.findViewById(R.id.filtro_ultima_semana), Calendar.DAY_OF_MONTH, -7);
		this.setQuickRange(layout.findViewById(R.id.filtro_ultimo_mes), Calendar.MONTH, -1);
		this.setQuickRange(layout.findViewById(R.id.filtro_6_meses), Calendar.MONTH, -6);
		this.setQuickRange(layout.findViewById(R.id.filtro_ultimo_ano), Calendar.YEAR, -1);
		View todos = layout.findViewById(R.id.filtro_todos);
		if (clearable) {
			todos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Calendar begin = Calendar.getInstance();
					begin.add(Calendar.YEAR, -100);
					Calendar end = Calendar.getInstance();
					end.add(Calendar.YEAR, 100);
					LineaDialog.this.deliverRange(begin, end);
				}
			});
		} else {
			todos.setVisibility(View.GONE);
		}
		return this;
	}

	private void setQuickRange(View button, final int field, final int amount) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar today = Calendar.getInstance();
				Calendar begin = startOfDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
				begin.add(field, amount);
				Calendar end = startOfDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
				end.add(Calendar.DAY_OF_MONTH, 1);
				end.add(Calendar.MILLISECOND, -1);
				LineaDialog.this.deliverRange(begin, end);
			}
		});
	}

	/**
	 * The listener runs while the dialog is still open; it is closed afterwards.
	 */
	private void deliverRange(Calendar begin, Calendar end) {
		if (this.dateRangeListener != null) {
			this.dateRangeListener.onDateRange(begin, end);
		}
		this.dismiss();
	}

	private static Calendar startOfDay(int year, int month, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, dayOfMonth, 0, 0, 0);
		return calendar;
	}
}
