/*
 * Background check for a newer published version of the app. doInBackground runs off the UI
 * thread, fetches the store page and returns the first version string the pattern finds, or null
 * on any failure. onPostExecute then runs on the UI thread with that value and compares it with
 * the installed versionName through esMasNueva. Only when the published version is newer does it
 * show an InfoSelectDialog whose confirm goes to RateAppListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;

import es.syvovio.bhtdroid.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tarea de carga de la pantalla principal: lee en segundo plano la versión publicada de la
 * aplicación en su ficha de la tienda y, si es más nueva que la instalada, ofrece actualizarla
 * (RateAppListener abre la ficha). Sin conexión, cancelada o sin versión legible no muestra nada.
 */
public final class MainActivity extends AsyncTask<Void, Void, String> {
    public static final String FICHA = "https://play.google.com/store/apps/details?id=es.syvovio.bhtdroid&hl=es";
    /**
     * There are two alternatives: group 1 holds the number after the softwareVersion marker, and
     * group 2 the number inside the triple brackets and quotes. Both need at least one dot, so a
     * bare "7" never matches.
     */
    private static final Pattern VERSION = Pattern.compile(
            "softwareVersion\"?>\\s*([0-9]+(?:\\.[0-9]+)+)|\\[\\[\\[\"([0-9]+(?:\\.[0-9]+)+)\"\\]\\]");

    public final Activity activity;

    public MainActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String doInBackground(Void... params) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo red = cm == null ? null : cm.getActiveNetworkInfo();
        // No request is made without an active connected network, or when the task is already
        // cancelled.
        if (red == null || !red.isConnected() || isCancelled()) {
            return null;
        }
        HttpURLConnection conexion = null;
        try {
            conexion = (HttpURLConnection) new URL(FICHA).openConnection();
            conexion.setConnectTimeout(10000);
            conexion.setReadTimeout(10000);
            if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conexion.getInputStream();
            // The whole body is read to text before searching, and only the first match is used.
            Matcher m = VERSION.matcher(HttpConnector.readStream(in));
            if (m.find()) {
                return m.group(1) != null ? m.group(1) : m.group(2);
            }
        } catch (Exception ignored) {
        } finally {
            if (conexion != null) {
                conexion.disconnect();
            }
        }
        // Reached when nothing matched or when an exception was swallowed above.
        return null;
    }

    @Override
    public void onPostExecute(String publicada) {
        if (publicada == null || activity.isFinishing()) {
            return;
        }
        String instalada;
        try {
            // Reads the versionName of this package; if the lookup fails, nothing is shown.
            instalada = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (esMasNueva(publicada, instalada)) {
            InfoSelectDialog dialog = new InfoSelectDialog(activity);
            View layout = dialog.inflater.inflate(R.layout.layout_0072, dialog.container, true);
            dialog.titleText.setText(R.string.home_nueva_version_titulo);
            dialog.form = new NumericEntryDialog.FormViews(layout);
            dialog.form.title.setVisibility(View.VISIBLE);
            dialog.form.title.setText(activity.getString(R.string.home_nueva_version, publicada));
            dialog.confirmButton.setText(R.string.home_actualizar_app);
            dialog.resultListener = new RateAppListener(this);
            dialog.show();
        }
    }

    /**
     * Compara por números separados por puntos: "1.10" es más nueva que "1.9" y "2.0" que "2".
     */
    public static boolean esMasNueva(String publicada, String instalada) {
        // A missing installed name counts as older, so the offer is shown.
        if (instalada == null) {
            return true;
        }
        String[] p = publicada.split("\\.");
        // The installed name is split on runs of non-digits, so "1.4-beta" gives 1 and 4. A
        // leading non-digit yields an empty first part, which is read as 0.
        String[] i = instalada.split("[^0-9]+");
        // Parts are compared left to right, with missing ones read as 0. "1.10" vs "1.9" gives 10
        // > 9, true; "2.1" vs "2" gives 1 > 0, true; "2.0" vs "2" ties and returns false.
        for (int n = 0; n < Math.max(p.length, i.length); n++) {
            int a = n < p.length ? Integer.parseInt(p[n]) : 0;
            int b = n < i.length && !i[n].isEmpty() ? Integer.parseInt(i[n]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }
}
