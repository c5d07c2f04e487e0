/*
 * Deletes finished orders dated within a chosen range on a background thread, after first taking a
 * local backup. onPreExecute shows a cancelable progress dialog. doInBackground backs up, removes
 * each matching order's image file, deletes rows from the dependent tables and then from pedido,
 * and vacuums the database. It returns the caught exception, or null on success. onPostExecute
 * dismisses the dialog and shows either a success message or the exception's message.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.DatosFinales;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.LineaCaracteristica;
import es.syvovio.bhtdroid.orm.LineaHistorico;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.PedidoAdicionales;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.lingala.zip4j.exception.ZipException;

public final class DeleteOrdersTask extends AsyncTask<Void, Void, Exception> {
    public Context context;
    public String dbName;
    /**
     * These are inclusive bounds of the range. Only their date part reaches the SQL, formatted as
     * yyyy-MM-dd.
     */
    public Calendar desde;
    public Calendar hasta;
    public ProgressDialog progressDialog;

    public DeleteOrdersTask(Calendar desde, Calendar hasta, String dbName, Context context) {
        new ArrayList();
        new ArrayList();
        this.dbName = dbName;
        this.context = context;
        this.desde = desde;
        this.hasta = hasta;
    }

    @Override
    public final void onCancelled() {
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage(this.context.getString(R.string.fabricando_copia));
        // Cancelling the dialog calls cancel(true) on the task. AsyncTask then calls onCancelled
        // instead of onPostExecute, and onCancelled here does nothing.
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                DeleteOrdersTask.this.cancel(true);
            }
        });
        this.progressDialog.show();
    }

    @Override
    public void onPostExecute(Exception exc) {
        ProgressDialog progressDialog2 = this.progressDialog;
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            this.progressDialog.dismiss();
        }
        // A null result means every step in doInBackground completed.
        if (exc == null) {
            ConfirmDialog2 dialogo = new ConfirmDialog2(this.context);
            dialogo.showMessageDialog("", this.context.getString(R.string.borrados_pedidos), Boolean.TRUE);
            dialogo.show();
            return;
        }
        ConfirmDialog2 dialogoError = new ConfirmDialog2(this.context);
        dialogoError.showMessageDialog(exc.getMessage(), "", Boolean.TRUE);
        dialogoError.show();
    }

    @Override
    public Exception doInBackground(Void... arg0) {
        try {
            // The backup runs first. If it throws one of the caught exceptions, the method returns
            // before anything is deleted.
            BackupTask.backupLocal(this.dbName, "NTV", NTVTablet.getAppContext());
            OpenHelperBHT helper = OpenHelperBHT.getHelper(this.context, this.dbName + ".db");
            // yyyy-MM-dd text sorts in calendar order, so BETWEEN compares fechapedido as dates,
            // with both ends included.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // This uses the same filter as every delete below: state not 0, 1 or 5 and the date
            // within the range. It collects the order numbers whose images are removed.
            Cursor cursor = helper.getDataBase().query("pedido", new String[]{"pedido"}, "estado NOT IN (0,1,5) AND fechapedido BETWEEN '" + simpleDateFormat.format(this.desde.getTime()) + "' AND  '" + simpleDateFormat.format(this.hasta.getTime()) + "'", (String[]) null, (String) null, (String) null, (String) null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    StringBuilder sb = new StringBuilder();
                    // getDir returns, creating it if needed, the private directory named after the
                    // database file without its last three characters; for example, name.db gives
                    // name. The text pedidos is appended to that path, and each image is named
                    // <order number>.png.
                    sb.append(this.context.getDir(helper.getNombreDB().substring(0, helper.getNombreDB().length() - 3), Context.MODE_PRIVATE).toString());
                    sb.append("pedidos");
                    File file = new File(sb.toString(), cursor.getInt(0) + ".png");
                    // A missing image is skipped, and a failed delete is ignored.
                    if (file.exists()) {
                        file.delete();
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
            Dao pedidoDao = helper.getDao(Pedido.class);
            Dao lineaDao = helper.getDao(Linea.class);
            Dao lineaCaracteristicaDao = helper.getDao(LineaCaracteristica.class);
            Dao datosFinalesDao = helper.getDao(DatosFinales.class);
            Dao pedidoAdicionalesDao = helper.getDao(PedidoAdicionales.class);
            Dao lineaHistoricoDao = helper.getDao(LineaHistorico.class);
            // Child rows are deleted before pedido because each subquery finds orders through
            // pedido. Once those rows were gone, the subqueries would match nothing and the child
            // rows would remain.
            lineaDao.executeRaw("DELETE FROM linea WHERE pedido_id IN (SELECT pedido FROM pedido WHERE estado NOT IN (0,1,5) AND fechapedido BETWEEN '" + simpleDateFormat.format(this.desde.getTime()) + "' AND  '" + simpleDateFormat.format(this.hasta.getTime()) + "')", new String[0]);
            // This table links to orders through numeroPedido rather than pedido_id.
            lineaCaracteristicaDao.executeRaw("DELETE FROM lineaCaracteristica WHERE numeroPedido IN (SELECT pedido FROM pedido WHERE estado NOT IN (0,1,5) AND fechapedido BETWEEN '" + simpleDateFormat.format(this.desde.getTime()) + "' AND  '" + simpleDateFormat.format(this.hasta.getTime()) + "')", new String[0]);
            datosFinalesDao.executeRaw("DELETE FROM datosFinales WHERE pedido_id IN (SELECT pedido FROM pedido WHERE estado NOT IN (0,1,5) AND fechapedido BETWEEN '" + simpleDateFormat.format(this.desde.getTime()) + "' AND  '" + simpleDateFormat.format(this.hasta.getTime()) + "')", new String[0]);
            pedidoAdicionalesDao.executeRaw("DELETE FROM pedidoadicionales WHERE pedido_id IN (SELECT pedido FROM pedido WHERE estado NOT IN (0,1,5) AND fechapedido BETWEEN '" + simpleDateFormat.format(this.desde.getTime()) + "' AND  '" + simpleDateFormat.format(this.hasta.getTime()) + "')", new String[0]);
            lineaHistoricoDao.executeRaw("DELETE FROM lineahistorico WHERE pedido_id IN (SELECT pedido FROM pedido WHERE estado NOT IN (0,1,5) AND fechapedido BETWEEN '" + simpleDateFormat.format(this.desde.getTime()) + "' AND  '" + simpleDateFormat.format(this.hasta.getTime()) + "')", new String[0]);
            pedidoDao.executeRaw("DELETE FROM pedido WHERE estado NOT IN (0,1,5) AND fechapedido  BETWEEN '" + simpleDateFormat.format(this.desde.getTime()) + "' AND  '" + simpleDateFormat.format(this.hasta.getTime()) + "'", new String[0]);
            // VACUUM rebuilds the SQLite file to reclaim the space freed by the deletes.
            helper.getDataBase().execSQL("VACUUM");
            return null;
        } catch (ZipException | SQLException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return e;
        }
    }
}
