/*
 * Refreshes a tablet's local ORMLite catalog database and keeps its image and document folders in
 * step with a server API. importData checks the server's format flag, sets skipTables and runs
 * call() inside a database transaction, so call() hands off to the API client's synchronize
 * instead of rebuilding tables. importArticulosAPI stores the server's image folder name in the
 * shared folder field, downloads changed article pictures and the company logo, and prunes local
 * PNGs. syncSupplierImages then uses that folder to sync five kinds of file per supplier through
 * syncFiles and downloadImage. Every loop polls the cancelled flag, which cancel() sets on this
 * object and on the current API client.
 */
package es.syvovio.bhtdroid.trx;

import android.content.Context;
import android.util.SparseIntArray;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import es.syvovio.bhtdroid.MyException;
import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.actualizar.ActualizarActivity;
import es.syvovio.bhtdroid.orm.Abono;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.BodegonReg;
import es.syvovio.bhtdroid.orm.CamposAdicionales;
import es.syvovio.bhtdroid.orm.CaracteristicaElemento;
import es.syvovio.bhtdroid.orm.CatalogoNavegacionAux;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.ClienteProveedor;
import es.syvovio.bhtdroid.orm.Coleccion;
import es.syvovio.bhtdroid.orm.Compatibilidad;
import es.syvovio.bhtdroid.orm.ContactosClientes;
import es.syvovio.bhtdroid.orm.Descuento;
import es.syvovio.bhtdroid.orm.Direcciones;
import es.syvovio.bhtdroid.orm.Dispositivos_cfg;
import es.syvovio.bhtdroid.orm.DocsProveedores;
import es.syvovio.bhtdroid.orm.EfectosCobro;
import es.syvovio.bhtdroid.orm.EstadoArticulo;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.FiltrosCabecera;
import es.syvovio.bhtdroid.orm.FiltrosLinea;
import es.syvovio.bhtdroid.orm.FormasPago;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Paises;
import es.syvovio.bhtdroid.orm.PedidoCabecera;
import es.syvovio.bhtdroid.orm.Plantillas;
import es.syvovio.bhtdroid.orm.PlantillasCatFam;
import es.syvovio.bhtdroid.orm.PlantillasCatSubFam;
import es.syvovio.bhtdroid.orm.PlantillasConfiguracion;
import es.syvovio.bhtdroid.orm.Plantillas_Lineas;
import es.syvovio.bhtdroid.orm.Plantillas_Operaciones;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Relacionados;
import es.syvovio.bhtdroid.orm.Sectores;
import es.syvovio.bhtdroid.orm.Subfamilia;
import es.syvovio.bhtdroid.orm.TIVA;
import es.syvovio.bhtdroid.orm.TiposArticuloCabecera;
import es.syvovio.bhtdroid.orm.TiposArticuloLinea;
import es.syvovio.bhtdroid.orm.Vendedores;
import es.syvovio.bhtdroid.orm.Zonas;
import es.syvovio.bhtdroid.peticiones.Imagen;
import es.syvovio.bhtdroid.peticiones.ImagenesAPI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.ProtocolException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.CipherHelper;
import unnamed.DataPair;
import unnamed.DocumentFilenameFilter;
import unnamed.JpgFileFilter;
import unnamed.JpgFilenameFilter;
import unnamed.LabeledEntry;
import unnamed.LineFormatter;
import unnamed.MultifotoFilenameFilter;
import unnamed.SupplierFilenameFilter;
import unnamed.TransferListener;

/**
 * Implements Callable so that importData can pass this very object to
 * TransactionManager.callInTransaction; the TransferListener callback is left empty.
 */
public final class Receptor implements TransferListener, Callable {
    // DBHELPER
    public final OpenHelperBHT dbHelper;
    /**
     * Set in the constructor to the database name minus its last three characters, e.g.
     * "catalogo.db" (11 chars) becomes "catalogo" (substring 0..8). It prefixes every per-supplier
     * directory name built in syncSupplierImages.
     */
    public String dbName;
    /**
     * Chooses the branch taken in call(); importData sets it to true before running the
     * transaction.
     */
    public boolean skipTables;
    public String separator;

    // PROCESSING
    public CipherHelper session;

    // OTHERS
    public CatalogUpdater apiClient;
    /**
     * Every use casts this to ActualizarActivity.ProgressHandler, so the object passed to the
     * constructor must be of that type or each progress call fails with ClassCastException.
     */
    public final ProgressListener progressListener;


    /**
     * Polled by every download, delete and query loop; once true, loops stop at their next check
     * and the remaining steps are skipped.
     */
    public boolean cancelled = false;
    public Boolean enabled = Boolean.FALSE;
    /**
     * The constructor gives these eight strings their starting values: both modes "siempre",
     * values and extras empty, counts "0".
     */
    public String firstMode;
    public String firstValue;
    public String firstExtra;
    public String firstCount;
    public String secondMode;
    public String secondValue;
    public String secondExtra;
    public String secondCount;
    private static final String MOSTRAR_INFORMES = "MOSTRARINFORMES=";
    private static final String MULTIFOTO = "MULTIFOTO=";
    private static final String PERMITIR_EDITAR_COBROS = "PERMITIREDITARCOBROS=";
    private static final String CLIENTES_PERMITIR_RELACION = "ACTCLIENTES_PERMITIRPEDIDOSINRELACION=";
    private static final String PERMITIR_FOTOS_PEDIDO = "PERMITIRFOTOSPEDIDO=";
    private static final String TARIFAORIGINAL10 = "TARIFAORIGINAL10=";
    private static final String TARIFAORIGINAL9 = "TARIFAORIGINAL9=";
    private static final String TARIFAORIGINAL8 = "TARIFAORIGINAL8=";
    private static final String TARIFAORIGINAL7 = "TARIFAORIGINAL7=";
    private static final String TARIFAORIGINAL6 = "TARIFAORIGINAL6=";
    private static final String TARIFAORIGINAL5 = "TARIFAORIGINAL5=";
    private static final String TARIFAORIGINAL4 = "TARIFAORIGINAL4=";
    private static final String TARIFAORIGINAL3 = "TARIFAORIGINAL3=";
    private static final String TARIFAORIGINAL2 = "TARIFAORIGINAL2=";
    private static final String TARIFAORIGINAL1 = "TARIFAORIGINAL1=";
    /**
     * Caps downloadImage at three attempts for one file before it gives up and throws.
     */
    public static final Integer MAX_RETRIES = 3;

    /**
     * Private app directory named after dbName; type "I" supplier files are downloaded here and
     * listed from here for deletion.
     */
    public final File cacheDir;

    private static final String NUEVO_FORMATO_FTP = "formatoNuevoFTP";

    /**
     * Keyed by small integers and filled once in the static initializer; being static final, the
     * same two maps are shared by every instance.
     */
    public static final SparseIntArray sizeLimits;

    public static final SparseIntArray cacheLimits;

    static {
        new SparseIntArray() {{
            put(1, 73);
            put(2, 81);
        }};
        // Double-brace initialization: an anonymous SparseIntArray subclass whose instance
        // initializer runs the put calls.
        sizeLimits = new SparseIntArray() {{
            put(3, 0xA2);
            put(4, 0xAC);
        }};
        new SparseIntArray() {{
            put(1, 28);
            put(2, 31);
        }};
        cacheLimits = new SparseIntArray() {{
            put(1, 0x13);
            put(2, 0x16);
            put(3, 0x20);
        }};
        new ArrayList<>();
    }

