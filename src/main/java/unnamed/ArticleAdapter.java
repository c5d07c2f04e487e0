/*
 * Builds list rows for a list of Articulo, each row showing a description that is computed off the
 * UI thread and coloured by supplier. A DescriptionLoader started by the constructor fills the
 * descriptions array outward from two cursors, and getView moves those cursors toward the row
 * being drawn. Each bound row also starts a RowTextTask that writes that row's text when it
 * finishes. In editable mode, rows also show the article's state and unit count with minus and
 * plus buttons that call adjustUnits, which updates the Pedido lines and lineCache. The suppliers
 * list, the descriptions array and both caches are shared by the UI thread and the background
 * tasks.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.buscador.BuscadorActivity;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.EstadoArticulo;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ArticleAdapter extends BaseAdapter {
    /**
     * Suffix added to a built description when the article's supplier has an odd index in
     * suppliers; readers strip it and use the theme default colour instead of the fixed resource
     * colour.
     */
    private final static String PROVEEDOR_PAR = "<PAR>";
    public DescriptionLoader loader;
    public FrameLayout footer;
    /**
     * Maps each row view to the RowTextTask last started for it, so a recycled view's earlier task
     * can be cancelled before a new one starts.
     */
    public HashMap<View, RowTextTask> tasks;
    public List<Articulo> articles;
    public List<EstadoArticulo> states;
    /**
     * One slot per position, allocated when the loader first runs with getCount() slots; a null
     * slot means not built yet.
     */
    public String[] descriptions;
    /**
     * Suppliers in the order isOddSupplier first saw them, so parity follows processing order
     * rather than list order.
     */
    public ArrayList suppliers;
    public Context context;
    public Pedido order;
    public ConfigurarCatalogoElementosAux catalogConfig;
    public Boolean editable;
    public HashMap<Integer, EstadoArticulo> stateCache;
    /**
     * Lines known to exist in the order, keyed by position; adjustUnits uses a hit here to choose
     * stepping by packaging over creating a line.
     */
    public HashMap<Integer, Linea> lineCache;
    /**
     * Text last produced for position 0; while it is null, getView rebinds every row even when its
     * tagged article matches.
     */
    public String firstDescription;

    /**
     * Appends getInformacion(4, catalogConfig) when it is not null, then two spaces and the long
     * description, falling back to the short one. For example, info "A1" and long text "Tornillo"
     * give "A1  Tornillo". With no info the result starts with the two spaces, and with neither
     * description it is just the info or "".
     */
    public static String buildDescription(ArticleAdapter adapter, Articulo article) {
        String descripcion = "";
        String info;

        info = article.getInformacion(4, adapter.catalogConfig);
        if (info != null) {
            descripcion = StringConcat.concat(descripcion, info);
        }

        // Elegir la mejor descripción disponible
        if (article.getDescripcionLarga() != null) {
            descripcion = StringConcat.appendTwo(descripcion, "  ").append(article.getDescripcionLarga()).toString();
        } else if (article.getDescripcion() != null) {
            descripcion = StringConcat.appendTwo(descripcion, "  ").append(article.getDescripcion()).toString();
        }

        return descripcion;
    }

    // Alterna el color por proveedor según el orden en que aparecen
    public static boolean isOddSupplier(ArticleAdapter adapter, Articulo article) {
        Proveedor proveedor = article.getProveedor();

        // Locked because the loader thread and RowTextTask threads call this concurrently.
        synchronized (adapter.suppliers) {
            if (!adapter.suppliers.contains(proveedor)) {
                adapter.suppliers.add(proveedor);
            }
            return adapter.suppliers.indexOf(proveedor) % 2 != 0;
        }
    }

    /**
     * Returns the cached state for the position, otherwise the first state whose article equals
     * the given one, caching it under the position. Returns null and caches nothing when no state
     * matches. The cache assumes each position keeps the same article.
     */
    public final EstadoArticulo findState(Integer position, Articulo article) {
        EstadoArticulo found = stateCache.get(position);
        if (found != null) {
            return found;
        }
        for (Iterator it = states.iterator(); it.hasNext(); ) {
            EstadoArticulo possibleState = (EstadoArticulo)it.next();
            if (possibleState.getArticulo().equals(article)) {
                stateCache.put(position, possibleState);
                return possibleState;
            }
        }
        return null;
    }

    /**
     * Fills descriptions on a background thread, one slot forward and one backward per pass, until
     * both cursors leave the list or the task is cancelled. Both cursors start at 0, so the first
     * pass builds position 0 and the backward side then ends at -1.
     */
    public final class DescriptionLoader extends AsyncTask<Void, String, Void> {
        /**
         * Cursors are also written by getView on the UI thread to re-centre the work.
         */
        public int backward;
        public int forward;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Inicializa el cache de descriptions si aún no lo está
            if (ArticleAdapter.this.descriptions == null) {
                ArticleAdapter.this.descriptions = new String[ArticleAdapter.this.getCount()];
            }

        }

        @Override
        public Void doInBackground(Void... voids) {
            if (!this.isCancelled()) {
                // Continues while the list is non-empty and either cursor is still inside it; the
                // backward cursor stops mattering once it drops below 0.
                while (!this.isCancelled()
                        & ArticleAdapter.this.getCount() > 0
                        && (this.backward >= 0 || this.forward < ArticleAdapter.this.getCount())) {
                    // Takes the current cursors and steps them outward, so forward 5 and backward
                    // 4 build 5 and 4, then 6 and 3.
                    int current = this.forward++;
                    int previous = this.backward--;

                    // Procesa artículo hacia adelante
                    if (!this.isCancelled() && current < ArticleAdapter.this.getCount()
                            && ArticleAdapter.this.descriptions[current] == null) {
                        Articulo articulo = ArticleAdapter.this.articles.get(current);
                        // The repeated cancellation checks stop work between steps so nothing is
                        // written into descriptions after cancel.
                        if (!this.isCancelled()) {
                            String descripcion = buildDescription(ArticleAdapter.this, articulo);
                            if (!this.isCancelled()) {
                                if (isOddSupplier(ArticleAdapter.this, articulo)) {
                                    descripcion = StringConcat.concat(descripcion, PROVEEDOR_PAR);
                                }
                                if (!this.isCancelled()) {
                                    ArticleAdapter.this.descriptions[current] = descripcion;
                                }
                            }
                        }
                    }

                    // Procesa artículo hacia atrás (si corresponde)
                    if (!this.isCancelled() && previous >= 0
                            && ArticleAdapter.this.descriptions[previous] == null) {
                        Articulo articulo = ArticleAdapter.this.articles.get(previous);
                        if (!this.isCancelled()) {
                            String descripcion = buildDescription(ArticleAdapter.this, articulo);
                            if (!this.isCancelled()) {
                                if (isOddSupplier(ArticleAdapter.this, articulo)) {
                                    descripcion = StringConcat.concat(descripcion, PROVEEDOR_PAR);
                                }
                                if (!this.isCancelled()) {
                                    ArticleAdapter.this.descriptions[previous] = descripcion;
                                }
                            }
                        }
                    }
                }

                return null;
            }


            return null;
        }

    }

    /**
     * Builds one row's description in the background, then on the UI thread sets the text and the
     * colour of the row's ImageView. It does not read or write the descriptions array.
     */
    public final class RowTextTask extends AsyncTask<Void, Void, String> {
        public TextView textView;
        public int position;

        public RowTextTask(TextView textView, int position, View convertView) {
            this.textView = textView;
            this.position = position;
            this.rowView = convertView;
        }

        public View rowView;

        @Override
        public String doInBackground(Void... voids) {
            if (!this.isCancelled()) {
                String descripcion = buildDescription(ArticleAdapter.this, articles.get(this.position));
                // The result keeps the marker; onPostExecute strips it and chooses the colour from
                // it.
                return isOddSupplier(ArticleAdapter.this, articles.get(this.position)) ? StringConcat.concat(descripcion, PROVEEDOR_PAR) : descripcion;
            } else {
                return null;
            }
        }

        @Override
        public void onPostExecute(String descrip) {
            super.onPostExecute(descrip);
            // A cancelled task returns null from doInBackground, and a null result leaves the row
            // untouched.
            if (descrip != null) {
                ImageView view = (ImageView) this.rowView.findViewById(2131296596);
                int color;

                // Marker present: the supplier index is odd, so the marker is removed and the
                // theme default colour is used; otherwise the fixed colour resource is used.
                if (descrip.endsWith(PROVEEDOR_PAR)) {
                    descrip = descrip.replace(PROVEEDOR_PAR, "");
                    color = ThemeUtils.getDefaultColor(context);
                } else {
                    color = context.getResources().getColor(2131099859);
                }

                view.setBackgroundColor(color);
                textView.setText(descrip);
                // Stores position 0's text so getView can set it directly instead of starting
                // another task.
                if (this.position == 0) {
                    firstDescription = descrip;
                }
            }
        }
    }


    public ArticleAdapter(Context context, List<Articulo> articles, boolean editable, List<EstadoArticulo> states, Pedido order) {
        super();
        this.suppliers = new ArrayList();
        this.catalogConfig = new ConfigurarCatalogoElementosAux(context);
        this.context = context;
        this.articles = articles;
        this.editable = editable;
        this.states = states;
        this.order = order;
        this.stateCache = new HashMap();
        this.lineCache = new HashMap();
        this.tasks = new HashMap();
        // The loader starts before any row is drawn, on the thread pool, so it runs alongside the
        // row tasks.
        this.loader = new ArticleAdapter.DescriptionLoader();
        this.loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Cancels every row task with interruption; the tasks stay in the map until getView replaces
     * them.
     */
    public final void cancelRowTasks() {
        Iterator iterator = this.tasks.values().iterator();

        while (iterator.hasNext()) {
            ArticleAdapter.RowTextTask task = (ArticleAdapter.RowTextTask) iterator.next();
            task.cancel(true);
        }

    }

    /**
     * Starts a fresh loader only when the current one was cancelled. The new loader's cursors
     * restart at 0, and slots filled earlier are skipped.
     */
    public final void restartLoader() {
        if (this.loader.isCancelled()) {
            this.loader = new ArticleAdapter.DescriptionLoader();
            this.loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

    }

    // Se encarga de pintar linea a linea
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // With a null or empty list the given convertView is returned unchanged, which is null for
        // a new row.
        if (this.articles != null && this.articles.size() > 0) {
            Articulo articulo = this.articles.get(position);
            TextView descriptionView;
            TextView stateView;
            View btnMinus;
            View btnPlus;
            EditText unidades;
            // A new row is inflated, and its controls are shown only when editable. Child views
            // are stored under keyed tags so recycled rows skip the lookups. Non-editable rows
            // store null for the controls.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                stateView = null;
                view = inflater.inflate(2131492927, null);
                descriptionView = (TextView) view.findViewById(2131296601);
                descriptionView.setVisibility(View.VISIBLE);
                if (this.editable) {
                    unidades = (EditText) view.findViewById(2131296593);
                    unidades.setVisibility(View.VISIBLE);
                    btnMinus = (ImageButton) view.findViewById(2131296599);
                    btnMinus.setVisibility(View.VISIBLE);
                    btnPlus = (ImageButton) view.findViewById(2131296600);
                    btnPlus.setVisibility(View.VISIBLE);
                    stateView = (TextView) view.findViewById(2131296594);
                    stateView.setVisibility(View.VISIBLE);
                    view.findViewById(2131296594).setVisibility(View.VISIBLE);
                    // These listeners capture the position the row was created for; a rebind below
                    // replaces them.
                    btnMinus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            ArticleAdapter.adjustUnits(ArticleAdapter.this, position, v, false);
                        }
                    });
                    btnPlus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            ArticleAdapter.adjustUnits(ArticleAdapter.this, position, v, true);
                        }
                    });
                } else {
                    btnMinus = null;
                    unidades = null;
                    btnPlus = null;
                }

                view.setTag(2131296536, descriptionView);
                view.setTag(2131297555, stateView);
                view.setTag(2131297556, btnMinus);
                view.setTag(2131297554, unidades);
                view.setTag(2131297557, btnPlus);

            } else {
                descriptionView = (TextView) convertView.getTag(2131296536);
                stateView = (TextView) convertView.getTag(2131297555);
                btnMinus = (ImageButton) convertView.getTag(2131297556);
                unidades = (EditText) convertView.getTag(2131297554);
                btnPlus = (ImageButton) convertView.getTag(2131297557);
            }

            // Cancels the view's previous task so its late result cannot overwrite the text for
            // the new position.
            RowTextTask task = this.tasks.get(view);
            if (task != null) {
                task.cancel(true);
            }

            // Rebinds only when position 0's text is still unknown or this view last showed a
            // different article; otherwise text, state and task are left as they are.
            if (this.firstDescription == null || descriptionView.getTag() == null || !((Articulo) descriptionView.getTag()).equals(articulo)) {
                ArticleAdapter.DescriptionLoader loader = this.loader;
                Objects.requireNonNull(loader);
                // Re-centres the loader when the row lies outside [backward, forward]; with
                // backward 3 and forward 10, position 40 sets forward 40 and backward 39. Position
                // 0 never moves the cursors.
                if (position > 0 && position < ArticleAdapter.this.getCount()) {
                    if (loader.backward > position || loader.forward < position) {
                        loader.forward = position;
                        loader.backward = position - 1;
                    }
                }

                String descripcion;
                // A built description is shown at once, with the same marker and colour handling
                // as RowTextTask; otherwise a placeholder string resource is shown until the task
                // finishes.
                if (this.descriptions != null && (descripcion = this.descriptions[position]) != null) {
                    ImageView miniBorde = (ImageView) view.findViewById(2131296596);
                    int color;

                    if (descripcion.endsWith("<PAR>")) {
                        descripcion = descripcion.replace("<PAR>", "");
                        color = ThemeUtils.getDefaultColor(this.context);
                    } else {
                        color = this.context.getResources().getColor(2131099859);
                    }

                    miniBorde.setBackgroundColor(color);
                } else {
                    descripcion = NTVTablet.getAppContext().getString(2131689563);
                }

                descriptionView.setText(descripcion);
                if (this.editable) {
                    EstadoArticulo estado = this.findState(position, articulo);
                    // The state line reads as the state's ordered count, "uds - ", then its
                    // comment, and the count is also stored as the units field's tag.
                    stateView.setText(estado.getPedido() + "uds - " + estado.getComentario());
                    unidades.setTag(estado.getPedido());
                    Linea linea = this.order.obtenerLinea(articulo);

                    // Without an order line the field shows the state's count in one colour; with
                    // a line it shows the line's units in another colour and caches the line for
                    // adjustUnits.
                    if (linea == null) {
                        // Si no hay linea
                        unidades.setText(estado.getPedido().toString());
                        unidades.setTextColor(NTVTablet.getAppContext().getResources().getColor(2131099741));
                    } else {
                        unidades.setText(linea.getUnidades().toString());
                        unidades.setTextColor(NTVTablet.getAppContext().getResources().getColor(2131099798));
                        this.lineCache.put(position, linea);
                    }

                    if (btnMinus != null && btnPlus != null) {
                        // Listeners are replaced so that recycled buttons act on this position
                        // rather than the one they were created for.
                        btnMinus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                ArticleAdapter.adjustUnits(ArticleAdapter.this, position, v, false);
                            }
                        });
                        btnPlus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                ArticleAdapter.adjustUnits(ArticleAdapter.this, position, v, true);
                            }
                        });
                    }
                }
                // The tag serves both the rebind test above and adjustUnits, which reads the
                // article back from it.
                descriptionView.setTag(this.articles.get(position));
                // Position 0 reuses its stored text; every other rebind starts a new task and
                // records it for this view.
                if (position == 0 && this.firstDescription != null) {
                    descriptionView.setText(this.firstDescription);
                } else {
                    this.tasks.put(view, new ArticleAdapter.RowTextTask(descriptionView, position, view));
                    (this.tasks.get(view)).execute(new Void[0]);
                }
            }

            // Highlights the row whose article equals the parent list's tag.
            if (articulo != null && articulo.equals((Articulo) parent.getTag())) {
                descriptionView.setBackgroundResource(2131099799);
            } else {
                descriptionView.setBackgroundResource(2131099859);
            }
        }

        return view;
    }

    /**
     * Reads the article and the typed units through the clicked button's parent row, treating
     * non-numeric text as 0. With a cached line, units step by the packaging amount: with 6 typed
     * and a step of 6, decrease gives 0, which removes the line, and increase gives 12, which
     * saves it. Without a cached line, a line from the order gets the typed amount unchanged,
     * whatever the direction. Any exception is printed and swallowed, keeping changes made before
     * it.
     */
    public static void adjustUnits(ArticleAdapter adapter, Integer position, View v, boolean increase) {
        Articulo articulo;
        EditText editText;
        Linea linea;
        EstadoArticulo estadoArticulo;
        int amount = 0;

        try {
            // Depends on getView's tags: the row keeps the description view under a key, and that
            // view's own tag is the article, so the buttons must sit directly in the row view.
            articulo = (Articulo) ((TextView) ((View) v.getParent()).getTag(2131296536)).getTag();
            estadoArticulo = adapter.findState(position, articulo);
            linea = adapter.lineCache.get(position);
            editText = (EditText) ((View) v.getParent()).getTag(2131297554);
            BuscadorActivity.desseleccionarRegistro((View) v.getParent());

            try {
                String strAmount = editText.getText().toString();
                amount = Integer.parseInt(strAmount);
            } catch (Exception e) {
                amount = 0;
            }

            if (linea != null) {
                if (linea.getArticulo() != null) {
                    // The line's article is refreshed before the packaging step is computed from
                    // it.
                    linea.getArticulo().refresh();
                }

                Integer embalaje = linea.getEmbalajeMultiplosembalajes(
                        amount, increase, articulo.getProveedor().isBloquearminimounidadesventa());

                int newAmount = increase
                        ? amount + embalaje
                        : amount - embalaje;

                // A result of zero or below also resets the field to the state's ordered count in
                // the no-line colour.
                if (newAmount > 0) {
                    linea.setUnidades(adapter.context, newAmount);
                    editText.setText(String.valueOf(newAmount));
                    adapter.order.setLinea(linea);
                } else {
                    editText.setText(estadoArticulo.getPedido().toString());
                    int colorTransparent = NTVTablet.getAppContext().getResources().getColor(2131099741);
                    editText.setTextColor(colorTransparent);
                    linea.setUnidades(adapter.context, 0);
                    adapter.order.removerLinea(linea);
                    adapter.lineCache.remove(position);
                }
            } else {
                linea = adapter.order.getLinea(articulo);
                linea.setUnidades(adapter.context, amount);
                editText.setText(String.valueOf(amount));
                int colorNormal = NTVTablet.getAppContext().getResources().getColor(2131099798);
                editText.setTextColor(colorNormal);
                adapter.lineCache.put(position, linea);
                adapter.order.setLinea(linea);
            }

            // Any unit change hides the footer if it is showing.
            if (adapter.footer != null && adapter.footer.getVisibility() == View.VISIBLE) {
                adapter.footer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getCount() {
        return this.articles.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.articles.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position itself, so ids are only stable while the list keeps its order.
        return position;
    }
}
