/*
 * Robolectric tests of the client screen, driven as a user would use it. Each test builds the
 * shared catalogue through crearClientes and drives the activity, its list adapter, dialogs and
 * tab fragments. It then checks the rows, tabs, stored orders and web requests that result. The
 * static helpers abrir, pestanas and contenido are package-visible for reuse. contenido must
 * follow abrir, because it reads the tab host of the fragment that abrir's click shows.
 * Asynchronous work is awaited either by idling the main looper or by polling with esperar until a
 * condition holds.
 */
package es.syvovio.bhtdroid.clientes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.MainActivity1;
import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.ClienteProveedor;
import es.syvovio.bhtdroid.orm.EfectosCobro;
import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.pedidos.PedidosActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import stubs.servicioweb.ServidorStub;
import unnamed.AppPreferences;
import unnamed.CatalogoPrueba;
import unnamed.ClientDetailFragment;
import unnamed.ClientTabsFragment;
import unnamed.ClienteFragment;
import unnamed.CobrosClienteFragment;
import unnamed.DetalleCobroDialog;
import unnamed.ExportProgressDialog;
import unnamed.FileExportDialog;
import unnamed.PedidosFragment;
import unnamed.PinDialog;
import unnamed.RelationFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.CatalogoPrueba.esperar;