    // FILE NAMES
    private static final String ARCHIVO_FILTROS_CABECERA = "FCA";
    private static final String DIRECTORIO_IMAGENES_DOCS_PROV = "usuario/imagenes/proveedores";
    private static final String DIRECTORIO_IMAGENES = "imagenes";
    private static final String SUFIJO_ARCHIVOS_ZIP = "001.ZIP";
    private static final String ARCHIVO_RELACIONES = "CLP";
    private static final String ARCHIVO_SECTORES = "SEC";
    private static final String ARCHIVO_ZONAS = "ZON";
    private static final String ARCHIVO_VENDEDORES = "VEN";
    private static final String ARCHIVO_SUBFAMILIA = "SFM";
    private static final String ARCHIVO_FORMASPAGO = "FOR";
    private static final String ARCHIVO_IVA = "IVA";
    private static final String ARCHIVO_EXTRAS = "EXTRAS.TXT";
    private static final String ARCHIVO_PAISES = "PAI";
    private static final String ARCHIVO_RELACIONADOS = "REL";
    private static final String ARCHIVO_TIPOLINEA = "TAL";
    private static final String ARCHIVO_EXTRA_CONFIGURACION = "CFG";
    private static final String ARCHIVO_PLANTILLAS = "PLA";
    private static final String ARCHIVO_TIPOCABECERA = "TAC";
    private static final String ARCHIVO_COMPATIBILIDAD = "COM";
    private static final String ARCHIVO_PROVEEDORES = "PRO";
    private static final String ARCHIVO_FAMILIAS = "FAM";
    private static final String ARCHIVO_MAESTRO = "INFO.TXT";
    private static final String ARCHIVO_MAESTROEX = "EXTRAS.TXT";

    // OTHER CONSTANTS
    private static final String SUFIJO_ARCHIVOS = "001.TXT";
    private static final byte REGISTRO_MODIFICADO = 'M';
    private static final int MAX_BYTES_MAESTRO = 1024;
    /**
     * 25 * 1024 * 1024 = 26,214,400 bytes.
     */
    private static final int MAX_BYTES_ARCHIVOS = 25 * 1024 * 1024;
    private static final int LONGITUD_ARTICULO = 110;
    private static final int LONGITUD_ARTICULO_COMPACT = 182;
    private static final int LONGITUD_ARTICULO_ESTADO = 41;
    private static final int LONGITUD_ARTICULO_ORDEN = 24;
    private static final int LONGITUD_COLECCIONES = 44;
    private static final int LONGITUD_DESCRI_MAX = 100;
    private static final int LONGITUD_DESCUENTO = 48;
    private static final int LONGITUD_FAMILIA = 44;
    private static final int LONGITUD_SUBFAMILIA = 52;

    /**
     * The context is used only to resolve cacheDir; preferences are loaded and the cipher session
     * is created on construction.
     */
    public Receptor(Context context, OpenHelperBHT dbHelper, String folder, String serverPassword, ProgressListener progressListener) {
        new ArrayList<String>() {{
            add(ARCHIVO_PLANTILLAS);
            add(ARCHIVO_IVA);
            add(ARCHIVO_FORMASPAGO);
            add(ARCHIVO_SECTORES);
            add(ARCHIVO_ZONAS);
            add(ARCHIVO_VENDEDORES);
            add(ARCHIVO_COMPATIBILIDAD);
            add(ARCHIVO_PAISES);
            add(ARCHIVO_TIPOLINEA);
            add(ARCHIVO_RELACIONADOS);
            add(ARCHIVO_FILTROS_CABECERA);
        }};
        new ArrayList<String>() {{
            // These constants are declared further down the class; referring to them here compiles
            // because they are static final fields.
            add(VERSIONPIODE_EXTRAS);
            add(EXTRAS_SEP_CAMPO);
            add(VERSION_MINIMA_NTVTABLET);
        }};
        // Field defaults are assigned here, before the preferences load and the directory lookup.
        separator = "|-|";
        new HashMap<>();
        firstMode = "siempre";
        firstValue = "";
        firstExtra = "";
        firstCount = "0";
        secondMode = "siempre";
        secondValue = "";
        secondExtra = "";
        secondCount = "0";
        // Secondary preferences are loaded through a locking instance on each construction.
        AppPreferences.newInstanceWithLocks().loadSecondaryPreferences();
        // The assignment to dbName happens inside the getDir argument, so dbName is already set
        // when cacheDir is resolved; this uses the dbHelper parameter because the field is
        // assigned on the next line.
        this.cacheDir = context.getDir(dbName = dbHelper.getNombreDB().substring(0, dbHelper.getNombreDB().length() - 3), Context.MODE_PRIVATE);
        this.dbHelper = dbHelper;
        this.progressListener = progressListener;
        // A fresh CipherHelper per Receptor; nothing else shown here replaces it.
        session = new CipherHelper();
    }

    private static final String VERSIONPIODE_EXTRAS = "VERSIONPIODE=";
    private static final String EXTRAS_SEP_CAMPO = "EXTRAS_SEP_CAMPO=";
    private static final String ARTICULOS_CODIGO2 = "ARTICULOS_CODIGO2=";
    private static final String ARTICULOS_CODIGO3 = "ARTICULOS_CODIGO3=";
    private static final String ACTARTICULOS_CMBCAMPOORDENAR1 = "ACTARTICULOS_CMBCAMPOORDENAR1=";
    private static final String ACTARTICULOS_CMBCAMPOORDENAR2 = "ACTARTICULOS_CMBCAMPOORDENAR2=";
    private static final String ACTARTICULOS_CMBCAMPOORDENAR3 = "ACTARTICULOS_CMBCAMPOORDENAR3=";
    private static final String ACTARTICULOS_CMBCAMPOORDENAR4 = "ACTARTICULOS_CMBCAMPOORDENAR4=";
    private static final String ACTARTICULOS_CMBCAMPOORDENAR5 = "ACTARTICULOS_CMBCAMPOORDENAR5=";
    private static final String ACTARTICULOS_CMBTIPOORDENAR1 = "ACTARTICULOS_CMBTIPOORDENAR1=";
    private static final String ACTARTICULOS_CMBTIPOORDENAR2 = "ACTARTICULOS_CMBTIPOORDENAR2=";
    private static final String ACTARTICULOS_CMBTIPOORDENAR3 = "ACTARTICULOS_CMBTIPOORDENAR3=";
    private static final String ACTARTICULOS_CMBTIPOORDENAR4 = "ACTARTICULOS_CMBTIPOORDENAR4=";
    private static final String ACTARTICULOS_CMBTIPOORDENAR5 = "ACTARTICULOS_CMBTIPOORDENAR5=";
    private static final String ACTARTICULOS_CHKCAMPOORDENAR2COLSUBFAM = "ACTARTICULOS_CHKCAMPOORDENAR2COLSUBFAM=";
    private static final String ACTARTICULOS_CHKCAMPOORDENAR2COLFAM = "ACTARTICULOS_CHKCAMPOORDENAR2COLFAM=";
    private static final String ACTARTICULOS_RELACIONADOS = "ACTARTICULOS_RELACIONADOS=";
    private static final String ACTARTICULOS_RELACIONADOS_COMPAA = "ACTARTICULOS_RELACIONADOS_COMPAA=";
    private static final String ACTARTICULOS_RELACIONADOS_COMPAB = "ACTARTICULOS_RELACIONADOS_COMPAB=";
    private static final String ACTARTICULOS_RELACIONADOS_CAMPOA = "ACTARTICULOS_RELACIONADOS_CAMPOA=";
    private static final String ACTARTICULOS_RELACIONADOS_CAMPOB = "ACTARTICULOS_RELACIONADOS_CAMPOB=";
    private static final String ACTARTICULOS_RELACIONADOS_VALORA = "ACTARTICULOS_RELACIONADOS_VALORA=";
    private static final String ACTARTICULOS_RELACIONADOS_VALORB = "ACTARTICULOS_RELACIONADOS_VALORB=";
    private static final String ACTARTICULOS_RELACIONADOS_CONDIA = "ACTARTICULOS_RELACIONADOS_CONDIA=";
    private static final String ACTARTICULOS_RELACIONADOS_CONDIB = "ACTARTICULOS_RELACIONADOS_CONDIB=";
    private static final String VERSION_MINIMA_NTVTABLET = "VERSION_MINIMA_NTVTABLET=";

