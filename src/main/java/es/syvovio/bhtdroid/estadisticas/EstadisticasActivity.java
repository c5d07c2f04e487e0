/*
 * Shows statistics in a WebView that CargarEstadisticasTask loads, and sends downloads from that
 * page to the system DownloadManager after a confirmation dialog. Pressing back shows a blocking
 * progress dialog and sends the order-header request, whose result goes to procesarPedidoLinea.
 * From there it can request the order lines, close the screen, or show the server text in a
 * dialog. The option dialog and the acknowledgement step are static helpers that take the activity
 * as a parameter. They reach its context through the activity field and hide the shared progress
 * dialog through ocultarProgreso.
 */
package es.syvovio.bhtdroid.estadisticas;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.peticiones.TipoPeticion;

import java.util.List;

import unnamed.ConfirmDialog2;
import unnamed.PedidoLineaListener;
import unnamed.InformeDialogListener;
import unnamed.StatisticsDialogCallback;
import unnamed.OpcionesDialogListener;
import unnamed.CargarEstadisticasTask;
import unnamed.DismissClickListener2;
import unnamed.DialogButtonListener;
import unnamed.DataPair;
import unnamed.ButtonClickListener;
import unnamed.ShowOptionClickListener;
import unnamed.ThemeUtils;
import unnamed.DataSyncTask;

public class EstadisticasActivity extends AppCompatActivity {

    //region ATRIBUTOS
    public static final int ESTADO_INICIAL = 0;
    /**
     * Set to this in onCreate; the static helpers use it as their context, so it is null before
     * onCreate runs.
     */
    public EstadisticasActivity activity;
    /**
     * Created on each back press and hidden by ocultarProgreso.
     */
    public ProgressDialog progressDialog;
    //endregion

    /* (non-Javadoc)
     * @see androidx.appcompat.app.AppCompatActivity#onCreate(android.os.Bundle)
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_estadisticas);
        activity = this;

        WebView myWebView = (WebView) this.findViewById(R.id.estadisticasWebView);

        Toolbar bar = (Toolbar)findViewById(R.id.toolbarAmpliados);
        if (bar != null) {
            bar.setTitle(getResources().getString(R.string.tabla_estadisticas));
            // The title becomes the screen name, then " / ", then the last-update label.
            bar.setTitle(bar.getTitle() + " / " + getResources().getString(R.string.estadisticas_ultima_actualizacion));
            bar.setTitleTextColor(ThemeUtils.getDefaultColor(this));
            setSupportActionBar(bar);
        }

        WebSettings settings = myWebView.getSettings();
        // JavaScript is turned on for the statistics page shown in this view.
        settings.setJavaScriptEnabled(true);
        // Each download that the page starts asks for confirmation before anything is queued.
        myWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {

                // The same builder is passed to the cancel listener, which shows and dismisses a
                // new dialog built from it.
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle(getString(R.string.estadisticas_descargar))
                        .setMessage("")
                        .setNegativeButton(getString(R.string.cancelar_cuadro), new DismissDialogListener(builder))
                        .setPositiveButton(getString(R.string.descargar_opcion), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                DownloadManager.Request request = new DownloadManager.Request(
                                        Uri.parse(url));

                                request.setMimeType(mimetype);
                                // The WebView's cookies and user agent are copied into the
                                // request, so the download is made with the same session as the
                                // page.
                                String cookies = CookieManager.getInstance().getCookie(url);
                                request.addRequestHeader("cookie", cookies);
                                request.addRequestHeader("User-Agent", userAgent);
                                request.setDescription("Downloading file...");
                                // guessFileName builds a name from the URL, Content-Disposition
                                // and MIME type; the same name is used for the title and for the
                                // file in the public Downloads folder.
                                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                                request.allowScanningByMediaScanner();
                                // The notification stays visible after the download finishes.
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                                DownloadManager dm = (DownloadManager) activity.getSystemService(DOWNLOAD_SERVICE);
                                // getSystemService can return null, and then a toast is shown
                                // instead of queuing the download.
                                if (dm != null) {
                                    dm.enqueue(request);
                                    Toast.makeText(activity, getString(R.string.descarga_iniciada), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(activity,
                                            "Download manager is not available", Toast.LENGTH_LONG).show();

                                }
                            }

                        })
                        .show();
            }
        });

        // Loads the statistics into the WebView in the background.
        CargarEstadisticasTask checkAndDownload = new CargarEstadisticasTask(null, this, myWebView);
        checkAndDownload.execute();
    }

    //region MÉTODOS


    /*
 * (non-Javadoc)
 * @see android.app.Activity#onBackPressed()
 */
    @Override
    public final void onBackPressed() {
        // Sacar el pedido para actualizar el estado y ponerlo a planograma
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage(this.activity.getResources().getString(R.string.generando_pedido_espere));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(3);
        progressDialog.show();
        // Requests the order header with empty parameters; the handling class is passed as a name
        // string.
        DataSyncTask d = new DataSyncTask(this.activity, TipoPeticion.adm_planograma_pedidocabecera, "", "es.syvovio.bhtdroid" + ".peticiones.Adm_planograma_pedidocabeceraJ", true);
        d.execute();
        // The response is passed on with acuseAutomatico false.
        d.listener = new DataSyncTask.ResultListener() {
            @Override
            public void onResult(String _responseAsString) {
                procesarPedidoLinea(EstadisticasActivity.this, _responseAsString, false);
            }
        };
    }

