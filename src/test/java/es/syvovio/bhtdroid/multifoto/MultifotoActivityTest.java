/*
 * Checks that the test catalogue's table article reaches three views from the order screen. The
 * grid marks it with the multi-photo icon and a photo count, and handler messages 2, 7 and 12 sent
 * to the catalogue each start an activity, which the test then builds or reads. The setup writes a
 * 40x30 main photo, two 8x8 extras in the supplier's multifoto folder and one related article, A2.
 * After each message CatalogoPrueba.esperar runs, so the start is recorded before the next started
 * activity is read.
 */
package es.syvovio.bhtdroid.multifoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import es.syvovio.bhtdroid.bodegon.RegionArticulo;
import es.syvovio.bhtdroid.orm.Relacionados;
import es.syvovio.bhtdroid.pedir.PedirActivity;
import es.syvovio.bhtdroid.pedir.PedirActivityTest;
import es.syvovio.bhtdroid.pedir.ZoomActivity;
import es.syvovio.bhtdroid.relacionados.RelacionadosActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.AppSettings;
import unnamed.CatalogoPrueba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article views the order screen opens from an article's picture: the multi-photo
 * pager with the main photo and the extra photos, the zoom with the article's photo, and the
 * related articles.
 */
@RunWith(RobolectricTestRunner.class)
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
	public void lasVistasDelArticuloMuestranSusFotos() throws Exception {
		CatalogoPrueba.foto(new File(CatalogoPrueba.carpetaFotos(""), "A1.jpg"), 40, 30);
		File extras = CatalogoPrueba.carpetaFotos("P1multifoto");
		CatalogoPrueba.foto(new File(extras, "A1-1.jpg"), 8, 8);
		CatalogoPrueba.foto(new File(extras, "A1-2.jpg"), 8, 8);
		CatalogoPrueba.helper.getDao(Relacionados.class).create(new Relacionados("A1", "A2"));
		// Multi-photo is switched on both catalogue-wide (null supplier) and for the supplier
		// before the order screen opens.
		AppSettings.setCatalogoValor(null, AppSettings.MULTI_FOTO_ACTIVO, "true");
		AppSettings.setCatalogoValor(CatalogoPrueba.proveedor, AppSettings.MULTI_FOTO_ACTIVO, "true");
		PedirActivity pedir = CatalogoPrueba.abrirPedido();

		// The grid draws the multi-photo icon on the table with its count of photos.
		RegionArticulo region = PedirActivityTest.foto(CatalogoPrueba.mesa).regiones.keySet().iterator().next();
		assertNotNull(region.multifoto);
		// Three is the main photo plus the two extras A1-1 and A1-2.
		assertEquals(3, region.numMultifoto);

		PedirActivity.catalogo.handler.obtainMessage(2, CatalogoPrueba.mesa).sendToTarget();
		CatalogoPrueba.esperar();
		Intent multifoto = shadowOf(pedir).getNextStartedActivity();
		final MultifotoActivity fotos = Robolectric.buildActivity(MultifotoActivity.class, multifoto).setup().get();
		// The pager gets its adapter only after setup, so the test waits for it before counting
		// one page per photo.
		CatalogoPrueba.esperar(() -> fotos.viewPager.getAdapter() != null);
		assertEquals(3, fotos.viewPager.getAdapter().getCount());

		PedirActivity.catalogo.handler.obtainMessage(7, CatalogoPrueba.mesa).sendToTarget();
		CatalogoPrueba.esperar();
		Intent zoom = shadowOf(pedir).getNextStartedActivity();
		assertEquals(ZoomActivity.class.getName(), zoom.getComponent().getClassName());
		byte[] imagen = zoom.getByteArrayExtra("Zoom");
		Bitmap ampliada = BitmapFactory.decodeByteArray(imagen, 0, imagen.length);
		// The zoom receives the photo as bytes; a decoded width of 40 matches the main photo
		// written above, not the 8-pixel extras.
		assertEquals(40, ampliada.getWidth());

		PedirActivity.catalogo.handler.obtainMessage(12, CatalogoPrueba.mesa).sendToTarget();
		CatalogoPrueba.esperar();
		RelacionadosActivity relacionados = Robolectric.buildActivity(RelacionadosActivity.class,
				shadowOf(pedir).getNextStartedActivity()).setup().get();
		// Only the single Relacionados row created above, A1 to A2, should be listed.
		assertEquals(1, relacionados.articulos.size());
		assertEquals("A2", relacionados.articulos.get(0).getArticulo());
	}
}
