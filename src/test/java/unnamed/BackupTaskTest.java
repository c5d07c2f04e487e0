package unnamed;

import android.content.Context;
import android.os.Looper;

import es.syvovio.bhtdroid.MainActivity1;
import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OpenHelperConfig;

import net.lingala.zip4j.core.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The automatic daily backup that the home screen starts, and the rule that keeps a bounded
 * number of local copies per code.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTaskTest {
	private File copias;

	@Before
	public void datos() throws Exception {
		ClavesPrueba.escribir(NTVTablet.getAppContext());
		CatalogoPrueba.crear();
		copias = NTVTablet.getAppContext().getDir("bhtdroidbackup", Context.MODE_PRIVATE);
	}

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void elInicioHaceLaCopiaAutomaticaUnaVezAlDia() throws Exception {
		Robolectric.buildActivity(MainActivity1.class).setup();
		File copia = esperarCopia("AUT_");
		assertTrue(copia.getName(), copia.getName().matches("AUT_\\d{2}_\\d{2}_\\d{4}\\(\\d{2}:\\d{2}:\\d{2}\\)bhtdroid\\.ZIP"));
		ZipFile zip = new ZipFile(copia);
		assertTrue(zip.isEncrypted());
		assertNotNull(zip.getFileHeader("bhtdroid.db"));

		// A second start the same day finds today's copy and makes no other.
		Robolectric.buildActivity(MainActivity1.class).setup();
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(1, copias.list((d, n) -> n.startsWith("AUT_")).length);
	}

	@Test
	public void alLlegarAlLimiteSeBorraLaCopiaMasAntiguaDeSuCodigo() throws Exception {
		// With the automatic and update backups on (their defaults) a code keeps 10 / 4 = 2 copies.
		File vieja = copiaFalsa("MAN_01_01_2020(10:00:00)bhtdroid.ZIP", 1577872800000L);
		File reciente = copiaFalsa("MAN_01_01_2021(10:00:00)bhtdroid.ZIP", 1609495200000L);
		File otra = copiaFalsa("AUT_01_01_2019(10:00:00)bhtdroid.ZIP", 1546336800000L);
		String nueva = BackupTask.backupLocal("bhtdroid.db", "MAN", NTVTablet.getAppContext());
		assertFalse(vieja.exists());
		assertTrue(reciente.exists());
		assertTrue(otra.exists());
		assertTrue(new ZipFile(nueva).isValidZipFile());
		assertEquals(2, copias.list((d, n) -> n.startsWith("MAN_")).length);
	}

	private File copiaFalsa(String nombre, long fecha) throws Exception {
		File f = new File(copias, nombre);
		assertTrue(f.createNewFile());
		assertTrue(f.setLastModified(fecha));
		return f;
	}

	/** The complete zip of that code in the backup folder, waiting for the task that writes it. */
	private File esperarCopia(String codigo) throws Exception {
		long fin = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			File[] hechas = copias.listFiles((d, n) -> n.startsWith(codigo));
			if (hechas.length == 1 && new ZipFile(hechas[0]).isValidZipFile()) {
				return hechas[0];
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no backup " + codigo + " in " + Arrays.toString(copias.list()));
	}
}
