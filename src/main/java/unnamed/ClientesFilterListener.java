package unnamed;

import es.syvovio.bhtdroid.clientes.ClientesActivity;

/**
 * Marks a filter dialog as opened by the client list; FilterClickListener reaches the list
 * through activity.
 */
public final class ClientesFilterListener implements NumericEntryDialog.DialogListener {
    public final ClientesActivity activity;

    public ClientesFilterListener(ClientesActivity activity) {
        this.activity = activity;
    }
}
