/*
 * Abstract base for catalog page fragments that sets up shared state in onCreate and builds the
 * page in onCreateView. onCreate gets the database helper and reads the grid size, the order and
 * the catalog configuration from the arguments. It then lets the subclass read its own keys
 * through readArguments and builds the line collector for that order. onCreateView copies the
 * photo settings from the configuration, inflates the page layout and hands off to initViews.
 * onPause, onStop, onDestroy and each configuration change cancel every pending task and drop the
 * task array, so later passes find nothing left to cancel.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.bodegon.CustomTouchImageView;
import es.syvovio.bhtdroid.bodegon.UserTask;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.ORMSingleton;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.util.List;

/**
 * Fragment base para las paginas del catalogo.
 */
public abstract class BaseCatalogFragment<T> extends Fragment 
{
    public static final int ALTOSINFOTO = 704;
    public static final int ANCHOSINFOTO = 1280;
    public View rootView;
    public Context context;
    public Pedido pedido;
    public ConfigurarCatalogoElementosAux catalogConfig;
    public AnchoredLineCollector lineBuilder;
    public TableRow row;
    public CustomTouchImageView photoView;
    public int photoTextSize;
    public int rows;
    public int columns;
    public int pageCount;
    public int resolution;
    public Handler handler;
    /**
     * Background loads for the page; entries may be null, and the whole array is set to null once
     * it is cancelled.
     */
    public UserTask[] tasks;
    public int photoMaxViews;
    public OpenHelperBHT helper = null;
    public boolean helperReady = false;

    public BaseCatalogFragment(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void onCreate(Bundle inState)
    {
        super.onCreate(inState);
        // onCreateView sets context again from its container; the database needs it before.
        context = getContext();
        ORMSingleton.getInstancia(context);
        // The helper is fetched only when it is still null, so a repeated onCreate on the same
        // instance reuses it.
        if (helper == null) helper = OpenHelperBHT.getHelper(context);
        this.helper = helper;
        // Arguments are required: a null from getArguments() would throw here, and pedido and the
        // configuration are read by key with no default.
        Bundle inArgs = getArguments();
        inArgs.getInt("pagina_actual", 0);
        // The grid defaults to 1 by 1 when the keys are absent; reduceGrid later divides pageNum
        // by both values.
        rows = inArgs.getInt("num_filas", 1);
        columns = inArgs.getInt("num_columnas", 1);
        Pedido order = (Pedido) inArgs.getSerializable("pedido");
        pedido = order;
        ConfigurarCatalogoElementosAux config = (ConfigurarCatalogoElementosAux) inArgs.getSerializable("ConfigurarCatalogoElementosAux");
        catalogConfig = config;
        // Runs after the shared fields are set, so subclasses can rely on rows, columns, pedido
        // and catalogConfig while reading their own keys.
        readArguments(inArgs);
        // Built once per instance and only after pedido is known, because the collector takes that
        // order.
        if (lineBuilder == null) lineBuilder = new AnchoredLineCollector(context, pedido);
    }

    /**
     * Reduce el grid segun la pagina indicada y reequilibra filas y columnas
     * si una de ellas queda mas del doble que la otra.
     */
    public final void reduceGrid(int pageNum)
    {
        // Shrinks the larger dimension, or columns on a tie, by pageNum divided by the other. For
        // example, rows 4, columns 2 and pageNum 3 give offset 1 and a 3 by 2 grid. Rows 3,
        // columns 3 and pageNum 6 go to the else branch with offset 2 and columns 1; rows 3 then
        // exceeds 2, so the grid becomes 2 by 2. A zero rows or columns would divide by zero.
        if (rows > columns) {
            int offset = pageNum / columns;
            rows -= offset;
            if (columns > rows * 2) {
                rows++;
                columns--;
            }
        }
        else {
            int offset = pageNum / rows;
            columns -= offset;
            if (rows > columns * 2) {
                columns++;
                rows--;
            }
        }
    }

    /**
     * Called from onCreateView after rootView is inflated and the photo settings are copied; it
     * builds the page inside rootView.
     */
    public abstract void initViews();

    /**
     * Cada fragment lee de los argumentos la info que necesita.
     */
    public abstract void readArguments(Bundle args);

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        // Cancels and forgets pending tasks on any configuration change; the per-entry null check
        // allows partly filled arrays.
        super.onConfigurationChanged(newConfig);
        if (tasks != null) {
            for (UserTask task : tasks) {
                if (task != null) task.cancel();
            }
        }
        tasks = null;
    }

    @Override
    public final void onDestroy()
    {
        // Same cancellation as in onPause; tasks is usually already null here, and the null check
        // makes the repeat harmless.
        super.onDestroy();
        if (tasks != null) {
            for (UserTask task : tasks) {
                if (task != null) task.cancel();
            }
        }
        tasks = null;
    }

    @Override
    public final void onStop()
    {
        // Repeats the cancellation in case onPause left tasks set.
        super.onStop();
        if (tasks != null) {
            for (UserTask task : tasks) {
                if (task != null) task.cancel();
            }
        }
        tasks = null;
    }

    @Override
    public final void onPause()
    {
        // The earliest of these stop-path hooks, so it normally does the actual cancelling.
        super.onPause();
        if (tasks != null) {
            for (UserTask task : tasks) {
                if (task != null) task.cancel();
            }
        }
        tasks = null;
    }

    /**
     * Codigo comun a todas las paginas del catalogo al crear la vista.
     * Carga las opciones de la configuración e infla la vista del catalogo.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inState)
    {
        // The context is taken from the container here, replacing the one set in onCreate;
        // catalogConfig must be non-null, which needs the configuration argument.
        context = container.getContext();
        resolution = catalogConfig.resolucion;
        photoTextSize = catalogConfig.textoFotosSize;
        photoMaxViews = catalogConfig.textoFotosMaxVistas;
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_vista_articulo, container, false);
        initViews();
        return rootView;
    }

    public final List findLines(Linea order, Articulo article, Proveedor sup, OrdenBodegon def)
    {
        // Relies on lineBuilder from onCreate, passes Boolean.FALSE as the fourth argument and
        // returns the collector's list as is.
        return lineBuilder.collectAnchoredLines(order, article, sup, Boolean.FALSE, def);
    }
}