    /**
     * Set by importArticulosAPI from the server's Imagen record and concatenated into every
     * request body in syncSupplierImages. That method must therefore run after importArticulosAPI
     * on the same Receptor; otherwise string concatenation puts the text null into the JSON.
     */
    public String folder;
    private static final String PEDIDOS_FORMATO = "PED_FMT=";

    /**
     * Runs as the body of the transaction opened in importData. With skipTables the whole import
     * is delegated to apiClient.synchronize; otherwise every catalog table is emptied, dropped and
     * recreated from its ORMLite mapping, and since this runs inside the transaction, any
     * SQLException undoes the whole rebuild.
     */
    @Override
    public final Object call() throws Exception {
        // importData always sets skipTables and assigns apiClient before opening the transaction,
        // so on that path the API client is non-null here.
        if (skipTables) {
            apiClient.synchronize();
            return null;
        } else {
            ConnectionSource connectionSource = dbHelper.getConnectionSource();
            // Each table gets the same three steps: delete its rows, drop it with errors ignored
            // (the true argument), then create it again. clearTable throws if the table does not
            // exist, so the tables in this first group must already be present.
            TableUtils.clearTable(connectionSource, TiposArticuloLinea.class);
            TableUtils.dropTable(connectionSource, TiposArticuloLinea.class, true);
            TableUtils.createTableIfNotExists(connectionSource, TiposArticuloLinea.class);
            TableUtils.clearTable(connectionSource, Direcciones.class);
            TableUtils.dropTable(connectionSource, Direcciones.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Direcciones.class);
            TableUtils.clearTable(connectionSource, TiposArticuloCabecera.class);
            TableUtils.dropTable(connectionSource, TiposArticuloCabecera.class, true);
            TableUtils.createTableIfNotExists(connectionSource, TiposArticuloCabecera.class);
            TableUtils.clearTable(connectionSource, Vendedores.class);
            TableUtils.dropTable(connectionSource, Vendedores.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Vendedores.class);
            TableUtils.clearTable(connectionSource, Sectores.class);
            TableUtils.dropTable(connectionSource, Sectores.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Sectores.class);
            TableUtils.clearTable(connectionSource, Zonas.class);
            TableUtils.dropTable(connectionSource, Zonas.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Zonas.class);
            TableUtils.clearTable(connectionSource, Compatibilidad.class);
            TableUtils.dropTable(connectionSource, Compatibilidad.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Compatibilidad.class);
            TableUtils.clearTable(connectionSource, FormasPago.class);
            TableUtils.dropTable(connectionSource, FormasPago.class, true);
            TableUtils.createTableIfNotExists(connectionSource, FormasPago.class);
            TableUtils.clearTable(connectionSource, Paises.class);
            TableUtils.dropTable(connectionSource, Paises.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Paises.class);
            TableUtils.clearTable(connectionSource, EfectosCobro.class);
            TableUtils.dropTable(connectionSource, EfectosCobro.class, true);
            TableUtils.createTableIfNotExists(connectionSource, EfectosCobro.class);
            TableUtils.clearTable(connectionSource, Cliente.class);
            TableUtils.dropTable(connectionSource, Cliente.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Cliente.class);
            TableUtils.clearTable(connectionSource, Proveedor.class);
            TableUtils.dropTable(connectionSource, Proveedor.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Proveedor.class);
            TableUtils.clearTable(connectionSource, Familia.class);
            TableUtils.dropTable(connectionSource, Familia.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Familia.class);
            TableUtils.clearTable(connectionSource, Subfamilia.class);
            TableUtils.dropTable(connectionSource, Subfamilia.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Subfamilia.class);
            TableUtils.clearTable(connectionSource, Coleccion.class);
            TableUtils.dropTable(connectionSource, Coleccion.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Coleccion.class);
            TableUtils.clearTable(connectionSource, Articulo.class);
            TableUtils.dropTable(connectionSource, Articulo.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Articulo.class);
            TableUtils.clearTable(connectionSource, ClienteProveedor.class);
            TableUtils.dropTable(connectionSource, ClienteProveedor.class, true);
            TableUtils.createTableIfNotExists(connectionSource, ClienteProveedor.class);
            TableUtils.clearTable(connectionSource, Descuento.class);
            TableUtils.dropTable(connectionSource, Descuento.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Descuento.class);
            TableUtils.clearTable(connectionSource, EstadoArticulo.class);
            TableUtils.dropTable(connectionSource, EstadoArticulo.class, true);
            TableUtils.createTableIfNotExists(connectionSource, EstadoArticulo.class);
            TableUtils.clearTable(connectionSource, OrdenBodegon.class);
            TableUtils.dropTable(connectionSource, OrdenBodegon.class, true);
            TableUtils.createTableIfNotExists(connectionSource, OrdenBodegon.class);
            TableUtils.clearTable(connectionSource, BodegonReg.class);
            TableUtils.dropTable(connectionSource, BodegonReg.class, true);
            TableUtils.createTableIfNotExists(connectionSource, BodegonReg.class);
            TableUtils.clearTable(connectionSource, CamposAdicionales.class);
            TableUtils.dropTable(connectionSource, CamposAdicionales.class, true);
            TableUtils.createTableIfNotExists(connectionSource, CamposAdicionales.class);
            TableUtils.clearTable(connectionSource, PlantillasConfiguracion.class);
            TableUtils.dropTable(connectionSource, PlantillasConfiguracion.class, true);
            TableUtils.createTableIfNotExists(connectionSource, PlantillasConfiguracion.class);

            TableUtils.clearTable(connectionSource, TIVA.class);
            TableUtils.dropTable(connectionSource, TIVA.class, true);
            TableUtils.createTableIfNotExists(connectionSource, TIVA.class);

            TableUtils.clearTable(connectionSource, Relacionados.class);
            TableUtils.dropTable(connectionSource, Relacionados.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Relacionados.class);

            TableUtils.clearTable(connectionSource, FiltrosCabecera.class);
            TableUtils.dropTable(connectionSource, FiltrosCabecera.class, true);
            TableUtils.createTableIfNotExists(connectionSource, FiltrosCabecera.class);

            TableUtils.clearTable(connectionSource, FiltrosLinea.class);
            TableUtils.dropTable(connectionSource, FiltrosLinea.class, true);
            TableUtils.createTableIfNotExists(connectionSource, FiltrosLinea.class);

            // From here on, each table is created first so that clearTable has a table to delete
            // from even on a database that never had it.
            TableUtils.createTableIfNotExists(connectionSource, Plantillas.class);
            TableUtils.clearTable(connectionSource, Plantillas.class);
            TableUtils.dropTable(connectionSource, Plantillas.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Plantillas.class);

            TableUtils.createTableIfNotExists(connectionSource, Plantillas_Lineas.class);
            TableUtils.clearTable(connectionSource, Plantillas_Lineas.class);
            TableUtils.dropTable(connectionSource, Plantillas_Lineas.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Plantillas_Lineas.class);
            TableUtils.createTableIfNotExists(connectionSource, Plantillas_Operaciones.class);
            TableUtils.clearTable(connectionSource, Plantillas_Operaciones.class);
            TableUtils.dropTable(connectionSource, Plantillas_Operaciones.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Plantillas_Operaciones.class);

            TableUtils.createTableIfNotExists(connectionSource, CatalogoNavegacionAux.class);
            TableUtils.clearTable(connectionSource, CatalogoNavegacionAux.class);
            TableUtils.dropTable(connectionSource, CatalogoNavegacionAux.class, true);
            TableUtils.createTableIfNotExists(connectionSource, CatalogoNavegacionAux.class);

            TableUtils.createTableIfNotExists(connectionSource, Abono.class);
            TableUtils.clearTable(connectionSource, Abono.class);
            TableUtils.dropTable(connectionSource, Abono.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Abono.class);

            TableUtils.createTableIfNotExists(connectionSource, PlantillasCatSubFam.class);
            TableUtils.clearTable(connectionSource, PlantillasCatSubFam.class);
            TableUtils.dropTable(connectionSource, PlantillasCatSubFam.class, true);
            TableUtils.createTableIfNotExists(connectionSource, PlantillasCatSubFam.class);

            TableUtils.createTableIfNotExists(connectionSource, PlantillasCatFam.class);
            TableUtils.clearTable(connectionSource, PlantillasCatFam.class);
            TableUtils.dropTable(connectionSource, PlantillasCatFam.class, true);
            TableUtils.createTableIfNotExists(connectionSource, PlantillasCatFam.class);

            TableUtils.createTableIfNotExists(connectionSource, Dispositivos_cfg.class);
            TableUtils.clearTable(connectionSource, Dispositivos_cfg.class);
            TableUtils.dropTable(connectionSource, Dispositivos_cfg.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Dispositivos_cfg.class);

            TableUtils.createTableIfNotExists(connectionSource, PedidoCabecera.class);

            TableUtils.clearTable(connectionSource, PedidoCabecera.class);
            TableUtils.dropTable(connectionSource, PedidoCabecera.class, true);
            TableUtils.createTableIfNotExists(connectionSource, PedidoCabecera.class);

            TableUtils.createTableIfNotExists(connectionSource, ContactosClientes.class);

            TableUtils.clearTable(connectionSource, ContactosClientes.class);
            TableUtils.dropTable(connectionSource, ContactosClientes.class, true);
            TableUtils.createTableIfNotExists(connectionSource, ContactosClientes.class);
        }

        throw null;
    }

