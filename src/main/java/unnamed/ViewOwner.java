package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Seguimiento GPS del agente. Pide los permisos de localización uno a uno (las respuestas llegan al
 * onRequestPermissionsResult del activity: 1 fina concedida, 2 aproximada concedida, 5 fina denegada
 * tras una negativa anterior, 0 permiso pedido al iniciar las actualizaciones), recibe
 * actualizaciones mientras la ubicación está encendida y guarda la última posición recibida.
 */
public final class ViewOwner implements LocationListener {
    private static final long INTERVALO_MS = 60000;
    private static final float DISTANCIA_M = 50;

    public final Context context;
    public final Activity activity;
    public Location location;
    public boolean actualizando = false;

    public ViewOwner(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public final boolean hasLocationPermissions() {
        return PermissionChecks.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && PermissionChecks.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public final boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Pide el primer permiso que falte; con los dos concedidos empieza las actualizaciones.
     */
    public final void requestLocationPermissions() {
        if (PermissionChecks.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            boolean negadoAntes = androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            PermissionRequester.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, negadoAntes ? 5 : 1);
        } else if (PermissionChecks.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Sin permiso lo pide (código 0); con la ubicación apagada no hace nada; si no, se registra en
     * los proveedores activos.
     */
    @SuppressWarnings({"MissingPermission"})
    public final void startLocationUpdates() {
        if (!hasLocationPermissions()) {
            PermissionRequester.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            return;
        }
        if (!isLocationEnabled()) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String proveedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (lm.isProviderEnabled(proveedor)) {
                lm.requestLocationUpdates(proveedor, INTERVALO_MS, DISTANCIA_M, this, Looper.getMainLooper());
                actualizando = true;
            }
        }
    }

    public final void stopLocationUpdates() {
        if (actualizando) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
            actualizando = false;
        }
    }

    /**
     * Tras rechazar el aviso de permisos, el activity se vuelve a crear y repite la comprobación.
     */
    public final void refreshOwner() {
        stopLocationUpdates();
        activity.recreate();
    }

    @Override
    public final void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }
}
