/*
 * Robolectric tests that open the orders screen on CatalogoPrueba's order once it holds one line
 * and the configuration requires a signature. Each test then fires one menu item and checks three
 * things: no supplier LineaDialog came up, the latest alert shows the required-signature notice,
 * and the action left no trace. The setup's order matters, because the line and the setting are in
 * place before PedidosActivityTest.abrir opens the screen; PedidosActivityTest.terminar closes it
 * after each test.
 */
package es.syvovio.bhtdroid.pedidos;

import android.app.AlertDialog;
import android.os.Environment;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Pedido;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.CatalogoPrueba;
import unnamed.LineaDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The checks before an order leaves: an order whose signature is required and missing is neither
 * exported nor sent, and gets the signature notice.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidosSenderTest {
    public PedidosActivity activity;

    @Before
    public void pedido() throws Exception {
        unnamed.ClavesPrueba.escribir(RuntimeEnvironment.getApplication());
        CatalogoPrueba.crear();
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).loadSecondaryPreferences();
        PedidosActivityTest.lineaEnPedido(1);
        // Set before the screen opens, so both menu actions meet the signature check.
        AppSettings.setConfiguracion(null, "pedidos_firma_obligatorio", "true");
        activity = PedidosActivityTest.abrir(CatalogoPrueba.pedido);
    }

    @After
    public void cerrar() throws Exception {
        PedidosActivityTest.terminar();
    }

    /**
     * Reads the message of the most recent AlertDialog through its Robolectric shadow, which is
     * where the notice shows up.
     */
    public String ultimoAviso() {
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(aviso).getMessage().toString();
    }

    @Test
    public void sinLaFirmaObligatoriaNoSeExporta() throws Exception {
        shadowOf(activity).clickMenuItem(2131297832);
        // No supplier proposes remainders here, so no supplier notice comes first.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LineaDialog);
        assertEquals(activity.getString(R.string.notificar_firma_obligatoria), ultimoAviso());
        // Only the absence of the export file is checked, named by FTP id, the fixed 1001 and the
        // order number.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "ntvpedidos/PEDPDA_" + AppSettings.getIdFtp() + "_1001_" + CatalogoPrueba.pedido.getPedido() + ".json").exists());
    }

    @Test
    public void sinLaFirmaObligatoriaNoSeEnvia() throws Exception {
        // A licence other than the demo one gets past the first check of the send item.
        AppSettings.setCatalogoValor(null, AppSettings.LICENCIA, "2345");
        shadowOf(activity).clickMenuItem(2131297836);
        assertFalse(ShadowDialog.getLatestDialog() instanceof LineaDialog);
        assertEquals(activity.getString(R.string.notificar_firma_obligatoria), ultimoAviso());
        // Reads the order back from the database, so this checks the stored state, not the
        // in-memory object.
        assertNotEquals(Pedido.Estado.ENVIADO, PedidosActivityTest.leer(CatalogoPrueba.pedido).getEstado());
    }
}
