/*
 * Wraps an output stream and rewrites line endings to CRLF as bytes pass through. Every write path
 * funnels into write(int), which uses the lastWasCr flag to remember whether the previous byte was
 * CR.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class CrlfOutputStream extends FilterOutputStream {
    public boolean lastWasCr = false;

    public CrlfOutputStream(final OutputStream outputStream) {
        super(outputStream);
    }

    // A lone LF is written as CRLF
    public final synchronized void write(final int n) throws IOException {
        // A CR is written and sets the flag, so an LF that follows passes through without a second
        // CR. Any other byte clears the flag. For example, "a\nb" becomes a CR LF b, and "\r\n" is
        // left unchanged.
        switch (n) {
            case 10:
                if (!this.lastWasCr) {
                    this.out.write(13);
                    break;
                }
                break;
            case 13:
                this.lastWasCr = true;
                this.out.write(13);
                return;
        }
        this.lastWasCr = false;
        this.out.write(n);
    }

    public final synchronized void write(final byte[] array) throws IOException {
        this.write(array, 0, array.length);
    }

    /**
     * Sends each byte through write(int), so the conversion applies to whole arrays too. Because
     * the flag lives on the object, a CR at the end of one call and an LF at the start of the next
     * still come out as a single CRLF.
     */
    public final synchronized void write(final byte[] array, final int off, int len) throws IOException {
        int pos = off;
        while (len-- > 0) {
            this.write(array[pos]);
            ++pos;
        }
    }
}
