/*
 * Checks what MainActivity1 shows and starts for a licence row in a given state. It also checks
 * that a tile colour and a picked logo are still there on a second, freshly built activity, where
 * each menu item leads, and what choosing a second company does. Before each test the preferences
 * and the automatic-backup setting are put in a known state and the static firstCheck is reset.
 * After each test both database helpers are closed. licencia, aviso and abre set the licence row,
 * find a showing notice by its title, and wait for the intent a menu item starts.
 */
package es.syvovio.bhtdroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import es.syvovio.bhtdroid.actualizar.ActualizarActivity;
import es.syvovio.bhtdroid.orm.Info;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OpenHelperConfig;
import es.syvovio.bhtdroid.reports.ReportsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.CaracteristicasDialog;
import unnamed.ConfirmDialog;
import unnamed.InfoSelectDialog;
import unnamed.NumericEntryDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen: the licence decision of checkLicense/setupButtons, the tile colour and logo kept
 * after a restart, and where each menu item leads.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {

	@Before
	public void sinAyudaNiCopia() {
		AppPreferences prefs = new AppPreferences(NTVTablet.getAppContext());
		prefs.loadSecondaryPreferences();
		prefs.recentlyInstalled = false;
		prefs.savePreferences();
		AppSettings.setCatalogoValor(null, AppSettings.COPIAS_SEGURIDAD_AUTO, "false");
		// firstCheck is static and can keep its value from an earlier test in the same run.
		// Resetting it lets aDosDiasDelPlazoSeAvisaUnaVez see it go from true to false.
		MainActivity1.firstCheck = true;
	}

	/**
	 * Closing both helpers after every test means the next test does not inherit open connections
	 * from this one.
	 */
	@After
	public void cerrar() {
		OpenHelperBHT.getHelper(NTVTablet.getAppContext()).close();
		OpenHelperConfig.getHelper(NTVTablet.getAppContext()).close();
	}

	@Test
	public void unaLicenciaInactivaMuestraCaducadaYSuBotonLlevaAActualizar() {
		// Licence 2345, inactive, last checked today (dias 0). The confirm button of the expected
		// notice must start ActualizarActivity.
		licencia("2345", false, 0);
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		NumericEntryDialog aviso = aviso(home.getString(R.string.licenciaCaducadaTitulo));
		aviso.confirmButton.performClick();
		assertEquals(ActualizarActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unaComprobacionMasAntiguaQueElPlazoMuestraSinConfirmar() {
		// With 13 days the test below expects one notice and with 20 days this one, so the check
		// period ends somewhere between those two ages.
		licencia("2345", true, 20);
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		aviso(home.getString(R.string.licenciaSinConfirmarTitulo));
	}

	@Test
	public void aDosDiasDelPlazoSeAvisaUnaVez() {
		licencia("2345", true, 13);
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		aviso(home.getString(R.string.pedido_minimo_envio_header));
		// The warning sets the static firstCheck to false, which is what keeps it from showing
		// again in the same process.
		assertEquals(Boolean.FALSE, MainActivity1.firstCheck);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void elColorDeUnaBaldosaYElLogoSeConservanAlReiniciar() throws Exception {
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		home.clientesLayout.performLongClick();
		NumericEntryDialog selector = (NumericEntryDialog) ShadowDialog.getLatestDialog();
		selector.findViewById(2131297070).performClick();
		// The colour is read back from the picker's preview before confirming, so the later
		// assertion compares against what was picked, not a fixed value.
		int color = ((ColorDrawable) ((ImageView) selector.findViewById(2131297085)).getDrawable()).getColor();
		selector.confirmButton.performClick();

		// A 40 × 20 PNG is written to the files dir and later returned as the picked file. Its
		// width of 40 is what the rebuilt screen is checked against.
		File png = new File(home.getFilesDir(), "logo.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		home.logoImage.performClick();
		CaracteristicasDialog logo = (CaracteristicasDialog) ShadowDialog.getLatestDialog();
		logo.confirmButton.performClick();
		// The confirm starts an activity for a result. receiveResult answers it with RESULT_OK and
		// the PNG's file Uri.
		Intent elegir = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).receiveResult(elegir, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

		// A second MainActivity1 can only show the colour and the logo if the first one stored
		// them, not just set them on its own views.
		MainActivity1 otra = Robolectric.buildActivity(MainActivity1.class).setup().get();
		assertEquals(color, ((ColorDrawable) otra.clientesLayout.getBackground()).getColor());
		// The Pedidos tile must keep a different colour, which shows that the change reached one
		// tile only.
		assertNotEquals(color, ((ColorDrawable) otra.pedidosLayout.getBackground()).getColor());
		assertEquals(40, ((BitmapDrawable) otra.logoImage.getDrawable()).getBitmap().getWidth());
		assertEquals(View.INVISIBLE, otra.findViewById(R.id.idPrepararBienvenida).getVisibility());
	}

	@Test
	public void cadaOpcionDelMenuLlegaASuResultado() throws Exception {
		// Robolectric's package manager resolves the print settings action only after a
		// ResolveInfo is registered for it. Without this, the printer item would find no handler.
		ResolveInfo ajustes = new ResolveInfo();
		ajustes.activityInfo = new ActivityInfo();
		ajustes.activityInfo.packageName = "com.android.settings";
		ajustes.activityInfo.name = "PrintSettings";
		shadowOf(NTVTablet.getAppContext().getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_PRINT_SETTINGS), ajustes);
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();

		// The first three items are checked by the data Uri they open, and the printer item by its
		// action.
		assertEquals("market://details?id=es.syvovio.bhtdroid", abre(home, R.id.action_updates).getData().toString());
		assertEquals("market://details?id=com.anydesk.anydeskandroid", abre(home, R.id.action_anydesk).getData().toString());
		assertEquals("market://details?id=com.islonline.isllight.mobile.android", abre(home, R.id.action_logonline).getData().toString());
		assertEquals(Settings.ACTION_PRINT_SETTINGS, abre(home, R.id.action_printer_config).getAction());

		Intent informes = abre(home, R.id.action_estadisticas);
		ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class, informes).setup().get();
		// The expected URL is built from Environment.getExternalStorageDirectory, so it matches
		// whatever path Robolectric gives external storage.
		assertEquals("file://" + Environment.getExternalStorageDirectory() + "/p_order001.html", shadowOf(reports.webView).getLastLoadedUrl());
	}

	@Test
	public void otraEmpresaElegidaAbreElInicioConSuBase() throws Exception {
		// A second company, as the connections settings add it.
		OpenHelperConfig.getHelper(NTVTablet.getAppContext()).getDao(Info.class).create(new Info("Empresa2", true, false));
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		home.findViewById(R.id.idBuscar).performClick();
		InfoSelectDialog selector = (InfoSelectDialog) ShadowDialog.getLatestDialog();
		// The list holds the Demo row and the new Empresa2 row. The click at position 1 is
		// expected to choose Empresa2.
		assertEquals(2, selector.listView.getCount());
		shadowOf(selector.listView).performItemClick(1);

		assertTrue(home.isFinishing());
		// Choosing a company finishes this screen. The screen built from the intent it started
		// must name the new company on its button.
		MainActivity1 otra = Robolectric.buildActivity(MainActivity1.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("Empresa2", ((Button) otra.findViewById(R.id.idBuscar)).getText().toString());
		// getNombreDB is static, so it reports the database made current by the choice above.
		assertEquals("bhtdroid1.db", OpenHelperBHT.getNombreDB());
	}

	/** Licence number, the Info row of the demo database active or not, and its last check days ago. */
	private static void licencia(String numero, boolean activa, int dias) {
		AppSettings.setCatalogoValor(null, AppSettings.LICENCIA, numero);
		// The L suffix makes the product a long. In int arithmetic, 25 × 86400000 = 2160000000
		// would pass Integer.MAX_VALUE (2147483647) and wrap. For dias 20 the date is 1728000000
		// ms before now, written as dd/MM/yyyy.
		String fecha = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - dias * 86400000L));
		// Writes the Demo row straight into the config database before the activity is built, so
		// it reads the new state. The two arguments bind to the two placeholders in order.
		OpenHelperConfig.getHelper(NTVTablet.getAppContext()).getWritableDatabase().execSQL(
				"UPDATE info SET activa = ?, fechaUltimaComprobacion = ? WHERE nombre = 'Demo'", new Object[]{activa ? 1 : 0, fecha});
	}

	/** The licence notice with this heading, showing. */
	private static NumericEntryDialog aviso(String titulo) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// form is tested for null before its title is read, since a ConfirmDialog is matched
			// here even without one.
			if (d instanceof ConfirmDialog && d.isShowing() && ((ConfirmDialog) d).form != null
					&& titulo.equals(((ConfirmDialog) d).form.title.getText().toString())) {
				// The matching dialog is cast to NumericEntryDialog, so another ConfirmDialog type
				// with the same title would throw ClassCastException.
				return (NumericEntryDialog) d;
			}
		}
		throw new AssertionError("no notice " + titulo);
	}

	/** Selects the menu item and returns the intent it starts, waiting for its task when it has one. */
	private static Intent abre(MainActivity1 home, int item) throws Exception {
		shadowOf(home).clickMenuItem(item);
		// Drains the main looper every 20 ms for up to 10 s until an intent is recorded.
		// peekNextStartedActivity leaves that intent in place for the get below.
		long fin = System.currentTimeMillis() + 10000;
		while (shadowOf(home).peekNextStartedActivity() == null && System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// If nothing started within the 10 s this returns null, and the caller's getData or
		// getAction call then throws.
		return shadowOf(home).getNextStartedActivity();
	}
}
