/*
 * Looks up articles by a scanned or typed code and lets the user edit the current order's line for
 * a match. onCreate reads the order, providers, filter and reader type from the intent extras. It
 * then either starts a camera scan, whose result comes back through onActivityResult, or calls
 * buscar directly. buscar runs a parameterised LIKE query per provider, fills articulos, rewires
 * the toggle buttons, seek bar and camera button, and calls actualizarVista to pick the article
 * grid adapter or the order-line adapter. When exactly one article matches, an order-line panel is
 * inflated into panelOpciones; its handler calls back through dispatch, which opens managed
 * dialogs built in onCreateDialog. Later codes arrive through onNewIntent, where a repeated code
 * may add a unit instead of searching again.
 */
package es.syvovio.bhtdroid.barras;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.buscador.BuscadorActivity;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.ORMSingleton;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.pedir.PedirActivity;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ArticleAdapter;
import unnamed.ArticuloGridAdapter;
import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.CaracteristicasDialog;
import unnamed.ClickSoundPlayer;
import unnamed.ConfirmDialog2;
import unnamed.LineRowBinder2;
import unnamed.LineaRowViews;
import unnamed.NumericEntryDialog;
import unnamed.PedidoLineaHandler;
import unnamed.ThemeUtils;
import unnamed.ViewUtils;

public class BarrasResultadoActivity extends AppCompatActivity implements PedidoLineaHandler.ActionListener {

    /**
     * Ids of the managed dialogs. dispatch maps handler commands onto them, onCreateDialog builds
     * each one, and onPrepareDialog removes it so the next showDialog builds it again.
     */
    private static final int DIALOGO_ESPECIALES = 4;
    private static final int DIALOGO_UNIDADES = 5;
    private static final int DIALOGO_BIGDECIMAL = 6;
    private static final int DIALOGO_DESCUENTO1 = 7;
    private static final int DIALOGO_DESCUENTO2 = 8;
    private static final int DIALOGO_ESTADO_ARTICULO = 21;
    private static final int DIALOGO_SUMAR_TIPO_ARTICULO = 22;
    private static final int DIALOGO_DEPOSITO = 23;
    private static final int DIALOGO_TARIFAS = 44;
    private static final int DIALOGO_EMBALAJES = 45;
    private static final int DIALOGO_DTOS_AVANZADOS = 46;
    private static final int DIALOGO_ESTADO_ARTICULO_SUMAR = 32;
    private static final int DIALOGO_PUNTO_VERDE = 36;

    /**
     * Reader types, matching the values 0 to 3 of the "lector" extra read in onCreate.
     * UNITECH_BUSCADOR is also the request code used when starting BuscadorActivity or this
     * activity.
     */
    public static final int LECTOR_CAMARA = 0;
    public static final int LECTOR_BLUETOOTH = 1;
    public static final int UNITECH_BUSCADOR = 2;
    public static final int TECLADO_BUSCADOR = 3;

    /**
     * Created in actualizarVista only when the secondary button is selected, so it stays null
     * until then and every caller checks it first.
     */
    public ArticleAdapter lineasAdapter;
    public ArticuloGridAdapter articulosAdapter;
    /**
     * Grid column count. The seek bar stores it as progress columnas * 10, and actualizarVista
     * overrides it when a search returns 1 to 4 articles.
     */
    public int columnas = 3;

    public int familia;
    public int lector;
    public Pedido pedido;
    public boolean mostrarArticulos = true;
    /**
     * dialogData, dialogArgument and dialogHost are set together by dispatch just before
     * showDialog, and onCreateDialog reads them to build the dialog.
     */
    public Object dialogData;
    public GridView gridArticulos;
    /**
     * Grid position of the last tapped cell. It restores the selection after rebuilds and drives
     * the scrolling decision in cargarOpciones.
     */
    public int posicion = 0;
    public OpenHelperBHT dbHelper = null;

    /**
     * Views of the order line shown when a search returns exactly one article. onNewIntent presses
     * its copyButton when the same code is read again.
     */
    public LineaRowViews holderSeleccionado;
    public BarrasResultadoActivity contexto;
    public BarrasResultadoActivity actividad;
    /**
     * Built at field initialisation with this activity, so scans started from onCreate or the
     * camera button report back to onActivityResult here.
     */
    public IntentIntegrator scanner = new IntentIntegrator(this);
    public Object dialogArgument;
    public List<Articulo> articulos = new ArrayList<>();
    /**
     * SQL condition text placed verbatim inside the WHERE clause of buscar. onCreate replaces it
     * with the "Filtro" extra whenever extras exist.
     */
    public String filtro = "1";
    public Proveedor proveedorSeleccionado;
    public List<Proveedor> proveedores = null;
    public ConfirmDialog2 dialogoActual = null;

    public PedidoLineaHandler dialogHost;
    /**
     * Raw map from Proveedor to AppSettings.isTipoArticulo(proveedor). It is filled in onCreate
     * only when isTipoArticulo(null) is true, and is handed to every LineRowBinder2.
     */
    public HashMap tarifasPorProveedor = new HashMap();
    /**
     * Last code passed to buscar; it is shown in the status text when nothing matches.
     */
    public String codigoBuscado;
    /**
     * Last keyboard code with spaces removed. configurarVista compares each new Enter press
     * against it to flag a repeated read.
     */
    public String ultimoCodigo= "";
    /**
     * Frame that holds the inflated line row. configurarVista looks it up again after every
     * setContentView, because the previous view tree is replaced.
     */
    public FrameLayout panelOpciones;

