/*
 * Builds one encrypting and one decrypting Cipher from four stored secrets, then decrypts Base64
 * text with the second. Each secret is read by re-keying a single CipherPair with a signature from
 * BitmapPixelSampler.extractSignature and decrypting the matching ZipUtil entry, so initCiphers
 * must come before each decryptBase64 call. Index 0 gives the salt, 2 the password, 3 the
 * transformation name and 1 the IV.
 */
package unnamed;

import android.util.Base64;

import es.syvovio.bhtdroid.trx.Cosa;

import java.io.UnsupportedEncodingException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;

public final class CipherHelper {
    public Cipher encryptCipher = null;
    public Cipher decryptCipher = null;

    /**
     * Any exception is printed and swallowed. If it occurs before getInstance, both ciphers stay
     * null; if it occurs later, they may exist but lack init.
     */
    public CipherHelper() {
        try {
            CipherPair cp = new CipherPair();
            cp.initCiphers(BitmapPixelSampler.extractSignature(ZipUtil.getSecretPart(0),ZipUtil.getSecretMask(0)));
            byte[] saltchunk = cp.decryptBase64(new String(ZipUtil.getEncodedSecret(0))).getBytes();

            cp.initCiphers(BitmapPixelSampler.extractSignature(ZipUtil.getSecretPart(2),ZipUtil.getSecretMask(2)));
            String password = cp.decryptBase64(new String(ZipUtil.getEncodedSecret(2)));

            // Cosa is passed to Cipher.init as the key and is built from the salt bytes and the
            // password.
            Cosa keySpec = new Cosa(saltchunk, password);

            encryptCipher = null;
            decryptCipher = null;

            cp.initCiphers(BitmapPixelSampler.extractSignature(ZipUtil.getSecretPart(3),ZipUtil.getSecretMask(3)));
            String encryptionmode = new String(cp.decryptBase64(new String(ZipUtil.getEncodedSecret(3))).getBytes());

            encryptCipher = Cipher.getInstance(encryptionmode);
            decryptCipher = Cipher.getInstance(encryptionmode);

            cp.initCiphers(BitmapPixelSampler.extractSignature(ZipUtil.getSecretPart(1),ZipUtil.getSecretMask(1)));
            String initializationVector = cp.decryptBase64(new String (ZipUtil.getEncodedSecret(1)));

            IvParameterSpec ivSpec = new IvParameterSpec(initializationVector.getBytes());
            encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypt a given encrypted String.
     * The byte at index 2 is skipped before Base64 decoding.
     * @param encryptedBytes encrypted String as byte array
     * @return decrypted String, or the name of the exception if decryption fails
     */
    public String decrypt(byte[] encryptedBytes) {
        // An array shorter than three bytes throws ArrayIndexOutOfBoundsException here.
        int mode = encryptedBytes[2];
        byte[] encryptedBytesClear = new byte[encryptedBytes.length - 1];
        // Drops index 2 and shifts the later bytes down by one: {a, b, X, c, d} becomes {a, b, c,
        // d}.
        for(int i = 0; i < encryptedBytes.length;i++){
            if(i < 2) encryptedBytesClear[i] = encryptedBytes[i];
            else if (i > 2) encryptedBytesClear[i-1] = encryptedBytes[i];
        }
        // Decoding runs outside the try, so malformed Base64 surfaces as an exception rather than
        // as one of the returned names.
        encryptedBytes = Base64.decode(encryptedBytesClear, Base64.NO_PADDING);
        try {
            byte[] plainTextBytes = (decryptCipher).doFinal(encryptedBytes);
            return new String(plainTextBytes, "UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "UnsupportedEncodingException";
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            return "IllegalBlockSizeException";
        } catch (BadPaddingException e) {
            e.printStackTrace();
            return "BadPaddingException";
        }
    }
}
