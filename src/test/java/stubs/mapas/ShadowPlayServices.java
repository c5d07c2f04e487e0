package stubs.mapas;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.internal.zzf;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The Google Play services app is the host's: the JVM that hosts the app has no package of that
 * name. The library's own check runs first (the app's manifest must declare the Play services
 * version the library was built with), then Play services is reported present, as on a device
 * that has it. Use with {@code @Config(shadows = {ShadowPlayServices.class,
 * ShadowPlayServices.Mapas.class}, instrumentedPackages = {"com.google.android.gms.common",
 * "com.google.android.gms.maps.internal"})}.
 */
@Implements(GooglePlayServicesUtilLight.class)
public class ShadowPlayServices {

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int version) {
        reflector(Libreria.class).isGooglePlayServicesAvailable(context, version);
        return ConnectionResult.SUCCESS;
    }

    @ForType(GooglePlayServicesUtilLight.class)
    interface Libreria {
        @Static
        @Direct
        int isGooglePlayServicesAvailable(Context context, int version);
    }

    /**
     * The map itself is code of the Play services app, which the host lacks: the maps library's
     * loader of that code (its one entry, zzca.zza in play-services-maps 18.0.2) reports it
     * missing, and the map fragment shows the library's notice where the map would be drawn.
     */
    @Implements(className = "com.google.android.gms.maps.internal.zzca")
    public static class Mapas {

        @Implementation
        protected static zzf zza(Context context, MapsInitializer.Renderer renderer) throws GooglePlayServicesNotAvailableException {
            throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
        }
    }
}