/**
 * The Clientes tile: the list with its search and filter, the client's tabs, the
 * import of an order from an .xls file and the client's KPI report. Clients: C1
 * "Cliente uno" (the order of CatalogoPrueba, a receivable of 30 pending, supplier P1 at 5 %) and
 * C2 "Ferreteria Sol".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTabHostReal.class, ShadowTabHostReal.Pestana.class})
public class ClientesActivityTest {

    // C2, created anew before each test; the list filter and the xls import test use it.
    private Cliente sol;

    @Before
    public void clientes() throws Exception {
        // Runs before each test, so every test starts from a freshly built catalogue plus the C2
        // data.
        sol = crearClientes();
    }

    /** CatalogoPrueba with C2, C1's receivable and C1's relation with P1; returns C2. */
    static Cliente crearClientes() throws Exception {
        // The base catalogue comes first: the effect and the relation below point at its client
        // and supplier.
        CatalogoPrueba.crear();
        // C2 has tariff T1 and both amounts zero; with no effect of its own here, the pending
        // filter leaves it out.
        Cliente sol = new Cliente("C2", "Ferreteria Sol", Tarifa.T1, null, BigDecimal.ZERO, BigDecimal.ZERO);
        CatalogoPrueba.helper.getDao(Cliente.class).create(sol);
        EfectosCobro efecto = new EfectosCobro(7, "A");
        efecto.setCliente(CatalogoPrueba.cliente);
        efecto.setProveedor(CatalogoPrueba.proveedor);
        efecto.setFactura("F7");
        efecto.setTotal(new BigDecimal("100"));
        // Only 30 of the 100 is pending: the receivables tab shows 30.00 in its header, and the
        // pending filter keeps C1.
        efecto.setPendiente(new BigDecimal("30"));
        CatalogoPrueba.helper.getDao(EfectosCobro.class).create(efecto);
        // The single relation of C1, with 5 as the last constructor argument; the relations tab
        // finds exactly this row.
        CatalogoPrueba.helper.getDao(ClienteProveedor.class).create(new ClienteProveedor(CatalogoPrueba.cliente,
                CatalogoPrueba.proveedor, Tarifa.T1, Embalaje.DEFECTO, new BigDecimal("5")));
        return sol;
    }

    @After
    public void cerrar() {
        // Closing the catalogue after each test lets the next @Before build it again from scratch.
        CatalogoPrueba.cerrar();
    }

    /** The Clientes screen with the tabs of the client given. */
    static ClientesActivity abrir(String codigo) throws Exception {
        // setup() runs the lifecycle up to resumed, so the adapter is filled before the loop reads
        // it.
        ClientesActivity a = Robolectric.buildActivity(ClientesActivity.class).setup().get();
        for (int i = 0; i < a.adapter.getCount(); i++) {
            // A click on the matching row opens that client's tabs; if no row has the code,
            // nothing is clicked and no tabs fragment appears.
            if (((Cliente) a.adapter.getItem(i)).getCodigo().equals(codigo))
                shadowOf(a.listView).performItemClick(i);
        }
        // Idling the main looper lets the fragment work posted by the click run before the
        // activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static ClientTabsFragment pestanas(ClientesActivity a) {
        // The tabs fragment lives in the clientes_detalle container and is null until abrir has
        // clicked a client.
        return (ClientTabsFragment) a.getFragmentManager().findFragmentById(R.id.clientes_detalle);
    }

    static Object contenido(ClientesActivity a, int pestana) {
        // After the switch, idling lets the tab's fragment settle in Android's tabcontent
        // container before the lookup.
        pestanas(a).tabHost.setCurrentTab(pestana);
        shadowOf(Looper.getMainLooper()).idle();
        return a.getFragmentManager().findFragmentById(android.R.id.tabcontent);
    }

    @Test
    public void laBusquedaYElFiltroDejanLosClientesQueCumplen() throws Exception {
        // From the home screen's Clientes tile.
        MainActivity1 home = PedidosActivityTest.inicio();
        // The tile must start ClientesActivity; the test then builds the activity from that same
        // intent.
        home.clientesLayout.performClick();
        Intent tile = shadowOf(home).getNextStartedActivity();
        assertEquals(ClientesActivity.class.getName(), tile.getComponent().getClassName());
        ClientesActivity a = Robolectric.buildActivity(ClientesActivity.class, tile).setup().get();
        assertEquals(2, a.adapter.getCount());
        a.searchText.setText("ferre");
        // The search result arrives later, so the count is polled; "ferre" matches "Ferreteria
        // Sol" despite the different case.
        esperar(() -> a.adapter.getCount() == 1);
        assertEquals("C2", ((Cliente) a.adapter.getItem(0)).getCodigo());
        a.searchText.setText("");
        esperar(() -> a.adapter.getCount() == 2);

        // Only the clients with receivables pending: C1.
        a.filterButton.performClick();
        // The filter button shows a DetalleCobroDialog, taken as the latest dialog shown.
        DetalleCobroDialog filtro = (DetalleCobroDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) filtro.findViewById(R.id.filtro_cobros_pendientes)).setChecked(true);
        // Unlike the search, the filtered count is read at once after confirming.
        filtro.confirmButton.performClick();
        assertEquals(1, a.adapter.getCount());
        assertEquals("C1", ((Cliente) a.adapter.getItem(0)).getCodigo());
        assertTrue(a.filterPending);

        // The dialog's other button removes the filter.
        a.filterButton.performClick();
        ((DetalleCobroDialog) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        // Cancelling clears filterPending and brings back both clients.
        assertEquals(2, a.adapter.getCount());
        assertFalse(a.filterPending);
    }

    @Test
    public void enLaListaVaEnNegritaQuienTieneUnCobroVencidoSinPagar() throws Exception {
        // C1: an unpaid effect due in 2020 and one due next year; C2: one due in 2020, paid (as
        // the sync leaves it).
        Calendar proximoAno = Calendar.getInstance();
        // One year ahead of now keeps this effect not yet due whenever the test runs.
        proximoAno.add(Calendar.YEAR, 1);
        // Each row is id, client, due date and pending amount. C2's overdue effect has pending
        // 0.000000, which must count as unpaid-free despite the trailing zeros. C1's earlier
        // effect 7 has no due date set.
        Object[][] efectos = {{8, CatalogoPrueba.cliente, new GregorianCalendar(2020, 0, 1).getTime(), "30"},
                {9, CatalogoPrueba.cliente, proximoAno.getTime(), "30"},
                {10, sol, new GregorianCalendar(2020, 0, 1).getTime(), "0.000000"}};
        for (Object[] datos : efectos) {
            EfectosCobro efecto = new EfectosCobro((Integer) datos[0], "A");
            efecto.setCliente((Cliente) datos[1]);
            efecto.setFechavencimiento((Date) datos[2]);
            efecto.setPendiente(new BigDecimal((String) datos[3]));
            CatalogoPrueba.helper.getDao(EfectosCobro.class).create(efecto);
        }
        ClientesActivity a = Robolectric.buildActivity(ClientesActivity.class).setup().get();
        for (int i = 0; i < a.adapter.getCount(); i++) {
            TextView nombre = a.adapter.getView(i, null, a.listView).findViewById(R.id.clientes_list_diffs_name);
            // A null typeface counts as not bold; otherwise the style must be exactly BOLD.
            boolean negrita = nombre.getTypeface() != null && nombre.getTypeface().getStyle() == Typeface.BOLD;
            assertEquals(((Cliente) a.adapter.getItem(i)).getCodigo().equals("C1"), negrita);
        }
    }

    @Test
    public void elFiltroDeVisitasDejaSoloLosClientesSinPedidoEnSuCiclo() throws Exception {
        // A 30-day visit cycle for both: C1 ordered today, C2 never.
        CatalogoPrueba.helper.getDao(Cliente.class).executeRaw("UPDATE cliente SET ciclovisitas = '30'");
        CatalogoPrueba.helper.getDao(ClienteProveedor.class).executeRaw("UPDATE clienteproveedor SET ciclovisitas = '30'");
        // The activity is built after the update, so its list is loaded with the new cycles.
        ClientesActivity a = Robolectric.buildActivity(ClientesActivity.class).setup().get();

        a.filterButton.performClick();
        DetalleCobroDialog filtro = (DetalleCobroDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) filtro.findViewById(R.id.filtro_visitas)).setChecked(true);
        filtro.confirmButton.performClick();
        // Only C2, which has no order at all, is kept.
        assertEquals(1, a.adapter.getCount());
        assertEquals("C2", ((Cliente) a.adapter.getItem(0)).getCodigo());
    }

    @Test
    public void cadaPestanaMuestraLosDatosDelCliente() throws Exception {
        ClientesActivity a = abrir("C1");
        // The action bar title joins code and name as code, hyphen, two spaces, name.
        assertEquals("C1-  Cliente uno", a.getSupportActionBar().getTitle().toString());

        PedidosFragment pedidos = (PedidosFragment) contenido(a, 0);
        // The orders list loads asynchronously; the wait ends once its adapter holds exactly one
        // order.
        esperar(() -> pedidos.listView.getAdapter() != null && pedidos.listView.getAdapter().getCount() == 1);
        assertEquals(CatalogoPrueba.pedido.getPedido(), ((Pedido) pedidos.listView.getAdapter().getItem(0)).getPedido());

        // Index 1 is the client's card; its first adapter row carries the name.
        ClientDetailFragment ficha = (ClientDetailFragment) contenido(a, 1);
        TextView nombre = ficha.adapter.getView(0, null, null).findViewById(R.id.textview_nombre_original);
        assertEquals("Cliente uno", nombre.getText().toString());

        // Index 2 is the relations tab, holding C1's one relation to P1.
        RelationFragment relacion = (RelationFragment) contenido(a, 2);
        assertEquals(1, relacion.relaciones.size());
        assertEquals(CatalogoPrueba.proveedor, relacion.relaciones.get(0).getProveedor());

        // Index 4 holds the receivables; the wait covers both the loaded list and the list view's
        // adapter.
        CobrosClienteFragment cobros = (CobrosClienteFragment) contenido(a, 4);
        esperar(() -> cobros.cobros != null && ((ListView) cobros.rootView.findViewById(R.id.cobros_list)).getAdapter() != null);
        assertEquals(1, cobros.cobros.size());
        assertEquals("F7", cobros.cobros.get(0).getFactura());
        // The header view found by its numeric id shows the pending 30 with two decimals.
        assertEquals("30.00", ((TextView) cobros.rootView.findViewById(R.id.cabecera).findViewById(2131296697)).getText().toString());
    }

    @Test
    public void unPedidoImportadoDeUnXlsQuedaComoPedidoDelCliente() throws Exception {
        // The sheet holds a header row, then code and units for A1 ×2, A2 ×4 and A9 ×1, written to
        // the app's cache directory.
        File xls = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pedido.xls");
        WritableWorkbook libro = Workbook.createWorkbook(xls);
        WritableSheet hoja = libro.createSheet("Pedido", 0);
        hoja.addCell(new Label(0, 0, "Codigo"));
        hoja.addCell(new Label(1, 0, "Unidades"));
        hoja.addCell(new Label(0, 1, "A1"));
        hoja.addCell(new jxl.write.Number(1, 1, 2));
        hoja.addCell(new Label(0, 2, "A2"));
        hoja.addCell(new jxl.write.Number(1, 2, 4));
        hoja.addCell(new Label(0, 3, "A9"));
        hoja.addCell(new jxl.write.Number(1, 3, 1));
        // jxl needs write() and then close() before the file can be read back.
        libro.write();
        libro.close();

        // With relations in use, a client orders only from the suppliers it is related to.
        CatalogoPrueba.helper.getDao(ClienteProveedor.class).create(new ClienteProveedor(sol,
                CatalogoPrueba.proveedor, Tarifa.T1, Embalaje.DEFECTO, BigDecimal.ZERO));
        // C2 is opened, so the imported order cannot be confused with C1's existing one.
        ClientesActivity a = abrir("C2");
        PedidosFragment pedidos = (PedidosFragment) contenido(a, 0);
        pedidos.rootView.findViewById(R.id.btImportarPedidos).performClick();
        // The import button asks for a document with ACTION_OPEN_DOCUMENT; the test answers that
        // same request with the .xls file's URI.
        Intent elegir = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, elegir.getAction());
        shadowOf(a).receiveResult(elegir, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(xls)));

        // The options dialog appears after the result. Confirming it starts the import under a
        // progress dialog, whose task is polled until FINISHED.
        FileExportDialog opciones = (FileExportDialog) ShadowDialog.getLatestDialog();
        opciones.confirmButton.performClick();
        ExportProgressDialog progreso = (ExportProgressDialog) ShadowDialog.getLatestDialog();
        esperar(() -> progreso.task.getStatus() == AsyncTask.Status.FINISHED);

        Dao<Pedido, Integer> dao = CatalogoPrueba.helper.getDao(Pedido.class);
        // The imported order is found by its client, C2.
        List<Pedido> importados = dao.queryBuilder().where().eq("cliente", sol).query();
        assertEquals(1, importados.size());
        Pedido pedido = importados.get(0);
        // Two lines result: A1 gives CatalogoPrueba.mesa with 2 units and A2 gives silla with 4,
        // while the A9 row adds no line.
        assertEquals(2, pedido.getLineas().size());
        assertEquals(2, pedido.getLinea(CatalogoPrueba.mesa).getUnidades().intValue());
        assertEquals(4, pedido.getLinea(CatalogoPrueba.silla).getUnidades().intValue());
        // A9 is no article of P1: it is counted as not found.
        assertEquals(1, progreso.task.noEncontrados);
    }

    @Test
    public void elInformeKpiDelClienteSePideAlServicioTrasElPin() throws Exception {
        // Starts a stub web service; the finally block stops it even when an assertion fails.
        ServidorStub servidor = CatalogoPrueba.servicioWeb();
        try {
            // Storing 4321 as the unlock password makes the PIN dialog accept the code typed
            // below.
            AppPreferences prefs = new AppPreferences(NTVTablet.getAppContext());
            prefs.loadSecondaryPreferences();
            prefs.unlockPassword = "4321";
            prefs.savePreferences();

            ClientesActivity a = abrir("C1");
            ClientTabsFragment pestanas = pestanas(a);
            // The sales spinner, as a tap leaves it: its second group is the KPI report.
            pestanas.spinnerOpened = true;
            pestanas.salesSpinner.setSelection(1);
            // The PIN dialog appears asynchronously after the selection, so the test polls for it
            // before typing.
            esperar(() -> ShadowDialog.getLatestDialog() instanceof PinDialog);
            PinDialog pin = (PinDialog) ShadowDialog.getLatestDialog();
            ((EditText) pin.findViewById(R.id.editText1)).setText("4321");
            pin.confirmButton.performClick();
            // After the PIN is confirmed, idling lets the KPI fragment take the tab content area.
            shadowOf(Looper.getMainLooper()).idle();

            ClienteFragment kpi = (ClienteFragment) a.getFragmentManager().findFragmentById(android.R.id.tabcontent);
            // The web view's load is polled; its URL must start with the stub's base followed by
            // kpi?p=.
            esperar(() -> shadowOf(kpi.webView).getLastLoadedUrl() != null);
            String url = shadowOf(kpi.webView).getLastLoadedUrl();
            assertTrue(url, url.startsWith(servidor.url() + "kpi?p="));
            // The URL and extra headers given to the web view are replayed over a real HTTP
            // connection, so the stub records the request. A 200 reply plus cliente=C1 among its
            // parameters show that the client's code reached the service.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            for (java.util.Map.Entry<String, String> h : shadowOf(kpi.webView).getLastAdditionalHttpHeaders().entrySet())
                c.setRequestProperty(h.getKey(), h.getValue());
            assertEquals(200, c.getResponseCode());
            assertEquals("C1", servidor.recibidos("kpi").get(0).parametros.get("cliente"));
        } finally {
            servidor.parar();
        }
    }
}
