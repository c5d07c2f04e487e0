/*
 * Backs up an app database as a password-protected zip archive, either into a private local folder
 * or to a remote server over FTP or SFTP, and runs the job as an AsyncTask. The constructor stores
 * the mode and, for remote jobs, reads the server settings. onPreExecute shows a blocking progress
 * dialog. doInBackground picks backupLocal, backupAndUpload or uploadFile from the local flag and
 * the prefix, and onPostExecute closes the dialog and reports any returned exception in an alert.
 * Every backup name starts with the provider code and '_', and the three pruning steps count
 * copies by that prefix.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import es.syvovio.bhtdroid.MyException;
import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.configurar.ConfigurarActivity;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ProtocolException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.security.auth.login.LoginException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

import org.apache.commons.net.ftp.FTPFile;

/**
 * The result type is the exception caught in the background, or null on success; the parameters
 * passed to execute are ignored.
 */
public final class BackupTask extends AsyncTask<String, Void, Exception> {
    /**
     * Base limit on kept copies. Each prune divides it by 2, or by 3 when automatic backup is on,
     * plus 1 when the update setting is on. In integer division that gives thresholds of 10/2=5,
     * 10/3=3 or 10/4=2.
     */
    private static final int NUM_MAXIMO_COPIAS = 10;

    /**
     * A local job keeps only the name, flag, context and code, so credentials stay null and port
     * stays 0. A remote job cuts the name at its first dot when it ends in '.db' or '.DB', so
     * 'ventas.db' becomes 'ventas'. It obtains the database helper for that name, then reads the
     * FTP user, folder, host, password and port from AppSettings.
     */
    public BackupTask(String dbName, boolean local, Context context, String code) {
        this.password = null;
        this.remoteFolder = null;
        this.host = null;
        this.user = null;
        this.dbName = dbName;
        this.local = Boolean.valueOf(local);
        this.context = context;
        this.prefix = code;
        if (!local) {
            String cleanDbName = dbName;
            if (cleanDbName.endsWith(".db") || cleanDbName.endsWith(".DB")) {
                cleanDbName = cleanDbName.substring(0, cleanDbName.indexOf("."));
            }
            OpenHelperBHT.getHelper(NTVTablet.getAppContext(), cleanDbName
                    + ".db");
            this.user = AppSettings.getUsuarioFtp();
            this.remoteFolder = AppSettings.getIdFtp();
            this.host = AppSettings.getServidorFtp();
            this.password = AppSettings.getContrasenaFtp();
            this.port = AppSettings.getPuerto();
        }
    }

    /**
     * Returns true when the private '<name>backup' folder holds a file whose name starts with
     * idProveedor and whose last-modified time formats to today's day/month/year. Time of day is
     * ignored, so a copy made one minute after midnight counts for the new day.
     */
    public static boolean hasBackupToday(String dbName, String idProveedor) {
        String cleanDbName = dbName;
        if (cleanDbName.endsWith(".db") || cleanDbName.endsWith(".DB")) {
            cleanDbName = cleanDbName.substring(0, cleanDbName.indexOf("."));
        }
        File directorio = NTVTablet.getAppContext().getDir(cleanDbName + "backup", Context.MODE_PRIVATE);
        Date hoy = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String fecha = sdf.format(hoy);
        for (File file : directorio.listFiles()) {
            if (!file.getName().startsWith(idProveedor))
                continue;

            if (fecha.equals(sdf.format(new Date(file.lastModified()))))
                return true;
        }
        return false;
    }

