/*
 * Follows the whole path from the orders list down to the new-client form, using the real tab host
 * shadows. It seeds a navigation row and marks the client's own code as "NUEVO". It also puts one
 * line in the order, turns on the extended new-client form and creates one zone and two form
 * parameters. It then edits the order, opens the order dialog and its header, and finds the detail
 * fragment. Typing the name and choosing the zone must leave exactly one PedidosClientesNuevos row
 * holding both values.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.clientes.ShadowTabHostReal;
import es.syvovio.bhtdroid.orm.CatalogoNavegacionAux;
import es.syvovio.bhtdroid.orm.ClientesNuevosParametros;
import es.syvovio.bhtdroid.orm.PedidosClientesNuevos;
import es.syvovio.bhtdroid.orm.Zonas;
import es.syvovio.bhtdroid.pedidos.PedidosActivity;
import es.syvovio.bhtdroid.pedidos.PedidosActivityTest;
import es.syvovio.bhtdroid.pedir.DialogoPedidoActivity;
import es.syvovio.bhtdroid.pedir.PedirActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new-client form of an order's final data: the fields typed or chosen in the form are
 * stored in the order's new-client data for the supplier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTabHostReal.class, ShadowTabHostReal.Pestana.class})
public class ClientesNuevosAdapterTest {

    @After
    public void cerrar() {
        CatalogoPrueba.cerrar();
    }

    @Test
    public void elFormularioDelClienteNuevoGuardaSusCampos() throws Exception {
        // The catalogue is built inside the test rather than in a @Before, but the @After still
        // closes it.
        CatalogoPrueba.crear();
        CatalogoPrueba.helper.getDao(CatalogoNavegacionAux.class).create(new CatalogoNavegacionAux(
                CatalogoPrueba.proveedor, CatalogoPrueba.mesa.getFamilia(), CatalogoPrueba.mesa.getSubfamilia(),
                null, "A1", 1, 2));
        // A new client's order with a table, and the extended form asking for a name and a zone.
        CatalogoPrueba.cliente.setCodigopropio("NUEVO");
        CatalogoPrueba.cliente.update();
        PedidosActivityTest.lineaEnPedido(1);
        AppSettings.setCatalogoValor(null, "mostrar_clientes_nuevos_ampliados", "true");
        CatalogoPrueba.helper.getDao(Zonas.class).create(new Zonas("Z1", "Norte", null, null));
        // The name parameter becomes row 0 of the form list and the zone parameter row 1, which is
        // how the test addresses them below.
        CatalogoPrueba.helper.getDao(ClientesNuevosParametros.class).create(
                new ClientesNuevosParametros("nombre", "text", true, 1, 40, "Nombre", null));
        CatalogoPrueba.helper.getDao(ClientesNuevosParametros.class).create(
                new ClientesNuevosParametros("zona", "text", false, 2, 10, "Zona", null));
        // The secondary preferences are reloaded only after the extended-form setting and the
        // parameters are written.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).loadSecondaryPreferences();

        // From the orders list: edit the order, open the order dialog and its header view.
        Intent lista = new Intent(RuntimeEnvironment.getApplication(), PedidosActivity.class).putExtra("Pedido", CatalogoPrueba.pedido);
        PedidosActivity pedidos = Robolectric.buildActivity(PedidosActivity.class, lista).setup().get();
        CatalogoPrueba.esperar();
        // The clicked item must start an activity, because its intent is taken next to build the
        // PedirActivity.
        shadowOf(pedidos).clickMenuItem(2131297831);
        PedirActivity pedir = Robolectric.buildActivity(PedirActivity.class, shadowOf(pedidos).getNextStartedActivity()).setup().get();
        CatalogoPrueba.esperar();
        shadowOf(pedir).clickMenuItem(R.id.id_0772);
        CatalogoPrueba.esperar();
        // Relies on the order dialog being the second fragment of the activity's manager; a
        // different order would fail this cast.
        DialogoPedidoActivity dialogo = (DialogoPedidoActivity) pedir.getSupportFragmentManager().getFragments().get(1);
        dialogo.getView().findViewById(R.id.header).performClick();
        CatalogoPrueba.esperar();
        OrderDetailFragment datos = null;
        // The detail fragment sits two child managers down. If none matches, datos stays null and
        // the next line throws.
        for (Fragment f : dialogo.getChildFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof OrderDetailFragment)
                datos = (OrderDetailFragment) f;
        }

        // The name is typed; the zone is chosen from its list, after the "choose" entry.
        ListView formulario = datos.direccionesList;
        View nombre = formulario.getAdapter().getView(0, null, formulario);
        ((EditText) nombre.findViewById(R.id.item_cliente_nuevo_edittext_text)).setText("Bar Nuevo");
        Spinner zona = formulario.getAdapter().getView(1, null, formulario).findViewById(R.id.item_cliente_nuevo_spinner_spinner);
        // The listener is called directly with position and id 1. Position 0 is the "choose"
        // entry, so 1 is the only zone, Z1.
        zona.getOnItemSelectedListener().onItemSelected(zona, zona.getAdapter().getView(1, null, zona), 1, 1);

        // No save button is pressed, so the typed text and the selection alone must have stored
        // this row.
        List<PedidosClientesNuevos> guardados = CatalogoPrueba.helper.getDao(PedidosClientesNuevos.class).queryForAll();
        assertEquals(1, guardados.size());
        assertEquals("Bar Nuevo", guardados.get(0).getNombre());
        assertEquals("Z1", guardados.get(0).getZona().getCodigo());
    }
}
