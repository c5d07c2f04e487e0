/*
 * Runs the xls import as an AsyncTask tied to the dialog. show() starts it once, doInBackground
 * opens the file and creates the order and its lines while publishing the row reached, and
 * onPostExecute reports on the dialog's views. The background thread writes pedido and the
 * counters, and the UI callbacks read them afterwards. progressBar, messageView, detailView and
 * confirmButton must refer to the dialog's views before the task reports progress.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.ClienteProveedor;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/**
 * Imports an order for the client from the first sheet of an .xls file. Each row after the title
 * rows gives an article of the supplier in column columna (matched against the supplier's
 * auxiliary article field, or the article code when none is set) and its units in the next
 * column (1 when empty). The import starts when the dialog is shown; its button cancels it and,
 * once finished, closes the dialog.
 */
public final class ExportProgressDialog extends NumericEntryDialog {

    public ProgressBar progressBar;
    public TextView messageView;
    public TextView detailView;
    /**
     * Only one source is used: the path constructor leaves fileUri null, the uri constructor
     * passes a null path, and the task reads the path when set, else the uri.
     */
    public Uri fileUri;
    public String filePath;
    public String clienteId;
    public Proveedor proveedor;
    /**
     * columna is the zero-based sheet column of the codes; filasTitulo is both the count of top
     * rows skipped and the first row index read.
     */
    public int columna;
    public int filasTitulo;
    public ImportTask task;
    /** The order built, or null while none or when the import failed. */
    public Pedido pedido;

    public ExportProgressDialog(Context context, Uri fileUri, String clienteId, Proveedor proveedor, int columna, int filasTitulo) {
        this(context, (String) null, clienteId, proveedor, columna, filasTitulo);
        this.fileUri = fileUri;
    }

    public ExportProgressDialog(Context context, String filePath, String clienteId, Proveedor proveedor, int columna, int filasTitulo) {
        super(context);
        this.filePath = filePath;
        this.clienteId = clienteId;
        this.proveedor = proveedor;
        this.columna = columna;
        this.filasTitulo = filasTitulo;
    }

    @Override
    public void show() {
        super.show();
        // Created once per dialog, so showing the dialog again starts no second import.
        if (task == null) {
            task = new ImportTask();
            task.execute();
        }
    }

    /**
     * Stops the import at the next row; the order started is removed.
     */
    public final void cancelImport() {
        // cancel(false) does not interrupt the thread; the row loop checks isCancelled, and
        // onCancelled then runs instead of onPostExecute.
        if (task != null)
            task.cancel(false);
    }

    public final class ImportTask extends AsyncTask<Void, Integer, Exception> {
        /**
         * lineas counts lines created; noEncontrados counts non-empty codes with no matching
         * article. Both feed the result text.
         */
        public int lineas;
        public int noEncontrados;

        @Override
        public Exception doInBackground(Void... params) {
            OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            Workbook workbook = null;
            try {
                InputStream in = filePath == null ? context.getContentResolver().openInputStream(fileUri) : new FileInputStream(filePath);
                try {
                    workbook = Workbook.getWorkbook(in);
                } finally {
                    // The stream is closed once the workbook is parsed; the workbook itself is
                    // closed in the outer finally.
                    in.close();
                }
                Sheet sheet = workbook.getSheet(0);
                String campo = AppSettings.getCampoArticuloAuxiliar(proveedor);
                if (campo == null)
                    campo = "articulo";

                Cliente cliente = Cliente.getCliente(clienteId);
                // The order is saved before any line so each line can refer to it; the discount of
                // the first ClienteProveedor match for this client and supplier is set first.
                pedido = new Pedido(cliente);
                List<ClienteProveedor> relacion = helper.getDao(ClienteProveedor.class).queryBuilder().where()
                        .eq("cliente_id", cliente).and().eq("proveedor_id", proveedor).query();
                if (relacion.size() > 0)
                    pedido.setDescuento(relacion.get(0).getDescuento(), proveedor);
                pedido.setDao(helper.getDao(Pedido.class));
                pedido.create();

                Dao<Articulo, String> articulos = helper.getDao(Articulo.class);
                Dao<Linea, Integer> lineasDao = helper.getDao(Linea.class);
                int filas = sheet.getRows();
                // Progress carries the zero-based row and the row count; with filasTitulo 2 and 10
                // rows, indexes 2 to 9 are read and the first message shows row 3 of 10.
                for (int fila = filasTitulo; fila < filas && !isCancelled(); fila++) {
                    publishProgress(fila, filas);
                    // A code column past the sheet's width ends the loop for all remaining rows.
                    if (columna >= sheet.getColumns())
                        break;
                    String codigo = sheet.getCell(columna, fila).getContents().trim();
                    if (codigo.isEmpty())
                        continue;
                    QueryBuilder<Articulo, String> qb = articulos.queryBuilder();
                    qb.where().eq(campo, codigo).and().eq("proveedor_id", proveedor);
                    Articulo articulo = qb.queryForFirst();
                    if (articulo == null) {
                        noEncontrados++;
                        continue;
                    }
                    int unidades = 1;
                    if (columna + 1 < sheet.getColumns()) {
                        // Decimal commas become points and units are truncated: "2,5" gives 2.5
                        // and then 2. Text BigDecimal cannot parse throws and takes the catch
                        // path, which deletes the order.
                        String texto = sheet.getCell(columna + 1, fila).getContents().trim().replace(',', '.');
                        if (!texto.isEmpty())
                            unidades = new BigDecimal(texto).intValue();
                    }
                    Linea linea = new Linea(articulo, pedido);
                    linea.setDao(lineasDao);
                    linea.setUnidades(NTVTablet.getAppContext(), unidades);
                    linea.setImportetemporal(BigDecimal.ZERO);
                    linea.aplicarDescuento();
                    linea.create();
                    pedido.setLinea(linea);
                    lineas++;
                }
                // A cancelled import or one with no lines keeps no order, and pedido stays null.
                if (isCancelled() || lineas == 0) {
                    pedido.delete();
                    pedido = null;
                }
                return null;
            } catch (Exception e) {
                // On any failure the order created so far is deleted, ignoring errors while
                // deleting, and the exception is returned to onPostExecute instead of thrown.
                e.printStackTrace();
                if (pedido != null) {
                    try {
                        pedido.delete();
                    } catch (Exception ignored) {
                    }
                    pedido = null;
                }
                return e;
            } finally {
                if (workbook != null)
                    workbook.close();
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            progressBar.setMax(values[1]);
            progressBar.setProgress(values[0]);
            // The message gets the one-based row and the total row count.
            messageView.setText(context.getString(R.string.importando_fila, values[0] + 1, values[1]));
        }

        @Override
        public void onCancelled(Exception result) {
            dismiss();
        }

        @Override
        public void onPostExecute(Exception error) {
            // Fills the bar, shows the error message or the counts, and replaces the button's
            // action with one that only dismisses.
            progressBar.setProgress(progressBar.getMax());
            if (error != null)
                detailView.setText(context.getString(R.string.importacion_error, String.valueOf(error.getMessage())));
            else
                detailView.setText(context.getString(R.string.importacion_resultado, lineas, noEncontrados));
            confirmButton.setText(R.string.aceptar);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
