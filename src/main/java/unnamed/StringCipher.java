package unnamed;

import android.util.Base64;

import es.syvovio.bhtdroid.peticiones.PeticionesJClass;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifrado del protocolo con el servicio web: AES/CBC/PKCS5Padding con la clave sacada (SHA-256,
 * primeros 16 bytes) de la credencial de conexión PeticionesJClass.getConexion(). Cada mensaje
 * lleva delante su vector de 16 bytes aleatorios y todo va en Base64 sin saltos de línea.
 */
public final class StringCipher {

    private static final String TRANSFORMACION = "AES/CBC/PKCS5Padding";

    public final String encrypt(String texto) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMACION);
        cipher.init(Cipher.ENCRYPT_MODE, clave(), new IvParameterSpec(iv));
        byte[] cifrado = cipher.doFinal(texto.getBytes(StandardCharsets.UTF_8));
        byte[] mensaje = new byte[iv.length + cifrado.length];
        System.arraycopy(iv, 0, mensaje, 0, iv.length);
        System.arraycopy(cifrado, 0, mensaje, iv.length, cifrado.length);
        return Base64.encodeToString(mensaje, Base64.NO_WRAP);
    }

    /**
     * Un texto vacío se descifra como vacío; cualquier otro que no venga de encrypt lanza la
     * excepción del cifrado.
     */
    public final String decrypt(String texto) throws Exception {
        if (texto == null || texto.trim().isEmpty()) {
            return "";
        }
        byte[] mensaje = Base64.decode(texto.trim(), Base64.DEFAULT);
        if (mensaje.length <= 16) {
            throw new IllegalArgumentException("Mensaje cifrado demasiado corto");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMACION);
        cipher.init(Cipher.DECRYPT_MODE, clave(), new IvParameterSpec(Arrays.copyOfRange(mensaje, 0, 16)));
        return new String(cipher.doFinal(mensaje, 16, mensaje.length - 16), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec clave() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(PeticionesJClass.getConexion().getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
