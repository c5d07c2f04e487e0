package unnamed;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OpenHelperConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.servicioweb.ShadowProviderInstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The licence panel of the settings (SettingsDialog.showTabs, second tab): the request to the
 * licence server, which refuses or cannot be reached, and the offline unlock key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class SettingsDialogTest {

	private SettingsDialog dialog;
	/** The licence tab (the host runs the tab contents apart from the dialog's views). */
	private View licencia;

	@Before
	public void panelDeLicencia() throws Exception {
		// Key material of the tests, so that the licence task can start.
		ClavesPrueba.escribir(NTVTablet.getAppContext());
		AppPreferences prefs = new AppPreferences(NTVTablet.getAppContext());
		prefs.loadSecondaryPreferences();
		AppSettings.setCatalogoValor(null, "a", "2002");
		// A device has its own id.
		Settings.Secure.putString(NTVTablet.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		dialog = new SettingsDialog(activity, prefs);
		dialog.showTabs();
		dialog.show();
		TabHost pestanas = (TabHost) dialog.findViewById(android.R.id.tabhost);
		pestanas.setCurrentTab(1);
		licencia = pestanas.getCurrentView();
	}

	@After
	public void cerrar() {
		OpenHelperBHT.getHelper(NTVTablet.getAppContext()).close();
		OpenHelperConfig.getHelper(NTVTablet.getAppContext()).close();
	}

	private TextView estado() {
		return (TextView) licencia.findViewById(R.id.id_02e3);
	}

	@Test
	public void laPeticionDeLicenciaMuestraElErrorComoLoRedactaLaTarea() {
		licencia.findViewById(R.id.id_02e7).performClick();
		// The task asks the server on a background thread and shows the answer on the main one.
		long fin = System.currentTimeMillis() + 200000;
		while (estado().getText().length() == 0 && System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		}
		// The licence address is hidden and leads nowhere here: the panel shows the error as the task
		// words it, and the sync button comes back for another try.
		assertTrue(estado().getText().toString().endsWith(NTVTablet.getAppContext().getString(2131690449)));
		assertEquals(View.VISIBLE, licencia.findViewById(R.id.id_02e7).getVisibility());
	}

	@Test
	public void unaClaveSinConexionEquivocadaSeRechaza() {
		licencia.findViewById(R.id.id_02f7).performLongClick();
		((EditText) dialog.findViewById(R.id.id_02f5)).setText("ABCDEFGHJKLMNP");
		dialog.confirmButton.performClick();
		TextView mensaje = (TextView) dialog.findViewById(R.id.id_02e3);
		assertEquals(NTVTablet.getAppContext().getString(R.string.ya), mensaje.getText().toString());
		assertEquals("2002", AppSettings.getLicenciaNumero().toString());
	}
}
