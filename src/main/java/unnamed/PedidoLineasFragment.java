/*
 * Shows the lines of one order for one supplier in a grid, with a floating detail panel that opens
 * next to the tapped cell. A tap stores the line as the grid's tag, places the panel above or
 * below the cell, and starts a LineaDetailTask. That task refreshes the line's related records in
 * the background, then sets each panel control's visibility from AppSettings and the order's
 * state, and wires the controls to a BonificacionRowBinder. Actions come back through dispatch,
 * which saves its arguments in shared fields and opens the matching dialog. Closing that dialog
 * starts fresh totals tasks for the line and its related lines.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.configurar.ConfigurarActivity;
import es.syvovio.bhtdroid.orm.Abono;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.TiposArticuloLinea;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class PedidoLineasFragment extends Fragment implements PedidoLineaHandler.ActionListener {
    public Pedido pedido;
    public List<Linea> lineas;
    public Context context;
    public Proveedor proveedor;

    /**
     * Lines are fetched once here in default order, and onCreateView gives this same list to the
     * adapter. selfRef is kept so the detail task can pass this fragment to the row binder.
     */
    public PedidoLineasFragment(Context context, Pedido pedido, Proveedor proveedor) {
        this.pedido = pedido;
        this.context = context;
        this.proveedor = proveedor;
        lineas = this.pedido.getLineasProveedor(this.proveedor, Pedido.OrdenLineas.DEFECTO);
        selfRef = this;
    }

    /**
     * Built in onCreateView only when still null, so it is reused if the view is recreated.
     * onPause reads it without a null check, so onPause relies on onCreateView having run.
     */
    public LineAdapter adapter;

    /**
     * Hold the last arguments given to dispatch. createDialog reads these fields rather than
     * taking them as parameters, so dispatch must run first; selected is cast to LineaRowViews for
     * codes 32 and 45.
     */
    public Object extra, selected;
    /**
     * Replaced by a fresh holder each time a LineaDetailTask is constructed.
     */
    public LineaRowViews detailHolder;

    /**
     * Picks the dialog content by which. Any code without a case, including 1, opens the quantity
     * editor. dispatch forwards only 1 to 6, 9 to 11, 45 and 46, so case 32 is reached only by a
     * direct call. The dialog is shown and then returned.
     */
    public Dialog createDialog(final int which, final Linea linea) {
        final ConfirmDialog2 dialog = new ConfirmDialog2(context);
        switch (which) {
            case 32:
                dialog.showEstadoArticuloConfirm(extra);
                // The confirm action removes one unit from the selected row through the callback;
                // an SQLException is only printed.
                dialog.actionListener = new NumericEntryDialog.ActionListener() {
                    @Override
                    public void onAction() {
                        try {
                            callback.removeUnidad((LineaRowViews) selected);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                };
                break;
            case 45:
                dialog.showBonificaciones((LineaRowViews) selected, callback);
                break;
            case 46:
                dialog.showDescuentosAvanzados(selected);
                break;
            case 2:
                dialog.showPrecioEdit(selected, callback, Boolean.FALSE);
                break;
            case 3:
                dialog.showDtoEdit(1, selected, callback, false);
                break;
            case 4:
                dialog.showDtoEdit(2, selected, callback, false);
                break;
            case 5:
                dialog.showDescuentos(selected, callback);
                break;
            case 6:
                dialog.showEstadoArticuloDetail(extra);
                break;
            case 9:
                dialog.showDepositoEdit(selected, callback, false);
                break;
            case 10:
                dialog.showTarifas(selected, callback);
                // The listener goes on dialogHelper, the CaracteristicasDialog created by
                // dispatch, not on this dialog. When a result arrives it reloads the order from
                // the database; a failure is only printed.
                dialogHelper.resultListener = new NumericEntryDialog.ResultListener() {
                    @Override
                    public void onResult(int which, int min, int value, Object reserved) {
                        try {
                            pedido.refresh();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                };
                break;
            case 11:
                dialog.showEmbalajes(selected, callback);
                dialogHelper.resultListener = new NumericEntryDialog.ResultListener() {
                    @Override
                    public void onResult(int which, int min, int value, Object reserved) {
                        try {
                            pedido.refresh();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                };
                break;
            default:
                dialog.showCantidadAbonoEdit(selected, callback, Boolean.FALSE, false);
                break;
        }
        // The dismiss listener is attached after show(); all the totals work runs only when this
        // dialog closes.
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every totals task from an earlier dismissal that is still running is cancelled
                // before the list is replaced. After this, only the tasks started below are
                // tracked.
                if (runningTasks != null && runningTasks.size() > 0)
                    for (LineTotalsTask task : runningTasks) {
                        if (! task.isCancelled())
                            task.cancel(true);
                    }
                runningTasks = new ArrayList<>();

                // Decides which totals to recompute. With an existing bonus line, the bonus line
                // runs first and then the line. Otherwise, if the supplier uses abonos, each abono
                // line for the same article runs and then the line itself; with two abono lines
                // that makes three tasks. In any other case only the line runs.
                Linea bonificacion = null;
                try {
                    // A failed lookup leaves bonificacion null, so the else branch runs.
                    bonificacion = linea.getBonificacionExistente();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if(bonificacion != null){
                    LineTotalsTask task = new LineTotalsTask(pedido, proveedor, bonificacion, rootView);
                    runningTasks.add(task);
                    task.execute("");

                    task = new LineTotalsTask(pedido, proveedor, linea, rootView);
                    runningTasks.add(task);
                    task.execute("");
                }
                else {
                    // calcular subtotales
                    if (proveedor.isAbonos()) {
                        try {
                            // If this query throws, the toast is shown and no task starts, not
                            // even the one for the line itself.
                            List<Linea> abonos = pedido.getLineasAbonos(linea.getArticulo());
                            for (Linea lineaabono : abonos) {
                                LineTotalsTask task = new LineTotalsTask(pedido, proveedor, lineaabono, rootView);
                                runningTasks.add(task);
                                task.execute("");
                            }

                            LineTotalsTask task = new LineTotalsTask(pedido, proveedor, linea, rootView);
                            runningTasks.add(task);
                            task.execute("");

                        } catch (SQLException e) {
                            Toast.makeText(NTVTablet.getAppContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        LineTotalsTask task = new LineTotalsTask(pedido, proveedor, linea, rootView);
                        runningTasks.add(task);
                        task.execute("");
                    }
                }
            }

        });
        return dialog;
    }

    @Override
    public final boolean dispatch(int option, PedidoLineaHandler target, Object param1, Object param2) {
        dialogHelper = new CaracteristicasDialog(context);
        callback = target;
        extra = param1;
        selected = param2;
        LineaRowViews holder = (LineaRowViews) param2;
        Linea linea = holder.linea;
        switch (option) {
            case 1:
                createDialog(1, linea);
                break;
            case 2:
                createDialog(2, linea);
                break;
            case 3:
                createDialog(3, linea);
                break;
            case 4:
                createDialog(4, linea);
                break;
            case 5:
                createDialog(5, linea);
                break;
            case 6:
                createDialog(6, linea);
                break;
            case 9:
                createDialog(9, linea);
                break;
            case 10:
                createDialog(10, linea);
                break;
            case 11:
                createDialog(11, linea);
                break;
            case 45:
                createDialog(45, linea);
                break;
            case 46:
                createDialog(46, linea);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Swapped for a new empty list on every dialog dismissal.
     */
    public ArrayList<LineTotalsTask> runningTasks = new ArrayList<LineTotalsTask>();
    public View rootView;
    /**
     * callback is set by dispatch. actionListener stays null until the first detail task's
     * doInBackground sets it, and onPostExecute calls bindItem on it.
     */
    public PedidoLineaHandler callback, actionListener = null;
    public CaracteristicasDialog dialogHelper;

    @Override
    public void onPause() {
        super.onPause();
        for (LineAdapter.ImageLoadTask task : adapter.loadTasks.values())
            task.cancel(true);

        if (adapter.preloadTask != null)
            if (!adapter.preloadTask.isCancelled())
                adapter.preloadTask.cancel(true);
    }

    public View selectedView;

    public GridView gridView;

    public FrameLayout detailPanel;

    /**
     * The constructor runs on the UI thread: it builds the holder from the detail panel and reads
     * the tapped line from the cell's photo view tag. doInBackground refreshes the line's related
     * records. onPostExecute shows the panel and configures it.
     */
    public final class LineaDetailTask extends AsyncTask<Void, Void, Void> {
        public ProgressBar progressBar;
        public Linea linea;
        public LineaRowViews holder;

        public LineaDetailTask(View view) {
            // Cache the UI elements
            View content = detailPanel;

            // The holder fields do not always match the views they hold: for example totalLabel
            // later receives the description text, and increaseButton follows the discount
            // setting.
            detailHolder = new LineaRowViews();
            detailHolder.totalLabel = (TextView) content.findViewById(R.id.id_linea_texto_total_ud);
            detailHolder.confirmButton = (Button) content.findViewById(R.id.id_linea_boton_confirmar);
            detailHolder.cancelButton = (Button) content.findViewById(R.id.id_linea_boton_cancelar);
            detailHolder.subtotalLabel = (TextView) content.findViewById(R.id.id_linea_texto_subtotal);
            detailHolder.unitLabel = (TextView) content.findViewById(R.id.id_linea_nombre_articulo);
            detailHolder.decreaseButton = (ImageButton) content.findViewById(R.id.id_linea_boton_decrementar);
            detailHolder.deleteButton = (ImageButton) content.findViewById(R.id.id_linea_boton_borrar);
            detailHolder.searchInput = (EditText) content.findViewById(R.id.id_linea_edit_nombre_articulo);
            detailHolder.ivaLabel = (TextView) content.findViewById(R.id.id_linea_texto_iva);
            detailHolder.increaseButton = (ImageButton) content.findViewById(R.id.id_linea_boton_incrementar);

            detailHolder.priceInput = (EditText) content.findViewById(R.id.id_linea_edit_precioud);
            detailHolder.discountInput = (EditText) content.findViewById(R.id.id_linea_edit_decuento);
            detailHolder.codeLabel = (TextView) content.findViewById(R.id.id_linea_texto_codigo_articulo);
            detailHolder.descriptionLabel = (TextView) content.findViewById(R.id.id_linea_texto_descripcion_articulo);
            detailHolder.priceLabel = (TextView) content.findViewById(R.id.id_linea_texto_precio_articulo);
            detailHolder.stockLabel = (TextView) content.findViewById(R.id.id_linea_texto_stock_articulo);
            detailHolder.unitsInput = (EditText) content.findViewById(R.id.id_linea_edit_unidades);
            detailHolder.codigoLabel = (TextView) content.findViewById(R.id.id_linea_subtitulo);
            detailHolder.iconView = (ImageView) content.findViewById(R.id.id_linea_imagen_articulo);

            detailHolder.editButton = (ImageButton) content.findViewById(R.id.id_linea_boton_marcadores);
            detailHolder.removeButton = (ImageButton) content.findViewById(R.id.id_linea_boton_remove);
            detailHolder.copyButton = (ImageButton) content.findViewById(R.id.id_linea_boton_copiar);
            detailHolder.rowView = content.findViewById(R.id.id_linea_boton_incrementar2);
            detailHolder.nameLabel = (TextView) content.findViewById(R.id.id_linea_titulo_gestionar_unidades);
            detailHolder.clearButton = (ImageButton) content.findViewById(R.id.id_linea_boton_clear);

            // The featured label and checkbox are always hidden in this panel.
            content.findViewById(R.id.id_textView_destacado).setVisibility(View.GONE);
            content.findViewById(R.id.id_checkBox_destacado).setVisibility(View.GONE);
            if(detailPanel != null){
                detailPanel.setTag(detailHolder);
            }

            // Reads back the detailHolder just stored as the tag, so holder and detailHolder are
            // the same object.
            holder = (LineaRowViews) detailPanel.getTag();

            Object tag;
            // The tapped cell's photo view carries the Linea as its tag. Any other tag leaves
            // linea null; then doInBackground does nothing and onPostExecute hides the panel.
            View v = view.findViewById(R.id.linea_del_ticket_long_foto);
            progressBar = (ProgressBar)view.findViewById(R.id.linea_del_ticket_long_progress);
            tag = v.getTag();
            if (tag instanceof Linea) linea = (Linea) tag;
            else linea = null;
            // For articles with characteristics, a line that has none yet gets them recalculated
            // before it is shown.
            if (linea != null && linea.getArticulo().isCaracteristicas() && linea.getCaracteristicas().size() <= 0)
                linea.reCalcularCaracteristicas();

            final View contentPanel = detailPanel;
            {
                // The toggle state starts from the saved setting. ToggleClickListener flips it,
                // and setRowButtonsVisible applies the starting state right away.
                showActions = AppSettings.isOpcionesDesplegado();
                actionButton = (ImageButton) contentPanel.findViewById(R.id.id_linea_boton_opcionesdesplegar);
                actionButton.setOnClickListener(new ToggleClickListener(PedidoLineasFragment.this, contentPanel));
                setRowButtonsVisible(contentPanel, showActions);
            }
            // Keeps the panel transparent with the spinner showing until onPostExecute sets alpha
            // back to 1.
            detailPanel.setAlpha(0);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            if (linea != null) {
                try {
                    linea.getPedido().refresh();
                    linea.getArticulo().refresh();
                    linea.getPedido().getCliente().refresh();
                    if (linea.getArticulo().getProveedor() != null)
                        linea.getArticulo().getProveedor().refresh();
                    holder.linea = linea;
                } catch (SQLException e) {
                }
                actionListener = new BonificacionRowBinder(selfRef, pedido, proveedor, rootView);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            detailPanel.setVisibility(View.VISIBLE);
            detailPanel.setAlpha(1);
            if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
            // Each control is shown or hidden by its own AppSettings flag. totalLabel uses
            // INVISIBLE rather than GONE, so it keeps its space in the layout.
            if (holder.linea != null) {
                detailPanel.setVisibility(View.VISIBLE);
                if (AppSettings.isMarcadoresOpciones()) holder.editButton.setVisibility(View.VISIBLE);
                else holder.editButton.setVisibility(View.GONE);
                if (AppSettings.isZoomOpciones()) holder.iconView.setVisibility(View.VISIBLE);
                else holder.iconView.setVisibility(View.GONE);

                if(AppSettings.isDescripcionOpciones() && AppSettings.isDescripcion()){
                    holder.totalLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.totalLabel.setVisibility(View.INVISIBLE);
                }
                if(AppSettings.isExistenciasOpciones()){
                    holder.unitLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.unitLabel.setVisibility(View.GONE);
                }
                if(AppSettings.isConfigurarAdicionalAOpciones()){
                    holder.codeLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.codeLabel.setVisibility(View.GONE);
                }
                if(AppSettings.isConfigurarAdicionalBOpciones()){
                    holder.descriptionLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.descriptionLabel.setVisibility(View.GONE);
                }
                if(AppSettings.isConfigurarAdicionalCOpciones()){
                    holder.priceLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.priceLabel.setVisibility(View.GONE);
                }
                if(AppSettings.isConfigurarAdicionalDOpciones()){
                    holder.stockLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.stockLabel.setVisibility(View.GONE);
                }
                // With the discount option on, increaseButton shows and both labels are hidden.
                // With it off, the labels follow the total and subtotal options instead.
                if(AppSettings.isDescuentosOpciones()){
                    holder.increaseButton.setVisibility(View.VISIBLE);
                    holder.ivaLabel.setVisibility(View.GONE);
                    holder.codigoLabel.setVisibility(View.GONE);
                } else {
                    holder.increaseButton.setVisibility(View.GONE);
                    if(AppSettings.isTotalOpciones()){
                        holder.codigoLabel.setVisibility(View.VISIBLE);
                    } else {
                        holder.codigoLabel.setVisibility(View.GONE);
                    }
                    if(AppSettings.isSubtotalOpciones()){
                        holder.ivaLabel.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivaLabel.setVisibility(View.GONE);
                    }
                }
                if(AppSettings.isEmbalajeOpciones()){
                    holder.confirmButton.setVisibility(View.VISIBLE);
                } else {
                    holder.confirmButton.setVisibility(View.GONE);
                }
                if(AppSettings.isTarifaOpciones()){
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.subtotalLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.subtotalLabel.setVisibility(View.GONE);
                }
                if(AppSettings.isEspecialOpciones()){
                    holder.decreaseButton.setVisibility(View.VISIBLE);
                } else {
                    holder.decreaseButton.setVisibility(View.GONE);
                }

                LinearLayout opcionessecundarias = (LinearLayout) detailPanel.findViewById(R.id.id_opcionessecundarias);
                if(AppSettings.isSecundariasOpciones()){
                    opcionessecundarias.setVisibility(View.VISIBLE);
                } else {
                    opcionessecundarias.setVisibility(View.GONE);
                }

                // Only PENDIENTE and FIRMADO orders keep the remove, copy and decrease buttons and
                // the options toggle; every other state hides them.
                if (pedido.getEstado().equals(Pedido.Estado.PENDIENTE) ||
                        pedido.getEstado().equals(Pedido.Estado.FIRMADO)) {

                } else {
                    holder.removeButton.setVisibility(View.GONE);
                    holder.copyButton.setVisibility(View.GONE);
                    holder.decreaseButton.setVisibility(View.GONE);

                    actionButton.setVisibility(View.GONE);
                }
                // Reset
                holder.priceInput.setVisibility(View.GONE);
                holder.discountInput.setVisibility(View.GONE);
                // Picks the description text. A plain line shows the article's long description in
                // red, or its own description in the type colour. A line with a type appends the
                // type name to the article text. An abono line puts the uppercased abono
                // description in front, for example "DEV" and "Caja" give "DEV-Caja".
                if (holder.linea.getTiposarticulolinea() == null && !holder.linea.isAbono()) {
                    if (holder.linea.getDescripcion() == null) {
                        holder.totalLabel.setText(holder.linea.getArticulo().getDescripcionLarga());
                        holder.totalLabel.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.pure_red));
                    } else {
                        holder.totalLabel.setText(holder.linea.getDescripcion());
                        holder.totalLabel.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.classic_div_tiposarticulolinea));
                    }
                } else if (holder.linea.getTiposarticulolinea() != null) {
                    TiposArticuloLinea tiposarticulolinea = holder.linea.getTiposarticulolinea();
                    try {
                        if (tiposarticulolinea != null)
                            tiposarticulolinea.refresh();

                        if (holder.linea.getDescripcion() == null) {
                            holder.totalLabel.setText(holder.linea.getArticulo().getDescripcionLarga() + " " + tiposarticulolinea.getNombre());
                            holder.totalLabel.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.pure_red));
                        } else {
                            holder.totalLabel.setText(holder.linea.getDescripcion());
                            holder.totalLabel.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.classic_div_tiposarticulolinea));
                        }
                    } catch (SQLException e) {
                        // If refreshing the type fails, only the article description is shown and
                        // the text colour is left unchanged.
                        holder.totalLabel.setText(holder.linea.getArticulo().getDescripcionLarga());
                    }
                } else {
                    Abono abono = holder.linea.getAbono();
                    try {
                        abono.refresh();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    if (holder.linea.getDescripcion() == null)
                        holder.totalLabel.setText(abono.getDescripcion().toUpperCase() + "-" + holder.linea.getArticulo().getDescripcionLarga());
                    else
                        holder.totalLabel.setText(abono.getDescripcion().toUpperCase() + "-" + holder.linea.getDescripcion());
                    holder.totalLabel.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.classic_div_tiposarticulolinea));
                }

                // Editing listeners are attached only for editable states and non-bonus lines. The
                // four attached after this block are set in every case.
                if ((pedido.getEstado().equals(Pedido.Estado.PENDIENTE) ||
                        pedido.getEstado().equals(Pedido.Estado.FIRMADO)) && !holder.linea.isBonificaciones()) {
                    holder.searchInput.setOnClickListener(actionListener);
                    holder.confirmButton.setOnClickListener(actionListener);
                    holder.confirmButton.setOnLongClickListener(actionListener);
                    holder.cancelButton.setOnClickListener(actionListener);
                    holder.cancelButton.setOnLongClickListener(actionListener);
                    holder.subtotalLabel.setOnClickListener(actionListener);
                    holder.priceInput.setOnClickListener(actionListener);
                    holder.discountInput.setOnClickListener(actionListener);
                    holder.copyButton.setOnClickListener(actionListener);
                    holder.removeButton.setOnClickListener(actionListener);
                    holder.unitsInput.setOnClickListener(actionListener);
                    holder.unitsInput.setOnLongClickListener(actionListener);
                    holder.priceInput.setOnLongClickListener(actionListener);
                    holder.discountInput.setOnLongClickListener(actionListener);
                    holder.editButton.setOnClickListener(actionListener);
                    holder.rowView.setOnClickListener(actionListener);
                    holder.clearButton.setOnClickListener(actionListener);
                }
                holder.decreaseButton.setOnClickListener(actionListener);
                holder.deleteButton.setOnClickListener(actionListener);
                holder.increaseButton.setOnClickListener(actionListener);
                holder.iconView.setOnClickListener(actionListener);
            } else detailPanel.setVisibility(View.INVISIBLE);
            try {
                // Runs even when no line was loaded; a failure is only printed.
                actionListener.bindItem(holder);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // After bindItem, the remove button is hidden again for any state other than PENDIENTE
            // or FIRMADO.
            if ((pedido.getEstado() != Pedido.Estado.PENDIENTE) && (pedido.getEstado() != Pedido.Estado.FIRMADO))
                holder.removeButton.setVisibility(View.GONE);
        }

        @Override
        public final void onCancelled() {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            super.onCancelled();
        }
    }

    public ImageButton actionButton;

    /**
     * Stores the tapped line as the grid's tag and dims the tapped cell to 0.8. It restores full
     * opacity on the cell selected before, then positions the panel and starts a new detail task.
     * Earlier detail tasks are not tracked or cancelled.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            gridView.setTag(lineas.get(position));
            view.setAlpha(0.8f);
            if (selectedView != null && selectedView != view) selectedView.setAlpha(1f);
            selectedView = view;
            detailPanel.setVisibility(View.VISIBLE);

            Integer integer = ConfigurarActivity.selectedValue;
            Float top = 0.0F;
            // If the panel would run past the grid's bottom, it goes above the cell. Example: grid
            // 1000, cell top 700, cell height 200, panel 300 gives 1200 > 1000, so Y = 700 - 300 =
            // 400. Otherwise it goes 1.1 cell heights below the cell's top: top 100 gives 100 +
            // 220 = 320, and 320 < 700 so Y = 320. When either check fails, Y keeps its previous
            // value.
            if( (float)view.getMeasuredHeight() + (float)view.getTop() + (float)detailPanel.getMeasuredHeight() > (float)gridView.getMeasuredHeight()) {
                top =  (float)view.getTop() - (float)detailPanel.getMeasuredHeight();
                if(top > 0) detailPanel.setY(top);
            }
            else {
                top = (float) (view.getMeasuredHeight() * 1.1 + (double) view.getTop());
                if(top < (gridView.getMeasuredHeight() - detailPanel.getMeasuredHeight()))
                    detailPanel.setY(top);
            }

            LineaDetailTask task = new LineaDetailTask(view);
            task.execute();
        }

    };
    public PedidoLineasFragment selfRef;

    /**
     * With visible true, both primary rows show, and the secondary row shows only if its setting
     * is on. With false, all three rows are hidden, but only for PENDIENTE or FIRMADO orders; in
     * other states they are left as they are.
     */
    public void setRowButtonsVisible(View rootView, boolean visible) {
        View primary1 = (LinearLayout) rootView.findViewById(R.id.id_opcionesprincipales1);
        View primary2 = (LinearLayout) rootView.findViewById(R.id.id_opcionesprincipales2);
        View extended = (LinearLayout) rootView.findViewById(R.id.id_opcionessecundarias);
        final int gone = View.GONE;
        final int status = View.VISIBLE;
        if (visible == true) {
            primary1.setVisibility(status);
            primary2.setVisibility(status);
            if (AppSettings.isSecundariasOpciones())
                extended.setVisibility(status);
            return;
        }

        if(pedido.getEstado().equals(Pedido.Estado.PENDIENTE) ||
                pedido.getEstado().equals(Pedido.Estado.FIRMADO)) {
            primary1.setVisibility(gone);
            primary2.setVisibility(gone);
            extended.setVisibility(gone);
        }
    }

    public boolean showActions = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. The detail panel starts invisible and
        // appears only after a tap.
        View layout = inflater.inflate(R.layout.fragment_grid_pedidos, container, false);
        rootView = layout;

        if (adapter == null)
            adapter = new LineAdapter(context, lineas);

        detailPanel = (FrameLayout) layout.findViewById(2131297822);
        detailPanel.setVisibility(View.INVISIBLE);

        gridView = (GridView) layout.findViewById(R.id.gridview_pedidos);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setAdapter(adapter);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The panel's Y is fixed from the tapped cell's position, so it is hidden as soon
                // as the user starts a touch scroll.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        && detailPanel != null)
                    detailPanel.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScroll(AbsListView v, int first, int count, int total) {
            }
        });

        return layout;
    }
}
