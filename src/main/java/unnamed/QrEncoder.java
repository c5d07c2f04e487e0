package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import es.syvovio.bhtdroid.qrcode.WriterException;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes a text as a QR code of the given size in pixels (zxing), as a BitMatrix2 whose set bits
 * are the dark modules.
 */
public final class QrEncoder {

    public final BitMatrix2 encode(String contents, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (com.google.zxing.WriterException | IllegalArgumentException e) {
            throw new WriterException(e);
        }
        // Both matrices pack 32 bits per int, row by row, lowest x in the low bit.
        int rowSize = matrix.getRowSize();
        int[] bits = new int[rowSize * matrix.getHeight()];
        BitArray row = new BitArray(matrix.getWidth());
        for (int y = 0; y < matrix.getHeight(); y++) {
            row = matrix.getRow(y, row);
            System.arraycopy(row.getBitArray(), 0, bits, y * rowSize, rowSize);
        }
        return new BitMatrix2(matrix.getWidth(), matrix.getHeight(), rowSize, bits);
    }
}
