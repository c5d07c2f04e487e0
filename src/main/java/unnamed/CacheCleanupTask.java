/*
 * Deletes, in the background, each given supplier's cached files that the database no longer
 * refers to. Article files are matched by name against Articulo rows, and for suppliers whose
 * isBodegon is true, image files are also matched against OrdenBodegon rows. onPreExecute shows a
 * cancelable spinner whose cancel stops the task. onCancelled clears the shared active flag, which
 * the loops and queries check before each step. The first SQLException ends the work and becomes
 * the result so that onPostExecute can show its message. Both end paths close the database helper.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public final class CacheCleanupTask extends AsyncTask<Void, Void, Exception> {
    public List<Proveedor> proveedorList;
    public Context context;
    public String baseName;
    public ProgressDialog progressDialog;
    /**
     * Volatile because onCancelled writes it on the UI thread while doInBackground reads it on the
     * worker thread.
     */
    public volatile boolean active = true;

    public CacheCleanupTask(List<Proveedor> proveedorList, Context context, String baseName) {
        this.proveedorList = proveedorList;
        this.context = context;
        this.baseName = baseName;
    }

    @Override
    public Exception doInBackground(Void... voids) {
        // After cancellation the loop still walks the list, but it skips every supplier.
        for (Proveedor proveedor : proveedorList) {
            if (active) {
                try {
                    deleteStaleArticles(proveedor);
                } catch (SQLException e) {
                    // Returning the exception instead of throwing it makes it the task's result
                    // and skips the remaining suppliers.
                    return e;
                }

                if(proveedor.isBodegon()) {
                    try {
                        deleteStaleImages(proveedor);
                    } catch (SQLException e) {
                        return e;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public final void onCancelled() {
        active = false;
        // The helper is closed here because onPostExecute does not run for a cancelled AsyncTask.
        OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        if (helper != null) {
            helper.close();
        }
    }

    @Override
    public void onPostExecute(Exception exc) {
        OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        if (helper != null) {
            helper.close();
        }
        // An error message replaces the spinner text only when the task was not cancelled and the
        // dialog is still on screen. The dialog then stays up.
        if (exc != null && active && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(exc.getMessage());
        } else if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            ConfirmDialog2 confirmDialog = new ConfirmDialog2(context);
            confirmDialog.showMessageDialog(context.getString(R.string.cache_clean_complete), "", false);
            confirmDialog.show();
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.cleaning_cache));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(3);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                // Cancelling the dialog cancels the task, which leads AsyncTask to call
                // onCancelled instead of onPostExecute.
                cancel(true);
            }
        });
        progressDialog.show();
    }

    // Deletes the supplier's cached article files that no longer match an article in the database.
    public final void deleteStaleArticles(Proveedor proveedor) throws SQLException {
        if (active) {
            File dir = context.getDir(baseName, Context.MODE_PRIVATE);
            // Only files whose names start with the supplier's codigo are checked.
            for (File file : dir.listFiles(new CodigoFilenameFilter(proveedor))) {
                if (active) {
                    String name = file.getName();
                    // The article code is the name up to the first dot, so "1234.dat" gives
                    // "1234".
                    String substring = name.substring(0, name.indexOf("."));
                    boolean hasArticuloInDB = false;
                    if (active) {
                        // The database file takes its name from baseName, the same name as the
                        // cache directory.
                        OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext(), baseName + ".db");
                        Dao dao = helper.getDao(Articulo.class);
                        QueryBuilder queryBuilder = dao.queryBuilder();
                        queryBuilder.where().eq("proveedor_id", proveedor).and().eq("articulo", substring);
                        queryBuilder.setCountOf(true);
                        // This is a count query, so only the number of matching rows comes back; a
                        // single row is enough to keep the file.
                        hasArticuloInDB = ((int) dao.countOf(queryBuilder.prepare())) > 0;
                    }
                    if (!hasArticuloInDB) {
                        file.delete();
                    }
                }
            }
        }
    }

    // Deletes the supplier's cached images that no OrdenBodegon entry refers to.
    public final void deleteStaleImages(Proveedor proveedor) throws SQLException {
        if (active) {
            // Images live in a separate directory named baseName plus the supplier codigo, and
            // every file in it is checked.
            File imageDir = context.getDir(baseName + proveedor.getCodigo(), Context.MODE_PRIVATE);
            for (File file : imageDir.listFiles()) {
                if (active) {
                    String name = file.getName();
                    boolean hasImage = false;
                    if (active) {
                        OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext(), baseName + ".db");
                        Dao dao = helper.getDao(OrdenBodegon.class);
                        QueryBuilder queryBuilder = dao.queryBuilder();
                        // The whole file name, extension included, is compared with the imagen
                        // column.
                        queryBuilder.where().eq("proveedor_id", proveedor).and().eq("imagen", name);
                        queryBuilder.setCountOf(true);
                        hasImage = ((int) dao.countOf(queryBuilder.prepare())) > 0;
                    }
                    if (!hasImage) {
                        file.delete();
                    }
                }
            }
        }
    }
}
