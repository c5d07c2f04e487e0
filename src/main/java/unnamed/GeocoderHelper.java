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
        this.webServiceAvailable = isWebServiceAvailable();
        this.geocoderPresent = Geocoder.isPresent();
        this.networkConnected = isNetworkConnected(context);
    }

    public static boolean isNetworkConnected(final Context context) {
        final NetworkInfo lastNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return null != lastNetworkInfo && lastNetworkInfo.isConnectedOrConnecting();
    }

    public static boolean isWebServiceAvailable() {
        return new JsonFetcher().fetchJson("http://maps.googleapis.com/maps/api/geocode/json?address=Barcelona&sensor=true") != null;
    }

    public final LatLng geocodeWithGeocoder(final String s) {
        if (!this.networkConnected || !this.geocoderPresent) {
            return null;
        }
        final Geocoder geocoder = new Geocoder(this.context);
        try {
            final List<Address> fromLocationName = geocoder.getFromLocationName(s, MAX_RESULTADOS);
            if (fromLocationName != null && fromLocationName.size() > 0) {
                return new LatLng(fromLocationName.get(0).getLatitude(), fromLocationName.get(0).getLongitude());
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return null;
    }

    private static String encodeAddress(final String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException ex) {
            return s.replaceAll(" ", "%20");
        }
    }

    public final LatLng geocodeWithWebService(final String s) {
        if (!this.networkConnected || !this.webServiceAvailable) {
            return null;
        }
        final JSONObject response = new JsonFetcher().fetchJson("http://maps.googleapis.com/maps/api/geocode/json?address=" + encodeAddress(s) + "&sensor=true");
        if (response == null) {
            return null;
        }
        try {
            final JSONArray jsonArray = response.getJSONArray("results");
            if (jsonArray.length() > 0) {
                final JSONObject jsonObject = jsonArray.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
                final String string = jsonObject.getString("lat");
                final String string2 = jsonObject.getString("lng");
                final Double value = Double.valueOf(string);
                final Double value2 = Double.valueOf(string2);
                return new LatLng(value, value2);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
        return null;
    }
}
