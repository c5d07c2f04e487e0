package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Estadisticas_Agente;
import es.syvovio.bhtdroid.orm.Estadisticas_GPS;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.trx.OrderUploader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.List;

import stubs.servicioweb.ServidorStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Agent tracking: an order logged by AgentStatsLogger is stored with the position of that moment
 * and both go to the firm's server in the statistics sent with the orders; the location gate of
 * the order screen demands that location be on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AgentStatsLoggerTest.ShadowLocationServices.class, instrumentedPackages = "com.google.android.gms.location")
public class AgentStatsLoggerTest {

	/**
	 * Google Play services is not on the JVM that hosts the app: its fused location provider answers
	 * here with the last position of Robolectric's LocationManager shadow.
	 */
	@Implements(LocationServices.class)
	public static class ShadowLocationServices {
		@Implementation
		protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
			// The handler captures the manager and asks it on each call, so a fix simulated after
			// the client is built is still returned.
			final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// The proxy's handler answers only getLastLocation, with an already completed Task;
			// any other method throws UnsupportedOperationException carrying its name.
			return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
					new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
						if (method.getName().equals("getLastLocation")) {
							// Only the GPS provider's last fix is read; if none was simulated, the
							// Task holds null.
							return Tasks.forResult(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER));
						}
						throw new UnsupportedOperationException(method.getName());
					});
		}
	}

	private ServidorStub servidor;
	/**
	 * Kept so the second test can switch off the providers that the setup switched on.
	 */
	private LocationManager lm;

	@Before
	public void posicion() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ClavesPrueba.escribir(app);
		// Both permissions are granted, so code that checks either the fine or the coarse location
		// permission finds it granted.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location aqui = new Location(LocationManager.GPS_PROVIDER);
		aqui.setLatitude(40.4168);
		aqui.setLongitude(-3.7038);
		aqui.setTime(System.currentTimeMillis());
		// This makes the fix the last known GPS location, which the proxy client hands back.
		shadowOf(lm).simulateLocation(aqui);
		servidor = CatalogoPrueba.servicioWeb();
	}

	@After
	public void parar() {
		// The server is stopped before CatalogoPrueba.cerrar closes both database helpers.
		servidor.parar();
		CatalogoPrueba.cerrar();
	}

	@Test
	public void unPedidoRegistradoLlevaSuPosicionALasEstadisticasQueSeEnvian() throws Exception {
		new AgentStatsLogger(NTVTablet.getAppContext(), "C1").logOrder("12", "env");
		// Work that the logger posted to the main looper runs before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();

		Dao<Estadisticas_Agente, Integer> agente = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Estadisticas_Agente.class);
		Dao<Estadisticas_GPS, Integer> gps = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Estadisticas_GPS.class);
		List<Estadisticas_Agente> pedidos = agente.queryForAll();
		List<Estadisticas_GPS> posiciones = gps.queryForAll();
		assertEquals(1, pedidos.size());
		assertEquals("12", pedidos.get(0).getCodigo());
		assertEquals(1, posiciones.size());
		assertEquals(40.4168, posiciones.get(0).getLatitud(), 1e-9);
		// Both times are cut to whole seconds: 1000999 ms and 1000001 ms both give 1000. The rows
		// may differ by milliseconds but must fall in the same second.
		assertEquals(pedidos.get(0).getHora().getTime() / 1000, posiciones.get(0).getHora().getTime() / 1000);

		new OrderUploader(null).sendEstadisticas(1, 1);
		String enviado = servidor.recibidos("estadisticas").get(0).cuerpo;
		assertTrue(enviado, enviado.contains("\"estadisticas_agente\"") && enviado.contains("\"12\"") && enviado.contains("40.4168"));
	}

	@Test
	public void laPuertaDeLocalizacionExigeLaUbicacionEncendida() {
		Activity pantalla = Robolectric.buildActivity(Activity.class).setup().get();
		// The same activity is passed in both argument positions.
		LocationGate puerta = new LocationGate(pantalla, pantalla);
		// This passes with the location state left by the setup.
		assertTrue(puerta.comprobar());

		// Both the GPS and the network providers are switched off before the gate is expected to
		// fail.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		assertFalse(puerta.comprobar());
		// A failing gate must have started the location settings screen for a result, with the
		// app's request code.
		ShadowActivity.IntentForResult ajustes = shadowOf(pantalla).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, ajustes.intent.getAction());
		assertEquals(NTVTablet.GPS_ON_ACTIVITY_RESULT, ajustes.requestCode);
	}
}
