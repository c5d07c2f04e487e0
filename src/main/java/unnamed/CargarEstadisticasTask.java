package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import es.syvovio.bhtdroid.estadisticas.EstadisticasActivity;
import es.syvovio.bhtdroid.peticiones.PeticionesJClass;

import java.util.HashMap;
import java.util.Map;

/**
 * Carga en el WebView el cuadro de mando (petición "kpi" del servicio web, con la licencia y el
 * dispositivo cifrados como en las demás peticiones y la autenticación Basic de la conexión). Con
 * informe null se abre la página de inicio del cuadro de mando. ClienteWebTask carga así el informe
 * del cliente.
 */
public class CargarEstadisticasTask extends AsyncTask<Void, Void, String> {
    public final String informe;
    public final EstadisticasActivity activity;
    public final Context context;
    public final WebView webView;
    public String error;

    public CargarEstadisticasTask(String informe, EstadisticasActivity activity, WebView webView) {
        this(informe, activity, activity, webView);
    }

    /**
     * Sin activity el error se muestra sobre context y su diálogo no cierra ninguna pantalla.
     */
    protected CargarEstadisticasTask(String informe, EstadisticasActivity activity, Context context, WebView webView) {
        this.informe = informe;
        this.activity = activity;
        this.context = context;
        this.webView = webView;
    }

    /**
     * La petición "kpi" que devuelve la URL a cargar.
     */
    protected String peticion() throws Exception {
        return new PeticionesJClass().peticion("kpi", "informe", informe);
    }

    @Override
    public String doInBackground(Void... params) {
        try {
            return peticion();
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
            if (activity != null)
                dialog.resultListener = new InformeDialogListener(activity);
            dialog.show();
            return;
        }
        Map<String, String> cabeceras = new HashMap<>();
        String conexion = PeticionesJClass.getConexion();
        cabeceras.put("Authorization", "Basic " + Base64.encodeToString((conexion + ":" + conexion).getBytes(), Base64.NO_WRAP));
        // Los enlaces del informe se abren dentro del mismo WebView
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url, cabeceras);
    }
}
