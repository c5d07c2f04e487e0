/*
 * Reads the first int of a byte array through IccInputStream. It then looks that int up by code
 * among the first five ImageParser.FORMATS entries. parse keeps the array, the int and the match,
 * and leaves imageType null when nothing matches.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.sanselan.ImageReadException;

public final class ImageFormatInfo implements ImageParser {
	public byte[] bytes = null;

	public int typeSignature;

	public ImageFormat imageType = null;

	public final int signature;

	public final int offset;

	public final int length;
	
	public ImageFormatInfo(int signature, int offset, int length) {
		this.signature = signature;
		this.offset = offset;
		this.length = length;
	}

	public final void parse(byte[] data) throws ImageReadException, IOException {
		bytes = data;
		IccInputStream is = new IccInputStream(new ByteArrayInputStream(data));
		typeSignature = is.readInt();
		ImageFormat found = null;
		for (int i = 0; i < 5; i++) {
			if (ImageParser.FORMATS[i].code == typeSignature) {
				found = ImageParser.FORMATS[i];
				break;
			}
		}
		imageType = found;
	}

}