    /**
     * Counts listed files whose names start with code and keeps the one with the smallest
     * timestamp. When the count reaches the threshold (5 with both settings off), that oldest file
     * is deleted, so the upload that follows brings the count back to 5. The threshold is at least
     * 2, so a file has always been found when the delete runs.
     */
    public static void deleteOldestFtp(String code, FtpClient hFtp) throws IOException {
        int divisor = 2;
        if (AppSettings.getBackupAuto())
            divisor = 3;
        if (AppSettings.isBackupActualizar())
            divisor += 1;
        FTPFile oldestFile = null;
        FTPFile[] listFiles = hFtp.listFiles();
        int validCount = 0;
        for (FTPFile file : listFiles) {
            if (file.getName().startsWith(code)) {
                ++validCount;
                if (oldestFile == null
                        || file.getTimestamp().getTimeInMillis() < oldestFile.getTimestamp().getTimeInMillis()) {
                    oldestFile = file;
                }
            }
        }
        if (validCount >= NUM_MAXIMO_COPIAS / divisor) {

            try {
                hFtp.deleteFile(oldestFile.getName());
            } catch (IOException e) {
                // A failed delete is reported with a toast and swallowed, so the caller goes on to
                // upload. This runs on a worker thread, so the toast is posted to the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        Toast.makeText(NTVTablet.getAppContext(),
                                "Compruebe la conexi\u00f3n a internet", Toast.LENGTH_LONG).show();
                    }
                });
                return;
            }
            return;
        } else
            return;
    }

    /**
     * Applies the same counting rule as the FTP variant to the '/<remoteFolder>/backup/' listing,
     * comparing modification times. The entry is removed by a path built from folder plus its file
     * name; folder is the same string as the listed path. SftpException propagates to the caller,
     * which rewraps it.
     */
    public static void deleteOldestSftp(String code, String remoteFolder, SftpSession hSftp) throws SftpException {

        ChannelSftp.LsEntry oldestFile = null;
        String folder = MiscUtils.concat3("/", remoteFolder, "/backup/");

        int divisor = 2;
        if (AppSettings.getBackupAuto())
            divisor = 3;
        if (AppSettings.isBackupActualizar())
            divisor++;
        List<ChannelSftp.LsEntry> vectorFic = hSftp.listFiles("/" + remoteFolder + "/backup/");
        int copias = 0;
        for (ChannelSftp.LsEntry entry : vectorFic) {
            String filename = entry.getFilename();
            if (filename.startsWith(code)) {
                copias++;
                if (oldestFile == null || entry.getAttrs().getMTime() < oldestFile.getAttrs().getMTime()) {
                    oldestFile = entry;
                }
            }
        }

        if (copias >= NUM_MAXIMO_COPIAS / divisor) {

            String oldest = StringConcat.builderWith(folder).append(oldestFile.getFilename())
                    .toString();
            hSftp.channel.rm(oldest);
        }
    }

    /**
     * Zips dataDir/databases/<name>.db into the private '<name>backup' folder, under the
     * buildFileName result plus '.ZIP', and returns the archive path. When the database file does
     * not exist, it writes nothing and returns an empty string. Pruning runs before the new
     * archive is written.
     */
    public static String backupLocal(String dbName, String code, Context context)
            throws PackageManager.NameNotFoundException, ZipException {
        if (dbName.endsWith(".db") || dbName.endsWith(".DB"))
            dbName = dbName.substring(0, dbName.indexOf("."));

        String databaseName = MiscUtils.concat3("databases/", dbName, ".db");
        String processedName = buildFileName(dbName, code);
        File fileName = new File(context.getDir(dbName + "backup", Context.MODE_PRIVATE),
                StringConcat.concat(processedName, ".ZIP"));

        File file = new File(NTVTablet.getAppContext().getPackageManager()
                .getPackageInfo(NTVTablet.getAppContext().getPackageName(), 0).applicationInfo.dataDir,
                databaseName);

        if (file.exists()) {

            Integer configValue = ConfigurarActivity.configValue;
            ZipFile zipFile = new ZipFile(fileName);
            // The archive is encrypted with the password from ZipUtil; the compression level here
            // is 7, against 5 in backupAndUpload.
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(8);
            parameters.setCompressionLevel(7);
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(99);
            parameters.setAesKeyStrength(3);
            parameters.setPassword(ZipUtil.getPassword());
            String backupPath = dbName + "backup";
            int divisor = 2;
            if (AppSettings.getBackupAuto())
                divisor = 3;
            if (AppSettings.isBackupActualizar())
                divisor++;
            File oldestFile = null;
            int copias = 0;
            for (File backupFile : NTVTablet.getAppContext().getDir(backupPath, Context.MODE_PRIVATE)
                    .listFiles()) {

                if (backupFile.getName().startsWith(code)) {

                    copias++;

                    if (oldestFile == null || backupFile.lastModified() < oldestFile.lastModified())
                        oldestFile = backupFile;
                }
            }

            // With code 'P1' and threshold 5, five existing 'P1' archives cause the oldest to be
            // removed, and the new archive brings the count back to five.
            if (copias >= NUM_MAXIMO_COPIAS / divisor)

                oldestFile.delete();

            // The name carries the time to the second, so a file with this name exists only if a
            // backup ran in the same second; in that case the database is added to that archive
            // instead of creating a new one.
            if (fileName.exists())

                zipFile.addFile(file, parameters);
            else
                zipFile.createZipFile(file, parameters);

            return zipFile.getFile().getPath();
        } else
            return "";
    }

    /**
     * Uploads an existing file under its bare file name and prunes old copies first only when code
     * is set. NTVTablet.isNewServer(host) chooses between FTP and SFTP. JSch and SFTP failures are
     * rethrown as MyException carrying the original message.
     */
    public static void uploadFile(String filePath, String host, String user, String password,
                                  String remoteFolder, String code, int port) throws ProtocolException, LoginException,
            IOException, MyException {

        String cleanFileName = filePath;
        int idx = 1;

        // Each pass strips one leading segment: '/a/b/x.ZIP' becomes 'a/b/x.ZIP', then 'b/x.ZIP',
        // then 'x.ZIP'. When no slash is left, indexOf gives -1 and idx becomes 0, so the
        // substring is unchanged and the loop ends. A trailing '/' leaves the loop through the
        // break.
        while (idx > 0) {
            idx = cleanFileName.indexOf("/", 0) + 1;
            if (idx > -1 && cleanFileName.length() > idx) {
                cleanFileName = cleanFileName.substring(idx);
            } else {
                break;
            }
        }
        String nombrarch = cleanFileName;
        int tipo = NTVTablet.GPS_ON_ACTIVITY_RESULT;

        if (!NTVTablet.isNewServer(host)) {

            FtpClient hFtp = ByteUtils.connectAndLogin("backup", host, user, password, remoteFolder);
            // Pruning runs before the upload, so the new copy cannot be the one deleted. Without a
            // code (upload-only mode) nothing is pruned.
            if (code != null)
                deleteOldestFtp(code, hFtp);
            hFtp.storeFile(nombrarch, new FileInputStream(filePath));
            ByteUtils.closeQuietly(hFtp);

        } else {

            SftpSession hSftp = new SftpSession();
            try {
                hSftp.connect(host, user, password, Integer.valueOf(port));
                hSftp.ensureDirectory(hSftp, "/" + remoteFolder);
                hSftp.ensureDirectory(hSftp, "/" + remoteFolder + "/backup");
                if (code != null)
                    deleteOldestSftp(code, remoteFolder, hSftp);
                hSftp.channel.put(filePath, nombrarch);
                hSftp.close();
            } catch (JSchException e) {
                throw new MyException(e.getMessage().toString());
            } catch (SftpException e) {
                throw new MyException(e.getMessage().toString());
            }
        }
    }

    /**
     * Zips the database into the app cache directory, prunes the server's copies, uploads the zip
     * and then deletes the cache file. Pruning always runs here, so code must be non-null;
     * doInBackground calls this only when prefix is set. If the upload throws, the delete is
     * skipped and the zip stays in the cache directory.
     */
    public static void backupAndUpload(String dbName, String host, String user, String password,
                                       String remoteFolder, String code, int port) throws ZipException, PackageManager.NameNotFoundException,
            ProtocolException, LoginException, IOException, MyException {
        if (dbName.endsWith(".db") || dbName.endsWith(".DB"))
            dbName = dbName.substring(0, dbName.indexOf("."));

        ZipFile zipFile = null;
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(8);
        parameters.setCompressionLevel(5);
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(99);
        parameters.setAesKeyStrength(3);
        parameters.setPassword(ZipUtil.getPassword());
        String processedName = buildFileName(dbName, code);
        File fileName = new File(NTVTablet.getAppContext().getCacheDir(),
                StringConcat.concat(processedName, ".ZIP"));
        zipFile = new ZipFile(fileName);
        String databaseName = MiscUtils.concat3("databases/", dbName, ".db");
        File file = new File(NTVTablet.getAppContext().getPackageManager()
                .getPackageInfo(NTVTablet.getAppContext().getPackageName(), 0).applicationInfo.dataDir,
                databaseName);

        Integer configValue = ConfigurarActivity.configValue;
        zipFile.addFile(file, parameters);

        if (!NTVTablet.isNewServer(host)) {

            FtpClient hFtp = ByteUtils.connectAndLogin("backup", host, user, password, remoteFolder);
            deleteOldestFtp(code, hFtp);
            hFtp.storeFile(StringConcat.concat(processedName, ".ZIP"), new FileInputStream(
                    fileName));
            fileName.delete();

            ByteUtils.closeQuietly(hFtp);

        } else {

            SftpSession hSftp = new SftpSession();
            try {
                hSftp.connect(host, user, password, Integer.valueOf(port));
                hSftp.ensureDirectory(hSftp, "/" + remoteFolder);
                hSftp.ensureDirectory(hSftp, "/" + remoteFolder + "/backup");
                deleteOldestSftp(code, remoteFolder, hSftp);

                // The put below uses a bare file name, so the channel is moved into the backup
                // folder first for the file to land there.
                hSftp.changeDirectory("/" + remoteFolder + "/backup/");
                hSftp.channel.put(fileName.getPath(), StringConcat.concat(processedName, ".ZIP"));
                fileName.delete();
                hSftp.close();
            } catch (JSchException e) {
                throw new MyException(e.getMessage().toString());
            } catch (SftpException e) {
                throw new MyException(e.getMessage().toString());
            }
        }
    }

    /**
     * Returns providerId, '_', a timestamp, then originalName. The timestamp passes day, month,
     * year, hour, minute and second through '%02d' with the separators '_', '_', '(', ':', ':' and
     * ')', so a day of 5 appears as '05'. Calendar.MONTH counts from 0, hence the +1. Putting
     * providerId first lets the pruning steps and hasBackupToday find a provider's copies with
     * startsWith.
     */
    public static String buildFileName(String originalName, String providerId) {
        Calendar calendar = Calendar.getInstance();
        StringBuilder sb = StringConcat.builderWith("");
        sb = StringConcat.builderWithPair(ViewUtils.appendFormatted("%02d", new Object[]{Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH))}, sb), "_");
        sb = StringConcat.builderWithPair(ViewUtils.appendFormatted("%02d", new Object[]{
                Integer.valueOf((calendar.get(Calendar.MONTH) + 1) - 0)}, sb), "_");
        sb = StringConcat.builderWithPair(ViewUtils.appendFormatted("%02d", new Object[]{Integer.valueOf(calendar.get(Calendar.YEAR))}, sb), "(");
        sb = StringConcat.builderWithPair(ViewUtils.appendFormatted("%02d", new Object[]{Integer.valueOf(calendar.get(Calendar.HOUR_OF_DAY))}, sb), ":");
        sb = StringConcat.builderWithPair(ViewUtils.appendFormatted("%02d", new Object[]{Integer.valueOf(calendar.get(Calendar.MINUTE))}, sb), ":");
        sb = sb.append(String.format("%02d", new Object[]{Integer.valueOf(calendar.get(Calendar.SECOND))}))
                .append(")");
        return providerId + "_" + sb.toString() + originalName;
    }

    /**
     * Called from onPostExecute on the UI thread. The positive button closes the dialog through
     * DismissListener, and setCancelable lets back close it too.
     */
    public final void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(true);
        builder.setMessage(message);
        builder.setPositiveButton(2131690910, new DismissListener());
        builder.show();
    }

    /**
     * Closes the progress dialog here because onPostExecute does not run for a cancelled task.
     */
    @Override
    public final void onCancelled() {
        super.onCancelled();
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Runs off the UI thread and ignores params. It makes a local copy, uploads a fresh zip when a
     * prefix is set, or, with no prefix, uploads the file whose path was passed as dbName. Checked
     * exceptions are returned for onPostExecute to report. MyException is wrapped in
     * RuntimeException, which falls into the generic message branch there. The path returned by
     * backupLocal is discarded.
     */
    @Override
    public Exception doInBackground(String... params) {
        Exception exception = null;
        try {
            if (this.local.booleanValue()) {
                backupLocal(this.dbName, this.prefix, this.context);
            } else if (this.prefix != null) {
                backupAndUpload(this.dbName, this.host, this.user, this.password, this.remoteFolder, this.prefix, this.port);
            } else {
                uploadFile(this.dbName, this.host, this.user, this.password, this.remoteFolder,
                        this.prefix, this.port);
            }

        } catch (PackageManager.NameNotFoundException e) {
            exception = e;
        } catch (ZipException e) {
            exception = e;
        } catch (ProtocolException e) {
            exception = e;
        } catch (LoginException e) {
            exception = e;
        } catch (IOException e) {
            exception = e;
        } catch (MyException e) {
            exception = new RuntimeException(e);
        }
        return exception;
    }

    @Override
    public void onPostExecute(Exception result) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        String errorMessage = null;
        if (result != null) {
            if (result instanceof ZipException) {
                errorMessage = this.context.getString(2131690280) + " " + result.getMessage();
            } else if (result instanceof PackageManager.NameNotFoundException) {
                errorMessage = this.context.getString(2131690280) + " " + result.getMessage();
            } else if (result instanceof ProtocolException) {
                errorMessage = this.context.getString(2131690280) + " " + result.getMessage();
            } else if (result instanceof LoginException) {
                errorMessage = this.context.getString(2131690763);
            } else if (result instanceof FileNotFoundException) {
                errorMessage = this.context.getString(2131690280) + " " + result.getMessage();
            } else if (result instanceof IOException) {
                errorMessage = this.context.getString(2131690280) + " " + result.getMessage();
            } else {
                errorMessage = this.context.getString(2131690280) + " " + result.getMessage();
            }
            showErrorDialog(errorMessage);
        }
    }

    /**
     * Creates the progress dialog on the UI thread before doInBackground starts. The user cannot
     * dismiss it, so it stays until onPostExecute or onCancelled closes it.
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage(this.context.getString(2131689540));
        this.progressDialog.setCancelable(false);
        this.progressDialog.setProgressStyle(3);
        this.progressDialog.show();
    }

    public ProgressDialog progressDialog;
    /**
     * Server credentials and target folder are filled from AppSettings only for remote jobs; they
     * are null for local ones.
     */
    public String password;
    public String remoteFolder;
    public String host;
    public String user;
    /**
     * Holds the database name, or the path of the file to upload when prefix is null.
     */
    public String dbName;
    /**
     * Used only on the SFTP path; it is 0 for local jobs.
     */
    public int port;
    public Boolean local;
    public Context context;
    /**
     * Provider code that starts every backup name; null selects upload-only mode in
     * doInBackground.
     */
    public String prefix;
}
