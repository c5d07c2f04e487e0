package unnamed;

import org.apache.commons.net.ftp.FTPReply;

/**
 * Comprobación de las respuestas del servidor FTP.
 */
public final class FtpResponseValidator {
	/**
	 * Respuestas 2xx: la orden se completó.
	 */
	public static boolean isPositiveCompletion(int replyCode) {
		return FTPReply.isPositiveCompletion(replyCode);
	}
}
