/*
 * Starts a local FTP server whose account home is a temporary folder and sends the fixture order
 * through DataSender. It then checks that exactly two files ending in PDC or PDL land in the agent
 * folder AG01, that the PDL file contains "A1", and that progress ends at 100. Keys and the
 * catalog are prepared before each test, and the server is stopped and the catalog closed after
 * it.
 */
package es.syvovio.bhtdroid.trx;

import es.syvovio.bhtdroid.pedidos.PedidosActivityTest;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import stubs.copias.ServidoresCopias;
import unnamed.CatalogoPrueba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sending orders by FTP to an Apache FtpServer on this machine: the licence check lets the
 * demo licence through here, and the order's header and line files reach the agent's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSenderTest {
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();
    public FtpServer servidor;
    public File pedidos;

    @Before
    public void servidor() throws Exception {
        unnamed.ClavesPrueba.escribir(org.robolectric.RuntimeEnvironment.getApplication());
        CatalogoPrueba.crear();
        PedidosActivityTest.lineaEnPedido(4);

        // AG01 is created under the FTP home before sending, because the test later lists this
        // folder for the order files.
        pedidos = carpeta.newFolder("AG01");
        servidor = ServidoresCopias.ftp(carpeta.getRoot(), "demo_tablet", "clave");
    }

    @After
    public void parar() {
        servidor.stop();
        CatalogoPrueba.cerrar();
    }

    @Test
    public void losFicherosDelPedidoLleganAlFtp() throws Exception {
        // A one-element array lets the lambda store the last progress value, since locals captured
        // by a lambda must be effectively final.
        int[] progreso = {0};
        DataSender sender = new DataSender("127.0.0.1", "demo_tablet", "clave", "AG01", p -> progreso[0] = p);
        sender.sendOrders(Collections.singletonList(CatalogoPrueba.pedido));

        File[] ficheros = pedidos.listFiles((d, n) -> n.endsWith("PDC") || n.endsWith("PDL"));
        assertEquals(2, ficheros.length);
        for (File f : ficheros) {
            if (f.getName().endsWith("PDL")) {
                // ISO-8859-1 maps every byte to a character, so decoding cannot fail. Only the PDL
                // file is checked for "A1".
                assertTrue(new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).contains("A1"));
            }
        }
        assertEquals(100, progreso[0]);
    }
}
