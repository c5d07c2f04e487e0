/*
 * Holds a pair of objects whose meaning depends on how the instance is built. After initCiphers,
 * cipher holds an encrypting Cipher and state holds a decrypting one, both keyed from the same
 * bytes. The GaloisField constructor instead stores the field in cipher and a list of polynomials
 * in state. decryptBase64 casts state to Cipher, so it needs initCiphers to have succeeded first.
 */
package unnamed;

import android.util.Base64;

import es.syvovio.bhtdroid.trx.Cosa;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public final class CipherPair {
    public Object cipher;
    public Object state;

    public final void initCiphers(byte[] key) {
        try {
            // The algorithm name is built from this char array and used both for the Cosa key and
            // for both Cipher instances. Cosa is passed to Cipher.init, so it serves as the key.
            final byte[] chars = {'B', 'l', 'o', 'w', 'f', 'i', 's', 'h'};
            Cosa clavuss = new Cosa(key, new String(chars));
            // Both fields are cleared before creation. If an exception occurs before getInstance
            // returns, they stay null; the exception is printed and swallowed, so callers get no
            // signal.
            this.cipher = null;
            this.state = null;
            this.cipher = Cipher.getInstance(new String(chars));
            this.state = Cipher.getInstance(new String(chars));
            ((Cipher) this.cipher).init(Cipher.ENCRYPT_MODE, clavuss);
            ((Cipher) this.state).init(Cipher.DECRYPT_MODE, clavuss);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CipherPair() {
    }

    public final String decryptBase64(String pass) {
        // Base64-decodes, decrypts and reads the plaintext as UTF-8.
        final byte[] decoded = Base64.decode(pass, Base64.NO_PADDING);
        String result = "";
        byte[] decryotfinal = new byte[0];
        try {
            decryotfinal = ((Cipher) this.state).doFinal(decoded);
            result = new String(decryotfinal, "UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = "UnsupportedEncodingException";
        } catch (IllegalBlockSizeException e1) {
            e1.printStackTrace();
            result = "IllegalBlockSizeException";
        } catch (BadPaddingException e1) {
            e1.printStackTrace();
            result = "BadPaddingException";
        }

        return result;
    }

    public CipherPair(GaloisField field) {
        this.cipher = field;
        final ArrayList<GaloisPolynomial> result0 = new ArrayList<GaloisPolynomial>();
        this.state = result0;
        // Starts the list with the constant polynomial 1 over the given field.
        result0.add(new GaloisPolynomial(field, new int[]{1}));
    }
}
