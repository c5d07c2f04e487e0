package es.syvovio.bhtdroid.pedir;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.Inicio;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.bodegon.CustomTouchImageView;
import es.syvovio.bhtdroid.clientes.ClientesActivity;
import es.syvovio.bhtdroid.clientes.ShadowTabHostReal;
import es.syvovio.bhtdroid.datosfinales.GestionDatos;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.BodegonReg;
import es.syvovio.bhtdroid.orm.CatalogoNavegacionAux;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.ClienteProveedor;
import es.syvovio.bhtdroid.orm.Compatibilidad;
import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.FiltrosCabecera;
import es.syvovio.bhtdroid.orm.FiltrosLinea;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.PedidoAdicionales;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Subfamilia;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.pedidos.PedidosActivity;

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

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.CaracteristicasDialog;
import unnamed.CatalogoPrueba;
import unnamed.ClientTabsFragment;
import unnamed.ConfirmDialog2;
import unnamed.DiscountDialog;
import unnamed.LineaRowViews;
import unnamed.OrderCatalogFragment;
import unnamed.OrderDetailFragment;
import unnamed.PedidosFragment;
import unnamed.PinDialog;
import unnamed.ProveedorDialog;
import unnamed.ProveedorPickerDialog2;
import unnamed.SignatureDialog;
import unnamed.TabsDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.CatalogoPrueba.esperar;

