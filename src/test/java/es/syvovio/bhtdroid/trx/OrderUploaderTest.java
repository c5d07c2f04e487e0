/*
 * Starts the web service stub and sends the fixture order through OrderUploader. It then checks
 * that the stub recorded exactly one "pedido" request whose body holds a "pedidolinea" key and
 * "A1", and that the progress callback ran. The class config installs ShadowProviderInstaller and
 * instruments the com.google.android.gms.security package.
 */
package es.syvovio.bhtdroid.trx;

import es.syvovio.bhtdroid.pedidos.PedidosActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import stubs.servicioweb.ServidorStub;
import stubs.servicioweb.ShadowProviderInstaller;
import unnamed.CatalogoPrueba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sending orders as JSON to the web service stand-in: the order's header and line reach the
 * "pedido" request, which the service accepts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class OrderUploaderTest {
    public ServidorStub servidor;

    @Before
    public void servidor() throws Exception {
        unnamed.ClavesPrueba.escribir(org.robolectric.RuntimeEnvironment.getApplication());
        CatalogoPrueba.crear();
        PedidosActivityTest.lineaEnPedido(5);
        servidor = CatalogoPrueba.servicioWeb();
    }

    @After
    public void parar() {
        servidor.parar();
        CatalogoPrueba.cerrar();
    }

    @Test
    public void elPedidoLlegaAlServicioWeb() throws Exception {
        // Starts at -1, so the final check proves the callback was called at least once with a
        // non-negative value.
        int[] progreso = {-1};
        new OrderUploader(p -> progreso[0] = p).sendPedidos(Collections.singletonList(CatalogoPrueba.pedido));
        // Reads back only the requests the stub recorded under "pedido". A count of one means the
        // single order went out in a single request.
        List<ServidorStub.Recibido> pedidos = servidor.recibidos("pedido");
        assertEquals(1, pedidos.size());
        assertTrue(pedidos.get(0).cuerpo.contains("\"pedidolinea\""));
        assertTrue(pedidos.get(0).cuerpo.contains("A1"));
        assertTrue(progreso[0] >= 0);
    }
}
