/*
 * Keeps the app's settings in one Android SharedPreferences file and mirrors them as public fields
 * on a shared AppPreferences object. The file handle is static and only the Context constructor
 * opens it, so getInstance or getOrCreateInstance must run before the no-argument factories can
 * load anything; otherwise those factories return an object holding Java defaults. loadPreferences
 * fills a wide set of display, search, FTP and colour fields, and loadSecondaryPreferences fills
 * the lock, Bluetooth, discount and bar fields. savePreferences writes back exactly the keys that
 * loadSecondaryPreferences reads. The newInstance factories always replace the static instance,
 * while the getInstance pair keep an existing one.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.Tarifa;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public final class AppPreferences {
    /**
     * Static, so one Context constructor call serves every instance; it stays null until that
     * constructor runs, and until then the newInstance factories skip loading.
     */
    public static SharedPreferences prefs;
    /**
     * Last object handed out by a factory; newInstanceWithPreferences and newInstanceWithLocks
     * overwrite it unconditionally.
     */
    public static AppPreferences instance;

    /**
     * Leaves prefs untouched; the newInstance factories use it and load values only if prefs was
     * already opened.
     */
    public AppPreferences()
    {
    }

    /**
     * This sets the static prefs used by every instance.
     */
    public AppPreferences(Context context)
    {
        // Reassigns the static handle on each call, and every instance reads and writes through
        // it.
        prefs = context.getSharedPreferences("es.syvovio.bhtdroid.preferencias", Context.MODE_PRIVATE);
    }

    public String androidId;
    public String unlockPassword;
    public String totalsBlocked;
    public boolean hideTotals;
    public Integer attempts;
    public int helpPosition;
    public boolean recentlyInstalled;
    public String language;
    public Integer lastOrder;
    public String dbActual;
    private static final int PEDIR_VISTA_FOTO = 0;
    private static final int PEDIR_VISTA_TEXTO = 1;
    public String piodeVersion, ftpServer, ftpUser, ftpPassword, ftpId, fixedDiscount1, fixedDiscount2, personalInfo;
    public int viewRows, viewColumns, viewNavigation, photoResolution, photoTextMaxViews, viewOrders, maxDecimals;
    public int photoTextSize, regionShowColor, regionSelectColor, regionSelectColorNoBodegon, textColorNoBodegon, textBackgroundColorNoBodegon, searchBarNumber;
    public Embalaje packaging;
    public String decimalSymbol;
    public boolean showDescription, packagingVisible, showStock, priceVisible, searchDescription, searchReference,
            searchAuxiliary, searchExtra1, searchExtra2, searchExtra3, searchExtra4, searchCurrentFamily, searchCurrentSupplier;
    public String searchStock, searchPrice, searchText;
    /**
     * Holds the editor from the latest savePreferences call and is replaced on each save.
     */
    public SharedPreferences.Editor editor;
    public boolean extraA, extraB, extraC, extraD, blocked,
            fillRegionShow, fillRegionSelect, fillRegionSelectNoBodegon,
            removeTransparency, supplierScroll, consecutiveFamilies, firstTime, sumUnitsFirstRead, sumUnitsSecondRead,
            bluetoothReaderBug, bluetoothReaderSlaveMode, bluetoothReaderEnabled, barRequest, barcodes,
            zoomInfoBar, zoomRelatedBar, modoFicha;
    public Tarifa tariff;
    public String bluetoothReaderMac;
    public Integer license, firstTimeOk;
    /**
     * These empty sets are only initial values; both load methods replace connections with
     * whatever getStringSet returns, which is null when the key is absent.
     */
    public Set<String> updateDbSet = new HashSet<>(), connections = new HashSet<>();

    public final void loadPreferences() {
        // The tariff is stored as the enum constant's name; valueOf throws
        // IllegalArgumentException if the stored text names no Tarifa constant, and DEFECTO
        // applies only when the key is missing.
        tariff = Tarifa.valueOf(prefs.getString("tarifa", Tarifa.DEFECTO.name()));
        extraA = prefs.getBoolean("adicionalA", true);
        extraB = prefs.getBoolean("adicionalB", true);
        extraC = prefs.getBoolean("adicionalC", true);
        extraD = prefs.getBoolean("adicionalD", true);
        priceVisible = prefs.getBoolean("precioVisible", true);
        packagingVisible = prefs.getBoolean("embalajeVisible", true);
        supplierScroll = prefs.getBoolean("proveedorScroll", true);
        blocked = prefs.getBoolean("bloqueado", false);
        // The default text comes from a string resource of the application context, so NTVTablet
        // must already hold that context when this runs.
        ftpPassword = prefs.getString("contraseña_ftp", NTVTablet.getAppContext().getString(2131691051));
        showDescription = prefs.getBoolean("descripcion", true);
        // Same name-based storage as the tariff: unknown stored text makes valueOf throw, and a
        // missing key gives DEFECTO.
        packaging = Embalaje.valueOf(prefs.getString("embalaje", Embalaje.DEFECTO.name()));
        showStock = prefs.getBoolean("existencias", true);
        ftpId = prefs.getString("id_ftp", "00");
        personalInfo = prefs.getString("infoPersonal", NTVTablet.getAppContext().getString(2131690089));
        ftpServer = prefs.getString("servidor_ftp", "ftp.example");
        // A missing key yields null here, not an empty set, so code reading connections must
        // handle null.
        connections = prefs.getStringSet("setConexiones", null);
        dbActual = prefs.getString("DbActual", "Demo");
        helpPosition = prefs.getInt("posicionAyuda", 0);
        recentlyInstalled = prefs.getBoolean("recienInstalado", true);
        ftpUser = prefs.getString("usuario_ftp", "demo_user");
        unlockPassword = prefs.getString("contraseñadesbloqueo", "12345678");
        totalsBlocked = prefs.getString("totalesBloqueado", "1");
        // getInt returns a primitive, so attempts, license and lastOrder are never null once this
        // method has run.
        attempts = prefs.getInt("numIntents", 0);
        license = prefs.getInt("licencia", 0);
        lastOrder = prefs.getInt("pedido", 0);
        viewNavigation = prefs.getInt("vistaNavegacion", 0);
        viewRows = prefs.getInt("vistaFilas", 1);
        viewColumns = prefs.getInt("vistaColumnas", 1);
        viewOrders = prefs.getInt("vistaPedidos", 0);
        sumUnitsFirstRead = prefs.getBoolean("sumarUnidadesEnPrimeraLectura", false);
        sumUnitsSecondRead = prefs.getBoolean("sumarUnidadesEnSegundaLectura", false);
        piodeVersion = prefs.getString("versionPiode", "0");
        // Colours are packed ARGB ints: argb(200, 113, 207, 255) gives 0xC871CFFF, and alpha 200
        // of 255 keeps the region partly see-through.
        regionShowColor = prefs.getInt("colorRegionMostrar", Color.argb(200, 113, 207, 255));
        regionSelectColor = prefs.getInt("colorRegionSeleccionar", Color.argb(200, 254, 217, 113));
        regionSelectColorNoBodegon = prefs.getInt("colorRegionSeleccionarSinBodegon", Color.argb(200, 254, 217, 113));
        // Alpha 255 makes the default text colour opaque black.
        textColorNoBodegon = prefs.getInt("colorTextoSinBodegon", Color.argb(255, 0, 0, 0));
        textBackgroundColorNoBodegon = prefs.getInt("colorFondoTextoSinBodegon", Color.argb(200, 255, 255, 255));
        fillRegionShow = prefs.getBoolean("rellenarRegionMostrar", false);
        fillRegionSelect = prefs.getBoolean("rellenarRegionSeleccionar", false);
        fillRegionSelectNoBodegon = prefs.getBoolean("rellenarRegionSeleccionarSinBodegon", false);
        photoResolution = photoResolution = Integer.valueOf(prefs.getInt("resolucionFotos", 2024));
        photoTextSize = photoTextSize = Integer.valueOf(prefs.getInt("textoFotosSize", 15));
        removeTransparency = prefs.getBoolean("quitarTransparencias", true);
        photoTextMaxViews = Integer.valueOf(prefs.getInt("textoFotosMaxVistas", 9));
        maxDecimals = Integer.valueOf(prefs.getInt("maxDecimales", 3));
        decimalSymbol = prefs.getString("simboloDecimales", ",");
        language = prefs.getString("idioma", "auto");
        consecutiveFamilies = prefs.getBoolean("familiasSeguidas", false);
        firstTime = Boolean.valueOf(prefs.getBoolean("primeraVez", true));
        firstTimeOk = prefs.getInt("primeraVezOK", 0);
        searchDescription = prefs.getBoolean("buscadorDescripcion", true);
        searchReference = prefs.getBoolean("buscadorReferencia", true);
        searchAuxiliary = prefs.getBoolean("buscadorAuxiliar", true);
        searchExtra1 = prefs.getBoolean("buscadorInfoExtra1", true);
        searchExtra2 = prefs.getBoolean("buscadorInfoExtra2", true);
        searchExtra3 = prefs.getBoolean("buscadorInfoExtra3", true);
        searchExtra4 = prefs.getBoolean("buscadorInfoExtra4", true);
        searchCurrentFamily = prefs.getBoolean("buscadorFamiliaActual", false);
        searchCurrentSupplier = prefs.getBoolean("buscadorProveedorActual", false);
        searchStock = prefs.getString("buscadorExistencias", "");
        searchPrice = prefs.getString("buscadorPrecio", "");
        searchText = prefs.getString("buscadorTexto", "Introduzca el texto deseado");
    }

    /**
     * Reads the same 24 keys that savePreferences writes, so a load, edit and save round trip
     * covers every field it touches.
     */
    public final void loadSecondaryPreferences() {
        language = prefs.getString("idioma", "auto");
        blocked = prefs.getBoolean("bloqueado", false);
        unlockPassword = prefs.getString("contraseñadesbloqueo", "12345678");
        totalsBlocked = prefs.getString("totalesBloqueado", "1");
        // hideTotals is read only here, never by loadPreferences.
        hideTotals = prefs.getBoolean("ocultarTotales", false);
        attempts = prefs.getInt("numIntents", 0);
        dbActual = prefs.getString("DbActual", "Demo");
        helpPosition = prefs.getInt("posicionAyuda", 0); // Por defecto: 0
        recentlyInstalled = prefs.getBoolean("recienInstalado", true); // Por defecto: true
        // connections is read first because it is the fallback for actualizarDB: with no stored
        // actualizarDB set, updateDbSet becomes the very same set object as connections, or null.
        connections = prefs.getStringSet("setConexiones", null);
        updateDbSet = prefs.getStringSet("actualizarDB", connections);
        bluetoothReaderBug = prefs.getBoolean("lectorBluetoothConBug", false);
        bluetoothReaderSlaveMode = prefs.getBoolean("lectorBluetoothModoSlave", false);
        bluetoothReaderEnabled = prefs.getBoolean("lectorBluetoothActivado", false);
        bluetoothReaderMac = prefs.getString("lectorBluetoothMac", "00:00:00:00:00:00");
        fixedDiscount1 = prefs.getString("dto1Fijo", "0.000");
        fixedDiscount2 = prefs.getString("dto2Fijo", "0.000");
        // The null default means androidId stays null until some caller assigns one and saves.
        androidId = prefs.getString("androidId", null);
        barRequest = prefs.getBoolean("barraPedir", true);
        barcodes = prefs.getBoolean("codigoBarras", true);
        searchBarNumber = prefs.getInt("numBarraBuscador", 0);
        zoomInfoBar = prefs.getBoolean("barraArticuloAmpliadoInformacion", true);
        zoomRelatedBar = prefs.getBoolean("barraArticuloAmpliadoRelacionados", true);
        modoFicha = prefs.getBoolean("modoFicha", false);
    }

    /**
     * Same as loadSecondaryPreferences.
     */
    public final void load() {
        loadSecondaryPreferences();
    }

    /**
     * Values that only loadPreferences reads, such as tariff, the colours or the search flags, are
     * never persisted by this method.
     */
    public final void savePreferences() {
        editor = prefs.edit();
        editor.putString("idioma", language);
        editor.putBoolean("bloqueado", blocked);
        editor.putString("contraseñadesbloqueo", unlockPassword);
        editor.putString("totalesBloqueado", totalsBlocked);
        editor.putBoolean("ocultarTotales", hideTotals);
        // attempts is auto-unboxed here, so it must be non-null; either load method ensures that,
        // but an object that was never loaded does not.
        editor.putInt("numIntents", attempts);
        editor.putString("DbActual", dbActual);
        editor.putInt("posicionAyuda", helpPosition);
        editor.putBoolean("recienInstalado", recentlyInstalled);
        // A null set passed to putStringSet is treated by Android as removing the key.
        editor.putStringSet("setConexiones", connections);
        editor.putStringSet("actualizarDB", updateDbSet);
        editor.putString("dto1Fijo", fixedDiscount1);
        editor.putString("dto2Fijo", fixedDiscount2);
        editor.putBoolean("lectorBluetoothConBug", bluetoothReaderBug);
        editor.putBoolean("lectorBluetoothModoSlave", bluetoothReaderSlaveMode);
        editor.putBoolean("lectorBluetoothActivado", bluetoothReaderEnabled);
        editor.putString("lectorBluetoothMac", bluetoothReaderMac);
        editor.putString("androidId", androidId);
        editor.putBoolean("barraPedir", barRequest);
        editor.putBoolean("codigoBarras", barcodes);
        editor.putInt("numBarraBuscador", searchBarNumber);
        editor.putBoolean("barraArticuloAmpliadoInformacion", zoomInfoBar);
        editor.putBoolean("barraArticuloAmpliadoRelacionados", zoomRelatedBar);
        editor.putBoolean("modoFicha", modoFicha);
        // commit writes synchronously on the calling thread, and its boolean success result is
        // ignored.
        editor.commit();
    }

    /**
     * Changes only the in-memory flag; it reaches storage on the next savePreferences call.
     */
    public final void markRecentlyInstalled() {
        this.recentlyInstalled = true;
    }

    /**
     * Without an earlier Context constructor call, prefs is null and the returned object keeps
     * Java defaults: null Strings and Integers, false and 0.
     */
    public static AppPreferences newInstanceWithPreferences() {
        instance = new AppPreferences();
        if (prefs != null)
            instance.loadPreferences();
        return instance;
    }

    /**
     * Creates an instance only while there is none, then returns the current one, which has no
     * values loaded.
     */
    public static AppPreferences getInstance(Context context) {
        // A non-null instance left by a newInstance factory also counts as existing, and then this
        // call never opens prefs.
        if (instance == null)
            instance = new AppPreferences(context);
        return instance;
    }

    /**
     * Works like newInstanceWithPreferences, but fills the fields through loadSecondaryPreferences
     * instead.
     */
    public static AppPreferences newInstanceWithLocks() {
        instance = new AppPreferences();
        if (prefs != null)
            instance.loadSecondaryPreferences();
        return instance;
    }

    /**
     * Behaves exactly like getInstance: it creates an object and opens prefs only when no instance
     * exists, and otherwise returns the existing one with whatever it has loaded.
     */
    public static AppPreferences getOrCreateInstance(Context context) {
        if (instance == null)
            instance = new AppPreferences(context);
        return instance;
    }

    public String getFtpPassword() {
        return ftpPassword;
    }

    public String getDbActual() {
        return dbActual;
    }

    public String getXlsDirectory() {
        // From VERSION_CODES.R on, the public Documents directory is used, and below that the
        // external storage root; the File becomes its path through string concatenation and
        // "/xls/" is appended.
        return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) : Environment.getExternalStorageDirectory()) + "/xls/";
    }

    public String getPdfDirectory() {
        // Makes the same base directory choice as getXlsDirectory, but ends in "/pdf/".
        return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) : Environment.getExternalStorageDirectory()) + "/pdf/";
    }

    public String getFtpId() {
        return ftpId;
    }

    public Integer getLicense() {
        return license;
    }

    public String getTotalsBlocked() {
        // Blank values are normalised: null, "." and "" all read as "1", and any other text passes
        // through unchanged, e.g. "." gives "1" and "2.5" gives "2.5".
        return ((totalsBlocked == null) || (totalsBlocked.equals(".")) || (totalsBlocked.equals(""))) ? "1" : totalsBlocked;
    }

    public String getFtpUser() {
        return ftpUser;
    }

    public boolean getBluetoothReaderBug() {
        return bluetoothReaderBug;
    }

    /**
     * In slave mode the app connects straight to the saved reader address, whatever its maker
     * prefix.
     */
    public boolean getAllowAllMacs() {
        return bluetoothReaderSlaveMode;
    }

    public Object clone() throws CloneNotSupportedException {
        // Always throws, so the shared settings object cannot be copied through clone.
        throw new CloneNotSupportedException();
    }
}
