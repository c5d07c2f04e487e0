/*
 * Groups static helpers for three jobs, plus small byte and number utilities. The first is zip
 * archive maintenance: header fields are written little-endian into a list of decimal byte
 * strings, turned back into one byte array and written in one call. removeFileFromZip copies the
 * kept byte ranges to a temporary file and shifts the offsets of later entries. finalizeZipFile
 * then writes the central directory, the zip64 records when needed and the end record. The second
 * is order data: lookupFieldValue reads a column from stock elements, then from the article table,
 * then through lookupArticuloValue, and formats BigDecimal columns with formatDecimal. The third
 * covers FTP session setup, copying preferences into the catalogue settings, and comparing
 * discounts; the zip writers also update fields of the ZipArchiveModel they are given.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.descuentos.DescuentoRevisarEnum;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.CampoAdicionalEspecial;
import es.syvovio.bhtdroid.orm.CamposAdicionales;
import es.syvovio.bhtdroid.orm.ElementosStock;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.LineaCaracteristica;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.PedidoDescuentos;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.DataInput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.ProtocolException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.security.auth.login.LoginException;

import jxl.biff.CellReferenceHelper;
import jxl.common.AssertionFailed;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.SplitOutputStream;
import net.lingala.zip4j.util.InternalZipConstants;

/**
 * Implements RawRowMapper through mapRow, which keeps only the first column of a row, and
 * ViewBindListener with callbacks that do nothing. The class declares no instance fields, so every
 * instance behaves the same and instance methods depend only on their arguments.
 */
public class ByteUtils implements RawRowMapper, ViewBindListener {

    /**
     * Set by savePreferences to the freshly loaded AppPreferences and left in place afterwards;
     * nothing else shown assigns it.
     */
    public static AppPreferences preferences;
    /**
     * These shared instances carry no state of their own, so any of them can be used to call the
     * instance methods.
     */
    public static final ByteUtils ALPHA = new ByteUtils();
    public static final ByteUtils BETA = new ByteUtils();
    public static final ByteUtils GAMMA = new ByteUtils();
    public static final ByteUtils DELTA = new ByteUtils();
    public static final ByteUtils EPSILON = new ByteUtils();
    public static final ByteUtils ZETA = new ByteUtils();
    /**
     * Shared zero-length arrays; being empty, they cannot be changed through any reference.
     */
    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    /**
     * Uppercase hex digits indexed by a 4-bit value (0 to 15); md5Hex reads from this array, and
     * because the field is not final, reassigning it changes md5Hex output.
     */
    public static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    public static final ByteUtils ETA = new ByteUtils();
    public static final ByteUtils THETA = new ByteUtils();
    public static final ByteUtils IOTA = new ByteUtils();
    public static ByteUtils kappa = new ByteUtils();
    public static ByteUtils lambda = new ByteUtils();
    public static ByteUtils mu = new ByteUtils();
    public static ByteUtils nu = new ByteUtils();
    public static ByteUtils xi = new ByteUtils();
    public static ByteUtils omicron = new ByteUtils();

    /**
     * The reset callback has nothing to clear, because the class holds no view state.
     */
    @Override
    public void onReset() {
    }

    /**
     * Binding a view needs no work here.
     */
    @Override
    public void onViewBound(View view) {
    }

    /**
     * Builds a new array on every call for indexes 0 to 7; any other index gives a one-element
     * array holding 0. buildKeyString uses entry 4 together with keyOffset(4) and keySize(4).
     */
    public static byte[] getPayloadBytes(int index) {
        switch (index) {
            case 0:
                return new byte[]{107, 121, 78, 121, 110, 71, 78, 54, 55, 103, 77, 49, 75, 122, 120, 73, 88, 116, 88,
                        110, 105, 55, 79, 50, 84, 109, 56, 69, 67, 116, 99, 71, 106, 118, 50, 78, 107, 49, 84, 106, 78,
                        119, 47, 104, 72, 87, 50, 79, 87, 105, 115, 118, 110, 103, 10};
            case 1:
                return new byte[]{75, 47, 121, 43, 80, 67, 67, 71, 43, 53, 48, 48, 47, 101, 70, 81, 89, 55, 89, 75, 77,
                        88, 90, 77, 114, 49, 71, 98, 111, 72, 104, 100, 10};
            case 2:
                return new byte[]{120, 52, 112, 57, 48, 70, 98, 121, 118, 102, 52, 10};
            case 3:
                return new byte[]{80, 117, 111, 122, 82, 110, 119, 113, 74, 109, 66, 86, 112, 67, 67, 115, 106, 76, 74,
                        90, 53, 105, 120, 112, 47, 83, 43, 50, 49, 101, 119, 50, 10};
            case 4:
                return new byte[]{121, 90, 43, 106, 50, 114, 104, 100, 102, 88, 54, 121, 43, 120, 98, 85, 86, 83, 80,
                        56, 90, 97, 88, 101, 115, 114, 68, 73, 80, 81, 55, 75, 10};
            case 5:
                return new byte[]{68, 77, 106, 67, 109, 53, 119, 77, 103, 98, 76, 84, 68, 67, 89, 122, 66, 104, 47, 69,
                        82, 116, 97, 113, 113, 113, 49, 113, 86, 114, 108, 109, 10};
            case 6:
                return new byte[]{86, 105, 81, 105, 101, 50, 56, 82, 107, 118, 99, 65, 49, 52, 77, 66, 108, 107, 43, 75,
                        100, 81, 105, 84, 68, 104, 104, 76, 80, 89, 54, 86, 10};
            case 7:
                return new byte[]{50, 74, 48, 70, 53, 100, 100, 47, 70, 79, 120, 73, 66, 72, 122, 86, 104, 108, 117, 82,
                        68, 109, 56, 75, 67, 118, 56, 76, 77, 97, 106, 112, 10};
            default:
                return new byte[]{0};
        }
    }

    /**
     * Finds the central-directory header whose name equals fileName, ignoring case. Returns null
     * when the archive has no entries or none matches. A null model, blank name, missing directory
     * or missing header list raises ZipException instead.
     */
    public static CentralFileHeader getFileHeader(ZipArchiveModel zipModel, String fileName) throws ZipException {
        if (zipModel == null) {
            throw new ZipException(new StringBuffer("zip model is null, cannot determine file header with exact match for fileName: ")
                    .append(fileName).toString());
        }
        if (!hasText(fileName)) {
            throw new ZipException(new StringBuffer("file name is null, cannot determine file header with exact match for fileName: ")
                    .append(fileName).toString());
        }
        CentralDirectoryData centralDirectory = zipModel.centralDirectory;
        if (centralDirectory == null) {
            throw new ZipException(new StringBuffer("central directory is null, cannot determine file header with exact match for fileName: ")
                    .append(fileName).toString());
        }
        ArrayList fileHeaders = (ArrayList) centralDirectory.fileHeaders;
        if (fileHeaders == null) {
            throw new ZipException(new StringBuffer("file Headers are null, cannot determine file header with exact match for fileName: ")
                    .append(fileName).toString());
        }
        // An empty header list is a normal "not found", so it returns null rather than throwing.
        if (fileHeaders.size() <= 0) {
            return null;
        }
        ArrayList allHeaders = (ArrayList) zipModel.centralDirectory.fileHeaders;
        for (int i = 0; i < allHeaders.size(); i++) {
            CentralFileHeader fileHeader = (CentralFileHeader) allHeaders.get(i);
            String headerName = fileHeader.fileName;
            // Headers with blank names are skipped; a match ignores case, so "Docs/A.TXT" finds an
            // entry stored as "docs/a.txt". The first match in list order wins.
            if (hasText(headerName) && fileName.equalsIgnoreCase(headerName)) {
                return fileHeader;
            }
        }
        return null;
    }

