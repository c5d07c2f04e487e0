/*
 * Binds an order-line row's views and handles its click and long-click events, then recalculates
 * totals in background tasks for the line and for any linked bonus or credit lines. bindItem runs
 * the inherited update methods, builds the description label, and updates the total view last.
 * Unit and tariff clicks call startPriceTasks after the change. startPriceTasks cancels the tasks
 * in the shared tasks list and queues new LineTotalsTask instances on the serial executor, so they
 * run one after another in the order added. Eight inherited refresh hooks are overridden with
 * empty bodies.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Abono;
import es.syvovio.bhtdroid.orm.DescuentoLineas;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.TiposArticuloLinea;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Row handler for order lines that also refreshes the related promotion (bonificacion)
 * and credit (abono) lines through background total tasks.
 */
public final class BonificacionRowBinder extends PedidoLineaHandler {
    /**
     * Holds the LineTotalsTask instances queued by the latest startPriceTasks call, so cancelTasks
     * can cancel them on the next change or in finalize.
     */
    public ArrayList tasks;
    /**
     * Order, provider and root view are handed to every LineTotalsTask; rootView is also where
     * unit views are found by tag.
     */
    public Pedido pedido;
    public Proveedor provider;
    public View rootView;

    @Override
    public final void bindItem(LineaRowViews row) throws SQLException {
        updateEmbalaje(row, false);
        updateDescuento1View(row);
        updateDescuento2View(row);
        updateExistencias(row);
        updateAdicionalA(row, true);
        updateAdicionalB(row, true);
        updateAdicionalC(row, true);
        updateAdicionalD(row, true);
        updateTarifa(row);
        updateDescuentosView(row);
        updateBonificacionIcon(row);
        updateEstadoArticulo(row);
        updateDeposito(row);
        // The label is built only when the row has a total label and the description preference is
        // on. Example: a credit line whose credit description is "dev", with no line description
        // and article "Leche", gets "DEV-Leche".
        if (row.totalLabel != null && preferencias.descripcion) {
            // A missing article shows the resource text, a space and the real article description,
            // in the first color.
            if (!row.linea.getArticulo().existe()) {
                StringBuilder builder = new StringBuilder();
                ViewUtils.appendResource(2131690742, builder, " ");
                row.totalLabel.setText(builder.append(row.linea.getDescripcionarticuloreal()).toString());
                row.totalLabel.setTextColor(NTVTablet.getAppContext().getResources().getColor(2131099820));
            } else if (row.linea.getDescripcion() != null) {
                row.totalLabel.setText(row.linea.getDescripcion());
                row.totalLabel.setTextColor(NTVTablet.getAppContext().getResources().getColor(2131099819));
            } else {
                TiposArticuloLinea tiposArticuloLinea = row.linea.getTiposarticulolinea();
                if (tiposArticuloLinea != null) {
                    try {
                        // The line type is reloaded before its name is read. If the reload fails,
                        // the stack trace is printed and the label shows the plain article description.
                        tiposArticuloLinea.refresh();
                        row.totalLabel.setText(row.linea.getArticulo().getDescripcionLarga() + " " + tiposArticuloLinea.getNombre());
                    } catch (SQLException e) {
                        e.printStackTrace();
                        row.totalLabel.setText(row.linea.getArticulo().getDescripcionLarga());
                    }
                } else if (row.linea.getAbono() == null) {
                    row.totalLabel.setText(row.linea.getArticulo().getDescripcionLarga());
                } else {
                    Abono abono = row.linea.getAbono();
                    try {
                        // If the credit reload fails, the stack trace is printed and the label is
                        // still built from the credit's current fields.
                        abono.refresh();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    if (row.linea.getDescripcion() == null) {
                        row.totalLabel.setText(abono.getDescripcion().toUpperCase() + "-" + row.linea.getArticulo().getDescripcionLarga());
                    } else {
                        row.totalLabel.setText(abono.getDescripcion().toUpperCase() + "-" + row.linea.getDescripcion());
                    }
                    row.totalLabel.setTextColor(NTVTablet.getAppContext().getResources().getColor(2131099820));
                }
            }
        }
        // Runs whether or not the label was set, so the total view is refreshed on every bind.
        updateTotalView(row);
    }

    @Override
    public final void onItemClick(View view, LineaRowViews row) {
        // A SQLException from any action below is caught and shown as a long toast with its
        // message.
        try {
            int id = view.getId();
            if (id == 2131297719) {
                this.toggleMarcador(row);
            } else if (id != 2131297704) {
                switch (id) {
                    case 2131297705: {
                        this.toggleDeposito(row);
                        break;
                    }
                    case 2131297707: {
                        this.requestDescuento1(row);
                        break;
                    }
                    case 2131297708: {
                        this.requestDescuento2(row);
                        break;
                    }
                    case 2131297709: {
                        this.toggleDetalles(row, false);
                        break;
                    }
                    case 2131297710: {
                        List<DescuentoLineas> descuentosAvanzados = row.linea.getDescuentosAvanzados();
                        // An empty list of advanced discounts dispatches nothing.
                        if (!descuentosAvanzados.isEmpty()) {
                            this.callback.dispatch(ActionListener.DTOS_AVANZADOS, this, descuentosAvanzados, row);
                        }
                        break;
                    }
                    case 2131297711: {
                        this.rotateEmbalaje(row);
                        break;
                    }
                    case 2131297712: {
                        this.requestDescuentosEspeciales(row);
                        break;
                    }
                    case 2131297713: {
                        this.requestEstadoArticulo(row);
                        break;
                    }
                    case 2131297735: {
                        this.requestUnidades(row);
                        break;
                    }
                    case 2131297736: {
                        this.launchZoomTask(row);
                        break;
                    }
                    case 2131297730: {
                        // The bonus line's view is found by the tag built from the bonus line
                        // before removeUnidad. It is then given the tag built from the bonus line
                        // read afterwards, so the next lookup still finds it.
                        TextView bonificacionView = null;
                        Linea bonificacion = row.linea.getBonificacionExistente();
                        if (bonificacion != null) {
                            bonificacionView = (TextView) this.rootView.findViewWithTag("unidadesArticuloFoto" + bonificacion);
                        }
                        this.removeUnidad(row);
                        if (bonificacionView != null) {
                            bonificacionView.setTag("unidadesArticuloFoto" + row.linea.getBonificacionExistente());
                        }
                        this.startPriceTasks(row);
                        break;
                    }
                    case 2131297731: {
                        TextView bonificacionView = null;
                        TextView lineaView = null;
                        // Only when the line has zero units is its own view looked up before
                        // addUnidad. Example: units 0, so the view is found, a unit is added, and
                        // the view is retagged from row.linea.
                        if (row.linea.getUnidades().intValue() == 0) {
                            lineaView = (TextView) this.rootView.findViewWithTag("unidadesArticuloFoto" + row.linea);
                        }
                        Linea bonificacion = row.linea.getBonificacionExistente();
                        if (bonificacion != null) {
                            bonificacionView = (TextView) this.rootView.findViewWithTag("unidadesArticuloFoto" + bonificacion);
                        }
                        this.addUnidad(row);
                        if (lineaView != null) {
                            lineaView.setTag("unidadesArticuloFoto" + row.linea);
                        }
                        if (bonificacionView != null) {
                            bonificacionView.setTag("unidadesArticuloFoto" + row.linea.getBonificacionExistente());
                        }
                        this.startPriceTasks(row);
                        break;
                    }
                    case 2131297732: {
                        // Here the totals tasks start after the tariff is rotated.
                        this.rotateTarifa(row);
                        this.startPriceTasks(row);
                        break;
                    }
                    case 2131297733: {
                        this.requestPrecio(row);
                        break;
                    }
                }
            } else {
                this.requestBonificaciones(row);
            }
        } catch (SQLException e) {
            Toast.makeText(NTVTablet.getAppContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onItemLongClick(View view, LineaRowViews lineaRowViews) {
        try {
            // Only these five ids have long-click actions; any other id returns. A SQLException is
            // caught and shown as a toast.
            switch (view.getId()) {
                case 2131297705:
                    this.requestDeposito(lineaRowViews);
                    break;
                case 2131297707:
                    this.applyDescuento1Cliente(lineaRowViews);
                    break;
                case 2131297708:
                    this.applyDescuento2Cliente(lineaRowViews);
                    break;
                case 2131297711:
                    this.requestEmbalajeCambio(lineaRowViews);
                    break;
                case 2131297732:
                    this.requestTarifas(lineaRowViews);
                    break;
                default:
                    return;
            }
        }
        catch (SQLException e) {
            Toast.makeText(NTVTablet.getAppContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks only at the direct parent: if it is one of the two row containers, the LineaRowViews
     * stored as its tag is returned; any other parent gives null.
     */
    @Override
    public final LineaRowViews findItem(ViewParent viewParent) {
        if (viewParent instanceof View && ((View) viewParent).getId() == 2131297718) {
            return (LineaRowViews) ((View) viewParent).getTag();
        }
        if (viewParent instanceof View && ((View) viewParent).getId() == 2131297822) {
            return (LineaRowViews) ((View) viewParent).getTag();
        }
        return null;
    }

    /**
     * This override and the next seven have empty bodies, so these inherited hooks have no effect
     * for rows bound here.
     */
    @Override
    public final void updateSeleccion(LineaRowViews row) {
    }

    @Override
    public final void updateEstado(LineaRowViews row) {
    }

    @Override
    public final void updatePrecioView(LineaRowViews row) {
    }

    @Override
    public final void updateInformacionView(LineaRowViews row, String value) {
    }

    @Override
    public final void refreshLinea(LineaRowViews row) {
    }

    @Override
    public final void updateMarcador(LineaRowViews row) {
    }

    @Override
    public final void refreshItem(LineaRowViews row) {
    }

    @Override
    public final void refreshTotales(LineaRowViews row) {
    }

    public final void startPriceTasks(LineaRowViews row) {
        // Earlier tasks are cancelled before the list is replaced, so only the tasks for this
        // change remain tracked.
        this.cancelTasks();
        this.tasks = new ArrayList();
        Linea linea = null;
        // If the bonus lookup fails, the stack trace is printed and linea stays null, so control
        // falls to the credit or plain branch.
        try {
            linea = row.linea.getBonificacionExistente();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The bonus line's task is queued before the line's own task, and the serial executor runs
        // them in that order.
        if (linea != null) {
            LineTotalsTask bonificacionTask = new LineTotalsTask(this.pedido, this.provider, linea, this.rootView);
            this.tasks.add(bonificacionTask);
            bonificacionTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{"prueba"});
            LineTotalsTask lineaTask = new LineTotalsTask(this.pedido, this.provider, row.linea, this.rootView);
            this.tasks.add(lineaTask);
            lineaTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{"prueba"});
        } else if (this.provider.isAbonos()) {
            try {
                for (Linea lineaAbono : this.pedido.getLineasAbonos(row.linea.getArticulo())) {
                    LineTotalsTask abonoTask = new LineTotalsTask(this.pedido, this.provider, lineaAbono, this.rootView);
                    this.tasks.add(abonoTask);
                    abonoTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{"prueba"});
                }
                LineTotalsTask lineaTask = new LineTotalsTask(this.pedido, this.provider, row.linea, this.rootView);
                this.tasks.add(lineaTask);
                lineaTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{"prueba"});
            } catch (SQLException e) {
                Toast.makeText(NTVTablet.getAppContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            LineTotalsTask lineaTask = new LineTotalsTask(this.pedido, this.provider, row.linea, this.rootView);
            this.tasks.add(lineaTask);
            lineaTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{"prueba"});
        }
    }

    public final void cancelTasks() {
        // Before the first startPriceTasks call the list is null and nothing is cancelled. Each
        // task gets cancel(true), and the list itself is not cleared.
        if (this.tasks != null) {
            for (LineTotalsTask task : (ArrayList<LineTotalsTask>) this.tasks) {
                task.cancel(true);
            }
        }
    }

    @Override
    public final void finalize() throws Throwable {
        // Pending total tasks are cancelled when the binder is garbage collected, before the
        // superclass finalizer runs.
        this.cancelTasks();
        super.finalize();
    }

    public BonificacionRowBinder(ActionListener actionListener, Pedido pedido, Proveedor provider,
                                 View rootView) {
        super(actionListener);
        this.pedido = pedido;
        this.provider = provider;
        this.rootView = rootView;
        // The inherited deposit-mode flag is always on for this binder.
        this.modoDeposito = true;
    }
}
