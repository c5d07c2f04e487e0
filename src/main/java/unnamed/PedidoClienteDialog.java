package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Pedido;

import java.util.ArrayList;
import java.util.List;

/**
 * Cambio del cliente de un pedido: muestra el pedido y sus líneas, busca el nuevo cliente y al
 * aceptar entrega el elegido a listener como payload.
 */
public final class PedidoClienteDialog extends Dialog implements SearchView.OnQueryTextListener {
	public Context context;
	public Activity activity;
	public LayoutInflater inflater;
	public TextView titleView;
	public ViewGroup contentLayout;
	public Button acceptButton;
	public Pedido pedido;
	public ClienteSelector holder = new ClienteSelector();
	public ClienteAdapter2 clienteAdapter;
	public NumericEntryDialog.ResultListener listener;

	/**
	 * Vistas del diálogo. El cliente elegido queda en el tag del buscador.
	 */
	public static final class ClienteSelector {
		public ListView clientesList;
		public SearchView searchView;
		public TextView pedidoText;
		public TextView clienteText;
		public TextView fechaText;
		public TextView lineasText;
		public TextView infoText;
		public ListView lineasList;
		public CheckBox checkBox;
		public LinearLayout primaryLayout;
		public LinearLayout secondaryLayout;
		public EditText primaryEdit;
		public EditText secondaryEdit;

		/**
		 * Elegido un cliente de la lista, se oculta la lista y se muestra el elegido.
		 */
		public final void onClienteSelected() {
			clientesList.setVisibility(View.GONE);
			refresh();
		}

		public final void refresh() {
			Cliente cliente = (Cliente) searchView.getTag();
			infoText.setText(cliente == null ? "" : cliente.getCodigo() + "-" + cliente.getNombreoriginal());
		}
	}

	/**
	 * Carga en la lista las líneas del pedido (unidades y descripción).
	 */
	public static final class LoadTask extends AsyncTask<Void, Void, List<String>> {
		public final Pedido pedido;
		public final ClienteSelector holder;

		public LoadTask(Pedido pedido, ClienteSelector holder) {
			this.pedido = pedido;
			this.holder = holder;
		}

		@Override
		public List<String> doInBackground(Void... params) {
			List<String> lineas = new ArrayList<String>();
			try {
				for (Linea linea : pedido.getLineas()) {
					lineas.add(linea.getUnidades() + " x " + linea.getDescripcion());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return lineas;
		}

		@Override
		public void onPostExecute(List<String> lineas) {
			holder.lineasList.setAdapter(new ArrayAdapter<String>(holder.lineasList.getContext(), android.R.layout.simple_list_item_1, lineas));
		}
	}

	public PedidoClienteDialog(Context context, Activity activity) {
		super(context);
		this.context = context;
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		setContentView(R.layout.dialogo_pedido_cliente);
		titleView = (TextView) findViewById(R.id.pedido_cliente_titulo);
		contentLayout = (ViewGroup) findViewById(R.id.pedido_cliente_contenido);
		acceptButton = (Button) findViewById(R.id.pedido_cliente_aceptar);
		// La pantalla vuelve a girar libremente cuando se cierra el diálogo
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				PedidoClienteDialog.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		});
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	/**
	 * Escribir descarta el cliente elegido y filtra la lista, que solo se ve con texto.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		if (holder.searchView.getTag() != null && !newText.equals(holder.infoText.getText().toString())) {
			holder.searchView.setTag(null);
			holder.refresh();
		}
		holder.clientesList.setVisibility(newText.isEmpty() || holder.searchView.getTag() != null ? View.GONE : View.VISIBLE);
		if (clienteAdapter != null) {
			clienteAdapter.getFilter().filter(newText);
		}
		return true;
	}
}
