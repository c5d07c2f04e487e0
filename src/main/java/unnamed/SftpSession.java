/*
 * Holds one JSch SSH session with one SFTP channel and forwards directory and listing calls to
 * that channel. connect, or the four-argument constructor, must run before any other method; close
 * disconnects channel and session. listFileNames returns the names of the non-directory entries of
 * a path, sorted with ModifiedTimeComparator on Android N and later.
 */
package unnamed;

import android.os.Build;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import es.syvovio.bhtdroid.MyException;

import java.util.ArrayList;
import java.util.Vector;

public final class SftpSession {
    public JSch jsch;

    public Session session;
    /**
     * Stays null until connect has opened the SFTP channel.
     */
    public ChannelSftp channel;

    public SftpSession() {
        jsch = new JSch();
    }

    public SftpSession(String url, String username, String password, int port) throws JSchException {
        this();
        connect(url, username, password, port);
    }

    public final void changeDirectory(String directory) throws SftpException {
        channel.cd(directory);
    }

    public final void connect(String url, String username, String password, int port) throws JSchException {
        // JSch takes the user, then the host, then the port.
        this.session = jsch.getSession(username, url, port);
        session.setPassword(password);

        // Unknown host keys are accepted without verification
        this.session.setConfig("StrictHostKeyChecking", "no");

        session.connect();
        // If the SFTP channel cannot be opened, the session is disconnected before the exception
        // is rethrown.
        try {
            Channel channel = session.openChannel("sftp");
            channel.connect();
            this.channel = (ChannelSftp) channel;
        } catch (JSchException e) {
            session.disconnect();
            throw e;
        }
    }

    /**
     * Any failure of the first cd leads to one mkdir and a second cd; errors from those are
     * rethrown unchecked.
     */
    public final void ensureDirectory(SftpSession sftp, String dirPath) {
        try {
            sftp.changeDirectory(dirPath);
        } catch (Exception ex) {
            try {
                channel.mkdir(dirPath);
                sftp.changeDirectory(dirPath);
            } catch (SftpException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public final void close() {
        if (channel != null) channel.disconnect();
        if (session != null) session.disconnect();
    }

    public final ArrayList<String> listFileNames(String path) throws MyException {
        ArrayList<String> list = new ArrayList<>();
        try {
            Vector<ChannelSftp.LsEntry> files = listFiles(path);
            // List.sort on the Vector needs API 24; older devices keep the server's listing order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                files.sort(ModifiedTimeComparator.INSTANCE);
            }
            for (ChannelSftp.LsEntry file : files) {
                list.add(file.getFilename());
            }
            return list;
        } catch (SftpException exc) {
            throw new MyException(exc.getMessage().toString());
        }
    }

    @SuppressWarnings("unchecked")
    public final Vector<ChannelSftp.LsEntry> listFiles(String path) throws SftpException {
        Vector<ChannelSftp.LsEntry> list = new Vector<>();
        // ls returns a raw Vector, hence the unchecked suppression; directory entries are dropped.
        Vector<ChannelSftp.LsEntry> files = channel.ls(path);
        for (ChannelSftp.LsEntry entry : files) {
            SftpATTRS attrs = entry.getAttrs();
            if (!attrs.isDir()) list.add(entry);
        }
        return list;
    }

}
