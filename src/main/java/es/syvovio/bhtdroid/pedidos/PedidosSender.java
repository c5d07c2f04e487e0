package es.syvovio.bhtdroid.pedidos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.PagerTabStrip;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.datosfinales.GestionDatos;
import es.syvovio.bhtdroid.orm.CobroDeEfectos;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.DatosFinales;
import es.syvovio.bhtdroid.orm.Estadisticas_Agente;
import es.syvovio.bhtdroid.orm.Estadisticas_GPS;
import es.syvovio.bhtdroid.orm.Marcadores;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosLinea;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.peticiones.Imagen;
import es.syvovio.bhtdroid.trx.CatalogUpdater;
import es.syvovio.bhtdroid.trx.DataException;
import es.syvovio.bhtdroid.trx.DataSender;
import es.syvovio.bhtdroid.trx.OrderUploader;

import java.io.IOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.login.LoginException;

import unnamed.AppSettings;
import unnamed.ConfirmDialog2;
import unnamed.ConfirmDialog3;
import unnamed.LineaDialog;
import unnamed.ExportTask;
import unnamed.NumericEntryDialog;
import unnamed.OrderBundle;
import unnamed.PedidoCache;
import unnamed.PedidoSaveTask;
import unnamed.SendPedidoTask;

/**
 * Valida los pedidos y lanza las tareas que los envían al servidor.
 */
public final class PedidosSender {

    /** Paso con el que no se cambia de pestaña. */
    public static final int ESTADO_CONTINUAR = 99;
    /** Activo el modo offline. */
    public boolean offlineAllowed = false;
    /** Activa las estadisticas. */
    public boolean statsEnabled = false;
    /** Pedidos en caché. */
    public PedidoCache pedidoStore;
    /** Contexto. */
    public Context context;
    /** Pantalla actual de la aplicación. */
    public Activity activity;
    /** Devolución de llamada del modelo. */
    public Callback callback = null;
    /**
     * Kept so that startSendTask can cancel a send still running before it starts a new one.
     */
    public SendPedidoTask sendTask;
    /**
     * Kept so that startLoadTask can cancel a load still running before it starts a new one.
     */
    public ExportTask loadTask;
    public PedidoSaveTask dataManager;
    public ConfirmDialog3 stateHolder;

    /**
     * Interesa pasarle un PedidoCache que anteriormente se ha llenado de datos.
     *
     * @param pedidoStore Pedidos en caché.
     * @param context Contexto.
     * @param activity Pantalla de la app donde se está ejecutando el fragmento.
     */
    public PedidosSender(PedidoCache pedidoStore, Context context, Activity activity) {
        super();
        this.pedidoStore = pedidoStore;
        this.context = context;
        this.activity = activity;

        // Read once here, so later changes to the settings are not seen by this instance unless
        // the field is set again.
        offlineAllowed = AppSettings.isJson();
        // The send task checks AppSettings.isEstadisticasAgente() directly, so this snapshot does
        // not affect what it sends.
        statsEnabled = AppSettings.isEstadisticasAgente();
    }

    /**
     * Objeto de escucha de los cambios de paso del envío.
     */
    public interface Callback {
    }

    /**
     * Tarea que envía los pedidos al servidor junto con los cobros de efectos y las estadísticas.
     */
    public final class SendPedidosTask extends AsyncTask<Void, Integer, Exception> implements DataSender.ProgressListener {
        public Context context;
        public List<Pedido> pedidos;
        public DataSender transfer;
        public OrderUploader sender;
        public ProgressDialog progressDialog;
        public PedidoCache pedidoStore;
        public String usuarioFtp, servidorFtp, pasoFtp, contrasena;
        /**
         * cobrosPending must be set by ForceSendListener before execute. When it is false, pending
         * payments are loaded but not uploaded.
         */
        public boolean jsonMode, cobrosPending = false;
        public List<CobroDeEfectos> cobros = new ArrayList<CobroDeEfectos>();
        /**
         * Set once the payment step is past and before orders are uploaded. onPostExecute uses it
         * to decide whether unsent orders become FINALIZADO.
         */
        public boolean sent = false;
        public boolean showMessage = false;
        /**
         * Collects statistics errors so they can be shown without failing the send.
         */
        public String log = "";

