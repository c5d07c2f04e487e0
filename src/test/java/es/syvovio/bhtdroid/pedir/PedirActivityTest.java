package es.syvovio.bhtdroid.pedir;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.CatalogoNavegacionAux;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.pedidos.PedidosActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import unnamed.AppPreferences;
import unnamed.CatalogoPrueba;
import unnamed.OrderCatalogFragment;
import unnamed.PinDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taking an order on the visual catalogue (J28), the order dialog with its per-supplier totals
 * (J31), finishing into the orders list (J39) and the kiosk lock (J40).
 */
@RunWith(RobolectricTestRunner.class)
public class PedirActivityTest {

    @Before
    public void catalogo() throws Exception {
        CatalogoPrueba.crear();
        // The supplier's navigation catalogue: its family and subfamily with both articles.
        CatalogoPrueba.helper.getDao(CatalogoNavegacionAux.class).create(new CatalogoNavegacionAux(
                CatalogoPrueba.proveedor, CatalogoPrueba.mesa.getFamilia(), CatalogoPrueba.mesa.getSubfamilia(),
                null, "A1", 1, 2));
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).loadSecondaryPreferences();
    }

    @After
    public void cerrar() {
        CatalogoPrueba.cerrar();
    }

    public static void esperar() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static PedirActivity abrir(Pedido pedido) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PedirActivity.class);
        intent.putExtra("Pedido", pedido);
        PedirActivity activity = Robolectric.buildActivity(PedirActivity.class, intent).setup().get();
        esperar();
        return activity;
    }

    @Test
    public void pedidoDesdeElCatalogoHastaLaListaDePedidos() throws Exception {
        PedirActivity activity = abrir(CatalogoPrueba.pedido);
        OrderCatalogFragment catalogo = PedirActivity.catalogo;
        assertEquals(CatalogoPrueba.proveedor, catalogo.proveedor);

        // A tap on the article's photo selects it and shows its line; the plus button adds a unit,
        // twice.
        catalogo.handler.obtainMessage(0, CatalogoPrueba.mesa).sendToTarget();
        esperar();
        activity.findViewById(R.id.linearlayout_linea_pequena_mas_boton).performClick();
        activity.findViewById(R.id.linearlayout_linea_pequena_mas_boton).performClick();
        esperar();
        Linea linea = CatalogoPrueba.pedido.getLinea(CatalogoPrueba.mesa);
        assertEquals(2, linea.getUnidades().intValue());

        // The order dialog has one tab per supplier with its base total (2 x 10).
        activity.openPedidoDialog();
        esperar();
        DialogoPedidoActivity dialogo = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogoPedidoActivity)
                dialogo = (DialogoPedidoActivity) f;
        }
        assertNotNull(dialogo);
        android.widget.TextView total = dialogo.getView().findViewWithTag("totalProveedorPestaña" + CatalogoPrueba.proveedor.getCodigo());
        assertTrue(total.getText().toString().startsWith("20"));

        // Finish: the orders list opens on this order and the catalogue closes.
        dialogo.getView().findViewById(R.id.pedido_dialogo_boton_finalizar).performClick();
        esperar();
        Intent siguiente = shadowOf(activity).getNextStartedActivity();
        assertEquals(PedidosActivity.class.getName(), siguiente.getComponent().getClassName());
        assertEquals(CatalogoPrueba.pedido.getPedido(), ((Pedido) siguiente.getSerializableExtra("Pedido")).getPedido());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void elPedidoSoloSeBloqueaYDesbloqueaConElPin() {
        PedirActivity activity = abrir(CatalogoPrueba.pedido);
        AppPreferences preferencias = activity.config;
        preferencias.unlockPassword = "4321";
        preferencias.blocked = false;
        preferencias.attempts = 0;

        activity.showDialog(8);
        PinDialog pin = (PinDialog) ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.editText1)).setText("1111");
        pin.confirmButton.performClick();
        assertFalse(preferencias.blocked);
        assertEquals(1, preferencias.attempts.intValue());

        ((EditText) pin.findViewById(R.id.editText1)).setText("4321");
        pin.confirmButton.performClick();
        assertTrue(preferencias.blocked);
        assertEquals(0, preferencias.attempts.intValue());

        // While locked, leaving the order screen is refused.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }
}
