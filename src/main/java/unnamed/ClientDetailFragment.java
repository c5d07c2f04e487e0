package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import es.syvovio.bhtdroid.orm.Cliente;

/**
 * Client information tab when the client has no additional fields: only the general data
 * (ClientDetailAdapter), without ClienteFragment2's button bar.
 */
public final class ClientDetailFragment extends ClienteBaseFragment {

    public ClientDetailAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth((int) (320 * inflater.getContext().getResources().getDisplayMetrics().density));
        rootView = grid;
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);
        context = rootView.getContext();
        clienteId = getArguments() != null ? getArguments().getString("cliente") : "1";
        cliente = Cliente.getCliente(clienteId);
        adapter = new ClientDetailAdapter(context, cliente);
        ((GridView) rootView).setAdapter(adapter);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // A nearby-clients search started from the card does not outlive the tab.
        if (adapter != null)
            adapter.cancelSearch();
    }
}
