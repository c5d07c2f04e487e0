package unnamed;

import android.util.Base64;

/**
 * Base64 text of the bytes, in lines ended by CR LF; the QR code removes the line ends.
 */
public final class ByteCodec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.CRLF);
    }
}
