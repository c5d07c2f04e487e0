package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Imagen de un PDF: el mapa de bits en JPEG, guardado un carácter por byte, registrada en el
 * cuerpo del documento con el nombre /ImN.
 */
public final class PdfImage {
	public final String name;
	public final int width;
	public final int height;
	public final String data;

	public PdfImage(PdfCanvas.Body body, Bitmap bitmap) {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		byte[] bytes = jpeg.toByteArray();
		char[] chars = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			chars[i] = (char) (bytes[i] & 0xff);
		}
		this.data = new String(chars);
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		body.images.add(this);
		this.name = "Im" + body.images.size();
	}
}