    /**
     * Copied from the "codRepetido" extra in onNewIntent. While true, actualizarVista keeps any
     * existing adapters instead of building new ones.
     */
    public boolean codigoRepetido;
    /**
     * Configuracion de catalogo elementos
     */
    public ConfigurarCatalogoElementosAux configCatalogo;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme index comes from settings and must be applied before configurarVista inflates
        // the layout.
        setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);
        String defaultOrientation = AppSettings.getPedidosOrientacion();

        // Any orientation value other than the two known strings falls back to following the full
        // sensor.
        switch(defaultOrientation) {
            case "ORIENTACION_HORIZONTAL":
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case "ORIENTACION_VERTICAL":
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        // Both fields alias this activity, for use inside the anonymous listeners and the helper
        // classes below.
        actividad = this;
        contexto = this;

        // Starts non-null so onConfigurationChanged can call isShowing before any dialog has been
        // opened.
        dialogoActual = new ConfirmDialog2(contexto);
        new CaracteristicasDialog(contexto);

        // The layout must exist before buscar runs, because buscar looks up the buttons, the seek
        // bar and panelOpciones.
        configurarVista();

        Bundle bundle;
        bundle = this.getIntent().getExtras();
        // When isTipoArticulo(null) is true, proveedores must be non-null, since the loop iterates
        // it directly.
        if (bundle != null){
            pedido = (Pedido) bundle.get("PedidoPedir");
            familia = bundle.getInt("PedirFamilia");
            proveedorSeleccionado = (Proveedor) bundle.get("Proveedor");
            proveedores = (List<Proveedor>) bundle.get("PedirProveedores");
            filtro = bundle.getString("Filtro");

            if (AppSettings.isTipoArticulo(null)){
                for(Proveedor proveedor: proveedores){
                    tarifasPorProveedor.put(proveedor, AppSettings.isTipoArticulo(proveedor));
                }
            }
        }

        // Must be created before the reader branch below, because buscar reads
        // camposPersonalizadosBuscador and the per-provider code columns from it.
        configCatalogo = new ConfigurarCatalogoElementosAux();

        bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 for a missing key, so extras without "lector" take the camera
            // branch.
            if (bundle.getInt("lector") == 0) {
                lector = LECTOR_CAMARA;
                // No search happens here; the scan result arrives later in onActivityResult, which
                // then calls buscar.
                scanner.initiateScan();
            }else if (bundle.getInt("lector") == 1){
                lector = LECTOR_BLUETOOTH;
                // A missing or empty code becomes "0" so buscar still runs and builds the screen.
                codigoBuscado  = bundle.getString("codBarras");
                if(codigoBuscado == null || codigoBuscado.isEmpty())
                    codigoBuscado = "0";
                buscar(codigoBuscado);

            } else if (bundle.getInt("lector") == 2) {
                lector = UNITECH_BUSCADOR;
                codigoBuscado = bundle.getString("codBarras");
                if (codigoBuscado == null || codigoBuscado.isEmpty()) {
                    codigoBuscado = "0";
                }
                buscar(codigoBuscado);
            }else if (bundle.getInt("lector") == 3) {
                lector = TECLADO_BUSCADOR;
                codigoBuscado = bundle.getString("codBarras");
                // Stored before the "0" substitution, so it can be null or empty; the keyboard
                // listener checks for null before comparing.
                ultimoCodigo=codigoBuscado;
                if (codigoBuscado == null || codigoBuscado.isEmpty()) {
                    codigoBuscado = "0";
                }
                buscar(codigoBuscado);
            }
        }
    }

    /**
     * Opens the line editor for the article held in v's tag. When the panel is hidden, the grid
     * first scrolls by the panel height so the panel does not cover the tapped cell. With 12
     * loaded cells, 3 columns and posicion 10, 12 - 3 = 9 is below 10, so the cell is in the last
     * loaded row and the grid scrolls. With posicion 5 it scrolls only when lineasAdapter exists
     * and its count minus 6 is below 5.
     */
    public void cargarOpciones(View v) {
        AppPreferences ajustes = new AppPreferences(contexto);
        ajustes.loadSecondaryPreferences();

        if (this.panelOpciones.getVisibility() != View.VISIBLE) {
            if (articulosAdapter.getNumCargados() - this.columnas >= posicion) {
                if (lineasAdapter != null && lineasAdapter.getCount() - (this.columnas * 2) < posicion) {
                    this.gridArticulos.scrollBy(0, panelOpciones.getHeight());
                }
            } else {
                this.gridArticulos.scrollBy(0, panelOpciones.getHeight());
            }
        }
        // Obtiene el gestor de la BD
        dbHelper = getDbHelper();
        LineRowBinder2 binder = new LineRowBinder2(actividad, tarifasPorProveedor);
        this.panelOpciones.setVisibility(View.VISIBLE);
        // Old children are dropped and a fresh row is inflated. bindViews then leaves its
        // LineaRowViews holder in the panel's tag, where it is read back on the next line.
        this.panelOpciones.removeAllViewsInLayout();
        LayoutInflater inflater = LayoutInflater.from(contexto);
        inflater.inflate(R.layout.linea_row_layout, this.panelOpciones);


        binder.bindViews(this.panelOpciones);
        LineaRowViews holder = (LineaRowViews) this.panelOpciones.getTag();
        holder.context = contexto;
        try {
            // The tapped view's tag is the Articulo, and pedido.getLinea returns its order line. A
            // null line hides the panel below; on SQLException the stack trace is printed and the
            // line is checked as it stands.
            Articulo articulo = (Articulo) v.getTag();
            holder.linea = pedido.getLinea(articulo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (holder.linea == null) {
            this.panelOpciones.setVisibility(View.INVISIBLE);
        } else {
            this.panelOpciones.setVisibility(View.VISIBLE);
        }

        // The long description is shown only when the setting is on and a line exists; otherwise
        // the label is hidden.
        if(AppSettings.isDescripcion() && holder.linea != null)
            holder.totalLabel.setText(holder.linea.getArticulo().getDescripcionLarga());
        else
            holder.totalLabel.setVisibility(View.INVISIBLE);

        binder.saveLine(holder);
        // When a preset quantity is configured, button_num1 is pressed automatically. Its tag is
        // first set to one less than searchBarNumber as a string, for example 3 becomes "2", so
        // its click handler reads that value.
        if (ajustes.searchBarNumber > 0) {

            LineaRowViews holder2 = (LineaRowViews) this.panelOpciones.getTag();
            View ll_linea = null;
            if (holder2 != null)
                ll_linea = holder2.detailsContainer;
            if (ll_linea != null) {
                Button ibQuantityNumberAux = (Button) ll_linea
                        .findViewById(R.id.button_num1);

                ibQuantityNumberAux.setTag(""
                        + (ajustes.searchBarNumber - 1));

                ibQuantityNumberAux.performClick();
            }

        }
    }

    /**
     * Marks the tapped article and opens its line editor. The grid's tag holds the previously
     * selected Articulo, and the view's tag holds the ImageView whose own tag is the Articulo.
     */
    public void clickImageBuscador(View view) {
        posicion = gridArticulos.getPositionForView(view);

        Articulo anterior = (Articulo) gridArticulos.getTag();

        ImageView img = ((ImageView) view.getTag());
        if (img != null && img.getTag() != null) {
            img.setAlpha(0.8f);
            gridArticulos.setTag(img.getTag());
            cargarOpciones(img);

            // Recolocamos el panel
            View drawer = panelOpciones;
            View recyclerView = gridArticulos;

            // Places the panel next to the cell. With Y = 400, a cell height of 200, a panel
            // height of 300 and a grid height of 800, 900 exceeds 800, so the panel moves up to
            // 400 - 150 = 250. With Y = 100 it goes below the cell at 100 + 220 = 320, which is
            // under 800 - 300, so it is applied. Positions that fail either bound leave the panel
            // where it was.
            float Y = view.getTop();
            int height = view.getMeasuredHeight();
            int heightDrawer = drawer.getMeasuredHeight();
            int heightRecycler = recyclerView.getMeasuredHeight();

            if (height + Y + heightDrawer > heightRecycler) {
                Y -=  heightDrawer * 0.5;
                if(Y > 0){
                    drawer.setY(Y);
                }
            } else {
                Y += height * 1.1;
                if(Y < heightRecycler - heightDrawer){
                    drawer.setY(Y);
                }
            }
        }

        // Restores full opacity on the previous article's image, found through its Articulo tag.
        view = gridArticulos.findViewWithTag(anterior);
        if(view !=null && view instanceof ImageView){
            view.setAlpha(1);
        }
    }

    /**
     * Stops and cancels adapter loading first, so background tasks do not keep filling the grid
     * from the old list. A null code skips the query and rebuilds the screen from the current
     * articulos; onConfigurationChanged relies on this.
     */
    public final void buscar(String codigoBuscado) {
        pausarCargas();
        cancelarCargas();

        if (codigoBuscado != null) {
            this.codigoBuscado = codigoBuscado;

            // Only 13-character codes pass through ViewUtils.recortar before the pattern is built;
            // the field this.codigoBuscado keeps the code as received.
            if(codigoBuscado.length() == 13)
                codigoBuscado = ViewUtils.recortar(codigoBuscado, -1, 0);

            // Custom catalogue columns are appended to the select list, and filtro is placed as
            // text inside parentheses ahead of the provider clauses.
            String sqlBase = "SELECT a.proveedor_id, a.articulo, a.descripcion, a.descripcion2"
                    + configCatalogo.camposPersonalizadosBuscador
                    + " FROM articulo a  WHERE  ("+ filtro+" ) AND ";
            String sql="";
            List<Proveedor> proveedoresAux = new ArrayList<>();

            // The setting limits the search to the selected provider; otherwise every provider
            // from the extras is searched.
            if(AppSettings.isBuscadorProveedorActual()){
                proveedoresAux.add(proveedorSeleccionado);
            }else{
                proveedoresAux = proveedores;
            }

            // Los valores buscados van como parámetros de la consulta
            List<String> argumentos = new ArrayList<>();
            String patron = "%" + codigoBuscado + "%";
            String where="(";
            // Each provider adds one clause, and argument order must follow the ? order: code
            // column 1 if configured, code column 2 if configured, articulo, then provider id. A
            // provider with both columns yields ((a.c1 like ? OR a.c2 like ? OR  a.articulo like ?
            // ) AND a.proveedor_id = ?) with arguments %x%, %x%, %x% and its id; further providers
            // are joined with OR. Column names come from configCatalogo as text, and only the
            // values are bound.
            for (Proveedor proveedor: proveedoresAux) {
                // The WHERE text equals "(" only before the first clause, so no OR is placed ahead
                // of the first provider.
                if (where.compareTo("(") != 0) {
                    where += " OR ";
                }
                String refProveedor1 = configCatalogo.getCodigo1(proveedor);
                String refProveedor1SQL = (refProveedor1 == null || refProveedor1.equals("")) ? "" : "a." + refProveedor1 + " like ? OR ";
                if (!refProveedor1SQL.isEmpty())
                    argumentos.add(patron);
                String refProveedor2 = configCatalogo.getCodigo2(proveedor);
                String refProveedor2SQL = (refProveedor2 == null || refProveedor2.equals("")) ? "" : "a." + refProveedor2 + " like ? OR ";
                if (!refProveedor2SQL.isEmpty())
                    argumentos.add(patron);
                where += "(("+refProveedor1SQL+refProveedor2SQL+" a.articulo  like ? ) AND a.proveedor_id = ?)";
                argumentos.add(patron);
                argumentos.add(String.valueOf(proveedor.getCodigo()));
            }
            where+=")";

            sql = sqlBase+where;
            dbHelper = getDbHelper();
            try {
                Dao<Articulo, String> articulosDao = null;
                articulosDao = dbHelper.getDao(Articulo.class);
                // The DAO's raw row mapper turns each row into an Articulo. Closing the results
                // sits in its own try so an IOException does not discard rows already read. On
                // SQLException, articulos keeps its previous contents.
                GenericRawResults<Articulo> rawResults =
                        articulosDao.queryRaw(sql,articulosDao.getRawRowMapper(), argumentos.toArray(new String[0]));
                articulos = rawResults.getResults();

                try{
                    rawResults.close();
                } catch (IOException e) {
                    // Do nothing
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Obtener referencias de interfaz.
        ImageButton botonPrimero = (ImageButton) findViewById(R.id.imgBtnPrimero);
        botonPrimero.setSelected(mostrarArticulos);
        ImageButton botonSegundo = (ImageButton) findViewById(R.id.imgBtnSegundo);
        botonPrimero.setSelected(mostrarArticulos);
        botonSegundo.setSelected(!mostrarArticulos);

        // The primary button is always passed in; actualizarVista checks its selected state to
        // choose between the grid adapter and the line adapter.
        actualizarVista(botonPrimero);

        // Each toggle stops current loading, sets mostrarArticulos, restarts the loader of the
        // chosen view, deselects the other button and rebuilds the view.
        View.OnClickListener botonesListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);

                pausarCargas();
                cancelarCargas();

                ImageButton otroBoton;
                if (v.getId() == R.id.imgBtnPrimero) {
                    // Se ha pulsado el botón primario.
                    mostrarArticulos = true;
                    otroBoton = botonSegundo;

                    articulosAdapter.reiniciarCarga();
                } else {
                    // Se ha pulsado el botón secundario.
                    mostrarArticulos = false;
                    otroBoton = botonPrimero;

                    if (lineasAdapter != null) {
                        lineasAdapter.restartLoader();
                    }
                }
                otroBoton.setSelected(false);

                actualizarVista(v);
            }
        };

        botonPrimero.setOnClickListener(botonesListener);
        botonSegundo.setOnClickListener(botonesListener);

        SeekBar sb = (SeekBar) findViewById(R.id.seekBar1);
        // The seek bar listener is removed here and attached further down, so this initial
        // progress does not run onProgressChanged or change columnas.
        sb.setOnSeekBarChangeListener(null);
        // The reverse mapping in onProgressChanged is (progress + 10) / 10 with integer division,
        // so progress 0 to 9 gives 1 column, 10 to 19 gives 2 and 20 to 29 gives 3.
        sb.setProgress(this.columnas * 10);
        Button botonCamara = (Button) findViewById(R.id.button_camara);

        // Keeps the soft keyboard hidden while results are shown.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.gridArticulos.setScrollbarFadingEnabled(true);

        // Si hay un sólo artículo cargamos las opciones del artículo
        if ((codigoBuscado == null && this.codigoBuscado == null) || articulos.size() != 1)
            this.panelOpciones.setVisibility(View.INVISIBLE);
        else {
            // The article is reloaded by its NTV code through the DAO instead of being taken from
            // the raw-query row.
            final String codigoNTV = articulos.get(0).getCodigoNTV();
            AppPreferences ajustes = new AppPreferences(contexto);
            ajustes.loadSecondaryPreferences();
            this.panelOpciones.setVisibility(View.VISIBLE);

            View aux;
            // inflate with a root returns that root, so the id search starts at panelOpciones
            // itself.
            if(this.panelOpciones != null){
                this.panelOpciones.setVisibility(View.VISIBLE);
                this.panelOpciones.setBackgroundColor(Color.TRANSPARENT);
                this.panelOpciones.removeAllViewsInLayout();
                LayoutInflater inflater = LayoutInflater.from(contexto);
                View inflate = inflater.inflate(R.layout.linea_row_layout, this.panelOpciones);
                aux = inflate.findViewById(R.id.resultadoBuscadorPanelOpciones);
            }else {
                aux = findViewById(R.id.resultadoBuscadorPanelOpciones);
            }
            panelOpciones = (FrameLayout) aux;

            LineRowBinder2 binder = new LineRowBinder2(actividad, tarifasPorProveedor);
            binder.bindViews(this.panelOpciones);
            holderSeleccionado = (LineaRowViews) this.panelOpciones.getTag();
            holderSeleccionado.context = contexto;

            // Obtiene el gestor de la BD
            dbHelper = getDbHelper();

            try {
                Dao<Articulo, String> articulosDao = dbHelper.getDao(Articulo.class);
                Articulo articulo = articulosDao.queryForId(codigoNTV);
                holderSeleccionado.linea = pedido.getLinea(articulo);

                // A different click sound marks an article whose line already has units, for
                // example 2 units plays the add sound and 0 plays the plain region sound.
                if(holderSeleccionado.linea != null && holderSeleccionado.linea.getUnidades()>0){
                ClickSoundPlayer.playClickSound(contexto, ClickSoundPlayer.SONIDO_CLICK_REGION_SUMAR);}
                else
                    ClickSoundPlayer.playClickSound(contexto, ClickSoundPlayer.SONIDO_CLICK_REGION);

            } catch (SQLException e) {
                e.printStackTrace();
            }

            if (holderSeleccionado.linea == null)
                this.panelOpciones.setVisibility(View.INVISIBLE);
            else {
                this.panelOpciones.setVisibility(View.VISIBLE);
            }

            if(AppSettings.isDescripcion() && holderSeleccionado.linea != null)
                holderSeleccionado.totalLabel.setText(holderSeleccionado.linea.getArticulo().getDescripcionLarga());
            else
                holderSeleccionado.totalLabel.setVisibility(View.INVISIBLE);

            binder.saveLine(holderSeleccionado);

            // This repeats the automatic quantity press from cargarOpciones, with the holder
            // re-read from the panel tag.
            if (ajustes.searchBarNumber > 0) {

                holderSeleccionado = (LineaRowViews) this.panelOpciones.getTag();
                View ll_linea = null;
                if (holderSeleccionado != null)
                    ll_linea = holderSeleccionado.detailsContainer;
                if (ll_linea != null) {
                    Button ibQuantityNumberAux = (Button) ll_linea
                            .findViewById(R.id.button_num1);

                    ibQuantityNumberAux.setTag(""
                            + (ajustes.searchBarNumber - 1));

                    ibQuantityNumberAux.performClick();
                }

            }
        }

        // With the camera reader, a new scan starts and the current grid content is cleared. The
        // other readers reopen BuscadorActivity with the same order, family, providers and filter,
        // then finish this activity.
        botonCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (lector) {
                case LECTOR_CAMARA:
                    scanner.initiateScan();
                    RelativeLayout rButtons = (RelativeLayout) v.getRootView().findViewById(R.id.rContent);
                    rButtons.removeAllViewsInLayout();
                    articulosAdapter.limpiar();
                    break;
                // CREANDO BUNDLE
                case LECTOR_BLUETOOTH:
                case UNITECH_BUSCADOR:
                case TECLADO_BUSCADOR:
                        Bundle bundle;
                        bundle = new Bundle();
                        bundle.putSerializable("PedidoPedir", pedido);
                        bundle.putInt("PedirFamilia", familia);
                        bundle.putSerializable("Proveedor", proveedorSeleccionado);
                        bundle.putSerializable("PedirProveedores", (Serializable) proveedores);
                        bundle.putString("Filtro",filtro);
                        Intent intent = new Intent(BarrasResultadoActivity.this, BuscadorActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, UNITECH_BUSCADOR);
                        finish();


                    break;
                }
            }
        });

        // The display is captured once for the seek bar listener, which recomputes the cell width
        // from its width.
        Display display = ((WindowManager) this.contexto.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A new column count divides the display width among the cells, for example 1080 /
                // 3 = 360 pixels each. posicion is then reselected so the grid stays on the same
                // article.
                int newColumnas= (progress + 10) / 10;
                if(newColumnas!=columnas ){
                    columnas=newColumnas;
                    pausarCargas();
                    if (articulosAdapter != null) {
                        int columnasAux = columnas;
                        if (columnasAux == 0)
                            columnasAux = 1;

                        articulosAdapter.refrescar();
                        articulosAdapter.anchoCelda = display.getWidth() / columnasAux;
                    }

                    gridArticulos.setNumColumns(columnas);
                    gridArticulos.setSelection(posicion);
                }
            }
        });
    }

    /**
     * Builds the result view from articulos. With 1 to 4 results the column count equals the
     * count, for example 3 results give 3 columns; with 0 or 5 or more, the current columnas is
     * kept.
     */
    public final void actualizarVista(View refBoton) {
        TextView tvMensajeEstado = (TextView) findViewById(R.id.textView_estado);
        gridArticulos = (GridView) findViewById(R.id.gridView2);

        if(articulos.size()<5 && articulos.size()>0)
            if(articulos.size() == 1)
                columnas = 1;
            else
                columnas = articulos.size();
        gridArticulos.setNumColumns(columnas);

        String cantidad = String.valueOf(articulos.size());
        // NTV codes of the results, in list order, are handed to the grid adapter together with
        // the articles.
        ArrayList<String> listaReferencias = new ArrayList<String>();
        for (Articulo articulo : articulos) {
            listaReferencias.add(articulo.getCodigoNTV());
        }

        if (refBoton.getId() == R.id.imgBtnPrimero && refBoton.isSelected()) {
            // Utilizar el adaptador de artículos para gestionar el listado
            if(articulosAdapter == null || codigoRepetido == false)
                articulosAdapter = new ArticuloGridAdapter(contexto, articulos, listaReferencias);

            Display display = ((WindowManager) this.contexto.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            articulosAdapter.anchoCelda = display.getWidth() / columnas;
            articulosAdapter.refrescar();
            // The grid shows loaded versus total, for example " 6 / 20 ", while the line list
            // shows "( 20 )" in a single column.
            tvMensajeEstado.setText(" " + articulosAdapter.getNumCargados() + " / " + cantidad
                    + " ");
            gridArticulos.setNumColumns(columnas);
            gridArticulos.setAdapter(articulosAdapter);

        } else {
            // Utilizar el adaptador de líneas de pedido para gestionar el
            // listado.
            if(lineasAdapter == null || codigoRepetido == false)
                lineasAdapter = new ArticleAdapter(contexto, articulos, false, null, pedido);

            tvMensajeEstado.setText("( " + cantidad + " )");
            gridArticulos.setNumColumns(1);
            gridArticulos.setAdapter(lineasAdapter);
        }


        // Establecer la visibilidad de gridArticulos cuando no se encuentre ningún artículo.
        if (articulos.size() <= 0) {
            findViewById(R.id.tvEstadoMensaje).setVisibility(View.VISIBLE);
            tvMensajeEstado.setText(" " + codigoBuscado);
            gridArticulos.setVisibility(View.INVISIBLE);
        }else{
            findViewById(R.id.tvEstadoMensaje).setVisibility(View.INVISIBLE);
            gridArticulos.setVisibility(View.VISIBLE);
            gridArticulos.setSelection(posicion);
        }
    }

    /**
     * Cancels each adapter's background task with interruption; it expects tareaCarga and loader
     * to be set whenever their adapter exists.
     */
    public final void cancelarCargas() {
        if (articulosAdapter != null) {
            articulosAdapter.tareaCarga.cancel(true);
        }
        if (lineasAdapter != null) {
            lineasAdapter.loader.cancel(true);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 49374 is parsed as a scan; any other code above 6 that carries an
        // intent finishes the activity. A null content finishes, an empty one searches the fixed
        // literal, and any other value is searched. Codes of 6 or less, or a null intent, also
        // search the fixed literal so the view is still built.
        if (requestCode > 6 && intent != null) {
            IntentResult scanResult = null;
            // Código de petición del lector de la cámara
            if (requestCode == 49374) {
                // A cancelled scan gives a result without contents, which finishes the activity.
                scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            }

            if (scanResult == null) {
                finish();
            } else {
                String buscar = scanResult.getContents();
                if (buscar == null)
                    finish();
                else if (!buscar.isEmpty())
                    buscar(scanResult.getContents());
                else
                    buscar("EsteArticuloEsImposibleQueExista");

            }

        } else {
            buscar("EsteArticuloEsImposibleQueExista");
        }

    }

    /**
     * Hides the soft keyboard for v's window before handing the click to BuscadorActivity's static
     * handler.
     */
    public void clickTextoBuscador(View v) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Ocultar el teclado virtual.
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        BuscadorActivity.clickTextoBuscador(v);
    }

    /**
     * ORMSingleton.getInstancia runs on every call, but the helper is fetched only once, with the
     * application context, and is then reused from dbHelper.
     */
    public final OpenHelperBHT getDbHelper() {
        ORMSingleton.getInstancia(contexto);
        if (dbHelper == null) {
            dbHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        }
        return dbHelper;
    }

    /**
     * Stores the sender and its data for onCreateDialog, then turns the handler's command into a
     * dialog id. Command numbers and ids differ in some cases: command 3 opens DIALOGO_DESCUENTO1
     * (7) and command 5 opens DIALOGO_ESPECIALES (4), while 32, 36 and 46 equal their ids. Any
     * unmapped command, such as 8, returns false.
     */
    @Override
    public final boolean dispatch(int command, PedidoLineaHandler sender,
                            Object messageObject, Object messageData) {
        this.dialogHost = sender;
        this.dialogArgument = messageObject;
        this.dialogData = messageData;

        // Traduce el comando del manejador al diálogo correspondiente
        switch(command) {
        case 1:
            showDialog(DIALOGO_UNIDADES);
            return true;
        case 2:
            showDialog(DIALOGO_BIGDECIMAL);
            return true;
        case 3:
            showDialog(DIALOGO_DESCUENTO1);
            return true;
        case 4:
            showDialog(DIALOGO_DESCUENTO2);
            return true;
        case 5:
            showDialog(DIALOGO_ESPECIALES);
            return true;
        case 6:
            showDialog(DIALOGO_ESTADO_ARTICULO);
            return true;
        case 32:
            showDialog(DIALOGO_ESTADO_ARTICULO_SUMAR);
            return true;
        case 36:
            showDialog(DIALOGO_PUNTO_VERDE);
            return true;
        case 7:
            showDialog(DIALOGO_SUMAR_TIPO_ARTICULO);
            return true;
        case 9:
            showDialog(DIALOGO_DEPOSITO);
            return true;
        case 10:
            showDialog(DIALOGO_TARIFAS);
            return true;
        case 11:
            showDialog(DIALOGO_EMBALAJES);
            return true;
        case 46:
            showDialog(DIALOGO_DTOS_AVANZADOS);
            return true;
        default:
            return false;
        }

    }
    @Override
    public final Dialog onCreateDialog(int id) {
        // A new ConfirmDialog2 is built on every call and recorded as dialogoActual; an unknown id
        // returns it without content.
        ConfirmDialog2 dialog = new ConfirmDialog2(contexto);
        dialogoActual = dialog;

        switch (id) {
            case DIALOGO_DEPOSITO:
                dialog.showDepositoEdit(dialogData, dialogHost, false);
                break;

            case DIALOGO_ESPECIALES:
                dialog.showDescuentos(dialogData, dialogHost);
                break;

            case DIALOGO_BIGDECIMAL:
                dialog.showPrecioEdit(dialogData, dialogHost, false);
                break;

            case DIALOGO_ESTADO_ARTICULO:
                dialog.showEstadoArticuloDetail(dialogArgument);
                break;

            case DIALOGO_SUMAR_TIPO_ARTICULO:
                dialog.showDtoList(dialogData,
                        dialogHost);
                break;

            case DIALOGO_PUNTO_VERDE:
                dialog.showArticuloDetail(dialogData);
                break;

            case DIALOGO_UNIDADES:
                dialog.showCantidadAbonoEdit(dialogData, dialogHost, false, false);
                break;

            case DIALOGO_DESCUENTO1:
                dialog.showDtoEdit(1, dialogData, dialogHost, false);
                break;

            case DIALOGO_DESCUENTO2:
                dialog.showDtoEdit(2, dialogData, dialogHost, false);
                break;

            case DIALOGO_ESTADO_ARTICULO_SUMAR:
                dialog.showEstadoArticuloConfirm(dialogArgument);
                dialogoActual = dialog;

                // When the user confirms, one unit is removed through the handler. dialogData must
                // be the LineaRowViews of that line.
                dialog.actionListener = new NumericEntryDialog.ActionListener() {
                    @Override
                    public void onAction() {
                        try {
                            dialogHost.removeUnidad(((LineaRowViews) dialogData));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                    }
                };
                break;

            case DIALOGO_TARIFAS:
                dialog.showTarifas(dialogData, dialogHost);
                break;

            case DIALOGO_EMBALAJES:
                dialog.showEmbalajes(dialogData, dialogHost);
                break;

            case DIALOGO_DTOS_AVANZADOS:
                dialog.showDescuentosAvanzados(dialogData);
                break;


            default:
                return dialogoActual;
        }

        dialogoActual = dialog;
        return dialogoActual;
    }

    @Override
    public final void onPrepareDialog(int id, Dialog dialog) {
        // Each known id is dropped from the activity's managed dialogs, so the next showDialog
        // with that id calls onCreateDialog again and uses the current dialogData.
        switch (id) {
            case DIALOGO_ESPECIALES:
                removeDialog(DIALOGO_ESPECIALES);
                break;
            case DIALOGO_UNIDADES:
                removeDialog(DIALOGO_UNIDADES);
                break;
            case DIALOGO_BIGDECIMAL:
                removeDialog(DIALOGO_BIGDECIMAL);
                break;
            case DIALOGO_ESTADO_ARTICULO:
                removeDialog(DIALOGO_ESTADO_ARTICULO);
                break;
            case DIALOGO_SUMAR_TIPO_ARTICULO:
                removeDialog(DIALOGO_SUMAR_TIPO_ARTICULO);
                break;
            case DIALOGO_PUNTO_VERDE:
                removeDialog(DIALOGO_PUNTO_VERDE);
                break;
            case DIALOGO_DESCUENTO1:
                removeDialog(DIALOGO_DESCUENTO1);
                break;
            case DIALOGO_DESCUENTO2:
                removeDialog(DIALOGO_DESCUENTO2);
                break;
            case DIALOGO_DEPOSITO:
                removeDialog(DIALOGO_DEPOSITO);
                break;
            case DIALOGO_ESTADO_ARTICULO_SUMAR:
                removeDialog(DIALOGO_ESTADO_ARTICULO_SUMAR);
                break;
            case DIALOGO_TARIFAS:
                removeDialog(DIALOGO_TARIFAS);
                break;
            case DIALOGO_EMBALAJES:
                removeDialog(DIALOGO_EMBALAJES);
                break;

            case DIALOGO_DTOS_AVANZADOS:
                removeDialog(DIALOGO_DTOS_AVANZADOS);
                break;
        }

    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New codes arrive here when this activity is relaunched with single-top flags. Keyboard
        // codes lose their spaces. A new code clears the grid and searches again. A repeated code
        // with exactly one result presses copyButton only when the line is not an article-type
        // line, comprobarTipoArticulo returns null and the add-on-first-read setting is on.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String cod = bundle.getString("codBarras");
            if (cod != null && lector == TECLADO_BUSCADOR)
                cod = cod.replaceAll(" ", "");
            codigoRepetido = bundle.getBoolean("codRepetido");
            if (cod != null && !cod.isEmpty()) {
                if(!codigoRepetido) {
                    articulosAdapter.limpiar();
                    buscar(cod);
                    articulosAdapter.notifyDataSetChanged();
                }else{
                    //sumar la unidad
                    if(articulos.size()==1){
                        try {
                            // Relies on holderSeleccionado from the earlier single-result search
                            // in buscar.
                            Articulo articulo = holderSeleccionado.linea.getArticulo();
                            if (!holderSeleccionado.linea.getPedido().isLineaTipoArticulo(articulo))
                                if( articulo.comprobarTipoArticulo() ==null)
                                    if (AppSettings.isSumarUnidadesPrimeraLectura())
                                        holderSeleccionado.copyButton.performClick();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Returning here skips the fallback search; only a missing or empty code reaches
                // buscar("0").
                return;
            }
        }
        buscar("0");
    }

    /**
     * Reapplies the theme, inflates the layout and hides the header parts this screen does not
     * use. onCreate and onConfigurationChanged both call it.
     */
    public final void configurarVista() {
        setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);
        setContentView(R.layout.art_grid_buscador_barras);

        findViewById(R.id.imageview_sin_proveedor).setVisibility(View.GONE);
        findViewById(R.id.linea_encabezado).setVisibility(View.GONE);

        if(AppSettings.isLectorTeclado()){
            EditText tvCodigoTecaldo= (EditText) findViewById(R.id.buscarTecladoTv);
            tvCodigoTecaldo.setVisibility(View.VISIBLE);
            tvCodigoTecaldo.requestFocus();
            tvCodigoTecaldo.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    // On Enter key-down, the space-free code is sent back to this activity through
                    // PedirActivity.instance with CLEAR_TOP and SINGLE_TOP, so the running
                    // instance receives it in onNewIntent. "84 12" followed by "8412" both become
                    // "8412", so the second is flagged as repeated. The field is cleared for the
                    // next read.
                    if(keyEvent.getAction()==KeyEvent.ACTION_DOWN && i== KeyEvent.KEYCODE_ENTER){
                        String codigo = tvCodigoTecaldo.getText().toString();
                        Bundle bundle = new Bundle();
                        bundle.putString("text", codigo);
                        String codigoSinEspacio = codigo.replaceAll(" ", "");
                        bundle.putInt("lector", TECLADO_BUSCADOR);
                        if(ultimoCodigo!=null && codigoSinEspacio.equals(ultimoCodigo))
                            bundle.putBoolean("codRepetido", true);
                        else
                            bundle.putBoolean("codRepetido", false);
                        ultimoCodigo=codigoSinEspacio;
                        bundle.putString("codBarras", codigoSinEspacio);
                        Intent intent = new Intent(contexto, BarrasResultadoActivity.class);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        PedirActivity.instance.startActivityForResult(intent, UNITECH_BUSCADOR);
                        tvCodigoTecaldo.setText("");

                        return true;
                    }
                    return false;
                }
            });
        }
        // The search field is hidden under whichever of the two ids the inflated layout uses.
        View esfr = findViewById(R.id.editText_buscar);
        if(esfr==null){
            findViewById(R.id.editTextBuscar).setVisibility(View.INVISIBLE);
        }else {
            esfr.setVisibility(View.GONE);
        }

        findViewById(R.id.imgDespl).setVisibility(View.GONE);
        esfr = (LinearLayout) findViewById(R.id.linearLayoutPrimerNivel);
        if(esfr != null){
            esfr.setVisibility(View.GONE);
        }

        // Looked up again because setContentView replaced the previous view tree; it stays hidden
        // until a line is opened.
        panelOpciones= (FrameLayout) findViewById(R.id.resultadoBuscadorPanelOpciones);
        panelOpciones.setVisibility(View.INVISIBLE);
    }

    /**
     * Pauses the grid loading and cancels the per-row tasks of the line list, whichever adapters
     * exist.
     */
    public final void pausarCargas() {
        if (articulosAdapter != null) {
            articulosAdapter.pausarCarga();
        }
        if (lineasAdapter != null) {
            lineasAdapter.cancelRowTasks();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // While a dialog is open nothing is rebuilt; otherwise the layout is reinflated and
        // buscar(null) redraws the current articulos without a new query.
        if (dialogoActual != null && dialogoActual.isShowing()) {
        } else {
            configurarVista();
            buscar(null);
        }
    }
    @Override
    public final void onDestroy() {
        // Background loading is stopped after the activity is destroyed, so adapter tasks do not
        // outlive it.
        super.onDestroy();

        pausarCargas();
        cancelarCargas();
    }
}
