package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.Inicio;
import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Info;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OpenHelperConfig;

import org.apache.ftpserver.FtpServer;
import org.apache.sshd.server.SshServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import stubs.copias.ServidoresCopias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Restore: copies that the app's own upload puts on the FTP server and on the SFTP backup
 * host, listed and restored through BackupRestoreDialog; a copy of another licence refused; the
 * configuration restored from the Inicio menu. The upload itself is what the update and the manual
 * backup run behind their licence check (the demo licence 1001 never gets there).
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRestoreTaskTest {
	@Rule
	public TemporaryFolder raiz = new TemporaryFolder();
	private Activity activity;

	@Before
	public void datos() throws Exception {
		ClavesPrueba.escribir(NTVTablet.getAppContext());
		CatalogoPrueba.crear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppSettings.setCatalogoValor(null, AppSettings.CONFIGURACION_CONTRASEÑA_FTP, "clave");
	}

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void unaCopiaSubidaAlFtpSeRecupera() throws Exception {
		FtpServer servidor = ServidoresCopias.ftp(raiz.getRoot(), "demo_tablet", "clave");
		try {
			AppSettings.setCatalogoValor(null, AppSettings.CONFIGURACION_SERVIDOR_FTP, "127.0.0.1");
			subirYRecuperar("127.0.0.1");
			// Without a code (a task's upload-only mode) an existing file goes next to the copies there.
			File local = new File(BackupTask.backupLocal("bhtdroid.db", "MAN", activity));
			BackupTask.uploadFile(local.getPath(), "127.0.0.1", "demo_tablet", "clave", "01", null, AppSettings.getPuerto());
			assertTrue(new File(raiz.getRoot(), "01/backup/" + local.getName()).exists());
		} finally {
			servidor.stop();
		}
	}

	@Test
	public void unaCopiaSubidaPorSftpAlServidorDeCopiasSeRecupera() throws Exception {
		SshServer servidor = ServidoresCopias.sftp(raiz.getRoot(), "demo_tablet", "clave", AppSettings.getPuerto());
		try {
			AppSettings.setCatalogoValor(null, AppSettings.CONFIGURACION_SERVIDOR_FTP, ServidoresCopias.HOST_SFTP);
			subirYRecuperar(ServidoresCopias.HOST_SFTP);
		} finally {
			servidor.stop();
		}
	}

	@Test
	public void unaCopiaDeOtraLicenciaSeRechazaYSeDejaLaBaseComoEstaba() throws Exception {
		AppSettings.setCatalogoValor(null, AppSettings.LICENCIA, "2002");
		String otra = BackupTask.backupLocal("bhtdroid.db", "MAN", activity);
		AppSettings.setCatalogoValor(null, AppSettings.LICENCIA, "1001");
		articulos().deleteById("A2");

		assertEquals("No podemos recuperar dicha base de datos. Error 8001",
				DatabaseRestoreTask.restoreFromFile("bhtdroid.db", new File(otra)));
		assertNull(articulos().queryForId("A2"));
		assertEquals(1001, AppSettings.getLicenciaNumero().intValue());
	}

	@Test
	public void unaCopiaQueNoTraeLaBaseDeDatosNoBorraLaActual() throws Exception {
		// The copy of the configuration holds info.db, not bhtdroid.db.
		File copia = new File(activity.getDir("infobackup", Context.MODE_PRIVATE), DatabaseRestoreTask.backupDatabase("info"));

		assertNotEquals("OK", DatabaseRestoreTask.restoreFromFile("bhtdroid.db", copia));
		assertNotNull(articulos().queryForId("A2"));
	}

	@Test
	public void laConfiguracionSeRecuperaDesdeElMenuDeInicio() throws Exception {
		// A copy of the configuration under the name OpenHelperConfig gives its own copies.
		File copias = activity.getDir("infobackup", Context.MODE_PRIVATE);
		File copia = new File(copias, DatabaseRestoreTask.backupDatabase("info"));
		assertTrue(copia.renameTo(new File(copias, "NTV_01_01_2020(10:00:00)info.ZIP")));
		Dao<Info, String> infos = OpenHelperConfig.getHelper(activity).getDao(Info.class);
		infos.executeRaw("UPDATE info SET nombre = 'Cambiada' WHERE nombre = 'Demo'");

		Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
		shadowOf(inicio).clickMenuItem(R.id.menu_inicio_backup_restore);
		restaurarLaPrimera();
		OpenHelperConfig.getHelper(activity).close();
		infos = OpenHelperConfig.getHelper(activity).getDao(Info.class);
		assertEquals(1, infos.queryForEq("nombre", "Demo").size());
	}

	/**
	 * Sends a backup of the company with the app's upload over the transport the host gets (two
	 * older copies of the same code are already there, the oldest goes), removes an article,
	 * restores the copy listed first and finds the article again.
	 */
	private void subirYRecuperar(String host) throws Exception {
		File carpeta = new File(raiz.getRoot(), "01/backup");
		assertTrue(carpeta.mkdirs());
		File vieja = new File(carpeta, "MAN_01_01_2020(10:00:00)bhtdroid.ZIP");
		File anterior = new File(carpeta, "MAN_01_01_2021(10:00:00)bhtdroid.ZIP");
		assertTrue(vieja.createNewFile() && vieja.setLastModified(1577872800000L));
		assertTrue(anterior.createNewFile() && anterior.setLastModified(1609495200000L));

		BackupTask.backupAndUpload("bhtdroid.db", host, "demo_tablet", "clave", "01", "MAN", AppSettings.getPuerto());
		assertFalse(vieja.exists());
		assertTrue(anterior.exists());
		assertEquals(2, carpeta.list().length);

		articulos().deleteById("A2");
		BackupRestoreDialog lista = new BackupRestoreDialog(activity);
		lista.buildBackupList("bhtdroid", false);
		lista.show();
		String subida = (String) ((ListView) lista.findViewById(2131297441)).getAdapter().getItem(0);
		assertTrue(subida, subida.startsWith("MAN_") && !subida.equals(anterior.getName()));
		restaurarLaPrimera();
		assertNotNull(articulos().queryForId("A2"));
	}

	/** Picks the first copy of the showing list, confirms, and waits for the restart notice. */
	private static void restaurarLaPrimera() throws Exception {
		BackupRestoreDialog lista = (BackupRestoreDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf((ListView) lista.findViewById(2131297441)).performItemClick(0));
		((ConfirmDialog2) ShadowDialog.getLatestDialog()).confirmButton.performClick();
		String reiniciar = NTVTablet.getAppContext().getString(R.string.reiniciar_aplicacion_gestor_backup);
		long fin = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			if (d instanceof ConfirmDialog2 && reiniciar.equals(((ConfirmDialog2) d).titleText.getText().toString())) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("the restore did not end: " + ShadowDialog.getLatestDialog());
	}

	private static Dao<Articulo, String> articulos() throws Exception {
		return OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Articulo.class);
	}

	@Test
	public void unListadoConLaClaveRechazadaMuestraElErrorSinCaerse() throws Exception {
		FtpServer servidor = ServidoresCopias.ftp(raiz.getRoot(), "demo_tablet", "clave");
		try {
			AppSettings.setCatalogoValor(null, AppSettings.CONFIGURACION_SERVIDOR_FTP, "127.0.0.1");
			AppSettings.setCatalogoValor(null, AppSettings.CONFIGURACION_CONTRASEÑA_FTP, "otra");
			// The fetch runs on this thread, so what would escape its worker and end the app ends the test.
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
			new BackupRestoreDialog(activity).buildBackupList("bhtdroid", false);
			ConfirmDialog2 aviso = (ConfirmDialog2) ShadowDialog.getLatestDialog();
			assertTrue(aviso.form.title.getText().toString(), aviso.form.title.getText().toString().contains("LoginException"));
		} finally {
			servidor.stop();
		}
	}
}
