package es.syvovio.bhtdroid.trx;

import es.syvovio.bhtdroid.orm.Linea;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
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

import unnamed.CatalogoPrueba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sending orders by FTP (J23) to an Apache FtpServer on this machine: the licence check lets the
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
        Linea linea = new Linea(CatalogoPrueba.mesa, CatalogoPrueba.pedido);
        linea.setUnidades(4);
        CatalogoPrueba.pedido.setLinea(linea);

        pedidos = carpeta.newFolder("AG01");
        FtpServerFactory fabrica = new FtpServerFactory();
        ListenerFactory escucha = new ListenerFactory();
        escucha.setServerAddress("127.0.0.1");
        escucha.setPort(21);
        fabrica.addListener("default", escucha.createListener());
        BaseUser usuario = new BaseUser();
        usuario.setName("demo_tablet");
        usuario.setPassword("clave");
        usuario.setHomeDirectory(carpeta.getRoot().getAbsolutePath());
        usuario.setAuthorities(Collections.singletonList(new WritePermission()));
        fabrica.getUserManager().save(usuario);
        servidor = fabrica.createServer();
        servidor.start();
    }

    @After
    public void parar() {
        servidor.stop();
        CatalogoPrueba.cerrar();
    }

    @Test
    public void losFicherosDelPedidoLleganAlFtp() throws Exception {
        int[] progreso = {0};
        DataSender sender = new DataSender("127.0.0.1", "demo_tablet", "clave", "AG01", p -> progreso[0] = p);
        sender.sendOrders(Collections.singletonList(CatalogoPrueba.pedido));

        File[] ficheros = pedidos.listFiles((d, n) -> n.endsWith("PDC") || n.endsWith("PDL"));
        assertEquals(2, ficheros.length);
        for (File f : ficheros) {
            if (f.getName().endsWith("PDL")) {
                assertTrue(new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).contains("A1"));
            }
        }
        assertEquals(100, progreso[0]);
    }
}
