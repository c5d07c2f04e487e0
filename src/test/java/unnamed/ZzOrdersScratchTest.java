package unnamed;

import android.os.Environment;
import androidx.core.content.FileProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ZzOrdersScratchTest {
	@Test
	public void a() throws Exception {
		System.out.println("EXT " + Environment.getExternalStorageDirectory() + " DOC " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
		System.out.println("EXTF " + java.util.Arrays.toString(RuntimeEnvironment.getApplication().getExternalFilesDirs(null)));
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getParentFile().toPath());
		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "pdf/x.pdf");
		System.out.println("URI " + FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), es.syvovio.bhtdroid.pdf.Pdf.AUTHORITY, f));
	}
	@Test
	public void b() throws Exception { a(); }
}
