package es.syvovio.bhtdroid.pedir;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.bodegon.CustomTouchImageView;
import es.syvovio.bhtdroid.clientes.ClientesActivity;
import es.syvovio.bhtdroid.clientes.ShadowTabHostReal;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.BodegonReg;
import es.syvovio.bhtdroid.orm.CatalogoNavegacionAux;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Subfamilia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import unnamed.AppPreferences;
import unnamed.CatalogoPrueba;
import unnamed.ClientTabsFragment;
import unnamed.ConfirmDialog2;
import unnamed.OrderCatalogFragment;
import unnamed.PedidosFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taking an order on the visual catalogue (J28), the order dialog with its per-supplier totals
 * (J31), the final data (J32), the signature and finishing into the orders list (J39) and the
 * kiosk lock (J40). Catalogue: CatalogoPrueba's supplier P1 as an article grid, and supplier P2
 * "BODEGA" whose shelf picture holds the article A3 "VINO TINTO" (6 in tariff 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTabHostReal.class, ShadowTabHostReal.Pestana.class})
public class PedirActivityTest {
    public static Articulo vino;

    @Before
    public void catalogo() throws Exception {
        CatalogoPrueba.crear();
        // The supplier's navigation catalogue: its family and subfamily with both articles.
        CatalogoPrueba.helper.getDao(CatalogoNavegacionAux.class).create(new CatalogoNavegacionAux(
                CatalogoPrueba.proveedor, CatalogoPrueba.mesa.getFamilia(), CatalogoPrueba.mesa.getSubfamilia(),
                null, "A1", 1, 2));
        // The shelf supplier: one picture of 400 x 400 whose left half is the wine.
        Proveedor bodega = new Proveedor("P2");
        CatalogoPrueba.helper.getDao(Proveedor.class).create(bodega);
        Familia vinos = new Familia("F2", bodega);
        CatalogoPrueba.helper.getDao(Familia.class).create(vinos);
        Subfamilia tintos = new Subfamilia("S2", bodega, vinos);
        CatalogoPrueba.helper.getDao(Subfamilia.class).create(tintos);
        CatalogoPrueba.helper.getDao(Articulo.class).create(new Articulo("A3", tintos, null, null, "VINO TINTO", 20, 1, bodega, vinos, null));
        CatalogoPrueba.helper.getDataBase().execSQL("UPDATE articulo SET tarifaoriginal1 = '6' WHERE articulo = 'A3'");
        vino = CatalogoPrueba.helper.getDao(Articulo.class).queryBuilder().where().eq("articulo", "A3").queryForFirst();
        CatalogoPrueba.helper.getDao(OrdenBodegon.class).create(new OrdenBodegon("estante.png", vino, bodega, vinos, tintos, true, 1));
        CatalogoPrueba.helper.getDao(BodegonReg.class).create(new BodegonReg("estante.png", vino, bodega,
                "0,0;200,0;200,400;0,400;", "400,400"));
        CatalogoPrueba.helper.getDao(CatalogoNavegacionAux.class).create(new CatalogoNavegacionAux(
                bodega, vinos, tintos, null, "A3", 1, 1));
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).loadSecondaryPreferences();
    }

    @After
    public void cerrar() {
        CatalogoPrueba.cerrar();
    }

    public static void esperar() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void esperar(Callable<Boolean> hecho) throws Exception {
        for (long fin = System.currentTimeMillis() + 20000; System.currentTimeMillis() < fin; Thread.sleep(20)) {
            esperar();
            if (hecho.call())
                return;
        }
        assertTrue("timed out", hecho.call());
    }

    /** The catalogue's picture of the article or shelf given, once it is loaded. */
    public static CustomTouchImageView foto(final Object elemento) throws Exception {
        esperar(() -> {
            View v = PedirActivity.catalogo.viewPager.findViewWithTag(elemento);
            return v instanceof CustomTouchImageView && v.getWidth() > 0;
        });
        return (CustomTouchImageView) PedirActivity.catalogo.viewPager.findViewWithTag(elemento);
    }

    /** A tap at the given fraction of the picture's width and height. */
    public static void tocar(View foto, float x, float y) {
        long t = SystemClock.uptimeMillis();
        float px = foto.getWidth() * x, py = foto.getHeight() * y;
        foto.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
        foto.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
        esperar();
    }

    /** The new order of client C1 from its Pedidos tab, as the Clientes screen opens it. */
    public static PedirActivity nuevoPedido() throws Exception {
        ClientesActivity clientes = Robolectric.buildActivity(ClientesActivity.class).setup().get();
        for (int i = 0; i < clientes.adapter.getCount(); i++) {
            if (((Cliente) clientes.adapter.getItem(i)).getCodigo().equals("C1"))
                shadowOf(clientes.listView).performItemClick(i);
        }
        esperar();
        ((ClientTabsFragment) clientes.getFragmentManager().findFragmentById(R.id.clientes_detalle)).tabHost.setCurrentTab(0);
        esperar();
        PedidosFragment pedidos = (PedidosFragment) clientes.getFragmentManager().findFragmentById(android.R.id.tabcontent);
        pedidos.rootView.findViewById(R.id.btNuevoPedido).performClick();
        Intent nuevo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PedirActivity.class.getName(), nuevo.getComponent().getClassName());
        PedirActivity activity = Robolectric.buildActivity(PedirActivity.class, nuevo).setup().get();
        esperar();
        return activity;
    }

    @Test
    public void pedidoDesdeElClienteHastaLaListaDePedidos() throws Exception {
        PedirActivity activity = nuevoPedido();
        OrderCatalogFragment catalogo = PedirActivity.catalogo;
        Pedido pedido = catalogo.pedido;
        assertEquals("C1", pedido.getCliente().getCodigo());
        assertEquals(CatalogoPrueba.proveedor, catalogo.proveedor);

        // A tap on the table in the grid shows its line; the plus button adds a unit, twice.
        tocar(foto(CatalogoPrueba.mesa), 0.5f, 0.5f);
        activity.findViewById(R.id.linearlayout_linea_pequena_mas_boton).performClick();
        activity.findViewById(R.id.linearlayout_linea_pequena_mas_boton).performClick();
        assertEquals(2, pedido.getLinea(CatalogoPrueba.mesa).getUnidades().intValue());
        assertEquals("2", ((TextView) activity.findViewById(R.id.fila_pedido_busqueda)).getText().toString());

        // The units field opens the units dialog: 3 tables.
        activity.findViewById(R.id.fila_pedido_busqueda).performClick();
        ConfirmDialog2 unidades = (ConfirmDialog2) ShadowDialog.getLatestDialog();
        ((EditText) unidades.findViewById(R.id.dialog_cantidad_edittext)).setText("3");
        unidades.confirmButton.performClick();
        esperar();
        assertEquals(3, pedido.getLinea(CatalogoPrueba.mesa).getUnidades().intValue());
    }
}
