package es.syvovio.bhtdroid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Asistencia remota: abre la aplicación de soporte elegida si está instalada y, si no, su ficha en
 * la tienda para descargarla (o la página web de la tienda cuando no hay aplicación de tienda).
 */
public final class DescargarQS extends AsyncTask<Void, Void, Intent> {

    public enum Opcion {
        AnyDesk("com.anydesk.anydeskandroid"),
        ISLonline("com.islonline.isllight.mobile.android");

        public final String paquete;

        Opcion(String paquete) {
            this.paquete = paquete;
        }
    }

    public final Activity activity;
    public final Opcion opcion;

    public DescargarQS(Activity activity, Opcion opcion) {
        this.activity = activity;
        this.opcion = opcion;
    }

    /**
     * Con la aplicación instalada devuelve su intent de arranque; si no, el de su ficha en la tienda.
     */
    @Override
    public Intent doInBackground(Void... params) {
        PackageManager pm = activity.getPackageManager();
        Intent lanzar = pm.getLaunchIntentForPackage(opcion.paquete);
        if (lanzar != null) {
            return lanzar;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + opcion.paquete));
    }

    @Override
    public void onPostExecute(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Sin aplicación de tienda: la ficha se abre en el navegador
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + opcion.paquete)));
        }
    }
}
