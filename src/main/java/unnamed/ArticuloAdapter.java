/*
 * Backs a quick article search list in which each row shows an article with its order units, plus
 * and minus buttons, prices and an image. Taps change the order line through a PedidoLineaHandler,
 * and the handler reports back through dispatch, which opens dialogs. getView binds recycled rows
 * and starts an ArticuloImageTask per row to load units and the image off the main thread.
 * Searches run through ArticuloFilter to queryFiltered, which issues one raw SQL query per
 * supplier and records where each supplier's block starts. In pending mode, estados is kept
 * position for position with articulos, and line units are raised toward each article's pending
 * amount.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.buscador.BuscadorRapido;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.EstadoArticulo;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the click listener of every row control and as the listener the order line handler calls
 * back.
 */
public final class ArticuloAdapter extends BaseAdapter implements Filterable, PedidoLineaHandler.ActionListener, View.OnClickListener {

    /**
     * Holds the views of one article row.
     */
    public static final class ViewHolder {
        /**
         * Filled once per inflated row in getView and kept as the row's tag, so recycled rows skip
         * the findViewById lookups.
         */
        public TextView proveedorView;
        public TextView descripcion;
        public View separador;
        public TextView descripcionLarga;
        public ImageView imagen;
        public EditText cantidad;
        public ImageButton botonMenos;
        public ImageButton botonMas;
        public LinearLayout layoutLinea;
        public TextView precioView;
        public EditText totalField;
        public TextView pendienteView;
    }

    public Context context;
    /**
     * Background task currently bound to each row's image view; getView cancels it when the row is
     * recycled.
     */
    public HashMap<View, ArticuloImageTask> imageTasks = new HashMap<View, ArticuloAdapter.ArticuloImageTask>();
    /**
     * Supplier to flag map read by addLinea: a true entry for an article that has a type sends a
     * new line to the type dialog instead of a plain unit update.
     */
    public Map<Proveedor, Boolean> providerFlags = new HashMap<Proveedor, Boolean>();
    /**
     * Per-supplier SQL fragment from buildSearchClause or buildExtraFilter, built once in the
     * constructor and pasted into every search query just before its like pattern.
     */
    public HashMap<Proveedor, String> providerFilters = new HashMap<Proveedor, String>();
    /**
     * List index at which each supplier's articles begin in the latest search result; getView
     * shows the supplier header only on that row.
     */
    public HashMap<Proveedor, Integer> providerOffsets = new HashMap<Proveedor, Integer>();
    public LayoutInflater inflater;
    public List<Articulo> articulos;
    /**
     * Extra SQL condition ANDed into every search query; the default (1) is always true.
     */
    public String filterCondition = "(1)";
    public Pedido pedido;
    public ConfigurarCatalogoElementosAux config;
    /**
     * Read once from the settings in the constructor; when false, getView hides both price fields.
     */
    public Boolean showPrices;
    public List<Proveedor> proveedores;
    /**
     * Pending mode: each article row has an EstadoArticulo at the same index in estados, and plus
     * presses and image tasks raise line units toward its pending amount.
     */
    public Boolean usePendiente = false;
    public List<EstadoArticulo> estados;
    /**
     * Members added for filtering.
     */
    public ArrayList<Articulo> originalList;
    /**
     * The states of originalList, position for position, in pending mode.
     */
    public List<EstadoArticulo> originalEstados;
    /**
     * Created lazily by getFilter and reused after that.
     */
    public ArticuloFilter filter;
    /**
     * Guards the one-time snapshot of originalList and originalEstados in performFiltering, which
     * runs off the main thread.
     */
    public final Object lock = new Object();
    /**
     * Controls of the row bound most recently; onClick falls back to them when the clicked view's
     * grandparent has no ViewHolder tag.
     */
    public EditText lastCantidad;
    public TextView lastTotal;
    public EditText lastEdit;
    public ImageButton lastBotonMenos;
    public ImageButton lastBotonMas;

