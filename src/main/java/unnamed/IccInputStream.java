/*
 * Wraps an InputStream to read ICC data, combining four bytes into an int in big-endian order when
 * byteOrder is 77 and in little-endian order otherwise; single-byte reads pass straight through.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.sanselan.ImageReadException;

public final class IccInputStream extends InputStream {
    public final InputStream is;
    // 77 ('M'): big-endian byte order
    public int byteOrder = 77;

    public IccInputStream(InputStream is) {
        this.is = is;
    }

    public final int readInt() throws ImageReadException, IOException {
        byte[] bytes = new byte[4];
        int offset = 0;

        int bytesRemaining = 4;
        // The loop is needed because read may return fewer bytes than asked; a result below 1,
        // such as end of stream, raises IOException.
        while (offset < 4) {
            final int read = this.is.read(bytes, offset, bytesRemaining);
            if (read < 1) {
                throw new IOException("ICC: corrupt tag data");
            }
            offset += read;
            bytesRemaining -= read;
        }
        int b1 = bytes[0] & 0xff;
        int b2 = bytes[1] & 0xff;
        int b3 = bytes[2] & 0xff;
        int b4 = bytes[3] & 0xff;
        // Bytes 00 00 01 02 give 258 in big-endian order and 0x02010000 in little-endian order.
        return (byteOrder == 77)
                ? ((b1 << 24) + (b2 << 16) + (b3 << 8) + (b4 << 0))
                : ((b4 << 24) + (b3 << 16) + (b2 << 8) + (b1 << 0));
    }

    @Override
    public final int read() throws IOException {
        return is.read();
    }
}
