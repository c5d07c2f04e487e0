/*
 * Copies an input stream into an output stream through a buffer and returns the number of bytes
 * written. After each write an optional listener is told the running total and the size of that
 * chunk.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.io.CopyStreamException;

public final class StreamCopier {

    public static final int DEFAULT_COPY_BUFFER_SIZE = 1024;

    /**
     * bufferSize must be positive to allocate the buffer. A read failure is wrapped in
     * CopyStreamException together with the bytes copied so far; a write failure is wrapped the
     * same way.
     */
    public static final long copiar(final InputStream input,
                                      final OutputStream output, final int bufferSize,
                                      final ProgressListener pathCopyListener) throws CopyStreamException {
        final byte[] buffer = new byte[bufferSize];
        long total = 0;
        int bytes;
        int oneByte;
        try {
            while ((bytes = input.read(buffer)) != -1) {
                // A zero-length read is not end of stream, so a single-byte read keeps the copy
                // moving; for example 0 then 'A' adds 1 to the total.
                if (bytes == 0) {
                    oneByte = input.read();
                    if (oneByte < 0) {
                        break; // EOF
                    }
                    output.write(oneByte);
                    total += 1;
                    if (pathCopyListener != null) {
                        pathCopyListener.bytesCopied(total, 1);
                    }
                } else {
                    output.write(buffer, 0, bytes);
                    total += bytes;
                    if (pathCopyListener != null) {
                        pathCopyListener.bytesCopied(total, bytes);
                    }
                }
            }
        } catch (IOException e) {
            throw new CopyStreamException(total, e);
        }

        return total;
    }
}
