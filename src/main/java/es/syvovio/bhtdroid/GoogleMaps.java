/*
 * Map screen that shows a list of GoogleMapsMarca points passed in the launch intent under
 * clientes. onCreate applies the theme, inflates the layout and asks the map fragment for the map
 * through a stored callback. That callback checks location permissions, enables the my-location
 * layer, then adds one marker per point and centres on the green ones. onRequestPermissionsResult
 * hands the same callback to the fragment again after a grant, so markers appear only once both
 * permissions are held. Two static helpers report whether the Maps app and Google Play services
 * are present.
 */
package es.syvovio.bhtdroid;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import es.syvovio.bhtdroid.configurar.ConfigurarActivity;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.PermissionChecks;
import unnamed.PermissionRequests;
import unnamed.ThemeUtils;

public class GoogleMaps extends FragmentActivity {
	
	/**
	 * Set only inside onMapReady after both permission checks pass; addMarcador, moveCamera and
	 * animateCamera dereference it, so they can only run after that point.
	 */
	public GoogleMap map;
	/**
	 * Holds this activity so the anonymous callback can pass it to the permission helpers.
	 */
	public GoogleMaps activity;
	/**
	 * Kept so onRequestPermissionsResult can give the same callback to getMapAsync again.
	 */
	public OnMapReadyCallback mapReadyCallback;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The launching intent must carry extras, since getExtras is dereferenced at once; a
		// missing clientes entry only yields a null list, which onMapReady skips.
		Bundle bundle = this.getIntent().getExtras();
		@SuppressWarnings(value = "unchecked")
		final ArrayList<GoogleMapsMarca> clientes = (ArrayList<GoogleMapsMarca>)bundle.getSerializable("clientes");
		
		// The theme is set before setContentView so that the inflated layout uses it.
		setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);
		setContentView(R.layout.mensaje_cliente);
		activity=this;
        // R.layout.mensaje_cliente must contain a SupportMapFragment with id map, or the cast or
        // the getMapAsync call fails.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);  
        mapFragment.getMapAsync(mapReadyCallback = new OnMapReadyCallback() {  
          
            @Override  
            public final void onMapReady(GoogleMap googleMap) {  
                // Both location permissions must be held before the my-location layer is enabled.
                // Each missing one is requested on its own (request codes 1 and 2), and this call
                // returns without adding markers; onRequestPermissionsResult runs it again once
                // the permission is granted.
                if (PermissionChecks.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    PermissionRequests.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    	  1);
                    return;
                }
                if (PermissionChecks.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    PermissionRequests.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    	  2);
                    return;
                }
                
                googleMap.setMyLocationEnabled(true);
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                map = googleMap;
                
                // Every point gets a marker, and every green one also moves the camera to it and
                // zooms to 11, so with several green points the view ends on the last one in list
                // order.
                if (clientes != null)
                	for(GoogleMapsMarca marca: clientes ) {
                        // Latitude and longitude are unboxed here, so a point with either left
                        // unset throws.
                        addMarcador(
                        	marca.getLatitud().doubleValue(), 
                        	marca.getLongitud().doubleValue(), 
                        	marca.getTitulo(), 
                        	marca.getDatosExtra(),
                        	marca.getColor());
                        
            			if (marca.getColor() == GoogleMapsMarca.COLOR_VERDE) {
                        	moveCamera(
                        			marca.getLatitud().doubleValue(), 
                        			marca.getLongitud().doubleValue());
                        	animateCamera();
            			}
                	}
                
            }  
              
        });  
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, matching the single permission each request asks for;
		// after a denial the callback is not run again.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(mapReadyCallback);
	}


	// Metodos para gestionar el mapa ----------------------------------------------
	
	private void addMarcador(double lat, double lon, String title, String snippet, float color){
		// color is a hue in degrees for defaultMarker, such as the 30, 120 and 270 constants of
		// GoogleMapsMarca.
		LatLng coordenadas = new LatLng(lat, lon);
		map.addMarker(new MarkerOptions()
         .position(coordenadas)
         .title(title)
         .snippet(snippet)
         .icon(BitmapDescriptorFactory
         .defaultMarker(color)));
	}
	
	private void moveCamera(double lat, double lon){
		LatLng coordenadas = new LatLng(lat, lon);
		map.moveCamera(CameraUpdateFactory.newLatLng(coordenadas));
	}

	// Acerca la cámara al nivel de zoom 11
	private void animateCamera(){
		// Changes only the zoom; the target stays where moveCamera left it.
		map.animateCamera(CameraUpdateFactory.zoomTo(11));
	}

	// Comprueba si está instalada la aplicación Google Maps; si no, abre su ficha en la tienda cuando hay conexión
	public static boolean isGoogleMapsInstalled(Context context){
		Integer modo = ConfigurarActivity.MODO_CONFIGURACION;
		PackageManager pm = context.getPackageManager();

		// getApplicationInfo throws NameNotFoundException when the package is not installed, and
		// that exception is how a missing app is detected.
		try{
			pm.getApplicationInfo("com.google.android.apps.maps", 0);
			return true;
		}catch (PackageManager.NameNotFoundException e){
			// Without an active network that is connected or connecting, the method returns false
			// and opens nothing.
			boolean hayInternet = false;
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnectedOrConnecting())
				hayInternet = true;
		
			if (!hayInternet)
				return false;
			
			else {
				modo = ConfigurarActivity.MODO_CONFIGURACION;
				// With a connection the store page for the Maps package opens, yet the result is
				// still false, so callers get false on every path where the app is missing.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
				context.startActivity(intent);
				return false;
			}
			
		}
	}


	// Comprueba si Google Play Services está disponible
	public static boolean isPlayServicesAvailable(Context context) {
		// The call returns a ConnectionResult status code for Google Play services on this device.
		int statusCode = GooglePlayServicesUtil.
		isGooglePlayServicesAvailable(context);
		switch (statusCode) {
		
			case ConnectionResult.SUCCESS:
			case ConnectionResult.SERVICE_MISSING: // 	Google Play services is missing on this device.
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED: // The installed version of Google Play services is out of date.
			case ConnectionResult.SERVICE_DISABLED: // The installed version of Google Play services has been disabled on this device.
			case ConnectionResult.SERVICE_INVALID: // The version of the Google Play services installed on this device is not authentic.
			case ConnectionResult.SIGN_IN_REQUIRED:
			case ConnectionResult.INVALID_ACCOUNT:
			case ConnectionResult.RESOLUTION_REQUIRED:
			case ConnectionResult.NETWORK_ERROR:
			case ConnectionResult.INTERNAL_ERROR:
			case ConnectionResult.DEVELOPER_ERROR:
			case ConnectionResult.LICENSE_CHECK_FAILED: {
				Integer modo = ConfigurarActivity.MODO_CONFIGURACION;
				break;
			}
			default:
				break;
		}
		// Only SUCCESS gives true; every other code, listed above or not, gives false.
		return (statusCode == ConnectionResult.SUCCESS);
	}




	
}
