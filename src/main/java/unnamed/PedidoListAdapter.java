/*
 * Backs an Android list of orders for one state (estado), reading the rows from PedidoCache's list
 * for that state. getCount and getView always read the cache, so the filter changes what is shown
 * by writing its result back into the cache under the same state. The unfiltered list is loaded
 * once into pedidos under lock and reused as the source for every search. Each row bound by
 * getView starts a TotalsTask. The task refreshes the order in the background, computes its
 * rounded total and date, and then fills the row's texts on the UI thread. The static cancelled
 * flag stops every running task at its next check.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class PedidoListAdapter extends BaseAdapter implements Filterable {
	
	public OpenHelperBHT dbHelper = null;
	
	public final class PedidoFilter extends Filter
	{
		@Override
		public final Filter.FilterResults performFiltering(CharSequence constraint){
			// Runs off the UI thread. Every search scans the full list kept in pedidos, never the
			// previous filtered result.
			String consulta;
			Filter.FilterResults results = new Filter.FilterResults();
			PedidoListAdapter adapter = PedidoListAdapter.this;
			// The unfiltered list is fetched from the cache only on the first filter call. It is
			// then kept for later searches.
			if (adapter.pedidos == null)
				synchronized (adapter.lock) {
		          	PedidoListAdapter.this.pedidos = adapter.cache.getPedidos(adapter.estado);
		        }
			// A null or empty query returns the whole list unchanged, which restores the cache to
			// all orders of this state.
			if(constraint == null || constraint.length() == 0){
				synchronized (adapter.lock) {
					results.values = PedidoListAdapter.this.pedidos;
					results.count += PedidoListAdapter.this.pedidos.size();
					return results;
				}
			}		
		
			consulta = constraint.toString().toLowerCase();
			PedidoListAdapter.this.pedidos.size();
			

			ArrayList<Pedido> filtrados = new ArrayList<Pedido>();
			Iterator<Pedido> iterator = PedidoListAdapter.this.pedidos.iterator();	
			
			while (iterator.hasNext()){
				Pedido pedido = iterator.next();
				
				try {
					// The order and its client are reloaded before matching. If a refresh fails,
					// the error is printed and matching continues with the fields already loaded.
					pedido.refresh();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				String codigo = "";
				String nombre = "";
				Cliente cliente = pedido.getCliente();
				
				if (cliente!=null){
					try {
						cliente.refresh();
						nombre = cliente.getDescripcion().toLowerCase();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					codigo = String.valueOf(cliente.getCodigo()).toLowerCase();
				}
				
				// An order matches when the lower-cased query occurs in its client's code or
				// description. For example, "ab" matches a client described as "Cabra". Orders
				// without a client have both fields empty, so they never match a non-empty query.
				boolean add = false;
				if(codigo.contains(consulta) || nombre.contains(consulta)){
					add = true;
				}else{
					for (String campo: codigo.split(" ")){
						if (campo.contains(consulta)){
							add = true;
							break;
						}	
					}
				}
				if (add){
					filtrados.add(pedido);
				}	
		    }				
			
			results.values = filtrados;
			results.count += filtrados.size();
	        return results;
		}

		@Override
		public final void publishResults(CharSequence constraint, Filter.FilterResults results){			
			PedidoCache cache = PedidoListAdapter.this.cache;
			Pedido.Estado estado = PedidoListAdapter.this.estado;
			List<Pedido> resultados = (List<Pedido>)results.values;
			// The result replaces the cache's list for this state, including when it is empty, so
			// getCount then returns 0. A non-empty result refreshes the list, and an empty one
			// invalidates it.
			cache.pedidosPorEstado.put(estado, resultados);
			if (results.count > 0){
				PedidoListAdapter.this.notifyDataSetChanged();
				return;
			}else{
				PedidoListAdapter.this.notifyDataSetInvalidated();
				return;
			}		
		}
	}
	
	public final class ViewHolder
	{
		public ImageView iconView;
		public TextView codeView;
		public TextView nameView;
		public TextView totalView;
		public TextView dateView;
	}
	
	public PedidoListAdapter(Context context, PedidoCache cache, Pedido.Estado estado){
		// The database helper comes from the application context, not from the context passed in.
		// That context is kept for colors and strings.
		this.inflater = LayoutInflater.from(context);
		this.cache = cache;
		
		if (dbHelper == null) {
			dbHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		}				
		this.dbHelper = dbHelper;		
		
		this.context = context;
		this.estado = estado;
		this.totals = new HashMap<Pedido, BigDecimal>();
		// cancelled is static, so creating any adapter switches totals loading back on for all
		// instances.
		PedidoListAdapter.cancelled = false;
		this.highlightFinished = AppSettings.isJson();		
	}
	
	@Override
	public final int getCount(){
		List<Pedido> pedidosEstado = this.cache.getPedidos(this.estado);
		
		if (pedidosEstado == null) {
			return 0;
		}			
				
		return pedidosEstado.size();
	}

	@Override
	public final Filter getFilter(){
		if (this.filter == null)
			this.filter = new PedidoListAdapter.PedidoFilter();
		return this.filter;
	}

	/**
	 * Rows are not exposed through getItem or getItemId. The order for a position is read from the
	 * cache's list for estado.
	 */
	@Override
	public final Object getItem(int position){
		return null;
	}

	@Override
	public final long getItemId(int position){
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent){
		ViewHolder viewHolder;
        boolean nueva=false;	
		

		// A newly inflated row caches its child views in a ViewHolder stored as the view's tag. A
		// recycled row reuses that holder instead of looking the views up again.
		if (convertView == null){
	        	convertView = this.inflater.inflate(R.layout.pedidoslista_item, null);
	        	viewHolder = new PedidoListAdapter.ViewHolder();
	        	viewHolder.iconView = (ImageView)convertView.findViewById(R.id.pedido_estado);
	        	viewHolder.codeView = (TextView)convertView.findViewById(R.id.pedido_codigo);
	        	viewHolder.nameView = (TextView)convertView.findViewById(R.id.pedido_nombre);
	        	viewHolder.totalView = (TextView)convertView.findViewById(R.id.pedido_total);
	        	viewHolder.dateView = (TextView)convertView.findViewById(R.id.pedido_fecha);
	        	convertView.setTag(viewHolder);
	        	nueva=true;
		}else{
			viewHolder = (PedidoListAdapter.ViewHolder)convertView.getTag();
		}
		
		
		// The position indexes the cache's current list for this state, which may be the filtered
		// list.
		final Pedido pedido = this.cache.getPedidos(this.estado).get(position);
		
		if (pedido!=null){
			// Only the row of the cache's selectedPedido gets the theme's inverse text color as
			// background. Every other row is reset to transparent, which clears the color a
			// recycled row may carry.
			if (pedido.equals(this.cache.selectedPedido)){
				convertView.setBackgroundColor(ThemeUtils.getTextColorInverse(convertView.getContext()));
			}else{
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}	
			
			if (!PedidoListAdapter.cancelled){
				// The map keeps only the latest task per row view. The task clears the row's texts
				// and fills them again when it finishes.
				tasks.put(convertView, new TotalsTask(pedido, viewHolder));
				tasks.get(convertView).execute();
			}
				
			viewHolder.totalView.setTag("totalPedidoLista"+pedido.toString());
			
			// Order class 0 is drawn in dark green and every other class in white. TotalsTask
			// reapplies the same choice after it writes the texts.
			if (pedido.getClasePedido() == 0){
				viewHolder.dateView.setTextColor(this.context.getResources().getColor(R.color.verde_oscuro));			
				viewHolder.totalView.setTextColor(this.context.getResources().getColor(R.color.verde_oscuro));
				viewHolder.nameView.setTextColor(this.context.getResources().getColor(R.color.verde_oscuro));
				viewHolder.codeView.setTextColor(this.context.getResources().getColor(R.color.verde_oscuro));
			}else{
				viewHolder.dateView.setTextColor(this.context.getResources().getColor(R.color.blanco));			
				viewHolder.totalView.setTextColor(this.context.getResources().getColor(R.color.blanco));
				viewHolder.nameView.setTextColor(this.context.getResources().getColor(R.color.blanco));
				viewHolder.codeView.setTextColor(this.context.getResources().getColor(R.color.blanco));
			}					
			
			
			switch(this.estado){
			// PENDIENTE has no break, so it runs the FIRMADO branch as well. Finished orders get a
			// white marker, and when highlightFinished is set their date and total turn blue.
			case PENDIENTE:
				viewHolder.iconView.setBackgroundResource(R.color.rojo_semitransparente);
			case FIRMADO:
				viewHolder.iconView.setBackgroundResource(R.color.rojo_semitransparente);
				
				if (pedido.getEstado().equals(Pedido.Estado.FINALIZADO)){
					if (this.highlightFinished){
						viewHolder.dateView.setTextColor(this.context.getResources().getColor(R.color.azul));	
						viewHolder.totalView.setTextColor(this.context.getResources().getColor(R.color.azul));						
					}
				}	
				if (pedido.getEstado().equals(Pedido.Estado.FINALIZADO)) viewHolder.iconView.setBackgroundResource(R.color.blanco);
				break;
			case ENVIADO:
				viewHolder.iconView.setBackgroundResource(R.color.verde_oscuro_semitransparente);
				break;
			case ELIMINADO:
				viewHolder.iconView.setBackgroundResource(R.color.morado_semitransparente);
				break;
			default:
				break;
			}
			
			// Orders in the cache's selectedPedidos set show a drawable on the state marker. Other
			// rows have their image cleared, so a recycled row does not keep a stale mark.
			if(this.cache.selectedPedidos.contains(pedido)){
				viewHolder.iconView.setImageResource(R.drawable.android_dark);
			}else{
				viewHolder.iconView.setImageDrawable(null);
			}	
			
			// A freshly inflated row hides its total, while a recycled row shows it.
			viewHolder.totalView.setVisibility((nueva == true) ? View.GONE : View.VISIBLE);
        }		
		return convertView;
	}
	
	public static boolean cancelled;
	/**
	 * Taken from AppSettings.isJson(). It only decides whether finished orders get blue date and
	 * total text.
	 */
	public boolean highlightFinished;
	public List<Pedido> pedidos;
	/**
	 * Written by every TotalsTask, keyed by order. The value is the rounded total including IVA.
	 */
	public HashMap<Pedido, BigDecimal> totals;
	public PedidoCache cache;
	public Pedido.Estado estado;
	public Context context;
	public LayoutInflater inflater;
	public HashMap<View, TotalsTask> tasks = new HashMap<View, TotalsTask>();
	
	public final Object lock = new Object();
	public PedidoFilter filter;
	public SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());

	// Loads the order's total and date off the UI thread
	public final class TotalsTask extends AsyncTask<Void, Void, Void>
	{
		public BigDecimal total = new BigDecimal(0);
		public Pedido pedido;
		public ViewHolder holder;
		public String dateText;

		public TotalsTask(Pedido pedido, ViewHolder holder)
		{
			this.pedido = pedido;
			this.holder = holder;
		}

		@Override
		public void onPreExecute(){
			super.onPreExecute();
			
            holder.totalView.setText(""); //$NON-NLS-1$
			holder.codeView.setText(""); //$NON-NLS-1$
			holder.dateView.setText(""); //$NON-NLS-1$
			holder.nameView.setText(""); //$NON-NLS-1$
		}

		@Override
		public Void doInBackground(Void... params){
			try {
				if (isCancelled() || PedidoListAdapter.cancelled)
					return null;
				
				pedido.refresh();		
				
				if (isCancelled() || PedidoListAdapter.cancelled)
					return null;
				
				// The IVA-inclusive total is rounded half-up to the configured number of decimals.
				// For example, 12.345 with 2 decimals becomes 12.35.
				total = pedido.getTotalConIVA().setScale(AppSettings.getMaxDecimales().intValue(), RoundingMode.HALF_UP);
				
				if (isCancelled() || PedidoListAdapter.cancelled)
					return null;
				
				totals.put(pedido, total);
				
				if (isCancelled() || PedidoListAdapter.cancelled)
					return null;

		        total = totals.get(pedido);
				
				if (isCancelled() || PedidoListAdapter.cancelled)
					return null;		        
		        
				// The order date is formatted as dd/MM/yyyy.
				dateText = dateFormat.format(pedido.getFecha());	

			} catch (SQLException e) {};
			return null;
		}

		@Override
		public void onPostExecute(Void unused){
			super.onPostExecute(unused);
	        
			if (isCancelled() || PedidoListAdapter.cancelled)
				return;
	
            // The decimal point becomes a comma, so 12.35 shows as "12,35" followed by
            // NTVTablet.getHintText().
            String totalText = total.toString().replace(".", ","); //$NON-NLS-1$ //$NON-NLS-2$
            
			try {
		        Cliente cliente = pedido.getCliente();
		        if (cliente!=null){
		            holder.codeView.setText(String.valueOf(cliente.getCodigo()));
		            
		            // A client found in the database is refreshed and its description shown.
		            // Otherwise the no_existe_en_db text is shown in dark orange.
		            if(cliente.existe()){
		            	cliente.refresh();
		            	holder.nameView.setText(cliente.getDescripcion());
		            }else{
		            	holder.nameView.setText(context.getString(R.string.no_existe_en_db));
		            	holder.nameView.setTextColor(context.getResources().getColor(R.color.naranja_oscuro));
		            }		            
		        }
		        
		        holder.totalView.setText(totalText + " " + NTVTablet.getHintText());
		        holder.dateView.setText(dateText);

				// The class colors are applied before the missing-client check below, so that
				// check's dark orange on the name is the one that stays.
				if (pedido != null && pedido.getClasePedido() == 0){
					holder.dateView.setTextColor(context.getResources().getColor(R.color.verde_oscuro));	
					holder.totalView.setTextColor(context.getResources().getColor(R.color.verde_oscuro));
					holder.nameView.setTextColor(context.getResources().getColor(R.color.verde_oscuro));
					holder.codeView.setTextColor(context.getResources().getColor(R.color.verde_oscuro));
				}else{
					holder.dateView.setTextColor(context.getResources().getColor(R.color.blanco));	
					holder.totalView.setTextColor(context.getResources().getColor(R.color.blanco));
					holder.nameView.setTextColor(context.getResources().getColor(R.color.blanco));
					holder.codeView.setTextColor(context.getResources().getColor(R.color.blanco));			        
				}	
				if (cliente != null && !cliente.existe()){
					holder.nameView.setTextColor(context.getResources().getColor(R.color.naranja_oscuro));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			};
	        
		}
	}
}