/**
 * Taking an order on the visual catalogue, the order dialog with its per-supplier totals,
 * the final data, the signature and finishing into the orders list, the kiosk
 * lock and the catalogue configuration. Catalogue: CatalogoPrueba's supplier P1 as an article grid, and supplier P2
 * "BODEGA" whose shelf picture holds the article A3 "VINO TINTO" (6 in tariff 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTabHostReal.class, ShadowTabHostReal.Pestana.class})
public class PedirActivityTest {
    public static Articulo vino;

    @Before
    public void catalogo() throws Exception {
        CatalogoPrueba.crear();
        CatalogoPrueba.navegacion();
        // The shelf supplier: one picture of 400 x 400 whose left half is the wine.
        Proveedor bodega = new Proveedor("P2");
        CatalogoPrueba.helper.getDao(Proveedor.class).create(bodega);
        Familia vinos = new Familia("F2", bodega);
        CatalogoPrueba.helper.getDao(Familia.class).create(vinos);
        Subfamilia tintos = new Subfamilia("S2", bodega, vinos);
        CatalogoPrueba.helper.getDao(Subfamilia.class).create(tintos);
        CatalogoPrueba.helper.getDao(Articulo.class).create(new Articulo("A3", tintos, null, null, "VINO TINTO", 20, 1, bodega, vinos, null));
        CatalogoPrueba.helper.getDataBase().execSQL("UPDATE articulo SET tarifaoriginal1 = '6' WHERE articulo = 'A3'");
        vino = CatalogoPrueba.helper.getDao(Articulo.class).queryBuilder().where().eq("articulo", "A3").queryForFirst();
        CatalogoPrueba.helper.getDao(OrdenBodegon.class).create(new OrdenBodegon("estante.png", vino, bodega, vinos, tintos, true, 1));
        CatalogoPrueba.helper.getDao(BodegonReg.class).create(new BodegonReg("estante.png", vino, bodega,
                "0,0;200,0;200,400;0,400;", "400,400"));
        CatalogoPrueba.helper.getDao(CatalogoNavegacionAux.class).create(new CatalogoNavegacionAux(
                bodega, vinos, tintos, null, "A3", 1, 1));
        // The pictures, where the catalogue update leaves them: the articles' in the database's
        // folder, the shelf's in the supplier's.
        File articulos = CatalogoPrueba.carpetaFotos("");
        CatalogoPrueba.foto(new File(articulos, "A1.jpg"), 400, 400);
        CatalogoPrueba.foto(new File(articulos, "A2.jpg"), 400, 400);
        CatalogoPrueba.foto(new File(CatalogoPrueba.carpetaFotos("P2"), "estante.png"), 400, 400);
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).loadSecondaryPreferences();
    }

    @After
    public void cerrar() {
        // The lock lives in the shared preferences object: no later test starts locked.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).blocked = false;
        // The applied-filters flag is static: no later test starts on a filtered catalogue.
        OrderCatalogFragment.filtrosActivos = false;
        CatalogoPrueba.cerrar();
    }

    /** The catalogue's picture of the article or shelf given, once it is loaded. */
    public static CustomTouchImageView foto(final Object elemento) throws Exception {
        esperar(() -> {
            View v = PedirActivity.catalogo.viewPager.findViewWithTag(elemento);
            return v instanceof CustomTouchImageView && ((CustomTouchImageView) v).cargaCompleta && v.getWidth() > 0;
        });
        return (CustomTouchImageView) PedirActivity.catalogo.viewPager.findViewWithTag(elemento);
    }

    /** A tap at the given fraction of the picture's width and height. */
    public static void tocar(View foto, float x, float y) {
        long t = SystemClock.uptimeMillis();
        float px = foto.getWidth() * x, py = foto.getHeight() * y;
        foto.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
        foto.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
        esperar();
    }

    /** The new order of client C1 from its Pedidos tab, as the Clientes screen opens it. */
    public static PedirActivity nuevoPedido() throws Exception {
        ClientesActivity clientes = Robolectric.buildActivity(ClientesActivity.class).setup().get();
        for (int i = 0; i < clientes.adapter.getCount(); i++) {
            if (((Cliente) clientes.adapter.getItem(i)).getCodigo().equals("C1"))
                shadowOf(clientes.listView).performItemClick(i);
        }
        esperar();
        ((ClientTabsFragment) clientes.getFragmentManager().findFragmentById(R.id.clientes_detalle)).tabHost.setCurrentTab(0);
        esperar();
        PedidosFragment pedidos = (PedidosFragment) clientes.getFragmentManager().findFragmentById(android.R.id.tabcontent);
        pedidos.rootView.findViewById(R.id.btNuevoPedido).performClick();
        Intent nuevo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PedirActivity.class.getName(), nuevo.getComponent().getClassName());
        PedirActivity activity = Robolectric.buildActivity(PedirActivity.class, nuevo).setup().get();
        esperar();
        return activity;
    }

    @Test
    public void pedidoDesdeElClienteHastaLaListaDePedidos() throws Exception {
        PedirActivity activity = nuevoPedido();
        OrderCatalogFragment catalogo = PedirActivity.catalogo;
        Pedido pedido = catalogo.pedido;
        assertEquals("C1", pedido.getCliente().getCodigo());
        assertEquals(CatalogoPrueba.proveedor, catalogo.proveedor);

        // The article texts over the picture are drawn at the normal size (15 at this density).
        assertEquals(15, foto(CatalogoPrueba.mesa).dibujador.configuracion.textoFotosSize);

        // A tap on the table in the grid shows its line; the plus button adds a unit, twice.
        tocar(foto(CatalogoPrueba.mesa), 0.5f, 0.5f);
assertEquals(CatalogoPrueba.mesa, catalogo.articuloSeleccionado);
        activity.findViewById(R.id.linearlayout_linea_pequena_mas_boton).performClick();
        activity.findViewById(R.id.linearlayout_linea_pequena_mas_boton).performClick();
        assertEquals(2, pedido.getLinea(CatalogoPrueba.mesa).getUnidades().intValue());
        assertEquals("2", ((TextView) activity.findViewById(R.id.fila_pedido_busqueda)).getText().toString());

        // The units field opens the units dialog: 3 tables.
        activity.findViewById(R.id.fila_pedido_busqueda).performClick();
        ConfirmDialog2 unidades = (ConfirmDialog2) ShadowDialog.getLatestDialog();
        ((EditText) unidades.findViewById(R.id.dialog_cantidad_edittext)).setText("3");
        unidades.confirmButton.performClick();
        esperar();
        assertEquals(3, pedido.getLinea(CatalogoPrueba.mesa).getUnidades().intValue());

        // The drawer's next-supplier button goes to the shelf pictures: a tap on the wine's
        // region and the plus button order one bottle.
        activity.btnNext.performClick();
        esperar();
        assertEquals("P2", catalogo.proveedor.getCodigo());
        OrdenBodegon estante = (OrdenBodegon) OrderCatalogFragment.pagerAdapter.getAllItems().get(0);
        tocar(foto(estante), 0.25f, 0.5f);
        assertEquals(vino, catalogo.articuloSeleccionado);
        activity.findViewById(R.id.linearlayout_linea_pequena_mas_boton).performClick();
        assertEquals(1, pedido.getLinea(vino).getUnidades().intValue());

        // The order dialog from the menu: one tab per supplier with its base total (3 x 10, 1 x 6).
        shadowOf(activity).clickMenuItem(R.id.id_0772);
        esperar();
        DialogoPedidoActivity dialogo = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogoPedidoActivity)
                dialogo = (DialogoPedidoActivity) f;
        }
        assertNotNull(dialogo);
        View vista = dialogo.getView();
        esperar(() -> vista.findViewWithTag("totalProveedorPestañaP2") != null);
        assertTrue(((TextView) vista.findViewWithTag("totalProveedorPestañaP1")).getText().toString().startsWith("30,00"));
        assertTrue(((TextView) vista.findViewWithTag("totalProveedorPestañaP2")).getText().toString().startsWith("6,00"));

        // Final data in the header view: the order's name, then the client's signature.
        vista.findViewById(R.id.header).performClick();
        esperar();
        OrderDetailFragment datos = null;
        for (Fragment f : dialogo.getChildFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof OrderDetailFragment)
                datos = (OrderDetailFragment) f;
        }
        assertNotNull(datos);
        datos.nombreField.setText("Feria de mayo");
        datos.signatureImage.performClick();
        esperar();
        SignatureDialog firma = (SignatureDialog) activity.getSupportFragmentManager().findFragmentByTag("dialogoFirma");
        tocar(firma.drawView, 0.2f, 0.2f);
        firma.rootView.findViewById(R.id.btSave).performClick();
        esperar();
        assertEquals(Pedido.Estado.FIRMADO, leer(pedido).getEstado());

        // Finish: the orders list opens on this order, with its lines and total, and the
        // catalogue closes.
        vista.findViewById(R.id.pedido_dialogo_boton_finalizar).performClick();
        esperar();
        Intent siguiente = shadowOf(activity).getNextStartedActivity();
        assertEquals(PedidosActivity.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        PedidosActivity lista = Robolectric.buildActivity(PedidosActivity.class, siguiente).setup().get();
        esperar();
        assertTrue(lista.pedidosModel.getPedidos(Pedido.Estado.PENDIENTE).contains(pedido));
        Pedido guardado = leer(pedido);
        assertEquals(2, guardado.getLineas().size());
        assertEquals(0, new BigDecimal("36").compareTo(guardado.getTotalConDtoSinIVA()));
        GestionDatos datosFinales = new GestionDatos(guardado);
        datosFinales.cargarDatosFinales(datos.proveedor);
        assertEquals("Feria de mayo", datosFinales.getPedidoCliente2(datos.proveedor));
    }

    @Test
    public void laConfiguracionDelCatalogoDejaFueraUnProveedor() throws Exception {
        AppSettings.setCatalogoValor(null, "ocultar_configuracion_catalogo", "0");
        PedirActivity activity = nuevoPedido();
        assertEquals(2, PedirActivity.catalogo.proveedoresCatalogo.size());
        activity.btnNext.performClick();
        assertEquals("P2", PedirActivity.catalogo.proveedor.getCodigo());

        // The suppliers page of the configuration: the shelf supplier on screen is unticked and
        // saved; the screen leaves it and the next-supplier button skips it.
        shadowOf(activity).clickMenuItem(R.id.id_076a);
        esperar();
        TabsDialogFragment configurar = (TabsDialogFragment) activity.getSupportFragmentManager().getFragments().get(1);
        ListView proveedores = configurar.pagerAdapter.formViews.list;
        assertTrue(proveedores.isItemChecked(1));
        shadowOf(proveedores).performItemClick(1);
        configurar.getView().findViewById(R.id.aceptar_button).performClick();
        esperar();
        assertEquals(1, PedirActivity.catalogo.proveedoresCatalogo.size());
        assertEquals(CatalogoPrueba.proveedor, PedirActivity.catalogo.proveedor);
        activity.btnNext.performClick();
        assertEquals(CatalogoPrueba.proveedor, PedirActivity.catalogo.proveedor);
    }

    /** The PIN dialog of the menu's lock item, with the PIN typed and confirmed. */
    public static void pin(PedirActivity activity, String pin) {
        shadowOf(activity).clickMenuItem(R.id.id_0765);
        PinDialog dialogo = (PinDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.editText1)).setText(pin);
        dialogo.confirmButton.performClick();
    }

    @Test
    public void unPedidoBloqueadoSoloSeDejaConElPin() throws Exception {
        AppPreferences preferencias = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferencias.unlockPassword = "4321";
        preferencias.savePreferences();
        PedirActivity activity = nuevoPedido();
        Pedido pedido = PedirActivity.catalogo.pedido;

        // A wrong PIN only counts the attempt; the right one locks the order screen.
        pin(activity, "1111");
        assertFalse(activity.config.blocked);
        assertEquals(1, activity.config.attempts.intValue());
        pin(activity, "4321");
        assertTrue(activity.config.blocked);
        assertEquals(0, activity.config.attempts.intValue());

        // Locked, Back does not leave it, and the program's start goes straight back to it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        Intent siguiente = shadowOf(inicio).getNextStartedActivity();
        assertEquals(PedirActivity.class.getName(), siguiente.getComponent().getClassName());
        assertEquals(pedido.getPedido(), ((Pedido) siguiente.getSerializableExtra("Pedido")).getPedido());

        // The PIN unlocks it again.
        PedirActivity otra = Robolectric.buildActivity(PedirActivity.class, siguiente).setup().get();
        esperar();
        pin(otra, "4321");
        assertFalse(otra.config.blocked);
    }

    @Test
    public void unIncrementoAMedioEscribirMuestraElAvisoYNoCierraElDialogo() throws Exception {
        PedirActivity activity = nuevoPedido();
        shadowOf(activity).clickMenuItem(R.id.id_076e);
        CaracteristicasDialog incremento = (CaracteristicasDialog) ShadowDialog.getLatestDialog();
        // Only the decimal separator typed: the hint shows and the dialog stays open.
        incremento.form.input.setText(",");
        incremento.confirmButton.performClick();
        assertTrue(incremento.isShowing());
        assertEquals(activity.getString(R.string.dialog_pedido_caracteristicas_incremento_hint),
                incremento.form.errorText.getText().toString());
    }

    public static Pedido leer(Pedido pedido) throws Exception {
        com.j256.ormlite.dao.Dao<Pedido, Integer> dao = CatalogoPrueba.helper.getDao(Pedido.class);
        return dao.queryForId(pedido.getPedido());
    }

    @Test
    public void unArticuloDadoDeAltaHaceTantosDiasComoLaNovedadEsNovedad() {
        Calendar alta = Calendar.getInstance();
        alta.add(Calendar.DAY_OF_YEAR, -7);
        alta.set(Calendar.HOUR_OF_DAY, 0);
        alta.set(Calendar.MINUTE, 0);
        alta.set(Calendar.SECOND, 0);
        alta.set(Calendar.MILLISECOND, 0);
        vino.setFechaalta(alta.getTime());
        assertTrue(vino.isNovedad(Articulo.NOVEDAD_FECHA_ALTA, 7));
    }

    @Test
    public void losPortesPagadosDelPedidoSonLosDelProveedorSiElClienteNoTieneLosSuyos() throws Exception {
        CatalogoPrueba.proveedor.setCantidadportespagados(new BigDecimal("300"));
        CatalogoPrueba.helper.getDao(Proveedor.class).update(CatalogoPrueba.proveedor);
        CatalogoPrueba.helper.getDao(ClienteProveedor.class).create(new ClienteProveedor(CatalogoPrueba.cliente,
                CatalogoPrueba.proveedor, Tarifa.T1, Embalaje.DEFECTO, BigDecimal.ZERO));
        PedidoAdicionales adicionales = new PedidoAdicionales(CatalogoPrueba.pedido, CatalogoPrueba.proveedor);
        assertEquals(0, new BigDecimal("300").compareTo(adicionales.getCantidadPortesPagados()));
    }

    /** The final data page of the order screen on an order with a table (P1) and a wine (P2). */
    public static OrderDetailFragment datosDeDosProveedores() throws Exception {
        for (Articulo articulo : new Articulo[]{CatalogoPrueba.mesa, vino}) {
            Linea linea = new Linea(articulo, CatalogoPrueba.pedido);
            linea.setUnidades(1);
            CatalogoPrueba.pedido.setLinea(linea);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PedirActivity.class).putExtra("Pedido", CatalogoPrueba.pedido);
        PedirActivity activity = Robolectric.buildActivity(PedirActivity.class, intent).setup().get();
        esperar();
        shadowOf(activity).clickMenuItem(R.id.id_0772);
        esperar();
        DialogoPedidoActivity dialogo = (DialogoPedidoActivity) activity.getSupportFragmentManager().getFragments().get(1);
        dialogo.getView().findViewById(R.id.header).performClick();
        esperar();
        OrderDetailFragment datos = null;
        for (Fragment f : dialogo.getChildFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof OrderDetailFragment)
                datos = (OrderDetailFragment) f;
        }
        return datos;
    }

    @Test
    public void cerrarLaDireccionSinEditarVuelveAlProveedorDeLaPagina() throws Exception {
        OrderDetailFragment datos = datosDeDosProveedores();
        datos.gestion.setProveedorSeleccionado(datos.proveedor);
        datos.gestion.setDirCp2("28001");
        // The other supplier is clicked in the address dialog, nothing is typed, and it closes.
        datos.campo1.performClick();
        esperar();
        ProveedorDialog direccion = (ProveedorDialog) datos.getActivity().getSupportFragmentManager().findFragmentByTag("dialogoDirNueva");
        shadowOf(direccion.listView).performItemClick(ProveedorDialog.proveedores.indexOf(datos.proveedor) == 1 ? 2 : 1);
        direccion.rootView.findViewById(R.id.dialog_buttons_cerrar).performClick();
        esperar();
        assertEquals("28001", datos.campo1.getText().toString());
    }

    @Test
    public void cerrarLosDatosBancariosSinTocarNadaMuestraLosDelProveedorDeLaPagina() throws Exception {
        OrderDetailFragment datos = datosDeDosProveedores();
        datos.gestion.setProveedorSeleccionado(datos.proveedor);
        datos.gestion.setCuenta2("1234");
        datos.fieldE3.performClick();
        esperar();
        ProveedorPickerDialog2 banco = (ProveedorPickerDialog2) datos.getActivity().getSupportFragmentManager().findFragmentByTag("dialogoDatosBancarios");
        banco.rootView.findViewById(R.id.buttonClose).performClick();
        esperar();
        assertEquals("1234", datos.fieldE3.getText().toString());
    }

    @Test
    public void conElFiltroDeTarifasSinPrecioLaRotacionSaltaLaTarifaSinPrecio() throws Exception {
        for (String tarifa : new String[]{"t1", "t2", "t3"}) {
            AppSettings.setCatalogoValor(null, "tarifa_visible_" + tarifa, "true");
            AppSettings.setCatalogoValor(null, "tarifa_disponible_" + tarifa, "true");
        }
        AppSettings.setCatalogoValor(null, "filtro_articulos_con_precio", "true");
        // The table has a price in tariffs 1 and 3, none in tariff 2.
        CatalogoPrueba.helper.getDataBase().execSQL("UPDATE articulo SET tarifaoriginal3 = '8' WHERE articulo = 'A1'");
        PedirActivity activity = nuevoPedido();
        tocar(foto(CatalogoPrueba.mesa), 0.5f, 0.5f);
        activity.findViewById(R.id.linearlayout_linea_pequena_mas_boton).performClick();
        activity.findViewById(R.id.linea_negativo_boton).performClick();
        assertEquals(Tarifa.T3, PedirActivity.catalogo.pedido.getLinea(CatalogoPrueba.mesa).getTarifa());
    }

    @Test
    public void unProveedorSinFilaDelClienteNoRompeElDialogoDeCompatibilidad() throws Exception {
        // A client with a four-character code, its order of one table (supplier P1, which has no
        // row for this client), and a compatibility of its code with tariff 1.
        Cliente cliente = new Cliente("C0001", "Cliente largo", Tarifa.T1, null, BigDecimal.ZERO, BigDecimal.ZERO);
        CatalogoPrueba.helper.getDao(Cliente.class).create(cliente);
        Pedido pedido = new Pedido(cliente);
        CatalogoPrueba.helper.getDao(Pedido.class).create(pedido);
        Linea linea = new Linea(CatalogoPrueba.mesa, pedido);
        linea.setUnidades(1);
        pedido.setLinea(linea);
        Compatibilidad compatibilidad = new Compatibilidad("C0001", null, true);
        compatibilidad.setUsartarifa1(true);
        CatalogoPrueba.helper.getDao(Compatibilidad.class).create(compatibilidad);
        AppSettings.setCatalogoValor(null, AppSettings.TARIFA_DISPONIBLE_T1, "true");
        AppSettings.setCatalogoValor(null, AppSettings.TARIFA_VISIBLE_T1, "true");
        PedirActivity activity = Robolectric.buildActivity(PedirActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PedirActivity.class).putExtra("Pedido", pedido)).setup().get();
        esperar();

        // The compatibility dialog (id 4) offers the client's compatibility.
        activity.showDialog(4);
        CaracteristicasDialog dialogo = (CaracteristicasDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        assertEquals("C0001", dialogo.form.spinnerOne.getSelectedItem());
    }

    @Test
    public void unPrimerDescuentoPorEncimaDelMaximoObligatorioDejaAbiertoElDialogoDeLosDescuentos() throws Exception {
        // The maximum discount is obligatory, and client C1 has no maximum of its own for P1: 0.
        AppSettings.setCatalogoValor(null, "descuento_maximo", "OBLIGATORIO");
        PedirActivity activity = nuevoPedido();
        tocar(foto(CatalogoPrueba.mesa), 0.5f, 0.5f);
        // A tap on the table's first discount makes its line the screen's current one.
        activity.findViewById(R.id.linearlayout_linea_pequena_precio).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // Both discounts of the line in their dialog, as a small screen edits them.
        DiscountDialog.holder = (LineaRowViews) PedirActivity.catalogo.elementoActual;
        DiscountDialog.lineController = PedirActivity.catalogo.lineaHandler;
        DiscountDialog descuentos = new DiscountDialog();
        descuentos.show(activity.getSupportFragmentManager(), "dialog");
        esperar();

        // A first discount of 20 with a second of 0: the notice of the maximum shows, and the
        // dialog stays open to correct the first.
        DiscountDialog.holder.priceInput.setText("20");
        descuentos.getView().findViewById(R.id.id_047a).performClick();
        esperar();
        assertTrue(descuentos.isAdded() && descuentos.getDialog().isShowing());
    }

    @Test
    public void laOpcionElegidaEnUnPSpinnerQuedaSeleccionada() throws Exception {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PSpinner spinner = new PSpinner(activity);
        spinner.setAdapter(new android.widget.ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,
                new String[]{"uno", "dos", "tres"}));
        final long[] elegida = {-1, -1};
        spinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                elegida[0] = position;
                elegida[1] = id;
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });
        activity.setContentView(spinner);
        esperar();

        // "dos" picked in the list, which hands its position to setSelection: it is the one
        // shown, and the listener gets its position and id.
        spinner.setSelection(1);
        esperar();
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals("dos", ((TextView) spinner.getSelectedView()).getText().toString());
        assertEquals(1, elegida[0]);
        assertEquals(1, elegida[1]);
    }

    @Test
    public void unFiltroDeFamiliaConUnCodigoQueNoTieneNingunaFamiliaNoDejaArticulos() throws Exception {
        // The family equal to F9, a code that no family has: supplier P1 keeps no article.
        navegacionFiltrada("familia", "F9");
        assertFalse(CatalogoPrueba.proveedor.isCatalogoNavegacionAuxFiltro());
    }

    @Test
    public void unFiltroDeSubfamiliaMarcadoEnElDialogoDeFiltrosDejaSoloSuProveedor() throws Exception {
        // A saved filter of one line: the subfamily equal to S1, the one of P1's table and chair.
        filtroGuardado("subfamilia", "S1");
        PedirActivity activity = nuevoPedido();
        assertEquals(2, PedirActivity.catalogo.proveedoresCatalogo.size());

        // The Filtros dialog from the menu: the filter ticked (the row after the default one)
        // and confirmed.
        shadowOf(activity).clickMenuItem(R.id.id_076d);
        CaracteristicasDialog dialogo = (CaracteristicasDialog) ShadowDialog.getLatestDialog();
        ListView filtros = (ListView) dialogo.findViewById(R.id.id_053d);
        filtros.getAdapter().getView(1, null, filtros).findViewById(R.id.filtroActivo).performClick();
        dialogo.confirmButton.performClick();
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());

        // The catalogue is reloaded with the filter: the shelf supplier P2 has nothing in S1.
        assertEquals(1, PedirActivity.catalogo.proveedoresCatalogo.size());
        assertEquals(CatalogoPrueba.proveedor, PedirActivity.catalogo.proveedoresCatalogo.get(0));
    }

    @Test
    public void unFiltroDeProveedorNoChocaConLasColumnasDeLasTablasUnidas() throws Exception {
        // The supplier's column is also in the family and subfamily tables that the navigation
        // joins: a filter of supplier P1 keeps P1.
        navegacionFiltrada("proveedor", "P1");
        assertTrue(CatalogoPrueba.proveedor.isCatalogoNavegacionAuxFiltro());
    }

    /** A saved filter of one line: the field equal to the value. */
    private static FiltrosCabecera filtroGuardado(String campo, String valor) throws Exception {
        FiltrosCabecera filtro = new FiltrosCabecera(1, null, campo + " " + valor);
        CatalogoPrueba.helper.getDao(FiltrosCabecera.class).create(filtro);
        CatalogoPrueba.helper.getDao(FiltrosLinea.class).create(new FiltrosLinea(1, campo, 1, valor, "AND", "IGUAL", filtro));
        return filtro;
    }

    /** The navigation built with that filter's line, joined as the order screen joins the active filters. */
    private static void navegacionFiltrada(String campo, String valor) throws Exception {
        String consulta = filtroGuardado(campo, valor).getFiltrosLinea().get(0).getConsulta(CatalogoPrueba.cliente);
        new unnamed.CatalogoNavegacionBuilder(CatalogoPrueba.helper, "1 AND (" + consulta + ")");
    }
}