    /**
     * Builds an adapter with pending mode off. estados stays null here, which works because every
     * read of estados in this class sits behind a usePendiente check.
     */
    public ArticuloAdapter(final Context context, final List<Articulo> articulos,
                           final Pedido pedido, final Map<Proveedor, Boolean> providerFlags,
                           final ConfigurarCatalogoElementosAux config,
                           final List<Proveedor> proveedores, final String filterCondition) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.articulos = articulos;
        this.pedido = pedido;
        this.providerFlags = providerFlags;
        this.config = config;
        this.proveedores = proveedores;
        // config must already be set at this point, since both fragment builders read the
        // supplier's column names from it.
        for (Proveedor proveedor : proveedores) {
            providerFilters.put(proveedor, AppSettings.isJson() ? buildSearchClause(proveedor) : buildExtraFilter(proveedor));
        }
        this.filterCondition = filterCondition;
        this.showPrices = AppSettings.isMostrarBuscadorRapidoPrecio();
        this.usePendiente = false;
    }

    /**
     * Same as the first constructor but can turn on pending mode; estados must then line up index
     * for index with articulos, because the image task reads it by row position.
     */
    public ArticuloAdapter(final Context context, final List<Articulo> articulos,
                           final Pedido pedido, final Map<Proveedor, Boolean> providerFlags,
                           final ConfigurarCatalogoElementosAux config,
                           final List<Proveedor> proveedores, final String filterCondition, final boolean usePendiente,
                           final List<EstadoArticulo> estados) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.articulos = articulos;
        this.pedido = pedido;
        this.providerFlags = providerFlags;
        this.config = config;
        this.proveedores = proveedores;
        for (Proveedor proveedor : proveedores) {
            providerFilters.put(proveedor, AppSettings.isJson() ? buildSearchClause(proveedor) : buildExtraFilter(proveedor));
        }
        this.filterCondition = filterCondition;
        this.showPrices = AppSettings.isMostrarBuscadorRapidoPrecio();
        this.usePendiente = usePendiente;
        this.estados = estados;
    }

    /**
     * Called back by the order line handler. Returns true when it opened a dialog for the action.
     * Returns false for ERROR_SQL, which only shows a message, and for any unknown code.
     */
    @Override
    public final boolean dispatch(final int actionCode, final PedidoLineaHandler handler, Object reference, Object data) {
        ConfirmDialog2 errDialog = new ConfirmDialog2(context);
        switch (actionCode) {

            // reference must be non-null here, since its text is appended to the message.
            case ERROR_SQL: {
                showError("Error " + reference.toString(), context);
                break;
            }
            case ESTADO_ARTICULO: {
                errDialog.showEstadoArticuloDetail(reference);

                errDialog.show();
                return true;
            }
            case SUMAR_TIPO_ARTICULO: {
                errDialog.showDtoList(data, handler);
                errDialog.show();
                // The dismiss listener rebinds the rows, so units changed inside the dialog show
                // up in the list once it closes.
                errDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        notifyDataSetChanged();
                    }
                });
                return true;

            }
            case UNIDADES: {
                errDialog.showCantidadAbonoEdit(
                        data,
                        handler,
                        false,
                        false
                );
                errDialog.show();
                errDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        notifyDataSetChanged();
                    }
                });
                return true;

            }
            case ESTADO_ARTICULO_SUMAR: {
                EstadoArticulo est = (EstadoArticulo) reference;
                Proveedor prov = null;
                if (est.getArticulo() != null && est.getArticulo().getProveedor() != null) {
                    prov = est.getArticulo().getProveedor();
                }
                errDialog.showEstadoArticuloConfirm(reference);
                errDialog.show();
                // On confirm, ActionCallback casts data to LineaRowViews and passes it to the
                // handler's removeUnidad, so callers of this action must supply a row as data.
                errDialog.actionListener = new ActionCallback(handler, data);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the tapped article to the activity that opened the search. It shows a blocking
     * progress dialog and does no background work. It then puts the article under articuloBuscador
     * in the result intent and finishes the activity with RESULT_OK. The context must be an
     * Activity for the casts in onPostExecute.
     */
    public final class SelectArticuloTask extends AsyncTask<Void, Void, Void> {
        public LineaRowViews lineaParams;
        public ProgressDialog progress;
        public Context context;

        public SelectArticuloTask(LineaRowViews lineaParams) {
            this.lineaParams = lineaParams;
            // Falls back to the icon view's context when the row resolves none.
            this.context = lineaParams.resolveContext() != null ? lineaParams.resolveContext() : lineaParams.iconView.getContext();
            progress = new ProgressDialog(context);
        }

        @Override
        public Void doInBackground(Void... params) {

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            Articulo art = lineaParams.linea.getArticulo();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("articuloBuscador", art);
            intent.putExtras(bundle);
            ((Activity) context).setIntent(intent);
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();

            // The dialog is dismissed only if it is still on screen.
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Replaces the dialog made in the constructor; setCancelable(false) stops the back key
            // from closing it before the result is set.
            progress = new ProgressDialog(context);
            progress.setMessage(context.getString(2131690303));
            progress.setCancelable(false);
            progress.setProgressStyle(3);
            progress.show();
        }
    }

    /**
     * For an article whose line still has zero units, finds the client's states with pendiente
     * above zero. It stores the first one as the tag of lineaRow.rowView, or clears the tag when
     * none match. applyPendiente reads that tag next. Lines that already have units, or rows
     * without a rowView, leave the tag as it was. SQL errors are only printed.
     */
    public final void attachPendiente(LineaRowViews lineaRow) {
        try {
            if (lineaRow.linea.getUnidades() == 0) {
                if (lineaRow.rowView != null) {
                    Articulo articulo = lineaRow.linea.getArticulo();
                    articulo.refresh();
                    BaseDaoEnabled cliente = lineaRow.linea.getPedido().getCliente();
                    cliente.refresh();
                    QueryBuilder qBuilder = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(EstadoArticulo.class).queryBuilder();
                    Where where;
                    where = qBuilder.where();
                    where.eq("articulo", articulo);
                    where.and();
                    where.eq("cliente", cliente);
                    where.and();
                    where.gt("pendiente", 0);
                    // When several states match, only the first returned is kept, and the query
                    // sets no ordering.
                    List<EstadoArticulo> ests = qBuilder.query();
                    if (ests.isEmpty()) {
                        lineaRow.rowView.setTag(null);
                    } else {
                        lineaRow.rowView.setTag(ests.get(0));
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a plus press in pending mode. A zero-unit line with a pending state in the row tag
     * goes through adjustLinea, and the adjusted line replaces the order's line only when it holds
     * more units; addLinea then adds it. In every other case a single addUnidad runs. For example,
     * a line at 0 units with pending 6 asks setUnidades for 6 instead of adding one unit.
     */
    public final void applyPendiente(LineaRowViews row, PedidoLineaHandler handler) {
        try {
            if (row.linea.getUnidades() == 0) {
                EstadoArticulo est = (EstadoArticulo) row.rowView.getTag();
                if (est != null) {
                    Linea lt = adjustLinea(row.linea.getArticulo(), est);

                    if (pedido.getLinea(row.linea.getArticulo()).getUnidades() < lt.getUnidades()) {
                        pedido.setLinea(lt);
                        row.linea = lt;
                    }

                    addLinea(row, handler);

                } else {
                    handler.addUnidad(row);
                }
            } else {
                handler.addUnidad(row);
            }
        } catch (SQLException e) {
            // Any SQL error from these steps ends in a single error dialog shown on the
            // application context.
            showError(NTVTablet.getAppContext().getString(2131689641), NTVTablet.getAppContext());
        }
    }

    /**
     * Returns the order's line for the article. When the line holds fewer units than pending, it
     * first asks setUnidades for the pending count. It returns null when pending mode is off or
     * the lookup fails, and returns the line untouched when it already reaches the pending amount.
     * SQL errors during the update are swallowed, so the line is returned as far as it got.
     */
    public final Linea adjustLinea(Articulo articulo, EstadoArticulo pendiente) {
        Linea result = null;
        if (usePendiente) {
            try {
                result = pedido.getLinea(articulo);
            } catch (SQLException e) {
                e.printStackTrace();

            }
            if (result != null && result.getUnidades() < pendiente.getPendiente() && articulo != null) {

                try {
                    articulo.refresh();
                    int unidadPendiente = pendiente.getPendiente();
                    if (articulo != null && articulo.getProveedor() != null) {
                        // When the app is not blocked and the supplier uses neither compatibility
                        // nor minimum sale, the long setUnidades form passes the supplier's
                        // minimum-unit lock and next packaging multiple; otherwise the short form
                        // with fixed flags is used.
                        if (!AppPreferences.newInstanceWithLocks().blocked && !articulo.getProveedor().isUsarCompatibilidad() && !articulo.getProveedor().isMinimoventa()) {
                            result.setUnidades(NTVTablet.getAppContext(), unidadPendiente, false, false, articulo.getProveedor().isBloquearminimounidadesventa(),
                                    articulo.getProveedor().isMultiplosembalajesiguiente(articulo), true);
                        } else {
                            result.setUnidades(NTVTablet.getAppContext(), unidadPendiente, true, false);

                        }
                    } else {
                        result.setUnidades(NTVTablet.getAppContext(), unidadPendiente, true, false);
                    }

                } catch (SQLException e) {

                }
            }
        }
        return result;
    }

    /**
     * Chooses how a new line is added. The type-article dialog opens through dispatch when the
     * supplier is known, providerFlags is not empty, and either the order treats the article as a
     * type line or its supplier is flagged true and the article has a type. Otherwise, articles
     * with characteristics open the characteristics screen, unless no callback is set or its class
     * is named g30. Any other article gets its units updated and its line stored in the order.
     */
    public final void addLinea(LineaRowViews row, PedidoLineaHandler handler) throws SQLException {
        Context context = row.resolveContext();
        Articulo articulo = row.linea.getArticulo();
        Proveedor proveedor = articulo.getProveedor();
        if (proveedor != null && (row.linea.getPedido().isLineaTipoArticulo(articulo) && !providerFlags.isEmpty() || !providerFlags.isEmpty() && providerFlags.containsKey(proveedor) && providerFlags.get(proveedor) && articulo.comprobarTipoArticulo() != null)) {
            // The line goes as reference and the row as data; dispatch shows the discount list for
            // them and rebinds the list when the dialog is dismissed.
            handler.callback.dispatch(SUMAR_TIPO_ARTICULO, handler, row.linea, row);
        } else {
            if (articulo.isCaracteristicas() && handler.callback != null && !handler.callback.getClass().getName().equals("g30")) {
                handler.openCaracteristicas(context, articulo, row.linea.getPedido());
            } else {
                handler.updateUnidades(row, false);
                row.linea.getPedido().setLinea(row.linea);
                // The quantity text takes the colour that onClick uses for lines with units.
                row.searchInput.setTextColor(this.context.getResources().getColor(2131099798));
            }
        }
    }

    /**
     * Passes msg to showMessageDialog for both its text arguments and shows the dialog at once.
     */
    public final void showError(final String msg, Context context) {
        ConfirmDialog2 errDialog = new ConfirmDialog2(context);
        errDialog.showMessageDialog(msg, msg, false);
        errDialog.show();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getCount() {
        // A null list counts as empty.
        return articulos != null ? articulos.size() : 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object getItem(final int position) {
        return articulos.get(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final long getItemId(final int position) {
        // Row ids are positions, so they change whenever a search replaces articulos.
        return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // Binds a row. It reuses or inflates the view, shows prices and the supplier header, tags
        // each control with its position for onClick, and starts a fresh ArticuloImageTask. That
        // task later fills in units, pending text, the minus button and the image.
        ViewHolder holder;
        View result;
        if (convertView == null) {
            // inflate the row layout
            result = inflater.inflate(2131492923, parent, false);

            // initialize the view holder
            holder = new ViewHolder();
            holder.botonMenos = (ImageButton) result.findViewById(R.id.cantArticuloLineaMenos);
            holder.botonMas = (ImageButton) result.findViewById(R.id.cantArticuloLineaMas);
            holder.cantidad = (EditText) result.findViewById(R.id.cantArticuloLinea);
            holder.descripcion = (TextView) result.findViewById(R.id.showArtLinea);
            holder.layoutLinea = (LinearLayout) result.findViewById(R.id.layoutLinea);
            holder.descripcionLarga = (TextView) result.findViewById(R.id.showArtLineaLarga);
            holder.imagen = (ImageView) result.findViewById(R.id.showArtLineaImg);
            holder.separador = result.findViewById(R.id.linea_separador);
            holder.proveedorView = (TextView) result.findViewById(R.id.proveedorNombre);
            holder.precioView = (TextView) result.findViewById(R.id.lineaTotalUnitario);
            holder.totalField = (EditText) result.findViewById(R.id.lineaTotal);
            holder.pendienteView = (TextView) result.findViewById(R.id.pedidoPendiente);
            result.setTag(holder);
            // onClick tells these controls apart by view id and finds the article through their
            // position tag.
            holder.botonMenos.setOnClickListener(this);
            holder.botonMas.setOnClickListener(this);
            holder.cantidad.setOnClickListener(this);
            holder.descripcion.setOnClickListener(this);
            holder.layoutLinea.setOnClickListener(this);
            holder.descripcionLarga.setOnClickListener(this);
            holder.imagen.setOnClickListener(this);
        } else {
            result = convertView;
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may still have a task for its old position; cancel(true) keeps that
            // task's onPostExecute from running, so its result cannot overwrite this binding.
            if (imageTasks.get(holder.imagen) != null) imageTasks.get(holder.imagen).cancel(true);
        }
        if (showPrices) {
            // precioView is visible only when config.precioFinalAnclado is set.
            if (config.precioFinalAnclado) {
                holder.precioView.setVisibility(View.VISIBLE);
            } else {
                holder.precioView.setVisibility(View.GONE);
            }
            BigDecimal valuePrecio = BigDecimal.ZERO;
            String parsed = "";
            String parsedTotal = "";
            try {
                Articulo art = articulos.get(position);
                if (art != null) {
                    art.refresh();
                    valuePrecio = pedido.getLinea(art).getPrecio();
                }
                // Both amounts are multiplied by getTotalsBlocked, rounded half up to
                // config.maxDecimales and written with a decimal comma: a price of 1.235 times 1
                // at two decimals gives 1,24.
                parsed = valuePrecio.multiply(new BigDecimal(AppPreferences.newInstanceWithLocks().getTotalsBlocked())).setScale(config.maxDecimales, RoundingMode.HALF_UP).toString().replace(".", ",");
                parsedTotal = pedido.getLinea(articulos.get(position)).getTotalUnitario().multiply(new BigDecimal(AppPreferences.newInstanceWithLocks().getTotalsBlocked())).setScale(config.maxDecimales, RoundingMode.HALF_UP).toString().replace(".", ",");
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // The finally block writes both fields even after an SQL error, in which case one
                // or both amounts may be empty before the hint text.
                holder.totalField.setText(parsed + " " + NTVTablet.getHintText());
                holder.precioView.setText(parsedTotal + " " + NTVTablet.getHintText());
            }
        } else {
            holder.precioView.setVisibility(View.GONE);
            holder.totalField.setVisibility(View.GONE);
        }
        // The row's supplier is looked up in providerOffsets, which queryFiltered fills with the
        // list index where each supplier's results start; a supplier with no entry shows no
        // header.
        Proveedor currProv = articulos.get(position).getProveedor();
        // the supplier header is shown on the first row of each supplier
        boolean offsetSet = providerOffsets.get(currProv) != null && providerOffsets.get(currProv) == position;
        if (offsetSet) {
            if (currProv != null) {
                try {
                    currProv.refresh();
                } catch (SQLException e) {

                    holder.proveedorView.setText(e.getMessage());

                }
                holder.proveedorView.setText(currProv.toString());
            }
            holder.proveedorView.setVisibility(View.VISIBLE);
        } else {
            holder.proveedorView.setVisibility(View.GONE);
        }


        // These become onClick's fallback controls when a clicked view's row has no holder.
        lastBotonMenos = holder.botonMenos;
        lastBotonMas = holder.botonMas;
        lastCantidad = holder.cantidad;
        lastTotal = holder.precioView;
        lastEdit = holder.totalField;
        // The minus button starts hidden and the quantity icon starts cleared; the image task
        // shows them again for lines with units or a special price.
        lastBotonMenos.setVisibility(View.INVISIBLE);
        holder.cantidad.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // These position tags are what onClick reads to find the article.
        holder.botonMenos.setTag(Integer.valueOf(position));
        holder.botonMas.setTag(Integer.valueOf(position));
        holder.cantidad.setTag(Integer.valueOf(position));
        holder.descripcion.setTag(Integer.valueOf(position));
        holder.descripcionLarga.setTag(Integer.valueOf(position));
        holder.imagen.setTag(Integer.valueOf(position));
        holder.precioView.setTag(Integer.valueOf(position));
        imageTasks.put(holder.imagen, new ArticuloImageTask(position, holder.imagen, articulos.get(position), holder.cantidad, holder.botonMenos, holder.pendienteView));
        // SERIAL_EXECUTOR runs the row tasks one at a time, in the order the rows are bound.
        imageTasks.get(holder.imagen).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        holder.descripcion.setText(
                articulos.get(position).getInformacion(4, config) + " - " + articulos.get(position).getInformacion(5, config));
        // While the list scrolls, the quantity shows a placeholder, which the task's result
        // replaces when it arrives unless the task is cancelled. The context must be a
        // BuscadorRapido for this cast.
        if (((BuscadorRapido) context).scrolling) {
            holder.cantidad.setText("?");
            holder.botonMenos.setVisibility(View.INVISIBLE);
        }

        holder.descripcionLarga.setText(articulos.get(position).getDescripcionLarga());
        result.setTag(holder);

        return result;

    }

    /**
     * Builds the search fragment for non-JSON mode. It starts with OR and concatenates the
     * article's infoextra columns, plus the supplier's first and second code columns when
     * configured. Each code column is wrapped in a CASE that turns null into a space, because a
     * null inside an SQLite concatenation makes the whole value null. queryFiltered appends like
     * '%text%' to the fragment. For example, with codigo1 set to ref, it gains || ' ' || (CASE
     * WHEN a.ref is null THEN ' ' ELSE a.ref END).
     */
    public final String buildExtraFilter(Proveedor p) {
        String result = " OR  a.infoextra1 || ' ' || a.infoextra2  || ' ' || a.infoextra3 || ' ' || a.infoextra3 ";
        String codigo1 = config.getCodigo1(p);
        String codigo2 = config.getCodigo2(p);
        if (codigo1 != null && !codigo1.equals("")) {
            // Column names are inserted unquoted, so each must be a real column of the article
            // table aliased a.
            result = result + " ||  ' ' || (CASE WHEN a." + codigo1 + " is null THEN ' ' ELSE a." + codigo1 + " " + "END)";
        }
        if (codigo2 != null && !codigo2.equals("")) {
            result = result + " || ' ' ||  (CASE WHEN a." + codigo2 + " is null THEN ' ' ELSE a." + codigo2 + " " + "END)";
        }
        return result;
    }

    /**
     * Builds the search fragment for JSON mode. It starts with OR 1 and appends up to six
     * configured columns: the two codes and the additional fields A to D, each null-guarded as in
     * buildExtraFilter. With nothing configured the fragment stays OR 1, so the like pattern that
     * follows is tested against the literal 1.
     */
    public final String buildSearchClause(Proveedor p) {
        String result = " OR   1 ";
        String codigo1 = config.getCodigo1(p);
        String codigo2 = config.getCodigo2(p);
        String campoA = config.getCampoAdicionalA(p);
        String campoB = config.getCampoAdicionalB(p);
        String campoC = config.getCampoAdicionalC(p);
        String campoD = config.getCampoAdicionalD(p);
        if (codigo1 != null && !codigo1.equals("")) {
            result = result + " ||  ' ' || (CASE WHEN a." + codigo1 + " is null THEN ' ' ELSE a." + codigo1 + " " + "END)";
        }
        if (codigo2 != null && !codigo2.equals("")) {
            result = result + " || ' ' ||  (CASE WHEN a." + codigo2 + " is null THEN ' ' ELSE a." + codigo2 + " " + "END)";
        }
        if (campoA != null && !campoA.equals("")) {
            result = result + " || ' ' ||  (CASE WHEN a." + campoA + " is null THEN ' ' ELSE a." + campoA + " " + "END)";
        }
        if (campoB != null && !campoB.equals("")) {
            result = result + " || ' ' || (CASE WHEN a." + campoB + " is null THEN ' ' ELSE a." + campoB + " " + "END)";
        }
        if (campoC != null && !campoC.equals("")) {
            result = result + " || ' ' || (CASE WHEN a." + campoC + " is null THEN ' ' ELSE a." + campoC + " " + "END)";
        }
        if (campoD != null && !campoD.equals("")) {
            result = result + "|| ' ' || (CASE WHEN a." + campoD + " is null THEN ' ' ELSE a." + campoD + " " + "END)";
        }
        return result;
    }

    /**
     * Runs one raw SQL query per supplier in adapter.proveedores and joins the rows in that order.
     * Each query matches the text against both descriptions and the supplier's providerFilters
     * fragment, and ANDs in filterCondition and any template exclusions. The supplier's start
     * index is recorded in providerOffsets as it goes. An SQLException from any query propagates,
     * with the offsets of earlier suppliers already updated.
     */
    public static List queryFiltered(final ArticuloAdapter adapter, final String filter) throws SQLException {
        boolean json = AppSettings.isJson();
        final String selectSQL;
        String sql;
        // Only these columns and the configured custom ones are selected, so the mapped Articulo
        // objects hold only those fields until refreshed, as getView and onClick do.
        String columns = ("a.proveedor_id, a.existencias, a.articulo, a.descripcion, a.descripcion2, a.unicaja, a.unipalet, a.unisubemb, a.uniemb" + adapter.config.camposPersonalizadosBuscador);

        selectSQL = "(1)";
        String orden4 = AppSettings.getOrdenArticulos4();
        String orden2 = AppSettings.getOrdenArticulos2();
        String orden3 = AppSettings.getOrdenArticulos3();
        // Outside JSON mode, the configured orders are replaced by ordenusuario ascending for
        // family, subfamily and article.
        if (!json) {
            orden4 = "ordenusuario ASC";
            orden2 = "ordenusuario ASC";
            orden3 = "ordenusuario ASC";
        }

        // orden4 is qualified with the article alias unless it is empty or starts with a
        // parenthesis, which marks an expression.
        if (orden4 != null && !orden4.equals("") && !orden4.startsWith("(")) {
            orden4 = "a." + orden4;
        }

        OrmLiteSqliteOpenHelper dbHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        ArrayList artResult = new ArrayList();
        Dao daoArt = dbHelper.getDao(Articulo.class);
        GenericRawResults<Articulo> rawResults;
        List<Articulo> results = new ArrayList<Articulo>();
        // quotes are doubled so the search text stays inside the SQL string literals
        String safeFilter = filter.replace("'", "''");
        for (Proveedor p : adapter.proveedores) {
            ConfigurarCatalogo catilter = AppSettings.getConfigurarCatalogo(p, "aplicar_filtros_plantilla_buscador", false);
            if (catilter == null) {
                catilter = AppSettings.getConfigurarCatalogo(null, "aplicar_filtros_plantilla_buscador", false);
            }
            // The template rule applies when the supplier's setting, or the global one if the
            // supplier has none, has characteristics 1, true or -1.
            boolean applyFilters = (catilter != null && (catilter.getCaracteristicas().equals("1") || catilter.getCaracteristicas().equals("true") || catilter.getCaracteristicas().equals("-1")));
            String idPlantilla = null;
            if (applyFilters) {
                idPlantilla = adapter.pedido.getCliente().getPlantillasCatalogo(p);
            } else {
                idPlantilla = "";
            }
            String concatSubF = "";

            // Excludes family and subfamily pairs, and whole families, listed for this supplier
            // under the client's catalogue template.
            if (idPlantilla != null && !idPlantilla.equals("")) {
                concatSubF = " AND f.codigo || s.codigo " + "NOT IN (SELECT familia || subfamilia FROM plantillascatsubfam p where p.proveedor_id='" + p.getCodigo() + "' AND p.idplantilla ='" + idPlantilla + "') AND f.codigo " + "NOT IN (SELECT familia FROM plantillascatfam p where p.proveedor_id = '" + p.getCodigo() + "' AND p.idplantilla = '" + idPlantilla + "') ";
            }
            // isBodegon suppliers read their articles through ordenbodegon, grouped per article
            // and ordered by family, subfamily and that table's own order. Other suppliers order
            // by the configured family, subfamily and article columns.
            if (p.isBodegon()) {
                sql = "SELECT  " + columns + "  FROM  ordenbodegon o LEFT JOIN   articulo a  ON a.articulo = o.articulo_id  LEFT JOIN familia f  on f.familia=o.familia_id LEFT JOIN subfamilia s on s.subfamilia = o.subfamilia_id WHERE (" + "(" + "1" + ") " + " AND (" + selectSQL + ") AND a.proveedor_id = '" + p.getCodigo() + "'  )  AND ( a.descripcion like '%"
                        + safeFilter + "%' OR a.descripcion2 like '%" + safeFilter + "%' " + adapter.providerFilters.get(p) + " like '%" + safeFilter + "%' ) AND (" + adapter.filterCondition + ") " + concatSubF + " group by a.articulo ORDER BY f.ordenusuario, s.ordenusuario,  o.ordenusuario  ";
            } else {
                sql = "SELECT  " + columns + "  FROM    articulo a    LEFT JOIN familia f  on f.familia=a.familia_id LEFT JOIN subfamilia s on s.subfamilia = a.subfamilia WHERE (" + "(" + "1" + ") " + " AND (" + selectSQL + ") AND a.proveedor_id = '" + p.getCodigo()
                        + "'  ) AND ( a.descripcion like '%" + safeFilter + "%' OR a.descripcion2 like '%" + safeFilter + "%' " + adapter.providerFilters.get(p) + " like '%" + safeFilter + "%' ) AND ( " + adapter.filterCondition + " )" + concatSubF + " ORDER BY f." + orden2 + ",s." + orden3 + "," + orden4;
            }
            rawResults = daoArt.queryRaw(sql, daoArt.getRawRowMapper());

            results = rawResults.getResults();

            // The offset is the size before adding: if the first supplier returns 3 rows and the
            // second 2, the offsets are 0 and 3 and the list holds 5.
            adapter.providerOffsets.put(p, artResult.size());
            artResult.addAll(results);

            try {
                // Closing errors are ignored; the rows were already added to artResult.
                rawResults.close();
            } catch (IOException e) {

            }
        }
        return artResult;
    }

    /**
     * Rebuilds a LineaRowViews for the tapped row and routes the tap by view id. The quantity
     * field asks for units, minus removes a unit, and plus adds one unit or the pending amount.
     * Any other position-tagged view returns the article to the caller. Each tap gets a new
     * OrderLineAdapter that reports back through dispatch.
     */
    @Override
    public final void onClick(View v) {

        ViewHolder vh = null;
        // Controls sit two levels below the row view, whose tag is the ViewHolder set in getView.
        View row = (View) v.getParent().getParent();
        if (row != null) {
            vh = (ViewHolder) row.getTag();
        }
        LineaRowViews info = new LineaRowViews();
        info.detailsContainer = null;
        info.totalLabel = null;
        if (vh == null) {
            info.removeButton = lastBotonMenos;
            info.copyButton = lastBotonMas;
            info.searchInput = lastCantidad;
            info.ivaLabel = lastTotal;
            info.subtotalLabel = lastEdit;
        } else {
            info.copyButton = vh.botonMas;
            info.removeButton = vh.botonMenos;
            info.searchInput = vh.cantidad;
            // rowView is the separator view; attachPendiente uses its tag to carry the pending
            // state to applyPendiente.
            info.rowView = vh.separador;
            info.ivaLabel = vh.precioView;
            info.subtotalLabel = vh.totalField;
        }


        info.context = context;
        try {
            // The tag is the position set in getView; when it is not an Integer, info.linea stays
            // null.
            if (v.getTag() instanceof Integer) {
                Articulo art = articulos.get((Integer) v.getTag());
                art.refresh();
                info.linea = pedido.getLinea(art);
            }
        } catch (SQLException e) {
            showError(NTVTablet.getAppContext().getString(2131689639), v.getContext());
            return;
        }
        PedidoLineaHandler lineaHandler = new OrderLineAdapter(this, providerFlags);

        if (info.linea != null && info.linea.getArticulo() != null && info.linea.getArticulo().getProveedor() != null) {
            try {
                // The supplier is refreshed so the handler sees its loaded fields.
                info.linea.getArticulo().getProveedor().refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        switch (v.getId()) {
            case R.id.cantArticuloLinea: {
                lineaHandler.requestUnidades(info);
                // Afterwards the quantity colour shows whether the line has units: one colour for
                // zero, another for any other count.
                if (info.linea.getUnidades() == 0) {
                    info.searchInput.setTextColor(this.context.getResources().getColor(2131099799));
                } else {
                    info.searchInput.setTextColor(this.context.getResources().getColor(2131099798));
                }
                break;
            }

            case R.id.cantArticuloLineaMenos: {
                try {
                    lineaHandler.removeUnidad(info);
                    if (info.linea.getUnidades() == 0) {
                        info.searchInput.setTextColor(this.context.getResources().getColor(2131099799));
                    } else {
                        info.searchInput.setTextColor(this.context.getResources().getColor(2131099798));
                    }
                } catch (SQLException e1) {
                    showError(NTVTablet.getAppContext().getString(2131689640), v.getContext());
                }
                break;
            }
            case R.id.cantArticuloLineaMas: {
                try {
                    // attachPendiente must run first, because it sets the row tag that
                    // applyPendiente reads.
                    attachPendiente(info);
                    info.linea.getDescuentos();
                    if (usePendiente) {
                        if (info.linea.getUnidades() > 0) {
                            info.searchInput.setTextColor(this.context.getResources().getColor(2131099798));
                        }
                        applyPendiente(info, lineaHandler);
                    } else {
                        lineaHandler.addUnidad(info);
                    }
                } catch (SQLException e1) {
                    showError(NTVTablet.getAppContext().getString(2131689641), v.getContext());
                }
                break;
            }
            default: {
                // Views whose tag is not an Integer stop here; the other tagged views, such as the
                // description or image, return the article through SelectArticuloTask.
                if (!(v.getTag() instanceof Integer)) {
                    break;
                }
                SelectArticuloTask sel = new SelectArticuloTask(info);
                sel.execute();
            }
        }

    }

    /**
     * Loads the units of the article's order line and the article image off
     * the main thread, then shows them in the row.
     */
    public final class ArticuloImageTask extends AsyncTask<Void, Void, List<Object>> {
        public Articulo articulo;
        public ImageButton botonAjuste;
        public EditText cantidadField;
        public ImageView imagenView;
        public int position;
        public TextView pendienteView;

        /**
         * Shows the placeholder image at once, so a recycled row does not keep the previous
         * article's picture while loading.
         */
        public ArticuloImageTask(final int position, final ImageView imagen,
                                 final Articulo articulo, final EditText cantidadField, final ImageButton botonAjuste, final TextView pendientes) {
            this.articulo = articulo;
            this.botonAjuste = botonAjuste;
            this.cantidadField = cantidadField;
            this.imagenView = imagen;
            this.position = position;
            imagen.setImageResource(2131230819);
            this.pendienteView = pendientes;

        }

        @Override
        public List<Object> doInBackground(final Void... params) {
            List<Object> imagenYDisp = new ArrayList<Object>();
            // Returns null when cancelled, or when a search has shrunk articulos to this position
            // or fewer, which leaves onPostExecute showing only the placeholder.
            if (!isCancelled() && articulos.size() > position) {
                int unidades = 0;
                Articulo art = articulo;
                Linea lt = null;
                if (usePendiente) {
                    try {
                        lt = pedido.getLinea(articulos.get(position));
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // Same raise to the pending amount as in adjustLinea, run here in the
                    // background with estados read at this row's position. Units are then read
                    // from the line, even if the update failed partway.
                    if (lt != null && lt.getUnidades() < estados.get(position).getPendiente() && art != null) {
                        try {
                            art.refresh();
                            int unidadPendiente = estados.get(position).getPendiente();
                            if (art != null && art.getProveedor() != null) {
                                if (!AppPreferences.newInstanceWithLocks().blocked && !art.getProveedor().isUsarCompatibilidad() && !art.getProveedor().isMinimoventa()) {
                                    lt.setUnidades(NTVTablet.getAppContext(), unidadPendiente, false, false, art.getProveedor().isBloquearminimounidadesventa(),
                                            art.getProveedor().isMultiplosembalajesiguiente(art), true);
                                } else {
                                    lt.setUnidades(NTVTablet.getAppContext(), unidadPendiente, true, false);

                                }
                            } else {
                                lt.setUnidades(NTVTablet.getAppContext(), unidadPendiente, true, false);
                            }

                            unidades = lt.getUnidades();
                        } catch (SQLException e) {
                            unidades = lt.getUnidades();
                        }
                    } else {
                        try {
                            // Outside the pending raise, units come from getUnidadesTotal and stay
                            // 0 on any failure.
                            unidades = pedido.getLinea(articulos.get(position)).getUnidadesTotal();
                        } catch (Exception e1) {
                        }
                    }
                } else {
                    try {
                        unidades = pedido.getLinea(articulos.get(position)).getUnidadesTotal();
                    } catch (Exception e1) {
                    }
                }

                imagenYDisp.add(unidades);

                // The image is decoded at a quarter of its width and height, one sixteenth of the
                // pixels. The list then holds units at index 0 and the bitmap, possibly null, at
                // index 1.
                final InputStream bitmap = articulo.getImagen();
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                try {
                    imagenYDisp.add(BitmapFactory.decodeStream(bitmap, null, options));
                } finally {
                    // The stream is closed even if decoding throws; close errors are ignored.
                    if (bitmap != null) {
                        try {
                            bitmap.close();
                        } catch (IOException e) {
                        }
                    }
                }
                return imagenYDisp;
            }
            return null;
        }

        @Override
        public void onPostExecute(final List<Object> result) {
            // Runs on the main thread; a null result only resets the image to the placeholder.
            if (result != null) {
                this.pendienteView.setVisibility(View.INVISIBLE);
                this.cantidadField.setTextColor(context.getResources().getColor(2131099799));
                int unidades = (int) result.get(0);
                if (unidades > 0) {

                    if (usePendiente) {
                        this.pendienteView.setVisibility(View.VISIBLE);
                        int pendiente = estados.get(position).getPendiente();
                        String pendienteText = "";
                        // The pending label gets text only when units differ from the pending
                        // amount: with units 4 and pending 6 it shows the label text and 6, while
                        // units 6 leaves it empty.
                        if (unidades != pendiente) {
                            pendienteText = context.getResources().getString(2131689712) + " " + estados.get(position).getPendiente();
                        }
                        this.pendienteView.setText(pendienteText);
                    } else {
                        this.pendienteView.setVisibility(View.GONE);
                    }
                    this.botonAjuste.setVisibility(View.VISIBLE);
                    Linea lt = null;
                    try {
                        if (articulos != null && articulos.size() > position) {
                            lt = pedido.getLinea(articulos.get(position));
                            this.cantidadField.setTextColor(context.getResources().getColor(2131099799));
                            // In pending mode, the quantity takes the other colour when the stored
                            // line holds exactly these units.
                            if (usePendiente && lt.getUnidades() == unidades) {
                                this.cantidadField.setTextColor(context.getResources().getColor(2131099798));
                            }

                        }
                    } catch (SQLException e) {
                    }

                    // Special price lines get an icon at the right of the quantity field; other
                    // lines have it cleared, since recycled rows may still carry one.
                    if (lt != null && lt.isPrecioEspecial()) {
                        this.cantidadField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230997, 0);
                    } else {
                        this.cantidadField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }

                } else {
                    this.botonAjuste.setVisibility(View.INVISIBLE);
                }
                this.cantidadField.setText(Integer.toString(unidades));
                // If the result list contains an image, set the ImageView's
                // bitmap as the image. Otherwise, set the default image.
                if (result.size() > 1 && result.get(1) != null) {

                    final Bitmap itemIconBitmap = (Bitmap) result.get(1);
                    imagenView.setImageBitmap(itemIconBitmap);
                    return;
                }
            }
            imagenView.setImageResource(2131230819);
        }

    }

    /**
     * Filters the articles with a database search on the typed text.
     */
    public final class ArticuloFilter extends Filter {

        /**
         * {@inheritDoc}
         */

        @Override
        public final FilterResults performFiltering(final CharSequence prefix) {
            // Runs on the filter's worker thread; publishResults later applies its result on the
            // main thread.
            final FilterResults results = new FilterResults();
            // The snapshot of unfiltered articles and states is taken only while originalList is
            // null, and later searches and publishResults check against it.
            if (originalList == null) {
                synchronized (lock) {
                    originalList = new ArrayList<Articulo>(articulos);
                    originalEstados = estados;
                }
            }
            // An empty or null prefix yields an empty list rather than the snapshot, so clearing
            // the text empties the list.
            if (TextUtils.isEmpty(prefix)) {
                synchronized (lock) {
                    List<Articulo> list = new ArrayList<Articulo>();
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Compare lower case strings.
                final String filterString = prefix.toString().toLowerCase(
                        Locale.getDefault());
                final int count = originalList.size();
                List<Articulo> newValues;
                try {
                    String filtro = filterString.toLowerCase(Locale.getDefault()).trim();
                    // The text is lower-cased and trimmed; SQLite like is also case-insensitive
                    // for ASCII letters.
                    List artFiltered = queryFiltered(ArticuloAdapter.this, filtro);
                    newValues = new ArrayList<Articulo>(artFiltered.size());
                    newValues.addAll(artFiltered);
                    // In pending mode the search keeps to the pending articles, the ones that
                    // have a state.
                    if (usePendiente)
                        newValues.retainAll(originalList);

                } catch (SQLException e) {
                    // A failed query gives an empty result instead of an error.
                    newValues = new ArrayList<Articulo>(0);

                    e.printStackTrace();
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void publishResults(final CharSequence constraint,
                                      final FilterResults results) {
            // Swaps in the new list; the old one is not kept.
            articulos = (List<Articulo>) results.values;
            // In pending mode each listed article takes its own state, so estados stays in step
            // with articulos.
            if (usePendiente) {
                // indexOf returns each article's first equal entry in the snapshot; the retainAll
                // step in performFiltering means every listed article is present there.
                estados = new ArrayList<EstadoArticulo>();
                for (Articulo articulo : articulos)
                    estados.add(originalEstados.get(originalList.indexOf(articulo)));
            }
            // An empty result invalidates the data set; any other result rebinds the rows.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Filter getFilter() {
        // Created on first request and reused, so its worker thread state is shared across
        // searches.
        if (filter == null) {
            filter = new ArticuloFilter();
        }
        return filter;
    }
}