    /**
     * Returns the list position of the first header whose name matches fileHeader's name, ignoring
     * case, or -1. fileHeader itself must not be null, since its name is read without a check.
     */
    public static int indexOfFileHeader(ZipArchiveModel zipModel, CentralFileHeader fileHeader) throws ZipException {
        if (zipModel == null) {
            throw new ZipException("input parameters is null, cannot determine index of file header");
        }
        CentralDirectoryData centralDirectory = zipModel.centralDirectory;
        if (centralDirectory == null) {
            throw new ZipException("central directory is null, ccannot determine index of file header");
        }
        ArrayList fileHeaders = (ArrayList) centralDirectory.fileHeaders;
        if (fileHeaders == null) {
            throw new ZipException("file Headers are null, cannot determine index of file header");
        }
        // The empty-list check comes before the name check, so an empty archive returns -1 even
        // when the header has a blank name.
        if (fileHeaders.size() <= 0) {
            return -1;
        }
        String fileName = fileHeader.fileName;
        if (!hasText(fileName)) {
            throw new ZipException("file name in file header is empty or null, cannot determine index of file header");
        }
        ArrayList allHeaders = (ArrayList) zipModel.centralDirectory.fileHeaders;
        for (int i = 0; i < allHeaders.size(); i++) {
            String headerName = ((CentralFileHeader) allHeaders.get(i)).fileName;
            if (hasText(headerName) && fileName.equalsIgnoreCase(headerName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Turns a path into the name stored in the archive. A blank path throws, and so does a result
     * that turns out blank.
     */
    public static String getRelativeFileName(String filePath) throws ZipException {
        String relativeName;
        if (!hasText(filePath)) {
            throw new ZipException("input file path/name is empty, cannot calculate relative file name");
        }
        // no root folder or prefix is given here, so only the plain file name is used
        if (hasText(null)) {
            String rootPath = new File((String) null).getPath();
            String separator = InternalZipConstants.FILE_SEPARATOR;
            if (!rootPath.endsWith(separator)) {
                rootPath = new StringBuffer(rootPath).append(separator).toString();
            }
            String tail = filePath.substring(rootPath.length());
            if (tail.startsWith(System.getProperty("file.separator"))) {
                tail = tail.substring(1);
            }
            File file = new File(filePath);
            StringBuffer buffer;
            if (file.isDirectory()) {
                String folderPath = tail.replaceAll("\\\\", "/");
                buffer = new StringBuffer(String.valueOf(folderPath));
                buffer.append("/");
            } else {
                String parentPath = tail.substring(0, tail.lastIndexOf(file.getName())).replaceAll("\\\\", "/");
                buffer = new StringBuffer(String.valueOf(parentPath));
                buffer.append(file.getName());
            }
            relativeName = buffer.toString();
        } else {
            // A directory keeps only its last name plus "/", so "/sdcard/fotos" becomes "fotos/";
            // a file keeps just its name, so "/sdcard/a.jpg" becomes "a.jpg".
            File file = new File(filePath);
            if (file.isDirectory()) {
                relativeName = new StringBuffer(String.valueOf(file.getName())).append("/").toString();
            } else if (new File(filePath).isDirectory()) {
                relativeName = null;
            } else {
                relativeName = new File(filePath).getName();
            }
        }
        if (hasText(null)) {
            relativeName = new StringBuffer("null").append(relativeName).toString();
        }
        // Only a non-blank name is returned; anything else ends in the ZipException below.
        if (hasText(relativeName)) {
            return relativeName;
        }
        throw new ZipException("Error determining file name");
    }

    /**
     * Resolves the value of column campo for an order line. With checkStock and an article, it
     * looks first in the stock elements matching the line's characteristics, then in the article
     * row. Any value still null goes to lookupArticuloValue. A null campo returns null at once.
     */
    public static String lookupFieldValue(Linea linea, String campo, Articulo articulo, Proveedor proveedor, Pedido pedido, boolean especialOption, boolean checkStock, OrdenBodegon ordenBodegon) {
        if (campo == null) {
            return null;
        }
        String value = null;
        // The stock and article-table searches run only when checkStock is set and an article is
        // given; otherwise value stays null and only the final fallback runs.
        if (checkStock && articulo != null) {
            QueryBuilder queryBuilder = null;
            Where where = null;
            String column = null;
            boolean prepared = true;
            try {
                queryBuilder = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(ElementosStock.class).queryBuilder();
                where = queryBuilder.where();
                // The stock table names this column "stock" rather than "existencias"; the name is
                // mapped back before the field lookup below.
                if (campo.equals("existencias")) {
                    column = "stock";
                } else {
                    column = campo;
                }
            } catch (SQLException | IllegalArgumentException e) {
                e.printStackTrace();
                prepared = false;
            }
            if (prepared) {
                try {
                    queryBuilder.selectColumns(column);
                    String codigoNTV = articulo.getCodigoNTV();
                    // When the supplier's caracteristicasxcomplemento is -1, the code searched for
                    // comes from the first characteristic of type "A" on the line, instead of from
                    // the article itself.
                    if (proveedor.getCaracteristicasxcomplemento().intValue() == -1) {
                        Iterator<LineaCaracteristica> it = linea.getCaracteristicas().iterator();
                        while (it.hasNext()) {
                            LineaCaracteristica next = it.next();
                            if (next.getCaracteristica().getTipo().equals("A")) {
                                codigoNTV = next.getValor();
                                break;
                            }
                        }
                    }
                    // Each characteristic of the line is tried in order, and the first stock row
                    // found ends the loop. where.reset() clears the previous iteration's
                    // conditions so they do not pile up.
                    Iterator<LineaCaracteristica> it2 = linea.getCaracteristicas().iterator();
                    while (it2.hasNext()) {
                        LineaCaracteristica next2 = it2.next();
                        where.reset();
                        // Type-"A" characteristics, and every characteristic when the supplier
                        // flag is not -1, still match on the article's own code.
                        if (proveedor.getCaracteristicasxcomplemento().intValue() == -1 && !next2.getCaracteristica().getTipo().equals("A")) {
                            where.eq("codigoarticulo", codigoNTV).and().eq("codigocaracteristica", next2.getCodigoCaracteristica()).and().eq("codigoelemento1", next2.getValor());
                        } else {
                            where.eq("codigoarticulo", articulo.getCodigoNTV()).and().eq("codigocaracteristica", next2.getCodigoCaracteristica()).and().eq("codigoelemento1", next2.getValor());
                        }
                        where.and().eq("codigoelemento2", next2.getValor2());
                        // queryRawFirst yields only the first matching row, or null when there is
                        // none; the selected column is at index 0.
                        String[] row = queryBuilder.queryRawFirst();
                        if (row != null && row.length > 0) {
                            value = row[0];
                            break;
                        }
                    }
                    try {
                        if (value != null && !value.isEmpty()) {
                            // Looks up the field type by reflection so that BigDecimal columns are
                            // shown with the configured decimals and other columns keep their raw
                            // text.
                            Class<?> stockClass = Class.forName("es.syvovio.bhtdroid.orm.ElementosStock");
                            if (column.equals("stock")) {
                                column = "existencias";
                            }
                            // Fields are found by the lowercased column name; a column without
                            // such a field throws here and the catch below keeps the raw value.
                            Field declaredField = stockClass.getDeclaredField(column.toLowerCase());
                            declaredField.setAccessible(true);
                            // Class.toString gives "class java.math.BigDecimal"; spaces are
                            // removed before comparing, so the expected text has none.
                            if (declaredField.getType().toString().trim().replaceAll(" ", "").equals("classjava.math.BigDecimal")) {
                                AppSettings.getMaxDecimales().intValue();
                                value = formatDecimal(new BigDecimal(value));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    value = null;
                    e.printStackTrace();
                }
                // nothing found in the stock elements: read the column from the article itself
                try {
                    // An empty string from the stock table counts as "not found" too, so the
                    // article row is tried.
                    if (value == null || value.isEmpty()) {
                        QueryBuilder articuloQuery = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Articulo.class).queryBuilder();
                        Where articuloWhere = articuloQuery.where();
                        String articuloColumn;
                        if (column.equals("stock")) {
                            articuloColumn = "existencias";
                        } else {
                            articuloColumn = column;
                        }
                        // Matches the article by its NTV code in the "articulo" column.
                        articuloWhere.eq("articulo", articulo.getCodigoNTV());
                        articuloQuery.selectColumns(articuloColumn);
                        String[] row = articuloQuery.queryRawFirst();
                        if (row != null && row.length > 0) {
                            value = row[0];
                        }
                        if (value != null && !value.isEmpty()) {
                            Field declaredField = Class.forName("es.syvovio.bhtdroid.orm.Articulo").getDeclaredField(articuloColumn.toLowerCase());
                            declaredField.setAccessible(true);
                            if (declaredField.getType().toString().trim().replaceAll(" ", "").equals("classjava.math.BigDecimal")) {
                                AppSettings.getMaxDecimales().intValue();
                                value = formatDecimal(new BigDecimal(value));
                            }
                        }
                    }
                } catch (SQLException | IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException | NoSuchFieldException e) {
                    // a column without a matching field keeps its raw value
                }
            }
        }
        // Only null triggers the last lookup; an empty string found in the tables above is
        // returned as it is.
        if (value == null) {
            value = lookupArticuloValue(linea, articulo, campo, proveedor, pedido, especialOption, ordenBodegon);
        }
        return value;
    }

    /**
     * Returns the value of campo for an article. Ordinary columns are read from the article table,
     * formatted when the matching field is a BigDecimal. Special fields, as judged by
     * CampoAdicionalEspecial, are computed by tratarEspecial. The default result is "".
     */
    public static String lookupArticuloValue(Linea linea, Articulo articulo, String campo, Proveedor proveedor, Pedido pedido, boolean especialOption, OrdenBodegon ordenBodegon) {
        boolean especial = CampoAdicionalEspecial.isEspecial(campo);
        String value = "";
        if (!especial) {
            try {
                QueryBuilder queryBuilder = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Articulo.class).queryBuilder();
                // Without an article no filter is added, so the column comes from the first
                // article row the query returns.
                if (articulo != null) {
                    queryBuilder.where().eq("articulo", articulo.getCodigoNTV());
                }
                queryBuilder.selectColumns(campo);
                String[] row = queryBuilder.queryRawFirst();
                // A missing row gives "" rather than null.
                value = (row == null || row.length <= 0) ? "" : row[0];
                if (value != null && !value.isEmpty() && campo != null) {
                    Field declaredField = Class.forName("es.syvovio.bhtdroid.orm.Articulo").getDeclaredField(campo.toLowerCase());
                    declaredField.setAccessible(true);
                    if (declaredField.getType().toString().trim().replaceAll(" ", "").equals("classjava.math.BigDecimal")) {
                        AppSettings.getMaxDecimales().intValue();
                        value = formatDecimal(new BigDecimal(value));
                    }
                }
            } catch (SQLException | IllegalArgumentException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException | NoSuchFieldException e) {
                // a column without a matching field keeps its raw value
            }
        } else if (articulo != null) {
            value = CampoAdicionalEspecial.tratarEspecial(linea, campo, proveedor, articulo, pedido, especialOption, ordenBodegon);
        }
        return value;
    }

    /**
     * Rounds half up to AppSettings' maximum decimals and uses a comma as the decimal mark. With 2
     * decimals, 3.456 gives "3,46" and 5.00 gives "5": the text "5,00" splits into "5" and "00",
     * which parses as 0 and is dropped. Null is treated as zero.
     */
    public static String formatDecimal(BigDecimal bigDecimal) {
        if (bigDecimal == null) {
            bigDecimal = BigDecimal.ZERO;
        }
        int maxDecimales = AppSettings.getMaxDecimales().intValue();
        BigDecimal zero = BigDecimal.ZERO;
        if (bigDecimal == null) {
            bigDecimal = zero;
        }
        // setScale can also add digits: 7 with 2 decimals becomes "7,00" before the check below.
        String text = bigDecimal.setScale(maxDecimales, RoundingMode.HALF_UP).toString().replace(".", ",");
        // Any zero value, whatever its scale, returns plain "0".
        if (bigDecimal.compareTo(zero) != 0) {
            String[] parts = text.split(",");
            Integer decimals = Integer.valueOf(parts.length > 1 ? parts[1].toString() : "0");
            // Keeps the decimal part unless it is all zeros; with 0 decimals there is no comma and
            // the text is returned whole.
            if (parts.length <= 1 || !decimals.equals(0)) {
                return text;
            }
            return parts[0].toString();
        }
        return "0";
    }

    /**
     * Connects, logs in and switches to binary mode. It then moves into baseDirectory and then
     * directory beneath it, creating each one when changing into it fails. The client returned is
     * open and positioned; on IOException or LoginException the connection is closed and the
     * exception rethrown.
     */
    public static FtpClient connectAndLogin(String directory, String host, String user, String password, String baseDirectory) throws ProtocolException, IOException, LoginException {
        FtpClient ftpClient = new FtpClient();
        try {
            ftpClient.connect(host);
            // A reply code that is not a positive completion after connecting ends setup with
            // ProtocolException.
            if (!FtpResponseValidator.isPositiveCompletion(ftpClient.replyCode)) {
                throw new ProtocolException();
            }
            if (!ftpClient.login(user, password)) {
                throw new LoginException();
            }
            // Sets the data-connection mode and clears any remembered passive host and port before
            // transfers start.
            ftpClient.dataConnectionMode = 2;
            ftpClient.passiveHost = null;
            ftpClient.passivePort = -1;
            if (!ftpClient.setBinaryTransfer()) {
                throw new ProtocolException();
            }
            // change into the base directory and then the target one, creating them when missing
            if (!ftpClient.changeWorkingDirectory(baseDirectory)) {
                ftpClient.makeDirectory(baseDirectory);
                if (!ftpClient.changeWorkingDirectory(baseDirectory)) {
                    throw new ProtocolException();
                }
                ftpClient.makeDirectory(directory);
                if (!ftpClient.changeWorkingDirectory(directory)) {
                    throw new ProtocolException();
                }
            } else if (!ftpClient.changeWorkingDirectory(directory)) {
                ftpClient.makeDirectory(directory);
                if (!ftpClient.changeWorkingDirectory(directory)) {
                    throw new ProtocolException();
                }
            }
            // Control-connection keep-alive of 60000 ms, that is, 60 seconds.
            ftpClient.controlKeepAliveTimeout = 60000L;
            return ftpClient;
        } catch (IOException | LoginException e) {
            // Closing before rethrowing keeps a failed setup from holding the connection.
            closeQuietly(ftpClient);
            throw e;
        }
    }

    /**
     * Checks whether a path exists; a blank path throws ZipException instead of returning false.
     */
    public static boolean fileExists(String path) throws ZipException {
        if (hasText(path)) {
            return new File(path).exists();
        }
        throw new ZipException("path is null");
    }

    /** Loads the preferences and stores every one of their settings. */
    public static void savePreferences() {
        // Loads the preferences before writing, so the stored values are the current ones; the
        // loaded object also replaces the static preferences field.
        preferences = AppPreferences.getInstance(NTVTablet.getAppContext());
        preferences.loadPreferences();
        // Tariff and packaging are stored by enum constant name; booleans go through
        // PreferenceUtils.putBoolean, and other values are stored as strings with
        // AppSettings.setCatalogoValor.
        AppSettings.setCatalogoValor(null, "versionPiode", preferences.piodeVersion);
        AppSettings.setCatalogoValor(null, "tarifa", preferences.tariff.name());
        AppSettings.setCatalogoValor(null, "embalaje", preferences.packaging.name());
        PreferenceUtils.putBoolean(preferences.showDescription, null, "descripcion");
        PreferenceUtils.putBoolean(preferences.extraA, null, "adicionalA");
        PreferenceUtils.putBoolean(preferences.extraB, null, "adicionalB");
        PreferenceUtils.putBoolean(preferences.extraC, null, "adicionalC");
        PreferenceUtils.putBoolean(preferences.extraD, null, "adicionalD");
        PreferenceUtils.putBoolean(preferences.priceVisible, null, "precioVisible");
        PreferenceUtils.putBoolean(preferences.packagingVisible, null, "embalajeVisible");
        PreferenceUtils.putBoolean(preferences.supplierScroll, null, "proveedorScroll");
        AppSettings.setCatalogoValor(null, "infoPersonal", preferences.personalInfo);
        PreferenceUtils.putBoolean(preferences.blocked, null, "bloqueado");
        AppSettings.setCatalogoValor(null, "contrase\u00f1a_ftp", preferences.ftpPassword);
        AppSettings.setCatalogoValor(null, "id_ftp", preferences.ftpId);
        AppSettings.setCatalogoValor(null, "servidor_ftp", preferences.ftpServer);
        AppSettings.setCatalogoValor(null, "usuario_ftp", preferences.ftpUser);
        AppSettings.setCatalogoValor(null, "numIntents", String.valueOf(preferences.attempts));
        AppSettings.setCatalogoValor(null, "a", String.valueOf(preferences.license));
        AppSettings.setCatalogoValor(null, "pedirVistaNavegacion", String.valueOf(preferences.viewNavigation));
        AppSettings.setCatalogoValor(null, "pedirVistaFilas", String.valueOf(preferences.viewRows));
        AppSettings.setCatalogoValor(null, "pedirVistaColumnas", String.valueOf(preferences.viewColumns));
        AppSettings.setCatalogoValor(null, "vistaPedidos", String.valueOf(preferences.viewOrders));
        PreferenceUtils.putBoolean(preferences.bluetoothReaderEnabled, null, "lectorBluetoothActivado");
        AppSettings.setCatalogoValor(null, "lectorBluetoothMac", preferences.bluetoothReaderMac);
        PreferenceUtils.putBoolean(preferences.sumUnitsFirstRead, null, "sumarUnidadesEnPrimeraLectura");
        PreferenceUtils.putBoolean(preferences.sumUnitsSecondRead, null, "sumarUnidadesEnSegundaLectura");
        AppSettings.setCatalogoValor(null, "resolucionFotos", String.valueOf(preferences.photoResolution));
        AppSettings.setCatalogoValor(null, "colorRegionMostrar", String.valueOf(preferences.regionShowColor));
        AppSettings.setCatalogoValor(null, "colorRegionSeleccionarSinBodegones", String.valueOf(preferences.regionSelectColorNoBodegon));
        AppSettings.setCatalogoValor(null, "colorTextoSinBodegon", String.valueOf(preferences.textColorNoBodegon));
        AppSettings.setCatalogoValor(null, "colorFondoTextoSinBodegon", String.valueOf(preferences.textBackgroundColorNoBodegon));
        PreferenceUtils.putBoolean(preferences.fillRegionShow, null, "rellenarRegionMostrar");
        PreferenceUtils.putBoolean(preferences.fillRegionSelect, null, "rellenarRegionSeleccionar");
        PreferenceUtils.putBoolean(preferences.fillRegionSelectNoBodegon, null, "rellenarRegionSeleccionarSinBodegon");
        AppSettings.setCatalogoValor(null, "textoFotosSize", String.valueOf(preferences.photoTextSize));
        PreferenceUtils.putBoolean(preferences.removeTransparency, null, "quitarTransparencias");
        AppSettings.setCatalogoValor(null, "textoFotosMaxVistas", String.valueOf(preferences.photoTextMaxViews));
        AppSettings.setCatalogoValor(null, "maxDecimales", String.valueOf(preferences.maxDecimals));
        AppSettings.setCatalogoValor(null, "simboloDecimales", preferences.decimalSymbol);
        PreferenceUtils.putBoolean(preferences.firstTime, null, "primeraVez");
        AppSettings.setCatalogoValor(null, "priemraVezOK", String.valueOf(preferences.firstTimeOk));
        AppPreferences current = preferences;
        // familiasSeguidas is stored as true only when supplier scroll is off and consecutive
        // families is on; with supplier scroll on it is always false.
        PreferenceUtils.putBoolean(!current.supplierScroll && current.consecutiveFamilies, null, "familiasSeguidas");
        PreferenceUtils.putBoolean(preferences.showStock, null, "existencias");
        AppSettings.setCatalogoValor(null, "pedido", String.valueOf(preferences.lastOrder));
        PreferenceUtils.putBoolean(preferences.searchDescription, null, "buscadorDescripcion");
        PreferenceUtils.putBoolean(preferences.searchReference, null, "buscadorReferencia");
        PreferenceUtils.putBoolean(preferences.searchAuxiliary, null, "buscadorAuxiliar");
        PreferenceUtils.putBoolean(preferences.searchExtra1, null, "buscadorInfoExtra1");
        PreferenceUtils.putBoolean(preferences.searchExtra2, null, "buscadorInfoExtra2");
        PreferenceUtils.putBoolean(preferences.searchExtra3, null, "buscadorInfoExtra3");
        PreferenceUtils.putBoolean(preferences.searchExtra4, null, "buscadorInfoExtra4");
        PreferenceUtils.putBoolean(preferences.searchCurrentFamily, null, "buscadorFamiliaActual");
        PreferenceUtils.putBoolean(preferences.searchCurrentSupplier, null, "buscadorProveedorActual");
        // The three search settings are stored as given, without String.valueOf.
        AppSettings.setCatalogoValor(null, "buscadorExistencias", preferences.searchStock);
        AppSettings.setCatalogoValor(null, "buscadorPrecio", preferences.searchPrice);
        AppSettings.setCatalogoValor(null, "buscadorTexto", preferences.searchText);
    }

    /** Writes the colour as blue, green and red hex digits, padded with zeros and then with "F" to 8 characters. */
    public static String colorToHexString(int color) {
        // Subtracting 0x1000000 only touches bits above 23, so the red, green and blue bytes stay
        // unchanged. For 0xFF102030 (red 0x10, green 0x20, blue 0x30) the result is "302010",
        // padded to "FF302010".
        int opaqueless = color - 16777216;
        int blue = Color.blue(opaqueless);
        int green = Color.green(opaqueless);
        int red = Color.red(opaqueless);
        String hex;
        // %02x always gives two digits per channel, so the text is six characters and the "0" loop
        // does not add any before the "F" padding.
        for (hex = String.format("#%02x%02x%02x", blue, green, red).replace("#", ""); hex.length() < 6; hex = StringConcat.concat("0", hex)) {
        }
        for (; hex.length() < 8; hex = StringConcat.concat("F", hex)) {
        }
        return hex;
    }

    /**
     * Looks up a header by name, retrying with other path separators. For "dir\a.txt" it tries
     * that name, then "dir/a.txt", then "dir\a.txt" again built from the slash form, and returns
     * null when none matches.
     */
    public static CentralFileHeader getFileHeaderAnyPath(ZipArchiveModel zipModel, String fileName) throws ZipException {
        if (zipModel == null) {
            throw new ZipException(new StringBuffer("zip model is null, cannot determine file header for fileName: ")
                    .append(fileName).toString());
        }
        if (!hasText(fileName)) {
            throw new ZipException(new StringBuffer("file name is null, cannot determine file header for fileName: ")
                    .append(fileName).toString());
        }
        CentralFileHeader fileHeader = getFileHeader(zipModel, fileName);
        if (fileHeader == null) {
            String slashName = fileName.replaceAll("\\\\", "/");
            fileHeader = getFileHeader(zipModel, slashName);
            if (fileHeader == null) {
                fileHeader = getFileHeader(zipModel, slashName.replaceAll("/", "\\\\"));
            }
        }
        return fileHeader;
    }

    /**
     * Returns the byte length of a file, or -1 for a directory; a null file throws ZipException.
     */
    public static long fileLength(File file) throws ZipException {
        if (file == null) {
            throw new ZipException("input file is null, cannot calculate file length");
        }
        if (file.isDirectory()) {
            return -1L;
        }
        return file.length();
    }

    /**
     * Returns one of four parallel column lists; position by position they name the same article
     * column, starting with "none". Type 1 gives the database column names, type 2 short labels,
     * type 3 lowercase field names, and any other type the display names.
     */
    public static String[] getColumnNames(int type) {
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    // Display names used for any type other than 1, 2 or 3.
                    return new String[]{"Ninguno", "Auxiliar1", "Auxiliar2", "Auxiliar3", "CantidadMinima1",
                            "CantidadMinima10", "CantidadMinima2", "CantidadMinima3", "CantidadMinima4",
                            "CantidadMinima5", "CantidadMinima6", "CantidadMinima7", "CantidadMinima8",
                            "CantidadMinima9", "CBArticulo", "CBCaja", "CodigoNTV", "CodigoNTVProveedor",
                            "CodigoPropio", "Cubicaje", "DtoTarifa1", "DtoTarifa10", "DtoTarifa2", "DtoTarifa3",
                            "DtoTarifa4", "DtoTarifa5", "DtoTarifa6", "DtoTarifa7", "DtoTarifa8", "DtoTarifa9",
                            "FechaAlta", "FechaBaja", "FechaDisponible", "FechaEntrada", "FechaModificado",
                            "OrdenUsusario", "Peso", "PrecioCoste1", "PrecioCoste2", "PrecioNeto", "PVPRecom",
                            "ReferenciaFab1", "ReferenciaFab2", "Stock", "StockMin", "Tarifa1", "Tarifa10", "Tarifa2",
                            "Tarifa3", "Tarifa4", "Tarifa5", "Tarifa6", "Tarifa7", "Tarifa8", "Tarifa9", "TipoDivision",
                            "Ubicacion", "UniCompradas", "UniReservadas"};
                }
                // Type 3: lowercase names, with the tariff columns under their "tarifaoriginal"
                // names.
                return new String[]{"Ninguno", "auxiliar1", "auxiliar2", "auxiliar3", "cantidadminima1",
                        "cantidadminima10", "cantidadminima2", "cantidadminima3", "cantidadminima4", "cantidadminima5",
                        "cantidadminima6", "cantidadminima7", "cantidadminima8", "cantidadminima9", "cbarticulo",
                        "cbcaja", "codigontv", "codigontvproveedor", "codigopropio", "cubicaje", "dtotarifa1",
                        "dtotarifa10", "dtotarifa2", "dtotarifa3", "dtotarifa4", "dtotarifa5", "dtotarifa6",
                        "dtotarifa7", "dtotarifa8", "dtotarifa9", "fechaalta", "fechabaja", "fechadisponible",
                        "fechaentrada", "fechamodificado", "ordenususario", "peso", "preciocoste1", "preciocoste2",
                        "precioneto", "pvprecom", "referenciafab1", "referenciafab2", "stock", "stockmin",
                        "tarifaoriginal1", "tarifaoriginal10", "tarifaoriginal2", "tarifaoriginal3", "tarifaoriginal4",
                        "tarifaoriginal5", "tarifaoriginal6", "tarifaoriginal7", "tarifaoriignal8", "tarifaoriginal9",
                        "tipodivision", "ubicacion", "unicompradas", "unireservadas"};
            }
            // Type 2: abbreviations for narrow headers, with "" standing for "none".
            return new String[]{"", "Aux1", "Aux2", "Aux3", "C.Min", "C.Min10", "C.Min2", "C.Min3", "C.Min4", "C.Min5",
                    "C.Min6", "C.Min7", "C.Min8", "C.Min9", "CBArt", "CBCaja", "C.NTV", "C.NTVProv", "C.Prop", "Cub",
                    "DtoT1", "DtoT10", "DtoT2", "DtoT3", "DtoT4", "DtoT5", "DtoT6", "DtoT7", "DtoT8", "DtoT9", "F.A",
                    "F.B", "F.D", "FE", "F.M", "O.U", "Peso", "P.C1", "P.C2", "P.N", "PVPR", "R.Fab1", "R.Fab2", "S",
                    "S.Min", "T1", "T10", "T2", "T3", "T4", "T5", "T6", "T7", "T8", "T9", "T.D", "Ubi", "Uni.C",
                    "Uni.R"};
        }
        // Type 1: names as used in the article table, where the NTV code is the "articulo " column
        // and stock is "existencias".
        return new String[]{"ninguno", "auxiliar1", "auxiliar2", "auxiliar3", "cantidadminima1", "cantidadminima10",
                "cantidadminima2", "cantidadminima3", "cantidadminima4", "cantidadminima5", "cantidadminima6",
                "cantidadminima7", "cantidadminima8", "cantidadminima9", "cbarticulo", "cbcaja", "articulo ",
                "codigontvproveedor", "codigopropio", "cubicaje", "dtotarifa1", "dtotarifa10", "dtotarifa2",
                "dtotarifa3", "dtotarifa4", "dtotarifa5", "dtotarifa6", "dtotarifa7", "dtotarifa8", "dtotarifa9",
                "fechaalta", "fechabaja", "fechadisponible", "fechaentrada", "fechamodificado", "ordenususariooriginal",
                "peso", "preciocoste1", "preciocoste2", "precioneto", "pvprecom", "referenciafab1", "referenciafab2",
                "existencias", "stockmin", "tarifaoriginal1", "tarifaoriginal10", "tarifaoriginal2", "tarifaoriginal3",
                "tarifaoriginal4", "tarifaoriginal5", "tarifaoriginal6", "tarifaorginal7", "tarifaoriginal8",
                "tarifaoriginal9", "tipodivision", "ubicacion", "unicompradas", "unireservadas"};
    }

    /**
     * Reads an additional field's column without the stock search: checkStock is false, so
     * lookupFieldValue goes straight to lookupArticuloValue.
     */
    public static String lookupCampoAdicional(Linea linea, CamposAdicionales camposAdicionales, Articulo articulo, Proveedor proveedor, Pedido pedido, boolean especialOption, OrdenBodegon ordenBodegon) {
        return lookupFieldValue(linea, camposAdicionales.getCampo(), articulo, proveedor, pedido, especialOption, false, ordenBodegon);
    }

    /**
     * Lists every export choice: each PDF option from OrderPrinter with "(PDF)" appended, then the
     * first two Excel titles with "(Excel)" appended, such as "Pedido(PDF)".
     */
    public static String[] listAllExportNames() {
        String[] pdfNames = OrderPrinter.buildListOptions();
        String[] excelNames = PedidoExporter.getHeaderTitles();
        ArrayList names = new ArrayList();
        if (pdfNames != null) {
            for (String name : pdfNames) {
                names.add(name + "(PDF)");
            }
        }
        // Reads exactly two Excel titles, so getHeaderTitles must return at least two entries.
        for (int i = 0; i < 2; i++) {
            names.add(excelNames[i] + "(Excel)");
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * Returns the PDF choices when type is "PDF" and the two Excel choices for any other string;
     * type must not be null.
     */
    public static String[] listExportNamesForType(String type) {
        ArrayList names = new ArrayList();
        if (type.equals("PDF")) {
            String[] pdfNames = OrderPrinter.buildListOptions();
            if (pdfNames != null) {
                for (String name : pdfNames) {
                    names.add(name + "(PDF)");
                }
            }
        } else {
            String[] excelNames = PedidoExporter.getHeaderTitles();
            for (int i = 0; i < 2; i++) {
                names.add(excelNames[i] + "(Excel)");
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    public static String formatDateDdMmYyyy(Date date) {
        // Builds a new formatter on each call; SimpleDateFormat instances keep state while
        // formatting, so a fresh one avoids sharing between callers. A null date gives "".
        DateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return date != null ? simpleDateFormat.format(date) : "";
    }

    /**
     * Strips the folder and the last extension from a zip name using the system file separator, so
     * "/data/backup.v2.zip" becomes "backup.v2". A name starting with a dot, such as ".zip", keeps
     * it because the check needs a dot past index 0.
     */
    public static String zipFileBaseName(String zipName) throws ZipException {
        if (!hasText(zipName)) {
            throw new ZipException("zip file name is empty or null, cannot determine zip file name");
        }
        if (zipName.indexOf(System.getProperty("file.separator")) >= 0) {
            zipName = zipName.substring(zipName.lastIndexOf(System.getProperty("file.separator")) + 1);
        }
        if (zipName.indexOf(".") > 0) {
            zipName = zipName.substring(0, zipName.lastIndexOf("."));
        }
        return zipName;
    }

    /**
     * Keeps the digits before the decimal point without rounding, so 12.75 gives 12 and -3.9 gives
     * -3. Null gives 0, and any text Integer.valueOf rejects, such as a value beyond int range,
     * also gives 0.
     */
    public static int toIntegerPart(BigDecimal bigDecimal) {
        String text = bigDecimal != null ? bigDecimal.toString() : "0";
        if (bigDecimal != null) {
            int dotIndex = text.indexOf(".");
            if (dotIndex > 0) {
                text = text.substring(0, dotIndex);
            }
        }
        try {
            return Integer.valueOf(text).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Grows an int array request to fill a block of 2^n - 12 bytes, the first one large enough.
     * For need 10 that is 40 bytes, so 52 (64 - 12) is chosen and 13 is returned. A request above
     * the largest candidate keeps its own size.
     */
    public static int idealIntArraySize(int need) {
        int bytes = need * 4;
        for (int shift = 4; shift < 32; shift++) {
            // Candidates run 4, 20, 52, 116 bytes and so on, each 12 less than a power of two from
            // 16 upward.
            int candidate = (1 << shift) - 12;
            if (bytes <= candidate) {
                bytes = candidate;
                break;
            }
        }
        return bytes / 4;
    }

    /**
     * Searches the first size elements of a sorted array. Returns the index of value, or the
     * bitwise complement of where it would be inserted. In {1, 3, 5} searching 4 ends with low 2
     * and returns -3, and ~(-3) gives back the insertion point 2.
     */
    public static int binarySearch(int[] array, int size, int value) {
        int high = size - 1;
        int low = 0;
        while (low <= high) {
            // + binds tighter than >>>, so this is (low + high) >>> 1; the unsigned shift keeps
            // the midpoint non-negative even if the sum overflows int.
            int mid = low + high >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
            } else if (midValue > value) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return ~low;
    }

    /**
     * Same sizing as idealIntArraySize but with 8-byte elements: need 5 is 40 bytes, rounded to
     * 52, so 6 is returned.
     */
    public static int idealLongArraySize(int need) {
        int bytes = need * 8;
        for (int shift = 4; shift < 32; shift++) {
            int candidate = (1 << shift) - 12;
            if (bytes <= candidate) {
                bytes = candidate;
                break;
            }
        }
        return bytes / 8;
    }

    /**
     * long version of the search above with the same result rules: an index on a hit, and the
     * complemented insertion point otherwise.
     */
    public static int binarySearch(long[] array, int size, long value) {
        int high = size - 1;
        int low = 0;
        while (low <= high) {
            int mid = low + high >>> 1;
            long midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
            } else if (midValue > value) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return ~low;
    }

    /** Appends the short class name, an opening brace and the identity hash, or "null". */
    public static void appendShortClassTag(Object object, StringBuilder builder) {
        String text;
        if (object == null) {
            text = "null";
        } else {
            String simpleName = object.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the full name is cut after its last
            // dot, giving for example "Outer$1".
            if (simpleName.length() <= 0) {
                simpleName = object.getClass().getName();
                int lastDot = simpleName.lastIndexOf('.');
                if (lastDot > 0) {
                    simpleName = simpleName.substring(lastDot + 1);
                }
            }
            builder.append(simpleName);
            builder.append('{');
            text = Integer.toHexString(System.identityHashCode(object));
        }
        builder.append(text);
    }

    /**
     * Reads eight little-endian bytes at offset as an IEEE double. The sign bit is taken from the
     * high word, removed before combining and applied again at the end.
     */
    public static double readDoubleLE(byte[] bytes, int offset) {
        int low = combineFourBytes(bytes[offset], bytes[offset + 1], bytes[offset + 2], bytes[offset + 3]);
        int high = combineFourBytes(bytes[offset + 4], bytes[offset + 5], bytes[offset + 6], bytes[offset + 7]);
        boolean negative = (Integer.MIN_VALUE & high) != 0;
        // Masking off the sign and multiplying by 2^32 moves the high word into the upper 32 bits
        // of the long.
        long highPart = (high & Integer.MAX_VALUE) * 4294967296L;
        long lowPart = low;
        // A negative low int is really an unsigned value, so 2^32 is added; for example low -1
        // becomes 0xFFFFFFFF.
        if (low < 0) {
            lowPart += 4294967296L;
        }
        double value = Double.longBitsToDouble(highPart + lowPart);
        return negative ? -value : value;
    }

    /**
     * Stores value little-endian in the first four bytes, so 0x01020304 becomes {4, 3, 2, 1}; the
     * array needs at least four bytes.
     */
    public static final void writeIntLE(byte[] bytes, int value) {
        bytes[3] = (byte) (value >>> 24);
        bytes[2] = (byte) (value >>> 16);
        bytes[1] = (byte) (value >>> 8);
        bytes[0] = (byte) (value & 255);
    }

    /**
     * Copies the little-endian form from intToBytes into bytes at offset to offset + 3.
     */
    public static void writeIntAt(int value, byte[] bytes, int offset) {
        byte[] valueBytes = intToBytes(value);
        bytes[offset] = valueBytes[0];
        bytes[offset + 1] = valueBytes[1];
        bytes[offset + 2] = valueBytes[2];
        bytes[offset + 3] = valueBytes[3];
    }

    /**
     * Joins two bytes with low first into a signed short, so (0x34, 0x12) gives 0x1234 and (0xFF,
     * 0xFF) gives -1.
     */
    public static short combineShort(byte low, byte high) {
        return (short) (((short) (low & 255)) | (((short) (high & 255)) << 8));
    }

    /**
     * Reads a little-endian unsigned 16-bit value, from 0 to 65535, at offset.
     */
    public static int readShortAt(byte[] bytes, int offset) {
        int low = bytes[offset] & 0xff;
        return (bytes[offset + 1] & 0xff) << 8 | low;
    }

    /**
     * Table lookup for indexes 0 to 7; any other index gives 0. buildKeyString pairs it with
     * keySize and getPayloadBytes at the same index.
     */
    public static int keyOffset(int index) {
        return index != 0 ? index != 1 ? index != 2 ? index != 3 ? index != 4 ? index != 5 ? index != 6 ? index != 7 ? 0 : 23 : 12 : 30 : 41 : 77 : 44 : 7 : 2;
    }

    /**
     * Companion table to keyOffset for indexes 0 to 7, with 0 for anything else.
     */
    public static int keySize(int index) {
        return index != 0 ? index != 1 ? index != 2 ? index != 3 ? index != 4 ? index != 5 ? index != 6 ? index != 7 ? 0 : 15 : 29 : 24 : 22 : 9 : 1 : 11 : 2;
    }

    /**
     * MD5 digest of the text encoded in the platform default charset, written as uppercase hex.
     */
    public static final String md5Hex(String text) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(text.getBytes());
            char[] digits = HEX_DIGITS;
            // Each digest byte gives two hex digits, high nibble first, so the 16-byte digest
            // yields 32 characters.
            for (byte b : messageDigest.digest()) {
                stringBuffer.append(digits[(b >> 4) & 15]);
                stringBuffer.append(digits[(b >> 0) & 15]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /**
     * Blank means null, empty or whitespace only: "  " fails while " a " passes.
     */
    public static boolean hasText(String text) {
        return text != null && text.trim().length() > 0;
    }

    /**
     * Zero passes; only negative values throw IllegalArgumentException.
     */
    public static int requireNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }

    /**
     * Packs a time into the 32-bit DOS date-time layout used in zip headers, read with the default
     * time zone.
     */
    public static long dosTimeFromMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int year = calendar.get(1);
        if (year < 1980) {
            // Years before 1980 cannot be stored, so 2162688 (0x210000) is returned; in this
            // layout that is year offset 0, month 1, day 1 and time 00:00:00.
            return 2162688L;
        }
        // Calendar fields 1, 2, 5, 11, 12 and 13 are year, 0-based month, day, hour, minute and
        // second. Month gets +1, and seconds are halved because five bits hold 0 to 29.
        return ((year - 1980) << 25) | (calendar.get(2) + 1 << 21) | (calendar.get(5) << 16) | (calendar.get(11) << 11) | (calendar.get(12) << 5) | (calendar.get(13) >> 1);
    }

    /**
     * True when the list is empty or every element is a File; a null element is not an instance of
     * File, so it makes the result false.
     */
    public static boolean allFiles(ArrayList list) throws ZipException {
        if (list.size() <= 0) {
            return true;
        }
        boolean foundOther = false;
        for (int i = 0; i < list.size(); i++) {
            if (!(list.get(i) instanceof File)) {
                foundOther = true;
                break;
            }
        }
        return !foundOther;
    }

    /**
     * When the editor has no hint, walks up the view parents and takes the hint of the first
     * HintTextProvider found. The walk stops at the first parent that is not a View. The
     * connection is returned unchanged, and null leaves editorInfo untouched.
     */
    public static InputConnection applyHintText(InputConnection inputConnection, EditorInfo editorInfo, View view) {
        if (inputConnection != null && editorInfo.hintText == null) {
            ViewParent parent = view.getParent();
            while (true) {
                if (!(parent instanceof View)) {
                    break;
                }
                if (parent instanceof HintTextProvider) {
                    editorInfo.hintText = ((HintTextProvider) parent).getHintText();
                    break;
                }
                parent = parent.getParent();
            }
        }
        return inputConnection;
    }

    /**
     * Throws for a blank path or a file that does not exist, and otherwise reports File.canRead;
     * an exception from the check becomes ZipException.
     */
    public static boolean isReadable(String path) throws ZipException {
        if (!hasText(path)) {
            throw new ZipException("path is null");
        }
        if (!fileExists(path)) {
            throw new ZipException(new StringBuffer("file does not exist: ").append(path).toString());
        }
        try {
            return new File(path).canRead();
        } catch (Exception e) {
            throw new ZipException("cannot read zip file");
        }
    }

    /**
     * Writes value little-endian into bytes 0 to 3 and zeros bytes 4 to 15; the array needs at
     * least 16 bytes.
     */
    public static void writeIntToHeader(byte[] bytes, int value) {
        bytes[0] = (byte) value;
        bytes[1] = (byte) (value >> 8);
        bytes[2] = (byte) (value >> 16);
        bytes[3] = (byte) (value >> 24);
        bytes[4] = 0;
        bytes[5] = 0;
        bytes[6] = 0;
        bytes[7] = 0;
        bytes[8] = 0;
        bytes[9] = 0;
        bytes[10] = 0;
        bytes[11] = 0;
        bytes[12] = 0;
        bytes[13] = 0;
        bytes[14] = 0;
        bytes[15] = 0;
    }

    /**
     * Bounds value to [min, max], testing min first; when min > max, a value below min returns min
     * and any other returns max.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Reads the first four bytes as a little-endian int, so {4, 3, 2, 1} gives 0x01020304.
     */
    public static int readIntLE(byte[] bytes) {
        int low = bytes[0] & 0xff | (bytes[1] & 0xff) << 8;
        int third = bytes[2] & 0xff;
        return ((bytes[3] & 0xff) << 8 | third) << 16 | low;
    }

    /**
     * Reads exactly four bytes into the caller's buffer, overwriting it, and decodes them
     * little-endian; a short read or I/O error becomes ZipException.
     */
    public static int readIntFromInput(DataInput dataInput, byte[] bytes) throws ZipException {
        try {
            dataInput.readFully(bytes, 0, 4);
        } catch (IOException e) {
            throw new ZipException(e);
        }
        int low = bytes[0] & 0xff | (bytes[1] & 0xff) << 8;
        int third = bytes[2] & 0xff;
        return low | ((bytes[3] & 0xff) << 8 | third) << 16;
    }

    /**
     * Reads eight bytes as a little-endian long, each byte masked so sign bits do not spread into
     * higher bytes.
     */
    public static long readLongLE(byte[] bytes) {
        return (((((((bytes[7] & 0xff | 0L) << 8 | bytes[6] & 0xff) << 8 | bytes[5] & 0xff) << 8 | bytes[4] & 0xff) << 8
                | bytes[3] & 0xff) << 8 | bytes[2] & 0xff) << 8 | bytes[1] & 0xff) << 8 | bytes[0] & 0xff;
    }

    /**
     * Formats with at most three decimals and no trailing zeros, using a comma and no grouping:
     * 2.50 gives "2,5", 4 gives "4" and null gives "0". DecimalFormat's default rounding is
     * half-even.
     */
    public static String formatDecimalNoTrailing(BigDecimal bigDecimal) {
        if (bigDecimal == null) {
            bigDecimal = BigDecimal.ZERO;
        }
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator(',');
        return new DecimalFormat("0.###", decimalFormatSymbols).format(bigDecimal);
    }

    /**
     * Chooses the first charset the text survives a round trip through: Cp850 first, then UTF8,
     * else the zip library default. Text outside Cp850, such as Chinese characters, comes back as
     * "?" and so falls to UTF8. A null text throws.
     */
    public static String detectCharset(String text) throws ZipException {
        if (text == null) {
            throw new ZipException("input string is null, cannot detect charset");
        }
        try {
            if (text.equals(new String(text.getBytes("Cp850"), "Cp850"))) {
                return "Cp850";
            }
            if (text.equals(new String(text.getBytes("UTF8"), "UTF8"))) {
                return "UTF8";
            }
            return InternalZipConstants.CHARSET_DEFAULT;
        } catch (UnsupportedEncodingException e) {
            return InternalZipConstants.CHARSET_DEFAULT;
        } catch (Exception e) {
            return InternalZipConstants.CHARSET_DEFAULT;
        }
    }

    /**
     * Splits value into two 16-bit halves written little-endian, so 0x12345678 becomes {0x78,
     * 0x56, 0x34, 0x12}. writeShortAt masks away any sign bits the arithmetic shift brings in.
     */
    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        writeShortAt(0xffff & value, bytes, 0);
        writeShortAt((value & ~0xffff) >> 16, bytes, 2);
        return bytes;
    }

    /**
     * Writes a short little-endian into bytes 0 and 1.
     */
    public static final void writeShortLE(byte[] bytes, short value) {
        bytes[1] = (byte) (value >>> 8);
        bytes[0] = (byte) (value & 255);
    }

    /**
     * Writes all eight bytes of value, least significant first.
     */
    public static void writeLongLE(byte[] bytes, long value) {
        bytes[7] = (byte) (value >>> 56);
        bytes[6] = (byte) (value >>> 48);
        bytes[5] = (byte) (value >>> 40);
        bytes[4] = (byte) (value >>> 32);
        bytes[3] = (byte) (value >>> 24);
        bytes[2] = (byte) (value >>> 16);
        bytes[1] = (byte) (value >>> 8);
        bytes[0] = (byte) (value & 255);
    }

    /**
     * Encodes the text in the charset detectCharset picks, using the platform default for any
     * other result. An unsupported encoding also falls back to the default, and other failures,
     * such as a null text, become ZipException.
     */
    public static byte[] getEncodedBytes(String text) throws ZipException {
        try {
            String charset = detectCharset(text);
            return charset.equals("Cp850") ? text.getBytes("Cp850") : charset.equals("UTF8") ? text.getBytes("UTF8") : text.getBytes();
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        } catch (Exception e) {
            throw new ZipException(e);
        }
    }

    /** Bit 1 marks a plain integer in the upper bits, bit 0 a value divided by 100. */
    public static double decodeCompactDouble(int value) {
        // Tagged-integer case: 4939 is 1234 shifted left by 2 plus tag bits 3, giving 1234, and
        // bit 0 divides it to 12.34.
        if ((value & 2) != 0) {
            double number = value >> 2;
            if ((value & 1) != 0) {
                number /= 100.0;
            }
            return number;
        }
        // Otherwise the upper 30 bits become the top of a double's bit pattern with the low 34
        // bits zero, and bit 0 still divides by 100.
        double number = Double.longBitsToDouble((long) (value & ~3) << 32);
        return (value & 1) != 0 ? number / 100.0 : number;
    }

    /**
     * Counts the bytes of the text in the charset detectCharset picks; blank text throws
     * ZipException.
     */
    public static int encodedLength(String text) throws ZipException {
        if (!hasText(text)) {
            throw new ZipException("input string is null, cannot calculate encoded String length");
        }
        return encodedLengthWithCharset(text, detectCharset(text));
    }

    /**
     * Byte length of the text in the given charset, such as 3 for one Chinese character in UTF8.
     * An unknown charset name falls back to the platform default.
     */
    public static int encodedLengthWithCharset(String text, String charset) throws ZipException {
        if (!hasText(text)) {
            throw new ZipException("input string is null, cannot calculate encoded String length");
        }
        if (!hasText(charset)) {
            throw new ZipException("encoding is not defined, cannot calculate string length");
        }
        Buffer buffer;
        try {
            buffer = charset.equals("Cp850") ? ByteBuffer.wrap(text.getBytes("Cp850")) : charset.equals("UTF8") ? ByteBuffer.wrap(text.getBytes("UTF8")) : ByteBuffer.wrap(text.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            buffer = ByteBuffer.wrap(text.getBytes());
        } catch (Exception e) {
            throw new ZipException(e);
        }
        // A freshly wrapped buffer's limit equals the array length, so this is the encoded byte
        // count.
        return buffer.limit();
    }

    /**
     * Turns the entry's column and row into a spreadsheet cell reference through jxl's
     * CellReferenceHelper.
     */
    public static String buildDescriptorText(EntryInfo entryInfo) {
        return CellReferenceHelper.getCellReference(entryInfo.getColumn(), entryInfo.getRow());
    }

    /**
     * Stores the double's bit pattern little-endian at offset; the array needs eight bytes from
     * there.
     */
    public static void writeDoubleLE(double value, byte[] bytes, int offset) {
        long bits = Double.doubleToLongBits(value);
        bytes[offset] = (byte) (0xffL & bits);
        bytes[offset + 1] = (byte) ((0xff00L & bits) >> 8);
        bytes[offset + 2] = (byte) ((0xff0000L & bits) >> 16);
        bytes[offset + 3] = (byte) ((~0xffffffL & bits) >> 24);
        bytes[offset + 4] = (byte) ((0xff00000000L & bits) >> 32);
        bytes[offset + 5] = (byte) ((0xff0000000000L & bits) >> 40);
        bytes[offset + 6] = (byte) ((0xff000000000000L & bits) >> 48);
        bytes[offset + 7] = (byte) ((bits & ~0xffffffffffffffL) >> 56);
    }

    /**
     * Parses each decimal byte string written by addBytesToList back into a byte, so "-1" gives
     * 0xFF. An empty list gives null, not an empty array.
     */
    public byte[] listToBytes(List list) throws ZipException {
        if (list.size() <= 0) {
            return null;
        }
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            bytes[i] = Byte.parseByte((String) list.get(i));
        }
        return bytes;
    }

    /** Compares two discount types, treating "O" the same as "P". */
    public boolean equalsIgnoringO(String tipo, String otroTipo) {
        return (tipo.equals("O") ? "P" : tipo).equals(otroTipo.equals("O") ? "P" : otroTipo);
    }

    /**
     * Keeps only the first column of each raw row, as a String.
     */
    @Override
    public Object mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
        return resultColumns[0].toString();
    }

    /**
     * Appends each byte as its signed decimal text, for example 0xFF as "-1", so listToBytes can
     * parse it back. A null array throws ZipException.
     */
    public void addBytesToList(byte[] bytes, List list) throws ZipException {
        if (bytes == null) {
            throw new ZipException("one of the input parameters is null, cannot copy byte array to array list");
        }
        for (int i = 0; i < bytes.length; i++) {
            list.add(Byte.toString(bytes[i]));
        }
    }

    /**
     * Copies end - start bytes from start, with end exclusive, into outputStream and reports each
     * chunk to the tracker. It stops early at end of file.
     */
    public void copyFileRange(RandomAccessFile randomAccessFile, OutputStream outputStream, long start, long end, ZipProgressTracker progressTracker) throws ZipException {
        if (start < 0) {
            throw new ZipException("starting offset is negative, cannot copy file");
        }
        if (end < 0) {
            throw new ZipException("end offset is negative, cannot copy file");
        }
        if (start > end) {
            throw new ZipException("start offset is greater than end offset, cannot copy file");
        }
        // An empty range returns before seeking or reporting any progress.
        if (start == end) {
            return;
        }
        Objects.requireNonNull(progressTracker);
        try {
            randomAccessFile.seek(start);
            long length = end - start;
            // Reads in 4096-byte chunks, or one smaller buffer when the whole range is shorter.
            byte[] buffer = length < 4096 ? new byte[(int) length] : new byte[4096];
            long copied = 0;
            while (true) {
                int read = randomAccessFile.read(buffer);
                if (read == -1) {
                    return;
                }
                outputStream.write(buffer, 0, read);
                progressTracker.addWorkCompleted(read);
                copied += read;
                if (copied == length) {
                    return;
                }
                // Shrinks the buffer for the last chunk so no bytes past end are copied. For
                // length 10000, reads of 4096 and 4096 are followed by one of 1808.
                if (buffer.length + copied > length) {
                    buffer = new byte[(int) (length - copied)];
                }
            }
        } catch (IOException e) {
            throw new ZipException(e);
        } catch (Exception e) {
            throw new ZipException(e);
        }
    }

    /**
     * Deletes the old file first, because renaming onto an existing file can fail; if the rename
     * then fails, the original is already gone.
     */
    public void replaceFile(File file, String newFilePath) throws ZipException {
        if (!file.delete()) {
            throw new ZipException("cannot delete old zip file");
        }
        if (!new File(newFilePath).renameTo(file)) {
            throw new ZipException("cannot rename modified zip file");
        }
    }

    /**
     * Decides applicability from the enum constant's ordinal, and the order of the enum's
     * constants picks the comparison. Ordinals 2 and 7 need the new value above the existing one,
     * 6 and 8 need it below. Ordinal 10 needs the existing value above the new one, 11 below it,
     * and every other ordinal gives false.
     */
    public boolean isDiscountApplicable(PedidoDescuentos descuento, PedidoDescuentos descuentoNuevo, DescuentoRevisarEnum.Compatible compatible) {
        BigDecimal valor;
        BigDecimal otroValor;
        String operator;
        switch (compatible.ordinal()) {
            case 2:
            case 7:
                otroValor = descuento.getValor();
                valor = descuentoNuevo.getValor();
                operator = ">";
                break;
            case 6:
            case 8:
                otroValor = descuento.getValor();
                valor = descuentoNuevo.getValor();
                operator = "<";
                break;
            case 10:
                valor = descuento.getValor();
                otroValor = descuentoNuevo.getValor();
                operator = ">";
                break;
            case 11:
                valor = descuento.getValor();
                otroValor = descuentoNuevo.getValor();
                operator = "<";
                break;
            default:
                return false;
        }
        if (operator.equals("")) {
            return false;
        }
        if (operator.equals("<")) {
            return valor.compareTo(otroValor) < 0;
        }
        return operator.equals(">") && valor.compareTo(otroValor) > 0;
    }

    /**
     * Skips exactly count bytes, calling skip again while progress is made. Count 0 returns at
     * once, and a skip that returns 0 or less throws IOException with the step in the message.
     */
    public void skipFully(InputStream inputStream, int count) throws IOException {
        long skipped = 0;
        while (count != skipped) {
            long step = inputStream.skip(count - skipped);
            if (step >= 1) {
                skipped += step;
            } else {
                StringBuilder sb = new StringBuilder("Not a Valid ICC Profile (");
                sb.append(step);
                sb.append(")");
                throw new IOException(sb.toString());
            }
        }
    }

    /**
     * Writes everything after the entry data: the central directory, then, for zip64, the zip64
     * end record and its locator, then the end record. All of it is collected in one list and
     * written at once.
     */
    public void finalizeZipFile(ZipArchiveModel zipModel, OutputStream outputStream) throws ZipException {
        if (zipModel == null || outputStream == null) {
            throw new ZipException("input parameters is null, cannot finalize zip file");
        }
        try {
            // Offsets and disk numbers must be set before the records that contain them are
            // serialised.
            initOutputOffsets(zipModel, outputStream);
            long centralDirOffset = zipModel.endOfCentralDirectory.centralDirOffset;
            ArrayList list = new ArrayList();
            int centralDirSize = writeCentralDirectory(zipModel, outputStream, list);
            if (zipModel.zip64Format) {
                if (zipModel.zip64EndRecord == null) {
                    zipModel.zip64EndRecord = new Zip64EndRecord();
                }
                if (zipModel.zip64Locator == null) {
                    zipModel.zip64Locator = new Zip64EndLocator();
                }
                Zip64EndLocator zip64Locator = zipModel.zip64Locator;
                // The zip64 end record starts right after the central directory: with the
                // directory at 1000 and 200 bytes long, it is at 1200.
                zip64Locator.endRecordOffset = centralDirSize + centralDirOffset;
                // For split output the locator names the current split as the record's disk, and
                // the total is that index + 1.
                if (outputStream instanceof SplitOutputStream) {
                    zip64Locator.endRecordDisk = ((SplitOutputStream) outputStream).getCurrSplitFileCounter();
                    zip64Locator.totalDisks = ((SplitOutputStream) outputStream).getCurrSplitFileCounter() + 1;
                } else {
                    zip64Locator.endRecordDisk = 0;
                    zip64Locator.totalDisks = 1;
                }
                writeZip64EndRecord(zipModel, outputStream, centralDirSize, centralDirOffset, list);
                writeZip64EndLocator(zipModel, outputStream, list);
            }
            writeEndOfCentralDirectory(zipModel, outputStream, centralDirSize, centralDirOffset, list);
            // The whole block is written at once so a split stream can check the full size before
            // writing.
            writeZipHeaders(zipModel, outputStream, listToBytes(list));
        } catch (ZipException e) {
            throw e;
        } catch (Exception e) {
            throw new ZipException(e);
        }
    }

    /**
     * Appends each entry's central-directory header to list and returns the total byte count,
     * which feeds the end records. A missing or empty directory returns 0. Writing zip64 fields
     * also sets the model's zip64Format flag.
     */
    public int writeCentralDirectory(ZipArchiveModel zipModel, OutputStream outputStream, List list) throws ZipException {
        if (zipModel == null || outputStream == null) {
            throw new ZipException("input parameters is null, cannot write central directory");
        }
        CentralDirectoryData centralDirectory = zipModel.centralDirectory;
        if (centralDirectory != null) {
            ArrayList fileHeaders = (ArrayList) centralDirectory.fileHeaders;
            if (fileHeaders != null && fileHeaders.size() > 0) {
                int totalSize = 0;
                for (int index = 0; index < ((ArrayList) zipModel.centralDirectory.fileHeaders).size(); index++) {
                    CentralFileHeader fileHeader = (CentralFileHeader) ((ArrayList) zipModel.centralDirectory.fileHeaders).get(index);
                    if (fileHeader == null) {
                        throw new ZipException("input parameters is null, cannot write local file header");
                    }
                    int headerSize;
                    try {
                        byte[] shortBuffer = new byte[2];
                        byte[] intBuffer = new byte[4];
                        byte[] longBuffer = new byte[8];
                        byte[] emptyShort = new byte[2];
                        byte[] emptyInt = new byte[4];
                        writeIntLE(intBuffer, fileHeader.signature);
                        addBytesToList(intBuffer, list);
                        writeShortLE(shortBuffer, (short) fileHeader.versionMadeBy);
                        addBytesToList(shortBuffer, list);
                        writeShortLE(shortBuffer, (short) fileHeader.versionNeeded);
                        addBytesToList(shortBuffer, list);
                        addBytesToList(fileHeader.generalPurposeFlag, list);
                        writeShortLE(shortBuffer, (short) fileHeader.compressionMethod);
                        addBytesToList(shortBuffer, list);
                        writeIntLE(intBuffer, fileHeader.lastModifiedTime);
                        addBytesToList(intBuffer, list);
                        writeIntLE(intBuffer, (int) fileHeader.getCrc32());
                        addBytesToList(intBuffer, list);
                        long compressedSize = fileHeader.compressedSize;
                        boolean zip64Sizes;
                        // Sizes fit the 4-byte fields only when the compressed size and the
                        // uncompressed size + 50 are both below 0xFFFFFFFF; otherwise both fields
                        // hold 0xFFFFFFFF and the real sizes go in the zip64 extra field.
                        if (compressedSize < 4294967295L && fileHeader.uncompressedSize + 50L < 4294967295L) {
                            writeLongLE(longBuffer, compressedSize);
                            // Only the low four bytes of the 8-byte little-endian form are kept
                            // for the 4-byte field.
                            System.arraycopy(longBuffer, 0, intBuffer, 0, 4);
                            addBytesToList(intBuffer, list);
                            writeLongLE(longBuffer, fileHeader.uncompressedSize);
                            System.arraycopy(longBuffer, 0, intBuffer, 0, 4);
                            addBytesToList(intBuffer, list);
                            zip64Sizes = false;
                        } else {
                            writeLongLE(longBuffer, 4294967295L);
                            System.arraycopy(longBuffer, 0, intBuffer, 0, 4);
                            addBytesToList(intBuffer, list);
                            addBytesToList(intBuffer, list);
                            zip64Sizes = true;
                        }
                        writeShortLE(shortBuffer, (short) fileHeader.fileNameLength);
                        addBytesToList(shortBuffer, list);
                        byte[] offsetBuffer = new byte[4];
                        long localHeaderOffset = fileHeader.localHeaderOffset;
                        boolean zip64Offset;
                        // Offsets above 0xFFFFFFFF are written as 0xFFFFFFFF, with the real offset
                        // moved to the zip64 extra field.
                        if (localHeaderOffset > 4294967295L) {
                            writeLongLE(longBuffer, 4294967295L);
                            System.arraycopy(longBuffer, 0, offsetBuffer, 0, 4);
                            zip64Offset = true;
                        } else {
                            writeLongLE(longBuffer, localHeaderOffset);
                            System.arraycopy(longBuffer, 0, offsetBuffer, 0, 4);
                            zip64Offset = false;
                        }
                        int extraFieldLength;
                        if (!zip64Sizes && !zip64Offset) {
                            extraFieldLength = 0;
                        } else {
                            // Extra length counts a 4-byte block header plus data: 20 for both
                            // sizes, 12 for the offset alone, 28 for both.
                            extraFieldLength = zip64Sizes ? 20 : 4;
                            if (zip64Offset) {
                                extraFieldLength += 8;
                            }
                        }
                        if (fileHeader.aesExtraData != null) {
                            // The AES block is 11 bytes: signature, size, version, 2-byte vendor
                            // id, strength byte and compression method.
                            extraFieldLength += 11;
                        }
                        writeShortLE(shortBuffer, (short) extraFieldLength);
                        addBytesToList(shortBuffer, list);
                        // File-comment length is always 0, and the zeros two fields later are the
                        // internal attributes.
                        addBytesToList(emptyShort, list);
                        writeShortLE(shortBuffer, (short) fileHeader.diskNumberStart);
                        addBytesToList(shortBuffer, list);
                        addBytesToList(emptyShort, list);
                        byte[] externalAttributes = fileHeader.externalFileAttributes;
                        if (externalAttributes != null) {
                            addBytesToList(externalAttributes, list);
                        } else {
                            addBytesToList(emptyInt, list);
                        }
                        addBytesToList(offsetBuffer, list);
                        int fileNameLength;
                        if (hasText(zipModel.fileNameCharset)) {
                            byte[] nameBytes = fileHeader.fileName.getBytes(zipModel.fileNameCharset);
                            addBytesToList(nameBytes, list);
                            fileNameLength = nameBytes.length;
                        } else {
                            addBytesToList(getEncodedBytes(fileHeader.fileName), list);
                            fileNameLength = encodedLength(fileHeader.fileName);
                        }
                        // The fixed part of a central header is 46 bytes; name and extra data are
                        // added to it.
                        headerSize = 46 + fileNameLength;
                        if (zip64Sizes || zip64Offset) {
                            zipModel.zip64Format = true;
                            // Zip64 extra block with tag 1 and a data length of 16 for sizes, plus
                            // 8 for the offset.
                            writeShortLE(shortBuffer, (short) 1);
                            addBytesToList(shortBuffer, list);
                            headerSize += 2;
                            int zip64DataSize = zip64Sizes ? 16 : 0;
                            if (zip64Offset) {
                                zip64DataSize += 8;
                            }
                            writeShortLE(shortBuffer, (short) zip64DataSize);
                            addBytesToList(shortBuffer, list);
                            headerSize += 2;
                            if (zip64Sizes) {
                                // Uncompressed size goes before compressed size in the zip64
                                // block.
                                writeLongLE(longBuffer, fileHeader.uncompressedSize);
                                addBytesToList(longBuffer, list);
                                headerSize += 8;
                                writeLongLE(longBuffer, fileHeader.compressedSize);
                                addBytesToList(longBuffer, list);
                                headerSize += 8;
                            }
                            if (zip64Offset) {
                                writeLongLE(longBuffer, fileHeader.localHeaderOffset);
                                addBytesToList(longBuffer, list);
                                headerSize += 8;
                            }
                        }
                        AesExtraData aesExtraData = fileHeader.aesExtraData;
                        if (aesExtraData != null) {
                            writeShortLE(shortBuffer, (short) aesExtraData.signature);
                            addBytesToList(shortBuffer, list);
                            writeShortLE(shortBuffer, (short) aesExtraData.dataSize);
                            addBytesToList(shortBuffer, list);
                            writeShortLE(shortBuffer, (short) aesExtraData.versionNumber);
                            addBytesToList(shortBuffer, list);
                            addBytesToList(aesExtraData.vendorId.getBytes(), list);
                            addBytesToList(new byte[]{(byte) aesExtraData.aesStrength}, list);
                            writeShortLE(shortBuffer, (short) aesExtraData.compressionMethod);
                            addBytesToList(shortBuffer, list);
                            headerSize += 11;
                        }
                    } catch (Exception e) {
                        throw new ZipException(e);
                    }
                    totalSize += headerSize;
                }
                return totalSize;
            }
        }
        return 0;
    }

    /**
     * Writes the collected header bytes. If a split stream reports that they need the next split
     * file, finalizeZipFile is called again instead of writing them here.
     */
    public void writeZipHeaders(ZipArchiveModel zipModel, OutputStream outputStream, byte[] bytes) throws ZipException {
        if (bytes == null) {
            throw new ZipException("invalid buff to write as zip headers");
        }
        try {
            if ((outputStream instanceof SplitOutputStream) && ((SplitOutputStream) outputStream).checkBuffSizeAndStartNextSplitFile(bytes.length)) {
                finalizeZipFile(zipModel, outputStream);
            } else {
                outputStream.write(bytes);
            }
        } catch (IOException e) {
            throw new ZipException(e);
        }
    }

    /**
     * Two discounts of the same type I, O, P or T get PRIORIDAD_ACTUAL or
     * PRIORIDAD_CABECERA_REVISAR by value, and every other pair gets PRIORIDAD_DEPENDE. For type P
     * with current 10 and new 15, the new value is higher, so the result is ACTUAL. For type T the
     * rule is reversed, and the same values give REVISAR.
     */
    public DescuentoRevisarEnum.TipoPrioridad comparePriority(PedidoDescuentos descuento, PedidoDescuentos descuentoNuevo) {
        DescuentoRevisarEnum.TipoPrioridad prioridadActual = DescuentoRevisarEnum.TipoPrioridad.PRIORIDAD_ACTUAL;
        DescuentoRevisarEnum.TipoPrioridad prioridadRevisar = DescuentoRevisarEnum.TipoPrioridad.PRIORIDAD_CABECERA_REVISAR;
        String tipo = descuentoNuevo.getTipo();
        boolean comparable;
        switch (tipo) {
            case "I":
            case "O":
            case "P":
            case "T":
                comparable = true;
                break;
            default:
                comparable = false;
                break;
        }
        // The switch tests only the new discount's type; the current discount must have exactly
        // the same type, so "O" and "P" are not treated as equal here.
        if (comparable && descuento.getTipo().equals(descuentoNuevo.getTipo())) {
            boolean tipoT = descuentoNuevo.getTipo().equals("T");
            int compare = descuentoNuevo.getValor().compareTo(descuento.getValor());
            if (tipoT) {
                return compare <= 0 ? prioridadActual : prioridadRevisar;
            }
            return compare >= 0 ? prioridadActual : prioridadRevisar;
        }
        return DescuentoRevisarEnum.TipoPrioridad.PRIORIDAD_DEPENDE;
    }

    /**
     * The central directory offset is only refreshed from a SplitOutputStream. With any other
     * stream the value already in the model stays. Disk numbers become the current split index, or
     * 0.
     */
    public void initOutputOffsets(ZipArchiveModel zipModel, OutputStream outputStream) throws ZipException {
        int splitIndex = 0;
        try {
            if (outputStream instanceof SplitOutputStream) {
                zipModel.endOfCentralDirectory.centralDirOffset = ((SplitOutputStream) outputStream).getFilePointer();
                splitIndex = ((SplitOutputStream) outputStream).getCurrSplitFileCounter();
            }
            // Zip64 records are created on first use, and the locator uses the same split index as
            // the end record.
            if (zipModel.zip64Format) {
                if (zipModel.zip64EndRecord == null) {
                    zipModel.zip64EndRecord = new Zip64EndRecord();
                }
                if (zipModel.zip64Locator == null) {
                    zipModel.zip64Locator = new Zip64EndLocator();
                }
                Zip64EndLocator zip64Locator = zipModel.zip64Locator;
                zip64Locator.endRecordDisk = splitIndex;
                zip64Locator.totalDisks = splitIndex + 1;
            }
            EndOfCentralDirectory endOfCentralDirectory = zipModel.endOfCentralDirectory;
            endOfCentralDirectory.diskNumber = splitIndex;
            endOfCentralDirectory.centralDirStartDisk = splitIndex;
        } catch (IOException e) {
            throw new ZipException(e);
        }
    }

    /**
     * Counts headers whose starting disk equals diskNumber; a null list throws ZipException.
     */
    public int countEntriesOnDisk(ArrayList fileHeaders, int diskNumber) throws ZipException {
        if (fileHeaders == null) {
            throw new ZipException("file headers are null, cannot calculate number of entries on this disk");
        }
        int count = 0;
        for (int i = 0; i < fileHeaders.size(); i++) {
            if (((CentralFileHeader) fileHeaders.get(i)).diskNumberStart == diskNumber) {
                count++;
            }
        }
        return count;
    }

    /**
     * Appends the end-of-central-directory record to list: disk numbers, entry counts, directory
     * size and offset, then the comment.
     */
    public void writeEndOfCentralDirectory(ZipArchiveModel zipModel, OutputStream outputStream, int centralDirSize, long centralDirOffset, List list) throws ZipException {
        if (zipModel == null || outputStream == null) {
            throw new ZipException("zip model or output stream is null, cannot write end of central directory record");
        }
        try {
            byte[] shortBuffer = new byte[2];
            byte[] intBuffer = new byte[4];
            byte[] longBuffer = new byte[8];
            writeIntLE(intBuffer, (int) zipModel.endOfCentralDirectory.signature);
            addBytesToList(intBuffer, list);
            writeShortLE(shortBuffer, (short) zipModel.endOfCentralDirectory.diskNumber);
            addBytesToList(shortBuffer, list);
            writeShortLE(shortBuffer, (short) zipModel.endOfCentralDirectory.centralDirStartDisk);
            addBytesToList(shortBuffer, list);
            CentralDirectoryData centralDirectory = zipModel.centralDirectory;
            if (centralDirectory == null || centralDirectory.fileHeaders == null) {
                throw new ZipException("invalid central directory/file headers, cannot write end of central directory record");
            }
            int size = ((ArrayList) centralDirectory.fileHeaders).size();
            // For split archives the first count is only the entries starting on this disk;
            // otherwise it equals the total.
            writeShortLE(shortBuffer, (short) (zipModel.splitArchive ? countEntriesOnDisk((ArrayList) zipModel.centralDirectory.fileHeaders, zipModel.endOfCentralDirectory.diskNumber) : size));
            addBytesToList(shortBuffer, list);
            writeShortLE(shortBuffer, (short) size);
            addBytesToList(shortBuffer, list);
            writeIntLE(intBuffer, centralDirSize);
            addBytesToList(intBuffer, list);
            // An offset too large for 4 bytes is written as 0xFFFFFFFF, and readers then take it
            // from the zip64 record.
            if (centralDirOffset > 4294967295L) {
                writeLongLE(longBuffer, 4294967295L);
            } else {
                writeLongLE(longBuffer, centralDirOffset);
            }
            System.arraycopy(longBuffer, 0, intBuffer, 0, 4);
            addBytesToList(intBuffer, list);
            EndOfCentralDirectory endOfCentralDirectory = zipModel.endOfCentralDirectory;
            int commentLength = 0;
            // The comment length is used only when comment text is set, and the comment bytes
            // follow only when that length is above 0.
            if (endOfCentralDirectory.comment != null) {
                commentLength = endOfCentralDirectory.commentLength;
            }
            writeShortLE(shortBuffer, (short) commentLength);
            addBytesToList(shortBuffer, list);
            if (commentLength > 0) {
                addBytesToList(zipModel.endOfCentralDirectory.commentBytes, list);
            }
        } catch (Exception e) {
            throw new ZipException(e);
        }
    }

    /**
     * Builds one local file header and writes it straight to the stream, returning the number of
     * bytes written. Only the uncompressed size decides zip64; when it is needed, the model's
     * zip64Format flag is also set.
     */
    public int writeLocalFileHeader(ZipArchiveModel zipModel, LocalFileHeaderSource localFileHeader, OutputStream outputStream) throws ZipException {
        boolean zip64;
        if (localFileHeader == null) {
            throw new ZipException("input parameters are null, cannot write local file header");
        }
        try {
            ArrayList list = new ArrayList();
            byte[] shortBuffer = new byte[2];
            byte[] intBuffer = new byte[4];
            byte[] longBuffer = new byte[8];
            byte[] emptyLong = new byte[8];
            writeIntLE(intBuffer, localFileHeader.signature);
            addBytesToList(intBuffer, list);
            writeShortLE(shortBuffer, (short) localFileHeader.versionNeeded);
            addBytesToList(shortBuffer, list);
            addBytesToList(localFileHeader.generalPurposeFlag, list);
            writeShortLE(shortBuffer, (short) localFileHeader.compressionMethod);
            addBytesToList(shortBuffer, list);
            writeIntLE(intBuffer, localFileHeader.lastModifiedTime);
            addBytesToList(intBuffer, list);
            writeIntLE(intBuffer, (int) localFileHeader.crc32);
            addBytesToList(intBuffer, list);
            if (localFileHeader.uncompressedSize + 50 < 4294967295L) {
                writeLongLE(longBuffer, localFileHeader.compressedSize);
                System.arraycopy(longBuffer, 0, intBuffer, 0, 4);
                addBytesToList(intBuffer, list);
                writeLongLE(longBuffer, localFileHeader.uncompressedSize);
                System.arraycopy(longBuffer, 0, intBuffer, 0, 4);
                addBytesToList(intBuffer, list);
                zip64 = false;
            } else {
                writeLongLE(longBuffer, 4294967295L);
                System.arraycopy(longBuffer, 0, intBuffer, 0, 4);
                addBytesToList(intBuffer, list);
                addBytesToList(intBuffer, list);
                zipModel.zip64Format = true;
                zip64 = true;
            }
            writeShortLE(shortBuffer, (short) localFileHeader.fileNameLength);
            addBytesToList(shortBuffer, list);
            // 20 is a 4-byte block header plus 16 bytes for both sizes; 11 more are added for the
            // AES block.
            int extraFieldLength = zip64 ? 20 : 0;
            if (localFileHeader.aesExtraData != null) {
                extraFieldLength += 11;
            }
            writeShortLE(shortBuffer, (short) extraFieldLength);
            addBytesToList(shortBuffer, list);
            if (hasText(zipModel.fileNameCharset)) {
                addBytesToList(localFileHeader.fileName.getBytes(zipModel.fileNameCharset), list);
            } else {
                addBytesToList(getEncodedBytes(localFileHeader.fileName), list);
            }
            if (zip64) {
                writeShortLE(shortBuffer, (short) 1);
                addBytesToList(shortBuffer, list);
                writeShortLE(shortBuffer, (short) 16);
                addBytesToList(shortBuffer, list);
                writeLongLE(longBuffer, localFileHeader.uncompressedSize);
                addBytesToList(longBuffer, list);
                // Only the uncompressed size is given in the zip64 block; the compressed size slot
                // is eight zero bytes.
                addBytesToList(emptyLong, list);
            }
            AesExtraData aesExtraData = localFileHeader.aesExtraData;
            if (aesExtraData != null) {
                writeShortLE(shortBuffer, (short) aesExtraData.signature);
                addBytesToList(shortBuffer, list);
                writeShortLE(shortBuffer, (short) aesExtraData.dataSize);
                addBytesToList(shortBuffer, list);
                writeShortLE(shortBuffer, (short) aesExtraData.versionNumber);
                addBytesToList(shortBuffer, list);
                addBytesToList(aesExtraData.vendorId.getBytes(), list);
                addBytesToList(new byte[]{(byte) aesExtraData.aesStrength}, list);
                writeShortLE(shortBuffer, (short) aesExtraData.compressionMethod);
                addBytesToList(shortBuffer, list);
            }
            byte[] headerBytes = listToBytes(list);
            outputStream.write(headerBytes);
            return headerBytes.length;
        } catch (ZipException e) {
            throw e;
        } catch (Exception e) {
            throw new ZipException(e);
        }
    }

    /**
     * Appends the 20-byte zip64 locator: signature, disk of the zip64 end record, its offset, and
     * the total disk count.
     */
    public void writeZip64EndLocator(ZipArchiveModel zipModel, OutputStream outputStream, List list) throws ZipException {
        if (zipModel == null || outputStream == null) {
            throw new ZipException("zip model or output stream is null, cannot write zip64 end of central directory locator");
        }
        try {
            byte[] intBuffer = new byte[4];
            byte[] longBuffer = new byte[8];
            writeIntLE(intBuffer, 117853008);
            addBytesToList(intBuffer, list);
            writeIntLE(intBuffer, zipModel.zip64Locator.endRecordDisk);
            addBytesToList(intBuffer, list);
            writeLongLE(longBuffer, zipModel.zip64Locator.endRecordOffset);
            addBytesToList(longBuffer, list);
            writeIntLE(intBuffer, zipModel.zip64Locator.totalDisks);
            addBytesToList(intBuffer, list);
        } catch (ZipException e) {
            throw e;
        } catch (Exception e) {
            throw new ZipException(e);
        }
    }

    /**
     * Appends the zip64 end record: signature, record size, versions, disk numbers, entry counts,
     * and central-directory size and offset as 8-byte values.
     */
    public void writeZip64EndRecord(ZipArchiveModel zipModel, OutputStream outputStream, int centralDirSize, long centralDirOffset, List list) throws ZipException {
        if (zipModel == null || outputStream == null) {
            throw new ZipException("zip model or output stream is null, cannot write zip64 end of central directory record");
        }
        try {
            byte[] shortBuffer = new byte[2];
            byte[] emptyShort = new byte[2];
            byte[] intBuffer = new byte[4];
            byte[] longBuffer = new byte[8];
            writeIntLE(intBuffer, 101075792);
            addBytesToList(intBuffer, list);
            // 44 is the size of the fields that follow: 2 + 2 + 4 + 4 + 8 + 8 + 8 + 8.
            writeLongLE(longBuffer, 44L);
            addBytesToList(longBuffer, list);
            CentralDirectoryData centralDirectory = zipModel.centralDirectory;
            int entriesOnDisk = 0;
            // The version fields come from the first header, or are zero when there are no
            // headers.
            if (centralDirectory == null || centralDirectory.fileHeaders == null || ((ArrayList) centralDirectory.fileHeaders).size() <= 0) {
                addBytesToList(emptyShort, list);
                addBytesToList(emptyShort, list);
            } else {
                writeShortLE(shortBuffer, (short) ((CentralFileHeader) ((ArrayList) zipModel.centralDirectory.fileHeaders).get(0)).versionMadeBy);
                addBytesToList(shortBuffer, list);
                writeShortLE(shortBuffer, (short) ((CentralFileHeader) ((ArrayList) zipModel.centralDirectory.fileHeaders).get(0)).versionNeeded);
                addBytesToList(shortBuffer, list);
            }
            writeIntLE(intBuffer, zipModel.endOfCentralDirectory.diskNumber);
            addBytesToList(intBuffer, list);
            writeIntLE(intBuffer, zipModel.endOfCentralDirectory.centralDirStartDisk);
            addBytesToList(intBuffer, list);
            CentralDirectoryData centralDirectory2 = zipModel.centralDirectory;
            if (centralDirectory2 == null || centralDirectory2.fileHeaders == null) {
                throw new ZipException("invalid central directory/file headers, cannot write end of central directory record");
            }
            int size = ((ArrayList) centralDirectory2.fileHeaders).size();
            if (zipModel.splitArchive) {
                entriesOnDisk = countEntriesOnDisk((ArrayList) zipModel.centralDirectory.fileHeaders, zipModel.endOfCentralDirectory.diskNumber);
            } else {
                entriesOnDisk = size;
            }
            writeLongLE(longBuffer, entriesOnDisk);
            addBytesToList(longBuffer, list);
            writeLongLE(longBuffer, size);
            addBytesToList(longBuffer, list);
            writeLongLE(longBuffer, centralDirSize);
            addBytesToList(longBuffer, list);
            writeLongLE(longBuffer, centralDirOffset);
            addBytesToList(longBuffer, list);
        } catch (ZipException e) {
            throw e;
        } catch (Exception e) {
            throw new ZipException(e);
        }
    }

    /**
     * Opens the archive read-only; a blank path throws ZipException, as does a missing file.
     */
    public RandomAccessFile openRandomAccessFile(ZipArchiveModel zipModel) throws ZipException {
        if (zipModel == null || !hasText(zipModel.zipFile)) {
            throw new ZipException("input parameter is null in getFilePointer, cannot create file handler to remove file");
        }
        try {
            return new RandomAccessFile(new File(zipModel.zipFile), "r");
        } catch (FileNotFoundException e) {
            throw new ZipException(e);
        }
    }

    /** Copies the archive without the given entry into a temporary file and replaces the archive with it. */
    public HashMap removeFileFromZip(ZipArchiveModel zipModel, CentralFileHeader fileHeader, ZipProgressTracker progressTracker) throws ZipException {
        if (zipModel == null) {
            throw new ZipException("input parameters is null in maintain zip file, cannot remove file from archive");
        }
        HashMap map = new HashMap();
        RandomAccessFile inputFile = null;
        SplitOutputStream outputStream = null;
        String tempFileName = null;
        File zipFile = null;
        boolean removed = false;
        try {
            int index = indexOfFileHeader(zipModel, fileHeader);
            if (index < 0) {
                throw new ZipException("file header not found in zip model, cannot remove file");
            }
            // Split archives are refused because their parts cannot be rewritten in place.
            if (zipModel.splitArchive) {
                throw new ZipException("This is a split archive. Zip file format does not allow updating split/spanned files");
            }
            long currentTimeMillis = System.currentTimeMillis();
            // The temporary name is the archive path plus a suffix from 0 to 999 taken from the
            // clock, retried until no such file exists.
            tempFileName = new StringBuffer(String.valueOf(zipModel.zipFile)).append(currentTimeMillis % 1000L).toString();
            File tempFile = new File(tempFileName);
            while (tempFile.exists()) {
                long currentTimeMillis2 = System.currentTimeMillis();
                tempFileName = new StringBuffer(String.valueOf(zipModel.zipFile)).append(currentTimeMillis2 % 1000L).toString();
                tempFile = new File(tempFileName);
            }
            try {
                outputStream = new SplitOutputStream(new File(tempFileName), -1L);
            } catch (FileNotFoundException e) {
                throw new ZipException(e);
            }
            zipFile = new File(zipModel.zipFile);
            inputFile = openRandomAccessFile(zipModel);
            new ExtraRemover(inputFile).removeHeader(fileHeader);
            // The zip64 offset, when present and not -1, overrides the 4-byte one.
            long start = fileHeader.localHeaderOffset;
            Zip64OffsetRecord zip64Info = fileHeader.zip64Info;
            if (zip64Info != null && zip64Info.localHeaderOffset != -1L) {
                start = zip64Info.localHeaderOffset;
            }
            long centralDirOffset = zipModel.endOfCentralDirectory.centralDirOffset;
            if (zipModel.zip64Format) {
                Zip64EndRecord zip64EndRecord = zipModel.zip64EndRecord;
                if (zip64EndRecord != null) {
                    centralDirOffset = zip64EndRecord.centralDirOffset;
                }
            }
            ArrayList fileHeaders = (ArrayList) zipModel.centralDirectory.fileHeaders;
            long end;
            // The removed range ends just before the next entry's local header, or before the
            // central directory for the last entry.
            if (index == fileHeaders.size() - 1) {
                end = centralDirOffset - 1L;
            } else {
                CentralFileHeader nextHeader = (CentralFileHeader) fileHeaders.get(index + 1);
                if (nextHeader != null) {
                    end = nextHeader.localHeaderOffset - 1L;
                    Zip64OffsetRecord nextZip64Info = nextHeader.zip64Info;
                    if (nextZip64Info != null && nextZip64Info.localHeaderOffset != -1L) {
                        end = nextZip64Info.localHeaderOffset - 1L;
                    }
                } else {
                    end = -1L;
                }
            }
            if (start < 0L || end < 0L) {
                throw new ZipException("invalid offset for start and end of local file, cannot remove file");
            }
            // Keeps everything except bytes start to end; for the only entry nothing is copied,
            // and the new central directory starts at 0.
            if (index == 0) {
                if (((ArrayList) zipModel.centralDirectory.fileHeaders).size() > 1) {
                    copyFileRange(inputFile, outputStream, end + 1L, centralDirOffset, progressTracker);
                }
            } else if (index == fileHeaders.size() - 1) {
                copyFileRange(inputFile, outputStream, 0L, start, progressTracker);
            } else {
                copyFileRange(inputFile, outputStream, 0L, start, progressTracker);
                copyFileRange(inputFile, outputStream, end + 1L, centralDirOffset, progressTracker);
            }
            Objects.requireNonNull(progressTracker);
            // The new central directory starts where the copied data ends.
            zipModel.endOfCentralDirectory.centralDirOffset = outputStream.getFilePointer();
            zipModel.endOfCentralDirectory.totalEntries--;
            ((ArrayList) zipModel.centralDirectory.fileHeaders).remove(index);
            // shift the offsets of the following entries by the removed length
            for (int i = index; i < ((ArrayList) zipModel.centralDirectory.fileHeaders).size(); i++) {
                CentralFileHeader header = (CentralFileHeader) ((ArrayList) zipModel.centralDirectory.fileHeaders).get(i);
                long offset = header.localHeaderOffset;
                if (header.zip64Info != null && header.zip64Info.localHeaderOffset != -1L) {
                    offset = header.zip64Info.localHeaderOffset;
                }
                // Later entries move back by the removed length end - start + 1. Removing 100 to
                // 399 (300 bytes) moves a header at 700 to 400.
                header.localHeaderOffset = offset - (end - start) - 1L;
            }
            // A new instance works like this one, since the class keeps no instance state.
            new ByteUtils().finalizeZipFile(zipModel, outputStream);
            removed = true;
            // The caller gets the new central-directory offset under "offsetCentralDir".
            map.put("offsetCentralDir", Long.toString(zipModel.endOfCentralDirectory.centralDirOffset));
        } catch (ZipException e) {
            // Failure is reported to the tracker before rethrowing; progressTracker must not be
            // null here.
            progressTracker.fail();
            throw e;
        } catch (Exception e) {
            progressTracker.fail();
            throw new ZipException(e);
        } finally {
            try {
                if (inputFile != null) {
                    inputFile.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                throw new ZipException("cannot close input stream or output stream when trying to delete a file from zip file");
            }
            // Runs after both files are closed: on success the temporary file replaces the
            // archive, otherwise it is deleted.
            if (removed) {
                replaceFile(zipFile, tempFileName);
            } else if (tempFileName != null) {
                new File(tempFileName).delete();
            }
        }
        return map;
    }

    /**
     * Builds a CipherPair keyed with the signature bytes BitmapPixelSampler extracts for slot 4.
     * It then passes the text of payload 4 to decryptBase64 and returns the result.
     */
    public static String buildKeyString() {
        CipherPair cipherPair = new CipherPair();
        cipherPair.initCiphers(BitmapPixelSampler.extractSignature(keyOffset(4), keySize(4)));
        return cipherPair.decryptBase64(new String(getPayloadBytes(4)));
    }

    /**
     * Decodes as UTF8 when utf8 is set, otherwise as Cp850; an unsupported charset falls back to
     * the platform default.
     */
    public static String decodeBytes(byte[] bytes, boolean utf8) {
        if (utf8) {
            try {
                return new String(bytes, "UTF8");
            } catch (UnsupportedEncodingException e) {
                return new String(bytes);
            }
        }
        String text;
        try {
            text = new String(bytes, "Cp850");
        } catch (UnsupportedEncodingException e) {
            text = new String(bytes);
        }
        return text;
    }

    /**
     * True when both are the same reference, both null included, or when first.equals(second).
     */
    public static boolean objectsEqual(Object first, Object second) {
        return first == second || first != null && first.equals(second);
    }

    /**
     * Writes the low 16 bits of value little-endian at offset and offset + 1.
     */
    public static void writeShortAt(int value, byte[] bytes, int offset) {
        bytes[offset] = (byte) (value & 255);
        bytes[offset + 1] = (byte) ((value & 65280) >> 8);
    }

    /**
     * Joins four bytes, lowest first, into an int, so (4, 3, 2, 1) gives 0x01020304.
     */
    public static int combineFourBytes(byte b0, byte b1, byte b2, byte b3) {
        return combineTwoBytes(b0, b1) | combineTwoBytes(b2, b3) << 16;
    }

    /**
     * Disconnects only a client that is still connected; a null client is ignored.
     */
    public static void closeQuietly(FtpClient ftpClient) {
        if (ftpClient != null && ftpClient.isConnected()) {
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                // closing is best effort
            }
        }
    }

    /**
     * Joins two bytes, low first, into an unsigned value from 0 to 65535.
     */
    public static int combineTwoBytes(byte low, byte high) {
        return low & 0xff | (high & 0xff) << 8;
    }

    /**
     * The Boolean is unboxed, so null throws instead of returning text.
     */
    public static String booleanToString(Boolean bool) {
        return bool ? "true" : "false";
    }

    /**
     * Throws jxl's AssertionFailed when the condition is false.
     */
    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionFailed();
        }
    }

    /**
     * Same as above, with the message passed to the exception.
     */
    public static void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new AssertionFailed(message);
        }
    }

    /**
     * Logs the stack trace only.
     */
    public static void printException(Exception e) {
        e.printStackTrace();
    }

    /**
     * Aliases of the empty arrays above, sharing the same instances.
     */
    public static final int[] EMPTY_INTS = EMPTY_INT_ARRAY;
    public static final Object[] EMPTY_OBJECTS = EMPTY_OBJECT_ARRAY;

    /**
     * Short names that delegate unchanged to formatDecimal, formatDecimalNoTrailing, toIntegerPart
     * and idealIntArraySize.
     */
    public static String format(BigDecimal value) { return formatDecimal(value); }
    public static String formatNumber(BigDecimal value) { return formatDecimalNoTrailing(value); }
    public static int toInteger(BigDecimal value) { return toIntegerPart(value); }
    public static int idealArraySize(int need) { return idealIntArraySize(need); }
}
