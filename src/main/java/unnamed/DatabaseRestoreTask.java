/*
 * Restores an app database from a password-protected ZIP backup, taken either from a local file or
 * downloaded over SFTP or FTP, and runs the work as an Android background task. Before the live
 * database file is overwritten, the current file is zipped into a private per-database backup
 * directory. After extraction, a freshly opened helper is used while the license number and the
 * FTP id and user are read from AppSettings again. These are compared with the values read before
 * the swap. On a mismatch the saved copy is extracted back and an error string is returned. On
 * success the task prompts for a restart that relaunches ActualizarActivity and ends the process.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.actualizar.ActualizarActivity;
import es.syvovio.bhtdroid.configurar.ConfigurarActivity;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.util.Calendar;

import javax.security.auth.login.LoginException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;

/**
 * Runs one restore per instance: a progress dialog is shown on the UI thread, the restore runs in
 * the background and yields a result string, and the outcome is shown on the UI thread.
 */
public final class DatabaseRestoreTask extends AsyncTask<String, Void, String> {
    public Context context;
    public String databaseName;
    /**
     * Selects the restore path in doInBackground: true uses backupFile, false downloads
     * backupFileName.
     */
    public Boolean fromFile;
    public File backupFile;
    public String backupFileName;
    /**
     * Created in onPreExecute and read again in onPostExecute, so it is null before the task
     * executes.
     */
    public ProgressDialog progressDialog;
    private static final int NUM_MAXIMO_COPIAS = 20;

    /**
     * Only one of backupFile and backupFileName is used, depending on fromFile; the other may be
     * null.
     */
    public DatabaseRestoreTask(File backupFile, String databaseName, boolean fromFile, Context context, String backupFileName) {
        super();
        this.databaseName = databaseName;
        this.fromFile = fromFile;
        this.context = context;
        this.backupFile = backupFile;
        this.backupFileName = backupFileName;
    }

    /**
     * Zips the live database file into the private directory named databaseName + "backup" and
     * returns only the archive's file name. The restore methods resolve that name against the same
     * directory to roll back.
     */
    public static String backupDatabase(String databaseName) throws PackageManager.NameNotFoundException, ZipException {
        String zipEntryName = "databases/" + databaseName + ".db";
        Calendar currentDate = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%02d", currentDate.get(Calendar.DAY_OF_MONTH)));
        sb.append("_");
        // Calendar.MONTH is zero-based, so the first month (0) is written as "01".
        sb.append(String.format("%02d", currentDate.get(Calendar.MONTH) + 1 - 0));
        sb.append("_");
        sb.append(String.format("%02d", currentDate.get(Calendar.YEAR)));
        sb.append("(");
        sb.append(String.format("%02d", currentDate.get(Calendar.HOUR_OF_DAY)));
        sb.append(":");
        sb.append(String.format("%02d", currentDate.get(Calendar.MINUTE)));
        sb.append(":");
        sb.append(String.format("%02d", currentDate.get(Calendar.SECOND)));
        sb.append(")");
        // The name takes the form BACKUP_DD_MM_YYYY(HH:MM:SS) followed by the database name, so
        // two calls within the same second produce the same name.
        String zipFileName = "BACKUP_" + sb.toString() + databaseName;
        File internalStorage = NTVTablet.getAppContext().getDir(databaseName + "backup", Context.MODE_PRIVATE);
        File zipFile = new File(internalStorage, zipFileName + ".ZIP");
        String packageDataPath = NTVTablet.getAppContext().getPackageManager().getPackageInfo(NTVTablet.getAppContext().getPackageName(), 0).applicationInfo.dataDir;
        // The database file is expected at <dataDir>/databases/<name>.db.
        File databaseFile = new File(packageDataPath, zipEntryName);
        ZipFile zipArchive = new ZipFile(zipFile);
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setCompressionMethod(8);
        zipParameters.setCompressionLevel(7);
        zipParameters.setEncryptFiles(true);
        zipParameters.setEncryptionMethod(99);
        zipParameters.setAesKeyStrength(3);
        zipParameters.setPassword(ZipUtil.getZipPassword());
        // If an archive with this name already exists, the database is added to it; otherwise a
        // new archive is created.
        if (zipFile.exists()) {
            zipArchive.addFile(databaseFile, zipParameters);
        } else {
            zipArchive.createZipFile(databaseFile, zipParameters);
        }
        return zipFileName + ".ZIP";
    }

