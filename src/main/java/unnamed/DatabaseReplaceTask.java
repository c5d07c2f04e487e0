/*
 * Puts a downloaded database in place of the active one. It backs up both files, deletes the
 * active file, renames the new file to the active name, re-registers the Info record under that
 * name and renames the matching private data directories. If the Info update or the directory
 * rename fails with a SQL error, both backups are restored and a ZipException is thrown.
 * replaceDatabase also stores the FTP address, id, user and password as catalogue settings once
 * the swap returns.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Info;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OpenHelperConfig;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

public final class DatabaseReplaceTask extends AsyncTask<String, Void, Exception> {

    public ProgressDialog progressDialog;

    /**
     * A ZipException from the swap skips the four setting writes below.
     */
    public static void replaceDatabase(String nombreDB, String backupDB, Info info, Context c, int id, String user, String pass, String urlFTP) throws ZipException {
        DatabaseReplaceTask.swapDatabases(nombreDB, backupDB, info, c, false);
        AppSettings.setCatalogoValor(null, "id_ftp", urlFTP);
        AppSettings.setCatalogoValor(null, "a", String.valueOf(id));
        AppSettings.setCatalogoValor(null, "usuario_ftp", user);
        AppSettings.setCatalogoValor(null, "contraseña_ftp", pass);
    }

    public static void swapDatabases(String nombreDB, String backupDB, Info info, Context c, boolean doFinish)
    throws ZipException {
        OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        List<Proveedor> providers;
        String mainDirectory;
        File dataDir, target;
        String rutaactual = "";
        String rutatemp = "";
        try {
            // Providers are read from the current database before any file moves, so their codes
            // are known for the per-provider directory renames.
            providers = helper.getDao(Proveedor.class).queryBuilder().query();
            mainDirectory = NTVTablet.getAppContext().getPackageManager().getPackageInfo(NTVTablet.getAppContext().getPackageName(), 0).applicationInfo.dataDir;

            dataDir = new File(mainDirectory + "/databases/" + nombreDB);
            // The active database is backed up before it is deleted; the returned path is what the
            // catch blocks restore from.
            rutaactual = BackupTask.backupLocal(nombreDB, "NTV", c);
            dataDir.delete();
            // The target has the same path as the file just deleted, so the rename below puts the
            // new database under the active name.
            target = new File(mainDirectory + "/databases/" + nombreDB);
            dataDir = new File(mainDirectory + "/databases/" + backupDB);
            // The incoming file is backed up before the rename, so it can be returned to its own
            // name if registration fails.
            rutatemp = BackupTask.backupLocal(backupDB, "NTV", c);
            dataDir.renameTo(target);
            try {
                Dao<Info, Integer> dao = OpenHelperConfig.getHelper(NTVTablet.getAppContext()).getDao(Info.class);
                // The Info record is deleted and created again with the new database name rather
                // than updated in place.
                dao.delete(info);
                info.setDb(nombreDB);
                dao.create(info);
                renameDataDirs(nombreDB, backupDB, providers);
            } catch (SQLException ex) {
                if (!rutaactual.equals("")) DatabaseRestoreTask.restoreFromFile(nombreDB, new File(rutaactual)); // restore the database backup
                if (!rutatemp.equals("")) DatabaseRestoreTask.restoreFromFile(backupDB, new File(rutatemp)); // return the new database to its location
                // The helper is closed here only when doFinish is true, and the SQL error is
                // rethrown as a ZipException so callers see a single exception type.
                if (helper != null && doFinish) helper.close();
                throw new ZipException("Database swap failed: " + ex.getMessage());
            }
        } catch (PackageManager.NameNotFoundException | SQLException e2) {
            if (!rutaactual.equals("")) DatabaseRestoreTask.restoreFromFile(nombreDB, new File(rutaactual)); // restore the database backup
            if (!rutatemp.equals("")) DatabaseRestoreTask.restoreFromFile(backupDB, new File(rutatemp)); // return the new database to its location
        }
        // The helper is closed only when doFinish is true.
        if (helper != null && doFinish) helper.close();
    }

    /**
     * Strips the last three characters of each database name to get a directory name, e.g.
     * "main.db" gives "main", and renames that directory. For each bodegon provider, the directory
     * with the provider code appended is renamed the same way, e.g. "main" plus "12" gives
     * "main12". Context.getDir adds its "app_" prefix to both sides.
     */
    public static void renameDataDirs(String nombreDB, String backupDB, List<Proveedor> providers) {
        File dataDir;
        dataDir = NTVTablet.getAppContext().getDir(backupDB.substring(0, backupDB.length() - 3), 0);
        dataDir.renameTo(NTVTablet.getAppContext().getDir(nombreDB.substring(0, nombreDB.length() - 3), 0));
        for(Proveedor p : providers)
            if(p.isBodegon()) {
                dataDir = NTVTablet.getAppContext().getDir(backupDB.substring(0, backupDB.length() - 3) + p.getCodigo(), 0);
                dataDir.renameTo(NTVTablet.getAppContext().getDir(nombreDB.substring(0, nombreDB.length() - 3) + p.getCodigo(), 0));
            }
    }

    @Override
    public Exception doInBackground(String... strings) {
        try {
            swapDatabases(null, null, null, null, false);
        } catch (ZipException e) {
            return e;
        }
        return null;
    }

    @Override
    public void onPostExecute(Exception e) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
        if (e != null) {
            new ConfirmDialog2(null);
            throw null;
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(null);
        throw null;
    }
}
