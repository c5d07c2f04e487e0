/*
 * Computes the CRC-32 of a file by reading it in 16 KB chunks, optionally reporting each chunk's
 * byte count to a progress monitor. The read-access check, read errors and close errors all
 * surface as ZipException.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;
import net.lingala.zip4j.util.Zip4jUtil;

public final class CrcCalculator {

	private static final int BUF_SIZE = 16384;

	public static long calculateCrc(String fileName, ProgressMonitor progressMonitor) throws ZipException {
		// A null or empty file name is rejected
		if (!Zip4jUtil.isStringNotNullAndNotEmpty(fileName)) {
			throw new ZipException("input file is null or empty, cannot calculate CRC for the file");
		}

		InputStream inputStream = null;

		try {
			Zip4jUtil.checkFileReadAccess(fileName);
			inputStream = new FileInputStream(new File(fileName));

			byte[] buff = new byte[BUF_SIZE];
			int readLen;
			CRC32 crc32 = new CRC32();

			// Only readLen bytes are fed because the last chunk may be shorter: a 20000-byte file
			// gives chunks of 16384 and 3616.
			while ((readLen = inputStream.read(buff)) != -1) {
				crc32.update(buff, 0, readLen);
				if (progressMonitor != null) {
					progressMonitor.updateWorkCompleted(readLen);
				}
			}

			return crc32.getValue();
		} catch (IOException e) {
			throw new ZipException(e);
		} catch (Exception e) {
			throw new ZipException(e);
		} finally {
			// Closing in finally releases the file on success and on failure; a close error
			// replaces any pending return value or exception.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					throw new ZipException("error while closing the file after calculating crc");
				}
			}
		}
	}
}
