/*
 * Handles clicks and long clicks on the controls of an order-line row and keeps that row's views
 * in step with its Linea. onClick and onLongClick walk up the view parents until the subclass's
 * findItem returns a LineaRowViews holder, then pass it on to onItemClick or onItemLongClick. The
 * edit methods start each change. Some change the line at once, such as units, deposit, packaging
 * and tariff rotation. Others first check the supplier settings and the AppPreferences lock, then
 * send the current value to the ActionListener through dispatch. The owning screen answers through
 * handleAction, which writes the new value into the Linea, stores it with Pedido.setLinea and
 * calls the update methods. Those methods recompute prices and totals and redraw labels, and they
 * share the holder, proveedorFlags, preferencias and static flags on PedirActivity, DiscountDialog
 * and CaracteristicasActivity.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.bodegon.PuntoVerde;
import es.syvovio.bhtdroid.caracteristicas.CaracteristicasActivity;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Bonificaciones;
import es.syvovio.bhtdroid.orm.Descuento;
import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.EstadoArticulo;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Marcadores;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.orm.Tarifas;
import es.syvovio.bhtdroid.orm.TiposArticuloCabecera;
import es.syvovio.bhtdroid.pedir.PedirActivity;
import es.syvovio.bhtdroid.pedir.ZoomActivity;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Controlador base de las filas de lineas de pedido: atiende los clicks de sus
 * controles y refresca sus vistas. Las implementaciones aportan la vinculacion
 * de datos y la refrescarcion visual especifica de su lista.
 */