    /**
     * Downloads the article pictures and the company logo, and deletes local PNG files the server no longer lists
     *
     * @throws Exception Every possible exception thrown by the protocol
     */
    public final void importArticulosAPI() throws Exception {
        // Pictures live in a private directory named after the database name minus three
        // characters plus "pictures", separate from cacheDir.
        File dir = NTVTablet.getAppContext().getDir(dbHelper.getNombreDB().substring(0, dbHelper.getNombreDB().length() - 3) + "pictures", Context.MODE_PRIVATE);

        ((ActualizarActivity.ProgressHandler) progressListener).publishStep(new BigDecimal(90), NTVTablet.getAppContext().getString(2131689591), false);

        // The new CatalogUpdater is stored in the field before any request, so cancel() can flag
        // the client that is doing the work.
        Imagen itemAPIInfo = (apiClient = new CatalogUpdater()).fetchImagen();
        itemAPIInfo.getServidor();
        // The server's folder name is saved for use by syncSupplierImages' requests.
        this.folder = itemAPIInfo.getCarpeta();
        itemAPIInfo.getPaso();

        if (cancelled) return;

        // The server's name list is kept in pictures.items and used further down to decide which
        // local PNG files survive.
        DataPair pictures = apiClient.fetchPaginatedApi("pictures", "{\"folder\":\"" + this.folder + "\",\"limit\":5000");
        // extras holds the server's metadata for each picture (name, size, date, URL); the name
        // list in items is kept for the pruning step below.
        List<ImagenesAPI> serverImages = pictures.extras;
        Iterator<ImagenesAPI> imagenesAPIIterator = serverImages.iterator();
        ArrayList<ImagenesAPI> toDownloadList = new ArrayList<>();

        // Names the local data refers to; only server pictures whose name is in this list are
        // candidates, apart from the logo.
        List<String> articulosImagenes = LineFormatter.listImageNames();
        ImagenesAPI imagenesAPI;

        // Builds the download list; stops early on cancel and leaves the remaining server entries
        // unchecked.
        while (!cancelled && imagenesAPIIterator.hasNext()) {
            imagenesAPI = imagenesAPIIterator.next();
            // A picture qualifies if the local data names it, or if its name contains
            // "logo_empresa"; null entries are skipped by both tests.
            if (imagenesAPI != null && articulosImagenes.contains(imagenesAPI.getName())) {
                File file = new File(dir, imagenesAPI.getName());

                // Downloads when the local file is missing, its length differs from the server
                // size, or its modification time is older than the server date. For example, a
                // local file of 2048 bytes against a server size of 2050 is fetched again even if
                // it is newer.
                if (!file.exists() || file.length() != imagenesAPI.getSize() || new Date(file.lastModified()).getTime() < imagenesAPI.getDate().getTime()) {
                    imagenesAPI.getSize();
                    toDownloadList.add(imagenesAPI);
                }
            } else if (imagenesAPI != null && imagenesAPI.getName().contains("logo_empresa")) {
                File file = new File(dir, imagenesAPI.getName());

                if (!file.exists() || file.length() != imagenesAPI.getSize() || new Date(file.lastModified()).getTime() < imagenesAPI.getDate().getTime()) {
                    imagenesAPI.getSize();
                    toDownloadList.add(imagenesAPI);
                }
            }
        }

        // Percent added per file: with 4 downloads, step is 25 and progress goes 25, 50, 75, 100.
        // An empty list gives an infinite step, but the loop body never runs.
        float step = 1.0F / toDownloadList.size() * 100.0F;
        float current = 0;
        int currentI;

        for (currentI = 0; currentI < toDownloadList.size(); currentI++) {
            imagenesAPI = toDownloadList.get(currentI);

            current = current + step;
            ((ActualizarActivity.ProgressHandler) progressListener).publishStep(new BigDecimal(current), NTVTablet.getAppContext().getString(2131689589) + " " + (currentI + 1) + " / " + toDownloadList.size(), true);

            File file = new File(dir, imagenesAPI.getName());

            if (cancelled) {
                return;
            }

            // Canonical-path check: a server name such as "../x.PNG" that resolves outside dir is
            // skipped without touching any file.
            if (!isInsideDirectory(dir, file)) {
                continue;
            }

            // Opening the stream creates or truncates the file before the download starts, so a
            // failed download must delete it, as the catch does.
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            BufferedInputStream in = null;
            try {
                // The whole body is buffered in memory and written in one call, so the file
                // receives nothing until the full download has been read.
                ByteArrayOutputStream result;
                URL downloadImg = new URL(imagenesAPI.getUrl());

                in = new BufferedInputStream(downloadImg.openStream());
                result = new ByteArrayOutputStream();
                int n;
                byte[] buf = new byte[1024];
                while ((n = in.read(buf)) != -1) {
                    result.write(buf, 0, n);
                }
                result.close();
                in.close();
                out.write(result.toByteArray());
                if (imagenesAPI.getName().contains("logo_empresa")) {
                    // The logo setting is written only after the download has succeeded.
                    AppSettings.setCatalogoValor(null, "mainLogoFile", dir + "/" + imagenesAPI.getName());
                }
            } catch (IOException e) {
                // A failed picture is logged and removed, and the loop moves on to the next; the
                // failure is not rethrown.
                e.printStackTrace();
                file.delete();
            } finally {
                // Runs on success and failure alike, so the file handle is released before the
                // next iteration.
                if (in != null) in.close();
                out.close();
            }
            ((ActualizarActivity.ProgressHandler) progressListener).publishStep(new BigDecimal(97), null, false);
        }

        int deleteIndex;
        List<String> serverNames = pictures.items;
        ArrayList<String> toDeleteList = new ArrayList<>();
        // Delete candidates start as every regular file in dir whose name ends in uppercase
        // ".PNG"; the match is case-sensitive.
        for (File articuloPng : dir.listFiles()) {
            if (cancelled) {
                break;
            }
            if (articuloPng.isFile() && articuloPng.getName().endsWith(".PNG")) {
                toDeleteList.add(articuloPng.getName());
            }
        }

        // Candidates still named by the local data are kept.
        List<String> imagenesImagenPieza = LineFormatter.listImageNames();

        for (String picture : imagenesImagenPieza) {
            if (cancelled) {
                break;
            }
            File pieza = new File(dir, picture);
            if (pieza.isFile() && pieza.getName().endsWith(".PNG"))
                toDeleteList.remove(pieza.getName());
        }

        // Candidates the server still lists are kept as well, so a PNG is deleted only if neither
        // the local data nor the server names it. For example, an "A.PNG" that is listed only by
        // the server survives.
        for (String name : serverNames) {
            if (toDeleteList.isEmpty() || cancelled) {
                break;
            }
            if (name != null && toDeleteList.contains(name)) {
                toDeleteList.remove(name);
            }
        }

        if (cancelled) {
            return;
        }

        // Same percentage arithmetic as for downloads, restarting from zero for the delete phase.
        step = 1.0F / toDeleteList.size() * 100.0F;
        current = 0;

        for (deleteIndex = 0; deleteIndex < toDeleteList.size(); deleteIndex++) {
            if (cancelled) {
                return;
            }

            current = current + step;
            ((ActualizarActivity.ProgressHandler) progressListener).publishStep(new BigDecimal(current), NTVTablet.getAppContext().getString(2131689590) + (deleteIndex + 1) + " / " + toDeleteList.size(), true);
            new File(dir, toDeleteList.get(deleteIndex)).delete();
        }
    }