    /**
     * Procesa la respuesta de la petición de cabecera: sin resultado pide las líneas,
     * "VACIO" cierra la pantalla y cualquier otro texto se muestra en un diálogo.
     */
    public static void procesarPedidoLinea(final EstadisticasActivity ea, String resultado, final boolean acuseAutomatico) {
        // A null result means the header step is finished, so the order lines are requested next,
        // and a new DataPair is handed to their listener.
        if (resultado == null) {
            final DataPair datos = new DataPair();
            DataSyncTask d1 = new DataSyncTask(ea.activity, TipoPeticion.adm_planograma_pedidolinea, "", "es.syvovio.bhtdroid" + ".peticiones.Adm_planograma_pedidolineaJ", true);
            d1.execute();
            d1.listener = new PedidoLineaListener(ea, acuseAutomatico, datos);
        } else {
            // Only the exact, case-sensitive text "VACIO" hides the progress dialog and closes the
            // screen.
            if (resultado.equals("VACIO")) {
                ea.ocultarProgreso();
                ea.finish();
            } else {
                // Any other text is shown as information, and InformeDialogListener handles the
                // dialog's result.
                final ConfirmDialog2 d = new ConfirmDialog2(ea.activity);
                d.showTextInfo(resultado, ea.activity);
                d.show();
                d.resultListener = new InformeDialogListener(ea);
            }
        }
    }

    /**
     * This can be called when no progress dialog was ever created or when it is already hidden.
     */
    public final void ocultarProgreso() {
        if ((progressDialog != null) && (progressDialog.isShowing())) progressDialog.dismiss();
    }

    /**
     * Muestra el resultado en un diálogo con las opciones sí, no y cancelar.
     */
    public static void mostrarDialogoOpciones(EstadisticasActivity ea, String resultado, DataPair datos) {
        // The progress dialog is hidden first so that it does not cover the option dialog.
        ea.ocultarProgreso();

        LayoutInflater inflater;
        ConfirmDialog2 cd = new ConfirmDialog2(ea.activity);

        final Context context = ea.activity;
        inflater = cd.inflater;
        final ViewGroup nullParent = cd.container;

        // The layout is attached to the dialog's container, so the three buttons become part of
        // the dialog.
        View rootView = inflater.inflate(R.layout.dialog_yesnocancel, nullParent, true);

        TextView mText = (TextView) rootView.findViewById(R.id.txYesNoCancel);
        Button botonYes = (Button) rootView.findViewById(R.id.btYoNYesNoCancel);
        Button botonNo = (Button) rootView.findViewById(R.id.btYoNNoNoCancel);
        Button botonCancel = (Button) rootView.findViewById(R.id.btYoNCancelNoCancel);
        //Set what the buttons do

        cd.setCancelable(false);
        cd.titleText.setText(context.getString(R.string.pedidos_generados));
        mText.setText(resultado);
        botonYes.setOnClickListener(new DismissClickListener2(cd));
        botonNo.setOnClickListener(new DialogButtonListener(cd));
        botonCancel.setOnClickListener(new ButtonClickListener(cd));

        // The dialog's own cancel button is shown and its confirm button hidden, so the custom
        // buttons and cancel are the only actions.
        cd.cancelButton.setVisibility(View.VISIBLE);
        cd.cancelButton.setOnClickListener(new ShowOptionClickListener(cd));
        cd.confirmButton.setVisibility(View.INVISIBLE);

        cd.show();
        cd.resultListener = new OpcionesDialogListener(ea, datos, cd);
    }

    /**
     * Envía el acuse de planograma con los identificadores de pedido de la lista elegida.
     */
    public static void enviarAcusePlanograma(EstadisticasActivity ea, DataPair datos, boolean visible, ConfirmDialog2 cd, String informe) {

        List<Integer> listaEnviar;
        // When visible is true the ids come from datos.extras, otherwise from datos.items.
        if (visible)
            listaEnviar = datos.extras;
        else
            listaEnviar = datos.items;

        // For ids 5 and 12 the loop gives "5","12" (each quoted, comma-separated), and params
        // becomes {"clave":["idPedido"],"valores":["5","12"]}; an empty list gives "valores":[].
        String values = "";

        for (Integer idPedido : listaEnviar) {
            if (!values.equals("")) values += ",";
            values += "\"" + idPedido + "\"";
        }

        String params = "{\"clave\":[\"idPedido\"],\"valores\":[" + values + "]}";

        DataSyncTask d1 = new DataSyncTask(ea.activity, TipoPeticion.planograma_acuse, params, "", false);
        // fixInvalidValue is set to the opposite of visible, and the task also gets the same id
        // list that was sent.
        d1.fixInvalidValue = !visible;
        d1.listIds = listaEnviar;
        d1.execute();
        // The confirm dialog is passed in two argument positions of the callback.
        d1.listener = new StatisticsDialogCallback(ea, informe, cd, datos, cd);
    }
    //endregion
}
