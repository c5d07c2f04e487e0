/*
 * Lists a client's pending orders and opens them, or a newly created order, in PedirActivity. When
 * the activity is created, the client id comes from the "cliente" argument and the buttons are
 * wired. Orders are then loaded once on the main thread and again through CargarPedidosTask, whose
 * result replaces the adapter via showPedidos. loadPedidos holds the static lock, so loads from
 * different instances run one at a time. A shared ProgressDialog, driven by showProgress, covers
 * opening or creating an order and is hidden again on pause, resume and destroy.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.ClienteProveedor;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.pedir.PedirActivity;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public final class PedidosFragment extends ClienteBaseFragment {

    public ListView listView = null;
    public PedidosAdapter adapter = null;
    public CargarPedidosTask loadTask;
    public ProgressDialog progressDialog;
    /**
     * Static, so it is shared by every instance of the fragment.
     */
    public static Object lock = new Object();

    /**
     * Loads pending orders for one Cliente off the main thread and hands them to showPedidos; it
     * keeps its own progress dialog, separate from the fragment's.
     */
    public final class CargarPedidosTask extends AsyncTask<Cliente, Void, List<Pedido>> {
        public ProgressDialog progressDialog;

        public CargarPedidosTask() {
            super();
        }

        @Override
        public final void finalize() throws Throwable {
            // Cancels the task when it is garbage collected.
            this.cancel(true);
            super.finalize();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(PedidosFragment.this.context);
            this.progressDialog.setMessage(PedidosFragment.this.context.getString(R.string.cargando_pedidos));
            this.progressDialog.setCancelable(true);
            this.progressDialog.setProgressStyle(3);
            this.progressDialog.show();
        }

        @Override
        public List<Pedido> doInBackground(Cliente... params) {
            // Runs on a background thread; only the first Cliente is used, and if it is null,
            // loadPedidos returns null.
            return PedidosFragment.this.loadPedidos(params[0]);
        }

        @Override
        public void onPostExecute(final List<Pedido> pedidos) {
            // The list is hidden first, and showPedidos shows it again only if the new adapter has
            // items.
            listView.setVisibility(View.GONE);
            PedidosFragment.this.showPedidos(pedidos);
            // The dialog is cancelable, so the user may already have closed it.
            if (this.progressDialog.isShowing())
                this.progressDialog.dismiss();
        }
    }

    /**
     * Lazily creates the fragment's dialog. ProgressDialog.show displays it on creation, so a
     * first call with false creates it and then hides it straight away. Later calls reuse the same
     * dialog until onActivityCreated resets it to null.
     */
    public final void showProgress(final boolean show){
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(PedidosFragment.this.context, null,
                    PedidosFragment.this.context.getString(R.string.abriendo_pedido));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
        }
        if (show) {
            progressDialog.show();
        } else {
            if (progressDialog.isShowing()) {
                // cancel fires any cancel listener, and dismiss follows.
                progressDialog.cancel();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Returns null when cliente is null or the query throws, so callers get null rather than an
     * empty list in those cases.
     */
    public final List<Pedido> loadPedidos(Cliente cliente) {
        synchronized (lock) {
            try {
                if (cliente!=null) {
                	return cliente.getPedidosPendientes();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The old adapter is released before a new one is built. If the try block throws after the
     * reset, adapter stays null and the list is given no adapter. An empty result leaves the list
     * in whatever visibility it already had.
     */
    public final void showPedidos(final List<Pedido> pedidos){
        try {
            if (adapter!=null)
                adapter.release();
            adapter = null;
            Cliente.getCliente(clienteId);
            adapter = new PedidosAdapter(context,
                    pedidos);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        listView.setAdapter(adapter);
        if (adapter != null && adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id) {

                // The dialog stays up while PedirActivity starts; onPause and onResume hide it.
                showProgress(true);
                Bundle bundle = new Bundle();
                // The order travels as a Serializable under the key "Pedido", the same key used
                // when a new order is created.
                bundle.putSerializable("Pedido", (Pedido)listView.getItemAtPosition(pos));
                Intent intent = new Intent(context, PedirActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Creates a new order for the current client, applies each supplier's client discount, saves
     * the order and opens it in PedirActivity.
     */
    public View.OnClickListener pedirClickListener =
            new View.OnClickListener()
            {
                @Override
                public void onClick( final View v )
                {
                    showProgress(true);
                    OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
                    final Pedido pedido = new Pedido(Cliente.getCliente(clienteId));
                    try {
                        final QueryBuilder<ClienteProveedor, ?> qb = helper.getDao(ClienteProveedor.class).queryBuilder();
                        // One query builder is reused for every supplier; reset clears the
                        // previous conditions before each client and supplier pair is set.
                        final Where<ClienteProveedor, ?> where = qb.where();
                        final List<Proveedor> proveedores = helper.getDao(Proveedor.class).queryForAll();
                        for (Proveedor proveedor : proveedores) {
                            where.reset();
                            where.eq("cliente_id", pedido.getCliente())
                                    .and()
                                    .eq("proveedor_id", proveedor);
                            final List<ClienteProveedor> cpList = qb.query();
                            // Only the first matching ClienteProveedor row supplies the discount;
                            // suppliers with no row get none set.
                            if (cpList.size()>0)
                                pedido.setDescuento(cpList.get(0).getDescuento(), proveedor);
                        }
                    } catch (SQLException e) {
                        // A failure while looking up discounts is only logged; the order is still
                        // created below.
                        e.printStackTrace();
                    }
                    try {
                        // The Pedido needs its DAO set before create() can store it.
                        pedido.setDao(helper.getDao(Pedido.class));
                        pedido.create();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Pedido", pedido);
                        Intent intent = new Intent(context, PedirActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } catch (SQLException e) {
                        // On a failed save, the toast shows the exception's cause and the progress
                        // dialog is taken down, since no activity will start.
                        Toast.makeText(PedidosFragment.this.context, getResources().getString(R.string.exception_al_crear_pedido)+e.getCause(), Toast.LENGTH_LONG).show();
                        showProgress(false);
                    }
                }
            };

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps fields such as loadTask and adapter across configuration
        // changes.
        this.setRetainInstance(true);
        context = rootView.getContext();
        // Dropped so that showProgress builds a new dialog against the current context.
        progressDialog = null;

        // Without arguments, the client id falls back to "1"; with arguments but no "cliente" key,
        // it is null.
        clienteId = getArguments() != null ? getArguments().getString("cliente") : String.valueOf(1);

        listView = (ListView) rootView.findViewById(R.id.lista_pedidos);
        // Hidden until showPedidos finds at least one order.
        listView.setVisibility(View.GONE);

        Button btPedir = (Button) rootView.findViewById(R.id.btNuevoPedido);
        btPedir.setOnClickListener(pedirClickListener);

        Button btCargar = (Button) rootView.findViewById(R.id.btImportarPedidos);
        btCargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            	// On Android 11 and later, the system document picker is used; older versions get
            	// the in-app file browser.
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            		final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            		intent.setType("application/vnd.ms-excel");//ficheros .xls
            		intent.addCategory(Intent.CATEGORY_OPENABLE);
            		intent.putExtra(Intent.EXTRA_TITLE, "Selecciona el fichero");
            		// Started from the host activity, so the picked file arrives in that
            		// activity's onActivityResult under request code 2.
            		getActivity().startActivityForResult(intent, 2);
            	}
            	else {
            		// The dialog's views are inflated and wired here step by step; currentPath
            		// must be set before the title and the entry list are filled from it.
            		FileBrowserDialog dialog = new FileBrowserDialog(context, clienteId);
            		dialog.setCancelable(false);
            		View content = dialog.inflater.inflate(2131493052, dialog.container, true);
            		dialog.fileList = (ListView) content.findViewById(2131297579);
            		dialog.titleView = (TextView) content.findViewById(2131297578);
            		dialog.titleText.setText(2131690551);
            		dialog.confirmButton.setVisibility(View.GONE);
            		// browsing starts in the public Downloads folder
            		dialog.currentPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            				.getPath();
            		dialog.titleView.setText(dialog.currentPath);
            		dialog.entries = dialog.loadEntries(dialog.currentPath);
            		dialog.adapter = new ImageListAdapter(dialog.context, dialog.entries);
            		dialog.fileList.setAdapter(dialog.adapter);
            		dialog.fileList.setOnItemClickListener(new FileBrowserItemClickListener(dialog));
            		dialog.show();
            	}
            }
        });
        btCargar.setVisibility(View.VISIBLE);

        // The first list is loaded synchronously on the main thread; the task then reloads it in
        // the background and rebuilds the adapter.
        showPedidos(loadPedidos(Cliente.getCliente(clienteId)));
        loadTask = new CargarPedidosTask();
        loadTask.execute(Cliente.getCliente(clienteId));
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root view.
        rootView = inflater.inflate(R.layout.fragment_pedidos, null);
        return rootView;
    }

    @Override
    public void onDestroy(){
    	// Cancels any pending load and closes its dialog, so no dialog stays open after the
    	// fragment is destroyed.
    	if (loadTask != null) {
    		if (!loadTask.isCancelled())
    			loadTask.cancel(true);
    		if (loadTask.progressDialog != null && loadTask.progressDialog.isShowing())
    			loadTask.progressDialog.dismiss();
    	}
    	showProgress(false);
    	super.onDestroy();
    }

    @Override
    public void onPause() {
        // The adapter is released on pause, and onResume attaches the same object to the list
        // again.
        if (adapter!=null)
            adapter.release();
        showProgress(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the opening dialog left up by an item click or the new-order button when returning
        // from PedirActivity.
        showProgress(false);
        if (listView!=null){
            if (adapter!=null)
                listView.setAdapter(adapter);
        }
    }
}