        /**
         * @param servidorFtp Servidor FTP.
         * @param usuarioFtp Usuario FTP.
         * @param pasoFtp Contraseña FTP.
         * @param contrasena Identificador FTP.
         * @param pedidos Pedidos a enviar al servidor.
         * @param context Contexto.
         * @param pedidoStore Pedidos en caché.
         */
        public SendPedidosTask(String servidorFtp, String usuarioFtp, String pasoFtp, String contrasena, List<Pedido> pedidos, Context context, PedidoCache pedidoStore) {
            // These credentials only serve as a start. In FTP mode doInBackground replaces server,
            // user and password with values fetched from the catalog; contrasena is kept.
            this.context = context;
            this.pedidos = pedidos;
            this.pedidoStore = pedidoStore;
            this.usuarioFtp = usuarioFtp;
            this.servidorFtp = servidorFtp;
            this.pasoFtp = pasoFtp;
            this.contrasena = contrasena;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Mostrar dialogo de progreso del envío
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(context.getString(R.string.subiendo_pedido));
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.diag_cancelar), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // cancel(true) interrupts the worker thread. onProgress also passes the
                    // cancellation on to DataSender.
                    cancel(true);
                }
            });

            // The back key cannot close the dialog, so the Cancel button is the only way out while
            // sending.
            progressDialog.setCancelable(false);

            // With a maximum of 100, the values passed to onProgress are read as percentages.
            progressDialog.setMax(100);
            progressDialog.show();
        }

        @Override
        public Exception doInBackground(Void... params) {
            Exception ex = null;
            String servidor, usuario, paso;

            CatalogUpdater tCatalogUpdater = new CatalogUpdater();
            try {
                // The server decides the transport on every send: JSON through OrderUploader or
                // FTP through DataSender. The choice is stored in the catalog settings.
                if (tCatalogUpdater.fetchSendJsonFlag()) {
                    jsonMode = true;
                    AppSettings.setCatalogoValor(null, "json", "true");

                } else {
                    jsonMode = false;
                    AppSettings.setCatalogoValor(null, "json", "false");
                    // Obtener valores FTP
                    Imagen tImagen = tCatalogUpdater.fetchImagen();

                    // The FTP values fetched here replace the ones given to the constructor and
                    // are also saved to the settings for later sends.
                    servidor = tImagen.getServidor();
                    usuario = tImagen.getUsuario();
                    paso = tImagen.getPaso();

                    this.servidorFtp = servidor;
                    this.usuarioFtp = usuario;
                    this.pasoFtp = paso;

                    // Actualizar valores FTP
                    AppSettings.setCatalogoValor(null, "servidor_ftp", servidor);
                    AppSettings.setCatalogoValor(null, "usuario_ftp", usuario);
                    AppSettings.setCatalogoValor(null, "contraseña_ftp", paso);

                    // transfer is only created in FTP mode. JSON mode uses sender alone.
                    transfer = new DataSender(servidorFtp, usuarioFtp, pasoFtp, contrasena, this);
                }
            } catch (Exception e) {
                // Any failure while choosing the transport ends the task before anything is sent.
                // sent stays false, so no order is marked FINALIZADO.
                ex = e;
                return ex;
            }

            // This task is the progress listener of the uploader, so its progress reaches the
            // dialog.
            sender = new OrderUploader(this);

            // Cobros de efectos pendientes de envío
            cobros = CobroDeEfectos.getCobrosDeEfectos();

            try {
                // Si se ha aceptado enviar los cobros pendientes en este momento
                if (cobrosPending && !isCancelled()) {
                    if (jsonMode) {
                        sender.sendCobros(cobros);
                    } else {
                        transfer.sendCollections(cobros);
                    }
                }

                // From here on a failure may leave some orders on the server already.
                // onPostExecute reads this flag to handle that case.
                sent = true;

                if (jsonMode) {
                    sender.sendPedidos(pedidos);

                    // Envio estadisticas
                    try {
                        OpenHelperBHT helper = OpenHelperBHT.getHelper(context);

                        Dao<Estadisticas_Agente, Integer> tDao_Estadisticas_Agente = helper.getDao(Estadisticas_Agente.class);
                        long tCount_Estadisticas_Agente = tDao_Estadisticas_Agente.queryBuilder().countOf();

                        Dao<Estadisticas_GPS, Integer> tDao_Estadisticas_GPS = helper.getDao(Estadisticas_GPS.class);
                        long tCount_Estadisticas_GPS = tDao_Estadisticas_GPS.queryBuilder().countOf();

                        if (AppSettings.isEstadisticasAgente() && (tCount_Estadisticas_Agente > 0 || tCount_Estadisticas_GPS > 0)) {
                            sender.sendEstadisticas(tCount_Estadisticas_Agente, tCount_Estadisticas_GPS);
                        }

                        // Reached whether statistics were sent or skipped (disabled or both counts
                        // zero). A throw from sendEstadisticas skips the clearing, so the records
                        // stay.
                        helper.borrarTabla("es.syvovio.bhtdroid.orm.Estadisticas_Agente");
                        helper.borrarTabla("es.syvovio.bhtdroid.orm.Estadisticas_GPS");
                    } catch (Exception e) {
                        showMessage = true;
                        // The message carries the FTP id and the license number so the failing
                        // device can be identified.
                        log = log + "\n" + NTVTablet.getAppContext().getString(R.string.env_error_estadisticas) + " " + AppSettings.getIdFtp() + " " + AppSettings.getLicenciaNumero() + " " + e.getMessage();
                    }
                } else {
                    // In FTP mode no statistics are sent and the statistics tables are not
                    // touched.
                    transfer.sendOrders(pedidos);
                }

            } catch (Exception e) {
                ex = e;
            }

            return ex;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the percentage from onProgress, in the range 0 to 100.
            progressDialog.setProgress(values[0]);
        }

        @Override
        public void onCancelled(Exception result) {
            // When the task is cancelled, AsyncTask calls this instead of onPostExecute. Only the
            // dialog is closed; no payment or order state changes.
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPostExecute(Exception ex) {
            super.onPostExecute(ex);
            String errorString;
            errorString = "";

            // Si surge algún problema durante el envío de las estadísticas
            if (showMessage)
                errorString = errorString + "\n" + log;

            // This is the success path. The else branch covers any exception, and also a cancelled
            // run, where ex may be null.
            if (!isCancelled() && (null == ex)) {
                if (cobrosPending && !cobros.isEmpty()) {
                    for (CobroDeEfectos cobro : cobros) {
                        // Marcar cobro de efectos como enviado
                        cobro.setEstado(CobroDeEfectos.Estado.ENVIADO);
                        try {
                            cobro.update();
                        } catch (SQLException e) {}
                    }
                }

                for (Pedido pedido : pedidos) {
                    // Orders with no lines are skipped entirely. Orders that require a signature
                    // but have none keep their state, yet still move the view to tab 2.
                    if (pedido.getNumeroLineas() > 0) {
                        // Si el pedido tiene firma obligatoria y está firmado o si el pedido no necesita firma
                        if (!pedido.esFirmaObligatoria() || pedido.hayFirma()) {
                            // Eliminar los marcadores del pedido
                            try {
                                Dao<Marcadores, Integer> tDao_tMarcadores = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Marcadores.class);
                                QueryBuilder<Marcadores, Integer> tQueryBuilder_tMarcadores = tDao_tMarcadores.queryBuilder();
                                // The order's bookmarks are deleted before it is marked as sent.
                                tQueryBuilder_tMarcadores.where().eq("pedido_id", pedido);
                                tDao_tMarcadores.delete(tQueryBuilder_tMarcadores.query());

                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                            // Marcar como enviado el pedido
                            pedido.setEstado(Pedido.Estado.ENVIADO);
                            try {
                                pedido.update();
                                // The cache and the order position are only updated after the
                                // database update succeeds. An SQLException skips both.
                                pedidoStore.addPedido(pedido);
                                pedido.eliminarPedidoPosicion();

                            } catch (SQLException e) { }
                        }
                        // Called once for each order with lines, so the list is reloaded that many
                        // times.
                        onStepChanged(0x2);
                    }
                }

                progressDialog.dismiss();

                // Rebuilds the options menu so that entries depending on order state are
                // refreshed.
                activity.invalidateOptionsMenu();

                // Statistics errors are reported even though the send succeeded.
                if (showMessage) {
                    ConfirmDialog2 dialog = new ConfirmDialog2(context);
                    dialog.showTextInfo(errorString, context);
                    dialog.show();
                }

            } else {
                ConfirmDialog2 dialog = new ConfirmDialog2(context);
                String msg = null;
                // Only applies when the payment step passed, the error is not an IOException, and
                // offline mode is on. Orders not yet ENVIADO are then marked FINALIZADO.
                if (sent && !(ex instanceof IOException) && offlineAllowed) {
                    // Marcar como finalizado el pedido de los posibles perdidos durante el envío
                    for (Pedido pedido : pedidos) {
                        if (!pedido.getEstado().equals(Pedido.Estado.ENVIADO)) {
                            pedido.setEstado(Pedido.Estado.FINALIZADO);
                            try {
                                pedido.update();
                            } catch (SQLException e) {}
                        }
                    }
                }

                // The specific types are tested before IOException. ConnectException,
                // ProtocolException and UnknownHostException are IOExceptions, and that check
                // would otherwise take them.
                if (ex instanceof ConnectException) {
                    msg = context.getString(R.string.nohayconex) + " " + ex.toString() + errorString;
                } else if (ex instanceof LoginException) {
                    msg = context.getString(R.string.error_login_ftp) + " " + ex.toString() + errorString;
                } else if (ex instanceof ProtocolException) {
                    msg = context.getString(R.string.perr_ftp) + " " + ex.toString() + errorString;
                } else if (ex instanceof UnknownHostException) {
                    msg = context.getString(R.string.recuperar_imagen_err) + " " + ex.toString() + errorString;
                } else if (ex instanceof DataException) {
                    // A DataException's own message is preferred, with a generic "upload
                    // incomplete" text as the fallback.
                    msg = ((null != ex.getMessage()) ? ex.getMessage() : context.getString(R.string.subida_no_completa)) + errorString;
                } else if (ex instanceof IOException) {
                    msg = "No se ha podido conectar con el servidor" + NTVTablet.getAppContext().getString(R.string.errortrasubirimgftp) + " " + ex.toString() + errorString;
                } else if (ex instanceof SocketException) {
                    msg = context.getString(R.string.errortrasubirimgftp) + " " + ex.toString() + errorString;
                } else if (null != ex) {
                    // Other exceptions are shown as they are. With a null ex, msg stays null and
                    // the dialog is shown without text.
                    msg = ex.toString();
                }

                if (null != msg) {
                    dialog.showTextInfo(msg, context);
                }
                // After any failure the view goes back to tab 1.
                onStepChanged(1);
                dialog.show();

                progressDialog.dismiss();
            }
        }

        @Override
        public void onProgress(int progress) {
            // Called from the worker thread. publishProgress hands the value to onProgressUpdate
            // on the UI thread.
            publishProgress(progress);
            // Parar la tarea si se cancela la operación
            if (isCancelled()) {
                // The Cancel button only interrupts the thread. This flag tells DataSender to stop
                // its transfer.
                transfer.cancelled = true;
            }
        }
    }

    /**
     * Tarea que envía los pedidos sin cobros de efectos ni estadísticas.
     */
    public final class SendPedidosSimpleTask extends AsyncTask<Void, Integer, Exception> implements DataSender.ProgressListener {
        /**
         * This empty list is replaced by the one passed to the constructor.
         */
        public List<Pedido> pedidos = new ArrayList<Pedido>();
        public Context context;
        public DataSender transfer;
        public ProgressDialog progressDialog;
        public String usuario, servidor, paso, contrasena;
        public boolean sent = false;

        public SendPedidosSimpleTask(String servidor, String usuario, String paso, String contrasena, List pedidos, Context context) {
            this.context = context;
            this.pedidos = pedidos;
            this.usuario = usuario;
            this.servidor = servidor;
            this.paso = paso;
            this.contrasena = contrasena;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Mostrar dialogo de progreso del envío
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(context.getString(R.string.subiendo_pedido));
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.diag_cancelar), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancel(true);
                }
            });

            progressDialog.setCancelable(false);

            progressDialog.setMax(100);
            progressDialog.show();
        }

        @Override
        public Exception doInBackground(Void... params) {
            Exception ex = null;

            try {
                // If DataSender cannot be created, the task ends before the export runs, with sent
                // still false.
                transfer = new DataSender(servidor, usuario, paso, contrasena, this);
            } catch (Exception e) {
                ex = e;
                return ex;
            }
            // This task is the uploader's progress listener.
            OrderUploader sender = new OrderUploader(this);
            try {

                // Set before the export, so any export failure is treated as happening after
                // sending began.
                sent = true;
                // The orders are exported to a file rather than uploaded, and no payments or
                // statistics are handled.
                sender.exportPedidosToFile(pedidos, context);

            } catch (Exception e) {
                ex = e;
            }
            return ex;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialog.setProgress(values[0]);
        }

        @Override
        public void onCancelled(Exception result) {
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPostExecute(Exception ex) {
            super.onPostExecute(ex);
            ConfirmDialog2 dialog = new ConfirmDialog2(context);

            // Unlike SendPedidosTask, every order is marked FINALIZADO here, including on success
            // (null ex) when offline mode is on.
            if (sent && !(ex instanceof IOException) && offlineAllowed) {
                // Marcar como finalizado el pedido de los posibles perdidos durante el envío
                for (Pedido pedido : pedidos) {
                    pedido.setEstado(Pedido.Estado.FINALIZADO);
                    try {
                        pedido.update();
                    } catch (SQLException e) {}
                }
            }

            String msg = null;
            if (ex instanceof ConnectException) {
                msg = context.getString(R.string.nohayconex) + " " + ex.toString();
            } else if (ex instanceof LoginException) {
                msg = context.getString(R.string.error_login_ftp) + " " + ex.toString();
            } else if (ex instanceof ProtocolException) {
                msg = context.getString(R.string.perr_ftp) + " " + ex.toString();
            } else if (ex instanceof UnknownHostException) {
                msg = context.getString(R.string.recuperar_imagen_err) + " " + ex.toString();
            } else if (ex instanceof DataException) {
                msg = (null != ex.getMessage()) ? ex.getMessage() : context.getString(R.string.subida_no_completa);
            } else if (ex instanceof IOException) {
                msg = "No se ha podido conectar con el servidor" + NTVTablet.getAppContext().getString(R.string.errortrasubirimgftp) + " " + ex.toString();
            } else if (ex instanceof SocketException) {
                msg = context.getString(R.string.errortrasubirimgftp) + " " + ex.toString();
            } else if (null != ex) {
                msg = ex.toString();
            }

            if (null != msg) {
                dialog.showTextInfo(msg, context);
            }
            // Goes back to tab 1 whether the export succeeded or failed.
            onStepChanged(1);

            if (null != ex) {
                // The dialog only appears when there was an error.
                dialog.show();
            }

            progressDialog.dismiss();
        }

        @Override
        public void onProgress(int progress) {
            publishProgress(progress);
            // Parar la tarea si se cancela la operación
            if (isCancelled()) {
                transfer.cancelled = true;
            }
        }

    }

    /**
     * Método para hacer cualquier cosa cuando cambia de paso.
     *
     * @param step Paso actual.
     */
    public final void onStepChanged(int step) {
        // With no callback set, step changes are ignored.
        if (callback != null) {
            // The callback must be a PedidosActivity.PedidosCallback. Any other implementation
            // throws ClassCastException here.
            PedidosActivity.PedidosCallback con = (PedidosActivity.PedidosCallback) callback;

            if (step == ESTADO_CONTINUAR) {
                // ESTADO_CONTINUAR (99) only shows the progress indicator and keeps the current
                // tab.
                con.activity.setProgressVisible(true);
            }
            // Cambiar a la pestaña del paso indicado
            else {
                // Any other value is a tab index. Tab, adapter and list are updated before
                // setupViews rebuilds the views, and the tab strip colours come last.
                con.activity.currentTab = step;
                con.activity.pagerAdapter.selectedTab = step;
                con.activity.pedidosModel.load(con.activity.fromDate, con.activity.toDate);
                con.activity.setupViews();

                // Cambiar color de la pestaña actual
                PagerTabStrip tabs = (PagerTabStrip) con.activity.findViewById(2131297739);
                PedidosActivity.updateTabColors(con.activity, tabs, step);
            }
        }
    }

    /**
     * Pedir confirmación al usuario cuando se detecte el envío de un pedido con cobros de efectos que no se han comunicado todavía.
     *
     * @param task Instancia de la tarea.
     */
    public final void executeAfterCobroCheck(final SendPedidosTask task) {
        // Comprobar que no exista ningún cobro de efectos pendiente de enviar
        if (CobroDeEfectos.isCobroDeEfectosPendientes()) {
            // Both listeners run the same task: resultListener also sends the pending payments,
            // actionListener sends orders only. An AsyncTask can only be executed once.
            final ConfirmDialog2 dialog = new ConfirmDialog2(context);
            dialog.showConfirm(context.getString(R.string.cobro_efectos_manual), context.getString(R.string.continuar), false);
            dialog.setCancelable(false);
            dialog.show();
            dialog.resultListener = new ForceSendListener(task);
            dialog.actionListener = new ExecuteSendListener(task);
        } else {
            // Ejecutar tarea de envío al servidor
            task.execute();
        }
    }

    /** Comprueba que hay conexión antes de proceder a enviar los pedidos a la central. */
    public final void checkBeforeSend() {
        // With no network the user only gets a notice they can dismiss. Nothing is validated or
        // sent.
        if (!isNetworkAvailable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(context.getString(R.string.nohayconex));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.diag_aceptar, new DismissConnectionListener());
            builder.show();
        } else {
            // License number 1001 never reaches the send path; it gets the upgrade toast instead.
            if (AppSettings.getLicenciaNumero() != 1001) {
                // Both null (order already sent) and an empty list skip the supplier dialog and go
                // straight to validation.
                List<OrderBundle> proveedores = buildProveedorItems(pedidoStore.selectedPedido);

                if (proveedores != null && !proveedores.isEmpty()) {
                    final LineaDialog dialog = new LineaDialog(context);
                    dialog.setItems(proveedores);
                    dialog.show();
                    // Whatever the user picks, validateAndSend runs; the values passed to onResult
                    // are ignored.
                    dialog.resultListener = new NumericEntryDialog.ResultListener() {

                        @Override
                        public void onResult(int selectedColor, int color, int requestId, Object data) {
                            validateAndSend();
                        }
                    };
                } else {
                    validateAndSend();
                }

            } else {
                Toast.makeText(context, context.getString(R.string.UPGRADE), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Genera los items correspondientes a los proveedores cuyos restos no están completos.
     *
     * @param pedido Pedido actual.
     * @return Lista de items a partir de los posibles proveedores, o null si el pedido ya está enviado.
     */
    public final List<OrderBundle> buildProveedorItems(Pedido pedido) {
        // Si el pedido ya está enviado
        if (pedido.getEstado().equals(Pedido.Estado.ENVIADO)) {
            // Callers must handle null as well as an empty list.
            return null;
        }

        List<OrderBundle> items = new ArrayList<OrderBundle>();
        // A single GestionDatos is reloaded for each supplier.
        GestionDatos datosFinales = new GestionDatos(pedido);

        // Por cada uno de los proveedores del pedido
        for (Proveedor proveedor : pedido.getProveedores()) {
            // Data is loaded and the supplier selected before isRestosCompletos is read.
            datosFinales.cargarDatosFinales(proveedor);
            datosFinales.setProveedorSeleccionado(proveedor);

            // Si los restos del proveedor no están completos
            if (!datosFinales.isRestosCompletos()) {
                items.add(new OrderBundle(proveedor, pedido, datosFinales));
            }
        }
        return items;
    }

    /**
     * Comprobar que la red es accesible.
     *
     * @return Verdadero cuando la red es accesible, falso en otro caso.
     */
    public final boolean isNetworkAvailable() {
        try {
            // Any failure while asking the system counts as no network.
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no active network.
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks the current order in a fixed sequence: new-client data, sales conditions, signature,
     * pending data, custom fields. The first failing check shows its notice, and nothing is sent.
     */
    public final void validateAndSend() {
        ArrayList<Pedido> pedidos;

        Pedido pedido = pedidoStore.selectedPedido;
        AlertDialog.Builder builder;
        DialogInterface.OnClickListener listener;

        // Si se trata de un cliente nuevo con datos por rellenar
        if (DatosFinales.isClienteNuevo(pedido.getCliente()) && hasUnfinishedDatos(pedido)) {
            // Clicks the client button to open the form behind the notice. If the view is missing,
            // only the notice is shown.
            View view = activity.getWindow().getDecorView().findViewById(R.id.pedidos_boton_cliente);
            if (view != null) {
                // Mostrar aviso y abrir el formulario de clientes
                view.performClick();
            }
            builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(context.getString(R.string.notificar_datos_obligatorios));
            builder.setCancelable(true);
            listener = new DismissClienteNuevoListener();
        } else {
            // Sales conditions are required only when the value is "true" or "1". A missing
            // setting or value means they are not required.
            ConfigurarCatalogo cfgcatalogo = AppSettings.getConfigurarCatalogo(null, "condicionesventa_obligatorio", false);
            if (cfgcatalogo != null && cfgcatalogo.getCaracteristicas() != null && (cfgcatalogo.getCaracteristicas().equals("true") || cfgcatalogo.getCaracteristicas().equals("1")) && !pedido.getCondicionesventaacceptadas()) {
                builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage(context.getString(R.string.notificar_condicionesventa_obligatorias));
                builder.setCancelable(true);
                listener = new DismissCondicionesListener();
            }

            // Si la firma es obligatoria y no se tiene
            else if (pedido.esFirmaObligatoria() && !pedido.hayFirma()) {
                builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage(context.getString(R.string.notificar_firma_obligatoria));
                builder.setCancelable(true);
                listener = new DismissFirmaListener();
            }

            // Si todavía quedan datos por rellenar
            else if (hasUnfinishedDatos(pedido)) {
                View view = activity.getWindow().getDecorView().findViewById(R.id.pedidos_boton_cliente);
                if (view != null) {
                    // Mostrar aviso y abrir el formulario de clientes
                    view.performClick();
                }

                builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage(context.getString(R.string.notificar_datos_obligatorios));
                builder.setCancelable(true);
                listener = new DismissCamposListener();
            }

            // Si quedan campos personalizados por rellenar
            else if (hasMissingCustomFields(pedido)) {
                builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage(context.getString(R.string.notificar_campos_obligatorios));
                builder.setCancelable(true);
                listener = new DismissPedidoListener();
            }

            // Si todas las comprobaciones pertinentes han sido correctas procedemos al envío
            else {
                // Only the current order is sent from here.
                pedidos = new ArrayList<Pedido>();
                pedidos.add(pedido);

                // Enviar pedidos
                enviarPedidos(pedidos);
                return;
            }
        }

        // A single builder serves every rejection, with the listener chosen by the check that
        // failed.
        builder.setPositiveButton(R.string.diag_aceptar, listener);
        builder.show();
    }

    /**
     * Procesa los pedidos antes de enviarlos si tienen los requisitos necesarios rellenos.
     *
     * @param pedidos Pedidos marcados para enviar.
     * @param sendNow Deben enviarse de forma instantánea.
     */
    public final void classifyPedidos(List<Pedido> pedidos, boolean sendNow) {
        // Each order with lines goes into exactly one list. The order of the checks decides which
        // notice covers it.
        ArrayList<Pedido> toSend = new ArrayList<Pedido>();
        ArrayList<Pedido> finishMissing = new ArrayList<Pedido>();
        ArrayList<Pedido> noSigned = new ArrayList<Pedido>();
        ArrayList<Pedido> noCustomFields = new ArrayList<Pedido>();

        // Por cada uno de los pedidos marcados para enviar
        for (Pedido pedido : pedidos) {
            // Refrescar caché de hijos (lineas, proveedores...)
            try {
                // A refresh failure does not stop the checks; the order is classified with the
                // data it already holds.
                pedido.refresh();
            } catch (SQLException e) {
                Dialog dialog = new Dialog(context);
                dialog.setTitle(context.getString(R.string.errorartpedido));
            }

            // Si tiene alguna linea
            if (pedido.getNumeroLineas() > 0) {

                // Si se trata de un cliente nuevo con datos por rellenar
                if (DatosFinales.isClienteNuevo(pedido.getCliente()) && hasUnfinishedDatos(pedido)) {
                    finishMissing.add(pedido);
                }
                // Si se tiene firma del cliente obligatoria y se dice que no se tiene
                else if (pedido.esFirmaObligatoria() && !pedido.hayFirma()) {
                    noSigned.add(pedido);
                } // Si quedan datos por rellenar
                else if (hasUnfinishedDatos(pedido)) {
                    finishMissing.add(pedido);
                } // Si quedan campos personalizados por rellenar
                else if (hasMissingCustomFields(pedido)) {
                    noCustomFields.add(pedido);
                } // Si todas las comprobaciones pertinentes han sido correctas procedemos al envío
                else {
                    toSend.add(pedido);
                }
            }
            // Si no tiene lineas, notificarlo
            else {
                activity.showDialog(0);
            }
        }

        // Si existen pedidos firmados
        if (pedidoStore.getPedidos(Pedido.Estado.FIRMADO) != null) {

            for (Pedido pedido : pedidoStore.getPedidos(Pedido.Estado.FIRMADO)) {

                // Refrescar caché de hijos (lineas, proveedores...)
                try {
                    pedido.refresh();
                } catch (SQLException e) {
                    Dialog dialog = new Dialog(context);
                    dialog.setTitle(context.getString(R.string.errorartpedido));
                }

                // Si tiene alguna linea
                if (pedido.getNumeroLineas() > 0) {

                    // Si se trata de un cliente nuevo con datos por rellenar
                    if (DatosFinales.isClienteNuevo(pedido.getCliente()) && hasUnfinishedDatos(pedido)) {
                        finishMissing.add(pedido);
                    }
                    // Si hay campos personalizados por rellenar
                    else if (hasMissingCustomFields(pedido)) {
                        noCustomFields.add(pedido);
                    } else {
                        toSend.add(pedido);
                    }
                }
                // Si no tiene lineas, notificarlo
                else {
                    activity.showDialog(0);
                }
            }
        }

        if (!toSend.isEmpty()) {

            // Enviar instantaneamente el pedido
            if (sendNow) {

                // sendNow uses the simple export task with the credentials from the settings, with
                // no payment check and no statistics.
                final SendPedidosSimpleTask task = new SendPedidosSimpleTask(AppSettings.getServidorFtp(), AppSettings.getUsuarioFtp(), AppSettings.getContrasenaFtp(), AppSettings.getIdFtp(), toSend, context);

                // Flags set to 1 when some order has no lines (sinlin) or is already ENVIADO
                // (ranaenviado).
                int sinlin = 0, ranaenviado = 0;

                // Por cada uno de los pedidos marcados para enviar
                for (Pedido pedido : toSend) {
                    // Si no tiene lineas, notificarlo
                    if (pedido.getNumeroLineas() < 1) {

                        sinlin = 1;
                        activity.showDialog(0);
                    }
                    if (pedido.getEstado().equals(Pedido.Estado.ENVIADO)) {

                        ranaenviado = 1;
                    }

                }
                if (ranaenviado != 0) {
                    // If any order is already ENVIADO, the user must confirm first, and the task
                    // is handed to PedidoCallback.
                    final ConfirmDialog2 mensvuelta = new ConfirmDialog2(context);
                    mensvuelta.showMessageDialog(context.getString(R.string.pedido_ifenv), context.getString(R.string.pedido_ifenv2), true);
                    mensvuelta.setCancelable(false);
                    mensvuelta.show();

                    mensvuelta.resultListener = new PedidoCallback(task);
                } else if (toSend.size() > 1 || (toSend.size() == 1 && sinlin == 0)) {
                    // Ejecutar tarea de envío al servidor
                    task.execute();
                }

            } else {
                // The full task, which also handles pending payments and statistics.
                enviarPedidos(toSend);
            }
        }

        // Avisar de pedidos con datos obligatorios sin rellenar
        if (!finishMissing.isEmpty()) {
            // The notices are independent, so several can appear on top of each other and of the
            // send dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(context.getString(R.string.notificar_datos_obligatorios));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.diag_aceptar, new DismissInfoListener());
            builder.show();
        }

        if (!noCustomFields.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(context.getString(R.string.notificar_campos_obligatorios));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.diag_aceptar, new DismissOrderListener());
            builder.show();
        }

        // Orders missing a signature only come from the passed list, never from the cached FIRMADO
        // ones.
        if (!noSigned.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(context.getString(R.string.notificar_firma_obligatoria));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.diag_aceptar, new DismissSignatureListener());
            builder.show();
        } else if (!isNetworkAvailable() && !sendNow) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(context.getString(R.string.nohayconex));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.diag_aceptar, new DismissValidationListener());
            builder.show();
        }
    }

    /**
     * Lanza la tarea de carga del pedido, cancelando la anterior si sigue activa.
     *
     * @param pedido Pedido a cargar.
     * @param informe Valor que se pasa a la tarea.
     */
    public final void startLoadTask(Pedido pedido, int informe) {
        // Cancelar la tarea si se pulsa varias veces
        if ((loadTask != null) && !loadTask.isCancelled()) loadTask.cancel(true);

        // The old task is cancelled but not awaited, so both may run for a short time.
        // 1 y 2 son los listados XLS simple y completo; desde 100, el informe con id informe - 100.
        int operation = informe >= 100 ? 2 : informe - 1;
        loadTask = new ExportTask(context, pedido, null, null, null, operation, activity, informe - 100);
        loadTask.execute();
    }

    /**
     * Lanza la tarea de envío del pedido, cancelando la anterior si sigue activa.
     *
     * @param pedido Pedido a enviar.
     * @param formato Valor que se pasa a la tarea.
     */
    public final void startSendTask(Pedido pedido, int formato) {
        // Cancelar la tarea si se pulsa varias veces
        if ((sendTask != null) && !sendTask.isCancelled()) sendTask.cancel(true);

        // The old task is cancelled but not awaited, so both may run for a short time.
        sendTask = new SendPedidoTask(formato, context, activity);
        sendTask.pedido = pedido;
        sendTask.execute();
    }

    /**
     * Genera el documento PDF del pedido en el formato indicado (1 a 20, los de OrderPrinter) y lo comparte.
     *
     * @param pedido Pedido.
     * @param formato Formato del documento.
     */
    public final void generateDocument(Pedido pedido, int formato) {
        startSendTask(pedido, formato);
    }

    /**
     * Genera el listado XLS del pedido: 1 simple, 2 completo, o el informe de usuario cuyo id es informe - 100.
     *
     * @param pedido Pedido.
     * @param informe Listado o informe elegido.
     */
    public final void generateReport(Pedido pedido, int informe) {
        startLoadTask(pedido, informe);
    }

    /**
     * Prepara la tarea de envío de los pedidos y la lanza tras las comprobaciones.
     *
     * @param pedidos Pedidos a enviar.
     */
    public final void enviarPedidos(List<Pedido> pedidos) {
        String servidor = AppSettings.getServidorFtp(), usuario = AppSettings.getUsuarioFtp(), paso = AppSettings.getContrasenaFtp(), contrasena = AppSettings.getIdFtp();

        boolean rana = false, ranaenviado = false;
        // Built before the checks, so the same instance reaches the confirmation listeners.
        final SendPedidosTask task = new SendPedidosTask(servidor, usuario, paso, contrasena, pedidos, context, pedidoStore);

        // Por cada uno de los pedidos marcados para enviar
        for (Pedido pedido : pedidos) {
            // Si no tiene lineas
            if (pedido.getNumeroLineas() < 1) {
                // showDialog(0) is shown once for each order without lines.
                activity.showDialog(0);
                rana = true;
            }
            if (pedido.getEstado().equals(Pedido.Estado.ENVIADO)) {
                ranaenviado = true;
            }
        }

        // Already sent orders need confirmation before the payment check runs.
        if (ranaenviado) {
            final ConfirmDialog2 mensvuelta = new ConfirmDialog2(context);
            mensvuelta.showMessageDialog(context.getString(R.string.pedido_ifenv), context.getString(R.string.pedido_ifenv2), true);
            mensvuelta.setCancelable(false);
            mensvuelta.show();

            mensvuelta.resultListener = new NumericEntryDialog.ResultListener() {

                @Override
                public void onResult(int selectedColor, int color, int requestId, Object data) {
                    executeAfterCobroCheck(task);
                }
            };
        } else if (pedidos.size() > 1 || !rana) {
            executeAfterCobroCheck(task);
        }
    }

    /**
     * Comprobar que no defina ningún campo personalizado obligatorio vacío.
     *
     * @param pedido Pedido a evaluar.
     * @return Si existe campo personalizado obligatorio vacío para el pedido dado.
     */
    public final boolean hasMissingCustomFields(Pedido pedido) {
        // Returns true when a required custom field of any supplier of the order has no usable
        // value.
        boolean rellenos = false, seleccionesover = false;
        List<Proveedor> proveedores = pedido.getProveedores();
        ArrayList<String> ids = new ArrayList<String>();

        try {
            Dao<PedidoCfgCamposPersonalizadosLinea, Integer> tabla = OpenHelperBHT.getHelper(context).getDao(PedidoCfgCamposPersonalizadosLinea.class);

            // Required non-select fields with no non-empty value. The LEFT JOIN with pe.id IS NULL
            // keeps only configuration lines that have no matching value.
            String sql1 = "SELECT li.id FROM pedidocfgcampospersonalizadoslinea li " + "INNER JOIN pedidocfgcampospersonalizadoscabecera cb ON li.idcabeceracfg = cb.id AND li.idproveedor = cb.idproveedor "
                    + "LEFT JOIN pedidocampospersonalizados pe ON pe.proveedor = li.idproveedor AND pe.idcabeceracfg = cb.id AND pe.idlineacfg = li.id AND pe.valor <> '' " + "AND pe.pedido=? "
                    + "WHERE li.obligatorio = 1 AND li.tipo <> 'simpleselect' AND li.tipo <> 'multipleselect' AND pe.id is NULL AND (";

            // Same check for select fields, where a value of '0' or an empty option title counts
            // as unfilled.
            String sql2 = "SELECT li.id FROM pedidocfgcampospersonalizadoslinea li " + "INNER JOIN pedidocfgcampospersonalizadoscabecera cb ON li.idcabeceracfg = cb.id AND li.idproveedor = cb.idproveedor "
                    + "LEFT JOIN pedidocampospersonalizados pe ON pe.proveedor = li.idproveedor AND pe.idcabeceracfg = cb.id AND pe.idlineacfg = li.id AND pe.valor <> '0' AND pe.tituloopcionlinea <> '' "
                    + "AND pe.pedido=? " + "WHERE li.obligatorio = 1 AND (li.tipo = 'simpleselect' OR li.tipo = 'multipleselect') AND pe.id is NULL AND (";

            // One placeholder per supplier, joined with OR. With no suppliers the query fails, the
            // exception is caught and the method returns false.
            for (int i = 0; i < proveedores.size(); i++) {
                // Por todos los proveedores del pedido
                ids.add(proveedores.get(i).getCodigo());

                // Concatenar el parametro 'where'
                if (i == 0) {
                    sql1 += "li.idproveedor = ?";
                    sql2 += "li.idproveedor = ?";
                } else {
                    sql1 += " OR li.idproveedor = ?";
                    sql2 += " OR li.idproveedor = ?";
                }
            }

            sql1 = sql1 + ") GROUP BY li.id";
            sql2 = sql2 + ") GROUP BY li.id";

            // Parámetros de las consultas: el pedido y los códigos de proveedor
            String[] args = new String[ids.size() + 1];
            // The order id fills pe.pedido=?, which comes before the supplier placeholders in both
            // queries. For example, 2 suppliers give 3 arguments.
            args[0] = String.valueOf(pedido.getPedido());
            for (int i = 0; i < ids.size(); i++) {
                args[i + 1] = ids.get(i);
            }

            GenericRawResults<String[]> resultado1 = tabla.queryRaw(sql1, args);
            List<String[]> camposobligatoriosfaltanrelleno = resultado1.getResults();
            int tamaosavacio = camposobligatoriosfaltanrelleno.size();
            if (tamaosavacio > 0) {
                rellenos = true;
            } else {
                rellenos = false;
            }

            // sql2 only runs when sql1 found nothing.
            if (!rellenos) {
                GenericRawResults<String[]> resultad2 = tabla.queryRaw(sql2, args);
                List<String[]> camposobligatoriossonocihecboselecciones = resultad2.getResults();

                int tamanocons = camposobligatoriossonocihecboselecciones.size();
                if (tamanocons > 0) {
                    seleccionesover = true;
                } else {
                    seleccionesover = false;
                }

            }
        } catch (Exception e) {
            // A query error is logged and treated as "nothing missing", so it does not block the
            // order.
            e.printStackTrace();
        }

        return rellenos || seleccionesover;
    }

    /**
     * Evaluar si tiene datos del pedido o de líneas por rellenar.
     *
     * @param pedido Pedido actual.
     * @return Si algún proveedor del pedido tiene datos sin rellenar.
     */
    public final boolean hasUnfinishedDatos(Pedido pedido) {
        GestionDatos datosFinales = new GestionDatos(pedido);

        // Por cada uno de los proveedores del pedido
        for (Proveedor proveedor : pedido.getProveedores()) {
            // Returns true at the first supplier that is not ready. An order with no suppliers
            // returns false.
            datosFinales.cargarDatosFinales(proveedor);
            datosFinales.setProveedorSeleccionado(proveedor);

            // Si no se han rellenado los datos necesarios
            if (!datosFinales.isPedidoListo()) {
                return true;
            }
        }
        return false;
    }
}
