/*
 * Declares two reads for subclasses: a byte range by offset and length, or a stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public abstract class StreamSource extends BytesSource {
    public abstract byte[] readBytes(int offset, int length) throws IOException;

    public abstract InputStream openStream() throws IOException;
}
