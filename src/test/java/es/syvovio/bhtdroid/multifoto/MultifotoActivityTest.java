package es.syvovio.bhtdroid.multifoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.CatalogoPrueba;

import static org.junit.Assert.assertEquals;

/**
 * Multi-photo view: the pager shows the article's main photo and then its extra photos.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
public class MultifotoActivityTest {

	@Before
	public void catalogo() throws Exception {
		CatalogoPrueba.crear();
	}

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void elPaginadorMuestraLaFotoYLasFotosExtra() throws Exception {
		Context ctx = NTVTablet.getAppContext();
		String base = OpenHelperBHT.getNombreDB().substring(0, OpenHelperBHT.getNombreDB().length() - 3);
		foto(new File(ctx.getDir(base, Context.MODE_PRIVATE), "A1.jpg"));
		File extras = ctx.getDir(base + "P1multifoto", Context.MODE_PRIVATE);
		foto(new File(extras, "A1_1.jpg"));
		foto(new File(extras, "A1_2.jpg"));

		Intent intent = new Intent(ctx, MultifotoActivity.class).putExtra("PedirArticulo", CatalogoPrueba.mesa);
		MultifotoActivity multifoto = Robolectric.buildActivity(MultifotoActivity.class, intent).setup().get();

		assertEquals(3, multifoto.viewPager.getAdapter().getCount());
	}

	private static void foto(File fichero) throws Exception {
		FileOutputStream salida = new FileOutputStream(fichero);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, salida);
		salida.close();
	}
}