public abstract class PedidoLineaHandler implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Shown by launchZoomTask and dismissed by ImageZoomTask once the zoom screen has been started.
     */
    public transient ProgressDialog progressDialog;

    /** Proveedores para los que las unidades se suman por tipo de articulo. */
    public transient Map<Proveedor, Boolean> proveedorFlags = new HashMap<>();

    /**
     * True from the start of the zoom task until it finishes. launchZoomTask does nothing in the
     * meantime.
     */
    public transient boolean cargandoImagen = false;

    /**
     * When true, updateDeposito shows the deposit label whenever preferencias.deposito is on, even
     * for lines whose article has a type or that the order treats as an article-type line.
     */
    public transient boolean modoDeposito = false;

    /**
     * Receives every request and error from this handler. Most methods call dispatch without a
     * null check, so a null callback fails on the first request that reaches it.
     */
    public transient ActionListener callback;

    /**
     * Display and rounding settings read by the update methods. They include maxDecimales for
     * roundDecimal, the deposito, existencias and descripcion switches, the four extra-information
     * switches, the punto verde colours and the per-supplier mostrarCamionPedir map.
     */
    public transient ConfigurarCatalogoElementosAux preferencias;

    /**
     * Stores the caller's map reference in place of the empty map the field starts with, so the
     * caller's later changes to it are seen by addUnidad, removeUnidad, requestUnidades and
     * updateUnidades.
     */
    public PedidoLineaHandler(ActionListener callback, Map<Proveedor, Boolean> tipoArticuloTipoArticuloPedido) {
        this(callback);
        proveedorFlags = tipoArticuloTipoArticuloPedido;
    }

    /**
     * The field has no initializer, so the null check succeeds here and each handler builds its
     * own ConfigurarCatalogoElementosAux.
     */
    public PedidoLineaHandler(ActionListener callback) {
        this.callback = callback;
        if (preferencias == null) {
            preferencias = new ConfigurarCatalogoElementosAux();
        }
    }

    /**
     * The constants are the action codes sent as the first dispatch argument and matched again in
     * handleAction. They only need to be distinct. The payload type depends on the code: a
     * BigDecimal for PRECIO_UNITARIO, DESCUENTO1, DESCUENTO2 and DEPOSITO, a Tarifas for TARIFAS,
     * an Embalaje for EMBALAJES, a List of Linea for ABONOS, a Descuento for ESPECIALES and an
     * Integer for UNIDADES, BULTOS and BONIFICACION, as the casts in handleAction require.
     */
    public interface ActionListener {
        int ABONOS = 12;
        int ABONO_UNIDADES = 14;
        int BONIFICACION = 45;
        int BULTOS = 37;
        int DEPOSITO = 9;
        int DESCUENTO1 = 3;
        int DESCUENTO2 = 4;
        int DTOS_AVANZADOS = 46;
        int EMBALAJES = 11;
        /**
         * Sent with the SQLException or with an error message string as payload. handleAction
         * sends it with a null row.
         */
        int ERROR_SQL = 0;
        int ESPECIALES = 5;
        int ESTADO_ARTICULO = 6;
        int ESTADO_ARTICULO_SUMAR = 32;
        int PRECIO_UNITARIO = 2;
        int PUNTO_VERDE = 36;
        /**
         * Sent with the Linea as payload when units are handled by article type rather than added
         * to this line directly. handleAction's matching case only redraws the row and reapplies
         * bonuses.
         */
        int SUMAR_TIPO_ARTICULO = 7;
        int TARIFAS = 10;
        int UNIDADES = 1;

        /**
         * Notifica a la vista propietaria que el handler solicita una accion.
         *
         * @param action identificador de la accion.
         * @param handler instancia de la clase llamada.
         * @param payload dato asociado a la accion.
         * @param row fila de la linea asociada.
         * @return {@code true} si la accion se ha atendido correctamente.
         */
        boolean dispatch(int action, PedidoLineaHandler handler, Object payload, final Object row);
    }

    /**
     * Atiende el click sobre un control de la fila.
     */
    public abstract void onItemClick(final View view, final LineaRowViews holder);

    /**
     * Atiende la pulsacion larga sobre un control de la fila.
     */
    public abstract void onItemLongClick(final View view, final LineaRowViews holder);

    /**
     * Recupera el holder de una fila a partir del padre recorrido por el arbol de vistas.
     */
    public abstract LineaRowViews findItem(ViewParent control);

    /**
     * Redraws the whole row. Called from updateUnidades and after a non-automatic bonus is
     * accepted in the bonus dialog.
     */
    public abstract void refreshItem(LineaRowViews holder);

    /**
     * Binds the holder's views to its line. It may read from the database, which is why it can
     * throw SQLException.
     */
    public abstract void bindItem(LineaRowViews holder) throws SQLException;

    /**
     * Called at the end of updateTarifa and after a TARIFAS reply, once price and discounts are
     * recomputed.
     */
    public abstract void refreshLinea(LineaRowViews holder);

    /**
     * Called after an ABONOS reply has stored the summed credit units in holder.unidadesAbono.
     */
    public abstract void refreshTotales(LineaRowViews holder);

    /**
     * Called after either line discount changes, from updateDescuentos and the DESCUENTO1 and
     * DESCUENTO2 replies.
     */
    public abstract void updateMarcador(LineaRowViews holder);

    /**
     * Called at the end of updateEmbalaje, after the line has been stored.
     */
    public abstract void updateEstado(LineaRowViews holder);

    /**
     * Called last in updateEmbalaje, right after updateEstado.
     */
    public abstract void updateSeleccion(LineaRowViews holder);

    /**
     * Receives the formatted unit total from updateTotalView. That happens only while scanButton
     * is visible.
     */
    public abstract void updateInformacionView(LineaRowViews holder, String total);

    /**
     * Called by updatePrecio after subtotalLabel has its text and colour.
     */
    public abstract void updatePrecioView(LineaRowViews holder);

    /**
     * Advanced discounts depend only on the article's supplier. A line without a supplier counts
     * as not using them. The line and its article must not be null.
     */
    public final boolean isDescuentosAvanzados(LineaRowViews row) {
        Proveedor p = row.linea.getArticulo().getProveedor();
        if (p != null && p.isDescuentos_avanzados()) {
            return true;
        }
        return false;
    }

    /**
     * The payload is the current deposit and may be null. The edited value comes back through
     * handleAction as DEPOSITO.
     */
    public final void requestDeposito(LineaRowViews holder) {

        callback.dispatch(ActionListener.DEPOSITO, this, holder.linea.getDeposito(), holder);
    }

    /**
     * Alterna el deposito de la linea entre 0 y 100.
     */
    public final void toggleDeposito(LineaRowViews holder) {

        // Nothing changes while the order preferences are locked. Otherwise the deposit flips
        // between two values: null or zero becomes 100, and any other value, for example 35,
        // becomes zero.
        if (!AppPreferences.newInstanceWithLocks().blocked) {
            if (holder.linea.getDeposito() != null) {
                // compareTo is used because BigDecimal.equals also compares scale, so 0.00 would
                // not equal ZERO there.
                if (holder.linea.getDeposito().compareTo(BigDecimal.ZERO) == 0) {
                    holder.linea.setDeposito(new BigDecimal("100"));
                } else {
                    holder.linea.setDeposito(BigDecimal.ZERO);
                }
            } else {
                holder.linea.setDeposito(new BigDecimal("100"));
            }
            // A failed save is only logged. The row still shows the new deposit through
            // updateDeposito.
            try {
                holder.linea.getPedido().setLinea(holder.linea);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            updateDeposito(holder);
        }
    }

    /**
     * Muestra u oculta los descuentos de linea, en la propia fila o en un dialogo.
     */
    public final void toggleDetalles(LineaRowViews holder, boolean mostrarOpciones) {
        // Only rows that have both the price and discount inputs, on suppliers without advanced
        // discounts, can toggle. Other rows are left unchanged.
        if (!isDescuentosAvanzados(holder) && holder.priceInput != null && holder.discountInput != null) {
            Context context = holder.resolveContext();
            // A boolean resource chooses between editing the discounts inside the row and opening
            // a DiscountDialog.
            if (NTVTablet.getAppContext().getResources().getBoolean(2131034115)) {
                // The row's state is read from priceInput visibility.
                // PedirActivity.descuentosVisibles is static, so it records the last toggle of any
                // row, not of this row.
                if (holder.priceInput.getVisibility() == View.VISIBLE) {
                    holder.priceInput.setVisibility(View.GONE);
                    holder.discountInput.setVisibility(View.GONE);
                    if (holder.ivaLabel != null) {
                        holder.ivaLabel.setVisibility(View.GONE);
                    }
                    if (holder.codigoLabel != null) {
                        holder.codigoLabel.setVisibility(View.GONE);
                    }
                    PedirActivity.descuentosVisibles = false;
                } else {
                    holder.priceInput.setVisibility(View.VISIBLE);
                    holder.discountInput.setVisibility(View.VISIBLE);
                    if (holder.ivaLabel != null) {
                        // When shown again, the IVA and total labels follow their own settings
                        // rather than just reappearing.
                        holder.ivaLabel.setVisibility(AppSettings.isMostrarIva() ? View.VISIBLE : View.GONE);
                    }
                    if (holder.codigoLabel != null) {
                        holder.codigoLabel.setVisibility(AppSettings.isMostrarTotal() ? View.VISIBLE : View.GONE);
                    }
                    PedirActivity.descuentosVisibles = true;
                }
                // Refreshes both discount texts and the totals, since the hidden inputs were not
                // kept up to date.
                updateDescuentos(holder);
            } else {
                // In the dialog branch the in-row inputs are forced hidden each time, so the row
                // never shows both editors.
                holder.priceInput.setVisibility(View.GONE);
                holder.discountInput.setVisibility(View.GONE);
                if (holder.ivaLabel != null) {
                    holder.ivaLabel.setVisibility(View.GONE);
                }
                if (holder.codigoLabel != null) {
                    holder.codigoLabel.setVisibility(View.GONE);
                }
                PedirActivity.descuentosVisibles = false;
                // en pantallas pequenas los descuentos se editan en un dialogo
                FragmentActivity activity = (AppCompatActivity) context;
                androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Removing a fragment already tagged "dialog" in the same transaction keeps a
                // second tap from stacking two discount dialogs.
                Fragment previo = activity.getSupportFragmentManager().findFragmentByTag("dialog");
                if (previo != null) {
                    transaction.remove(previo);
                }
                transaction.addToBackStack(null);
                DiscountDialog dialog = new DiscountDialog();
                // The dialog gets its controller, lock flag and row through static fields. Opening
                // another dialog overwrites them for any dialog still showing.
                DiscountDialog.lineController = this;
                DiscountDialog.locked = mostrarOpciones;
                DiscountDialog.holder = holder;
                dialog.show(transaction, "dialog");
            }
        }
    }

    /**
     * Aplica a la linea el descuento primario fijado en las preferencias.
     */
    public final void applyDescuento1Cliente(LineaRowViews holder) {
        Proveedor p = holder.linea.getArticulo().getProveedor();
        // Reapplies the last first-discount value the user entered, which handleAction DESCUENTO1
        // saves in fixedDiscount1. The same checks as requestDescuento1 must pass, except the
        // advanced-discount check. A fixedDiscount1 text that is not a valid number makes new
        // BigDecimal throw NumberFormatException.
        if (p != null && AppSettings.isEditableDtoLineal1(p)
                && holder.linea.getArticulo().isUsarDescuentoCliente(holder.linea.getTarifa())
                && !AppPreferences.newInstanceWithLocks().blocked && !p.isUsarCompatibilidad()) {
            AppPreferences prefs = AppPreferences.newInstanceWithLocks();
            holder.linea.setDescuentoLinea(1, new BigDecimal(prefs.fixedDiscount1));
            updateDescuentos(holder);
        }
    }

    /**
     * Aplica a la linea el descuento secundario fijado en las preferencias.
     */
    public final void applyDescuento2Cliente(LineaRowViews holder) {
        // Same as applyDescuento2Cliente's first-discount counterpart, but for discount slot 2 and
        // the value saved as fixedDiscount2 by the DESCUENTO2 reply.
        Proveedor p = holder.linea.getArticulo().getProveedor();
        if (p != null && AppSettings.isEditableDtoLineal2(p)
                && holder.linea.getArticulo().isUsarDescuentoCliente(holder.linea.getTarifa())
                && !AppPreferences.newInstanceWithLocks().blocked && !p.isUsarCompatibilidad()) {
            AppPreferences prefs = AppPreferences.newInstanceWithLocks();
            holder.linea.setDescuentoLinea(2, new BigDecimal(prefs.fixedDiscount2));
            updateDescuentos(holder);
        }
    }

    /**
     * Crea o elimina el marcador del articulo para el pedido y cliente de la linea.
     */
    public final void toggleMarcador(LineaRowViews holder) {
        // The editButton tag holds the marker state: null means no marker, otherwise it holds the
        // Marcadores row that was created. A database error leaves both the tag and the icon
        // unchanged, so the next tap retries the same branch.
        OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        if (holder.editButton.getTag() == null) {
            // The marker links this order, the article and the order's customer.
            Marcadores marcador = new Marcadores(holder.linea.getPedido(), holder.linea.getArticulo(), holder.linea.getPedido().getCliente());
            try {
                helper.getDao(Marcadores.class).create(marcador);
                holder.editButton.setImageResource(2131231070);
                holder.editButton.setTag(marcador);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            try {
                helper.getDao(Marcadores.class).delete((Marcadores) holder.editButton.getTag());
                holder.editButton.setImageResource(2131231069);
                holder.editButton.setTag(null);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Suma a la linea las unidades minimas o las del embalaje del articulo.
     */
    public final void addUnidad(LineaRowViews holder) throws SQLException {

        // Order of choice: article-type lines go to the callback, articles with caracteristicas
        // open their own screen, and only the remaining lines get units added here.
        Context context = holder.resolveContext();
        Articulo articulo = holder.linea.getArticulo();
        Proveedor p = articulo.getProveedor();

        // Routes to SUMAR_TIPO_ARTICULO when proveedorFlags is not empty and either of two cases
        // holds. In the first, the order already treats this article as a type line. In the
        // second, the supplier is flagged true and the article has a type.
        if (p != null && ((holder.linea.getPedido().isLineaTipoArticulo(articulo) && !proveedorFlags.isEmpty()) ||
                (!proveedorFlags.isEmpty() && proveedorFlags.containsKey(p) &&
                proveedorFlags.get(p) && articulo.comprobarTipoArticulo() != null))) {
            callback.dispatch(ActionListener.SUMAR_TIPO_ARTICULO, this, holder.linea, holder);
        } else {
            // Articles with caracteristicas open the characteristics screen instead of changing
            // units, unless the callback's class is named g30.
            if (articulo.isCaracteristicas() && callback != null && !callback.getClass().getName().equals("g30")) {
                openCaracteristicas(context, articulo, holder.linea.getPedido());
                return;
            }
            // The step comes from the article for this line. Values below 1 are raised to 1, so a
            // step of 0 adds 1 unit and a step of 12 adds 12.
            int incremento = articulo.getUnidades(holder.linea);
            int unidades = holder.linea.getUnidades();
            // On the first unit of a line, the pending-state request may be sent. The per-supplier
            // mostrarCamionPedir entry wins, and the null key holds the default. The request only
            // goes out when updateEstadoArticulo has stored a pending EstadoArticulo in the
            // rowView tag.
            if (unidades == 0 && p != null) {
                boolean show = (preferencias.mostrarCamionPedir.get(p) != null) ? preferencias.mostrarCamionPedir.get(p) : preferencias.mostrarCamionPedir.get(null);
                if (show && holder.rowView != null && holder.rowView.getTag() != null) {
                    callback.dispatch(ActionListener.ESTADO_ARTICULO_SUMAR, this, holder.rowView.getTag(), holder);
                }
            }
            if (incremento < 1) {
                incremento = 1;
            }
            // Full rule path, used when the order is not locked and the supplier uses neither
            // compatibility nor minimum-sale mode. The other path passes only the plain flags to
            // setUnidades.
            if (p != null && !AppPreferences.newInstanceWithLocks().blocked && !p.isUsarCompatibilidad() && !p.isMinimoventa()) {
                // Under the next-packaging-multiple rule, the step is replaced by what
                // getEmbalajeMultiplosembalajes returns for the current units. The true argument
                // marks an increase.
                if (p.isMultiplosembalajesiguiente(articulo)) {
                    unidades = holder.linea.getUnidades();
                    incremento = holder.linea.getEmbalajeMultiplosembalajes(unidades, true,
                            p.isBloquearminimounidadesventa());
                }

                // When units decide a tariff other than DEFECTO, the line price is reloaded from
                // the article for that tariff before the units are set.
                Tarifa tarifAux = holder.linea.getTarifaPorEmbalage();
                if (!tarifAux.equals(Tarifa.DEFECTO)) {
                    holder.linea.setPrecio(articulo.getPrecio(tarifAux));
                }

                holder.linea.getDescuentos(holder.linea.getTarifa());

                // The new total is the old units plus the step, for example 5 + 6 = 11.
                // setUnidades receives the supplier's minimum and multiple rules and may store a
                // different number.
                holder.linea.setUnidades(context, unidades + incremento, false, true,
                        p.isBloquearminimounidadesventa(), p.isMultiplosembalajesiguiente(articulo), true);
            } else {

                holder.linea.setUnidades(context, unidades + incremento, true, true);
            }

            // The line is stored before handleBonificacion, so bonus rules read the updated units.
            holder.linea.getPedido().setLinea(holder.linea);

            // getBonificaciones gives the supplier's bonus mode; handleBonificacion acts on modes
            // 1, 2 and 3.
            if (p != null && p.isbonificacions()) {
                handleBonificacion(holder, p.getBonificaciones());
            }
            // Redraws in a fixed order: units (which also redraw the total, packaging and bultos),
            // then unit price and stock. Discount texts are redrawn only on rows with an IVA
            // label.
            updateUnidades(holder, false);

            updatePrecio(holder);
            updateExistencias(holder);

            if (holder.ivaLabel != null) {
                updateDescuentos(holder);
            }
        }
    }

    /**
     * Resta a la linea las unidades minimas o las del embalaje del articulo.
     */
    public final void removeUnidad(LineaRowViews holder) throws SQLException {

        // Unlike addUnidad, the type check reloads the article through refreshTipoArticulo. It
        // does not consult the order's isLineaTipoArticulo, and it runs before the caracteristicas
        // check.
        Context context = holder.resolveContext();

        Articulo articulo = holder.linea.getArticulo();
        Proveedor p = articulo.getProveedor();
        if (!proveedorFlags.isEmpty() &&
                proveedorFlags.containsKey(p) &&
                proveedorFlags.get(p)) {
            if (refreshTipoArticulo(articulo) != null) {
                callback.dispatch(ActionListener.SUMAR_TIPO_ARTICULO, this, holder.linea, holder);
                return;
            }
        }
        if (articulo.isCaracteristicas() && callback != null && !callback.getClass().getName().equals("g30")) {
            openCaracteristicas(context, articulo, holder.linea.getPedido());
            return;
        }
        // The step is at least 1, as in addUnidad.
        int incremento = articulo.getUnidades(holder.linea);
        int unidades = holder.linea.getUnidades();
        if (incremento < 1) {
            incremento = 1;
        }
        // Simple path for missing suppliers, locked orders, compatibility and minimum-sale mode:
        // the step is subtracted and setUnidades applies its default limits.
        if (p == null || AppPreferences.newInstanceWithLocks().blocked || p.isUsarCompatibilidad() || p.isMinimoventa()) {
            holder.linea.setUnidades(context, unidades - incremento, true, true);
        } else {
            // Under the next-packaging-multiple rule, the step comes from
            // getEmbalajeMultiplosembalajes with false, which marks a decrease.
            if (p.isMultiplosembalajesiguiente(articulo)) {
                unidades = holder.linea.getUnidades();
                incremento = holder.linea.getEmbalajeMultiplosembalajes(unidades, false,
                        p.isBloquearminimounidadesventa());
            } else if (p.isBloquearminimounidadesventa() && holder.linea.getCantidadMinCli().intValue() == unidades) {
                incremento = unidades;
            }
            holder.linea.setUnidades(context, unidades - incremento, false, true,
                    p.isBloquearminimounidadesventa(), p.isMultiplosembalajesiguiente(holder.linea.getArticulo()), false);
        }
        if (p != null && p.isbonificacions()) {
            handleBonificacion(holder, p.getBonificaciones());
        }
        // Here the row is redrawn before the line is stored with setLinea, which is the reverse of
        // addUnidad.
        updateUnidades(holder, false);

        updateDescuentos(holder);
        updatePrecio(holder);
        updateExistencias(holder);
        holder.linea.getPedido().setLinea(holder.linea);

        if (holder.ivaLabel != null) {
            updateDescuentos(holder);
        }
    }

    /**
     * The rowView tag is the pending EstadoArticulo stored by updateEstadoArticulo. With no
     * pending units the tag is null and nothing is sent.
     */
    public final void requestEstadoArticulo(LineaRowViews holder) {
        if (holder.rowView != null) {
            if (holder.rowView.getTag() != null) {
                callback.dispatch(ActionListener.ESTADO_ARTICULO, this, holder.rowView.getTag(),holder);
            }
        }
    }

    /**
     * The request is sent only when the line has special discounts; the chosen Descuento comes
     * back as ESPECIALES. A database error while reading them is only logged.
     */
    public final void requestDescuentosEspeciales(LineaRowViews holder) {
        try {
            if (!holder.linea.getDescuentos().isEmpty()) {
                callback.dispatch(ActionListener.ESPECIALES, this, holder.linea.getDescuentos(), holder);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the line's full bonus history; a null or empty list sends nothing.
     */
    public final void requestBonificaciones(LineaRowViews holder) {
        List<Bonificaciones> historial = holder.linea.getListadoTodasBonificaciones();

        if (historial != null && !historial.isEmpty()) {
            callback.dispatch(ActionListener.BONIFICACION, this, historial, holder);
        }
    }

    /**
     * Each check returns quietly. The price is editable only when the supplier exists, the price
     * setting allows it, the order is not locked, and the supplier uses neither compatibility nor
     * locked tariffs. The new price returns as PRECIO_UNITARIO.
     */
    public final void requestPrecio(LineaRowViews holder) {
        Proveedor p = holder.linea.getArticulo().getProveedor();
        if (p == null) {
            return;
        }
        boolean priceEdit = AppSettings.isEditablePrecio(p);
        if (!priceEdit) {
            return;
        }
        if (AppPreferences.newInstanceWithLocks().blocked) {
            return;
        }
        if (holder.linea.getArticulo().getProveedor().isUsarCompatibilidad() == true) {
            return;
        }
        if (holder.linea.getArticulo().getProveedor().isBloqueartarifa() == true) {
            return;
        }
        callback.dispatch(ActionListener.PRECIO_UNITARIO, this, holder.linea.getPrecio(), holder);
    }

    /**
     * Rota el embalaje de la linea al siguiente formato.
     */
    public final void rotateEmbalaje(LineaRowViews holder) throws SQLException {
        // Rotation is refused when locked, when there is no supplier, and in compatibility or
        // minimum-sale mode.
        if (AppPreferences.newInstanceWithLocks().blocked) {
            return;
        }
        Proveedor p = holder.linea.getArticulo().getProveedor();
        if (p == null || holder.linea.getArticulo().getProveedor().isUsarCompatibilidad() || holder.linea.getArticulo().getProveedor().isMinimoventa()) {
            return;
        }

        // After the early returns, the lock and compatibility are already false here, so the flag
        // passed to rotaEmbalaje follows only isMultiplosembalajesiguiente.
        if (AppPreferences.newInstanceWithLocks().blocked || holder.linea.getArticulo().getProveedor().isUsarCompatibilidad() || p.isMultiplosembalajesiguiente(holder.linea.getArticulo())) {
            holder.linea.rotaEmbalaje(true);
        } else {
            holder.linea.rotaEmbalaje(false);
        }
        // The false argument lets updateEmbalaje redraw the units when it recalculates them. It
        // also stores the line.
        updateEmbalaje(holder, false);

    }

    /**
     * Pasa la linea a la siguiente tarifa disponible.
     */
    public final void rotateTarifa(LineaRowViews holder) throws SQLException {
        // Only articles that exist can change tariff; otherwise the user gets a toast from a
        // string resource. Nothing happens while the order is locked or while tariffs are locked
        // in the settings.
        if (holder.linea.getArticulo().existe()) {
            if (!AppPreferences.newInstanceWithLocks().blocked) {
                Tarifa tarifa = Tarifa.DEFECTO;
                if (!AppSettings.isTarifaBloqueada()) {
                    Proveedor p = holder.linea.getArticulo().getProveedor();
                    // Compatibility branch: the allowed tariffs come from the order's
                    // compatibility data for this supplier and may be narrowed to tariffs with a
                    // price.
                    if (p != null && AppSettings.isEditablePrecio(p)
                            && holder.linea.getArticulo().getProveedor().isUsarCompatibilidad()) {
                        List tarifasDisponibles = holder.linea.getPedido().getCompatibilidad(holder.linea.getArticulo().getProveedor())
                                .getTarifasDisponibles();
                        if (preferencias.isFiltrarTarifasSinPrecio(p)) {
                            Articulo articulo = holder.linea.getArticulo();
                            ArrayList<Tarifa> conPrecio = new ArrayList<>();
                            if (articulo != null) {
                                for (Tarifa disponible : (List<Tarifa>) tarifasDisponibles) {
                                    // compareTo returning 1 means the price is strictly above
                                    // zero, so tariffs priced at zero are dropped.
                                    if (articulo.getPrecio(disponible).compareTo(new BigDecimal("0")) == 1) {
                                        conPrecio.add(disponible);
                                    }
                                }
                                tarifasDisponibles = conPrecio;
                            } else {
                                Toast.makeText(holder.resolveContext(), holder.resolveContext().getString(2131690742), Toast.LENGTH_LONG).show();
                                tarifasDisponibles = new ArrayList<>();
                            }
                        }
                        // rota hasta dar con una tarifa disponible
                        int pasos = 0;
                        // The loop body is empty because each test of the condition calls
                        // rotaTarifa and moves the line on by one tariff. With 4 tariff values, it
                        // rotates at most 4 times, stopping early at the first tariff in the list.
                        // An empty list makes no rotation at all.
                        while (!tarifasDisponibles.isEmpty() && tarifasDisponibles.indexOf(holder.linea.rotaTarifa()) == -1 && ++pasos < Tarifa.values().length) {
                        }
                    } else if (preferencias.isFiltrarTarifasSinPrecio(p)) {
                        Tarifa siguiente = holder.linea.rotaTarifa();
                        Articulo articulo = holder.linea.getArticulo();
                        // The first rotation always happens. Rotation continues while the price
                        // for the current tariff is not above zero, at most once round the tariffs.
                        int pasos = 0;
                        // If only the third tariff after the current one has a price, the line
                        // rotates three times and stops there. With no priced tariff, it stops
                        // after as many rotations as there are Tarifa values.
                        while (articulo.getPrecio(siguiente).compareTo(new BigDecimal("0")) != 1 && ++pasos < Tarifa.values().length) {
                            siguiente = holder.linea.rotaTarifa();
                        }
                    } else {
                        holder.linea.rotaTarifa();
                    }
                    // Redraws the tariff button, the discounts view and the whole line. Discount
                    // texts are redrawn again only on rows with an IVA label.
                    updateTarifa(holder);
                    if (holder.ivaLabel != null) {
                        updateDescuentos(holder);
                    }
                }
            }
        } else {
            Toast.makeText(holder.resolveContext(), holder.resolveContext().getString(2131690742), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Solicita el descuento de linea primario.
     */
    public final void requestDescuento1(LineaRowViews holder) {
        // The discount can be edited only when the supplier exists and the setting allows it. The
        // article must use the customer discount for this tariff, the order must not be locked,
        // and the supplier must use neither compatibility nor advanced discounts. The reply
        // DESCUENTO1 also saves the value for applyDescuento1Cliente.
        Proveedor p = holder.linea.getArticulo().getProveedor();
        if (p == null) {
            return;
        }
        boolean descuentoLinealEdit = AppSettings.isEditableDtoLineal1(p);
        if (!descuentoLinealEdit) {
            return;
        }
        if (!holder.linea.getArticulo().isUsarDescuentoCliente(holder.linea.getTarifa())) {
            return;
        }
        if (AppPreferences.newInstanceWithLocks().blocked) {
            return;
        }
        if (p.isUsarCompatibilidad() == true) {
            return;
        }
        if (p.isDescuentos_avanzados() == true) {
            return;
        }

        callback.dispatch(ActionListener.DESCUENTO1, this, holder.linea.getDescuentoLinea(1), holder);

    }

    /**
     * Solicita el descuento de linea secundario.
     */
    public final void requestDescuento2(LineaRowViews holder) {
        // Same checks as requestDescuento1, using the second discount setting. The reply is
        // DESCUENTO2, which also saves fixedDiscount2.
        Proveedor p = holder.linea.getArticulo().getProveedor();
        if (p == null) {
            return;
        }

        boolean descuentoLinealEdit = AppSettings.isEditableDtoLineal2(p);

        if (!descuentoLinealEdit) {
            return;
        }

        if (!holder.linea.getArticulo().isUsarDescuentoCliente(holder.linea.getTarifa())) {
            return;
        }
        if (AppPreferences.newInstanceWithLocks().blocked) {
            return;
        }
        if (p.isUsarCompatibilidad() == true) {
            return;
        }
        if (p.isDescuentos_avanzados() == true) {
            return;
        }

        callback.dispatch(ActionListener.DESCUENTO2, this, holder.linea.getDescuentoLinea(2), holder);
    }

    /**
     * Solicita el punto verde.
     */
    public final void requestPuntoVerde(LineaRowViews holder) {
        // No payload; the owning screen works out the punto verde data from the row.
        callback.dispatch(ActionListener.PUNTO_VERDE, this, null, holder);
    }

    /**
     * Tariffs cannot be chosen while locked. The chosen Tarifas comes back as TARIFAS, where
     * DEFECTO means the customer's tariff.
     */
    public final void requestTarifas(LineaRowViews holder) throws SQLException {
        if (AppPreferences.newInstanceWithLocks().blocked) {
            return;
        }
        callback.dispatch(ActionListener.TARIFAS, this, null, holder);
    }

    /**
     * Uses the same article-type and caracteristicas routing as addUnidad. Otherwise it asks for a
     * unit count, which comes back as UNIDADES, and stores the line straight after sending the
     * request.
     */
    public final void requestUnidades(LineaRowViews holder) {
        Context context = holder.resolveContext();

        Articulo articulo = holder.linea.getArticulo();
        Proveedor p = articulo.getProveedor();
        try {
            if((holder.linea.getPedido().isLineaTipoArticulo(articulo) && proveedorFlags.size()>0) ||proveedorFlags.size()>0 &&
                    proveedorFlags.containsKey(p)&& proveedorFlags.get(p) && articulo.comprobarTipoArticulo() != null){
                callback.dispatch(ActionListener.SUMAR_TIPO_ARTICULO, this, holder.linea, holder);
            } else {
                if (articulo.isCaracteristicas() && callback != null && !callback.getClass().getName().equals("g30")) {
                    openCaracteristicas(context, articulo, holder.linea.getPedido());
                } else {
                    callback.dispatch(ActionListener.UNIDADES, this, holder.linea.getUnidades(), holder);
                    holder.linea.getPedido().setLinea(holder.linea);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refused when locked, when there is no supplier, and in compatibility or minimum-sale mode.
     * The chosen Embalaje comes back as EMBALAJES.
     */
    public final void requestEmbalajeCambio(LineaRowViews holder) throws SQLException {
        if (AppPreferences.newInstanceWithLocks().blocked) {
            return;
        }
        Proveedor p = holder.linea.getArticulo().getProveedor();
        if (p == null) {
            return;
        }

        if (AppPreferences.newInstanceWithLocks().blocked) {
            return;
        }
        if (holder.linea.getArticulo().getProveedor().isUsarCompatibilidad() == true) {
            return;
        }
        if (holder.linea.getArticulo().getProveedor().isMinimoventa() == true) {
            return;
        }
        callback.dispatch(ActionListener.EMBALAJES, this, null, holder);
    }

    /**
     * Abre la imagen ampliada del articulo.
     */
    public final void launchZoomTask(LineaRowViews holder) {
        // While an image is loading, further taps do nothing. onPreExecute sets the flag during
        // execute and doInBackground clears it.
        if (!cargandoImagen) {
            ProgressDialog dialog;
            if (holder.resolveContext() != null) {
                dialog = new ProgressDialog(holder.resolveContext());
            } else {
                dialog = new ProgressDialog(holder.resolveContext());
            }
            // Kept in the field so ImageZoomTask can dismiss it once ZoomActivity is started.
            progressDialog = dialog;
            dialog.setMessage(NTVTablet.getAppContext().getString(2131690225));
            progressDialog.setCancelable(false);
            progressDialog.show();
            new ImageZoomTask().execute(holder);
        }
    }

    /**
     * Reloads the article from the database before reading its type header. On a database error it
     * shows the error as a toast and returns null, which callers treat as having no type.
     */
    public final TiposArticuloCabecera refreshTipoArticulo(Articulo articulo) {
        try {
            articulo.refresh();
            return articulo.getCodigotipo();
        } catch (SQLException e) {
            e.printStackTrace();
            Toast.makeText(NTVTablet.getAppContext(), e.toString(), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * The static isActive flag keeps a second tap from opening the characteristics screen twice.
     * The article and order travel as Serializable extras under "Articulo" and "Pedido".
     */
    public final void openCaracteristicas(final Context context, final Articulo articulo, final Pedido pedido) {
        if (!CaracteristicasActivity.isActive) {
            CaracteristicasActivity.isActive = true;
            final Intent intent = new Intent(context, CaracteristicasActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("Articulo", articulo);
            bundle.putSerializable("Pedido", pedido);
            intent.putExtras(bundle);

            context.startActivity(intent);
            intent.getAction();
        }
    }

    /**
     * Swaps the decimal point for a comma: 12.50 becomes "12,50". The update methods round with
     * roundDecimal first, so the digits match maxDecimales.
     */
    public static String formatDecimal(BigDecimal decimal) {
        return decimal.toString().replace(".",",");
    }

    /**
     * Actualiza el importe total de la linea.
     */
    public final void showTotal(LineaRowViews row) {
        // Line total is the unit total times the factor from getTotalsBlocked times the units,
        // rounded only at the end. With a unit total of 2.345, a factor of 1, 3 units and 2
        // decimals, that is 7.035, which becomes 7.04. The shown unit price would be 2.35, and
        // 2.35 × 3 would give 7.05.
        BigDecimal precioSubTotal = row.linea.getTotalUnitario().multiply(new BigDecimal(AppPreferences.newInstanceWithLocks().getTotalsBlocked()))
                .multiply(new BigDecimal(row.linea.getUnidades().intValue()));
        int precision = preferencias.maxDecimales;
        precioSubTotal = roundDecimal(precioSubTotal);
        String subTotal = formatDecimal(precioSubTotal);

        if (row.codigoLabel != null) {
            // The hint text from NTVTablet is appended after the amount.
            row.codigoLabel.setText(subTotal + " " + NTVTablet.getHintText());
        }
    }

    /**
     * Works only on rows that have the divider view. PuntoVerde.evaluar compares this article
     * against the order's line for the same article. SIN hides the divider. Otherwise the fixed
     * default colour is replaced by the configured colour for MAYOR, IGUAL or MENOR.
     */
    public final void updatePuntoVerde(LineaRowViews holder) {
        if (holder.divider != null) {
            Articulo articulo = holder.linea.getArticulo();
            Pedido pedido = holder.linea.getPedido();

            try {
                Linea ultimaLinea = null;
                if (pedido != null && articulo != null) {
                    ultimaLinea = holder.linea.getPedido().getLinea(articulo);

                }
                PuntoVerde pv = PuntoVerde.evaluar(articulo, pedido, ultimaLinea);
                if (pv.estado.equals(PuntoVerde.PuntoVerdeEstado.SIN)) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                    ColorDrawable color = new ColorDrawable(0xE000FF00);
                    if (pv.estado.equals(PuntoVerde.PuntoVerdeEstado.MAYOR)) {
                        color = new ColorDrawable(preferencias.colorPuntoVerdeS);
                    }
                    if (pv.estado.equals(PuntoVerde.PuntoVerdeEstado.IGUAL)) {
                        color = new ColorDrawable(preferencias.colorPuntoVerdeI);
                    }
                    if (pv.estado.equals(PuntoVerde.PuntoVerdeEstado.MENOR)) {
                        color = new ColorDrawable(preferencias.colorPuntoVerdeM);
                    }

                    holder.puntoVerdeLabel.setBackgroundDrawable(color);

                    // The label text changes only when antiguedad has content, so an empty value
                    // leaves the previous text in place.
                    if (!pv.antiguedad.equals("")) {
                        holder.puntoVerdeLabel.setText(pv.antiguedad);
                    }

                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Refresca el precio unitario en pantalla.
     */
    public final void updatePrecio(LineaRowViews holder) {
        // Same factor and rounding as the totals, but on the bare line price. The colour then
        // marks whether the price was edited by hand.
        BigDecimal precioSubTotal = holder.linea.getPrecio().multiply(new BigDecimal(AppPreferences.newInstanceWithLocks().getTotalsBlocked()));
        int precision = preferencias.maxDecimales;
        precioSubTotal = roundDecimal(precioSubTotal);

        String subTotal = formatDecimal(precioSubTotal);

        if (holder.subtotalLabel != null) {
            holder.subtotalLabel.setText(subTotal);
        }

        try {
            if (holder.subtotalLabel != null) {
                if (holder.linea.isPrecioModificado()){
                    holder.subtotalLabel.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.color_modificado_imp));
                } else   {
                    holder.subtotalLabel.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.color_imp));
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        updatePrecioView(holder);
        updateExistencias(holder);
    }

    /**
     * Actualiza visualmente los descuentos especiales o avanzados de holder.
     */
    public final void updateDescuentosView(LineaRowViews holder) {
        // With advanced discounts, deleteButton replaces decreaseButton. With special discounts,
        // decreaseButton stays. In both cases the button is selected when its list is empty, so
        // selected means no discounts.
        if (isDescuentosAvanzados(holder)) {
            if (holder.deleteButton != null) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                if (holder.decreaseButton != null) {
                    holder.decreaseButton.setVisibility(View.GONE);
                }
                if (holder.linea.getDescuentosAvanzados().isEmpty()) {
                    holder.deleteButton.setSelected(true);
                } else {
                    holder.deleteButton.setSelected(false);
                }
            }
        } else {
            try {
                if (holder.decreaseButton != null) {
                    if (holder.linea.getDescuentos().isEmpty()) {
                        holder.decreaseButton.setSelected(true);
                    } else {
                        if (holder.decreaseButton != null) {
                            holder.decreaseButton.setSelected(false);
                        }
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Ends by redrawing units, stock and price. Through updateUnidades this also redraws the
        // total, the packaging under the multiple rule and the bultos.
        updateUnidades(holder, false);
        updateExistencias(holder);

        updatePrecio(holder);
    }

    /**
     * Actualiza visualmente el embalaje de holder.
     */
    public final void updateEmbalaje(LineaRowViews holder, boolean rotate) {
        // The supplier is reloaded first so its flags read below are current. The customer's
        // packaging for the supplier is the one the button compares against.
        Proveedor p = holder.linea.getArticulo().getProveedor();
        Pedido pe = holder.linea.getPedido();
        Embalaje embalajePedido = pe.getEmbalaje();
        Embalaje embalajeLinea = holder.linea.getEmbalaje();
        if (p != null) {
            try {
                p.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        Embalaje embalajeCliente = null;
        if (p != null) {
            embalajeCliente = pe.getCliente().getEmbalaje(p);
        }

        // Under the next-packaging-multiple rule, the line's packaging is recomputed from its
        // units and stored on the line before it is drawn.
        if (p != null && p.isMultiplosembalajesiguiente(holder.linea.getArticulo())) {
            embalajeLinea = holder.linea.getEmbalajeMultiplosSiguiente();
            holder.linea.setEmbalaje(embalajeLinea);
        }

        if (embalajeLinea != null && holder.confirmButton != null) {

            // Packaging icons are set only on devices that are not EA devices; the selected and
            // activated states below still apply on all devices.
            if (!NTVTablet.isEaDevice()) {
                switch (embalajeLinea) {
                    case CAJA:
                        holder.confirmButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.box_shown, 0, 0);
                        break;
                    case PALE:
                        holder.confirmButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pallet_shown, 0, 0);
                        break;
                    case EMBALAJE:
                        holder.confirmButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pack_shown, 0, 0);
                        break;
                    case SUBEMBALAJE:
                        holder.confirmButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.packsmall_shown, 0, 0);
                        break;
                    default:
                        break;
                }
            }

            // Selected means the line uses the customer's packaging. Activated means it differs
            // from the order's packaging, the same convention updateTarifa uses for tariffs.
            if (embalajeCliente != null && embalajeCliente.equals(embalajeLinea)) {
                holder.confirmButton.setSelected(true);
            } else {
                holder.confirmButton.setSelected(false);
            }


            if (embalajePedido.equals(embalajeLinea)) {
                holder.confirmButton.setActivated(false);
            } else {
                holder.confirmButton.setActivated(true);
            }

            if (holder.confirmButton != null) {
                // The button text is the article's units for this line, the step that addUnidad
                // uses.
                holder.confirmButton.setText(String.valueOf(holder.linea.getArticulo().getUnidades(holder.linea)));
            }
        }

        // In minimum-sale or compatibility mode, the same unit count is set again so setUnidades
        // can apply the supplier limits. If the count changes, a toast tells the user, placed at
        // the top left with a 100-pixel offset.
        if (p != null && (holder.linea.getArticulo().getProveedor().isMinimoventa() || holder.linea.getArticulo().getProveedor().isUsarCompatibilidad() == true)) {
            try {
                Integer previous = holder.linea.getUnidades();
                // recalcula las unidades con las restricciones del proveedor
                holder.linea.setUnidades(holder.resolveContext(), previous, true, true);
                if (holder.linea.getUnidades().compareTo(previous) != 0) {
                    Toast msg = Toast.makeText(holder.resolveContext(), R.string.min_uni_msg, Toast.LENGTH_LONG);
                    msg.setGravity(Gravity.TOP | Gravity.LEFT, 100, 100);
                    msg.show();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                callback.dispatch(ActionListener.ERROR_SQL, this, e, holder);
            }
            // The rotate flag stops recursion. updateUnidades(true) can call
            // updateEmbalaje(holder, true) under the multiple rule, and that call skips this
            // branch.
            if (!rotate) {
                updateUnidades(holder, true);
            }
        }

        // The line is stored on every redraw; a failure is only logged before the subclass redraws
        // state and selection.
        try {
            holder.linea.getPedido().setLinea(holder.linea);

        } catch (SQLException e) {
            e.printStackTrace();

        }
        updateEstado(holder);
        updateSeleccion(holder);

    }

    /**
     * Refresca el precio total unitario de la linea.
     */
    public final void updateTotalView(LineaRowViews holder) {

        // Same computation as showTotal without the units, shown in ivaLabel. For example, 2.345
        // with 2 decimals shows "2,35" followed by the hint text.
        BigDecimal precioTotal = holder.linea.getTotalUnitario().multiply(new BigDecimal(AppPreferences.newInstanceWithLocks().getTotalsBlocked()));
        int precision = preferencias.maxDecimales;
        precioTotal = roundDecimal(precioTotal);
        String total = formatDecimal(precioTotal);
        if (holder.ivaLabel != null) {
            holder.ivaLabel.setText(total + " " + NTVTablet.getHintText());
        }

        try {
            holder.linea.getPedido().setLinea(holder.linea);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The information view is updated only while scanButton is visible. Afterwards the button
        // is hidden unless the final price is set to stay anchored, and a hidden button makes
        // later calls skip this step.
        if (holder.scanButton != null) {
            if (holder.scanButton.getVisibility() == View.VISIBLE) {
                updateInformacionView(holder, total);
                boolean mostrar = AppSettings.isPrecioFinalAnclado();
                holder.scanButton.setVisibility((mostrar) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Actualiza el descuento de linea primario en pantalla.
     */
    public final void updateDescuento1View(LineaRowViews holder) {
        // The first discount is shown with the abbreviation string from resources, while the
        // second uses a literal "%". Both then redraw the unit total and the line total.
        BigDecimal precioDescuento = holder.linea.getDescuentoLinea(1);
        precioDescuento = roundDecimal(precioDescuento);
        String descuento = formatDecimal(precioDescuento);

        if (holder.priceInput != null) {
            holder.priceInput.setText(descuento + "" + NTVTablet.getAppContext().getString(R.string.txt_abr_por));
        }
        updateTotalView(holder);

        showTotal(holder);
    }

    /**
     * Actualiza el descuento de linea secundario en pantalla.
     */
    public final void updateDescuento2View(LineaRowViews holder) {
        // Same steps as updateDescuento1View for discount slot 2 and discountInput.
        BigDecimal precioDescuento = holder.linea.getDescuentoLinea(2);
        precioDescuento = roundDecimal(precioDescuento);

        String descuento = formatDecimal(precioDescuento);

        if (holder.discountInput != null) {
            holder.discountInput.setText(descuento + "%");
        }
        updateTotalView(holder);

        showTotal(holder);
    }

    /**
     * Refresca los dos descuentos de linea cuando no se usan descuentos avanzados.
     */
    public final void updateDescuentos(LineaRowViews holder) {
        // Suppliers with advanced discounts have no line discounts to show, so nothing is redrawn
        // for them.
        if (!isDescuentosAvanzados(holder)) {
            updateDescuento1View(holder);
            updateDescuento2View(holder);
            updateMarcador(holder);
        }
    }

    /**
     * Actualiza la descripcion cuando existe una descripcion alternativa.
     */
    public final void updateDescripcion(LineaRowViews holder) {
        // Needs the description switch and the label. An alternative description on the line is
        // shown in its own colour; otherwise the article's long description is used.
        if (holder.totalLabel != null && preferencias.descripcion) {
            String descripcion = null;
            descripcion = holder.linea.getDescripcion();
            if (descripcion == null) {
                holder.totalLabel.setText(holder.linea.getArticulo().getDescripcionLarga());

            } else {
                holder.totalLabel.setText(descripcion);
                holder.totalLabel.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.color_descripcion));
            }
        }
    }

    /**
     * Muestra el deposito de la linea cuando procede.
     */
    public final void updateDeposito(LineaRowViews holder) {
        try {
            // The deposit label shows when the deposit setting is on and either of two cases
            // holds. In the first, the article has no type and the order doesn't treat it as a
            // type line. In the second, modoDeposito is set. A null deposit shows as "D: 0", and
            // the line is stored each time the label is shown.
            if (((holder.linea.getArticulo().comprobarTipoArticulo() == null && !holder.linea.getPedido().isLineaTipoArticulo(holder.linea.getArticulo())) && preferencias.deposito) || (preferencias.deposito && modoDeposito)) {
                if (holder.observationLabel != null) {
                    holder.observationLabel.setVisibility(View.VISIBLE);
                }
                BigDecimal depo = holder.linea.getDeposito();
                if (holder.observationLabel != null) {
                    holder.observationLabel.setText("D: " + (depo != null ? depo : BigDecimal.ZERO).toString());
                }
                holder.linea.getPedido().setLinea(holder.linea);
            } else {
                if (holder.observationLabel != null) {
                    holder.observationLabel.setVisibility(View.GONE);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            if (holder.observationLabel != null) {
                holder.observationLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Actualiza la etiqueta de tarifa, precio y descuentos de holder.
     */
    public final void updateTarifa(LineaRowViews holder) {
        // The button shows the tariff name. Selected means it is the customer's tariff for the
        // supplier, and activated means it differs from the order's tariff.
        Tarifa tarifa = holder.linea.getTarifa();
        Proveedor proveedor = holder.linea.getArticulo().getProveedor();
        Pedido pedido = holder.linea.getPedido();
        if (tarifa != null && holder.cancelButton != null) {
            holder.cancelButton.setText(tarifa.toString());
            Tarifa tarifaPedido = pedido.getTarifa(proveedor);
            Tarifa tarifaCliente = pedido.getCliente().getTarifa(proveedor);

            if (tarifaCliente != null && tarifaCliente.equals(tarifa)) {
                holder.cancelButton.setSelected(true);
            } else {
                holder.cancelButton.setSelected(false);
            }

            if (tarifaPedido != null && tarifaPedido.equals(tarifa)) {
                holder.cancelButton.setActivated(false);
            } else {
                holder.cancelButton.setActivated(true);
            }

        }

        // In compatibility or minimum-sale mode a tariff change can alter the allowed units, so
        // the packaging and units are redrawn first.
        if ((proveedor != null && holder.linea.getArticulo().getProveedor().isUsarCompatibilidad() == true) ||
                (proveedor != null && holder.linea.getArticulo().getProveedor().isMinimoventa())) {
            updateEmbalaje(holder, false);
        }

        updateDescuentosView(holder);
        refreshLinea(holder);
    }

    /**
     * Muestra las unidades pendientes del articulo para el cliente.
     */
    public final void updateEstadoArticulo(LineaRowViews holder) {

        // Finds the EstadoArticulo rows for this article and customer with pendiente above zero,
        // after reloading both from the database. No ordering is set, so with several matches the
        // first one returned is shown.
        if (holder.rowView != null) {

            List<EstadoArticulo> list_no;
            QueryBuilder<EstadoArticulo, ?> mas_no = null;
            Where<EstadoArticulo, ?> mas_no_w = null;
            try {
                Articulo art = holder.linea.getArticulo();
                art.refresh();
                BaseDaoEnabled cli = holder.linea.getPedido().getCliente();
                cli.refresh();
                mas_no = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(EstadoArticulo.class).queryBuilder();

                mas_no_w = mas_no.where();
                mas_no_w.eq("articulo", art);
                mas_no_w.and();
                mas_no_w.eq("cliente", cli);
                mas_no_w.and();
                mas_no_w.gt("pendiente", 0);
                list_no = mas_no.query();
                // solo en caso de haber articulos pendientes
                if (list_no.isEmpty()) {
                    // Clearing the tag matters: requestEstadoArticulo and addUnidad only send
                    // their requests while the tag holds a row.
                    holder.rowView.setVisibility(View.GONE);
                    holder.rowView.setTag(null);
                } else {
                    holder.nameLabel.setText(String.valueOf(list_no.get(0).getPendiente()));
                    holder.rowView.setTag(list_no.get(0));
                    holder.rowView.setVisibility(View.VISIBLE);
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Works only for bonus suppliers on rows with the clear button. The icon hides when the line
     * is itself a bonus or the line has no bonuses, and shows otherwise. Activated is set to the
     * opposite of visible.
     */
    public final void updateBonificacionIcon(final LineaRowViews holder) {
        if (holder.clearButton != null && holder.linea.getArticulo().getProveedor() != null
                && holder.linea.getArticulo().getProveedor().isbonificacions()) {
            if (holder.linea.isBonificaciones() || holder.linea.getListadoTodasBonificaciones() == null
                    || holder.linea.getListadoTodasBonificaciones().isEmpty()) {
                holder.clearButton.setVisibility(View.GONE);
                holder.clearButton.setActivated(true);
            } else {
                holder.clearButton.setVisibility(View.VISIBLE);
                holder.clearButton.setActivated(false);
            }
        }
    }

    /**
     * Aplica a la linea las bonificaciones segun el modo del proveedor.
     */
    public final void handleBonificacion(final LineaRowViews holder, int modo) {
        // Mode 1 reads the pending bonuses. If the first one is automatic, the whole list is
        // applied at once. If not, a dialog asks the user. With no bonuses, any bonus line already
        // stored for this line is deleted. Modes 2 and 3 let setBonificacion choose on its own,
        // and other modes only refresh the icon.
        if (modo == 1) {
            try {
                final List<Bonificaciones> bonificaciones = holder.linea.getBonificaciones(true);
                if (!bonificaciones.isEmpty() && bonificaciones.get(0).isAutomatica()) {
                    holder.linea.setBonificacion(holder.resolveContext(), bonificaciones, true);
                } else if (!bonificaciones.isEmpty()) {
                    // la bonificacion no automatica se confirma en un dialogo
                    CaracteristicasDialog dialog = new CaracteristicasDialog(holder.resolveContext());
                    dialog.createBonificacionesDialog(bonificaciones.get(0));
                    dialog.show();
                    dialog.resultListener = new NumericEntryDialog.ResultListener() {
                        @Override
                        public final void onResult(int accion, int valor1, int valor2, Object dato) {
                            // Result code 1 accepts the bonus; the line is then redrawn in full
                            // because the bonus can change the row.
                            if (accion == 1) {
                                try {
                                    holder.linea.setBonificacion(holder.resolveContext(), bonificaciones, true);
                                    updateBonificacionIcon(holder);
                                    refreshItem(holder);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    dialog.actionListener = new NumericEntryDialog.ActionListener() {
                        @Override
                        public final void onAction() {
                            try {
                                OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Linea.class)
                                        .delete(holder.linea.getBonificacionExistente());
                                updateBonificacionIcon(holder);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                } else {
                    OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Linea.class).delete(holder.linea.getBonificacionExistente());
                    updateBonificacionIcon(holder);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                callback.dispatch(ActionListener.ERROR_SQL, this, e, holder);
            }
        } else if (modo == 2 || modo == 3) {
            try {
                holder.linea.setBonificacion(holder.resolveContext(), null, true);
            } catch (SQLException e) {
                e.printStackTrace();
                callback.dispatch(ActionListener.ERROR_SQL, this, e, holder);
            }
        }
        // The icon is refreshed at once in every mode. In the dialog case this happens before the
        // user answers, and the dialog callbacks refresh it again.
        updateBonificacionIcon(holder);
    }

    /**
     * Actualiza visualmente la disponibilidad de holder.
     */
    public final void updateExistencias(LineaRowViews holder) {
        if (holder.unitLabel != null) {
            String existencias = "";
            // Stock for the order's customer is put into a string resource and rendered through
            // HtmlFormatter, so the resource can carry markup.
            if (preferencias.existencias) {
                existencias = String.format(NTVTablet.getAppContext().getString(R.string.articulo_existencia),
                        holder.linea.getArticulo().getExistencias(holder.linea.getPedido().getCliente()));
            }
            if (" ".equals(existencias)) {
                holder.unitLabel.setVisibility(View.GONE);
            } else {
                holder.unitLabel.setText(
                        HtmlFormatter.fromHtml(existencias));
            }
        }
    }

    /**
     * Actualiza visualmente las unidades de holder.
     */
    public final void updateUnidades(LineaRowViews holder, boolean lock) {

        String unidades = "";

        // Shows the total of the related lines for caracteristicas articles (unless the callback
        // is named g30) and for flagged supplier types, and the line's own units otherwise. The
        // type check reloads the article each time it runs.
        if ((holder.linea.getArticulo().isCaracteristicas() &&
                !(callback.getClass().getName().equals("g30"))) ||
                (!proveedorFlags.isEmpty() && proveedorFlags.containsKey(holder.linea.getArticulo().getProveedor())
                        && proveedorFlags.get(holder.linea.getArticulo().getProveedor())
                        && refreshTipoArticulo(holder.linea.getArticulo()) != null)) {
            unidades = holder.linea.getUnidadesTotal().toString();
        } else {
            unidades = holder.linea.getUnidades().toString();
        }

        if (holder.searchInput != null) {
            holder.searchInput.setVisibility(View.VISIBLE);
            // At zero the remove button becomes INVISIBLE rather than GONE, so the row layout does
            // not shift. The special-price star is shown only when there are units.
            if ("0".equals(unidades)) {
                holder.searchInput.setText(unidades);
                if (holder.removeButton != null) {
                    holder.removeButton.setVisibility(View.INVISIBLE);
                }
                if (holder.searchInput != null) {
                    holder.searchInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                holder.searchInput.setText(unidades);
                if (holder.searchInput != null) {
                    if (holder.linea.isPrecioEspecial()) {
                        holder.searchInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.star, 0);
                    } else {
                        holder.searchInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }

                if (holder.removeButton != null) {
                    holder.removeButton.setVisibility(View.VISIBLE);
                }
            }
        }

        // Then the row, line total, packaging (under the multiple rule, passing lock on) and
        // bultos follow the new units.
        refreshItem(holder);

        showTotal(holder);

        Proveedor p = holder.linea.getArticulo().getProveedor();
        if (p != null && p.isMultiplosembalajesiguiente(holder.linea.getArticulo())) {
            updateEmbalaje(holder, lock);
        }

        updateBultos(holder);
    }

    /**
     * Shows the first extra-information field of the article in codeLabel. When both is true, the
     * adicionalOpcionesA switch decides; otherwise the adicionalA switch does. Text that is blank
     * after trim hides the label.
     */
    public final void updateAdicionalA(LineaRowViews holder, boolean both) {

        String informacion = holder.linea.getArticulo().getInformacion(0, preferencias);
        String informacionHtml = "";
        if (both) {
            if (preferencias.adicionalOpcionesA && !informacion.trim().isEmpty()) {
                informacionHtml = String.format(NTVTablet.getAppContext().getString(R.string.articulo_informacionA), informacion);
            }
        } else {
            if (preferencias.adicionalA && !informacion.trim().isEmpty()) {
                informacionHtml = String.format(NTVTablet.getAppContext().getString(R.string.articulo_informacionA), informacion);
            }
        }

        if (holder.codeLabel != null) {

            if (!informacionHtml.isEmpty()) {
                holder.codeLabel.setVisibility(View.VISIBLE);
                Spanned spanned = HtmlFormatter.fromHtml(informacionHtml);
                holder.codeLabel.setText(spanned);
            } else {
                holder.codeLabel.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Same as updateAdicionalA for the second field, with the B switches and descriptionLabel.
     */
    public final void updateAdicionalB(LineaRowViews holder, boolean both) {

        String informacion = holder.linea.getArticulo().getInformacion(1, preferencias);
        String informacionHtml = "";
        if (both) {
            if (preferencias.adicionalOpcionesB && !informacion.trim().isEmpty()) {
                informacionHtml = String.format(NTVTablet.getAppContext().getString(R.string.articulo_informacionB), informacion);
            }
        } else {
            if (preferencias.adicionalB && !informacion.trim().isEmpty()) {
                informacionHtml = String.format(NTVTablet.getAppContext().getString(R.string.articulo_informacionB), informacion);
            }
        }

        if (holder.descriptionLabel != null) {

            if (!informacionHtml.isEmpty()) {
                holder.descriptionLabel.setVisibility(View.VISIBLE);
                Spanned spanned = HtmlFormatter.fromHtml(informacionHtml);
                holder.descriptionLabel.setText(spanned);
            } else {
                holder.descriptionLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same as updateAdicionalA for the third field, with the C switches and priceLabel.
     */
    public final void updateAdicionalC(LineaRowViews holder, boolean both) {

        String informacion = holder.linea.getArticulo().getInformacion(2, preferencias);
        String informacionHtml = "";
        if (both) {
            if (preferencias.adicionalOpcionesC && !informacion.trim().isEmpty()) {
                informacionHtml = String.format(NTVTablet.getAppContext().getString(R.string.articulo_informacionC), informacion);
            }
        } else {
            if (preferencias.adicionalC && !informacion.trim().isEmpty()) {
                informacionHtml = String.format(NTVTablet.getAppContext().getString(R.string.articulo_informacionC), informacion);
            }
        }

        if (holder.priceLabel != null) {

            if (!informacionHtml.isEmpty()) {
                holder.priceLabel.setVisibility(View.VISIBLE);
                Spanned spanned = HtmlFormatter.fromHtml(informacionHtml);
                holder.priceLabel.setText(spanned);
            } else {
                holder.priceLabel.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Actualiza la informacion adicional del articulo.
     */
    public final void updateAdicionalD(LineaRowViews holder, boolean both) {

        // Same pattern for the fourth field, index 3, with the D switches and stockLabel.
        String informacion = holder.linea.getArticulo().getInformacion(3, preferencias);
        String informacionHtml = "";
        if (both) {
            if (preferencias.adicionalOpcionesD && !informacion.trim().isEmpty()) {
                informacionHtml = String.format(NTVTablet.getAppContext().getString(R.string.articulo_informacionD), informacion);
            }
        } else {
            if (preferencias.adicionalD && !informacion.trim().isEmpty()) {
                informacionHtml = String.format(NTVTablet.getAppContext().getString(R.string.articulo_informacionD), informacion);
            }
        }

        if (holder.stockLabel != null) {

            if (!informacionHtml.isEmpty()) {
                holder.stockLabel.setVisibility(View.VISIBLE);
                Spanned spanned = HtmlFormatter.fromHtml(informacionHtml);
                holder.stockLabel.setText(spanned);
            } else {
                holder.stockLabel.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows the line's units converted to bultos. String concatenation turns the number into text.
     */
    public final void updateBultos(final LineaRowViews holder) {
        if (holder.quantityInput != null) {
            holder.quantityInput.setText("" + holder.linea.unidadesToBultos());
        }
    }

    /**
     * HALF_UP at maxDecimales. With 2 decimals, 1.005 becomes 1.01 and 1.004 becomes 1.00.
     */
    public final BigDecimal roundDecimal(BigDecimal input) {
        return input.setScale(preferencias.maxDecimales, RoundingMode.HALF_UP);
    }

    /**
     * Applies the value the owning screen returns for a request. holderObject must be a
     * LineaRowViews, or the first cast throws ClassCastException.
     */
    public final void handleAction(int requestCode, Object value, Object holderObject) {

        LineaRowViews holder = (LineaRowViews) holderObject;
        Context context = holder.resolveContext();
        switch (requestCode) {
            case ActionListener.PRECIO_UNITARIO:
                // The new price is stored at once. If storing fails, ERROR_SQL goes out with a
                // null row, and the row is still redrawn with the new price.
                holder.linea.setPrecio((BigDecimal) value);
                try {
                    ((LineaRowViews) holderObject).linea.getPedido().setLinea(((LineaRowViews) holderObject).linea);
                } catch (SQLException e) {
                    e.printStackTrace();
                    callback.dispatch(ActionListener.ERROR_SQL, this, e, null);
                }
                updatePrecio(holder);
                if (holder.ivaLabel != null) {
                    updateDescuentos(holder);
                }
                break;
            // Besides setting the discount, the value is saved as fixedDiscount1.
            // applyDescuento1Cliente parses that text back, so BigDecimal.toString keeps the exact
            // digits entered.
            case ActionListener.DESCUENTO1:
                ((LineaRowViews) holderObject).linea.setDescuentoLinea(1, (BigDecimal) value);

                AppPreferences prefs1 = AppPreferences.getOrCreateInstance(NTVTablet.getAppContext());
                prefs1.loadSecondaryPreferences();
                prefs1.fixedDiscount1 = value.toString();
                prefs1.savePreferences();

                updateDescuento1View(holder);
                updateMarcador(holder);
                break;
            // Same as DESCUENTO1, for slot 2 and fixedDiscount2.
            case ActionListener.DESCUENTO2:
                ((LineaRowViews) holderObject).linea.setDescuentoLinea(2, (BigDecimal) value);

                AppPreferences prefs = AppPreferences.getOrCreateInstance(NTVTablet.getAppContext());
                prefs.loadSecondaryPreferences();
                prefs.fixedDiscount2 = value.toString();
                prefs.savePreferences();

                updateDescuento2View(holder);
                updateMarcador(holder);
                break;
            // The payload is one Descuento that setDescuento applies to the line. A database error
            // is only logged before redrawing.
            case ActionListener.ESPECIALES:
                try {
                    ((LineaRowViews) holderObject).linea.setDescuento(context, (Descuento) value);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                updateDescuentosView(holder);
                if (holder.ivaLabel != null) {
                    updateDescuentos(holder);
                }
                break;
            // The owning screen already changed the units, so this only redraws units and stock
            // and then reapplies bonuses.
            case ActionListener.SUMAR_TIPO_ARTICULO:
                updateUnidades(holder, false);
                updateExistencias(holder);
                Proveedor p = holder.linea.getArticulo().getProveedor();
                if(p != null && p.isbonificacions()){
                    handleBonificacion(holder, p.getBonificaciones());
                }
                break;
            // Only the units need redrawing after credit units change.
            case ActionListener.ABONO_UNIDADES:
                updateUnidades(holder, false);
                break;
            // Selected when the line has no advanced discounts, matching updateDescuentosView.
            case ActionListener.DTOS_AVANZADOS:
                if (holder.decreaseButton != null) {
                    holder.decreaseButton.setVisibility(View.GONE);
                }
                if (holder.deleteButton != null) {
                    holder.deleteButton.setSelected(holder.linea.getDescuentosAvanzados().isEmpty());
                }
                break;
            // updateDeposito stores the line only when the deposit label is shown.
            case ActionListener.DEPOSITO:
                holder.linea.setDeposito((BigDecimal) value);
                updateDeposito(holder);
                break;
            case ActionListener.TARIFAS:

                try {

                    // A choice of DEFAULT is replaced by the customer's tariff for the supplier
                    // before it is set.
                    Tarifa tarifaAux = ((Tarifas) value).getIdtarifa();

                    // Changing tariff resets both line discounts to the customer's values for this
                    // supplier. The price is then reloaded for the new tariff with the line's
                    // increment, before aplicarDescuento runs.
                    if (tarifaAux.equals(Tarifa.DEFECTO)) {
                        tarifaAux = ((LineaRowViews) holderObject).linea.getPedido().getCliente().getTarifa(((LineaRowViews) holderObject).linea.getArticulo().getProveedor());
                    }
                    ((LineaRowViews) holderObject).linea.setTarifa(tarifaAux);

                    ((LineaRowViews) holderObject).linea.setDescuentoLinea(1,((LineaRowViews) holderObject).linea.getPedido().getCliente().getDescuentoLinea(1, ((LineaRowViews) holderObject).linea.getArticulo().getProveedor()));
                    ((LineaRowViews) holderObject).linea.setDescuentoLinea(2,((LineaRowViews) holderObject).linea.getPedido().getCliente().getDescuentoLinea(2, ((LineaRowViews) holderObject).linea.getArticulo().getProveedor()));

                    ((LineaRowViews) holderObject).linea.setPrecio(((LineaRowViews) holderObject).linea.getArticulo().getPrecio(((LineaRowViews) holderObject).linea.getTarifa()), ((LineaRowViews) holderObject).linea.getIncremento());

                    ((LineaRowViews) holderObject).linea.aplicarDescuento();

                    // Redraws price, line and tariff, then writes the line with update. Any
                    // exception is only logged.
                    updatePrecio((LineaRowViews) holderObject);
                    refreshLinea((LineaRowViews) holderObject);
                    updateTarifa((LineaRowViews) holderObject);

                    ((LineaRowViews) holderObject).linea.update();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case ActionListener.EMBALAJES:
                try {

                    // The payload is an Embalaje; DEFECTO means the customer's packaging for the
                    // supplier.
                    Embalaje embalajeAux = (Embalaje) value;

                    // As with tariffs, the discounts are reset to the customer's values and the
                    // price is reloaded for the line's tariff and increment.
                    if (embalajeAux.equals(Embalaje.DEFECTO)) {
                        embalajeAux = ((LineaRowViews) holderObject).linea.getPedido().getCliente().getEmbalaje(((LineaRowViews) holderObject).linea.getArticulo().getProveedor());
                    }
                    ((LineaRowViews) holderObject).linea.setEmbalaje(embalajeAux);

                    ((LineaRowViews) holderObject).linea.setDescuentoLinea(1,((LineaRowViews) holderObject).linea.getPedido().getCliente().getDescuentoLinea(1, ((LineaRowViews) holderObject).linea.getArticulo().getProveedor()));
                    ((LineaRowViews) holderObject).linea.setDescuentoLinea(2,((LineaRowViews) holderObject).linea.getPedido().getCliente().getDescuentoLinea(2, ((LineaRowViews) holderObject).linea.getArticulo().getProveedor()));

                    ((LineaRowViews) holderObject).linea.setPrecio(((LineaRowViews) holderObject).linea.getArticulo().getPrecio(((LineaRowViews) holderObject).linea.getTarifa()), ((LineaRowViews) holderObject).linea.getIncremento());

                    ((LineaRowViews) holderObject).linea.aplicarDescuento();

                    // updateEmbalaje stores the line through setLinea; units and stock are redrawn
                    // after it.
                    updateEmbalaje((LineaRowViews) holderObject, false);

                    updateUnidades((LineaRowViews) holderObject, false);
                    updateExistencias((LineaRowViews) holderObject);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ActionListener.ABONOS:
                // Each credit line is stored in the order and its units summed. For example,
                // credits of 2 and 3 units give unidadesAbono = 5. A failed store is only logged,
                // and that credit's units are still counted.
                List<Linea> lineas = (List<Linea>) value;
                Integer totalAbono = 0;
                for (Linea abono : lineas) {
                    try {
                        ((LineaRowViews) holderObject).linea.getPedido().setLinea(abono);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    totalAbono = abono.getUnidades().intValue() + totalAbono;
                }
                holder.unidadesAbono = totalAbono;
                refreshTotales(holder);
                break;
            // All three codes carry a new unit count as an Integer; the count replaces the line's
            // units rather than adding to them.
            case ActionListener.UNIDADES:
            case ActionListener.BULTOS:
            case ActionListener.BONIFICACION:
                try {
                    Proveedor pf = ((LineaRowViews) holderObject).linea.getArticulo().getProveedor();

                    // The same two setUnidades forms as addUnidad: the full rule path only when
                    // the order is not locked and the supplier uses neither compatibility nor
                    // minimum-sale mode.
                    if (pf != null && !AppPreferences.newInstanceWithLocks().blocked && !pf.isUsarCompatibilidad() && !pf.isMinimoventa()) {
                        ((LineaRowViews) holderObject).linea.setUnidades(context, (Integer) value, false, true,
                                pf.isBloquearminimounidadesventa(), pf.isMultiplosembalajesiguiente(((LineaRowViews) holderObject).linea.getArticulo()), true);
                    } else {
                        ((LineaRowViews) holderObject).linea.setUnidades(context, (Integer) value, true, true);
                    }

                    ((LineaRowViews) holderObject).linea.getPedido().setLinea(((LineaRowViews) holderObject).linea);
                    // The line is stored before packaging and bonuses are worked out, then stored
                    // again after units and price are redrawn.
                    updateEmbalaje((LineaRowViews) holderObject, false);

                    if (pf != null && pf.isbonificacions()) {
                        handleBonificacion((LineaRowViews) holderObject, pf.getBonificaciones());
                    }

                    updateUnidades((LineaRowViews) holderObject, false);
                    updatePrecio((LineaRowViews) holderObject);
                    ((LineaRowViews) holderObject).linea.getPedido().setLinea(((LineaRowViews) holderObject).linea);

                    if (((LineaRowViews) holderObject).ivaLabel != null) {
                        updateDescuentos((LineaRowViews) holderObject);
                    }

                    updateExistencias((LineaRowViews) holderObject);
                } catch (SQLException e) {
                    e.printStackTrace();
                    // On a database error the payload is an error message string rather than the
                    // exception, with a null row.
                    callback.dispatch(ActionListener.ERROR_SQL, this, NTVTablet.getAppContext().getString(R.string.error_protegerpedido), null);
                }
                // Bultos are redrawn even when storing failed.
                updateBultos(holder);
                break;
            default:
                break;
        }
    }

    /**
     * The search starts at the clicked view's parent and climbs until findItem recognises a row. A
     * click with no row, or on a row without a line, is ignored.
     */
    @Override
    public final void onClick(View v) {
        ViewParent control = v.getParent();
        LineaRowViews holder = null;
        while (null != control) {
            holder = findItem(control);

            if (null != holder) {
                break;
            }
            control = control.getParent();
        }
        if (null == holder || null == holder.linea) {
            return;
        }
        onItemClick(v, holder);
    }

    /**
     * Returns true only when a row with a line handled the long click. Returning false leaves the
     * event unconsumed, so normal long-click handling goes on.
     */
    @Override
    public final boolean onLongClick(View v) {
        ViewParent control = v.getParent();
        LineaRowViews holder = null;

        while (control != null) {
            holder = findItem(control);
            if (holder != null) {
                break;
            }
            control = control.getParent();
        }
        if (holder == null || holder.linea == null) {
            return false;
        }
        onItemLongClick(v, holder);
        return true;
    }

    /**
     * All work, including starting ZoomActivity and dismissing progressDialog, runs in
     * doInBackground. The task returns nothing to the UI thread.
     */
    public final class ImageZoomTask extends AsyncTask<LineaRowViews, Void, Void> {


        @Override
        public Void doInBackground(LineaRowViews... params) {

            // Only the first holder passed to execute is used.
            LineaRowViews holder = params[0];
            Context context = holder.resolveContext();
            final Intent intent = new Intent(context, ZoomActivity.class);
            Articulo articulo = holder.linea.getArticulo();

            try {
                // The article is reloaded so its stored image is current. A failure is only logged
                // and the loaded data is used.
                articulo.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            Bitmap imagen;
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferQualityOverSpeed = true;
                options.outHeight = 50;
                options.outWidth = 50;
                // If decoding throws or returns null, the placeholder drawable is used below, so
                // there is always a bitmap to compress.
                imagen = BitmapFactory.decodeStream(articulo.getImagen(), null, options);
            } catch (Exception e) {
                e.printStackTrace();
                imagen = null;
            }

            if (imagen == null) {
                imagen = BitmapFactory.decodeResource(context.getResources(), R.drawable.znopicture);
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // The image is compressed as JPEG at quality 70. If that reports failure, it tries
            // again at 50 into the same stream.
            if (!imagen.compress(Bitmap.CompressFormat.JPEG, 70, bos)) {
                imagen.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            }

            byte[] byteArray = bos.toByteArray();


            // The compressed bytes go to ZoomActivity as the "Zoom" extra.
            intent.putExtra("Zoom", byteArray);
            context.startActivity(intent);
            progressDialog.dismiss();
            // Clearing the flag lets the next launchZoomTask run.
            cargandoImagen = false;
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the calling thread inside execute(), so the flag is already
            // true when launchZoomTask continues. Further taps are ignored until doInBackground clears
            // it.
            cargandoImagen = true;
        }

    }

}
