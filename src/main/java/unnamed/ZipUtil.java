package unnamed;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

/**
 * The byte, format and field helpers under the names their callers use; ByteUtils, whose type this
 * is, does the work. The getters of the key material that CipherPair, CipherHelper and AesCrypto
 * read hand on the entries of SECRETS_FILE.
 */
public class ZipUtil extends ByteUtils {

    /**
     * The key material is not kept in the code: the installation supplies it in this file of the
     * app's files dir (Context.getFilesDir()), a java.util.Properties text file with the keys
     * secret.N.part, secret.N.mask, secret.N.value (CipherHelper, N = 0..3),
     * entry.N.source, entry.N.param, entry.N.value (AesCrypto, N = 2, 5, 6, 7) and password
     * (the zip password). part/mask and source/param are the pixel position handed to
     * BitmapPixelSampler.extractSignature; value is the Base64 text that CipherPair.decryptBase64
     * reads; password is the text that CipherHelper.decrypt reads. The values stay encoded here.
     * Without the file every getter gives 0 or null, so the readers' own failure paths run.
     */
    public static final String SECRETS_FILE = "claves.properties";

    public static Properties readSecrets() {
        Properties secrets = new Properties();
        File file = new File(NTVTablet.getAppContext().getFilesDir(), SECRETS_FILE);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                secrets.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return secrets;
    }

    public static int secretInt(String key) {
        String value = readSecrets().getProperty(key);
        try {
            return value != null ? Integer.parseInt(value.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static byte[] secretBytes(String key) {
        String value = readSecrets().getProperty(key);
        return value != null ? value.trim().getBytes() : null;
    }

    public static int getSecretPart(int index) { return secretInt("secret." + index + ".part"); }
    public static int getSecretMask(int index) { return secretInt("secret." + index + ".mask"); }
    public static byte[] getEncodedSecret(int index) { return secretBytes("secret." + index + ".value"); }
    public static int getSignatureSource(int index) { return secretInt("entry." + index + ".source"); }
    public static int getSignatureParam(int index) { return secretInt("entry." + index + ".param"); }
    public static byte[] getEncodedEntry(int index) { return secretBytes("entry." + index + ".value"); }

    /**
     * The zip password, read through CipherHelper. Null when the file has no password entry;
     * zip4j then refuses to encrypt or decrypt and the caller's error path runs.
     */
    public static String getPassword() {
        byte[] encoded = secretBytes("password");
        if (encoded == null) {
            return null;
        }
        try {
            return new CipherHelper().decrypt(new String(encoded).getBytes("ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Backups are written with getPassword and restored with this one: the same value. As chars,
     * so that without the file zip4j's setPassword takes the null and the restore ends in a
     * ZipException that its callers catch.
     */
    public static char[] getZipPassword() {
        String password = getPassword();
        return password != null ? password.toCharArray() : null;
    }

    public static String getFieldValue(Linea linea, String campo, Articulo articulo, Proveedor proveedor, Pedido pedido, boolean especial, boolean stock, OrdenBodegon orden) {
        return lookupFieldValue(linea, campo, articulo, proveedor, pedido, especial, stock, orden);
    }

    public static String getValorCampo(Linea linea, String campo, Articulo articulo, Proveedor proveedor, Pedido pedido, boolean especial, boolean stock, OrdenBodegon orden) {
        return lookupFieldValue(linea, campo, articulo, proveedor, pedido, especial, stock, orden);
    }

    public static String getArticleFieldValue(Linea linea, Articulo articulo, String campo, Proveedor proveedor, Pedido pedido, boolean especial, OrdenBodegon orden) {
        return lookupArticuloValue(linea, articulo, campo, proveedor, pedido, especial, orden);
    }

    public static String[] getOptionNames(int type) { return getColumnNames(type); }
    public static String[] getCamposPdf(int type) { return getColumnNames(type); }
    public static String[] parseListados(String formato) { return listExportNamesForType(formato); }
    public static String formatAmount(BigDecimal value) { return formatDecimal(value); }
    public static String formatImporte(BigDecimal value) { return formatDecimal(value); }
    public static String formatearDecimal(BigDecimal value) { return formatDecimal(value); }
    public static String formatFecha(Date date) { return formatDateDdMmYyyy(date); }
    public static String formatDate(Date date) { return formatDateDdMmYyyy(date); }
    public static String formatearFecha(Date date) { return formatDateDdMmYyyy(date); }
    public static int toInt(BigDecimal value) { return toIntegerPart(value); }
    public static String colorToHex(int color) { return colorToHexString(color); }
    public static void handleError(SQLException e) { printException(e); }
}