    /**
     * Closes the given helper and opens one on databaseName.db; the reassignment does not reach
     * the caller's variable. Returns true only when all three current settings equal the values
     * passed in.
     */
    public static boolean verifyBackupMatches(int licenseNumber, String ftpUser, String ftpId, String databaseName, OpenHelperBHT dbHelper) {
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext(), databaseName + ".db");
        int currentLicenseNumber = AppSettings.getLicenciaNumero();
        String currentFtpId = AppSettings.getIdFtp();
        String currentFtpUser = AppSettings.getUsuarioFtp();
        if (currentLicenseNumber == licenseNumber
                && currentFtpId.equals(ftpId)
                && currentFtpUser.equals(ftpUser)) {
            return true;
        }
        return false;
    }

    /**
     * Fetches the named archive into the private "temporals" directory, then unpacks
     * <databaseName>.db over the live database file. The downloaded archive is deleted at the end;
     * if an exception is thrown first, the archive is left in place.
     */
    public static void downloadBackup(String databaseName, String backupFileName) throws ProtocolException, LoginException, IOException, PackageManager.NameNotFoundException, ZipException {
        String packageDataPath;
        ZipInputStream entryStream;
        FileHeader zipEntryHeader;
        String zipEntryName;
        File dbTempFile;
        File zipFile;
        String ftpServer;
        String ftpUser;
        String ftpPassword;
        String ftpId;
        ftpServer = AppSettings.getServidorFtp();
        ftpUser = AppSettings.getUsuarioFtp();
        ftpPassword = AppSettings.getContrasenaFtp();
        ftpId = AppSettings.getIdFtp();
        packageDataPath = NTVTablet.getAppContext().getPackageManager().getPackageInfo(NTVTablet.getAppContext().getPackageName(), 0).applicationInfo.dataDir;
        zipFile = new File(NTVTablet.getAppContext().getDir("temporals", Context.MODE_PRIVATE), backupFileName);
        // The server value decides the transport: SFTP through JSch on the configured port,
        // otherwise the FTP helper.
        if (NTVTablet.isNewServer(ftpServer)) {
            new JSch();
            int port = AppSettings.getPuerto();
            String sftpRemotePath = ftpId + "/backup/" + backupFileName;
            String sftpLocalPath = zipFile.getPath();
            JSch jsch = new JSch();
            Session session = null;
            ChannelSftp sftpChannel = null;
            try {
                session = jsch.getSession(ftpUser, ftpServer, port);
                session.setPassword(ftpPassword);
                session.setConfig("StrictHostKeyChecking", "no");
                session.connect();
                sftpChannel = (ChannelSftp) session.openChannel("sftp");
                sftpChannel.connect();
                sftpChannel.get(sftpRemotePath, sftpLocalPath);
            } catch (Exception jschException) {
                jschException.printStackTrace();
                throw new IOException(jschException.getMessage(), jschException);
            } finally {
                if (sftpChannel != null) {
                    sftpChannel.disconnect();
                }
                if (session != null) {
                    session.disconnect();
                }
            }
        } else {
            // The FTP helper is given "backup" and ftpId along with the credentials, and the file
            // is then retrieved by its bare name.
            FtpClient backupExporter = ByteUtils.connectAndLogin("backup", ftpServer, ftpUser, ftpPassword, ftpId);
            BufferedOutputStream bufferedOutputStream = null;
            try {
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(zipFile));
                // 1048576 bytes is 1024 × 1024, a 1 MiB transfer buffer.
                backupExporter.setBufferSize(1048576);
                backupExporter.retrieveFile(backupFileName, bufferedOutputStream);
            } finally {
                ByteUtils.closeQuietly(backupExporter);
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            }
        }
        ZipFile zipArchive = new ZipFile(zipFile);
        // The password is applied only when the archive reports encryption, so unencrypted
        // archives are also accepted.
        if (zipArchive.isEncrypted()) {
            zipArchive.setPassword(ZipUtil.getZipPassword());
        }
        Integer currentYear = ConfigurarActivity.currentYear;
        zipEntryHeader = zipArchive.getFileHeader(databaseName + ".db");
        entryStream = null;
        if (zipEntryHeader != null) {
            entryStream = zipArchive.getInputStream(zipEntryHeader);
        }
        // A missing <databaseName>.db entry aborts before any database file is touched.
        if (entryStream == null) {
            throw new IOException("No coinciden los nombres de la base de datos");
        }

        zipEntryName = "databases/" + databaseName + ".dbtemporal";
        // The entry is first copied to a .dbtemporal file and then renamed over the .db file. The
        // live file is therefore replaced only after the whole entry has been written.
        FileOutputStream dbTemporalFileOutputStream = new FileOutputStream(packageDataPath + "/" + zipEntryName);
        try {
            int reads = 0;
            while (reads != -1) {
                reads = entryStream.read();
                if (reads != -1) {
                    dbTemporalFileOutputStream.write(reads);
                }
            }
        } finally {
            // The nested finally closes the entry stream even if closing the output file throws.
            try {
                dbTemporalFileOutputStream.close();
            } finally {
                entryStream.close();
            }
        }
        dbTempFile = new File(packageDataPath, zipEntryName);
        if (dbTempFile.exists()) {
            dbTempFile.renameTo(new File(packageDataPath, "databases/" + databaseName + ".db"));
        }
        zipFile.delete();
    }

    /**
     * Restores from a local archive and returns "OK" or a message. Zip, package and I/O failures
     * are turned into the error resource text followed by the exception message.
     */
    public static String restoreFromFile(String databaseName, File backupFile) {
        String fileName = databaseName;
        OpenHelperBHT motivesDb;
        // The name is cut at its first dot: "ventas.db" becomes "ventas", and "a.b.db" becomes
        // "a".
        if (fileName.endsWith(".db") || fileName.endsWith(".DB")) {
            int dotIndex = fileName.indexOf(".");
            fileName = fileName.substring(0, dotIndex);
        }

        // The default helper is closed so the database file is not held open while it is replaced.
        motivesDb = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        if (motivesDb != null) {
            motivesDb.close();
        }
        motivesDb = OpenHelperBHT.getHelper(NTVTablet.getAppContext(), fileName + ".db");
        // These settings are read before extraction; verifyBackupMatches compares them with the
        // values read after it.
        int newLicense = AppSettings.getLicenciaNumero();
        String newIdFtp = AppSettings.getIdFtp();
        String newUsuarioFtp = AppSettings.getUsuarioFtp();
        try {
            // The safety copy is made before extraction. If zipping fails, the method returns an
            // error and the database is left unchanged.
            String backupName = backupDatabase(fileName);
            extractDatabase(fileName, backupFile);
            boolean backupRestored = verifyBackupMatches(newLicense, newUsuarioFtp, newIdFtp, fileName, motivesDb);
            if (!backupRestored) {
                // The helper still reads the refused copy: it is closed before the file is put back.
                OpenHelperBHT.getHelper(NTVTablet.getAppContext()).close();
                // Rolls back by extracting the safety copy saved just before, from the same backup
                // directory backupDatabase wrote to.
                extractDatabase(fileName, new File(NTVTablet.getAppContext().getDir(fileName + "backup", Context.MODE_PRIVATE), backupName));
                return "No podemos recuperar dicha base de datos. Error 8001";
            }
        } catch (ZipException exception) {
            return NTVTablet.getAppContext().getString(2131690280) + " " + exception.getMessage();
        } catch (PackageManager.NameNotFoundException exception) {
            return NTVTablet.getAppContext().getString(2131690280) + " " + exception.getMessage();
        } catch (IOException exception) {
            return NTVTablet.getAppContext().getString(2131690280) + " " + exception.getMessage();
        }

        return "OK";
    }

    /**
     * Unpacks <databaseName>.db from the given archive over the live file, using the same
     * temporary-file-then-rename steps as downloadBackup. The source archive is not deleted.
     */
    public static void extractDatabase(String databaseName, File backupFile) throws ZipException, PackageManager.NameNotFoundException, IOException {
        ZipFile archive = new ZipFile(backupFile);
        if (archive.isEncrypted()) {
            archive.setPassword(ZipUtil.getZipPassword());
        }
        String databaseNameWithoutExtension = databaseName;
        String historyEntryName = databaseNameWithoutExtension + ".db";
        FileHeader historyEntryHeader = archive.getFileHeader(historyEntryName);
        ZipInputStream historyEntryStream = null;
        if (historyEntryHeader != null) {
            historyEntryStream = archive.getInputStream(historyEntryHeader);
        }
        String packageDataPath = NTVTablet.getAppContext().getPackageManager().getPackageInfo(NTVTablet.getAppContext().getPackageName(), 0).applicationInfo.dataDir;
        String tempEntryName = "databases/" + databaseNameWithoutExtension + ".dbtemporal";
        // The check runs after the data directory is resolved but before any output file is
        // created.
        if (historyEntryStream == null) {
            throw new IOException("No coinciden los nombres de la base de datos");
        }
        FileOutputStream fos = new FileOutputStream(packageDataPath + "/" + tempEntryName);
        try {
            int read = 0;
            while (read != -1) {
                read = historyEntryStream.read();
                if (read != -1) {
                    fos.write(read);
                }
            }
        } finally {
            try {
                fos.close();
            } finally {
                historyEntryStream.close();
            }
        }
        File tempFile = new File(packageDataPath, tempEntryName);
        if (tempFile.exists()) {
            tempFile.renameTo(new File(packageDataPath, "databases/" + databaseNameWithoutExtension + ".db"));
        }
    }

    /**
     * Performs the same steps as restoreFromFile, but the backup comes from downloadBackup. Only
     * LoginException is caught here; other failures propagate to doInBackground.
     */
    public static String restoreDatabase(String databaseName, String backupFileName) throws PackageManager.NameNotFoundException, ZipException, ProtocolException, IOException {

        if (databaseName.endsWith(".db")||databaseName.endsWith(".DB")){
            int index= databaseName.indexOf(".");
            databaseName = databaseName.substring(0,index);
        }
        OpenHelperBHT dbHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext(), databaseName + ".db");
        int oldLicense = AppSettings.getLicenciaNumero();
        String oldIdFtp = AppSettings.getIdFtp();
        String oldUsuarioFtp = AppSettings.getUsuarioFtp();
        // The safety copy is taken before the download. If the download fails, the live file is
        // unchanged and the safety archive stays in the backup directory.
        String backupName = backupDatabase(databaseName);
        try {
            downloadBackup(databaseName, backupFileName);
        } catch (LoginException e) {
            e.printStackTrace();
            // String.valueOf turns a null message into "null". That is not "OK", so onPostExecute
            // treats it as an error.
            return String.valueOf(e.getMessage());
        }

        Integer currentYear = ConfigurarActivity.currentYear;
        boolean backupRestored = verifyBackupMatches(oldLicense, oldUsuarioFtp, oldIdFtp, databaseName, dbHelper);
        if (!backupRestored) {
            // The helper is closed before the safety copy is written back over the refused
            // database file.
            OpenHelperBHT.getHelper(NTVTablet.getAppContext()).close();
            extractDatabase(databaseName, new File(NTVTablet.getAppContext().getDir(databaseName + "backup", Context.MODE_PRIVATE), backupName));
            return "No podemos recuperar dicha base de datos. Error 8001";
        }
        return "OK";
    }

    /**
     * Runs on the UI thread. The dialog cannot be cancelled until a failure result makes it
     * cancelable.
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.recuperar_backup_BD_gestor_backup));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(3);
        progressDialog.show();
    }

    @Override
    public String doInBackground(String... params) {
        // Unboxes the Boolean field; the local-file path reports its errors as strings itself.
        if (fromFile)
            return restoreFromFile(databaseName, backupFile);
        else
        try {
            // Checked exceptions are reduced to their message. String.valueOf keeps the result
            // non-null for the equals call in onPostExecute.
            return restoreDatabase(databaseName, backupFileName);

        }catch(PackageManager.NameNotFoundException exception) {
            return String.valueOf(exception.getMessage());
        }catch(ProtocolException exception) {
            return String.valueOf(exception.getMessage());
        }catch(ZipException exception) {
            return String.valueOf(exception.getMessage());
        }catch (IOException exception) {
            return String.valueOf(exception.getMessage());

        }
    }

    @Override
    public void onPostExecute(String result) {

        // Success is recognised only by the exact string "OK"; every other result is shown as an
        // error message.
        if(result.equals("OK")){
            // The restart prompt appears only if the progress dialog is still showing.
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
                AppSettings.setCatalogoValor(null, "configuracion_resetear", "true");
                OpenHelperBHT.getHelper(NTVTablet.getAppContext());
                ConfirmDialog2 restartDialog = new ConfirmDialog2(context);
                // Any response to the dialog starts ActualizarActivity with "inicio" set to true.
                // System.exit(0) then ends the process, so the restored database is opened fresh.
                restartDialog.resultListener = new NumericEntryDialog.ResultListener() {
                    @Override
                    public final void onResult(int requestCode, int resultCode, int value, Object data) {
                        Intent intent = new Intent(context.getApplicationContext(), ActualizarActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("inicio", true);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        System.exit(0);
                    }
                };
                restartDialog.showMessageDialog(context.getString(R.string.reiniciar_aplicacion_gestor_backup), context.getString(R.string.aplicacion_reinicio_recomendado_gestor_backup), Boolean.valueOf(false));
                restartDialog.show();
            }
            }else{
                // On failure the dialog stays open, becomes cancelable and shows the returned
                // message.
                progressDialog.setCancelable(true);
                progressDialog.setMessage(result);
        }
    }
}
