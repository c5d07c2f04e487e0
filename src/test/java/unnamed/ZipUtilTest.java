package unnamed;

import android.content.Context;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The zip password comes from the installation's key file: BackupTask zips the database with
 * getPassword and DatabaseRestoreTask opens the copy with getZipPassword.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void copiaCifradaConLaClaveDelFicheroSeAbreAlRestaurar() throws Exception {
		ClavesPrueba.escribir(context);
		assertEquals(ClavesPrueba.CONTRASENA, ZipUtil.getPassword());

		byte[] datos = "contenido de la base".getBytes();
		Files.write(base().toPath(), datos);
		String copia = BackupTask.backupLocal("datos.db", "MAN", context);

		ZipFile restaurar = new ZipFile(copia);
		assertTrue(restaurar.isEncrypted());
		restaurar.setPassword(ZipUtil.getZipPassword());
		try (InputStream in = restaurar.getInputStream(restaurar.getFileHeader("datos.db"))) {
			byte[] leido = new byte[datos.length];
			assertEquals(datos.length, in.read(leido));
			assertArrayEquals(datos, leido);
		}
	}

	@Test
	public void sinFicheroNoHayClaveYNoSeCifra() throws Exception {
		assertNull(ZipUtil.getPassword());
		Files.write(base().toPath(), new byte[]{1});
		try {
			BackupTask.backupLocal("datos.db", "MAN", context);
			fail("zip4j cifró sin contraseña");
		} catch (ZipException esperado) {
			// BackupTask hands this exception to onPostExecute; DataSender sends plain files.
		}
	}

	/** The database file "datos.db" where BackupTask reads it. */
	private File base() {
		File db = context.getDatabasePath("datos.db");
		db.getParentFile().mkdirs();
		return db;
	}
}
