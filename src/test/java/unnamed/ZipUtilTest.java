package unnamed;

import android.content.Context;

import net.lingala.zip4j.exception.ZipException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.fail;

/**
 * The zip password comes from the installation's key file: without it BackupTask makes no copy
 * (DatabaseRestoreTaskTest restores copies made with it).
 */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void sinFicheroNoHayClaveYNoSeCifra() throws Exception {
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
