/*
 * Exercises a client's card and sales tabs in ClientesActivity under Robolectric. The helpers
 * abrir, contenido and pestanas from ClientesActivityTest open a client and reach a tab's
 * fragment. The setup in ficha stores notes, a town, a NIF, an email, a warehouse address, a bank,
 * a contact and a device configuration for CatalogoPrueba.cliente. The tests reach that data
 * through the card's grids, the nearby-clients map, the QR codes, the PDF of pending lines or the
 * receivable payments. Two tests start a web service server from CatalogoPrueba.servicioWeb and
 * stop it in a finally block; cerrar closes the catalogue after every test.
 */
package es.syvovio.bhtdroid.clientes;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import es.syvovio.bhtdroid.GoogleMaps;
import es.syvovio.bhtdroid.GoogleMapsMarca;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.cobrosdeefecto.CobrosDeEfectoDialogo;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.BancosClientes;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.CobroDeEfectos;
import es.syvovio.bhtdroid.orm.ContactosClientes;
import es.syvovio.bhtdroid.orm.Direcciones;
import es.syvovio.bhtdroid.orm.Dispositivos_cfg;
import es.syvovio.bhtdroid.orm.EfectosCobro;
import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.EstadoArticulo;
import es.syvovio.bhtdroid.orm.Proveedor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.mapas.ShadowPlayServices;
import stubs.servicioweb.ServidorStub;
import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.BancosAdapter;
import unnamed.CatalogoPrueba;
import unnamed.ClavesPrueba;
import unnamed.ClientDetailAdapter;
import unnamed.ClienteFragment2;
import unnamed.CobroEfectosAdapter;
import unnamed.CobrosClienteFragment;
import unnamed.ConfirmDialog2;
import unnamed.ContactAdapter;
import unnamed.DireccionesAdapter;
import unnamed.EfectosListFragment;
import unnamed.NotasAdapter;
import unnamed.PdfDocument2;
import unnamed.ProviderLinesFragment;
import unnamed.QrCodeAdapter;

import static es.syvovio.bhtdroid.clientes.ClientesActivityTest.abrir;
import static es.syvovio.bhtdroid.clientes.ClientesActivityTest.contenido;
import static es.syvovio.bhtdroid.clientes.ClientesActivityTest.pestanas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.CatalogoPrueba.esperar;

