/*
 * Turns an address string into a LatLng in one of two ways: the platform Geocoder or a JSON
 * geocoding web query. The constructor checks three things once: network connectivity, Geocoder
 * presence, and whether a fixed test query to the web service returns JSON. Each geocode method
 * returns null when its prerequisites were false at construction, when nothing is found, or when
 * its call fails. Nothing in this class refreshes the flags, so a connectivity change after
 * construction is not seen.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GeocoderHelper {
    private static final int MAX_RESULTADOS = 1;
    public transient Context context;
    public boolean geocoderPresent;
    public boolean networkConnected;
    public boolean webServiceAvailable;

    public GeocoderHelper(final Context context) {
        this.context = context;
        // Runs the test query at construction time, so building this object costs one web fetch.
        this.webServiceAvailable = isWebServiceAvailable();
        this.geocoderPresent = Geocoder.isPresent();
        this.networkConnected = isNetworkConnected(context);
    }

    public static boolean isNetworkConnected(final Context context) {
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network. The check also
        // accepts a connection that is still being established.
        return null != activeNetworkInfo && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static boolean isWebServiceAvailable() {
        return new JsonFetcher().fetchJson("http://maps.googleapis.com/maps/api/geocode/json?address=Barcelona&sensor=true") != null;
    }

    /**
     * Asks for at most MAX_RESULTADOS addresses and uses only the first one. An IOException from
     * the Geocoder gives null, as does an empty or null result.
     */
    public final LatLng geocodeWithGeocoder(final String direccion) {
        if (!this.networkConnected || !this.geocoderPresent) {
            return null;
        }
        final Geocoder geocoder = new Geocoder(this.context);
        try {
            final List<Address> direcciones = geocoder.getFromLocationName(direccion, MAX_RESULTADOS);
            if (direcciones != null && direcciones.size() > 0) {
                return new LatLng(direcciones.get(0).getLatitude(), direcciones.get(0).getLongitude());
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * URLEncoder turns spaces into '+', which is replaced by %20. Example: "Calle Mayor 5" becomes
     * "Calle%20Mayor%205". The fallback escapes spaces only.
     */
    private static String encodeAddress(final String direccion) {
        try {
            return URLEncoder.encode(direccion, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException ex) {
            return direccion.replaceAll(" ", "%20");
        }
    }

    /**
     * Reads results[0].geometry.location. getString returns the numeric lat and lng as text, which
     * Double.valueOf parses. An empty results array gives null, and so does a missing key, through
     * the JSONException branch.
     */
    public final LatLng geocodeWithWebService(final String direccion) {
        if (!this.networkConnected || !this.webServiceAvailable) {
            return null;
        }
        final JSONObject response = new JsonFetcher().fetchJson("http://maps.googleapis.com/maps/api/geocode/json?address=" + encodeAddress(direccion) + "&sensor=true");
        if (response == null) {
            return null;
        }
        try {
            final JSONArray results = response.getJSONArray("results");
            if (results.length() > 0) {
                final JSONObject location = results.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
                final String lat = location.getString("lat");
                final String lng = location.getString("lng");
                final Double latitud = Double.valueOf(lat);
                final Double longitud = Double.valueOf(lng);
                return new LatLng(latitud, longitud);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
        return null;
    }
}
