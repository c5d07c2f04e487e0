/*
 * Removes the client list filters. It resets both filter flags, restores the full client list as
 * the current one and hands that list to the adapter. It then returns the filter button to its
 * plain icon and inactive state.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import es.syvovio.bhtdroid.clientes.ClientesActivity;

import java.util.List;

/**
 * Quitamos el filtro de la lista de clientes.
 */
public final class ClientesResetListener implements NumericEntryDialog.ActionListener {
    public final ClientesActivity activity;

    public ClientesResetListener(ClientesActivity clientesActivity) {
        this.activity = clientesActivity;
    }

    @Override
    public final void onAction() {
        ClientesActivity activity = this.activity;
        activity.filterPending = false;
        activity.filterZone = false;
        activity.clientes = activity.allClientes;
        ClienteListAdapter adapter = activity.adapter;
        List list = activity.clientes;
        // The adapter now holds the same list reference as the activity, so notifyDataSetChanged
        // redraws every client.
        adapter.items = list;
        adapter.notifyDataSetChanged();
        this.activity.filterButton.setImageResource(R.drawable.ic_filter);
        this.activity.filterButton.setActivated(false);
    }
}
