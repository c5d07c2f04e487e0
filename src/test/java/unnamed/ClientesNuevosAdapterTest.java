package unnamed;

import android.view.View;
import android.widget.EditText;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.datosfinales.ClientesNuevosAmpliadosDatos;
import es.syvovio.bhtdroid.orm.ClientesNuevosParametros;
import es.syvovio.bhtdroid.orm.PedidosClientesNuevos;
import es.syvovio.bhtdroid.orm.Proveedor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The new-client form of an order (J53): a field typed in the form is stored in the order's
 * new-client data for the supplier.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientesNuevosAdapterTest {

    @After
    public void cerrar() {
        CatalogoPrueba.cerrar();
    }

    @Test
    public void elFormularioDelClienteNuevoGuardaSusCampos() throws Exception {
        CatalogoPrueba.crear();
        Proveedor p1 = CatalogoPrueba.proveedor;
        ClientesNuevosAmpliadosDatos datos = new ClientesNuevosAmpliadosDatos(CatalogoPrueba.pedido);
        datos.asegurarPedidoClientesNuevos(p1);
        datos.setProveedorSelec(p1);
        HashMap<Proveedor, List<ClientesNuevosParametros>> campos = new HashMap<>();
        campos.put(p1, Collections.singletonList(new ClientesNuevosParametros("nombre", "text", true, 1, 40, "Nombre", p1)));
        ClientesNuevosAdapter formulario = new ClientesNuevosAdapter(true, Collections.singletonList(p1), p1, campos,
                NTVTablet.getAppContext(), datos);

        View fila = formulario.getView(0, null, null);
        ((EditText) fila.findViewById(R.id.item_cliente_nuevo_edittext_text)).setText("Bar Nuevo");

        List<PedidosClientesNuevos> guardados = CatalogoPrueba.helper.getDao(PedidosClientesNuevos.class).queryForAll();
        assertEquals(1, guardados.size());
        assertEquals("Bar Nuevo", guardados.get(0).getNombre());
    }
}