    /**
     * Imports supplier images and files of bodegon, characteristics, docs and multipictures
     *
     * @throws Exception When a request or a download fails
     */
    public final void syncSupplierImages() throws Exception {
        // One entry per distinct image server; each holds the codes of the suppliers served by it.
        ArrayList<LabeledEntry> serversEntries = new ArrayList<>();

        ((ActualizarActivity.ProgressHandler) progressListener).publishStep(new BigDecimal(0), null, false);

        Context context = NTVTablet.getAppContext();
        OpenHelperBHT helper = OpenHelperBHT.getHelper(context);
        // Same directory name rule as cacheDir (database name minus three characters), resolved
        // through the shared helper.
        File supplierPicturesDir = context.getDir(helper.getNombreDB().substring(0, helper.getNombreDB().length() - 3), Context.MODE_PRIVATE);
        // Removes the PNG subtree of that directory before the sync starts.
        deleteRecursive(new File(supplierPicturesDir.getPath(), "PNG"));

        ((ActualizarActivity.ProgressHandler) progressListener).publishStep(new BigDecimal(5), null, false);

        Dao<Proveedor, String> suppliersDao = helper.getDao(Proveedor.class);
        QueryBuilder<Proveedor, String> suppliersQueryBuilder = suppliersDao.queryBuilder();
        // Only the supplier column is loaded, so the other Proveedor fields in these rows are left
        // unfilled.
        suppliersQueryBuilder.selectColumns("proveedor");
        // Counts only suppliers whose server details were fetched without an exception; it sizes
        // the progress chunks below.
        int countFiltered = 0;

        for (Proveedor supplier : suppliersQueryBuilder.query()) {
            if (cancelled)
                break;

            try {
                // A new client per supplier, held in the field so that cancel() reaches the one
                // currently in use.
                apiClient = new CatalogUpdater();
                Imagen imageFtpServer = apiClient.fetchImagenFor(supplier);
                // The entry carries the server, user and password plus this supplier's code.
                LabeledEntry entry = new LabeledEntry(imageFtpServer.getServidor(),
                        imageFtpServer.getUsuario(),
                        imageFtpServer.getPaso(),
                        supplier.getCodigo());

                countFiltered++;

                // indexOf compares with LabeledEntry.equals; when an equal entry is already in the
                // list, this supplier's code is added to that entry instead of creating a new one.
                int idx = serversEntries.indexOf(entry);
                if (idx == -1) {
                    serversEntries.add(entry);
                } else {
                    serversEntries.get(idx).entries.add(supplier.getCodigo());
                }
            } catch (Exception ignored) {
                // suppliers whose image server cannot be resolved are skipped
            }

        }

        ((ActualizarActivity.ProgressHandler) progressListener).publishStep(new BigDecimal(10), null, false);

        for (LabeledEntry labeledEntry : serversEntries) {
            if (cancelled)
                break;

            int entryProgress;
            // nine progress steps per supplier
            int aChunk = 90 / (countFiltered * 9);

            for (String entry : labeledEntry.entries) {
                // Sorted sets, so duplicate names from the queries collapse to one.
                TreeSet<String> ordenBodegonList = new TreeSet<>();
                TreeSet<String> importedImages = new TreeSet<>();
                TreeSet<String> caracteristicas = new TreeSet<>();

                DataPair serverTree;
                ArrayList<ImagenesAPI> toDownloadList;
                ArrayList<String> toDeleteList;
                // Progress within a supplier is added on top of the bar's value when that supplier
                // starts.
                entryProgress = ((ActualizarActivity.ProgressHandler) progressListener).progressBar.getProgress();

                // Articulos images
                Dao<Articulo, String> articulosDao = dbHelper.getDao(Articulo.class);
                QueryBuilder<Articulo, String> articulosQueryBuilder = articulosDao.queryBuilder();
                articulosQueryBuilder.selectColumns("articulo");
                // Each article of this supplier contributes "<codigoNTV>.jpg" to the set of names
                // allowed for download.
                articulosQueryBuilder.where()
                        .eq("proveedor_id", entry);
                for (Articulo idArticulo : articulosQueryBuilder.query()) {
                    if (cancelled)
                        break;
                    importedImages.add(idArticulo.getCodigoNTV() + ".jpg");
                }

                // Documentos proveedor
                Dao<DocsProveedores, String> docsProveedoresDao = dbHelper.getDao(DocsProveedores.class);
                // Document file names of this supplier go into the same set and are compared by
                // exact name.
                QueryBuilder<DocsProveedores, String> docsProveedoresQueryBuilder = docsProveedoresDao.queryBuilder();
                docsProveedoresQueryBuilder.selectColumns("nombre");
                for (DocsProveedores idDoc : docsProveedoresQueryBuilder.where()
                        .eq("proveedor_id", entry).query()) {
                    if (cancelled)
                        break;
                    importedImages.add(idDoc.getNombre());
                }

                ((ActualizarActivity.ProgressHandler) progressListener).publishStep(new BigDecimal(entryProgress + aChunk), null, false);

                // Bodegon
                Dao<OrdenBodegon, String> ordenBodegonDao = dbHelper.getDao(OrdenBodegon.class);
                // Distinct bodegon image names; this query has no supplier condition.
                QueryBuilder<OrdenBodegon, String> ordenQueryBuilder = ordenBodegonDao.queryBuilder();
                ordenQueryBuilder.selectColumns("imagen");
                ordenQueryBuilder.groupBy("imagen");
                for (OrdenBodegon ordenBodegon : ordenQueryBuilder.query()) {
                    if (cancelled)
                        break;
                    ordenBodegonList.add(ordenBodegon.getImagen());
                }

                ((ActualizarActivity.ProgressHandler) progressListener).publishStep(new BigDecimal(aChunk * 2 + entryProgress), null, false);

                // Caracteristicas & asignaciones
                Dao<CaracteristicaElemento, String> caracteristicaDao = dbHelper.getDao(CaracteristicaElemento.class);
                ordenQueryBuilder.selectColumns("imagen");
                ordenQueryBuilder.groupBy("imagen");
                // UNION merges both tables and removes duplicates; nulls, empty strings and names
                // starting with '#' are excluded.
                GenericRawResults<String[]> caracteristicasRawResults = caracteristicaDao.queryRaw("" +
                        "SELECT imagen FROM caracteristicaelemento" +
                        " WHERE imagen IS NOT null AND imagen <> '' AND imagen NOT LIKE '#%'" +
                        " UNION" +
                        " SELECT imagen FROM elementosasignados" +
                        " WHERE imagen IS NOT null AND imagen <> '' AND imagen NOT LIKE '#%'" +
                        " GROUP BY imagen" +
                        "");
                for (String[] imagen : caracteristicasRawResults) {
                    if (cancelled)
                        break;
                    caracteristicas.add(imagen[0]);
                }
                // Closing the raw results releases the underlying database cursor.
                caracteristicasRawResults.close();

                ((ActualizarActivity.ProgressHandler) progressListener).publishStep(new BigDecimal(aChunk * 3 + entryProgress), null, false);

                // Articulos Entry
                serverTree = !NTVTablet.isUnitechDevice() && !NTVTablet.isEaDevice() ?
                        apiClient.fetchPaginatedApi("images/bySupplier", "{\"resourceStatus\":\"ALL\",\"size\":\"originales\",\"folder\":\"" + folder + "\",\"limit\":5000 ,\"supplier\":\"" + entry + "\"") :
                        apiClient.fetchPaginatedApi("images/bySupplier", "{\"size\":\"medium\",\"folder\":\"" + folder + "\",\"limit\":5000 ,\"supplier\":\"" + entry + "\"");
                // Article images: only names in importedImages are considered, and the same
                // missing, size and date test decides a download.
                if (!cancelled) {
                    List<ImagenesAPI> serverImages = serverTree.extras;
                    toDownloadList = new ArrayList<>();
                    for (ImagenesAPI imagenesAPI : serverImages) {
                        if (cancelled)
                            break;
                        if (importedImages.contains(imagenesAPI.getName())) {
                            File file = new File(cacheDir, imagenesAPI.getName());
                            if (!file.exists() || file.length() != imagenesAPI.getSize() || new Date(file.lastModified()).getTime() < imagenesAPI.getDate().getTime()) {
                                imagenesAPI.getSize();
                                toDownloadList.add(imagenesAPI);
                            }
                        }
                    }
                } else {
                    // When cancelled, the lists stay null, and the cancelled check before
                    // syncFiles keeps them from being used.
                    toDownloadList = null;
                }

                if (!cancelled) {
                    List<String> serverNames = serverTree.items;
                    toDeleteList = new ArrayList<>();
                    try {
                        // Local files come from cacheDir through the supplier-specific filter. If
                        // the listing returns null, Arrays.asList throws, the catch logs it, and
                        // the delete list stays empty.
                        for (String file : Arrays.asList(cacheDir.list(new SupplierFilenameFilter(entry)))) {
                            if (cancelled)
                                break;
                            // A local file is deleted if the server no longer lists it or if it is
                            // no longer an article or document name of this supplier.
                            if (!serverNames.contains(file) || !importedImages.contains(file)) {
                                toDeleteList.add(file);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    toDeleteList = null;
                }

                if (!cancelled)
                    syncFiles(toDownloadList, toDeleteList, entry, "I");

                ((ActualizarActivity.ProgressHandler) progressListener).publishStep(new BigDecimal(aChunk * 5 + entryProgress), null, false);

                // Multifoto Entry
                serverTree = apiClient.fetchPaginatedApi("multiPhotos/bySupplier", "{\"resourceStatus\":\"ALL\",\"folder\":\"" + folder + "\",\"limit\":5000,\"supplier\":\"" + entry + "\"");
                // Multi-photo files belong to an article through the text before the first '-':
                // for example "ABC123-2.jpg" maps to "ABC123.jpg". Names with no '-' are never
                // downloaded.
                if (!cancelled) {
                    List<ImagenesAPI> serverImages = serverTree.extras;
                    toDownloadList = new ArrayList<>();
                    for (ImagenesAPI multifoto : serverImages) {
                        if (cancelled)
                            break;
                        int index = multifoto.getName().indexOf("-");
                        if (index != -1 && importedImages.contains(multifoto.getName().substring(0, index) + ".jpg")) {
                            // Multi-photo files are stored in the directory dbName + supplier code
                            // + "multifoto".
                            File filesDir = NTVTablet.getAppContext().getDir(dbName + entry + "multifoto", Context.MODE_PRIVATE);
                            File file = new File(filesDir, multifoto.getName());
                            if (!file.exists() || file.length() != multifoto.getSize() || new Date(file.lastModified()).getTime() < multifoto.getDate().getTime()) {
                                multifoto.getSize();
                                toDownloadList.add(multifoto);
                            }
                        }
                    }
                }

                // Here deletion depends only on the server list; local multi-photos whose article
                // has gone are kept while the server still lists them.
                if (!cancelled) {
                    List<String> serverNames = serverTree.items;
                    toDeleteList = new ArrayList<>();
                    try {
                        for (String file : Arrays.asList(NTVTablet.getAppContext().getDir(dbName + entry + "multifoto", Context.MODE_PRIVATE).list(new MultifotoFilenameFilter()))) {
                            if (cancelled)
                                break;
                            if (!serverNames.contains(file)) {
                                toDeleteList.add(file);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!cancelled)
                    syncFiles(toDownloadList, toDeleteList, entry, "M");

                ((ActualizarActivity.ProgressHandler) progressListener).publishStep(new BigDecimal(aChunk * 6 + entryProgress), null, false);

                // Documentos Entry
                serverTree = apiClient.fetchPaginatedApi("documents/bySupplier", "{\"folder\":\"" + folder + "\",\"limit\":5000,\"supplier\":\"" + entry + "\"");
                if (!cancelled) {
                    List<ImagenesAPI> serverImages = serverTree.extras;
                    toDownloadList = new ArrayList<>();
                    for (ImagenesAPI documento : serverImages) {
                        if (cancelled)
                            break;
                        // Documents map to an article through their first 12 characters:
                        // "000000123456_manual.pdf" maps to "000000123456.jpg". The length guard
                        // keeps substring from throwing on shorter names.
                        if (documento.getName().length() >= 12 && importedImages.contains(documento.getName().substring(0, 12) + ".jpg")) {
                            File filesDir = NTVTablet.getAppContext().getDir(dbName + entry + "documentos", Context.MODE_PRIVATE);
                            File file = new File(filesDir, documento.getName());
                            if (!file.exists() || file.length() != documento.getSize() || new Date(file.lastModified()).getTime() < documento.getDate().getTime()) {
                                documento.getSize();
                                toDownloadList.add(documento);
                            }
                        }
                    }
                }

                if (!cancelled) {
                    List<String> serverNames = serverTree.items;
                    toDeleteList = new ArrayList<>();
                    try {
                        for (String file : Arrays.asList(NTVTablet.getAppContext().getDir(dbName + entry + "documentos", Context.MODE_PRIVATE).list(new DocumentFilenameFilter()))) {
                            if (cancelled)
                                break;
                            if (!serverNames.contains(file)) {
                                toDeleteList.add(file);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!cancelled)
                    syncFiles(toDownloadList, toDeleteList, entry, "D");

                ((ActualizarActivity.ProgressHandler) progressListener).publishStep(new BigDecimal(aChunk * 7 + entryProgress), null, false);

                // Bodegon Entry
                importedImages.clear();
                // Bodegon files are matched against the bodegon names gathered above, not against
                // importedImages, which has just been cleared.
                serverTree = apiClient.fetchPaginatedApi("bodegons/bySupplier", "{\"folder\":\"" + folder + "\",\"limit\":5000,\"supplier\":\"" + entry + "\"");
                if (!cancelled) {
                    List<ImagenesAPI> serverImages = serverTree.extras;
                    toDownloadList = new ArrayList<>();
                    // Bodegon files are stored directly in the directory dbName + supplier code.
                    File filesDir = NTVTablet.getAppContext().getDir(dbName + entry, Context.MODE_PRIVATE);
                    for (ImagenesAPI imagenesAPI : serverImages) {
                        if (cancelled)
                            break;
                        // The server name is uppercased before lookup, so a match only happens if
                        // the stored bodegon name is uppercase too.
                        if (imagenesAPI != null && ordenBodegonList.contains(imagenesAPI.getName().toUpperCase())) {
                            File file = new File(filesDir, imagenesAPI.getName());
                            if (!file.exists() || file.length() != imagenesAPI.getSize() || new Date(file.lastModified()).getTime() < imagenesAPI.getDate().getTime()) {
                                imagenesAPI.getSize();
                                toDownloadList.add(imagenesAPI);
                            }
                        }
                    }
                }

                if (!cancelled) {
                    List<String> serverNames = serverTree.items;
                    toDeleteList = new ArrayList<>();
                    try {
                        for (String bodegon : Arrays.asList(NTVTablet.getAppContext().getDir(dbName + entry, Context.MODE_PRIVATE).list(new JpgFilenameFilter()))) {
                            if (cancelled)
                                break;
                            // A local .jpg is deleted if the server no longer lists it or if no
                            // bodegon row refers to its uppercased name.
                            if (!serverNames.contains(bodegon) || !ordenBodegonList.contains(bodegon.toUpperCase())) {
                                toDeleteList.add(bodegon);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!cancelled)
                    syncFiles(toDownloadList, toDeleteList, entry, "B");

                ((ActualizarActivity.ProgressHandler) progressListener).publishStep(new BigDecimal(aChunk * 9 + entryProgress), null, false);

                // Characteristics Entry
                ordenBodegonList.clear();
                // Characteristic images are matched by exact name against the union query's
                // results.
                serverTree = apiClient.fetchPaginatedApi("characteristics/bySupplier", "{\"folder\":\"" + folder + "\",\"limit\":5000,\"supplier\":\"" + entry + "\"");
                if (!cancelled) {
                    List<ImagenesAPI> serverImages = serverTree.extras;
                    toDownloadList = new ArrayList<>();
                    for (ImagenesAPI imagenesAPI : serverImages) {
                        if (cancelled)
                            break;
                        if (imagenesAPI != null && caracteristicas.contains(imagenesAPI.getName())) {
                            File filesDir = NTVTablet.getAppContext().getDir(dbName + entry + "caracteristicas", Context.MODE_PRIVATE);
                            File file = new File(filesDir, imagenesAPI.getName());
                            if (!file.exists() || file.length() != imagenesAPI.getSize() || new Date(file.lastModified()).getTime() < imagenesAPI.getDate().getTime()) {
                                imagenesAPI.getSize();
                                toDownloadList.add(imagenesAPI);
                            }
                        }
                    }
                }

                if (!cancelled) {
                    List<String> serverNames = serverTree.items;
                    toDeleteList = new ArrayList<>();
                    try {
                        // As with multi-photos, deletion follows only the server list.
                        for (String caracteristica : Arrays.asList(NTVTablet.getAppContext().getDir(dbName + entry + "caracteristicas", Context.MODE_PRIVATE).list(new JpgFileFilter()))) {
                            if (cancelled)
                                break;
                            if (!serverNames.contains(caracteristica)) {
                                toDeleteList.add(caracteristica);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!cancelled)
                    syncFiles(toDownloadList, toDeleteList, entry, "C");

                ((ActualizarActivity.ProgressHandler) progressListener).publishStep(new BigDecimal(aChunk * 9 + entryProgress), null, false);
                // Reset so that the next supplier starts with an empty set of allowed names.
                importedImages.clear();
            }
        }

        ((ActualizarActivity.ProgressHandler) progressListener).publishStep(new BigDecimal(100), null, false);
    }

    /**
     * Depth-first: children are deleted before their parent, because File.delete fails on a
     * directory that is not empty. A path that does not exist is not a directory, and its delete
     * simply returns false.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Downloads every entry of dataList into the directory chosen by type, then deletes the names
     * in toDeleteArray from that same directory. Both lists must be non-null unless the operation
     * has already been cancelled.
     */
    public final void syncFiles(List<ImagenesAPI> dataList, List<String> toDeleteArray, String proveedorCodigo, String type) throws Exception {
        // Recomputes the same base name as dbName, so the "I" case's cacheDir and the other
        // directories share one prefix.
        String carpeta = dbHelper.getNombreDB().substring(0, dbHelper.getNombreDB().length() - 3);
        String filesDir;
        String progressTitle;
        String title;

        switch (type) {
            case "B":
                filesDir = NTVTablet.getAppContext().getDir(carpeta + proveedorCodigo, Context.MODE_PRIVATE).getAbsolutePath();
                title = NTVTablet.getAppContext().getString(2131689593);
                progressTitle = NTVTablet.getAppContext().getString(2131689594);
                break;
            case "C":
                filesDir = NTVTablet.getAppContext().getDir(carpeta + proveedorCodigo + "caracteristicas", Context.MODE_PRIVATE).getAbsolutePath();
                title = NTVTablet.getAppContext().getString(2131689597);
                progressTitle = NTVTablet.getAppContext().getString(2131689598);
                break;
            case "D":
                filesDir = NTVTablet.getAppContext().getDir(carpeta + proveedorCodigo + "documentos", Context.MODE_PRIVATE).getAbsolutePath();
                title = NTVTablet.getAppContext().getString(2131689569);
                progressTitle = NTVTablet.getAppContext().getString(2131689570);
                break;
            case "I":
                filesDir = cacheDir.getPath();
                title = NTVTablet.getAppContext().getString(2131689608);
                progressTitle = NTVTablet.getAppContext().getString(2131689601);
                break;
            case "M":
                filesDir = NTVTablet.getAppContext().getDir(carpeta + proveedorCodigo + "multifoto", Context.MODE_PRIVATE).getAbsolutePath();
                title = NTVTablet.getAppContext().getString(2131689619);
                progressTitle = NTVTablet.getAppContext().getString(2131689620);
                break;
            default:
                // Any other code is rejected before any file is touched.
                throw new ProtocolException();
        }
        if (!cancelled) {
            // Percentage per file, as in importArticulosAPI; an empty list gives an infinite step
            // that is never used.
            float step = 1.0F / dataList.size() * 100.0F;
            float current = 0;
            ((ActualizarActivity.ProgressHandler) progressListener).publishStep(new BigDecimal(0), title + proveedorCodigo + ": " + 0 + "/ " + dataList.size(), true);
            for (int i = 0; i < dataList.size(); i++) {
                if (cancelled) {
                    break;
                } else {
                    current = current + step;
                    ((ActualizarActivity.ProgressHandler) progressListener).publishStep(new BigDecimal(current), title + proveedorCodigo + ": " + (i + 1) + "/ " + dataList.size(), true);
                    // Each file starts with zero failed attempts; a download that exhausts its
                    // retries throws out of syncFiles and ends the whole supplier sync.
                    downloadImage(0, filesDir, dataList.get(i));
                }
            }
        }
        // Deletion is skipped entirely when the list is empty; otherwise the cancel check comes
        // after each delete, so at least one file is removed before a cancel takes effect.
        if (!cancelled && !toDeleteArray.isEmpty()) {
            float step = 1.0F / toDeleteArray.size() * 100.0F;
            float current = 0;
            for (int i = 0; i < toDeleteArray.size(); i++) {
                current = current + step;
                ((ActualizarActivity.ProgressHandler) progressListener).publishStep(new BigDecimal(current), progressTitle + proveedorCodigo + " " + (i + 1) + "/ " + toDeleteArray.size(), true);
                new File(filesDir, toDeleteArray.get(i)).delete();
                if (cancelled) break;
            }
        }
    }

    /**
     * failedAttempts is the number of failed attempts so far, and callers pass 0. With MAX_RETRIES
     * of 3 there are at most three attempts: a failure at failedAttempts=0 retries, a failure at
     * failedAttempts=1 retries, and a failure at failedAttempts=2 throws.
     */
    public final void downloadImage(int failedAttempts, String carpeta, ImagenesAPI data) throws Exception {
        // The target is resolved against carpeta and skipped silently if its canonical path leaves
        // that directory.
        File file = new File(carpeta, data.getName());
        if (!isInsideDirectory(new File(carpeta), file)) {
            return;
        }
        // Created outside the try, so an error while opening the file propagates directly and is
        // neither retried nor cleaned up.
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        BufferedInputStream in = null;
        try {
            ByteArrayOutputStream result;
            URL downloadImage = new URL(data.getUrl());
            in = new BufferedInputStream(downloadImage.openStream());
            result = new ByteArrayOutputStream();
            int n;
            byte[] buf = new byte[1024];
            while ((n = in.read(buf)) != -1) {
                result.write(buf, 0, n);
            }
            result.close();
            in.close();
            out.write(result.toByteArray());
        } catch (FileNotFoundException noFile) {
            // A missing resource (URL.openStream reports an HTTP 404 this way) is not retried: the
            // empty file is removed and the method returns normally.
            noFile.printStackTrace();
            file.delete();
        } catch (IOException io) {
            // failedAttempts counts this failure; 1 and 2 lead to another try, and 3 reaches the
            // throw below.
            if (++failedAttempts < MAX_RETRIES) {
                try {
                    Thread.sleep(1000);
                    // retry against the alternative resource host
                    data.setUrl(data.getUrl().replace("resources-new.files.example", "resources-prod.storage.example"));
                    // The retry first rewrites the host in the URL; if that host text is absent,
                    // replace leaves the URL as it was. The nested call reopens and truncates the
                    // same file. The outer stream has written nothing, so closing it afterwards in
                    // finally leaves the bytes the nested call wrote intact.
                    downloadImage(failedAttempts, carpeta, data);
                } catch (InterruptedException e) {
                    // An interrupt during the one-second pause stops the retries and is reported
                    // with the attempt count.
                    throw new Exception("Reintentos: " + failedAttempts + " Imagen" + data.getName() + "\n" + e.getMessage());
                }
            } else {
                // After the last attempt the IOException message is wrapped in a plain Exception
                // naming the file.
                throw new Exception("Demasiados reintentos: " + data.getName() + " " + io.getMessage());
            }
        } finally {
            if (in != null) in.close();
            out.close();
        }
    }

    /**
     * Resolves both paths canonically, which removes ".." segments and follows links, then checks
     * for a directory prefix.
     */
    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // A trailing separator is appended so that base "/data/img" does not accept
        // "/data/img2/a.jpg"; "/data/img/a.jpg" still matches.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * No-op; progress is published per file through progressListener instead.
     */
    @Override
    public final void onBytesTransferred(long maxBytes, int contentLength) {

    }

    public final void cancel() {
        cancelled = true;
        // Reads the field once into a local, so the null check and the assignment act on the same
        // client even if another thread replaces the field.
        CatalogUpdater apiClient = this.apiClient;
        if (apiClient != null)
            apiClient.cancelled = true;
    }

    /**
     * Entry point of the import. Only the newer JSON format is accepted: the server's reset step
     * runs first, then call() runs inside a transaction so that its work commits or rolls back as
     * one unit.
     */
    public final void importData(String data) throws Exception {
        if ((apiClient = new CatalogUpdater()).fetchSendJsonFlag()) {
            // Set before the transaction so that call() takes the synchronize branch.
            skipTables = true;
            apiClient.checkReset(progressListener, data);
            try {
                // ORMLite wraps any exception thrown by call() in an SQLException, which is why
                // the catch unwraps the cause.
                TransactionManager.callInTransaction(dbHelper.getConnectionSource(), Receptor.this);
            } catch (SQLException e) {
                // The wrapped cause is what synchronize actually threw; it is reported to the
                // server and then rethrown in preference to the wrapper.
                Exception fatalException = (Exception) e.getCause();
                apiClient.openPostStream(apiClient.requestClient.setPeticionError(e.getCause()), null);
                if (fatalException != null) {
                    throw fatalException;
                }
                // With no cause, the SQLException itself propagates.
                throw e;
            }
        } else {
            // Reached when the server's flag does not indicate the JSON format; no table or file
            // is touched.
            throw new MyException("Formato de descarga antiguo");
        }

    }

    /**
     * Declares no methods; every caller in this class casts the listener to
     * ActualizarActivity.ProgressHandler to publish progress.
     */
    public interface ProgressListener {}
}
