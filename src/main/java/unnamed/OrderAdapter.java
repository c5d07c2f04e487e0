/*
 * Shows each OrderBundle as a list row with a checkbox, a label built from its pedido, client and
 * proveedor, and a date field. Ticking the box calls pedido.setRestos, and tapping the date field
 * opens a DateDialog whose result is written back through pedido.setFechaRestos. Recycled rows
 * keep their views in a ViewHolder stored as the row's tag, and the one dateClickListener shared
 * by all rows finds its item through the position stored as the date field's tag.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import es.syvovio.bhtdroid.datosfinales.GestionDatos;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class OrderAdapter extends BaseAdapter
{
	public List<OrderBundle> items = new ArrayList<OrderBundle>();
	public Context context;
	public SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
	
	public OrderAdapter(final Context c, final List<OrderBundle> list)
	{
		super();
		context = c;
		items = list;
		holder = new ViewHolder();
	}

	public ViewHolder holder;
	
	public final class ViewHolder
	{
		public CheckBox checkBox;
		public TextView label;
		public EditText dateField;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public final int getCount() 
	{
		return items.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public final Object getItem(final int position) 
	{
		return items.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public final long getItemId(final int position) 
	{
		return 0L;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public final View getView(final int position, View convertView, final ViewGroup parent) 
	{
		GestionDatos gd;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.restos_listitem, null);
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.restos_listitem_text);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.restos_listitem_cb);
			holder.dateField = (EditText) convertView.findViewById(R.id.restos_listitem_date);
			// Stored so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		gd = items.get(position).gestionDatos;
		// Set on the shared GestionDatos before isRestos and getFechaLimiteRestos are read for
		// this row.
		gd.setProveedorSeleccionado(items.get(position).proveedor);
		// Detached first, since setChecked fires any attached listener on a change, which on a
		// recycled view would write this row's state to the item it showed before.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(gd.isRestos());
		final Date currentDate = gd.getFechaLimiteRestos();
		
		if (currentDate != null)
		{
			holder.dateField.setText(dateFormat.format(currentDate));
		}
		else
		{
			// Cleared so a recycled row does not keep the previous item's date.
			holder.dateField.setText("");
		}
		
		holder.dateField.setOnClickListener(dateClickListener);
		// Read back by dateClickListener to find which item to update.
		holder.dateField.setTag(position);
		holder.label.setText(context.getResources().getString(R.string.order_desc, 
				items.get(position).pedido.toString(), 
				items.get(position).pedido.getCliente().toString(),
				items.get(position).proveedor.toString()));
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				items.get(position).pedido.setRestos(isChecked, items.get(position).gestionDatos);
			}
		});
		
		return convertView;
	}
	
	public View.OnClickListener dateClickListener = new View.OnClickListener()
	{
		@Override
		public final void onClick(View view) 
		{
			final DateDialog dateDialog = new DateDialog(context);
			final EditText et = (EditText) view;
			dateDialog.resultListener = new NumericEntryDialog.ResultListener()
			{
				@Override
				public void onResult(final int year, final int monthOfYear,
						final int dayOfMonth, final Object data)
				{
					final Calendar date = Calendar.getInstance();
					// Calendar months count from 0, and the time of day stays that of now.
					date.set(year, monthOfYear, dayOfMonth);
					final String dateStr = dateFormat.format(date.getTime());
					et.setText(dateStr);
					
					// Read when the date is picked, not when clicked, and checked against the
					// current size before use.
					final int position = (Integer) view.getTag();
					
					if (position >= 0 && position < items.size())
					{
						items.get(position).pedido.setFechaRestos(date.getTime(), items.get(position).gestionDatos);
					}
				}
			};
			dateDialog.init();
			dateDialog.show();
		}
	};
}
