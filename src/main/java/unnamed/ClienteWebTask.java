package unnamed;

import android.content.Context;
import android.webkit.WebView;

import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.peticiones.PeticionesJClass;

/**
 * Loads the client's KPI report into the WebView: the web service's "kpi" request for the client,
 * built, authenticated and shown by CargarEstadisticasTask.
 */
public final class ClienteWebTask extends CargarEstadisticasTask {
    public final Cliente cliente;

    public ClienteWebTask(Cliente cliente, Context context, WebView webView) {
        super(null, null, context, webView);
        this.cliente = cliente;
    }

    @Override
    protected String peticion() throws Exception {
        return new PeticionesJClass().peticion("kpi", "cliente", cliente.getCodigo());
    }
}
