package es.syvovio.bhtdroid.pedidos;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import es.syvovio.bhtdroid.MainActivity1;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Abono;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.Coleccion;
import es.syvovio.bhtdroid.orm.InformesCabecera;
import es.syvovio.bhtdroid.orm.InformesLinea;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.LineaHistorico;
import es.syvovio.bhtdroid.orm.Marcadores;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Stock;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.orm.Vendedores;
import es.syvovio.bhtdroid.pedir.PedirActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.servicioweb.ServidorStub;
import stubs.servicioweb.ShadowProviderInstaller;
import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.CatalogoPrueba;
import unnamed.LineaDialog;
import unnamed.OrderLinesAdapter;
import unnamed.OrderTabsFragment;
import unnamed.PdfCanvas;
import unnamed.PdfDocument2;
import unnamed.PedidoCache;
import unnamed.PedidoClienteDialog;
import unnamed.PedidoExporter;
import unnamed.PedidoLineasFragment;
import unnamed.PedidoSelectionFragment;
import unnamed.PedidosPagerAdapter;

import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.CatalogoPrueba.esperar;

/**
 * The orders screen from the Pedidos tile: tabs, client and date filters and the .resp replies,
 * edit, send stopped at the licence, offline export, change of client,
 * delete and recover, the order documents, the stock check of the order's
 * detail and its grid of lines with the line's panel.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidosActivityTest {
    public Pedido enviado;

    @Before
    public void pedidos() throws Exception {
        unnamed.ClavesPrueba.escribir(RuntimeEnvironment.getApplication());
        CatalogoPrueba.crear();
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).loadSecondaryPreferences();
        lineaEnPedido(3);
        enviado = new Pedido(CatalogoPrueba.cliente);
        CatalogoPrueba.helper.getDao(Pedido.class).create(enviado);
        enviado.setEstado(Pedido.Estado.ENVIADO);
        enviado.update();
    }

    @After
    public void cerrar() throws Exception {
        terminar();
    }

    public static void terminar() throws Exception {
        // The screen's background tasks (list totals, documents) end before the database closes.
        java.util.concurrent.ThreadPoolExecutor tareas = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        esperar(() -> tareas.getActiveCount() == 0 && tareas.getQueue().isEmpty());
        CatalogoPrueba.cerrar();
    }

    /** CatalogoPrueba's pending order gets a line of A1 with the given units. */
    public static void lineaEnPedido(int unidades) throws Exception {
        Linea linea = new Linea(CatalogoPrueba.mesa, CatalogoPrueba.pedido);
        linea.setUnidades(unidades);
        CatalogoPrueba.pedido.setLinea(linea);
    }

    /** The home screen after its first start: no help pages and no automatic backup. */
    public static MainActivity1 inicio() throws Exception {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.loadSecondaryPreferences();
        prefs.recentlyInstalled = false;
        prefs.savePreferences();
        AppSettings.setCatalogoValor(null, AppSettings.COPIAS_SEGURIDAD_AUTO, "false");
        return Robolectric.buildActivity(MainActivity1.class).setup().get();
    }

    /**
     * The Pedidos tile of the home screen opens the orders screen; a tap on the order in its tab
     * selects it (null: none).
     */
    public static PedidosActivity abrir(Pedido pedido) throws Exception {
        CatalogoPrueba.almacenamientoComoDispositivo();
        // The storage permissions the screen asks for, as granted by the user.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_DOCUMENTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity1 home = inicio();
        home.pedidosLayout.performClick();
        Intent tile = shadowOf(home).getNextStartedActivity();
        assertEquals(PedidosActivity.class.getName(), tile.getComponent().getClassName());
        PedidosActivity activity = Robolectric.buildActivity(PedidosActivity.class, tile).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        if (pedido != null) {
            seleccionar(activity, pedido);
        }
        return activity;
    }

    /** A tap on the order in the tab of its state. */
    public static void seleccionar(PedidosActivity activity, Pedido pedido) throws Exception {
        int pestana = java.util.Arrays.asList(PedidosPagerAdapter.ESTADOS).indexOf(PedidoCache.pestana(leer(pedido).getEstado()));
        activity.viewPager.setCurrentItem(pestana);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PedidoSelectionFragment lista = activity.pagerAdapter.fragments[pestana];
        int fila = lista.selectionState.getPedidos(lista.state).indexOf(pedido);
        lista.listView.performItemClick(lista.listView.getAdapter().getView(fila, null, lista.listView), fila, fila);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(pedido, activity.pedidosModel.selectedPedido);
    }

    public static Pedido leer(Pedido pedido) throws Exception {
        com.j256.ormlite.dao.Dao<Pedido, Integer> dao = OpenHelperBHT.getHelper(RuntimeEnvironment.getApplication()).getDao(Pedido.class);
        return dao.queryForId(pedido.getPedido());
    }

    /** The text of the PDF that a document item of the menu writes for the selected order. */
    public static String documento(PedidosActivity activity, int item) throws Exception {
        File carpeta = new File(new AppPreferences(activity).getPdfDirectory());
        for (File f : carpeta.exists() ? carpeta.listFiles() : new File[0]) f.delete();
        shadowOf(activity).clickMenuItem(item);
        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        shadowOf(activity).getNextStartedActivity();
        return new String(Files.readAllBytes(carpeta.listFiles()[0].toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void pestanasFiltrosYRespuestas() throws Exception {
        // A reply file with "OK" for the pending order marks it as sent before the list loads.
        File carpeta = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "ntvpedidos");
        carpeta.mkdirs();
        Pedido respondido = new Pedido(CatalogoPrueba.cliente);
        CatalogoPrueba.helper.getDao(Pedido.class).create(respondido);
        try (FileWriter w = new FileWriter(new File(carpeta, "PEDPDA_1_1001_" + respondido.getPedido() + ".resp"))) {
            w.write("PEDIDO RECIBIDO OK\n");
        }

        PedidosActivity activity = abrir(null);
        assertEquals(Pedido.Estado.ENVIADO, leer(respondido).getEstado());
        assertTrue(activity.pedidosModel.getPedidos(Pedido.Estado.PENDIENTE).contains(CatalogoPrueba.pedido));
        assertTrue(activity.pedidosModel.getPedidos(Pedido.Estado.ENVIADO).contains(enviado));
        assertTrue(activity.pedidosModel.getPedidos(Pedido.Estado.ENVIADO).contains(respondido));
        assertEquals(3, activity.pagerAdapter.getCount());
        assertNotNull(activity.pagerAdapter.fragments[1]);

        // The client filter of the drawer: another client's text empties the tab, the client's code finds it.
        activity.pagerAdapter.onQueryTextChange("zzz");
        esperar(() -> activity.pedidosModel.getPedidos(Pedido.Estado.PENDIENTE).isEmpty());
        assertTrue(activity.pedidosModel.getPedidos(Pedido.Estado.PENDIENTE).isEmpty());
        activity.pagerAdapter.onQueryTextChange("c1");
        esperar(() -> !activity.pedidosModel.getPedidos(Pedido.Estado.PENDIENTE).isEmpty());
        assertTrue(activity.pedidosModel.getPedidos(Pedido.Estado.PENDIENTE).contains(CatalogoPrueba.pedido));

        // A date range that ends before today leaves every tab empty.
        Calendar desde = Calendar.getInstance();
        desde.add(Calendar.YEAR, -2);
        Calendar hasta = Calendar.getInstance();
        hasta.add(Calendar.YEAR, -1);
        activity.pedidosModel.load(desde, hasta);
        assertTrue(activity.pedidosModel.getPedidos(Pedido.Estado.PENDIENTE).isEmpty());
        assertTrue(activity.pedidosModel.getPedidos(Pedido.Estado.ENVIADO).isEmpty());
    }

    @Test
    public void editarEliminarYRecuperar() throws Exception {
        PedidosActivity activity = abrir(CatalogoPrueba.pedido);
        shadowOf(activity).clickMenuItem(2131297831);
        Intent edicion = shadowOf(activity).getNextStartedActivity();
        assertEquals(PedirActivity.class.getName(), edicion.getComponent().getClassName());
        assertEquals(CatalogoPrueba.pedido.getPedido(), ((Pedido) edicion.getSerializableExtra("Pedido")).getPedido());

        shadowOf(activity).clickMenuItem(2131297835);
        assertEquals(Pedido.Estado.ELIMINADO, leer(CatalogoPrueba.pedido).getEstado());
        assertTrue(activity.pedidosModel.getPedidos(Pedido.Estado.ELIMINADO).contains(CatalogoPrueba.pedido));

        seleccionar(activity, CatalogoPrueba.pedido);
        shadowOf(activity).clickMenuItem(2131297863);
        assertEquals(Pedido.Estado.PENDIENTE, leer(CatalogoPrueba.pedido).getEstado());
        assertTrue(activity.pedidosModel.getPedidos(Pedido.Estado.PENDIENTE).contains(CatalogoPrueba.pedido));
    }

    @Test
    public void cambiarElCliente() throws Exception {
        Cliente otro = new Cliente("C2", "Cliente dos", Tarifa.T1, null, BigDecimal.ZERO, BigDecimal.ZERO);
        CatalogoPrueba.helper.getDao(Cliente.class).create(otro);
        PedidosActivity activity = abrir(CatalogoPrueba.pedido);
        shadowOf(activity).clickMenuItem(2131297834);
        PedidoClienteDialog dialogo = (PedidoClienteDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialogo.clienteAdapter.getCount());
        // A tap on the other client's row chooses it; accept moves the order to it.
        int fila = ((Cliente) dialogo.clienteAdapter.getItem(0)).getCodigo().equals("C2") ? 0 : 1;
        dialogo.clienteAdapter.getView(fila, null, dialogo.holder.clientesList).performClick();
        dialogo.acceptButton.performClick();
        assertEquals("C2", leer(CatalogoPrueba.pedido).getCliente().getCodigo());
    }

    @Test
    public void elEnvioSeQuedaEnLaLicenciaDeDemostracion() throws Exception {
        PedidosActivity activity = abrir(CatalogoPrueba.pedido);
        shadowOf(activity).clickMenuItem(2131297836);
        assertEquals(activity.getString(R.string.UPGRADE), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(2131297837);
        assertEquals(activity.getString(2131690736), ShadowToast.getTextOfLatestToast());
        assertNotEquals(Pedido.Estado.ENVIADO, leer(CatalogoPrueba.pedido).getEstado());
    }

    @Test
    @Config(shadows = ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
    public void elEnvioSeQuedaEnLaComprobacionDeLaLicencia() throws Exception {
        ServidorStub servidor = CatalogoPrueba.servicioWeb();
        try {
            PedidosActivity activity = abrir(CatalogoPrueba.pedido);
            // Any licence but the demo one; the licence server refuses it.
            AppSettings.setCatalogoValor(null, AppSettings.LICENCIA, "2345");
            shadowOf(activity).clickMenuItem(2131297836);
            // No supplier proposes remainders here, so no supplier notice comes first.
            assertFalse(ShadowDialog.getLatestDialog() instanceof LineaDialog);
            esperar(() -> ShadowDialog.getLatestDialog() instanceof unnamed.ConfirmDialog2);
            unnamed.ConfirmDialog2 aviso = (unnamed.ConfirmDialog2) ShadowDialog.getLatestDialog();
            // The server was asked for the way of sending; the licence check then stops the order.
            assertEquals(1, servidor.recibidos("tipodatos").size());
            assertTrue(aviso.form.title.getText().toString().contains(activity.getString(R.string.invalid_license)));
            assertTrue(servidor.recibidos("pedido").isEmpty());
            assertNotEquals(Pedido.Estado.ENVIADO, leer(CatalogoPrueba.pedido).getEstado());
        } finally {
            servidor.parar();
        }
    }

    @Test
    public void exportarAFicheroParaEnviarSinConexion() throws Exception {
        PedidosActivity activity = abrir(CatalogoPrueba.pedido);
        shadowOf(activity).clickMenuItem(2131297832);
        // No supplier proposes remainders here, so no supplier notice comes first.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LineaDialog);
        File json = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "ntvpedidos/PEDPDA_" + unnamed.AppSettings.getIdFtp() + "_1001_" + CatalogoPrueba.pedido.getPedido() + ".json");
        esperar(json::exists);
        String texto = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8);
        assertTrue(texto.contains("ntv_pedidolinea"));
        assertTrue(texto.contains("A1"));
    }

    @Test
    public void elFicheroSinConexionDeUnaLineaConHistoricoEsJson() throws Exception {
        // The line's stored history (as saved with guardar_hist_linea) joins the exported line.
        Linea linea = CatalogoPrueba.pedido.getLineas().get(0);
        CatalogoPrueba.helper.getDao(LineaHistorico.class).create(new LineaHistorico(linea.extractId(), CatalogoPrueba.pedido));
        PedidosActivity activity = abrir(CatalogoPrueba.pedido);
        shadowOf(activity).clickMenuItem(2131297832);
        File json = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "ntvpedidos/PEDPDA_" + unnamed.AppSettings.getIdFtp() + "_1001_" + CatalogoPrueba.pedido.getPedido() + ".json");
        esperar(json::exists);
        JsonNode pedido = new ObjectMapper().readTree(json);
        assertTrue(pedido.get(0).get("ntv_pedidolinea").get(0).has("datawas_stock"));
    }

    @Test
    public void cadaDocumentoEscribeSuPdfConLasLineas() throws Exception {
        // The client's sales agent, which some documents print.
        Vendedores agente = new Vendedores("V1", "Agente uno");
        CatalogoPrueba.helper.getDao(Vendedores.class).create(agente);
        CatalogoPrueba.cliente.setVendedores_codigo(agente);
        CatalogoPrueba.cliente.update();
        PedidosActivity activity = abrir(CatalogoPrueba.pedido);
        File carpeta = new File(new AppPreferences(activity).getPdfDirectory());
        // One item for each way OrderPrinter draws: formats 1, 7, 15, 16, 17, 18, 19 and 20.
        for (int item : new int[]{2131297839, 2131297852, 2131297859, 2131297860, 2131297849, 2131297847, 2131297848, 2131297840}) {
            for (File f : carpeta.exists() ? carpeta.listFiles() : new File[0]) f.delete();
            shadowOf(activity).clickMenuItem(item);
            esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent compartir = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, compartir.getAction());
            File[] pdfs = carpeta.listFiles();
            assertEquals(1, pdfs.length);
            String pdf = new String(Files.readAllBytes(pdfs[0].toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(pdf.startsWith("%PDF-1.4"));
            assertTrue(pdf.contains("/Type /Page"));
            assertTrue(pdf.contains("MESA ROBLE"));
        }
    }

    @Test
    public void elResumenSumaTodasLasLineas() throws Exception {
        // The summary (format 17) totals the order's line without an abono: 3 units at 10.
        PedidosActivity activity = abrir(CatalogoPrueba.pedido);
        assertTrue(documento(activity, 2131297849).contains("Total: 30.00"));
    }

    @Test
    public void unaDescripcionDeMasDe32LetrasSeImprime() throws Exception {
        // The order by price (format 7) cuts descripcion2 to keep both within 32 characters.
        CatalogoPrueba.mesa.setDescripcion("MESA DE COMEDOR EXTENSIBLE CON CAJON ");
        CatalogoPrueba.mesa.update();
        PedidosActivity activity = abrir(CatalogoPrueba.pedido);
        assertTrue(documento(activity, 2131297852).contains("MESA DE COMEDOR"));
    }

    @Test
    public void cadaListadoXlsEscribeSuHojaConLasLineas() throws Exception {
        // A report of the user's (menu item: its id + 100) with the article code of each line;
        // its query joins the article's collection (an INNER JOIN).
        Coleccion coleccion = new Coleccion("CO1", CatalogoPrueba.proveedor);
        CatalogoPrueba.helper.getDao(Coleccion.class).create(coleccion);
        CatalogoPrueba.mesa.setColeccion(coleccion);
        CatalogoPrueba.mesa.update();
        CatalogoPrueba.helper.getDao(InformesCabecera.class).create(new InformesCabecera(5, "Referencias", "", ""));
        CatalogoPrueba.helper.getDao(InformesLinea.class).create(new InformesLinea(5, "codigontv", "Codigo", 1, "articulos"));
        PedidosActivity activity = abrir(CatalogoPrueba.pedido);
        File xls = new File(new AppPreferences(activity).getXlsDirectory(), new PedidoExporter(activity, activity).buildFileName(CatalogoPrueba.pedido));
        for (int item : new int[]{2131297850, 2131297851, 105}) {
            xls.delete();
            shadowOf(activity).clickMenuItem(item);
            esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
            Sheet hoja = Workbook.getWorkbook(xls).getSheet(0);
            String celdas = "";
            for (int fila = 0; fila < hoja.getRows(); fila++) {
                for (jxl.Cell celda : hoja.getRow(fila)) {
                    celdas += "|" + celda.getContents();
                }
            }
            assertTrue(celdas.contains(item == 105 ? "|A1" : "MESA ROBLE"));
        }

        // Without a collection the report's query gives the order no rows: nothing to export.
        OpenHelperBHT.getHelper(activity).getDataBase().execSQL("UPDATE articulo SET coleccion_id = NULL WHERE articulo = 'A1'");
        shadowOf(activity).clickMenuItem(105);
        esperar(() -> ShadowToast.getLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(activity.getString(R.string.export_error_nohay_ninguno_seleccionado), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unPedidoSinLineasNoSeExporta() throws Exception {
        Pedido vacio = new Pedido(CatalogoPrueba.cliente);
        CatalogoPrueba.helper.getDao(Pedido.class).create(vacio);
        PedidosActivity activity = abrir(vacio);
        shadowOf(activity).clickMenuItem(2131297832);
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertNotNull(aviso);
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "ntvpedidos/PEDPDA_" + unnamed.AppSettings.getIdFtp() + "_1001_" + vacio.getPedido() + ".json").exists());
        assertNotEquals(Pedido.Estado.FINALIZADO, leer(vacio).getEstado());
    }
    @Test
    @Config(shadows = ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
    public void lasExistenciasDelPedidoVienenDelServidor() throws Exception {
        ServidorStub servidor = CatalogoPrueba.servicioWeb();
        try {
            servidor.ponerTabla("stock", null, CatalogoPrueba.filas(CatalogoPrueba.fila("codigontv", "A1", "stock", "7")));
            PedidosActivity activity = abrir(CatalogoPrueba.pedido);
            OrderTabsFragment detalle = activity.pagerAdapter.fragments[1].detailFragment;
            // The list view of the order's lines offers the stock button.
            detalle.toolbarButtons.get(OrderTabsFragment.BOTON_VISTA_LIST).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(android.view.View.VISIBLE, detalle.stockButton.getVisibility());
            detalle.stockButton.performClick();
            com.j256.ormlite.dao.Dao<Stock, String> existencias = OpenHelperBHT.getHelper(activity).getDao(Stock.class);
            esperar(() -> existencias.queryForId("A1") != null);
            assertTrue(servidor.recibidos("stock").get(0).toString().contains("A1"));
            assertEquals(Integer.valueOf(7), existencias.queryForId("A1").getStock());
        } finally {
            servidor.parar();
        }
    }

    @Test
    public void unaFilaReusadaNoPasaSusUnidadesAlAbonoAnterior() throws Exception {
        // Two abonos of the order's table, with 5 and 10 units.
        List<Abono> abonos = new ArrayList<Abono>();
        for (int i = 1; i <= 2; i++) {
            Abono abono = new Abono(CatalogoPrueba.proveedor, "Abono " + i, "AB" + i);
            CatalogoPrueba.helper.getDao(Abono.class).create(abono);
            Linea linea = new Linea(CatalogoPrueba.mesa, CatalogoPrueba.pedido, abono);
            linea.setUnidades(5 * i);
            CatalogoPrueba.helper.getDao(Linea.class).create(linea);
            abonos.add(abono);
        }
        OrderLinesAdapter adapter = new OrderLinesAdapter(CatalogoPrueba.pedido, CatalogoPrueba.mesa, abonos, RuntimeEnvironment.getApplication());
        // The first row's view is reused for the second abono, as when scrolling.
        adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals(Integer.valueOf(5), adapter.linesByAbono.get(abonos.get(0).getAbono()).getUnidades());
        assertEquals(Integer.valueOf(10), adapter.linesByAbono.get(abonos.get(1).getAbono()).getUnidades());
    }

    @Test
    public void laRejillaDelDetalleAbreElPanelDeLaLinea() throws Exception {
        PedidosActivity activity = abrir(CatalogoPrueba.pedido);
        OrderTabsFragment detalle = activity.pagerAdapter.fragments[1].detailFragment;
        // The grid, the detail's first view, shows the order's line.
        esperar(() -> detalle.fragments.get(detalle.currentSupplier) != null && detalle.fragments.get(detalle.currentSupplier).getView() != null);
        PedidoLineasFragment rejilla = (PedidoLineasFragment) detalle.fragments.get(detalle.currentSupplier);
        assertTrue(rejilla.gridView.isShown());
        assertEquals(1, rejilla.gridView.getCount());
        // A tap on its cell opens the panel with the line's article.
        rejilla.gridView.performItemClick(rejilla.gridView.getChildAt(0), 0, 0);
        esperar(() -> rejilla.detailPanel.isShown() && rejilla.detailPanel.getAlpha() == 1);
        assertEquals("MESA ROBLE", rejilla.detailHolder.totalLabel.getText().toString());
        // Its marker button marks the article for the order, and a second press takes the mark off.
        rejilla.detailHolder.editButton.performClick();
        assertEquals(1, OpenHelperBHT.getHelper(activity).getDao(Marcadores.class).countOf());
        rejilla.detailHolder.editButton.performClick();
        assertEquals(0, OpenHelperBHT.getHelper(activity).getDao(Marcadores.class).countOf());
    }

    @Test
    public void unTextoMasLargoQueLaPaginaNoPierdeLaLineaDelSalto() throws Exception {
        // Eighty lines of text in an order document: they run on to a second page.
        PdfDocument2 documento = new PdfDocument2();
        StringBuilder texto = new StringBuilder();
        for (int i = 1; i <= 80; i++) texto.append("Linea ").append(i).append('\n');
        documento.writeTextDefault(texto.toString());
        String paginas = "";
        for (PdfCanvas.Page pagina : documento.canvas.pages) paginas += pagina.content;
        assertEquals(2, documento.canvas.pages.size());
        for (int i = 1; i <= 80; i++) assertTrue("Linea " + i, paginas.contains("(Linea " + i + ") Tj"));
    }

    @Test
    public void unTituloMasAnchoQueLaColumnaNoPierdeLaLetraDelCorte() throws Exception {
        // A line of the detail grid (format 17) whose title is wider than its 171-point column,
        // which holds 42 letters of 4 points: the rest goes to the title's second line.
        PdfDocument2 documento = new PdfDocument2();
        String titulo = "MESA DE COMEDOR EXTENSIBLE DE ROBLE MACIZO CON DOS CAJONES";
        documento.drawDetailRow(0, 0, "A1", "A1", "1", "10.00", "0", "30.00", titulo);
        String pagina = documento.canvas.pages.get(0).content.toString();
        assertTrue(pagina.contains("(" + titulo.substring(0, 42) + ") Tj"));
        assertTrue(pagina.contains("(" + titulo.substring(42) + ") Tj"));
    }

    @Test
    public void unaFotoMasAltaQueSuCeldaSeReduceHastaCaberEnElla() throws Exception {
        // A 200x150 photo of A1 in a 100x50 cell: its height, three times the cell's, sets the
        // scale, so it is drawn 66x50, centred.
        CatalogoPrueba.foto(new File(CatalogoPrueba.carpetaFotos(""), "A1.jpg"), 200, 150);
        PdfDocument2 documento = new PdfDocument2();
        documento.drawArticleImage("A1", 0, 0, 100, 50);
        assertTrue(documento.canvas.pages.get(0).content.toString().contains("q\n66 0 0 50 17 0 cm\n"));
    }

    @Test
    public void unaFilaReusadaGuardaUnSoloVigilanteDeSusUnidades() throws Exception {
        OrderLinesAdapter adapter = adaptadorDeUnAbono();
        // The row is drawn, then reused three times as the list scrolls.
        View fila = adapter.getView(0, null, null);
        for (int i = 0; i < 3; i++) adapter.getView(0, fila, null);
        assertEquals(1, shadowOf((EditText) fila.findViewById(R.id.units)).getWatchers().size());
    }

    @Test
    public void laPantallaRehechaPorElSistemaMuestraLaRejillaDelPedido() throws Exception {
        // The screen opened from the Pedidos tile as abrir does, kept by its controller, with the
        // orders' view saved as the grid.
        AppSettings.setCatalogoValor(null, "vistaPedidos", "0");
        CatalogoPrueba.almacenamientoComoDispositivo();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_DOCUMENTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity1 home = inicio();
        home.pedidosLayout.performClick();
        org.robolectric.android.controller.ActivityController<PedidosActivity> pantalla =
                Robolectric.buildActivity(PedidosActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        seleccionar(pantalla.get(), CatalogoPrueba.pedido);
        // Rotated, the screen is rebuilt by the system; the order's grid shows its line again.
        pantalla.recreate();
        PedidosActivity activity = pantalla.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        seleccionar(activity, CatalogoPrueba.pedido);
        OrderTabsFragment detalle = activity.pagerAdapter.fragments[1].detailFragment;
        esperar(() -> detalle.fragments.get(detalle.currentSupplier) != null && detalle.fragments.get(detalle.currentSupplier).getView() != null);
        assertEquals(1, ((PedidoLineasFragment) detalle.fragments.get(detalle.currentSupplier)).gridView.getCount());
    }

    @Test
    public void unaFilaCuyaLineaNoSePuedeLeerQuedaSinUnidades() throws Exception {
        OrderLinesAdapter adapter = adaptadorDeUnAbono();
        // The lines table cannot be read, so the lookup of the row's line fails.
        CatalogoPrueba.helper.getDataBase().execSQL("ALTER TABLE linea RENAME TO linea_aparte");
        View fila = adapter.getView(0, null, null);
        CatalogoPrueba.helper.getDataBase().execSQL("ALTER TABLE linea_aparte RENAME TO linea");
        // The error is shown; the row takes no units and gives no line to save.
        assertEquals("Error with db", ShadowToast.getTextOfLatestToast());
        EditText unidades = (EditText) fila.findViewById(R.id.units);
        assertEquals("", unidades.getText().toString());
        assertFalse(unidades.isEnabled());
        assertTrue(adapter.linesByAbono.isEmpty());
    }

    /** The abono rows of A1 in CatalogoPrueba's order, with one abono of the supplier. */
    private static OrderLinesAdapter adaptadorDeUnAbono() throws Exception {
        List<Abono> abonos = new ArrayList<Abono>();
        abonos.add(new Abono(CatalogoPrueba.proveedor, "Abono 1", "AB1"));
        CatalogoPrueba.helper.getDao(Abono.class).create(abonos.get(0));
        OrderLinesAdapter adapter = new OrderLinesAdapter(CatalogoPrueba.pedido, CatalogoPrueba.mesa, abonos, RuntimeEnvironment.getApplication());
        return adapter;
    }

    @Test
    public void unTextoLargoSeParteEnLineasDentroDeLaPagina() throws Exception {
        // A 204-letter note at the left margin (x 40): 138 letters of 4 points fill the line up to
        // the page width, and the rest goes on the next line, at the margin too.
        PdfDocument2 documento = new PdfDocument2();
        String texto = "Servir por la tarde en el almacen de la calle Sol. ".repeat(4);
        int y = documento.pageHeight - documento.usedHeight;
        documento.writeTextWithWrap(texto);
        String pagina = documento.canvas.pages.get(0).content.toString();
        assertTrue(pagina.contains("40 " + y + " Td\n(" + texto.substring(0, 138) + ") Tj"));
        assertTrue(pagina.contains("40 " + (y - documento.lineHeight) + " Td\n(" + texto.substring(138) + ") Tj"));
    }
}
