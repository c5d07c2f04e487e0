package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import es.syvovio.bhtdroid.NTVTablet;

/**
 * Dialog action that asks the owner to refresh itself.
 * With the (context, activity) constructor it is also the location gate of the order screen:
 * iniciar starts the tracker and comprobar demands that location be on.
 */
public final class LocationGate implements NumericEntryDialog.ActionListener {
    public final ViewOwner owner;
    public final Context context;
    public final Activity activity;

    public LocationGate(ViewOwner owner) {
        this.owner = owner;
        this.context = owner.context;
        this.activity = owner.activity;
    }

    public LocationGate(Context context, Activity activity) {
        this(new ViewOwner(context, activity));
    }

    @Override
    public final void onAction() {
        owner.refreshOwner();
    }

    public final void iniciar() {
        owner.requestLocationPermissions();
    }

    /**
     * True with the permissions granted and location on. With location off it opens the location
     * settings, which return with NTVTablet.GPS_ON_ACTIVITY_RESULT, and gives false.
     */
    public final boolean comprobar() {
        if (!owner.hasLocationPermissions()) {
            return false;
        }
        if (owner.isLocationEnabled()) {
            return true;
        }
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                NTVTablet.GPS_ON_ACTIVITY_RESULT);
        return false;
    }
}
