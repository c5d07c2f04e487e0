/*
 * Shows one order as a set of tabs, one per supplier, with a toolbar whose mode buttons decide
 * which child fragment fills the content of the selected tab. onCreateView inflates the layout and
 * starts two thread-pool AsyncTasks. LoadSuppliersTask adds a tab for each supplier with its
 * totals and fills operationsBySupplier with a template operation per line. OrderSummaryTask fills
 * the order-wide header with client, date, counts, total and credit share. refreshTabs builds the
 * fragment for currentSupplier according to viewMode and swaps it in. The view mode is kept under
 * the "vistaPedidos" catalog key, and onPause cancels both tasks.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Plantillas_Lineas;
import es.syvovio.bhtdroid.orm.Plantillas_Operaciones;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.peticiones.TipoPeticion;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class OrderTabsFragment extends Fragment {
    /**
     * Each constant is both an index into toolbarButtons and a viewMode value that refreshTabs
     * switches on; slots 1 and 4 hold the same list button.
     */
    public static final int BOTON_VISTA_LIST = 1;
    public static final int BOTON_ENVIAR_COPIA = 6;
    public static final int BOTON_VISTA_CABECERA = 5;
    private static final int BOTON_VISTA_LIST_MINI = 4;
    private static final int BOTON_DUPLICAR = 3;
    private static final int BOTON_FIRMAR = 2;
    private static final int BOTON_VISTA_GRID = 0;
    /**
     * Builds the supplier tabs: the database work runs in doInBackground, and each tab is added on
     * the UI thread through onProgressUpdate in supplier order.
     */
    public final class LoadSuppliersTask extends AsyncTask<Void,Object,Integer> {
        /**
         * Replaced in doInBackground and read again in onPostExecute to detect the single-supplier
         * case.
         */
        public List<Proveedor> suppliers = new ArrayList<>();

        @Override
        protected Integer doInBackground(Void... voids) {
            suppliers = refreshSuppliers();

            // Returns 1 rather than 0 for an order without suppliers, so onPostExecute still
            // computes tab index 0.
            if ( suppliers.size() <= 0 ) { return 1; }

            for ( Proveedor proveedor : suppliers ) {
                if ( proveedor == null ) { continue; }

                // Values go as supplier, then the total with discount but without tax, then the
                // total with tax, each multiplied by getTotalsBlocked(). onProgressUpdate casts
                // them back in this order.
                publishProgress(proveedor, order.getTotalConDtoSinIVA(proveedor).multiply(new BigDecimal(settings.getTotalsBlocked())),
                        order.getTotalConIVA(proveedor).multiply(new BigDecimal(settings.getTotalsBlocked())));

                try {
                    List<Linea> list = OrderTabsFragment.loadLines(proveedor, order);
                    HashMap<Linea, Plantillas_Operaciones> map = new HashMap<>();
                    // Unless both operation images and a provider template exist, each line is
                    // mapped to null, so lookups find the line but no operation.
                    if ( ! ( LineFormatter.hasOperationImages() && LineFormatter.hasProviderTemplate() ) ) {
                        for ( Linea linea : list ) {
                            map.put(linea,null);
                        }
                    } else {
                        // The template line is looked up once per supplier; while it is null, ops
                        // stays null for every line.
                        Plantillas_Lineas plt = LineFormatter.findTemplateLine(proveedor);
                        Plantillas_Operaciones ops = null;
                        for ( Linea linea : list ) {
                            try {
                                // Line and article are reloaded so that matching uses the stored
                                // values; a failed refresh is printed and the line is still
                                // matched.
                                linea.refresh();
                                linea.getArticulo().refresh();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            if(plt != null) {
                                ops = LineFormatter.findMatchingOperation(linea,plt,linea.getArticulo(),proveedor,order,true,false,null);
                            }
                            map.put(linea,ops);
                        }
                    }
                    // Locked because refreshTabs reads this map on the UI thread through
                    // operationsFor while this thread writes it.
                    synchronized (operationsBySupplier) {
                        operationsBySupplier.put(proveedor,map);
                    }
                } catch (android.database.SQLException | SQLException e) {
                    e.printStackTrace();
                }
            }

            return suppliers.size();
        }

        @Override
        protected final void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            Proveedor proveedor    = (Proveedor) values[0];
            BigDecimal bigDecimal1 = (BigDecimal) values[1];
            BigDecimal bigDecimal2 = (BigDecimal) values[2];
            TabHost tabHost = OrderTabsFragment.this.tabHost;
            if (bigDecimal1 == null) {
                bigDecimal1 = BigDecimal.valueOf(0.0);
            }
            // HALF_UP rounding to the configured decimals, e.g. 12.345 with 2 decimals becomes
            // 12.35.
            BigDecimal bigDecimal3 = bigDecimal1.setScale(AppSettings.getMaxDecimales(),RoundingMode.HALF_UP);
            totals.put(proveedor, bigDecimal3.toString());

            View inflate = LayoutInflater.from(context).inflate(R.layout.pestana, (ViewGroup) rootView.findViewById(android.R.id.tabs), false);
            ((TextView) inflate.findViewById(R.id.pestana_proveedor)).setText(proveedor.getDescripcion());

            TextView textView = (TextView) inflate.findViewById(R.id.pestana_total_proveedor);
            // The point becomes a comma, e.g. "12.35" shows as "12,35" followed by the hint text;
            // the label stays empty when the supplier base is hidden.
            textView.setText(AppSettings.isOcultarBaseProveedor() ? "" : bigDecimal3.toString().replace(".", ",")+" "+NTVTablet.getHintText());
            // refreshTabs finds this view again with findViewWithTag in header mode and reads the
            // amount with tax from the keyed tag set next.
            textView.setTag("totalProveedorPestaña" + proveedor.getCodigo());
            textView.setTag(R.string.tag_amount_incl_tax,bigDecimal2);

            BigDecimal porcentaje = order.getDescuento(proveedor);
            // compareTo returning 1 means strictly positive, so a zero or negative discount leaves
            // the label as laid out.
            if(porcentaje.compareTo(BigDecimal.valueOf(0)) == 1){
                TextView text = (TextView) inflate.findViewById(R.id.pestana_descuento_proveedor);
                text.setText(porcentaje + " " + context.getString(R.string.descuentoMayusculas));
            }

            // The tab id is the supplier code; onTabChanged turns it back into a supplier with
            // Proveedor.getProveedor.
            tabHost.addTab(tabHost.newTabSpec(proveedor.getCodigo()).setContent(android.R.id.tabcontent).setIndicator(inflate));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the TabHost is set up before any
            // onProgressUpdate adds a tab.
            tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
            tabHost.setup();
        }

        @Override
        protected void onPostExecute(Integer tabCount) {
            super.onPostExecute(tabCount);
            // The listener is attached only after all tabs exist, so adding tabs does not run
            // refreshTabs.
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                @Override
                public final void onTabChanged(String tabId) {
                    currentSupplier = Proveedor.getProveedor(tabId);
                    refreshTabs();
                }
            });
            // Selects the last tab. With one supplier that tab is already current, and TabHost
            // does not notify on an unchanged index, so the click below is what renders the first
            // page.
            tabHost.setCurrentTab(tabCount - 1);
            // Inverted because clicking the list button toggles between list and mini list
            if(viewMode == BOTON_VISTA_LIST_MINI){
                viewMode = BOTON_VISTA_LIST;
            }else if(viewMode == BOTON_VISTA_LIST){
                viewMode = BOTON_VISTA_LIST_MINI;
            }
            // Marks the button so that selectedIndex finds it when the click handler runs.
            toolbarButtons.get(viewMode).setSelected(true);
            if(suppliers.size() == 1){
                toolbarButtons.get(viewMode).performClick();
            }
            tabContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Computes the order-wide total and credit texts off the UI thread. The header fields are
     * filled in onPreExecute and the results in onPostExecute.
     */
    public final class OrderSummaryTask extends AsyncTask<Void,Void,Void> {
        public int unitCount = 0;
        public String totalText;
        public String discountText;
        public Pedido order;
        public View rootView;

        @Override
        protected Void doInBackground(Void... voids) {
            BigDecimal importePedido = BigDecimal.ZERO;
            // Each part is skipped once the task is cancelled; a cancelled AsyncTask does not run
            // onPostExecute, so the unset texts are never read.
            if ( ! ( isCancelled() ) ) {
                BigDecimal bigDecimal1 = order.getTotalConDtoSinIVA().multiply(new BigDecimal(settings.getTotalsBlocked()));
                importePedido = roundTotal(OrderTabsFragment.this,bigDecimal1);
                totalText = importePedido.toString().replace(".", ",");
                if(AppSettings.isMostrarPedidoUniTotal() && order != null){
                    unitCount = order.getTotalUnidades();
                }
            }

            if ( ! ( isCancelled() ) ) {
                BigDecimal totalAbonosConDtoSinIVA = order.getTotalAbonosConDtoSinIVA().multiply(new BigDecimal(settings.getTotalsBlocked()));
                totalAbonosConDtoSinIVA = roundTotal(OrderTabsFragment.this,totalAbonosConDtoSinIVA);
                BigDecimal bigDecimal4 = BigDecimal.ZERO;
                // Credit share as a percentage of the order total, e.g. credits 25.00 against
                // 200.00 with 2 decimals gives 12.50; a zero order total leaves the share at zero.
                if ( BigDecimal.ZERO.compareTo(importePedido) != 0 ) {
                    bigDecimal4 = (totalAbonosConDtoSinIVA.multiply(new BigDecimal(100)).divide(importePedido,AppSettings.getMaxDecimales(),RoundingMode.HALF_UP));
                }
                bigDecimal4 = roundTotal(OrderTabsFragment.this,bigDecimal4);
                // Built as "amount hint share%", e.g. "25,00 <hint> 12,50%"; onPostExecute parses
                // the first space-separated token back into a number.
                discountText = totalAbonosConDtoSinIVA.toString().replace(".", ",") + " " + NTVTablet.getHintText() + " "
                        + bigDecimal4.toString().replace(".", ",") + "%";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            TextView totalView = (TextView) rootView.findViewById(R.id.total);
            TextView discountView = (TextView) rootView.findViewById(R.id.vista_descuentos);
            TextView pedidoText = (TextView) rootView.findViewById(R.id.vista_resumen);

            StringBuilder builder = new StringBuilder();
            // The unit count is added after the line count only when the total-units setting is
            // on.
            if ( AppSettings.isMostrarPedidoUniTotal() && order != null ) {
                ViewUtils.appendResourceText(context,R.string.pedido_mayusculas,builder," ");
                builder.append(lineCount).append("/").append(context.getString(R.string.mini_unidades))
                        .append(unitCount);
            } else {
                ViewUtils.appendResourceText(context,R.string.pedido_mayusculas,builder," ");
                builder.append(lineCount).append("");
            }
            pedidoText.setText(builder.toString());

            // When the base total is hidden, neither the total nor the discount line is filled.
            if ( ! ( AppSettings.isOcultarBaseTotal() ) ) {
                totalView.setText(this.totalText+" "+NTVTablet.getHintText());
                // Hides the discount line when its amount is zero.
                if ( new BigDecimal(discountText.substring(0, discountText.indexOf(" ")).replace(",", ".")).signum() != 0 ){
                    discountView.setText("- " + discountText);
                    discountView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DateFormat sDateString = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
            TextView vistaPedido = (TextView) rootView.findViewById(R.id.vista_pedido);
            TextView nombreCliente = (TextView) rootView.findViewById(R.id.vista_cliente);
            TextView fechaDocumento = (TextView) rootView.findViewById(R.id.vista_fecha);
            LinearLayout cabeceraCat = (LinearLayout) rootView.findViewById(R.id.cabecera_catalogo);

            Cliente cliente = order.getCliente();

            // A null client leaves the name view unchanged, and a client that does not exist shows
            // the default-client label in its own color.
            if (cliente != null) {
                if (cliente.existe()) {
                    nombreCliente.setText(cliente.toString());
                } else {
                    nombreCliente.setText(context.getString(R.string.cliente_por_defecto));
                    nombreCliente.setTextColor(context.getResources().getColor(R.color.cliente_defecto));
                }
            }
            vistaPedido.setText(order.toString());
            fechaDocumento.setText(sDateString.format(order.getFecha()));
            // Uses the fragment's order, which onCreateView passed to this task's constructor as
            // well. The catalog header shows only when there is at least one supplier.
            if ( OrderTabsFragment.this.order.getProveedores().size() > 0 ) {
                cabeceraCat.setVisibility(View.VISIBLE);
            } else {
                cabeceraCat.setVisibility(View.INVISIBLE);
            }
        }

        public OrderSummaryTask(Pedido order, View rootView) {
            this.order = order;
            this.rootView = rootView;
        }
    }

    public Pedido order;
    public View rootView;
    public FrameLayout tabContainer;
    public TabHost tabHost;
    public ImageButton sortButton;
    public ImageButton stockButton;
    public Context context;
    public Proveedor currentSupplier;
    public OrderSummaryTask summaryTask;
    public LoadSuppliersTask loadTask;
    public ArrayList<ImageButton> toolbarButtons;
    public boolean fromActivity;
    /**
     * Line count shown in the summary, as given to the constructor.
     */
    public int lineCount;
    /**
     * Template operation for each line, per supplier. It is written by LoadSuppliersTask on a
     * worker thread, so every access locks the map itself.
     */
    public HashMap<Proveedor, HashMap<Linea, Plantillas_Operaciones>> operationsBySupplier;
    public AppPreferences settings;
    public HashMap<Proveedor, String> totals = new HashMap<>();
    /**
     * Latest child fragment built for each supplier; each refreshTabs call replaces the entry for
     * currentSupplier.
     */
    public HashMap<Proveedor,Fragment> fragments = new HashMap<>();
    /**
     * Set by the stock result listener and reset at the end of refreshTabs, so it affects one
     * refresh only.
     */
    public boolean stockFailed   = false;
    /**
     * One of the BOTON constants; onCreateView restores it from the stored setting.
     */
    public int viewMode = BOTON_VISTA_GRID;
    /**
     * Set from the sort dialog by the position of the choice.
     */
    public Pedido.OrdenLineas lineOrder = Pedido.OrdenLineas.DEFECTO;

    /**
     * Stores the mode as decimal text under "vistaPedidos", which onCreateView reads back.
     */
    public static void saveViewMode(OrderTabsFragment tabsFragment,int mode) {
        AppSettings.setCatalogoValor(null, "vistaPedidos", String.valueOf(mode));
    }

    /**
     * Rounds HALF_UP to the configured decimals, e.g. 2.005 with 2 decimals gives 2.01.
     */
    public static BigDecimal roundTotal(OrderTabsFragment tabsFragment,BigDecimal total) {
        total = total.setScale(AppSettings.getMaxDecimales(), RoundingMode.HALF_UP);
        return total;
    }

    /**
     * Returns the last selected index. Because slots 1 and 4 share the list button, selecting it
     * yields 4; with nothing selected the result is BOTON_VISTA_GRID.
     */
    public static int selectedIndex(OrderTabsFragment tabsFragment) {
        int index = BOTON_VISTA_GRID;
        for (int i = 0; i < tabsFragment.toolbarButtons.size(); i++) {
            if(tabsFragment.toolbarButtons.get(i).isSelected()){
                index = i;
            }
        }
        return index;
    }

    /**
     * Reloads each supplier of the order; refresh errors are ignored and the supplier keeps its
     * loaded values.
     */
    public final List<Proveedor> refreshSuppliers() {
        List<Proveedor> list = order.getProveedores();
        for ( Proveedor proveedor : list ) {
            if ( proveedor == null ) { continue; }
            try {
                proveedor.refresh();
            } catch (SQLException e) {}
        }
        return list;
    }

    /**
     * Returns null for a supplier that LoadSuppliersTask has not reached yet or whose lines failed
     * to load.
     */
    private HashMap<Linea, Plantillas_Operaciones> operationsFor(Proveedor proveedor) {
        synchronized (operationsBySupplier) {
            return operationsBySupplier.get(proveedor);
        }
    }

    /**
     * Hides the stock and sort buttons first, and each mode then shows only the ones it uses. An
     * order without suppliers builds nothing, and only resets stockFailed.
     */
    public final void refreshTabs() {
        stockButton.setVisibility(View.GONE);
        sortButton.setVisibility(View.GONE);
        if ( order.getProveedores().size() > 0 ) {
            FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
            if ( currentSupplier == null ) {
                currentSupplier = order.getProveedores().get(0);
            }
            switch ( viewMode ) {
                case OrderTabsFragment.BOTON_VISTA_LIST:
                    sortButton.setVisibility(View.VISIBLE);
                    if(!order.hayCaracteristicas()){
                        stockButton.setVisibility(View.VISIBLE);
                    }
                    // The full list differs from the mini list only in the boolean passed to
                    // OrderPageFactory.create.
                    this.fragments.put(this.currentSupplier, OrderPageFactory.create(context, this.order, OrderTabsFragment.this.currentSupplier, operationsFor(currentSupplier), false, stockFailed, lineOrder));
                    break;
                case OrderTabsFragment.BOTON_FIRMAR:
                    this.fragments.put(currentSupplier, new SignatureFragment(context, this.order, currentSupplier, operationsFor(currentSupplier)));
                    break;
                case OrderTabsFragment.BOTON_VISTA_LIST_MINI:
                    sortButton.setVisibility(View.VISIBLE);
                    if(!order.hayCaracteristicas()){
                        stockButton.setVisibility(View.VISIBLE);
                    }
                    this.fragments.put(this.currentSupplier, OrderPageFactory.create(context, this.order, OrderTabsFragment.this.currentSupplier, operationsFor(currentSupplier),true, stockFailed, lineOrder));
                    break;
                case OrderTabsFragment.BOTON_VISTA_CABECERA:
                    // The header is editable only in the PENDIENTE and FIRMADO states.
                    boolean editable = order.getEstado().equals(Pedido.Estado.PENDIENTE) || order.getEstado().equals(Pedido.Estado.FIRMADO);
                    String importe = "";
                    // If the tab for the supplier has not been built yet, no tagged view is found
                    // and the amount passed on stays empty.
                    TextView importeview = rootView.findViewWithTag("totalProveedorPestaña" + currentSupplier.getCodigo()) instanceof TextView ? (TextView)rootView.findViewWithTag("totalProveedorPestaña"+currentSupplier.getCodigo()) : null;
                    if(importeview != null && importeview.getTag(R.string.tag_amount_incl_tax) != null){
                        BigDecimal cant = (BigDecimal) importeview.getTag(R.string.tag_amount_incl_tax);
                        AppSettings.getMaxDecimales();
                        importe = PedidoLineaHandler.formatDecimal(cant);
                    }
                    Fragment fragment;
                    if ( ! ( AppSettings.isMostrarClientesNuevosAmpliados() ) ) {
                        fragment = new OrderDetailFragment();
                    } else {
                        fragment = new OrderDetailFragment();
                    }
                    Bundle arguments = new Bundle();
                    arguments.putSerializable("pedido", order);
                    arguments.putBoolean("editable", editable);
                    arguments.putSerializable("proveedorActual", currentSupplier);
                    arguments.putString("totalProveedor", importe);
                    arguments.putBoolean("pedirActivity", fromActivity);
                    fragment.setArguments(arguments);
                    this.fragments.put(currentSupplier, fragment);
                    break;
                // Grid mode uses no template operations and shows neither extra button.
                case OrderTabsFragment.BOTON_VISTA_GRID:
                    this.fragments.put(currentSupplier, new PedidoLineasFragment(this.context,this.order, currentSupplier));
                    break;
                // Any other mode value, such as an unrecognised stored one, falls back to the mini
                // page with only the stock button possibly shown.
                default:
                    if(!order.hayCaracteristicas()){
                        stockButton.setVisibility(View.VISIBLE);
                    }
                    fragments.put(currentSupplier, OrderPageFactory.create(context, order, currentSupplier, operationsFor(currentSupplier), true, stockFailed, lineOrder));

            }
            // The soft keyboard is closed before the content is replaced.
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // The fragment just stored for currentSupplier replaces whatever fills the tab content
            // area.
            beginTransaction.replace(android.R.id.tabcontent, this.fragments.get(currentSupplier));
            beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            beginTransaction.commit();
        }
        stockFailed = false;
    }

    @Override
    public final void onSaveInstanceState(Bundle state) {}


    /**
     * Dispatches by view id: send copy, duplicate, stock and sort act directly; any other button
     * is a view-mode button.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == toolbarButtons.get(BOTON_ENVIAR_COPIA).getId()){
                List<Proveedor> list = refreshSuppliers();
                // Only multi-supplier orders get a leading null entry ahead of the suppliers.
                if ( list.size() > 1 ) { list.add(0,null); }
                new SendPhotosDialog(order, list, context)
                        .show(getFragmentManager(),"");
            }else if(v.getId() == toolbarButtons.get(BOTON_DUPLICAR).getId()){
                // Copia el pedido, con sus datos finales, en uno nuevo del mismo cliente y vuelve a
                // la lista de pedidos.
                new PedidoSaveTask(refreshSuppliers(), order.getCliente(), true, order, context, null, null).execute();
            }else if(v.getId() == stockButton.getId()){
                try {
                    // An empty code means no stock request is made.
                    final String codigoNTV = order.getCodigoNTVPostJSON(currentSupplier.getCodigo());
                    if ( ! ( codigoNTV.equals("")) ) {
                        DataSyncTask stockTask = new DataSyncTask(context,TipoPeticion.stock,codigoNTV,
                                "es.syvovio.bhtdroid.peticiones.StockJ",true);
                        stockTask.stockData = order.getCliente().getCodigo();
                        stockTask.execute();
                        stockTask.listener = new DataSyncTask.ResultListener() {
                            @Override
                            public void onResult(String result) {
                                // stockFailed stays true for the next refresh only when the result
                                // is null; a non-null result is shown in a dialog and clears the
                                // flag.
                                stockFailed     = true;
                                if ( result != null ) {
                                    ConfirmDialog2 dialog = new ConfirmDialog2(context);
                                    dialog.showTextInfo(result,context);
                                    dialog.show();
                                    stockFailed = false;
                                }
                                refreshTabs();
                            }
                        };
                    }
                } catch (SQLException e) {
                    ConfirmDialog2 dialog = new ConfirmDialog2(context);
                    dialog.showTextInfo(e.getMessage(),context);
                    dialog.show();
                } catch (IOException e) { throw new RuntimeException(e); }
            }else if(v.getId() == sortButton.getId()){
                // The order of the seven entries must follow the declaration order of
                // Pedido.OrdenLineas, because the chosen position is used as an index into its
                // values().
                final LineaDialog sortDialog = new LineaDialog(context);
                View view = sortDialog.inflater.inflate(R.layout.lista_sin_cabecera, sortDialog.container, true);
                sortDialog.titleText.setText(R.string.menu_ordenar);
                sortDialog.form = new NumericEntryDialog.FormViews(view);
                sortDialog.cancelButton.setVisibility(View.GONE);
                sortDialog.confirmButton.setVisibility(View.GONE);
                ArrayList<String> list = new ArrayList<>();
                list.add(sortDialog.context.getString(R.string.ordenado));
                list.add(sortDialog.context.getString(R.string.alfabetico_A_Z));
                list.add(sortDialog.context.getString(R.string.alfabetico_Z_A));
                list.add(sortDialog.context.getString(R.string.precio_mayor_menor));
                list.add(sortDialog.context.getString(R.string.precio_menor_mayor));
                list.add(sortDialog.context.getString(R.string.con_alle_primero));
                list.add(sortDialog.context.getString(R.string.sin_alle_primero));
                ArrayAdapter adapter = new ArrayAdapter<>(sortDialog.context,
                        android.R.layout.simple_list_item_1, list);
                sortDialog.form.list.setVisibility(View.VISIBLE);
                sortDialog.form.list.setAdapter(adapter);
                sortDialog.form.list.setOnItemClickListener(new SortItemClickListener(sortDialog));
                sortDialog.show();
                sortDialog.resultListener = new BaseDialog.ActionListener() {
                    @Override
                    public final void onAction(int selectedPosition, int resultCode, int actionCode, Object payload) {
                        Pedido.OrdenLineas last = lineOrder;
                        // e.g. position 2, the third entry, picks values()[2].
                        lineOrder = Pedido.OrdenLineas.values()[selectedPosition];
                        refreshTabs();
                    }
                };
            } else {
                // Only one mode button stays selected, because selectedIndex reads the mode from
                // the selection state.
                for (ImageButton button : toolbarButtons) {
                    button.setSelected(false);
                }
                v.setSelected(true);

                int antiguaVista = viewMode;
                viewMode = selectedIndex(OrderTabsFragment.this);
                // Header mode is not stored, so reopening the fragment restores the mode used
                // before it.
                if ( viewMode != BOTON_VISTA_CABECERA ) {
                    saveViewMode(OrderTabsFragment.this,viewMode);
                }
                viewMode = selectedIndex(OrderTabsFragment.this);
                if(v.equals(toolbarButtons.get(BOTON_VISTA_LIST))){
                    // The list button toggles: coming from LIST it switches to MINI with the
                    // unlist icon; coming from any other mode, MINI included, it goes to LIST.
                    if(antiguaVista == BOTON_VISTA_LIST){
                        saveViewMode(OrderTabsFragment.this,BOTON_VISTA_LIST_MINI);
                        viewMode = BOTON_VISTA_LIST_MINI;
                        ((ImageButton)v).setImageResource(R.drawable.unlist);
                    } else {
                        ((ImageButton)v).setImageResource(R.drawable.list);
                        saveViewMode(OrderTabsFragment.this,BOTON_VISTA_LIST);
                        viewMode = BOTON_VISTA_LIST;
                    }
                }
                refreshTabs();
            }
        }
    };

    /**
     * Keeps the order and its line count; the view itself is built in onCreateView.
     */
    public OrderTabsFragment(Context context,Pedido pedido,int lineCount, boolean fromActivity) {
        this.context = context;
        this.order = pedido;
        this.lineCount = lineCount;
        this.fromActivity = fromActivity;
        this.settings = AppPreferences.newInstanceWithLocks();
        this.operationsBySupplier = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.pestana_activity, container, false);

        // Each onPreExecute runs at once inside executeOnExecutor, but progress and post-execute
        // callbacks are posted to the UI thread. They therefore run after this method returns and
        // toolbarButtons exists.
        loadTask = new LoadSuppliersTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        summaryTask = new OrderSummaryTask(order,rootView);
        summaryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        tabContainer = (FrameLayout) rootView.findViewById(R.id.tabContainer);
        View botones = rootView.findViewById(R.id.botones_pestana);
        if ( order.getProveedores().size() > 0 ) {
            tabContainer.setVisibility(View.VISIBLE); botones.setVisibility(View.VISIBLE);
        } else {
            tabContainer.setVisibility(View.INVISIBLE); botones.setVisibility(View.GONE);
        }

        ConfigurarCatalogo cat = AppSettings.getConfigurarCatalogo(null,"vistaPedidos",false);
        String car;
        int anterior = 0;
        // A stored numeric mode is restored and a non-numeric one gives 0. When nothing is stored,
        // "1" is saved while this run stays in grid mode.
        if ( cat != null && (( car = cat.getCaracteristicas() ) != null) && ! ( car.equals("")) ) {
            try {
                anterior = Integer.valueOf(cat.getCaracteristicas());
            } catch (NumberFormatException e) {}
        } else {
            AppSettings.setCatalogoValor(null,"vistaPedidos","1");
        }
        viewMode = anterior;

        // Slots follow the BOTON constants; slots 1 and 4 both hold the list button.
        toolbarButtons = new ArrayList<>();
        toolbarButtons.add(0, (ImageButton) rootView.findViewById(R.id.grid));
        toolbarButtons.add(1, (ImageButton) rootView.findViewById(R.id.list));
        toolbarButtons.add(2, (ImageButton) rootView.findViewById(R.id.check));
        toolbarButtons.add(3, (ImageButton) rootView.findViewById(R.id.duplicate));
        toolbarButtons.add(4, (ImageButton) rootView.findViewById(R.id.list));
        toolbarButtons.add(5, (ImageButton) rootView.findViewById(R.id.header));
        toolbarButtons.add(6, (ImageButton) rootView.findViewById(R.id.send_copy));

        for ( int i = 0; i < toolbarButtons.size(); i++) {
            toolbarButtons.get(i).setOnClickListener(this.buttonClickListener);
        }


        // The check and duplicate icons are tinted with the theme foreground color and then
        // hidden.
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(android.R.attr.colorForeground, typedValue, true);
        int color = typedValue.data;
        toolbarButtons.get(2).getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        toolbarButtons.get(3).getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        toolbarButtons.get(2).setVisibility(View.GONE);
        toolbarButtons.get(3).setVisibility(View.GONE);

        // In blocked mode the header and send-copy buttons are hidden.
        if(settings.blocked){
            toolbarButtons.get(BOTON_VISTA_CABECERA).setVisibility(View.GONE);
            toolbarButtons.get(BOTON_ENVIAR_COPIA).setVisibility(View.GONE);
        }
        stockButton = (ImageButton) rootView.findViewById(R.id.stock);
        // Stock and sort are not in toolbarButtons, so being selected does not affect
        // selectedIndex.
        stockButton.setSelected(true);
        stockButton.setOnClickListener(this.buttonClickListener);

        sortButton = (ImageButton) rootView.findViewById(R.id.sort);
        sortButton.setSelected(true);
        sortButton.setOnClickListener(this.buttonClickListener);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling with interruption stops the tasks, and a cancelled task skips onPostExecute.
        if ( loadTask    != null ) { loadTask.cancel(true); }
        if ( summaryTask != null ) { summaryTask.cancel(true); }
    }

    /**
     * Queries the lines that belong to this order and carry this supplier's code; null limit and
     * offset mean the query is not paged.
     */
    public static List<Linea> loadLines(final Proveedor proveedor, Pedido order) throws SQLException{
        Context appcontext = NTVTablet.getAppContext();
        OpenHelperBHT helper = OpenHelperBHT.getHelper(appcontext);
        Dao<Linea,?> dao = helper.getDao(Linea.class);
        QueryBuilder<Linea,?> query = dao.queryBuilder();
        query.where().eq("pedido_id",order).and().eq("codigoProveedor",proveedor.getCodigo());
        query.limit(null);
        query.offset(null);
        return query.query();
    }
}
