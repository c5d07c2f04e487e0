package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.widget.Toast;

import es.syvovio.bhtdroid.R;

/**
 * Configuración de impresora. La aplicación imprime con el sistema de impresión de Android
 * (PrintManager), así que las impresoras y sus servicios se configuran en los ajustes de impresión
 * del sistema, que esta tarea abre.
 */
public final class PrinterConfigTask extends AsyncTask<Void, Void, Intent> {
    public final Context context;
    public final Activity activity;

    public PrinterConfigTask(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Devuelve el intent de los ajustes de impresión, o null si ninguna pantalla lo atiende.
     */
    @Override
    public Intent doInBackground(Void... params) {
        Intent intent = new Intent(Settings.ACTION_PRINT_SETTINGS);
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            return null;
        }
        return intent;
    }

    @Override
    public void onPostExecute(Intent intent) {
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.home_impresion_no_disponible, Toast.LENGTH_LONG).show();
        }
    }
}
