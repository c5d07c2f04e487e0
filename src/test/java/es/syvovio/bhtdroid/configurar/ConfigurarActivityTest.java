/*
 * Robolectric tests of the settings activity. Each test opens a fresh activity and moves to a page
 * through its tab buttons. It clicks rows that open SettingsDialog instances, then checks what was
 * saved in AppSettings or the preferences and what the screen shows. Preferences are loaded before
 * every test, and CatalogoPrueba is closed after it. elegir acts on whatever dialog was shown
 * last, so it must follow the click that opens that dialog.
 */
package es.syvovio.bhtdroid.configurar;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Embalaje;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.CatalogoPrueba;
import unnamed.SettingsDialog;
import unnamed.ThemeUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen from the Configurar tile: its eight pages, and settings changed on the
 * general page (decimals, language, theme) that the screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurarActivityTest {

	@Before
	public void preferencias() {
		new AppPreferences(NTVTablet.getAppContext()).loadSecondaryPreferences();
	}

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	private static ConfigurarActivity abrir() {
		return Robolectric.buildActivity(ConfigurarActivity.class).setup().get();
	}

	private static View pagina(ConfigurarActivity activity, int pagina) {
		// The tab click moves the pager; idling lets the page fragment be created before it is
		// looked up.
		activity.tabButtons.get(pagina).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags each page as android:switcher:, then the pager id, a colon and
		// the position; page 6, for example, ends in ":6".
		Fragment fragment = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.configurar_pager + ":" + pagina);
		return fragment.getView();
	}

	/** Picks a row of the list of the options dialog and confirms. */
	private static void elegir(int posicion) {
		SettingsDialog dialog = (SettingsDialog) ShadowDialog.getLatestDialog();
		ListView lista = (ListView) dialog.findViewById(R.id.id_034c);
		// The position is the row index in the dialog's list: 7 in the language test and 2 in the
		// theme test.
		shadowOf(lista).performItemClick(posicion);
		dialog.confirmButton.performClick();
	}

	@Test
	public void cadaPestanaAbreSuPaginaYSuTitulo() {
		ConfigurarActivity activity = abrir();
		String[] titulos = {"General", "Catálogo", "Barra de herramientas", "Bluetooth", "Bloqueo",
				"Copias de seguridad", "Conexión", "Acerca de"};
		// The eight pages are visited in order. Each must exist, become the pager's current item
		// and set the toolbar title to "Configuración / " plus its name.
		for (int i = 0; i < 8; i++) {
			assertNotNull(pagina(activity, i));
			assertEquals(i, activity.viewPager.getCurrentItem());
			assertEquals("Configuración / " + titulos[i], activity.toolbar.getTitle().toString());
		}
	}

	@Test
	public void losDecimalesSeGuardanEntreUnoYCuatro() {
		View general = pagina(abrir(), 0);
		general.findViewById(R.id.id_030f).performClick();
		SettingsDialog dialog = (SettingsDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.id_036e)).setText("9");
		dialog.confirmButton.performClick();
		assertEquals(4, AppSettings.getMaxDecimales().intValue());
		assertEquals("4", ((TextView) general.findViewById(R.id.id_0312)).getText().toString());
	}

	@Test
	public void elEmbalajePreferidoConfiguradoSaleMarcado() {
		// The preferred packaging is set to CAJA before the page opens, so the dialog marks Box
		// and leaves Pallet unmarked.
		AppSettings.setCatalogoValor(null, "embalaje", Embalaje.CAJA.name());
		pagina(abrir(), 0).findViewById(R.id.layoutEmbalaje).performClick();
		SettingsDialog dialog = (SettingsDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.findViewById(R.id.packaging_Box).findViewWithTag("boton").isSelected());
		assertFalse(dialog.findViewById(R.id.packaging_Pallet).findViewWithTag("boton").isSelected());
	}

	@Test
	public void elIdiomaElegidoSeGuardaYLasPantallasSeAbrenEnEl() {
		ConfigurarActivity activity = abrir();
		pagina(activity, 0).findViewById(R.id.id_0393).performClick();
		// Row 7 of the language list stores "en" under idioma. The current activity finishes, and
		// a freshly built one uses English as its first locale.
		elegir(7);
		assertTrue(activity.isFinishing());
		assertEquals("en", NTVTablet.getAppContext()
				.getSharedPreferences("es.syvovio.bhtdroid.preferencias", Context.MODE_PRIVATE).getString("idioma", null));
		assertEquals("en", abrir().getResources().getConfiguration().getLocales().get(0).getLanguage());
	}

	@Test
	public void elTemaElegidoSeGuardaYLaPantallaSeAbreConEl() {
		ConfigurarActivity activity = abrir();
		pagina(activity, 0).findViewById(R.id.id_040c).performClick();
		// Row 2 stores theme 2; a fresh activity then uses ThemeUtils.temaIds[2] as its theme.
		elegir(2);
		assertTrue(activity.isFinishing());
		assertEquals(2, AppSettings.getTema());
		assertEquals(ThemeUtils.temaIds[2], abrir().getThemeResId());
	}

	@Test
	public void laConexionMuestraElServidorYOcultaLaContrasena() {
		AppSettings.setCatalogoValor(null, "servidor_ftp", "ftp.prueba");
		AppSettings.setCatalogoValor(null, "usuario_ftp", "agente7");
		AppSettings.setCatalogoValor(null, "contraseña_ftp", "secreta");
		View conexion = pagina(abrir(), 6);
		assertEquals("ftp.prueba", ((TextView) conexion.findViewById(R.id.ftpUrl)).getText().toString());
		assertEquals("agente7", ((TextView) conexion.findViewById(R.id.ftpUser)).getText().toString());
		// The stored password has seven characters, yet the field shows six asterisks, so not even
		// its length is revealed.
		assertEquals("******", ((TextView) conexion.findViewById(R.id.ftpPassword)).getText().toString());
	}

	@Test
	public void unCampoBloqueadoAbreElPanelDeLicencia() {
		View conexion = pagina(abrir(), 6);
		// A click on the locked price field opens a SettingsDialog that contains a tab host.
		conexion.findViewById(R.id.bloqueoPrecios).performClick();
		SettingsDialog dialog = (SettingsDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(android.R.id.tabhost));
	}

	@Test
	public void laContrasenaDeBloqueoSeCambiaDesdeSuPagina() {
		cambiarContrasena("4321", "4321");
		assertEquals("4321", contrasenaGuardada());
	}

	@Test
	public void dosContrasenasDistintasNoSeGuardan() {
		// With mismatched entries the dialog shows an error text, and the stored password keeps
		// its earlier value.
		SettingsDialog dialog = cambiarContrasena("4321", "4322");
		assertEquals(NTVTablet.getAppContext().getString(2131689965),
				((TextView) dialog.findViewById(R.id.id_0308)).getText().toString());
		assertEquals("12345678", contrasenaGuardada());
	}

	/** The lock password dialog of its page, with the new password and its repetition confirmed. */
	private static SettingsDialog cambiarContrasena(String nueva, String repetida) {
		// Page 4 is the lock page; this row opens the dialog with the new and repeated password
		// fields.
		pagina(abrir(), 4).findViewById(R.id.id_0315).performClick();
		SettingsDialog dialog = (SettingsDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.id_0306)).setText(nueva);
		((EditText) dialog.findViewById(R.id.id_0309)).setText(repetida);
		dialog.confirmButton.performClick();
		return dialog;
	}

	private static String contrasenaGuardada() {
		// A new AppPreferences read from storage reflects what was saved, not what the open dialog
		// holds.
		AppPreferences guardadas = new AppPreferences(NTVTablet.getAppContext());
		guardadas.loadSecondaryPreferences();
		return guardadas.unlockPassword;
	}

	@Test
	public void acercaDeMuestraLaInformacionYLlamaAlVendedor() {
		ConfigurarActivity activity = abrir();
		View acercaDe = pagina(activity, 7);
		// The first click reveals the information section; the second starts a call.
		acercaDe.findViewById(R.id.id_02c1).performClick();
		assertEquals(View.VISIBLE, acercaDe.findViewById(R.id.id_02c2).getVisibility());
		acercaDe.findViewById(R.id.id_02c0).performClick();
		Intent llamada = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, llamada.getAction());
		// The call dials the number held in the cliente_telefono string resource.
		assertEquals("tel:" + activity.getString(R.string.cliente_telefono), llamada.getDataString());
	}
}
