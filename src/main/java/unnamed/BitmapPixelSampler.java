/*
 * Reads a fixed 12-byte array from pixels of a drawable bundled with the app. The image is decoded
 * from the app resources at its own pixel size, and colour channels are read along a diagonal from
 * a point the caller gives.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import es.syvovio.bhtdroid.NTVTablet;

public final class BitmapPixelSampler {

    // Builds 12 bytes from the diagonal pixels starting at (x, y), choosing a colour channel by index.
    public static byte[] extractSignature(int x, int y) {
        BitmapFactory.Options ol = new BitmapFactory.Options();
        BitmapFactory.decodeResource(NTVTablet.getAppContext().getResources(), R.drawable.google_play_billing, ol);
        // With density scaling off, the bitmap keeps the image file's pixel size, so the same
        // coordinates read the same pixels on any screen density.
        ol.inScaled = false;
        Bitmap bmp = BitmapFactory.decodeResource(NTVTablet.getAppContext().getResources(), R.drawable.google_play_billing, ol);

        bmp.getWidth();
        bmp.getHeight();
        int pixelSample = bmp.getPixel(2, 2);
        Color.red(pixelSample);
        Color.green(pixelSample);
        Color.blue(pixelSample);
        Color.red(pixelSample);

        byte[] signatureBytes = new byte[12];
        final int SIG_LENGTH = 12;
        for (int i = 0; i < SIG_LENGTH; i++) {
            // Reads pixel (x+i, y+i). Both x+11 and y+11 must fall inside the bitmap, or getPixel
            // throws.
            pixelSample = bmp.getPixel(x + i, y + i);

            // By index: 0, 4 and 8 take red; 2, 6 and 10 take green; 3 and 9 take blue; 1, 5, 7
            // and 11 take red.
            if (i % 2 == 0) {
                if (i % 4 == 0) {
                    // The cast keeps the low 8 bits, so a channel value of 200 is stored as -56.
                    signatureBytes[i] = (byte) Color.red(pixelSample);
                } else {
                    signatureBytes[i] = (byte) Color.green(pixelSample);
                }
            } else {
                if (i % 3 == 0) {
                    signatureBytes[i] = (byte) Color.blue(pixelSample);
                } else {
                    signatureBytes[i] = (byte) Color.red(pixelSample);
                }
            }
        }

        return signatureBytes;
    }
}
