/*
 * Wraps an InputStream and copies each byte returned by read() into an in-memory buffer, so the
 * consumed bytes can be inspected later. available and close pass straight to the source.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CapturingInputStream extends InputStream {
    /**
     * Bulk read and skip are not overridden, so the inherited versions go through read() and their
     * bytes land here too.
     */
    public final ByteArrayOutputStream captured = new ByteArrayOutputStream();
    public final InputStream source;

    public CapturingInputStream(InputStream inputStream) {
        this.source = inputStream;
    }

    @Override
    public final int available() throws IOException {
        return this.source.available();
    }

    @Override
    public final void close() throws IOException {
        this.source.close();
    }

    @Override
    public final int read() throws IOException {
        int read = this.source.read();
        // end of stream is not a byte and must not be captured
        if (read != -1) {
            this.captured.write(read);
        }
        return read;
    }
}
