package unnamed;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.io.CopyStreamAdapter;

import java.io.IOException;
import java.net.Socket;

/**
 * Cliente FTP de commons-net con los ajustes que sus usuarios ponen como campos: modo de la
 * conexión de datos (2 = pasivo local), espera de mantenimiento del control en milisegundos y
 * quien recibe los bytes enviados. replyCode es la respuesta del servidor al conectar.
 */
public class FtpClient extends FTPClient {
	public int replyCode;
	public int dataConnectionMode = ACTIVE_LOCAL_DATA_CONNECTION_MODE;
	public String passiveHost;
	public int passivePort = -1;
	public long controlKeepAliveTimeout;
	public TransferListener progressListener;

	public FtpClient() {
		setCopyStreamListener(new CopyStreamAdapter() {
			@Override
			public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
				if (progressListener != null) {
					progressListener.onBytesTransferred(totalBytesTransferred, bytesTransferred);
				}
			}
		});
	}

	@Override
	protected void _connectAction_() throws IOException {
		super._connectAction_();
		replyCode = getReplyCode();
	}

	public final boolean setBinaryTransfer() throws IOException {
		return setFileType(FTP.BINARY_FILE_TYPE);
	}

	@Override
	protected Socket _openDataConnection_(String command, String arg) throws IOException {
		if (dataConnectionMode == PASSIVE_LOCAL_DATA_CONNECTION_MODE) {
			enterLocalPassiveMode();
		} else {
			enterLocalActiveMode();
		}
		setControlKeepAliveTimeout(controlKeepAliveTimeout / 1000);
		return super._openDataConnection_(command, arg);
	}
}
