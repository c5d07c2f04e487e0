/*
 * Covers three rules. A tap inside a shelf-picture region sends that region's article through the
 * handler with what 0. A UserTask runs progress and then its result step, while a task cancelled
 * before execute runs none of its steps. BarcodeGenerator builds initials for pictures without a
 * photo and draws a bitmap of the asked size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import es.syvovio.bhtdroid.bodegon.CustomTouchImageView;
import es.syvovio.bhtdroid.bodegon.UserTask;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the order screen rests on: shelf-picture regions, the page loading tasks and the
 * placeholder pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class PedirReglasTest {

    @Test
    public void unToqueDentroDeLaRegionDeUnBodegonSeleccionaSuArticulo() throws Exception {
        CatalogoPrueba.crear();
        try {
            final List<Object> seleccionados = new ArrayList<Object>();
            CustomTouchImageView foto = new CustomTouchImageView(RuntimeEnvironment.getApplication());
            foto.setHandler(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0)
                        seleccionados.add(msg.obj);
                }
            });
            foto.setConfigurarCatalogoElementosAux(new ConfigurarCatalogoElementosAux(RuntimeEnvironment.getApplication()));
            foto.setImageBitmap(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
            foto.setDimensiones("400,400");
            // Left half of the shelf is the table, right half the chair.
            foto.setRegion("0,0;200,0;200,400;0,400;", CatalogoPrueba.mesa, 0, 0, 0, 0);
            foto.setRegion("200,0;400,0;400,400;200,400;", CatalogoPrueba.silla, 0, 0, 0, 0);
            // The view is created without a window, so measure, layout and the size change are run
            // by hand before any touch.
            foto.measure(400, 400);
            foto.layout(0, 0, 400, 400);
            foto.onSizeChanged(400, 400, 0, 0);

            tocar(foto, 300, 100);
            // Idling the main looper delivers the message that the tap posted to the handler.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, seleccionados.size());
            assertEquals(CatalogoPrueba.silla, seleccionados.get(0));
            assertEquals(CatalogoPrueba.silla, foto.articuloSeleccionado);
        } finally {
            CatalogoPrueba.cerrar();
        }
    }

    /**
     * Sends a down and an up 50 ms later at the same point, which forms a tap.
     */
    public static void tocar(CustomTouchImageView foto, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent abajo = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent arriba = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        foto.dispatchTouchEvent(abajo);
        foto.dispatchTouchEvent(arriba);
    }

    @Test
    public void unaTareaCanceladaNoEntregaResultado() throws Exception {
        final List<String> pasos = new ArrayList<String>();
        UserTask tarea = new UserTask() {
            @Override
            public void doInBackground(Object[] params) {
                publishProgress("p");
            }

            @Override
            public void onProgressUpdate(Object[] values) {
                pasos.add("progreso");
            }

            @Override
            public void onPostExecute(Object result) {
                pasos.add("fin");
            }
        };
        tarea.execute();
        // The pause lets the background work finish; idling the main looper then runs the queued
        // progress and result steps in that order.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[progreso, fin]", pasos.toString());

        pasos.clear();
        UserTask cancelada = new UserTask() {
            @Override
            public void doInBackground(Object[] params) {
                pasos.add("trabajo");
            }

            @Override
            public void onPostExecute(Object result) {
                pasos.add("fin");
            }
        };
        // Cancelling before execute must suppress even doInBackground, so the list stays empty.
        cancelada.cancel();
        cancelada.execute();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", pasos.toString());
    }

    @Test
    public void lasImagenesSinFotoLlevanLasInicialesDelTexto() {
        // The double space still yields two initials, BF. A single word gives its first two
        // letters in capitals, AG. A blank text gives "?".
        assertEquals("BF", BarcodeGenerator.iniciales("Bebidas  frias"));
        assertEquals("AG", BarcodeGenerator.iniciales("agua"));
        assertEquals("?", BarcodeGenerator.iniciales(" "));
        // With 56 and 96 passed in, the bitmap comes out 96 wide and 56 high, so the third
        // argument is the height and the fourth the width.
        Bitmap imagen = new BarcodeGenerator(RuntimeEnvironment.getApplication()).generar("Agua", "Agua", 56, 96);
        assertEquals(96, imagen.getWidth());
        assertEquals(56, imagen.getHeight());
    }
}
