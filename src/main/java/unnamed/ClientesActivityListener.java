/*
 * NumericEntryDialog callback that only keeps a reference to its ClientesActivity and declares no
 * methods.
 */
package unnamed;

import es.syvovio.bhtdroid.clientes.ClientesActivity;

public final class ClientesActivityListener implements NumericEntryDialog.BaseCallback {
    public final ClientesActivity activity;

    public ClientesActivityListener(ClientesActivity clientesActivity) {
        this.activity = clientesActivity;
    }
}
