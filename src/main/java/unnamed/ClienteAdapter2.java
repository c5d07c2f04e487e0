/*
 * Adapts a list of Cliente records to rows showing code and original name, and filters them by
 * text typed into the callback's search view. Tapping a row copies its label into that search
 * view's query, stores the Cliente in the search view's tag and notifies the selector. The filter
 * snapshots the full list the first time it runs. Later filters start from that snapshot, and each
 * result replaces the displayed list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Cliente;

import java.util.ArrayList;
import java.util.List;

public final class ClienteAdapter2 extends BaseAdapter implements Filterable {
	public List<Cliente> clientes;
	public PedidoClienteDialog.ClienteSelector callback;
	public LayoutInflater inflater;
	public ClienteFilter filter;
	public ArrayList<Cliente> clientesOriginales;
	/**
	 * Guards creating and copying the clientesOriginales snapshot, since Filter runs
	 * performFiltering on a worker thread.
	 */
	public final Object lock = new Object();
	
	public ClienteAdapter2(Context context, List<Cliente> clientes, PedidoClienteDialog.ClienteSelector callback) {
		inflater = LayoutInflater.from(context);
		this.clientes = clientes;
		this.callback = callback;
	}

	public View.OnClickListener rowClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewHolder viewHolder = (ViewHolder) v.getTag();
			callback.searchView.setQuery(viewHolder.label.getText().toString(),false);
			// The tag key must match the one used in getView, where each bound row's label carries
			// its Cliente.
			callback.searchView.setTag((Cliente) viewHolder.label.getTag(2131690498));
			callback.onClienteSelected();
		}
	};
	
	@Override
	public int getCount() {
		return clientes.size();
	}

	@Override
	public Object getItem(int position) {
		return clientes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change whenever a filter result replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cliente cliente = clientes.get(position);
		ViewHolder holder;
		// New rows are inflated once and keep their ViewHolder in the view tag. Recycled rows
		// reuse it, so text, Cliente tag and click listener are rebound on every call.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_cliente_filtro, null);
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.item_cliente_name);
			holder.label.setTextSize(new Float(20).floatValue());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.label.setText(cliente.getCodigo() + "-" + cliente.getNombreoriginal());
		holder.label.setTag(2131690498, cliente);
		convertView.setOnClickListener(rowClickListener);
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if(filter == null) {
			filter = new ClienteFilter();
		}
		return filter;
	}

	public static final class ViewHolder {
		public TextView label;
	}

	public final class ClienteFilter extends Filter {

		@Override
		public FilterResults performFiltering(CharSequence constraint) {

			FilterResults results = new FilterResults();

			// The snapshot is taken on the first filtering pass, before publishResults has
			// replaced clientes, so it holds the unfiltered list.
			if(clientesOriginales == null) {
				synchronized(lock) {
					clientesOriginales = new ArrayList<Cliente>(clientes);
				}
			}
			
			if(constraint == null || constraint.length() == 0) {
				synchronized(lock) {
					ArrayList<Cliente> list = new ArrayList<Cliente>(clientesOriginales);
					results.values = list;
					results.count = list.size();
				}
			} else {
				// Matching is a case-insensitive substring test: query "ga" matches a client named
				// "GARCIA" through the lowercased name.
				final String query = constraint.toString().toLowerCase();

				final ArrayList<Cliente> values = clientesOriginales;
				final int count = values.size();

				final ArrayList<Cliente> newValues = new ArrayList<Cliente>(count);

				outter: for(int i = 0; i < count; i++) {
					final Cliente cliente = values.get(i);
					String[] valueText = new String[2];
					valueText[0] = cliente.getCodigo() + "";
					// An empty original name falls back to the description for matching only; rows
					// still display the original name.
					if(cliente.getNombreoriginal().isEmpty()) {
						valueText[1] = cliente.getDescripcion();
					} else {
						valueText[1] = cliente.getNombreoriginal();
					}
					valueText[0] = valueText[0].toLowerCase();
					valueText[1] = valueText[1].toLowerCase();
					if(valueText[0].contains(query) || valueText[1].contains(query)) {
						newValues.add(values.get(i));
					} else {
						String[] words = valueText[0].split(" ");
						for(String word: words) {
							if(word.contains(query)) {
								newValues.add(values.get(i));
								continue outter;
							}
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@Override
		public void publishResults(CharSequence constraint, FilterResults results) {
			clientes = (List<Cliente>) results.values;
			// An empty result invalidates the data set instead of just reporting a change.
			if(results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
