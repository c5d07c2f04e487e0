package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.peticiones.PeticionesJClass;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the client's KPI report into the WebView: the web service's "kpi" request for the client,
 * built and authenticated like the statistics dashboard (CargarEstadisticasTask).
 */
public final class ClienteWebTask extends AsyncTask<Void, Void, String> {
    public final Cliente cliente;
    public final Context context;
    public final WebView webView;
    public String error;

    public ClienteWebTask(Cliente cliente, Context context, WebView webView) {
        this.cliente = cliente;
        this.context = context;
        this.webView = webView;
    }

    @Override
    public String doInBackground(Void... params) {
        try {
            return new PeticionesJClass().peticion("kpi", "cliente", cliente.getCodigo());
        } catch (Exception e) {
            error = e.getMessage();
            return null;
        }
    }

    @Override
    public void onPostExecute(String url) {
        if (url == null) {
            ConfirmDialog2 dialog = new ConfirmDialog2(context);
            dialog.showTextInfo(String.valueOf(error), context);
            dialog.show();
            return;
        }
        Map<String, String> cabeceras = new HashMap<>();
        String conexion = PeticionesJClass.getConexion();
        cabeceras.put("Authorization", "Basic " + Base64.encodeToString((conexion + ":" + conexion).getBytes(), Base64.NO_WRAP));
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url, cabeceras);
    }
}