/**
 * A client's card and sales: details with notes, addresses, banks and contacts, the map of
 * nearby clients, the QR codes, the pending lines mailed as PDF and the payment
 * of a receivable with its sending.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTabHostReal.class, ShadowTabHostReal.Pestana.class})
public class ClienteFichaTest {

    // This is the same object as CatalogoPrueba.cliente, so changes made through it in ficha and
    // in the tests are the fixture's own.
    private Cliente cliente;

    @Before
    public void ficha() throws Exception {
        ClientesActivityTest.crearClientes();
        cliente = CatalogoPrueba.cliente;
        cliente.setNotas1("Abre a las nueve");
        cliente.setPoblacion("Lugo");
        cliente.setNif("12345678-Z");
        cliente.setCorreoelectronico1("compras@uno.example");
        // The fields set above are stored with update before any test opens a screen.
        cliente.update();
        Direcciones almacen = new Direcciones(cliente, "E");
        almacen.setNombre("Almacen");
        almacen.setDireccion("Calle Mayor 1");
        CatalogoPrueba.helper.getDao(Direcciones.class).create(almacen);
        BancosClientes banco = new BancosClientes("B1", cliente, true);
        banco.setNombre("Banco Norte");
        banco.setIban("ES0000000000000000000001");
        CatalogoPrueba.helper.getDao(BancosClientes.class).create(banco);
        ContactosClientes ana = new ContactosClientes("K1", cliente);
        ana.setNombre("Ana");
        ana.setTelefono("600000001");
        CatalogoPrueba.helper.getDao(ContactosClientes.class).create(ana);
        CatalogoPrueba.helper.getDao(Dispositivos_cfg.class).create(new Dispositivos_cfg("TAB1"));
        // Set before any screen opens, so every test runs with the additional client fields on.
        AppSettings.setCatalogoValor(null, "cliente_campos_adicionales", "true");
    }

    @After
    public void cerrar() {
        CatalogoPrueba.cerrar();
    }

    // Clicks the secondary button at the given index and returns the card's grid. The casts in the
    // tests show which adapter each index puts in the grid: 0 general details, 1 notes, 2
    // addresses, 3 banks, 4 contacts and 5 QR codes.
    private static GridView rejilla(ClienteFragment2 ficha, int boton) {
        ficha.botonesSecundarios.get(boton).performClick();
        return (GridView) ficha.rootView.findViewById(R.id.gridview_client);
    }

    @Test
    public void laFichaMuestraNotasDireccionesBancosYContactos() throws Exception {
        // contenido(a, 1) is the card fragment here; later tests take contenido(a, 4) as the
        // payments fragment.
        ClientesActivity a = abrir("C1");
        ClienteFragment2 ficha = (ClienteFragment2) contenido(a, 1);
        for (View boton : ficha.botonesSecundarios)
            assertEquals(View.VISIBLE, boton.getVisibility());

        // Each rejilla call switches the same grid to another adapter, so each adapter is cast and
        // read before the next click.
        NotasAdapter notas = (NotasAdapter) rejilla(ficha, 1).getAdapter();
        assertEquals("Abre a las nueve", ((TextView) notas.getView(0, null, null).findViewById(android.R.id.text1)).getText().toString());
        DireccionesAdapter direcciones = (DireccionesAdapter) rejilla(ficha, 2).getAdapter();
        assertEquals("Calle Mayor 1", ((TextView) direcciones.getView(0, null, null).findViewById(R.id.cliente_direccion_direccion)).getText().toString());
        BancosAdapter bancos = (BancosAdapter) rejilla(ficha, 3).getAdapter();
        // Only the start of the second text is compared, so any text after the IBAN still passes.
        assertTrue(((TextView) bancos.getView(0, null, null).findViewById(android.R.id.text2)).getText().toString().startsWith("ES0000000000000000000001"));
        ContactAdapter contactos = (ContactAdapter) rejilla(ficha, 4).getAdapter();
        assertEquals("600000001", ((TextView) contactos.getView(0, null, null).findViewById(R.id.contact_phone)).getText().toString());
        // The choice is remembered for the next client card.
        assertEquals("4", AppSettings.getConfigurarCatalogo(null, "cliente_btn_guardados", false).getCaracteristicas());
    }

    @Test
    public void sinMapsLaBusquedaDeClientesCercanosAbreLaTienda() throws Exception {
        // A device without a geocoder (the address web service is out of reach too).
        ShadowGeocoder.setIsPresent(false);
        ClientesActivity a = abrir("C1");
        ClienteFragment2 ficha = (ClienteFragment2) contenido(a, 1);
        // Row 0 of the general adapter holds the button by the client's original name, whose click
        // starts the nearby-clients search.
        ClientDetailAdapter general = (ClientDetailAdapter) rejilla(ficha, 0).getAdapter();
        general.getView(0, null, null).findViewById(R.id.boton_nombre_original).performClick();
        // The intent is started asynchronously. peekNextStartedActivity polls without consuming
        // it, so getNextStartedActivity below still gets it.
        esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent tienda = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=com.google.android.apps.maps", tienda.getDataString());
        // The toast may come after the intent, so it is awaited rather than read once.
        esperar(() -> "No se ha podido acceder a Maps".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(shadows = {ShadowPlayServices.class, ShadowPlayServices.Mapas.class},
            instrumentedPackages = {"com.google.android.gms.common", "com.google.android.gms.maps.internal"})
    public void losClientesCercanosSeAbrenEnElMapa() throws Exception {
        // Unlike the previous test, a package with the maps app's name is installed and location
        // permissions are granted, and here the click leads to the GoogleMaps activity.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coordinates found before are kept with the client (the host's geocoder answers no names).
        cliente.setLatitud(43.0097);
        cliente.setLongitud(-7.5567);
        cliente.update();
        ClientesActivity a = abrir("C1");
        ClienteFragment2 ficha = (ClienteFragment2) contenido(a, 1);
        ClientDetailAdapter general = (ClientDetailAdapter) rejilla(ficha, 0).getAdapter();
        general.getView(0, null, null).findViewById(R.id.boton_nombre_original).performClick();
        esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The started intent is turned into a real GoogleMaps activity, whose markers come from
        // the serializable "clientes" extra.
        GoogleMaps mapa = Robolectric.buildActivity(GoogleMaps.class, shadowOf(a).getNextStartedActivity()).setup().get();

        // The map fragment is in place (its drawing is the host's), with the client's green marker.
        assertTrue(mapa.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        @SuppressWarnings("unchecked")
        List<GoogleMapsMarca> marcas = (List<GoogleMapsMarca>) mapa.getIntent().getSerializableExtra("clientes");
        // There is exactly one marker, for C1, with its stored latitude 43.0097 compared at zero
        // tolerance and the green colour constant.
        assertEquals(1, marcas.size());
        assertEquals(cliente.getNombreoriginal(), marcas.get(0).getTitulo());
        assertEquals(43.0097, marcas.get(0).getLatitud(), 0);
        assertEquals(GoogleMapsMarca.COLOR_VERDE, marcas.get(0).getColor(), 0);
    }

    @Test
    public void elCodigoQrDeLicenciaLlevaLosDatosDelCliente() throws Exception {
        // The keys are written before the card is opened.
        ClavesPrueba.escribir(RuntimeEnvironment.getApplication());
        ClientesActivity a = abrir("C1");
        ClienteFragment2 ficha = (ClienteFragment2) contenido(a, 1);
        QrCodeAdapter qr = (QrCodeAdapter) rejilla(ficha, 5).getAdapter();
        // getView is called here to fill licenseQrBitmap; the returned row is not used.
        qr.getView(0, null, null);
        Bitmap imagen = qr.licenseQrBitmap;
        // getPixels fills one ARGB int per pixel, row by row, width times height in all. That
        // array is the input RGBLuminanceSource takes for ZXing's QRCodeReader.
        int[] pixeles = new int[imagen.getWidth() * imagen.getHeight()];
        imagen.getPixels(pixeles, 0, imagen.getWidth(), 0, 0, imagen.getWidth(), imagen.getHeight());
        String leido = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(imagen.getWidth(), imagen.getHeight(), pixeles)))).getText();

        // The payload up to the random code is fixed by the client: the NIF keeps its digits.
        String inicio = "[{\"licencia\":\"" + AppSettings.getLicenciaNumero() + "\",\"clienteId\":\"C1\",\"clienteNif\":\"12345678\","
                + "\"clienteNombre\":\"Cliente uno\",\"qr\":\"";
        // With this project's made-up key entries AesCrypto's key in the code does not decode, so it has no
        // cipher: the code shows the error and the QR carries the payload as it is.
        assertTrue(leido, leido.startsWith(inicio));
    }

    @Test
    public void losCodigosQrSeGuardanAunqueLaCarpetaQuedaraVaciaDeOtraVisita() throws Exception {
        CatalogoPrueba.almacenamientoComoDispositivo();
        // An earlier visit left the qr folder behind, still empty.
        File carpeta = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "qr");
        // The folder exists and is empty before the share button is pressed, yet a non-empty file
        // is still expected inside it.
        carpeta.mkdirs();
        ClientesActivity a = abrir("C1");
        ClienteFragment2 ficha = (ClienteFragment2) contenido(a, 1);
        QrCodeAdapter qr = (QrCodeAdapter) rejilla(ficha, 5).getAdapter();
        qr.getView(0, null, null);
        // After the holder's share button is pressed, the test checks the saved-codes toast and
        // the JPEG in the same folder.
        qr.holder.shareButton.performClick();

        assertEquals(a.getString(R.string.qr_guardados), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(carpeta, "acme_qr_.jpg").length() > 0);
    }

    @Test
    public void losRestosPendientesSeEnvianEnPdfAlCorreoDelCliente() throws Exception {
        // The permissions are granted, and storage is set up, before the screen opens and the PDF
        // is written.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_DOCUMENTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CatalogoPrueba.almacenamientoComoDispositivo();
        // An article's code starts with the four characters of its supplier's code.
        Proveedor proveedor = new Proveedor("0012", "Muebles Sur", Embalaje.DEFECTO);
        CatalogoPrueba.helper.getDao(Proveedor.class).create(proveedor);
        // The article 0012A7 keeps the code rule above for supplier 0012. Its pending state of 3
        // units for the client is the single line the sales tab must list.
        Articulo mesa = new Articulo("0012A7", CatalogoPrueba.mesa.getSubfamilia(), null, null, "MESA PINO", 1, 1, proveedor,
                CatalogoPrueba.mesa.getFamilia(), null);
        CatalogoPrueba.helper.getDao(Articulo.class).create(mesa);
        EstadoArticulo resto = new EstadoArticulo(mesa, cliente, 3);
        CatalogoPrueba.helper.getDao(EstadoArticulo.class).create(resto);
        ClientesActivity a = abrir("C1");
        // spinnerOpened is set true before the selection of index 0, which is expected to put
        // ProviderLinesFragment in the tab content.
        pestanas(a).spinnerOpened = true;
        pestanas(a).salesSpinner.setSelection(0);
        // The fragment change is asynchronous, so the framework fragment manager, not the support
        // one, is polled for the tab content.
        esperar(() -> a.getFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof ProviderLinesFragment);
        ProviderLinesFragment ventas = (ProviderLinesFragment) a.getFragmentManager().findFragmentById(android.R.id.tabcontent);
        // The list and the row's text are looked up by raw resource ids. The list's adapter is
        // awaited before the single line and its "3" are checked.
        esperar(() -> ((ListView) ventas.rootView.findViewById(2131296892)).getAdapter() != null);
        assertEquals(1, ventas.lineas.size());
        assertEquals("3", ((TextView) ventas.rootView.findViewById(2131296894).findViewById(2131296885)).getText().toString());

        // This click is expected to start an ACTION_SEND intent to the client's email and to leave
        // a PDF named PdfDocument2.fileName in the PDF directory.
        ventas.rootView.findViewById(2131296882).performClick();
        esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent correo = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, correo.getAction());
        assertEquals("compras@uno.example", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        File pdf = new File(AppPreferences.newInstanceWithLocks().getPdfDirectory(), PdfDocument2.fileName);
        // Reading the bytes as ISO-8859-1 maps each byte to one char, so the "%PDF" header check
        // works on binary content.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void unEfectoSinProveedorMuestraSuDetalle() throws Exception {
        // A receivable that came without supplier.
        EfectosCobro efecto = CatalogoPrueba.helper.getDao(EfectosCobro.class).queryForAll().get(0);
        // update stores the null supplier before the clients screen opens.
        efecto.setProveedor(null);
        efecto.update();
        ClientesActivity a = abrir("C1");
        CobrosClienteFragment cobros = (CobrosClienteFragment) contenido(a, 4);
        esperar(() -> ((ListView) cobros.rootView.findViewById(R.id.cobros_list)).getAdapter() != null);
        shadowOf((ListView) cobros.rootView.findViewById(R.id.cobros_list)).performItemClick(0);
        // Idling the main looper runs the work posted by the item click, so the detail dialog is
        // showing when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // For the receivable without supplier, the detail's text under this raw id must be empty.
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(2131296690)).getText().toString());
    }

    @Test
    public void alReciclarUnaFilaEnfocadaNoSePisaElCobroQueMostraba() throws Exception {
        EfectosCobro efecto = CatalogoPrueba.helper.getDao(EfectosCobro.class).queryForAll().get(0);
        // Two payments, of 5 and 8, on the same receivable give the adapter two rows that can
        // share one recycled view.
        for (String importe : new String[]{"5", "8"}) {
            CobroDeEfectos cobro = new CobroDeEfectos();
            cobro.setCodigoefectocobro(efecto.getCodigo());
            cobro.setNumserieefectocobro(efecto.getNumserie());
            cobro.setIdproveedor(CatalogoPrueba.proveedor.getCodigo());
            cobro.setImporte(new java.math.BigDecimal(importe));
            CatalogoPrueba.helper.getDao(CobroDeEfectos.class).create(cobro);
        }
        CobroEfectosAdapter pagos = new CobroEfectosAdapter(RuntimeEnvironment.getApplication(), efecto);
        View fila = pagos.getView(0, null, null);
        // The first payment's amount has focus when its row is reused for the second payment.
        pagos.importeFocusListener.onFocusChange(fila.findViewById(2131296940), true);
        java.math.BigDecimal primero = pagos.cobros.get(0).getImporte();
        // Row 1 is bound into the same view, as a list would recycle it. The first payment,
        // refreshed from the database, must still hold the amount it had before.
        pagos.getView(1, fila, null);
        pagos.cobros.get(0).refresh();
        assertEquals(0, primero.compareTo(pagos.cobros.get(0).getImporte()));
    }

    @Test
    public void unCobroRegistradoSeGuardaYSuEnvioTopaConLaLicencia() throws Exception {
        ServidorStub servidor = CatalogoPrueba.servicioWeb();
        try {
            // The setting "a" is given 2002, the licence the send below must be refused for.
            AppSettings.setCatalogoValor(null, "a", "2002");
            AppSettings.setCatalogoValor(null, "permitirEditarCobros", "true");
            ClientesActivity a = abrir("C1");
            CobrosClienteFragment cobros = (CobrosClienteFragment) contenido(a, 4);
            esperar(() -> ((ListView) cobros.rootView.findViewById(R.id.cobros_list)).getAdapter() != null);
            shadowOf((ListView) cobros.rootView.findViewById(R.id.cobros_list)).performItemClick(0);
            shadowOf(Looper.getMainLooper()).idle();
            // The payments dialog is a support fragment found by its tag once the looper has
            // idled.
            CobrosDeEfectoDialogo dialogo = (CobrosDeEfectoDialogo) a.getSupportFragmentManager().findFragmentByTag("cobrosDeEfectoDialog");

            // New payment of 20 of the 30 pending, in cash.
            dialogo.getDialog().findViewById(R.id.btnAñadir).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) dialogo.getDialog().findViewById(R.id.refText)).setText("20");
            // Confirming saves the typed 20. Afterwards exactly one CobroDeEfectos row exists, of
            // type "EF" and with receivable code 7.
            dialogo.primaryButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            List<CobroDeEfectos> guardados = CatalogoPrueba.helper.getDao(CobroDeEfectos.class).queryForAll();
            assertEquals(1, guardados.size());
            assertEquals(0, guardados.get(0).getImporte().compareTo(new java.math.BigDecimal("20")));
            assertEquals("EF", guardados.get(0).getTipo());
            assertEquals(7, guardados.get(0).getCodigoefectocobro());

            // Sending it: the licence stand-in refuses licence 2002, so nothing is sent.
            EfectosListFragment lista = null;
            // The payments list sits two fragment managers deep, inside the dialog's first child
            // fragment. If no EfectosListFragment is found, lista stays null and the next line
            // throws.
            for (Fragment f : dialogo.getChildFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments())
                if (f instanceof EfectosListFragment)
                    lista = (EfectosListFragment) f;
            CobroEfectosAdapter pagos = lista.adapter;
            // The send button of row 0, found by raw id, opens a confirmation dialog whose confirm
            // button then starts the send.
            pagos.getView(0, null, null).findViewById(2131296936).performClick();
            ((ConfirmDialog2) ShadowDialog.getLatestDialog()).confirmButton.performClick();
            // The wait skips ProgressDialog, itself an AlertDialog, so it ends only when the alert
            // after the send attempt shows.
            esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            guardados.get(0).refresh();
            // Refreshed from the database, the payment is not ENVIADO, and the server recorded
            // nothing under "cobros".
            assertNotEquals(CobroDeEfectos.Estado.ENVIADO, guardados.get(0).getEstado());
            assertTrue(servidor.recibidos("cobros").isEmpty());
        } finally {
            // Stopping the server in finally keeps a failed assertion from leaving it running.
            servidor.parar();
        }
    }

    @Test
    public void unCobroAbiertoSeCierraAlGirarSinQueCaigaLaPantalla() throws Exception {
        ServidorStub servidor = CatalogoPrueba.servicioWeb();
        try {
            AppSettings.setCatalogoValor(null, "permitirEditarCobros", "true");
            // This test keeps the ActivityController, which it needs for recreate. C1 is found by
            // scanning the list adapter and clicking its position.
            ActivityController<ClientesActivity> controlador = Robolectric.buildActivity(ClientesActivity.class).setup();
            ClientesActivity a = controlador.get();
            for (int i = 0; i < a.adapter.getCount(); i++)
                if (((Cliente) a.adapter.getItem(i)).getCodigo().equals("C1"))
                    shadowOf(a.listView).performItemClick(i);
            shadowOf(Looper.getMainLooper()).idle();
            CobrosClienteFragment cobros = (CobrosClienteFragment) contenido(a, 4);
            esperar(() -> ((ListView) cobros.rootView.findViewById(R.id.cobros_list)).getAdapter() != null);
            shadowOf((ListView) cobros.rootView.findViewById(R.id.cobros_list)).performItemClick(0);
            shadowOf(Looper.getMainLooper()).idle();

            // The device turns while the receivable's payments are shown.
            controlador.recreate();
            // After the recreation and idling, the new activity must have no fragment tagged
            // cobrosDeEfectoDialog. Reaching this check also shows the recreation did not throw.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(controlador.get().getSupportFragmentManager().findFragmentByTag("cobrosDeEfectoDialog"));
        } finally {
            servidor.parar();
        }
    }
}
