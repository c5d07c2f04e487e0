/*
 * Lists the file names in a server's backup folder on a background thread. Hosts that
 * NTVTablet.isNewServer accepts use SFTP: /path and /path/backup are ensured first, then the
 * backup folder is listed. Other hosts use FTP through ByteUtils.connectAndLogin with folder and
 * path, and the names are sorted newest first. Each connection is closed in a finally block.
 * Checked failures are stored in exception rather than thrown, and the returned list is then
 * empty.
 */
package unnamed;

import android.os.AsyncTask;

import com.jcraft.jsch.JSchException;

import es.syvovio.bhtdroid.MyException;
import es.syvovio.bhtdroid.NTVTablet;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.security.auth.login.LoginException;

import org.apache.commons.net.ftp.FTPFile;

public final class BackupFetchTask extends AsyncTask<Void, Void, List<String>> {
    public FtpClient client;
    /**
     * Only the FTP login receives this; the SFTP branch builds its backup path itself.
     */
    public String folder = "backup";
    public boolean enabled  = true;
    public String host;
    public String path;
    public String user;
    public String password;
    public int port;
    /** The failure of the last fetch, read by the caller after get(); null when it listed. */
    public Exception exception;

    public BackupFetchTask(String host, String pwd, String user, String path, int port) {
        super();
        this.host = host;
        this.path = path;
        this.user = user;
        this.password = pwd;
        // Set only by the FTP branch.
        this.client = null;
        this.port = port;
    }

    @Override
    public List<String> doInBackground(Void... voids){
        List<String> lista = new ArrayList<>();
        String s;
        FTPFile[] files;
        FTPFile ftpFile;
        SftpSession sftp;

        try {
            if (NTVTablet.isNewServer(this.host)) {
                sftp = new SftpSession(this.host, this.password, this.user, this.port);
                try {
                    sftp.ensureDirectory(sftp, "/"+this.path);
                    sftp.ensureDirectory(sftp, "/"+this.path+"/backup");
                    lista = sftp.listFileNames("/"+this.path+"/backup");
                } finally {
                    sftp.close();
                }
            } else {
                this.client = ByteUtils.connectAndLogin(this.folder, host, password, user, this.path);
                try {
                    files = this.client.listFiles();

                    if (files != null) {
                        // DateComparator puts the newest timestamp first, so the first name is the
                        // latest backup.
                        Arrays.sort(files, new DateComparator());
                        for (int i = 0; i < files.length; ++i) {
                            ftpFile = files[i];
                            s = ftpFile.getName();
                            lista.add(s);
                        }
                    }
                } finally {
                    ByteUtils.closeQuietly(this.client);
                }
            }
        } catch (JSchException e) {
            // Every checked failure is kept in exception for the caller instead of escaping the
            // worker thread, and the list comes back empty.
            this.exception = e;
        } catch (ProtocolException e) {
            this.exception = e;
        } catch (LoginException e) {
            this.exception = e;
        } catch (IOException e) {
            this.exception = e;
        } catch (MyException e) {
            this.exception = e;
        }
        return lista;
    }
}
