/*
 * Declares a byte sink that appends, overwrites at an absolute offset, reports its position and
 * copies all content to a stream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public interface ByteStore {
    void close() throws IOException;
    
    int getPosition() throws IOException;
    
    void writeAt(final byte[] p0, final int p1) throws IOException;
    
    void append(final byte[] p0) throws IOException;
    
    void writeTo(final OutputStream p0) throws IOException;
}
