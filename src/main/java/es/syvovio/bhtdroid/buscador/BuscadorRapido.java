/*
 * Shows a translucent quick-search window over the ordering screen, listing articles in four tabs:
 * all, bookmarks, offers and pending. The caller passes the order, family, supplier list and
 * filter in the intent extras, and the window hands them back in its result. Each tab's article
 * list is loaded once by the inner background task into a cache field and then shown through a
 * fresh adapter on the shared list view. The first tab filters as the user types, or only on
 * submit, depending on a stored setting. Toggle buttons write catalogue settings and then re-apply
 * the supplier selection, search mode or keyboard type.
 */
package es.syvovio.bhtdroid.buscador;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.EstadoArticulo;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.pedir.PedirActivity;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.ArticuloAdapter;
import unnamed.ConfirmDialog2;
import unnamed.ContextHelper;
import unnamed.NumericEntryDialog;
import unnamed.ThemeUtils;

public class BuscadorRapido extends ListActivity
        implements SearchView.OnQueryTextListener, View.OnClickListener, TabHost.OnTabChangeListener {
    /**
     * Request code for the speech recognizer; onActivityResult matches on it to pick out the voice
     * result.
     */
    private static final int CODIGO_SOLICITUD_RECONOCIMIENTO_VOZ = 1001;

    /**
     * True only while the list is flinging, as set by the scroll listener in onCreate.
     */
    public boolean scrolling = false;

    public TabHost tabHost;
    public SearchView searchView;

    public ImageButton cancelButton;
    public ImageButton acceptButton;
    public ImageButton closeButton;
    public ImageButton voiceButton;

    public ImageButton sortButton;

    public Button pendingButton;
    public Button supplierButton;
    public ImageButton searchModeButton;
    public ImageButton numericKeyboardButton;

    public ListView buscadorLista;

    /**
     * Holds the SearchTask option of the loaded tab (0 all, 1 bookmarks, 2 pending, 3 offers), not
     * the tab index; -1 means unset, and onStart resets it to -1.
     */
    public int tab = -1;
    /**
     * The intent extras; the same bundle is filled with the query and tab and sent back as the
     * result on accept or cancel.
     */
    public Bundle bundle;

    public Pedido pedido;
    public int familia;
    public Proveedor proveedor;
    public List<Proveedor> proveedores;
    public String filtro;
    /**
     * Maps each supplier to its own article-type flag; it is filled in onCreate only when the
     * global article-type setting is on, and otherwise stays empty.
     */
    public HashMap tipoArticuloConfig = new HashMap();

    /**
     * Proveedores seleccionados.
     */
    public List<Proveedor> proveedoresSeleccionados = new ArrayList<Proveedor>();

    /**
     * Per-tab caches, null until SearchTask loads them; a null cache is what makes a tab launch a
     * load instead of reusing the list.
     */
    public List<Articulo> articulosTodo;
    public List<Articulo> articulosMarcadores;
    public List<Articulo> articulosOfertas;
    public List<Articulo> articulosPendientes;
    /**
     * Parallel to articulosPendientes by index; the pending-button handler reads both with the
     * same i.
     */
    public List<EstadoArticulo> estadosArticulos;

    public int orden;

    /**
     * Lets the first, programmatic switch to the bookmarks tab in onCreate skip loading; later
     * switches to that tab load or reuse the list.
     */
    public boolean primeraCarga = true;

    public ArticuloAdapter articuloAdapter = null;

    public BuscadorRapido activity;
    public ConfigurarCatalogoElementosAux aux;

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the base context through ContextHelper before any resources are read.
        super.attachBaseContext(ContextHelper.wrapContext(newBase));
    }

    @Override
    public void onClick(View v) {
        // Dispatches every button wired to this listener by view id.
        switch (v.getId()) {
            case R.id.cancelar:
                // En caso de pulsar en cancelar siempre cerramos el activity.
                Intent data = new Intent();
                data.putExtras(bundle);
                // When hosted inside a parent activity, the result must be set on the parent so
                // that it reaches the caller.
                if (getParent() == null) {
                    setResult(Activity.RESULT_CANCELED, data);
                } else {
                    getParent().setResult(Activity.RESULT_CANCELED, data);
                }
                finish();
                break;
            case R.id.aceptar:
                data = new Intent();
                // The current query and tab index are added to the caller's bundle so that the
                // caller can restore the search.
                bundle.putString("busqueda", searchView.getQuery().toString());
                bundle.putInt("pestaña", tabHost.getCurrentTab());
                data.putExtras(bundle);
                if (getParent() == null) {
                    setResult(Activity.RESULT_OK, data);
                } else {
                    getParent().setResult(Activity.RESULT_OK, data);
                }
                finish();
                break;
            case R.id.ordenar:
                // The chosen list item's id arrives as buttonId and becomes the new sort order; it
                // is saved as a catalogue setting and the pending list is reloaded with SearchTask
                // option 2.
                ConfirmDialog2 numericEntryDialog = new ConfirmDialog2(activity);
                numericEntryDialog.showSimpleList();
                numericEntryDialog.resultListener = new NumericEntryDialog.ResultListener() {
                    @Override
                    public void onResult(int buttonId, int amount, int promo, Object args) {
                        orden = buttonId;
                        AppSettings.setCatalogoValor(null, "orden_pendientes", "" + orden);
                        new SearchTask().execute(2);
                    }
                };
                numericEntryDialog.show();
                break;
            case R.id.proveedor:
                // Flips the current-supplier-only setting by writing an empty string when it was
                // on and "true" when it was off.
                boolean proveedorActual = AppSettings.isBuscadorProveedorActual();
                AppSettings.setCatalogoValor(
                        null,
                        "buscadorProveedorActual",
                        proveedorActual
                                ? ""
                                : "true"
                );

                // The button is activated when the search spans all suppliers; if the setting was
                // on (current supplier only) it is now off, so the button becomes activated,
                // matching onCreate.
                supplierButton.setActivated(proveedorActual);
                refreshSuppliers(); // s'ha d'actualitzar aquest valor amb el primer que es canvi
                String filter = searchView.getQuery().toString();
                if (tabHost.getCurrentTab() == 0) {
                    // Only the first tab with a non-empty query is refiltered: the adapter gets
                    // the new supplier list, each supplier's filter is rebuilt (a search clause in
                    // JSON mode, otherwise an extra filter), and the query runs again.
                    if (!TextUtils.isEmpty(filter) && articuloAdapter != null) {
                        articuloAdapter.proveedores = proveedoresSeleccionados; // s'ha d'avisar a l'adaptador amb els nous proveidors.
                        for (Proveedor provider : articuloAdapter.proveedores) {
                            articuloAdapter.providerFilters.put(provider, AppSettings.isJson() ? articuloAdapter.buildSearchClause(provider) : articuloAdapter.buildExtraFilter(provider));
                        }
                        onQueryTextChange(filter);
                    }
                }
                break;
            case R.id.pendientes:
                // For each pending article, adjustLinea builds the suggested line; it replaces the
                // order's line only when the order has fewer units, e.g. 2 ordered and 5 suggested
                // gives 5, while 5 ordered and 3 suggested keeps 5.
                for (int i = 0; i < articuloAdapter.articulos.size(); i++) {

                    Articulo articuloActual = articuloAdapter.articulos.get(i);
                    EstadoArticulo estadoArticuloActual = articuloAdapter.estados.get(i);
                    Linea lineaActual = articuloAdapter.adjustLinea(articuloActual, estadoArticuloActual);

                    // A database error on one article is printed and skipped, so the remaining
                    // articles are still processed.
                    try {
                        if (articuloAdapter.pedido.getLinea(articuloAdapter.articulos.get(i)).getUnidades() < lineaActual.getUnidades()) {
                            articuloAdapter.pedido.setLinea(lineaActual);
                        }
                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }
                }
                try {
                    // Persists the modified order once, after all the lines have been set, and
                    // then redraws the list.
                    articuloAdapter.pedido.update();
                } catch (SQLException sqle) {
                    sqle.printStackTrace();
                }
                articuloAdapter.notifyDataSetChanged();
                break;
            case R.id.cerrar:
                if (getParent() == null) {
                    // Closes with result code 6 and no data, unlike accept and cancel, which
                    // return the bundle.
                    setResult(6);
                } else {
                    getParent().setResult(6);
                }
                finish();
                break;
            case R.id.busqueda_boton: {
                Toast toast = Toast.makeText(activity, R.string.buscador_marcardores_notificacion_busqueda, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
                // Flips the search-on-submit setting in the same way as the supplier toggle; the
                // button's selected state follows the new value and updateSearchMode applies it to
                // the list and the search view.
                boolean busquedaBoton = AppSettings.isBuscadorBusquedaBoton();
                AppSettings.setCatalogoValor(
                        null,
                        "buscador_busqueda_boton",
                        busquedaBoton
                                ? ""
                                : "true"
                );

                searchModeButton.setSelected(!busquedaBoton);
                updateSearchMode();
                break;
            }
            case R.id.numeric: {
                Toast toast = Toast.makeText(activity, R.string.buscador_marcardores_notificacion_teclado, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
                // Flips the numeric-keyboard setting; the setting is read again after the write so
                // that the input type matches the value just stored.
                boolean tecladoNumerico = AppSettings.isBuscadorTecladoNumerico();
                AppSettings.setCatalogoValor(
                        null,
                        "buscador_teclado_numerico",
                        tecladoNumerico
                                ? ""
                                : "true"
                );

                numericKeyboardButton.setSelected(!tecladoNumerico);
                searchView.setInputType(AppSettings.isBuscadorTecladoNumerico() ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
                break;
            }
            case R.id.hablar:
                // Creamos el Intent para llamar a la Actividad de reconocimiento.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                // Asks the recognizer for up to three candidate phrases; onActivityResult uses
                // only the first one.
                intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass().getPackage().getName());

                // Se define texto a mostrar.
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.descripcion_hablar));
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
                // Se inicia la actividad con el Intent.
                startActivityForResult(intent, CODIGO_SOLICITUD_RECONOCIMIENTO_VOZ);
                break;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aux = new ConfigurarCatalogoElementosAux();
        // The theme must be set before setContentView inflates the layout, or the views would use
        // the default theme.
        setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);

        // Together these flags let touches outside the window reach the windows behind it and
        // report outside touches to this one.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        );

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        );

        // Applies the language stored in the app preferences to this activity.
        ContextHelper.applyLanguage(this, AppPreferences.getOrCreateInstance(this).language);

        // Mostramos un fondo semitransparente
        getWindow().setBackgroundDrawable(new ColorDrawable(0x7f000000));

        setContentView(R.layout.buscador_rapido);

        activity = BuscadorRapido.this;


        //==============================================================================
        // RECUPERAMOS ELEMENTOS PROPORCIONADOS POR LA ACTIVIDAD
        // =================================================================

        bundle = getIntent().getExtras();
        // The caller must supply these extras; the bundle is used without a null check and the
        // supplier list is iterated below.
        pedido = (Pedido) bundle.get("PedidoPedir");
        familia = bundle.getInt("PedirFamilia");
        proveedor = (Proveedor) bundle.get("Proveedor");
        proveedores = (List<Proveedor>) bundle.get("PedirProveedores");
        filtro = bundle.getString("Filtro");

        // A fixed orientation from the caller is requested only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(bundle.getInt("Orientacion"));
        }

        proveedoresSeleccionados = new ArrayList<Proveedor>();

        // Must run after proveedor and proveedores are read from the bundle, because it builds the
        // selection from them.
        refreshSuppliers();

        // Per-supplier article-type flags are collected only when the global flag (queried with a
        // null supplier) is on.
        if (AppSettings.isTipoArticulo(null)) {
            for (Proveedor supplier : proveedores) {
                tipoArticuloConfig.put(supplier, AppSettings.isTipoArticulo(supplier));
            }
        }

        //==============================================================================
        // RECUPERAMOS ELEMENTOS DE LA VISTA PROPORCIONADOS POR ANDROID
        //==============================================================================
        cancelButton = (ImageButton) findViewById(R.id.cancelar);
        sortButton = (ImageButton) findViewById(R.id.ordenar);

        acceptButton = (ImageButton) findViewById(R.id.aceptar);
        closeButton = (ImageButton) findViewById(R.id.cerrar);
        voiceButton = (ImageButton) findViewById(R.id.hablar);

        // Inicializamos los elementos sobre los que tendrémos que hacer búsqueda y donde se mostrarán los resultados
        searchView = (SearchView) findViewById(R.id.buscador_rapido);
        buscadorLista = (ListView) findViewById(android.R.id.list);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);

        supplierButton = (Button) findViewById(R.id.proveedor);

        numericKeyboardButton = (ImageButton) findViewById(R.id.numeric);
        searchModeButton = (ImageButton) findViewById(R.id.busqueda_boton);

        pendingButton = (Button) findViewById(R.id.pendientes);
        pendingButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);

        // The supplier, numeric and search-mode buttons are null-checked, so the layout may omit
        // them.
        if (supplierButton != null) {
            supplierButton.setActivated(
                    !AppSettings.isBuscadorProveedorActual());
            supplierButton.setOnClickListener(this);
        }

        if (numericKeyboardButton != null) {
            numericKeyboardButton.setSelected(
                    AppSettings.isBuscadorTecladoNumerico());
            numericKeyboardButton.setOnClickListener(this);
            searchView.setInputType(
                    AppSettings.isBuscadorTecladoNumerico() ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        }

        // setup is required before tabs can be added to a TabHost that was found by id rather than
        // hosted by a TabActivity.
        this.tabHost.setup();

        // Each tab's tag is the string passed here, and the change listener below switches on
        // these same strings.
        this.tabHost.addTab(this.createTab("Todo"));
        this.tabHost.addTab(this.createTab("Marcadores"));
        this.tabHost.addTab(this.createTab("Ofertas"));
        this.tabHost.addTab(this.createTab("Pendientes"));

        //Set focus of all tabs off by default
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); ++i) {
            View v = tabHost.getTabWidget().getChildTabViewAt(i);
            v.setFocusable(false);
        }

        tabHost.setOnClickListener(this);

        // ...esperamos un evento para tener la referencia de la pestaña seleccionada (el click).
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String s) {
                // Each case sets the controls for its tab and then reuses the cached list through
                // a new adapter, or starts SearchTask when the cache is null.
                switch (s) {
                    case "Todo":
                        searchView.setVisibility(View.VISIBLE);
                        sortButton.setVisibility(View.GONE);
                        pendingButton.setVisibility(View.GONE);
                        supplierButton.setVisibility(View.VISIBLE);
                        searchModeButton.setVisibility(View.VISIBLE);
                        numericKeyboardButton.setVisibility(View.VISIBLE);
                        // The all-articles tab never loads its list here; the list is loaded by
                        // onQueryTextChange once text is typed, so with no cache the list is
                        // simply cleared.
                        if (articulosTodo != null) {
                            articuloAdapter = new ArticuloAdapter(
                                    BuscadorRapido.this,
                                    articulosTodo,
                                    pedido,
                                    tipoArticuloConfig,
                                    aux,
                                    proveedoresSeleccionados,
                                    filtro
                            );
                            // Re-applies the current query to the fresh adapter before it is
                            // attached.
                            onQueryTextChange(searchView.getQuery().toString());
                            buscadorLista.setAdapter(articuloAdapter);
                        } else {
                            buscadorLista.setAdapter(null);
                        }
                        tab = 0;
                        break;
                    case "Marcadores":
                        sortButton.setVisibility(View.GONE);
                        searchView.setVisibility(View.INVISIBLE);
                        supplierButton.setVisibility(View.GONE);
                        searchModeButton.setVisibility(View.GONE);
                        numericKeyboardButton.setVisibility(View.GONE);
                        pendingButton.setVisibility(View.GONE);
                        // Skipped on the first programmatic switch in onCreate, so the bookmarks
                        // list is not loaded until the user opens the tab.
                        if (!primeraCarga) {
                            if (articulosMarcadores == null) {
                                new SearchTask().execute(1);
                            } else {
                                articuloAdapter = new ArticuloAdapter(BuscadorRapido.this, articulosMarcadores, pedido, tipoArticuloConfig, aux, proveedoresSeleccionados, filtro);
                                tab = 1;
                                buscadorLista.setAdapter(articuloAdapter);
                            }
                        }
                        primeraCarga = false;
                        break;
                    case "Ofertas":
                        sortButton.setVisibility(View.GONE);
                        searchView.setVisibility(View.INVISIBLE);
                        pendingButton.setVisibility(View.GONE);
                        supplierButton.setVisibility(View.GONE);
                        searchModeButton.setVisibility(View.GONE);
                        numericKeyboardButton.setVisibility(View.GONE);
                        // The offers tab uses SearchTask option 3 and sets tab to 3, although it
                        // is the third tab (index 2).
                        if (articulosOfertas == null) {
                            new SearchTask().execute(3);
                        } else {
                            articuloAdapter = new ArticuloAdapter(BuscadorRapido.this, articulosOfertas, pedido, tipoArticuloConfig, aux, proveedoresSeleccionados, filtro);
                            tab = 3;
                            buscadorLista.setAdapter(articuloAdapter);
                        }
                        break;
                    case "Pendientes":
                        sortButton.setVisibility(View.VISIBLE);
                        pendingButton.setVisibility(View.VISIBLE);
                        searchView.setVisibility(View.INVISIBLE);
                        supplierButton.setVisibility(View.GONE);
                        searchModeButton.setVisibility(View.GONE);
                        numericKeyboardButton.setVisibility(View.GONE);
                        // The pending tab uses option 2 and the adapter form that also takes the
                        // article states and the flag true.
                        if (articulosPendientes == null) {
                            new SearchTask().execute(2);
                        } else {
                            articuloAdapter = new ArticuloAdapter(BuscadorRapido.this, articulosPendientes, pedido, tipoArticuloConfig, aux, proveedoresSeleccionados, filtro, true, estadosArticulos);
                            tab = 2;
                            buscadorLista.setAdapter(articuloAdapter);
                        }
                        break;
                }
            }
        });
        // Configuramos el SearchView para que realice acciones al ejecutar una búsqueda
        this.searchView.setOnQueryTextListener(this);
        // Keeps the search view from taking focus (and opening the keyboard) when the window
        // opens.
        this.searchView.setFocusable(false);

        // Verificamos si el movil dispone de Reconocimiento de Voz...
        final PackageManager pm = getPackageManager();
        // Looks for any activity that handles speech recognition; with none, the voice button is
        // disabled and the user is told.
        final List<ResolveInfo> activities = pm
                .queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH),
                        0);
        if (activities.size() == 0) {
            // No disponemos de dicho servicio.
            voiceButton.setEnabled(false);
            showToast(R.string.reconocimiento_no_instalado);
        }

        // Reads the tab index saved by onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.containsKey("Pestaña")) {
            tab = savedInstanceState.getInt("Pestaña");
        }

        // Configuramos los botones de acción de la actividad para ejecutarán su misión una vez sean pulsados
        cancelButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        buscadorLista.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                scrolling = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });

        // Dismisses the progress dialog that the ordering screen may have left open while this
        // window started.
        if (PedirActivity.progressDialog != null && PedirActivity.progressDialog.isShowing()) {
            PedirActivity.progressDialog.dismiss();
        }

        // Pasamos por otra pestaña para que se dispare el cambio a la primera.
        tabHost.setCurrentTab(1);
        tabHost.setCurrentTab(0);
        activity = BuscadorRapido.this;

        // The search mode is applied at the end, once the list and search view are ready.
        if (searchModeButton != null) {
            searchModeButton.setSelected(
                    AppSettings.isBuscadorBusquedaBoton());
            searchModeButton.setOnClickListener(this);
            updateSearchMode();
        }
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // In submit mode the search runs at once over all suppliers: BuscadorArticulos is built
        // with option 0 and the last argument true, and its articles and per-supplier offsets feed
        // a new adapter for the first tab.
        if (AppSettings.isBuscadorBusquedaBoton()) {
            BuscadorArticulos buscadorArticulos = new BuscadorArticulos(
                    activity,
                    query,
                    pedido,
                    familia,
                    proveedor,
                    proveedores,
                    0,
                    filtro,
                    this.aux,
                    true
            );

            articulosTodo = buscadorArticulos.articulos;

            articuloAdapter = new ArticuloAdapter(
                    this,
                    articulosTodo,
                    pedido,
                    tipoArticuloConfig,
                    this.aux,
                    proveedoresSeleccionados,
                    filtro
            );

            articuloAdapter.providerOffsets = buscadorArticulos.posicionesProveedor;
            buscadorLista.setAdapter(articuloAdapter);

            // Seleccionamos todo el texto del campo de búsqueda.
            int idBuscador = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            EditText buscador = (EditText) searchView.findViewById(idBuscador);
            buscador.selectAll();
            // Returning true tells the SearchView that the submit was handled.
            return true;
        }
        // In typing mode the submit only drops focus, which hides the keyboard, and returns false
        // so that the SearchView does its default action.
        searchView.setFocusable(false);
        searchView.clearFocus();
        return false;
    }

    public final void updateSearchMode() {
        // Submit mode turns off the list's own text filter and shows the submit button; typing
        // mode does the opposite.
        if (AppSettings.isBuscadorBusquedaBoton()) {
            buscadorLista.setTextFilterEnabled(false);
            searchView.setSubmitButtonEnabled(true);
        } else {
            buscadorLista.setTextFilterEnabled(true);
            searchView.setSubmitButtonEnabled(false);
        }
    }

    public final void showToast(int message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public final TabHost.TabSpec createTab(String tabId) {
        // Inflates the custom tab indicator against the tabs container without attaching it, so
        // that its layout parameters resolve while the TabHost adds it.
        final LayoutInflater li = LayoutInflater.from(activity);
        final ViewGroup grup = (ViewGroup) findViewById(android.R.id.tabs);
        View v = li.inflate(R.layout.buscador_rapido_tab, grup, false);

        TextView text = (TextView) v.findViewById(R.id.tab_title);
        switch (tabId) {
            case "Todo":
                text.setText(getString(R.string.pestana_todo));
                break;
            case "Marcadores":
                text.setText(getString(R.string.pestana_marcadores));
                break;
            case "Ofertas":
                text.setText(getString(R.string.pestana_ofertas));
                break;
            case "Pendientes":
                text.setText(getString(R.string.pestana_pendientes));
                break;
            // Unknown tab ids get a blank label made of spaces.
            default:
                text.setText(
                        "                          ");
                break;
        }
        v.setMinimumWidth(110);

        // Every tab's content is the same list view; switching tabs only swaps its adapter.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("" + tabId)
                .setContent(android.R.id.list)
                .setIndicator(v);

        return tabSpec;
    }

    /**
     * Refreshes the selected suppliers list.
     */
    public final void refreshSuppliers() {
        // In current-supplier mode a new one-element list is made; otherwise the field points to
        // the same list object as proveedores rather than to a copy.
        if (AppSettings.isBuscadorProveedorActual()) {
            this.proveedoresSeleccionados = new ArrayList<Proveedor>();
            this.proveedoresSeleccionados.add(this.proveedor);
        } else {
            this.proveedoresSeleccionados = this.proveedores;
        }
    }

    /**
     * Método que se ejecutará al terminar el reconocimiento por pantalla de la actividad o por voz.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Evaluamos si la el lanzamiento anterior se correspondió con el de reconocimiento de voz.
        if (requestCode == CODIGO_SOLICITUD_RECONOCIMIENTO_VOZ) {
            // Comprobamos que se llevó a acabo con éxito.
            if (resultCode == Activity.RESULT_OK) {
                // Obtenemos el arraylist de resultados encontrados.
                final ArrayList<String> matches = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // The first match is the recognizer's best guess; the accented vowels are replaced
                // by plain ones, so "café" becomes "cafe", before it is written to the search
                // view.
                if (!matches.isEmpty()) {
                    // Obtenemos lo que seguramente será lo que dijo el usuario.
                    final String response = matches.get(0)
                            .replace('à', 'a')
                            .replace('á', 'a')
                            .replace('è', 'e')
                            .replace('é', 'e')
                            .replace('í', 'i')
                            .replace('ò', 'o')
                            .replace('ó', 'o')
                            .replace('ú', 'u');

                    // Passing false only sets the text without submitting, but the text change
                    // still reaches onQueryTextChange and filters the first tab in typing mode.
                    searchView.setQuery(response, false);
                }
            } else if (resultCode == RecognizerIntent.RESULT_AUDIO_ERROR) {
                showToast(R.string.reconocimiento_error_audio);
            } else if (resultCode == RecognizerIntent.RESULT_CLIENT_ERROR) {
                showToast(R.string.reconocimiento_error_dispositivo);
            } else if (resultCode == RecognizerIntent.RESULT_NETWORK_ERROR) {
                showToast(R.string.reconocimiento_error_ocupado);
            } else if (resultCode == RecognizerIntent.RESULT_NO_MATCH) {
                showToast(R.string.reconocimiento_error_no_coincide);
            } else if (resultCode == RecognizerIntent.RESULT_SERVER_ERROR) {
                showToast(R.string.reconocimiento_error_red);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final boolean onQueryTextChange(String newText) {

        // Filtering as you type applies only to the first tab in typing mode; in every other case
        // the change is reported as handled and ignored.
        if (AppSettings.isBuscadorBusquedaBoton() || (tabHost.getCurrentTab() > 0)) {
            // the query listener only filters in the first tab and when searching without the submit button
            return true;
        }

        // An empty query clears both the list's text filter and the adapter filter and brings back
        // the close and voice buttons.
        if (TextUtils.isEmpty(newText)) {
            buscadorLista.clearTextFilter();
            articuloAdapter.getFilter().filter("");
            closeButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.VISIBLE);
        } else {
            // The all-articles list is loaded on the first non-empty query; when SearchTask
            // finishes it calls this method again with the current text, and that call filters the
            // loaded list.
            if (articulosTodo == null) {
                new SearchTask().execute(0);
            } else {
                if (articuloAdapter != null) {
                    if (articuloAdapter.getFilter() != null) {
                        articuloAdapter.getFilter().filter(newText != null ? newText : "");
                    }
                }
                closeButton.setVisibility(View.GONE);
                voiceButton.setVisibility(View.GONE);
            }
        }
        return false;
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current tab index under the same key that onCreate reads back.
        outState.putInt("Pestaña", tabHost.getCurrentTab());
        tab = tabHost.getCurrentTab();
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (tab > -1) {
            tab = -1;
        }
    }


    public final class SearchTask extends AsyncTask<Object, Void, Boolean> {

        public ProgressDialog dialogo;
        /**
         * The task's own option and result, separate from the activity's sort order and cache
         * fields.
         */
        public int orden = 0;
        public List<Articulo> articulos;

        @Override
        public Boolean doInBackground(Object... opcion) {
            // Exactly one Integer option is expected; with any other count nothing is loaded and
            // articulos stays null.
            if (opcion.length == 1) {
                orden = (Integer) opcion[0];
                // Option 0 searches all suppliers; every other option searches only the current
                // supplier, using the one-element list built here.
                List<Proveedor> proveedor = new ArrayList<Proveedor>();
                proveedor.add(BuscadorRapido.this.proveedor);
                BuscadorArticulos buscadorArticulos = new BuscadorArticulos(
                        BuscadorRapido.this.activity,
                        "",
                        BuscadorRapido.this.pedido,
                        BuscadorRapido.this.familia,
                        BuscadorRapido.this.proveedor,
                        orden == 0 ? proveedores : proveedor,
                        orden,
                        BuscadorRapido.this.filtro,
                        BuscadorRapido.this.aux,
                        false);

                articulos = buscadorArticulos.articulos;

                // The result is stored in the cache field for its option, so later tab switches
                // reuse it; unknown options fill the all-articles cache.
                switch (orden) {
                    case 0:
                        BuscadorRapido.this.articulosTodo = articulos;
                        break;
                    case 1:
                        BuscadorRapido.this.articulosMarcadores = articulos;
                        break;
                    case 2:
                        BuscadorRapido.this.articulosPendientes = articulos;
                        BuscadorRapido.this.estadosArticulos = buscadorArticulos.estadosArticulos;
                        break;
                    case 3:
                        BuscadorRapido.this.articulosOfertas = articulos;
                        break;
                    default:
                        BuscadorRapido.this.articulosTodo = articulos;
                        break;
                }
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean resultado) {
            // Option 2 builds the pending adapter with the article states and the flag true; all
            // other options pass false and no states.
            if (orden == 2) {
                articuloAdapter = new ArticuloAdapter(
                        BuscadorRapido.this,
                        articulos,
                        pedido,
                        tipoArticuloConfig,
                        aux,
                        proveedoresSeleccionados,
                        filtro, true,
                        estadosArticulos);
            } else {
                articuloAdapter = new ArticuloAdapter(
                        BuscadorRapido.this,
                        articulos,
                        pedido,
                        tipoArticuloConfig,
                        aux,
                        proveedoresSeleccionados,
                        filtro,
                        false,
                        null);

            }

            // For option 0 the query that triggered the load is re-applied so that the new list is
            // filtered.
            if (orden == 0) {
                onQueryTextChange(searchView.getQuery().toString());
            }

            tab = orden;

            buscadorLista.setAdapter(articuloAdapter);
            // The dialog created in onPreExecute is closed once the new adapter is attached.
            dialogo.dismiss();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, so the window stays blocked until the task finishes.
            dialogo = new ProgressDialog(activity);
            dialogo.setMessage(getString(R.string.buscando));
            dialogo.setCancelable(false);
            dialogo.setProgressStyle(3);
            dialogo.show();
        }
    }

    @Override
    public final void onTabChanged(String s) {
        // Sets one shared visibility on the supplier, search-mode and numeric-keyboard buttons.
        int visibility = (s.equals(0)) ? View.VISIBLE : View.GONE;
        supplierButton.setVisibility(visibility);
        searchModeButton.setVisibility(visibility);
        numericKeyboardButton.setVisibility(visibility);
    }

    /**
     * Desactivamos los eventos en pantalla táctil en esta ventana
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unhandled by this activity.
        return false;
    }
}
