package unnamed;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes ZipUtil.SECRETS_FILE with key material made up for this project's tests and start (not
 * the program's own), encoded the way CipherPair and CipherHelper read it.
 */
public final class ClavesPrueba {
	public static final String CONTRASENA = "zip-de-prueba";
	static final String CLAVE = "clave-prueba-16b";
	static final String VECTOR = "vector-prueba-16";

	public static void escribir(Context context) throws Exception {
		Properties claves = new Properties();
		// CipherHelper: 0 key bytes, 1 IV, 2 algorithm, 3 transformation.
		String[] secretos = {CLAVE, VECTOR, "AES", "AES/CBC/PKCS5Padding"};
		for (int i = 0; i < secretos.length; i++) {
			claves.setProperty("secret." + i + ".part", String.valueOf(i));
			claves.setProperty("secret." + i + ".mask", String.valueOf(i + 1));
			claves.setProperty("secret." + i + ".value", paraCipherPair(i, i + 1, secretos[i]));
		}
		// AesCrypto: 2 algorithm, 7 transformation; 5 and 6 are read and not used.
		int[] indices = {2, 5, 6, 7};
		String[] entradas = {"AES", "prueba", "prueba", "AES/CBC/NoPadding"};
		for (int i = 0; i < indices.length; i++) {
			claves.setProperty("entry." + indices[i] + ".source", String.valueOf(5 + i));
			claves.setProperty("entry." + indices[i] + ".param", String.valueOf(3));
			claves.setProperty("entry." + indices[i] + ".value", paraCipherPair(5 + i, 3, entradas[i]));
		}
		claves.setProperty("password", paraCipherHelper(CONTRASENA));
		try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), ZipUtil.SECRETS_FILE))) {
			claves.store(out, null);
		}
	}

	/** Blowfish under the key the app reads at pixel (x, y), then Base64, as decryptBase64 undoes. */
	static String paraCipherPair(int x, int y, String valor) throws Exception {
		Cipher cipher = Cipher.getInstance("Blowfish");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(BitmapPixelSampler.extractSignature(x, y), "Blowfish"));
		return Base64.encodeToString(cipher.doFinal(valor.getBytes("UTF8")), Base64.NO_WRAP);
	}

	/** AES under secret 0 and 1, then Base64 with one byte put in at index 2, which decrypt skips. */
	static String paraCipherHelper(String valor) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CLAVE.getBytes(), "AES"), new IvParameterSpec(VECTOR.getBytes()));
		String texto = Base64.encodeToString(cipher.doFinal(valor.getBytes("UTF8")), Base64.NO_WRAP);
		return texto.substring(0, 2) + "x" + texto.substring(2);
	}
}
