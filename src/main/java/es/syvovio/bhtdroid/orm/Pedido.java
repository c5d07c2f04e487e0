/*
 * Stores a customer order through ORMLite and computes its totals for each supplier. Settings kept
 * per supplier (notes, discounts, delivery dates, rates, visit and customer order references,
 * compatibility) live in Proveedor-keyed HashMaps written as serialized columns. Lines sit in an
 * eager ForeignCollection loaded with the order, and are also read straight from the Linea DAO,
 * often through raw SQL with the order id placed in the text. Totals run from line totals into
 * bases for IVA slots 1 to 4 and a deposit base at key 0, then through chained discounts, IVA,
 * surcharge and freight. setEstado moves stock through restablecerStock, and setLinea keeps line
 * numbers, characteristics, history rows and advanced discount rows aligned with each line.
 */
package es.syvovio.bhtdroid.orm;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.configurar.ConfigurarActivity;
import es.syvovio.bhtdroid.datosfinales.GestionDatos;
import es.syvovio.bhtdroid.trx.DataException;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.ViewUtils;
import unnamed.AppSettings;
import unnamed.StringConcat;
import unnamed.MiscUtils;
import unnamed.IntegerPair;

/**
 * Modelo ORM de pedido.
 */
@DatabaseTable
public final class Pedido extends BaseDaoEnabled<Pedido, Integer> implements Serializable {

    /**
     * Sort order chosen by callers of getLineasProveedor and never persisted: ARTICULO_ASC and
     * ARTICULO_DESC run a raw join sorted on the configured article column, and the other values
     * sort through the QueryBuilder.
     */
    public enum OrdenLineas {
        DEFECTO, ARTICULO_ASC, ARTICULO_DESC, DESCRIPCION_ASC, DESCRIPCION_DESC, IMPORTE_ASC, IMPORTE_DESC
    }

    /**
     * Stored with DataType.ENUM_INTEGER, that is by ordinal, so reordering or inserting constants
     * changes how saved rows decode. A stored value with no matching constant reads back as
     * DEFECTO, which setEstado refuses to assign.
     */
    public enum Estado {
        DEFECTO, PENDIENTE, ENVIADO, ELIMINADO, FINALIZADO, FIRMADO;
        /**
         * String copy of the DEFECTO name, because annotation attributes such as unknownEnumName
         * need a compile-time constant and cannot call Estado.DEFECTO.name().
         */
        public static final String defecto = "DEFECTO";
    }


    private static final long serialVersionUID = 5327557863092473150L;
    /**
     * Values for the opcion argument of restablecerStock: SUMAR gives the line units back to stock
     * (signo true) and RESTAR takes them out again (signo false).
     */
    public static final int SUMAR = 1;
    public static final int RESTAR = 0;

    /* campos constantes */
    public static final String CAMPO_FECHA = "fechaPedido";
    /**
     * Column names used by the query builders and raw queries. CAMPO_LINEAS is also the field name
     * passed to getEmptyForeignCollection, so it must keep matching the lineas field.
     */
    public static final String CAMPO_CLIENTE = "cliente";
    public static final String CAMPO_ESTADO = "estado";
    public static final String CAMPO_LINEAS = "lineas";
    public static final String CAMPO_PEDIDO = "pedido_id";
    /**
     * Divisor that turns percentages into fractions. Dividing a finite BigDecimal by 100 always
     * terminates, so the plain divide() calls in this class do not throw for non-terminating
     * results.
     */
    private static final BigDecimal BIGDECIMAL_CIEN = new BigDecimal("100");

    private long id;
    /**
     * Foreign reference stored as the customer id only. A freshly queried order holds just that id
     * in the Cliente, which is why readObject and getTarifa call refresh before other customer
     * data is read.
     */
    @DatabaseField(canBeNull = false, columnName = CAMPO_CLIENTE, foreign = true)
    private transient Cliente cliente = null; // Pedido tiene un cliente
    // Las notas por proveedor
    @DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
    private transient HashMap<Proveedor, String> comentarios = new HashMap<>();
    /**
     * Nullable serialized map. isCompatibilidad and both getCompatibilidad methods treat null and
     * empty alike, and the setters create the map when needed. Like the other Proveedor-keyed
     * maps, lookups depend on Proveedor.equals and hashCode, and changes only reach the database
     * when the order row is updated.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.SERIALIZABLE)
    private HashMap<Proveedor, Compatibilidad> compatibilidad = new HashMap<>();
    /**
     * Percentage per supplier. getDescuento turns a missing entry into zero, and the total methods
     * divide it by 100, so 10 becomes 0.10 before the discount chain.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
    private transient HashMap<Proveedor, BigDecimal> descuentos = new HashMap<>();
    /**
     * DEFECTO here means no packaging chosen for the order: getEmbalaje(Proveedor) then asks the
     * customer for its packaging for that supplier.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_INTEGER, unknownEnumName = "DEFECTO")
    private Embalaje embalaje = Embalaje.DEFECTO;
    /**
     * transient keeps this out of the Java-serialized stream, so after deserialization its value
     * depends on the reload done in readObject rather than on the stream.
     */
    @DatabaseField(canBeNull = false, columnName = CAMPO_ESTADO, dataType = DataType.ENUM_INTEGER, unknownEnumName = Estado.defecto)
    // IMPORTANT: No eliminar campo
    private transient Estado estado = Estado.DEFECTO;
    /**
     * DATE_STRING writes the date as formatted text; a new order starts with the moment it was
     * built.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.DATE_STRING)
    // IMPORTANT: No eliminar campo
    private transient Date fechaPedido = new Date();
    /**
     * getFechaEntrega returns null for a supplier without a date, unlike the text getters, which
     * return an empty string.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
    private transient HashMap<Proveedor, Date> fechasEntrega = new HashMap<>();
    // El Pedido tiene una coleccion de lineas (Collection<Linea>) con las lineas
    @JsonIgnore
    @ForeignCollectionField(columnName = CAMPO_LINEAS, eager = true) // IMPORTANT: No eliminar campo
    private transient ForeignCollection<Linea> lineas = null; //lista de lineas
    /**
     * Generated key: the database assigns it on create and it stays 0 until then. While it is 0
     * every unsaved order is equal to every other one, hashes to 0, and the raw queries filter on
     * pedido_id 0.
     */
    @DatabaseField(canBeNull = false, generatedId = true)
    private Integer pedido = 0; // PK - android
    /**
     * Customer reference text per supplier. setPedidoCliente rejects a null supplier, whereas
     * setVisita and setComentario accept one, since HashMap allows a single null key.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
    private transient HashMap<Proveedor, String> pedidosCliente = new HashMap<>();
    /**
     * Order-wide rate used for suppliers that are not multi-rate. getTarifa falls back to the
     * customer's rate when this is DEFECTO.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_INTEGER, unknownEnumName = "DEFECTO")
    private Tarifa tarifa = Tarifa.DEFECTO; // tarifa  del cliente
    @DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
    private transient HashMap<Proveedor, String> visitas = new HashMap<>();
    /**
     * Rate per supplier, filled by setTarifa only for multi-rate suppliers. The column is
     * nullable, so every reader checks for null before use.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.SERIALIZABLE)
    private HashMap<Proveedor, Tarifa> mtarifas = new HashMap<>();
    /**
     * Copied from the customer in Pedido(Cliente). setHistLinea switches the aplicardto flags off
     * and on around Linea.aplicarDescuento to price a line without the order-level settings.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
    private BigDecimal dto1fijo = BigDecimal.ZERO;
    @DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
    private BigDecimal dto2fijo = BigDecimal.ZERO;
    @DatabaseField(canBeNull = false)
    private Boolean aplicardto1fijo = false;
    @DatabaseField(canBeNull = false)
    private Boolean aplicardto2fijo = false;
    /**
     * 0 by default; CLASE_PEDIDO_IMPORTADO_EXCEL and CLASE_PEDIDO_PLANOGRAMA are the named values
     * callers can store through setClasePedido.
     */
    @DatabaseField(canBeNull = false)
    private Integer clasepedido = 0;
    @DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
    private BigDecimal incremento = BigDecimal.ZERO;
    @JsonIgnore
    @DatabaseField(canBeNull = false)
    private boolean condicionesventaacceptadas = false; //condiciones de venta
    /**
     * Not a database column: both constructors read it from AppSettings, and it decides whether
     * setLinea writes and deletes LineaHistorico rows. Being non-transient, it travels in the
     * serialized stream.
     */
    private boolean guardarHistLinea = false;
    public static final int CLASE_PEDIDO_IMPORTADO_EXCEL = 30;
    public static final int CLASE_PEDIDO_PLANOGRAMA = 40;

    /**
     * Constructor vacio necesario para el ORM
     */
    public Pedido() {
        // ORMLite calls this constructor when it builds orders from query rows and then overwrites
        // the fields from the columns, so PENDIENTE only sticks for new orders. Assigning the
        // field directly avoids setEstado and its stock moves.
        super();
        estado = Estado.PENDIENTE;
        guardarHistLinea = AppSettings.isGuardarHistLinea();
    }

    /**
     * this() runs first so the PENDIENTE state and the history flag are set before the customer is
     * checked; a null customer throws NullPointerException with the given message.
     */
    public Pedido(Cliente c) {
        this();
        //the validations
        Objects.requireNonNull(c, "ORM Pedido no tiene Cliente asignado");
        this.guardarHistLinea = AppSettings.isGuardarHistLinea();
        //assigment
        this.cliente = c;
        final ConfigurarCatalogo paramDto1 = AppSettings.getConfigurarCatalogo(null,
                "aplicar_nuevas_lineas_dto1", true);
        // The flag is on only for the exact texts 1, true or -1; a missing entry or any other
        // text, TRUE in upper case included, leaves it off. The same rule holds for the second
        // flag below.
        this.aplicardto1fijo = (paramDto1 != null && (paramDto1.getCaracteristicas().equals("1") ||
                paramDto1.getCaracteristicas().equals("true") || paramDto1.getCaracteristicas().equals("-1"))) ? Boolean.TRUE : Boolean.FALSE;
        final ConfigurarCatalogo paramDto2 = AppSettings.getConfigurarCatalogo(null,
                "aplicar_nuevas_lineas_dto2", true);
        this.aplicardto2fijo = (paramDto2 != null && (paramDto2.getCaracteristicas().equals("1") ||
                paramDto2.getCaracteristicas().equals("true") || paramDto2.getCaracteristicas().equals("-1"))) ? Boolean.TRUE : Boolean.FALSE;
        // The fixed discounts start as the customer's current discounts; BigDecimal is immutable,
        // so later changes on the customer do not reach this order.
        dto1fijo = this.cliente.getDescuento1();
        dto2fijo = this.cliente.getDescuento2();
        setEmbalaje(AppSettings.getEmbalaje());
        // setTarifa decides whether the rate from settings lands in the tarifa field or in
        // mtarifas.
        setTarifa(new Tarifas(AppSettings.getTarifa(null), null));
    }

    /**
     * Suma los totales de las lineas sin deposito ni abono de un tipo de IVA del proveedor.
     *
     * @param tipo posicion del IVA (1 a 4)
     * @param iva  tipo de IVA a comprobar
     * @param p    el proveedor
     * @return La base del IVA
     */
    private BigDecimal baseIVA(final int tipo, final TIVA iva, final Proveedor p) {
        // Adds getTotalCaracteristicas over the lines of this order and supplier that carry the
        // given IVA code, no deposit and no abono. Slot 1 also takes lines whose tipoiva is null,
        // so untyped lines count at the first rate. A tipo outside 1 to 4 returns zero without any
        // query, and an SQL error gives zero.
        final OpenHelperBHT database = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        // Obtenemos el IVA de la BD.
        BigDecimal resultado = BigDecimal.ZERO;
        String and;
        // Each case closes the parenthesis opened by "AND ( l.tipoiva " in the query. For example
        // tipo 1 with code 3 gives "( l.tipoiva = 3 OR l.tipoiva is  null) AND l.deposito = 0
        // ..."; cases 2 to 4 differ only in spacing.
        switch (tipo) {
            case 1:
                and = StringConcat.builder("= ").append(iva.getCodigo()).append(" OR l.tipoiva is  null)").toString();
                break;
            case 2:
                and = StringConcat.builder("= ").append(iva.getCodigo()).append(")").toString();
                break;
            case 3:
                and = StringConcat.builder("=").append(iva.getCodigo()).append(")").toString();
                break;
            case 4:
                and = StringConcat.builder("= ").append(iva.getCodigo()).append(" )").toString();
                break;
            default:
                return resultado;
        }

        try {

            // Obtenemos las lineas del proveedor.
            final Dao<Linea, Integer> lineasDao = database.getDao(Linea.class);
            // The order id goes into the text through pedido.hashCode(), which for an Integer is
            // its own value, while the supplier code is the bound ? argument. getRawRowMapper
            // fills only the selected columns, so other Linea fields keep their defaults.
            final GenericRawResults<Linea> rawLineas = lineasDao.queryRaw(" SELECT l.articulo, " +
                    "l.codigoProveedor, " +
                    "l.deposito, " +
                    "l.descripcion, " +
                    "l.descuento1, " +
                    "l.descuento2, " +
                    "l.unidades, " +
                    "l.tiposarticulolinea_id, " +
                    "l.embalaje, " +
                    "l.linea, " +
                    "l.modificacion, " +
                    "l.pedido_id, " +
                    "l.precio, " +
                    "l.tarifa, " +
                    "l.tipoiva, " +
                    "l.numerolinea " +
                    "FROM linea l " +
                    "LEFT JOIN articulo a " +
                    " ON l.articulo = a.articulo " +
                    "WHERE pedido_id = " + pedido.hashCode() + " AND codigoProveedor = ? " +
                    "AND ( l.tipoiva  " + and + " AND l.deposito = 0 AND l.abono_id IS NULL"
                    , lineasDao.getRawRowMapper(), p.getCodigo());
            // All rows are read into the list before close, so an IOException on close can be
            // ignored without losing data.
            List<Linea> lineas = rawLineas.getResults();
            try {
                rawLineas.close();
            } catch (IOException e) {
            }
            //Calculamos la base del IVA.
            if (lineas.size() > 0) {
                for (Linea ln : lineas) {
                    resultado = resultado.add(ln.getTotalCaracteristicas());
                }
            }
        } catch (SQLException e) {
            // On an SQL error this slot counts as zero and the calling total carries on with the
            // other slots.
            resultado = BigDecimal.ZERO;
            e.printStackTrace();
        }
        return resultado;
    }

    // Metodo de borrado por sentencia sql:
    // database -> DeleteBuilder
    private void eliminarCaracteristicas(final Pedido p, final Linea l) throws SQLException {
        // Finds the characteristic rows by supplier, order number and line number, then deletes
        // each one by its own characteristic code plus the same keys. An empty result deletes
        // nothing.
        final Dao<LineaCaracteristica, Integer> carDao = ViewUtils.getDao(LineaCaracteristica.class);
        final QueryBuilder<LineaCaracteristica, Integer> qb = carDao.queryBuilder();
        final DeleteBuilder<LineaCaracteristica, Integer> deleteBuilder = carDao.deleteBuilder();
        // This Where comes from a second deleteBuilder() call; setWhere below hands it to
        // deleteBuilder, and both are reset on each pass so the conditions of the previous
        // characteristic do not pile up.
        final Where<LineaCaracteristica, Integer> where = carDao.deleteBuilder().where();

        qb.where()
                .eq("codigoProveedor", l.getCodigoProveedor())
                .and()
                .eq("numeroPedido", p.pedido)
                .and()
                .eq("numeroLinea", l.getNumeroLinea());

        final List<LineaCaracteristica> list = qb.query();

        for (final LineaCaracteristica caracteristica : list) {
			/* reseteamos el constructor para volver a utilizarlo */
            where.reset();
            deleteBuilder.reset();

            where
                    .eq("codigoCaracteristica", caracteristica.getCodigoCaracteristica())
                    .and()
                    .eq("codigoProveedor", caracteristica.getCodigoProveedor())
                    .and()
                    .eq("numeroPedido", caracteristica.getNumeroPedido())
                    .and()
                    .eq("numeroLinea", l.getNumeroLinea());

            deleteBuilder.setWhere(where);
            deleteBuilder.delete();
        }
    }

    private void eliminarHistLinea(final Pedido pedido, final Linea l) throws SQLException {
        // History rows take the line id as their own id (setHistLinea builds them with
        // l.extractId()), so the row is found by that id.
        final Dao<LineaHistorico, Integer> dao = ViewUtils.getDao(LineaHistorico.class);
        LineaHistorico lh = dao.queryForId(l.extractId());
        dao.delete(lh);
    }

    /**
     * Checks each distinct supplier of the lines once. A supplier's own pedidos_firma_obligatorio
     * setting decides when present (true for "true" or "1"); without it the general setting
     * decides. The loop stops at the first supplier that needs a signature, and an order without
     * lines returns false. The lineas collection must be loaded.
     */
    public boolean esFirmaObligatoria() {
        boolean resultado = false;
        final Collection<Proveedor> proveedoresComprobados = new ArrayList<>();
        for (final Linea l : lineas) {
            final Proveedor p = new Proveedor(l.getCodigoProveedor());
            // contains relies on Proveedor.equals, comparing instances built from the line's
            // supplier code alone.
            if (!proveedoresComprobados.contains(p)) {
                //en primer lugar comprobamos si el proveedor tiene el parametro
                ConfigurarCatalogo paramProv = AppSettings.getConfigurarCatalogo(p, "pedidos_firma_obligatorio", false);
                if (paramProv != null) {
                    // Any other value of the supplier setting leaves resultado unchanged, which
                    // here is still false, since the loop breaks as soon as it turns true.
                    if (paramProv.getCaracteristicas().equals("true") || paramProv.getCaracteristicas().equals("1")) {
                        resultado = true;
                    }
                } else {
                    //aqui no tiene ningun parametro de configuracion para ese proveedor en concreto
                    //por lo tanto se comprueba si el general esta obligatorio
                    paramProv = AppSettings.getConfigurarCatalogo(null, "pedidos_firma_obligatorio", false);
                    //si el general no esta o no es true se devuelve false
                    resultado = paramProv != null && (paramProv.getCaracteristicas().equals("1") || paramProv.getCaracteristicas().equals("true"));
                }
                //hay que comprobar que este el que sea true
                if (resultado) {
                    break;
                }
            }
            //agregamos el proveedor a proveedores comprobados
            proveedoresComprobados.add(p);
        }
        return resultado;
    }

    /**
     * SQL string literals placed around each article code: SUBINICIO is '["' and SUBFIN is '"]',
     * so each row comes back as a small JSON array.
     */
    private static String SUBFIN = "'\"]'";
    private static String SUBINICIO = "'[\"'";

    /**
     * Quotes a name as an SQL identifier: trims it and doubles every inner double quote, so "
     * codigo " becomes "codigo" and a"b becomes "a""b", keeping a configured column name from
     * breaking the ORDER BY.
     */
    private static String columnaOrden(final String campo) {
        return "\"" + campo.trim().replace("\"", "\"\"") + "\"";
    }

    public String getCodigoNTVPostJSON(final String codigoNTV) throws SQLException, IOException {

        // Each row arrives as ["CODE"] built in SQL, and List.toString joins them, so two articles
        // A1 and B2 give {"clave":["codigontv"],"valores":[["A1"], ["B2"]]}. With no rows toString
        // gives "[]" and the empty string is returned. The order id enters the SQL through
        // this.toString().
        String jsonString = "";
        Dao<Linea, Integer> lineaDAO = ViewUtils.getDao(Linea.class);

        StringBuilder sb = StringConcat.builder("SELECT ");
        sb.append(SUBINICIO);
        sb.append(" || articulo || ");
        sb.append(SUBFIN);
        sb.append(" FROM linea WHERE codigoProveedor = ? AND pedido_id=");
        sb.append(this);
        sb.append(" AND abono_id IS NULL");

        String sql = sb.toString();

        // The mapper keeps only the single computed column of each row.
        final GenericRawResults<String> rawQuery = lineaDAO.queryRaw(sql, new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                return resultColumns[0];
            }
        }, codigoNTV);
        final List<String> values = rawQuery.getResults();
        try {
            rawQuery.close();
        } catch (IOException e) {

        }
        String valoresInString = values.toString();
        // List.toString never returns null or an empty string here, so "[]" is the case that
        // actually leads to the empty result.
        if (valoresInString != null && !valoresInString.equals("") && !valoresInString.equals("[]"))
            jsonString = MiscUtils.concat3("{\"clave\":[\"codigontv\"],\"valores\":", valoresInString, "}");
        return jsonString;
    }

    /**
     * Obtiene la ruta del archivo png de la firma
     *
     * @return
     */
    public String getFirma() {
        // The signature path is the private app directory named after the database name without
        // its last three characters, so "ventas.db" gives "ventas", followed by "pedidos", "/",
        // the order id and ".png".
        final OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        return StringConcat.appendTwo(ViewUtils.appendToString(new StringBuilder(),
                NTVTablet.getAppContext().getDir(helper.getNombreDB().substring(0, helper.getNombreDB().length() - 3), Context.MODE_PRIVATE).toString(),
                "pedidos"), "/").append(pedido).append(".png").toString();
    }

    /**
     * Busca la linea del articulo y abono en el pedido o crea una nueva
     *
     * @param articulo
     * @return
     * @throws SQLException
     */
    public Linea getLinea(final Abono abono, final Articulo articulo) throws SQLException {
        // Returns the first stored line of this order for the article and abono, after refreshing
        // its article and linking it to this instance; otherwise builds an unsaved Linea with the
        // Linea DAO attached so it can be written later.
        Linea resultado;
        // Orders built in code rather than loaded have no eager collection yet; an empty one is
        // made through the inherited dao, which must already be set.
        if (lineas == null) {
            lineas = this.dao.getEmptyForeignCollection(CAMPO_LINEAS);
        }
		/* En el caso de que el articulo exista,
		buscar la linea por articulo y pedido */
        final Dao<Linea, Integer> lineasDao = ViewUtils.getDao(Linea.class);
        QueryBuilder<Linea, Integer> query = lineasDao.queryBuilder();
        Where<Linea, Integer> where = query.where();
        where.eq("articulo", articulo);
        where.and();
        where.eq("pedido_id", Pedido.this);
        where.and();
        where.eq("abono_id", abono);


        List<Linea> ls = query.query();
        if (ls.size() > 0) {
            resultado = ls.get(0);
            resultado.getArticulo().refresh();
            // setPedido points the found line at this in-memory order rather than the id-only
            // order ORMLite built for the foreign field, so later reads of order settings use this
            // object's state.
            resultado.setPedido(Pedido.this);
            return resultado;
        } else {
            resultado = new Linea(articulo, Pedido.this, abono);
            resultado.setDao(lineasDao);
        }

        return resultado;
    }

    /**
     * Busca la linea sin abono por articulo y pedido o crea una nueva.
     *
     * @param articulo
     * @return
     * @throws SQLException
     */
    public Linea getLineaAsyncTask(final Articulo articulo, boolean b) throws SQLException {
        // Same lookup as the other getLinea methods for lines without abono, but the found line is
        // returned as loaded, without article refresh or setPedido, and bonified lines are not
        // filtered out.
        final Dao<Linea, Integer> lineasDao = ViewUtils.getDao(Linea.class);
        final QueryBuilder<Linea, Integer> query = lineasDao.queryBuilder();
        final Where<Linea, Integer> where = query.where();
        where.eq("articulo", articulo);
        where.and().eq("pedido_id", Pedido.this);
        where.and().isNull("abono_id");
        Linea linea = query.queryForFirst();
        if (linea != null) {
            return linea;
        } else {
            linea = new Linea(articulo, Pedido.this, true);
            linea.setDao(lineasDao);
            return linea;
        }
    }

    /**
     * Looks only at lines with no article type (tiposarticulolinea_id null); abono lines are not
     * excluded here, so one of them can be the first match.
     */
    public Linea getLineaSinTipoArticulo(final Articulo articulo) throws SQLException {
        Linea resultado;
        if (lineas == null) {
            lineas = this.dao.getEmptyForeignCollection(CAMPO_LINEAS);
        }
		/* En el caso de que el articulo exista,
		buscar la linea por articulo y pedido */
        final Dao<Linea, Integer> lineasDao = ViewUtils.getDao(Linea.class);
        QueryBuilder<Linea, Integer> query = lineasDao.queryBuilder();
        Where<Linea, Integer> where = query.where();
        where.eq("articulo", articulo);
        where.and();
        where.eq("pedido_id", Pedido.this);
        where.and();
        where.isNull("tiposarticulolinea_id");


        List<Linea> ls = query.query();
        if (ls.size() > 0) {
            resultado = ls.get(0);
            resultado.getArticulo().refresh();
            resultado.setPedido(Pedido.this);
            return resultado;
        } else {
            resultado = new Linea(articulo, Pedido.this);
            resultado.setDao(lineasDao);
        }

        return resultado;
    }

    /**
     * Devuelve un objeto IntegerPair con las unidades pedidas en el pedido de un articulo y las ofertada.
     *
     * @param articulo
     * @return IntegerPair con las unidades de pedidas y ofertadas
     */
    public IntegerPair getLineaUnidadesPedido(final Articulo articulo, final boolean aplicarCompatibilidad) {

        // Returns an IntegerPair whose first is the units in non-abono lines of the article and
        // second the units in abono lines, both over lines with numerolineabonificacion 0. When
        // first is positive, count becomes a compatibility count and second is cleared if the
        // article has no bonified line. Any SQLException returns null.
        try {
            Dao<Linea, Integer> lineasDao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Linea.class);
            // An aggregate without GROUP BY always yields exactly one row, so the list holds one
            // pair even when the article is absent.
            final GenericRawResults<IntegerPair> rawCantidadesPedidas = lineasDao.queryRaw("SELECT SUM(CASE WHEN abono_id is null THEN unidades ELSE 0 end), " +
                    "SUM(CASE WHEN abono_id is not null THEN unidades ELSE 0 end) FROM linea " +
                    "WHERE pedido_id =" + getPedido() + " AND articulo = ? AND numerolineabonificacion = 0"
                    , new RawRowMapper<IntegerPair>() {
                @Override
                public IntegerPair mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    // SUM over no lines gives NULL: the article is not in the order yet.
                    final Integer pedido = resultColumns[0] != null ? Integer.valueOf(resultColumns[0]) : 0;
                    final Integer oferta = resultColumns[1] != null ? Integer.valueOf(resultColumns[1]) : 0;
                    return new IntegerPair(pedido, oferta);
                }
            }, articulo.getCodigoNTV());
            List<IntegerPair> cantidadesPedidas = rawCantidadesPedidas.getResults();

            // Si la lista o el valor no dan null:
            if (cantidadesPedidas != null && !cantidadesPedidas.isEmpty()) {
                // With first at zero the pair is returned as read, and count is left as the
                // IntegerPair built it.
                if (cantidadesPedidas.get(0).first > 0) {
                    // Se obtiene el valor de la orden minima de venta
                    final GenericRawResults<Integer> rawCantidadesMinimas = lineasDao.queryRaw("SELECT (CASE WHEN p.minimoventa OR p.usarcompatibilidad THEN (CASE l.tarifa WHEN 1 THEN a.cantidadminima1 WHEN 2 THEN a.cantidadminima2 WHEN 3 THEN a.cantidadminima3 WHEN 4 THEN a.cantidadminima4 WHEN 5 THEN a.cantidadminima5 WHEN 6 THEN a.cantidadminima6 WHEN 7 THEN a.cantidadminima7 WHEN 8 THEN a.cantidadminima8 WHEN 9 THEN a.cantidadminima9 WHEN 10 THEN a.cantidadminima10 ELSE 0 end) ELSE (CASE l.embalaje   WHEN 1 THEN a.unipalet WHEN 2 THEN a.unicaja WHEN 3 THEN a.uniemb WHEN 4 THEN a.unisubemb ELSE 0 end) end) " +
                            "FROM linea l " +
                            "LEFT JOIN articulo a " +
                            "on l.articulo = a.articulo " +
                            " LEFT JOIN proveedor p " +
                            "on a.proveedor_id = p.proveedor " +
                            " WHERE l.pedido_id =" + getPedido() + " AND a.articulo = ? " +
                            "AND l.abono_id is null AND l.tiposarticulolinea_id is null  "
                            , new RawRowMapper<Integer>() {
                        @Override
                        public Integer mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                            return Integer.parseInt(resultColumns[0]);
                        }
                    }, articulo.getCodigoNTV());
                    // The minimum comes from the article: when the supplier has minimoventa or
                    // usarcompatibilidad, the cantidadminima column matching the line tarifa 1 to
                    // 10; otherwise the units for the line embalaje 1 to 4 (palet, caja, emb,
                    // subemb). Other codes give 0, and only the first row's value is used.
                    final List<Integer> cantidadesMinimas = rawCantidadesMinimas.getResults();

                    //aplicado compatibilidad
                    if (aplicarCompatibilidad && cantidadesMinimas != null && !cantidadesMinimas.isEmpty()) {
                        //Calculo compatibilidad dividiendo las unidades entre la cantidad minima de venta.
                        if (cantidadesMinimas.get(0) > 0) {
                            // Integer division: 25 units with a minimum of 12 give a count of 2
                            // and the remaining unit is dropped; a minimum of 0 counts the raw
                            // units.
                            cantidadesPedidas.get(0).setCount(cantidadesPedidas.get(0).first / cantidadesMinimas.get(0));
                        } else {
                            cantidadesPedidas.get(0).setCount(cantidadesPedidas.get(0).first);
                        }
                    } else {
                        // Without compatibility (aplicarCompatibilidad false) the count is 0.
                        cantidadesPedidas.get(0).setCount(0);
                    }

                    //Obtenemos las unidades de las bonificadas
                    final GenericRawResults<Integer> rawCantidadesOfertadas = lineasDao.queryRaw("SELECT unidades FROM linea " +
                            "WHERE pedido_id =" + getPedido() + " AND articulo = ? AND numerolineabonificacion > 0"
                            , new RawRowMapper<Integer>() {
                        @Override
                        public Integer mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                            return Integer.parseInt(resultColumns[0]);
                        }
                    }, articulo.getCodigoNTV());
                    // The bonified lines only decide whether second is kept; their own unit values
                    // are never added to the pair.
                    final List<Integer> cantidadesOfertadas = rawCantidadesOfertadas.getResults();

                    //sin lineas bonificadas no hay unidades ofertadas
                    if (cantidadesOfertadas == null || cantidadesOfertadas.isEmpty()) {
                        cantidadesPedidas.get(0).second = 0;
                    }

                }

                return cantidadesPedidas.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return
     * @throws SQLException
     */
    public boolean hayDescuentosAvanzados() throws SQLException {
        // Counts the PedidoDescuentos rows whose codigo column holds this order id; setCountOf
        // turns the prepared query into a COUNT(*).
        final Dao<PedidoDescuentos, Integer> descuentosDao = ViewUtils.getDao(PedidoDescuentos.class);
        QueryBuilder<PedidoDescuentos, Integer> qb = descuentosDao.queryBuilder();
        qb.where().eq("codigo", pedido);
        qb.setCountOf(true);
        PreparedQuery<PedidoDescuentos> preparedQuery = qb.prepare();
        long count = descuentosDao.countOf(preparedQuery);
        return count >= 1;
    }

    /**
     * A line counts as changed when its descripcion column is not null, so any stored description,
     * even empty text, makes this true.
     */
    public boolean isDescripcionModificada() throws SQLException {
        final Dao<Linea, Integer> dao = ViewUtils.getDao(Linea.class);
        final QueryBuilder<Linea, Integer> qb = dao.queryBuilder();
        final Where<Linea, Integer> where = qb.where();
        where.eq("pedido_id", this);
        where.and();
        where.isNotNull("descripcion");
        qb.setCountOf(true);
        final PreparedQuery<Linea> preparedQuery = qb.prepare();
        final long count = dao.countOf(preparedQuery);
        return count >= 1;
    }

    /**
     * The count query does not read lineas; creating the empty collection only leaves it ready for
     * later calls. Abono lines without an article type count too.
     */
    public Boolean isLineaSinTipoArticulo(final Articulo articulo) throws SQLException {
        if (lineas == null) {
            lineas = this.dao.getEmptyForeignCollection(CAMPO_LINEAS);
        }
		/* En el caso de que el articulo exista,
		buscar la linea por articulo y pedido */
        final Dao<Linea, Integer> lineasDao = ViewUtils.getDao(Linea.class);
        QueryBuilder<Linea, Integer> query = lineasDao.queryBuilder();
        Where<Linea, Integer> where = query.where();
        where.eq("articulo", articulo);
        where.and();
        where.eq("pedido_id", Pedido.this);
        where.and();
        where.isNull("tiposarticulolinea_id");
        query.setCountOf(true);
        long count = lineasDao.countOf(query.prepare());
        return count > 0;
    }

    /**
     * Busca en la collection si existe un articulo
     * que tenga tipoarticulo
     *
     * @param articulo
     * @return
     */
    public Boolean isLineaTipoArticulo(final Articulo articulo) throws SQLException {
        // Mirror of isLineaSinTipoArticulo using isNotNull, so it is true when the article has at
        // least one line tied to an article type.
        if (lineas == null) {
            lineas = this.dao.getEmptyForeignCollection(CAMPO_LINEAS);
        }
		/* En el caso de que el articulo exista,
		buscar la linea por articulo y pedido */
        final Dao<Linea, Integer> lineasDao = ViewUtils.getDao(Linea.class);
        QueryBuilder<Linea, Integer> query = lineasDao.queryBuilder();
        Where<Linea, Integer> where = query.where();
        where.eq("articulo", articulo);
        where.and();
        where.eq("pedido_id", Pedido.this);
        where.and();
        where.isNotNull("tiposarticulolinea_id");
        query.setCountOf(true);
        long count = lineasDao.countOf(query.prepare());
        return count > 0;
    }

    /**
     * Los estados:
     * Pendiente: Cliente rellena un pedido y guarda en el terminal hasta enviar.
     * Enviado:   El servidor ha recibido un pedido del cliente.
     * Eliminado: El usuario ha descartado un pedido creado.
     * Finalizado: El usuario ha cerrado un pedido creado
     *
     * @param estado
     */
    public void setEstado(final Estado estado) {
        // Case by case: PENDIENTE to ELIMINADO returns stock with SUMAR; ELIMINADO to PENDIENTE or
        // FIRMADO takes it again with RESTAR; ELIMINADO to FINALIZADO or ENVIADO changes only the
        // state; ELIMINADO to ELIMINADO moves nothing. A DataException from restablecerStock is
        // printed and the state still changes.
        if (estado == Estado.DEFECTO) {
            return;
        }
        // Once ENVIADO every later call is ignored, ELIMINADO included, so a sent order never
        // moves stock through here.
        if (this.estado == Estado.ENVIADO) {
            return;
        }
        //si se setea a eliminado, devolver las unidades
        if (estado == Estado.ELIMINADO && this.estado != Estado.ELIMINADO) {
            try {
                restablecerStock(SUMAR);
            } catch (DataException e) {
                e.printStackTrace();
            }
        }
        //si salimos del eliminar, a pendiente o firmado, restar unidades
        if (this.estado == Estado.ELIMINADO && (estado == Estado.PENDIENTE || estado == Estado.FIRMADO)) {
            try {
                restablecerStock(RESTAR);
            } catch (final DataException e) {
                e.printStackTrace();
            }
        }

        // The assignment comes last because both checks above compare the new state against the
        // previous one.
        this.estado = estado;
    }

    /**
     * Anade, actualiza o quita una linea del pedido
     *
     * @param linea
     */
    public void setLinea(final Linea linea) throws SQLException {

        //si la cantidad es 0 se quita la linea
        if (linea.getUnidades() == 0) {
            // Zero units means removal: ForeignCollection.remove also deletes the row, then the
            // discount rows for the line id, the history row when enabled and the characteristic
            // rows go too. The lineas collection must be loaded, since this branch does not create
            // it.
            lineas.remove(linea);
            eliminarPedidoDescuento(linea);//eliminamos descuentos avanzados
            if (guardarHistLinea) {
                eliminarHistLinea(this, linea);
            }
            if (linea.getCaracteristicas().size() > 0) {
                eliminarCaracteristicas(this, linea);
            }
            return;
        }
        boolean existe = false;

        //refrescamos para traer informacion de la db
        refresh();

        //Vemos si existe
        for (final Linea l : lineas) {
            // The refresh() above reloads this order, eager lineas included, so the scan also sees
            // rows saved elsewhere; Linea.esIgual decides whether the incoming line is already
            // stored.
            if (l.esIgual(linea)) {
                existe = true;
                break;
            }
        }
        //si existe actualizada la linea
        if (existe) {
            // A stored line is updated in place. Without advanced discounts on the supplier the
            // method ends here; otherwise the old discount rows are deleted and the line's current
            // discounts are created at the end, without recomputing them.
            linea.update();
            //obtendremos solo si tiene descuentos avanzados
            if (linea.getArticulo() == null || linea.getArticulo().getProveedor() == null
                    || !linea.getArticulo().getProveedor().isDescuentos_avanzados()) {
                return;
            }
            //cuando actualicemos simplemente eliminaremos el antiguo y se creara el nuevo sin mas.
            eliminarPedidoDescuento(linea);
        }
		/*se va a agregar */ else {
            //buscamos caracteristicas de linea
            final List<LineaCaracteristica> caracteristicas = linea.getCaracteristicas();
            //verificamos el precio por si es abono aqui el precio se calculara si es necesario
            //si se trata de un abono y no es utlimo precio vendido queremos que aplique la tarifa del articulo libre
            if (linea.isAbono()) {
                // For abono lines, unless the supplier uses the last price sold, the price is
                // reset from the article's price at the line tarifa together with the line's
                // incremento.
                final Articulo articulo = linea.getArticulo();
                boolean utlimoPrecioVendido = AppSettings.isAbonoUltimoPrecioVendido(articulo != null ? articulo.getProveedor() : null);
                if (!utlimoPrecioVendido) {
                    linea.setPrecio(linea.getArticulo().getPrecio(linea.getTarifa()), linea.getIncremento());
                }
            }
			/*se agrega numero de linea si es una linea sin caracteristicas en caso de caracteristicas las agregamos abajo*/
            if (caracteristicas == null || caracteristicas.size() == 0) {
                // Lines without characteristics get the next number (highest plus one); lines with
                // characteristics keep the number they arrive with, which their characteristic
                // rows copy below.
                linea.setNumeroLinea(getSiguienteNumeroLinea());
            }
            // add inserts the row through the collection, so numbering must happen first; the
            // history row and characteristics below need the line stored and its id set.
            lineas.add(linea); // Agregamos la linea a la collection -> CAMPO_LINEAS de tipo ForeignCollection lineas;
            //let's check the historic line config:
            if (guardarHistLinea) {
                //ahora guardaremos si esta configurado lo de hist.linea
                setHistLinea(Pedido.this, linea);
            }

            /* por si hay caracteristicas las creamos y les asignamos
             *  el numero de linea de la linea guardada a su vez */
            for (final LineaCaracteristica c : linea.getCaracteristicas()) {
                // Each characteristic takes the line number before create, the same key that
                // eliminarCaracteristicas later deletes by.
                c.setNumeroLinea(linea.getNumeroLinea());
                c.create();
            }
            //Obtendremos solo si el articulo tiene cargados descuentos avanzados
            if (linea.getArticulo() == null || linea.getArticulo().getProveedor() == null
                    || !linea.getArticulo().getProveedor().isDescuentos_avanzados()) {
                // New lines of suppliers without advanced discounts stop here, so no
                // PedidoDescuentos rows are written for them.
                return;
            }
            //Tambien hay que borrar por si exista ese registro
            eliminarPedidoDescuento(linea);
            //le pasamos la linea porque ya la tenemos precalculada.
            linea.setDescuentosAvanzadosAplicados();
        }//fin de agregar linea

        //guardamos los descuentos avanzados aplicados a la linea
        final Dao<PedidoDescuentos, Integer> descuentosdao = ViewUtils.getDao(PedidoDescuentos.class);
        // Reached for stored and new lines of suppliers with advanced discounts, right after the
        // old rows for this line id were deleted, so each save leaves one current set of rows.
        descuentosdao.create(linea.getDescuentosAvanzadosAplicados());
    }

    private void setHistLinea(Pedido pedido, Linea l) throws SQLException {
        // The history row shares the line id. Stock, dates, offer and units are copied only for an
        // article that exists; otherwise the row holds just the id and the order.
        LineaHistorico lh = new LineaHistorico(l.extractId(), pedido);

        //obtenemos datos del articulo
        Articulo ar = l.getArticulo();
        if (ar != null) {
            if (ar.existe()) {
                lh.setStock(ar.getExistencias(pedido.getCliente()));
                lh.setStockmin(ar.getStockmin());
                lh.setFechadisponible(ar.getFechadisponible());
                lh.setFechaentrada(ar.getFechaentrada());
                lh.setOferta(ar.getOferta());
                lh.setUnicompradas(ar.getUnicompradas());
                lh.setUnireservadas(ar.getUnireservadas());
                //necesitamos almacenar descuentos,precio vigente y precio de tarifa
                final BigDecimal desc1 = l.getDescuentoLinea(1);
                final BigDecimal desc2 = l.getDescuentoLinea(2);
                // Discounts, flags and price are saved before anything changes, because
                // aplicarDescuento rewrites the line and the values are put back afterwards.
                final Boolean d2 = l.getPedido().isAplicardto2fijo();
                final Boolean d1 = l.getPedido().isAplicardto1fijo();
                final BigDecimal precioestandar = l.getPrecio();
                //marcamos a false todos menos los descuentos avanzados.
                l.getPedido().setAplicardto1fijo(Boolean.FALSE);
                l.getPedido().setAplicardto2fijo(Boolean.FALSE);
                //aplicamos
                l.aplicarDescuento();
                //ponemos descuentos
                lh.setDescuento1(l.getDescuentoLinea(1));
                lh.setDescuento2(l.getDescuentoLinea(2));
                //ponemos precio de tarifa sin descuentos ni avanzados
                lh.setPreciotarifa(l.getPrecio());
                //ponemos como estaba todo
                l.getPedido().setAplicardto2fijo(d2);
                l.getPedido().setAplicardto1fijo(d1);
                l.setDescuentoLinea(1, desc1);
                l.setDescuentoLinea(2, desc2);
                l.setPrecio(precioestandar);
            }
        }
        //nos aseguramos de guardar en orm lineas historicas antes de salir
        final Dao<LineaHistorico, Integer> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
                .getDao(LineaHistorico.class);
        // The row is created even when the article is null or does not exist, in which case only
        // the id and order are stored.
        dao.create(lh);
    }

    /**
     * Lookup used for editing: skips abono and bonified lines, refreshes the article and its
     * supplier, recalculates characteristics, and loads advanced discounts when the supplier uses
     * them. With no match an unsaved Linea with the DAO attached is returned.
     */
    public Linea getLinea(final Articulo articulo) throws SQLException {
        Linea resultado;
        if (lineas == null) {
            lineas = this.dao.getEmptyForeignCollection(CAMPO_LINEAS);
        }
		/* En el caso de que el articulo exista,
		buscar la linea por articulo y pedido */
        final Dao<Linea, Integer> lineasDao = ViewUtils.getDao(Linea.class);
        QueryBuilder<Linea, Integer> query = lineasDao.queryBuilder();
        Where<Linea, Integer> where = query.where();
        where.eq("articulo", articulo);
        where.and().eq("pedido_id", this);
        where.and().isNull("abono_id");
        where.and().eq("numerolineabonificacion", 0);//ocultamos las lineas bonificadas
        List<Linea> ls = query.query();
        if (ls.size() > 0) {
            resultado = ls.get(0);
            resultado.getArticulo().refresh();
            resultado.setPedido(this);
            if (resultado.getArticulo().isCaracteristicas()) {
                resultado.reCalcularCaracteristicas();
            }
            // The supplier is refreshed before isDescuentos_avanzados is read, since the article's
            // foreign supplier holds only its id until then.
            resultado.getArticulo().getProveedor().refresh();
            if (resultado.getArticulo().getProveedor().isDescuentos_avanzados()) {
                resultado.getDescuentosAvanzadosDB();
            }
            return resultado;
        } else {
            resultado = new Linea(articulo, this);
            resultado.setDao(lineasDao);
        }

        return resultado;
    }

    /**
     * Busca la linea del articulo con el tipo de articulo indicado o prepara una nueva.
     *
     * @param linea    linea a actualizar
     * @param articulo articulo de la linea
     * @param t        tipo de articulo
     * @return
     * @throws SQLException
     */
    public Linea getLinea(Linea linea, final Articulo articulo, final TiposArticuloLinea t) throws SQLException {
        // A null t matches lines with no article type. A stored match wins over the line passed
        // in; otherwise a passed line is retyped and returned and the new one is dropped, and with
        // no line passed the new one is returned. Either returned line gets the DAO.
        Linea resultado;
        if (lineas == null) {
            lineas = this.dao.getEmptyForeignCollection(CAMPO_LINEAS);
        }
		/* En el caso de que el articulo exista,
		buscar la linea por articulo y pedido */
        final Dao<Linea, Integer> lineasDao = ViewUtils.getDao(Linea.class);
        QueryBuilder<Linea, Integer> query = lineasDao.queryBuilder();
        Where<Linea, Integer> where = query.where();
        where.eq("articulo", articulo);
        where.and();
        where.eq("pedido_id", Pedido.this);
        where.and();
        if (t == null) {
            where.isNull("tiposarticulolinea_id");
        } else {
            where.eq("tiposarticulolinea_id", t);
        }
        where.and();
        where.isNull("abono_id");


        List<Linea> ls = query.query();
        if (ls.size() > 0) {
            resultado = ls.get(0);
            resultado.getArticulo().refresh();
            resultado.setPedido(Pedido.this);
            return resultado;
        } else {
            resultado = new Linea(articulo, Pedido.this, t);
        }

        if (linea != null) {
            linea.setTiposartiuclolinea(t);
        } else {
            linea = resultado;
        }

        linea.setDao(lineasDao);

        return linea;
    }

    /**
     * Calcula los portes a aplicar al importe del pedido proporcionado.
     *
     * @param pa       adicionales del pedido
     * @param aPagarEA total a pagar
     * @return importe de los portes
     */
    public static BigDecimal calcularPortes(final PedidoAdicionales pa, final BigDecimal aPagarEA) {
        // Freight not prepaid is always charged. When prepaid it is charged only while the total
        // stays below the minimum: with a minimum of 300, a total of 250 is charged and 300 or 350
        // pay nothing.
        if (!pa.isPortesPagados()) {
            return pa.getTotalPortes();
        }
        final BigDecimal porteMin = pa.getCantidadPortesPagados();
        final int compare = aPagarEA.compareTo(porteMin);

        //si el total incluido iva es menor a portes pagados sumamos el portepagado
        if (compare == -1/*(aPagarEA) < (porteMin))*/) {
            return pa.getTotalPortes();
        }
        return BigDecimal.ZERO;
    }

    private static BigDecimal calculoBaseConDescuento(int campoif, HashMap<Integer, BigDecimal> basesPorTipoIVA,
                                                      final BigDecimal dto1, final BigDecimal dto2, final BigDecimal ppdto) {
        // Chains three fractional discounts on the base b of the slot: b1 = b - b*dto1, b2 = b1 -
        // dto2*b1, result b2 - ppdto*b2, which equals b(1-dto1)(1-dto2)(1-ppdto). A base of 100
        // with 0.10, 0.05 and 0.02 gives 90, 85.5 and then 83.79. Keys 1 to 4 must exist in the
        // map; any other slot gives zero.
        switch (campoif) {
            case 1:
                return (basesPorTipoIVA.get(1)).subtract(basesPorTipoIVA.get(1).multiply(dto1)).subtract(dto2.multiply(basesPorTipoIVA.get(1).
                        subtract(basesPorTipoIVA.get(1).multiply(dto1)))).subtract(
                        ppdto.multiply(
                                (basesPorTipoIVA.get(1).subtract(basesPorTipoIVA.get(1).multiply(dto1))).
                                        subtract(dto2.multiply(basesPorTipoIVA.get(1).
                                                subtract(basesPorTipoIVA.get(1).multiply(dto1))))));
            case 2:
                return (basesPorTipoIVA.get(2)).subtract(basesPorTipoIVA.get(2).multiply(dto1)).subtract(dto2.multiply(basesPorTipoIVA.get(2).
                        subtract(basesPorTipoIVA.get(2).multiply(dto1)))).subtract(
                        ppdto.multiply(
                                (basesPorTipoIVA.get(2).subtract(basesPorTipoIVA.get(2).multiply(dto1))).
                                        subtract(dto2.multiply(basesPorTipoIVA.get(2).
                                                subtract(basesPorTipoIVA.get(2).multiply(dto1))))));
            case 3:
                return (basesPorTipoIVA.get(3)).subtract(basesPorTipoIVA.get(3).multiply(dto1)).subtract(dto2.multiply(basesPorTipoIVA.get(3).
                        subtract(basesPorTipoIVA.get(3).multiply(dto1)))).subtract(
                        ppdto.multiply(
                                (basesPorTipoIVA.get(3).subtract(basesPorTipoIVA.get(3).multiply(dto1))).
                                        subtract(dto2.multiply(basesPorTipoIVA.get(3).
                                                subtract(basesPorTipoIVA.get(3).multiply(dto1))))));
            case 4:
                return (basesPorTipoIVA.get(4)).subtract(basesPorTipoIVA.get(4).multiply(dto1)).subtract(dto2.multiply(basesPorTipoIVA.get(4).
                        subtract(basesPorTipoIVA.get(4).multiply(dto1)))).subtract(
                        ppdto.multiply(
                                (basesPorTipoIVA.get(4).subtract(basesPorTipoIVA.get(4).multiply(dto1))).
                                        subtract(dto2.multiply(basesPorTipoIVA.get(4).
                                                subtract(basesPorTipoIVA.get(4).multiply(dto1))))));
            default:
                return BigDecimal.ZERO;
        }
    }

    private BigDecimal calculoBaseDepositoConDescuento(final BigDecimal base_deposito, final BigDecimal dto1, final BigDecimal dto2, final BigDecimal ppdto) {
        // Same three-step chain as calculoBaseConDescuento on the deposit base with the deposit
        // discounts: 200 with 0.10, 0 and 0 gives 180.
        return (base_deposito)
                .subtract(
                        base_deposito.multiply(dto1)) // base_deposito - dto1 * base_deposito
                .subtract(
                        dto2.multiply(base_deposito
                                .subtract(base_deposito.multiply(dto1)))) // - dto2 * (base_deposito - dto1 * base_deposito)
                .subtract(
                        ppdto.multiply(
                                (base_deposito.subtract(base_deposito.multiply(dto1)))
                                        .subtract(dto2.multiply(base_deposito
                                                .subtract(
                                                        base_deposito.multiply(dto1))))));
    }

    /**
     * Zero when the order has no customer, the slot has no IVA type, or the customer is exempt;
     * otherwise base times rate over 100, so 83.79 at 10 gives 8.379. No rounding happens here,
     * and a slot outside 1 to 4 gives zero.
     */
    private BigDecimal calculoIVA(final int iva_tipo, final BigDecimal base, final TIVA iva) {
        //si el cliente tiene la exencion de IVA no tiene que aplicarse ningún IVA sobre este
        if (getCliente() != null) {
            boolean ivaExento = getCliente().getIvaexento();
            if (iva == null) {
                return BigDecimal.ZERO;
            }
            if (!ivaExento) {
                BigDecimal resultado = BigDecimal.ZERO;
                switch (iva_tipo) {
                    case (1):
                        resultado = base.multiply(iva.getIva().divide(BIGDECIMAL_CIEN));
                        break;
                    case (2):
                        resultado = base.multiply(iva.getIva().divide(BIGDECIMAL_CIEN));
                        break;
                    case (3):
                        resultado = base.multiply(iva.getIva().divide(BIGDECIMAL_CIEN));
                        break;
                    case (4):
                        resultado = base.multiply(iva.getIva().divide(BIGDECIMAL_CIEN));
                        break;
                }
                return resultado;
            }

        }
        return BigDecimal.ZERO;
    }

    /**
     * Same shape as calculoIVA but using getRecargoe, and only when the customer has the
     * surcharge; otherwise zero.
     */
    private BigDecimal calculoRecargo(final int iva_tipo, final BigDecimal base, final TIVA iva) {
        if (getCliente() != null) {
            if (iva == null) {
                return BigDecimal.ZERO;
            }
            if (getCliente().getRecargo()) {
                BigDecimal resultado = BigDecimal.ZERO;
                switch (iva_tipo) {
                    case (1):
                        resultado = base.multiply(iva.getRecargoe().divide(BIGDECIMAL_CIEN));
                        break;
                    case (2):
                        resultado = base.multiply(iva.getRecargoe().divide(BIGDECIMAL_CIEN));
                        break;
                    case (3):
                        resultado = base.multiply(iva.getRecargoe().divide(BIGDECIMAL_CIEN));
                        break;
                    case (4):
                        resultado = base.multiply(iva.getRecargoe().divide(BIGDECIMAL_CIEN));
                        break;
                }
                return resultado;
            }
        }
        return BigDecimal.ZERO;
    }

    private void comentarioToMatricula(Proveedor aComparar, Proveedor proveedor) {
        // Moves the note from the old supplier key to the new one; nothing happens when the old
        // key has no value, and an existing value under the new key is overwritten.
        if (comentarios != null) {
            //comentarios
            if (comentarios.get(aComparar) != null) {
                comentarios.put(proveedor, getComentario(aComparar));
                comentarios.remove(aComparar);
            }
        }
    }

    private void compatibilidadToMatricula(Proveedor aComparar, Proveedor proveedor) {
        // Same move as comentarioToMatricula for the compatibility map, which may be null.
        if (compatibilidad != null) {
            //compatibilidad
            if (compatibilidad.get(aComparar) != null) {
                compatibilidad.put(proveedor, getCompatibilidad(aComparar));
                compatibilidad.remove(aComparar);
            }
        }
    }

    private void descuentosToMatricula(Proveedor aComparar, Proveedor proveedor) {
        // Same move for the supplier discount; getDescuento reads the old value before the key is
        // removed.
        if (descuentos != null) {
            //descuentos
            if (descuentos.get(aComparar) != null) {
                descuentos.put(proveedor, getDescuento(aComparar));
                descuentos.remove(aComparar);
            }
        }
    }

    /**
     * Deletes every PedidoDescuentos row whose numlinea equals the line id, matching on that
     * column alone. An SQL error becomes a RuntimeException, which ends setLinea at that point.
     */
    private void eliminarPedidoDescuento(Linea l) {
        try {
            OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            Dao<PedidoDescuentos, Integer> dao = helper.getDao(PedidoDescuentos.class);
            DeleteBuilder<PedidoDescuentos, Integer> db = dao.deleteBuilder();
            Where<PedidoDescuentos, Integer> where = db.where();
            where.eq("numlinea", l.getLinea());
            db.delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private void fechasEntregaToMatricula(Proveedor aComparar, Proveedor proveedor) {
        // Same move for delivery dates; a null date under the old key is not moved.
        if (fechasEntrega != null) {
            //fechas entrega
            if (fechasEntrega.get(aComparar) != null) {
                fechasEntrega.put(proveedor, getFechaEntrega(aComparar));
                fechasEntrega.remove(aComparar);
            }
        }
    }

    private HashMap<Integer, BigDecimal> getTotalAbonosSinDescuento(final Proveedor proveedor) {
        // Only key 0 is filled, holding the abono lines of the supplier without deposit.
        HashMap<Integer, BigDecimal> resultado = new HashMap<Integer, BigDecimal>();
        final BigDecimal sinIVASinDeposito = getTotalAbonosSinDescuentoSinIVA(proveedor);
        resultado.put(0, sinIVASinDeposito);
        return resultado;
    }

    private BigDecimal getTotalAbonosSinDescuentoSinIVA(final Proveedor proveedor) {
        // Sums getTotalCaracteristicas over abono lines (abono_id not null) of this order and
        // supplier with deposito 0; SQL errors give zero.
        final OrmLiteSqliteOpenHelper database = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        //Obtenemos todas las líneas.
        BigDecimal resultado = BigDecimal.ZERO;
        try {
            // Obtenemos las lineas del proveedor.
            final Dao<Linea, Integer> lineasDao = database.getDao(Linea.class);
            final GenericRawResults<Linea> rawLineas = lineasDao.queryRaw("SELECT l.articulo, " +
                            "l.codigoProveedor, " +
                            "l.deposito, " +
                            "l.descripcion, " +
                            "l.descuento1, " +
                            "l.descuento2, " +
                            "l.unidades, " +
                            "l.tiposarticulolinea_id, " +
                            "l.embalaje, " +
                            "l.linea, " +
                            "l.modificacion, " +
                            "l.pedido_id, " +
                            "l.precio, " +
                            "l.tarifa, " +
                            "l.tipoiva " +
                            "FROM linea l " +
                            "WHERE pedido_id = " + pedido.hashCode() + " AND codigoProveedor = ? AND l.deposito = 0 AND l.abono_id IS NOT NULL"
                    , lineasDao.getRawRowMapper(), proveedor.getCodigo());
            List<Linea> lineas = rawLineas.getResults();
            try {
                rawLineas.close();
            } catch (IOException e) {
            }
            //Calculamos la base sin IVA sin deposito de los abonos del proveedor
            if (lineas.size() > 0) {
                for (Linea ln : lineas) {
                    resultado = resultado.add(ln.getTotalCaracteristicas());
                }
            }
        } catch (SQLException e) {
            resultado = BigDecimal.ZERO;
            e.printStackTrace();
        }
        return resultado;
    }

    /**
     * Obtiene el total sin descuento del proveedor: clave 0 sin deposito, clave 1 de deposito.
     *
     * @param proveedor
     * @return
     */
    private HashMap<Integer, BigDecimal> getTotalSinDescuento(final Proveedor proveedor, boolean depositos) {
        // Both keys start at zero so callers can read either. Without deposits only key 0 is
        // filled, from lines with deposito 0; with deposits every non-abono line is split between
        // key 0 and key 1.
        HashMap<Integer, BigDecimal> resultado = new HashMap<>();
        resultado.put(0, BigDecimal.ZERO); //total sin deposito
        resultado.put(1, BigDecimal.ZERO); // Total de deposito
        if (!depositos) {
            final BigDecimal sinIVASinDeposito = getTotalSinDescuentoSinIVASinDeposito(proveedor);
            resultado.put(0, sinIVASinDeposito);
        } else {
            resultado = getTotalSinDescuentoSinIVAConDeposito(proveedor, resultado);
        }
        return resultado;
    }

    private HashMap<Integer, BigDecimal> getTotalSinDescuentoSinIVAConDeposito(Proveedor proveedor, HashMap<Integer, BigDecimal> bases) {
        final OrmLiteSqliteOpenHelper database = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        try {
            final Dao<Linea, Integer> lineasDao = database.getDao(Linea.class);
            final GenericRawResults<Linea> rawLineas = lineasDao.queryRaw("SELECT l.articulo, " +
                            "l.codigoProveedor, " +
                            "l.deposito, " +
                            "l.descripcion, " +
                            "l.descuento1, " +
                            "l.descuento2, " +
                            "l.unidades, " +
                            "l.tiposarticulolinea_id, " +
                            "l.embalaje, " +
                            "l.linea, " +
                            "l.modificacion, " +
                            "l.pedido_id, " +
                            "l.precio, " +
                            "l.tarifa, " +
                            "l.tipoiva, " +
                            "l.numerolinea " +
                            "FROM linea l " +
                            " WHERE pedido_id = " + hashCode() + " AND codigoProveedor = ? " +
                            "AND l.abono_id IS NULL"
                    , lineasDao.getRawRowMapper(), proveedor.getCodigo());
            List<Linea> lineas = rawLineas.getResults();
            try {
                rawLineas.close();
            } catch (IOException e) {
            }
            if (lineas.size() > 0) {
                for (Linea ln : lineas) {
                    ln.getArticulo().refresh();
                    BigDecimal totalLinea = new BigDecimal(ln.getUnidades());
                    final BigDecimal depositoSinIVA = ln.getDeposito();
                    // Units are split by the deposit percentage: the share outside deposit rounds
                    // up and the deposit share rounds down, so both always add back to the line
                    // units. 7 units at 30 give 4.9 to 5 and 2.1 to 2; a line with deposito 0 puts
                    // all its units at key 0.
                    final BigDecimal unidadesSinDepositoSinIVA = (BIGDECIMAL_CIEN.subtract(depositoSinIVA)).divide(BIGDECIMAL_CIEN);
                    final BigDecimal porcentajeDeposito = depositoSinIVA.divide(BIGDECIMAL_CIEN);
                    final BigDecimal unidadesSinIVASinDeposito =
                            ((unidadesSinDepositoSinIVA.compareTo(BigDecimal.ZERO) != 0)
                                    ? totalLinea.multiply(unidadesSinDepositoSinIVA).setScale(0, RoundingMode.UP) : (BigDecimal.ZERO));
                    final BigDecimal unidadesSinIVAconDeposito = (porcentajeDeposito.compareTo(BigDecimal.ZERO) != 0)
                            ? totalLinea.multiply(porcentajeDeposito).setScale(0, RoundingMode.DOWN) : BigDecimal.ZERO;

                    // getTotalCaracteristicas is priced with the partial unit count, so the line
                    // total is split along the same units.
                    bases.put(0,
                            bases.get(0).add(ln.getTotalCaracteristicas(unidadesSinIVASinDeposito)));
                    bases.put(1,
                            bases.get(1).add(ln.getTotalCaracteristicas(unidadesSinIVAconDeposito)));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bases;
    }

    private BigDecimal getTotalSinDescuentoSinIVASinDeposito(final Proveedor proveedor) {
        // Sums non-abono lines of the supplier whose deposito is 0; lines with deposit are left to
        // the deposit-aware paths. SQL errors give zero.
        final OrmLiteSqliteOpenHelper database = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        //Obtenemos todas las líneas.
        BigDecimal resultado = BigDecimal.ZERO;
        try {
            // Obtenemos las lineas del proveedor.
            final Dao<Linea, Integer> lineasDao = database.getDao(Linea.class);
            final GenericRawResults<Linea> rawLineas = lineasDao.queryRaw("SELECT l.articulo, " +
                            "l.codigoProveedor, " +
                            "l.deposito, " +
                            "l.descripcion, " +
                            "l.descuento1, " +
                            "l.descuento2, " +
                            "l.unidades, " +
                            "l.tiposarticulolinea_id, " +
                            "l.embalaje, " +
                            "l.linea, " +
                            "l.modificacion, " +
                            "l.pedido_id, " +
                            "l.precio, " +
                            "l.tarifa, " +
                            "l.tipoiva, " +
                            "l.numerolinea " +
                            "FROM linea l " +
                            "WHERE pedido_id = " + pedido.hashCode() + " AND codigoProveedor = ? AND l.deposito = 0 AND l.abono_id IS NULL"
                    , lineasDao.getRawRowMapper(), proveedor.getCodigo());
            List<Linea> lineas = rawLineas.getResults();
            try {
                rawLineas.close();
            } catch (IOException e) {
            }
            //Calculamos la base sin IVA sin deposito del proveedor
            if (lineas.size() > 0) {
                for (Linea ln : lineas) {
                    resultado = resultado.add(ln.getTotalCaracteristicas());
                }
            }
        } catch (SQLException e) {
            resultado = BigDecimal.ZERO;
            e.printStackTrace();
        }
        return resultado;
    }

    private void mTarifaToMatricula(Proveedor aComparar, Proveedor proveedor) {
        // Same move for the per-supplier rate; getTarifa(aComparar) reads it before removal.
        if (mtarifas != null) {
            //mtarifas
            if (mtarifas.get(aComparar) != null) {
                mtarifas.put(proveedor, getTarifa(aComparar));
                mtarifas.remove(aComparar);
            }
        }
    }

    /**
     * Reads only lines with deposit and splits each one as in
     * getTotalSinDescuentoSinIVAConDeposito. The non-deposit units go to the slot of the article's
     * IVA code (2, 3, 4, anything else or null to 1) and the deposit units to key 0. The map must
     * already hold keys 0 to 4. 10 units at 25 put 8 units (7.5 rounded up) in the slot and 2 in
     * key 0.
     */
    private HashMap<Integer, BigDecimal> obtenerBasesDeposito(HashMap<Integer, BigDecimal> resultado, final Proveedor proveedor) {
        final OrmLiteSqliteOpenHelper database = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        try {
            final Dao<Linea, Integer> lineasDao = database.getDao(Linea.class);
            final GenericRawResults<Linea> rawLineas = lineasDao.queryRaw("SELECT l.articulo, " +
                            "l.codigoProveedor, " +
                            "l.deposito, " +
                            "l.descripcion, " +
                            "l.descuento1, " +
                            "l.descuento2, " +
                            "l.unidades, " +
                            "l.tiposarticulolinea_id, " +
                            "l.embalaje, " +
                            "l.linea, " +
                            "l.modificacion, " +
                            "l.pedido_id, " +
                            "l.precio, " +
                            "l.tarifa, " +
                            "l.tipoiva, " +
                            "l.numerolinea " +
                            "FROM linea l " +
                            "WHERE pedido_id = " + hashCode() + " AND codigoProveedor = ? AND l.deposito > 0"
                    , lineasDao.getRawRowMapper(), proveedor.getCodigo());
            List<Linea> lineas = rawLineas.getResults();
            try {
                rawLineas.close();
            } catch (IOException e) {
            }
            if (lineas.size() > 0) {
                for (Linea ln : lineas) {
                    ln.getArticulo().refresh();
                    BigDecimal totalLinea = new BigDecimal(ln.getUnidades());
                    final BigDecimal depositoSinIVA = ln.getDeposito();
                    final BigDecimal unidadesSinDepositoSinIVA = (BIGDECIMAL_CIEN.subtract(depositoSinIVA)).divide(BIGDECIMAL_CIEN);
                    final BigDecimal porcentajeDeposito = depositoSinIVA.divide(BIGDECIMAL_CIEN);
                    final BigDecimal unidadesSinIVASinDeposito =
                            unidadesSinDepositoSinIVA.compareTo(BigDecimal.ZERO) != 0
                                    ? totalLinea.multiply(unidadesSinDepositoSinIVA).setScale(0, RoundingMode.UP) : BigDecimal.ZERO;
                    final BigDecimal unidadesSinIVAconDeposito = porcentajeDeposito.compareTo(BigDecimal.ZERO) != 0
                            ? totalLinea.multiply(porcentajeDeposito).setScale(0, RoundingMode.DOWN) : BigDecimal.ZERO;

                    // Each IVA code check ends with continue, so a line lands in exactly one slot
                    // and only unmatched codes fall to slot 1.
                    if (ln.getArticulo().getTipoiva() != null && ln.getArticulo().getTipoiva().getCodigo() == 2) {
                        resultado.put(2, resultado.get(2).add(ln.getTotalCaracteristicas(unidadesSinIVASinDeposito)));
                        resultado.put(0, resultado.get(0).add(ln.getTotalCaracteristicas(unidadesSinIVAconDeposito)));
                        continue;
                    }

                    if (ln.getArticulo().getTipoiva() != null && ln.getArticulo().getTipoiva().getCodigo() == 3) {
                        resultado.put(3, resultado.get(3).add(ln.getTotalCaracteristicas(unidadesSinIVASinDeposito)));
                        resultado.put(0, resultado.get(0).add(ln.getTotalCaracteristicas(unidadesSinIVAconDeposito)));
                        continue;
                    }

                    if (ln.getArticulo().getTipoiva() != null && ln.getArticulo().getTipoiva().getCodigo() == 4) {
                        resultado.put(4, resultado.get(4).add(ln.getTotalCaracteristicas(unidadesSinIVASinDeposito)));
                        resultado.put(0, resultado.get(0).add(ln.getTotalCaracteristicas(unidadesSinIVAconDeposito)));
                        continue;
                    }

                    resultado.put(1, resultado.get(1).add(ln.getTotalCaracteristicas(unidadesSinIVASinDeposito)));
                    resultado.put(0, resultado.get(0).add(ln.getTotalCaracteristicas(unidadesSinIVAconDeposito)));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultado;
    }

    private void pedidosClienteToMatricula(Proveedor aComparar, Proveedor proveedor) {
        // Same move for the customer reference text.
        if (pedidosCliente != null) {
            //pedidosCliente
            if (pedidosCliente.get(aComparar) != null) {
                pedidosCliente.put(proveedor, getPedidoCliente(aComparar));
                pedidosCliente.remove(aComparar);
            }
        }
    }

    /**
     * Refresca el pedido y su cliente desde la bbdd al deserializar.
     */
    private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // defaultReadObject restores the non-transient fields, including the pedido id; transient
        // ones are not in the stream. The row is then reloaded through the helper's Pedido DAO by
        // that id and the customer refreshed past its id. SQL errors become IOException, so
        // deserialization fails instead of returning a partial order.
        ois.defaultReadObject();
        final OrmLiteSqliteOpenHelper database = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        try {
            final Dao<Pedido, Integer> pedidoDao = database.getDao(Pedido.class);
            pedidoDao.refresh(Pedido.this);
            if (cliente != null) {
                cliente.refresh();
            }
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }


    private void visitasToMatricula(Proveedor aComparar, Proveedor proveedor) {
        // Same move for the visit text.
        if (visitas != null) {
            //visitas
            if (visitas.get(aComparar) != null) {
                visitas.put(proveedor, getVisita(aComparar));
                visitas.remove(aComparar);
            }
        }
    }

    private void writeObject(final ObjectOutputStream oos) throws IOException {
        // Default serialization only, so every transient field stays out of the stream and is
        // reloaded in readObject.
        oos.defaultWriteObject();
    }

    /**
     * @throws java.sql.SQLException the SQL exception
     * @see com.j256.ormlite.misc.BaseDaoEnabled#delete()
     */
    @Override
    public int delete() throws SQLException {

        // Clearing the collection deletes the line rows before the order row; when lineas was
        // never loaded only the order row is deleted.
        if (lineas != null) {
            lineas.clear();
        }
        return super.delete();

    }

    /**
     * Elimina la posicion guardada del pedido
     */
    public void eliminarPedidoPosicion() {
        // The saved position uses the order id as its key; a missing row or an SQL error leaves
        // nothing to delete.
        PedidoPosicion pp = null;
        try {
            final Dao<PedidoPosicion, Integer> ppdao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(PedidoPosicion.class);
            pp = ppdao.queryForId(pedido);
            if (pp != null) {
                ppdao.delete(pp);
            }
        } catch (SQLException e) {

        }
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        // Equality follows the id alone, matching hashCode; two unsaved orders with id 0 are
        // equal.
        return obj instanceof Pedido && pedido.equals(((Pedido) obj).pedido);
    }

    public BigDecimal getBase(final Proveedor proveedor, final int iva_tipo) {
        //obtener bases
        HashMap<Integer, BigDecimal> basesSinDto = new HashMap<Integer, BigDecimal>();
        // Builds the same bases as getTotalConIVA and returns one slot after discounts; a slot
        // outside 1 to 4 gives zero. new TIVA(n) stands in when no IVA type is configured for n,
        // so the query still runs.
        basesSinDto.put(1, baseIVA(1, TIVA.getTiposIVA(1) != null ? TIVA.getTiposIVA(1) : new TIVA(1), proveedor));
        basesSinDto.put(2, baseIVA(2, TIVA.getTiposIVA(2) != null ? TIVA.getTiposIVA(2) : new TIVA(2), proveedor));
        basesSinDto.put(3, baseIVA(3, TIVA.getTiposIVA(3) != null ? TIVA.getTiposIVA(3) : new TIVA(3), proveedor));
        basesSinDto.put(4, baseIVA(4, TIVA.getTiposIVA(4) != null ? TIVA.getTiposIVA(4) : new TIVA(4), proveedor));
        BigDecimal base_deposito = BigDecimal.ZERO;
        basesSinDto.put(0, base_deposito);
        final boolean deposito = hayDeposito(proveedor);
        if (deposito) {
            basesSinDto = obtenerBasesDeposito(basesSinDto, proveedor);
        }


        PedidoAdicionales pa = getPedidoAdicionales(proveedor);
        // A null result comes only from an SQL error; the unsaved fallback supplies default
        // discounts so the calculation can go on.
        if (pa == null) {
            pa = new PedidoAdicionales(this, proveedor);
        }


        // Percentages become fractions here: 10 becomes 0.10 for calculoBaseConDescuento.
        final BigDecimal valor_dto1 = getDescuento(proveedor).divide(BIGDECIMAL_CIEN);
        final BigDecimal valor_dto2 = pa.getDescuento2().divide(BIGDECIMAL_CIEN);
        final BigDecimal valor_ppdto = pa.getDescuentopp().divide(BIGDECIMAL_CIEN);

        //base del tipo de iva con descuentos
        return calculoBaseConDescuento(iva_tipo, basesSinDto, valor_dto1, valor_dto2, valor_ppdto);
    }

    /**
     * Obtiene la clase del pedido
     *
     * @return La clase del pedido
     */
    public Integer getClasePedido() {
        return clasepedido;
    }

    /**
     * Accede al objeto cliente
     *
     * @return Cliente
     */
    public Cliente getCliente() {
        return cliente;
    }

    public String getComentario(final Proveedor p) {
        final Integer m = ConfigurarActivity.m;
        // A supplier with no note, or a null value, returns an empty string rather than null.
        String res = comentarios.get(p);
        if (res == null) {
            res = "";
        }
        return res;
    }


    /**
     * Devuelve la primera compatibilidad del pedido
     *
     * @return
     */
    public Compatibilidad getCompatibilidad() {
        // Returns the value of whichever entry the HashMap iterates first; with several suppliers
        // that order is not defined.
        if (isCompatibilidad()) {
            for (Iterator<Map.Entry<Proveedor, Compatibilidad>> it = compatibilidad.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Proveedor, Compatibilidad> proveedorCompatibilidadEntry = it.next();
                return proveedorCompatibilidadEntry.getValue();
            }
        }
        return null;
    }

    public Compatibilidad getCompatibilidad(final Proveedor p) {
        if (compatibilidad != null && compatibilidad.size() > 0) {
            return compatibilidad.get(p);
        } else {
            return null;
        }
    }

    public Boolean getCondicionesventaacceptadas() {
        return condicionesventaacceptadas;
    }

    public DatosFinales getDatosFinales(Proveedor p) {
        try {
            // A null supplier selects the row stored without supplier; an error of any kind is
            // printed and gives null.
            final OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            final Dao<DatosFinales, Integer> fdao = helper.getDao(DatosFinales.class);
            QueryBuilder<DatosFinales, Integer> qb = fdao.queryBuilder();
            Where<DatosFinales, Integer> where = qb.where();
            where.eq("pedido_id", this);
            where.and();
            if (p == null) {
                where.isNull("proveedor_id");
            } else {
                where.eq("proveedor_id", p);
            }
            return qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public BigDecimal getDescuento(final Proveedor p) {
        // A missing entry counts as zero, so totals for a supplier without a discount are not
        // reduced by the first step.
        BigDecimal res = descuentos.get(p);
        if (res == null) {
            res = BigDecimal.ZERO;
        }
        return res;
    }

    public BigDecimal getDescuentoMaximo(int dto, String codigoProveedor) {
        try {
            // Reads the customer-supplier row by supplier code and customer code; dto 1 returns
            // dto1max and any other value dto2max. No row or an SQL error gives zero.
            OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            Dao<ClienteProveedor, Integer> clpvDao = helper.getDao(ClienteProveedor.class);
            QueryBuilder<ClienteProveedor, Integer> queryBuilder = clpvDao.queryBuilder();
            Where<ClienteProveedor, Integer> clpvWhere = queryBuilder.where();
            clpvWhere.eq("proveedor_id", codigoProveedor).and()
                    .eq("cliente_id", cliente.getCodigo());
            ClienteProveedor clpv = queryBuilder.queryForFirst();
            if (clpv != null) {
                if (dto == 1) {
                    return clpv.getDto1max();
                } else {
                    return clpv.getDto2max();
                }
            }
        } catch (SQLException e) {
            return BigDecimal.ZERO;
        }
        return BigDecimal.ZERO;
    }

    public BigDecimal getDto1fijo() {
        return dto1fijo;
    }

    public BigDecimal getDto2fijo() {
        return dto2fijo;
    }

    public Embalaje getEmbalaje() {
        return embalaje;
    }

    public Embalaje getEmbalaje(final Proveedor p) {
        // Only DEFECTO defers to the customer, which must then be set; any other packaging applies
        // to every supplier.
        if (embalaje == Embalaje.DEFECTO) {
            return getCliente().getEmbalaje(p);
        } else {
            return embalaje;
        }
    }

    public Estado getEstado() {
        return estado;
    }

    /**
     * Obtiene la fecha
     *
     * @return Date la fecha del pedido
     */
    public Date getFecha() {
        return fechaPedido;
    }

    public Date getFechaEntrega(final Proveedor p) {

        // Direct lookup, so an unknown supplier gives null.
        return fechasEntrega.get(p);
    }

    /**
     * Devuelve los diferentes tiposiva en el pedido
     *
     * @return
     */
    public List<TIVA> getIVAs(final Proveedor proveedor) {
        // Collects each IVA code once, in the order the supplier's lines appear sorted by line id;
        // the list holds whatever TIVA.getTiposIVA returns for each code.
        List<TIVA> ivas = new ArrayList<TIVA>();
        final List<Linea> lineas = getLineasProveedor(proveedor, OrdenLineas.DEFECTO);
        List<Integer> ivasAgregados = new ArrayList<Integer>();
        for (Linea l : lineas) {
            if (l.getTipoIVA() != null) {
                if (!ivasAgregados.contains(l.getTipoIVA())) {
                    ivasAgregados.add(l.getTipoIVA());
                    ivas.add(TIVA.getTiposIVA(l.getTipoIVA()));
                }
            }
        }
        return ivas;
    }

    public BigDecimal getIncremento() {
        return incremento;
    }

    /**
     * Busca si existe un articulo con su tiposarticulo
     * relacionado
     *
     * @param t
     * @param articulo
     * @return
     * @throws SQLException
     */
    public Linea getLinea(final Articulo articulo, final TiposArticuloLinea t) throws SQLException {
        // Delegates with no line to update, so the result is either the stored line or a new one
        // typed with t.
        return getLinea(null, articulo, t);
    }

    /**
     * Busca la linea por numero de linea devolverá la primera que encuentre,
     * no agrupará lineas con los mismos articulos
     *
     * @param numeroLinea
     * @return
     */
    public Linea getLinea(final Integer numeroLinea) {
        // Searches the loaded collection only and returns the first line with that number; lines
        // sharing an article are not merged.
        for (final Linea l : lineas) {
            if (l.getNumeroLinea().equals(numeroLinea)) {
                return l;
            }
        }

        return null;
    }

    /**
     * Busca la linea por la linea
     *
     * @param linea
     * @return
     */
    public Linea getLineaId(final Integer linea) {
        // Searches the loaded collection by line id; no match gives null.
        for (final Linea l : lineas) {
            if (l.getLinea().equals(linea)) {
                return l;
            }
        }

        return null;
    }

    /**
     * Busca si existe el articulo y si no creado el nuevo
     * objeto linea para utilizarlo
     *
     * @param articulo
     * @return Objeto linea(existente o nuevo)
     * @throws SQLException
     */
    public Linea getLineaV(final Articulo articulo) throws SQLException {
        // Searches the loaded collection by Articulo.equals, refreshes the matched article and
        // links the line to this order; otherwise an unsaved line with the DAO is returned.
        if (lineas == null) {
            lineas = dao.getEmptyForeignCollection(CAMPO_LINEAS);
        }
        Linea l;

        /* Si la linea existe devolverla */
        for (final Linea linea : lineas) {
            final Articulo a = linea.getArticulo();

            if (a.equals(articulo)) {
                a.refresh();
                linea.setPedido(this);
                return linea;
            }
        }

        /* Si no existe crear una nueva */
        l = new Linea(articulo, this);
        l.setDao(OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Linea.class));
        return l;
    }

    /**
     * Devuelve un ArrayList que contiene todas las lineas
     * del pedido. Si la colección no está instanciada se devolverá una exepcion
     * DataException
     *
     * @return ArrayList con las lineas del pedido.
     */
    public List<Linea> getLineas() throws DataException {
        // Returns a copy, so changing the list does not touch the collection or the database.
        if (lineas == null) {
            throw new DataException(NTVTablet.getAppContext().getString(R.string.data_exception_linea));
        }
        final List<Linea> resultado = new ArrayList<Linea>();
        for (final Linea linea : lineas) {
            resultado.add(linea);
        }
        return resultado;
    }

    /**
     * devuelve un arraylist de lineas con el articulo indicado
     *
     * @param articulo
     * @return
     */
    public List<Linea> getLineas(final Articulo articulo) {
        // Returns every loaded line for the article, abono lines included.
        final List<Linea> resultado = new ArrayList<Linea>();
        if (lineas == null) {
            try {
                lineas = dao.getEmptyForeignCollection(CAMPO_LINEAS);
            } catch (final Exception ex) {
                //
            }
        }
        for (final Linea l : lineas) {
            final Articulo a = l.getArticulo();
            if (a.equals(articulo)) {
                resultado.add(l);
            }
        }
        return resultado;
    }

    /**
     * Devuelve un ArrayList que contiene las lineas de abonos
     * que existen en la coleccion de lineas del pedido.
     * Si la colección no está instanciada se devolverá una exepcion
     * DataException
     *
     * @return ArrayList con las lineas del pedido.
     */
    public List<Linea> getLineasAbonos() throws DataException {
        // Filters the loaded collection with Linea.isAbono.
        if (lineas == null) {
            throw new DataException(NTVTablet.getAppContext().getString(R.string.data_exception_linea));
        }
        final List<Linea> resultado = new ArrayList<Linea>();
        for (final Linea linea : lineas) {
            if (linea.isAbono()) {
                resultado.add(linea);
            }
        }
        return resultado;
    }

    /**
     * Devuelve las lineas de abonos de un articulo en concreto
     *
     * @param articulo
     * @return
     */
    public List<Linea> getLineasAbonos(Articulo articulo) throws SQLException {
        // Reads the abono lines of the article for this order straight from the database rather
        // than the loaded collection.
        final Dao<Linea, Integer> lineasDAO = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Linea.class);
        return lineasDAO.queryBuilder().where()
                .isNotNull("abono_id").and().eq("articulo", articulo)
                .and().eq("pedido_id", this).query();
    }

    /**
     * Filtra las lineas por si tienen la descripcion modificada
     *
     * @return
     * @throws SQLException
     */
    public List<Linea> getLineasDescripcionModificada() throws SQLException {
        // Same filter as isDescripcionModificada, returning the lines instead of a count.
        final Dao<Linea, Integer> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Linea.class);
        final QueryBuilder<Linea, Integer> qb = dao.queryBuilder();
        final Where<Linea, Integer> where = qb.where();
        where.eq("pedido_id", this);
        where.and();
        where.isNotNull("descripcion");
        return qb.query();
    }

    /**
     * Hace el Hash Map de articulos y lineas con las lineas ya hechas
     */
    public Map<Articulo, Linea> getLineasHash() {
        // One entry per article: when several lines share an article the last one iterated wins.
        final Map<Articulo, Linea> lineasHash = new HashMap<Articulo, Linea>();
        for (final Linea l : lineas) {
            lineasHash.put(l.getArticulo(), l);
        }
        return lineasHash;
    }

    /**
     * Devuelve las lineas de un proveedor en el pedido,
     * ordenadas segun el orden indicado.
     *
     * @param proveedor Objeto de la clase Proveedor
     * @return Lista con las lineas del proveedor.
     */
    public List<Linea> getLineasProveedor(final Proveedor proveedor, final OrdenLineas orden) {
        // Returns the supplier's lines in the chosen order, each with its article refreshed,
        // characteristics recalculated and advanced discounts loaded when the supplier uses them.
        // An SQL error is printed and returns the list built so far, possibly empty.
        List<Linea> lineas = new ArrayList<Linea>();
        final OrmLiteSqliteOpenHelper database = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        try {
            final Dao<Linea, Integer> lineasDao = database.getDao(Linea.class);
            final QueryBuilder<Linea, Integer> qb = lineasDao.queryBuilder();
            // A configured auxiliary article column replaces articulo as the sort key for the
            // ARTICULO orders; null or empty text keeps articulo.
            String campo = AppSettings.getCampoArticuloAuxiliar(proveedor);
            if (campo == null || campo.equals("")) {
                campo = "articulo";
            }
            switch (orden) {

                case ARTICULO_ASC:
                    // Pedido.this enters the SQL text through toString(), which is the order id;
                    // the column name goes through columnaOrden before being placed in ORDER BY.
                    GenericRawResults<Linea> rawLineas = lineasDao.queryRaw("SELECT l.* FROM " +
                            "linea l " +
                            "INNER JOIN " +
                            "articulo a " +
                            "on a.articulo = l.articulo " +
                            "WHERE  l.pedido_id=" + Pedido.this + " AND l.codigoproveedor = ? " +
                            "order by a." + columnaOrden(campo) + " ASC ", lineasDao.getRawRowMapper(), proveedor.getCodigo());
                    lineas = rawLineas.getResults();
                    try {
                        rawLineas.close();
                    } catch (IOException e) {
                    }
                    break;

                case ARTICULO_DESC:
                    rawLineas = lineasDao.queryRaw("SELECT l.* FROM " +
                            "linea l " +
                            "INNER JOIN " +
                            "articulo a " +
                            "on a.articulo = l.articulo " +
                            "WHERE  l.pedido_id=" + Pedido.this + " AND l.codigoproveedor = ? " +
                            "order by a." + columnaOrden(campo) + " DESC ", lineasDao.getRawRowMapper(), proveedor.getCodigo());
                    lineas = rawLineas.getResults();
                    try {
                        rawLineas.close();
                    } catch (IOException e) {
                    }
                    break;

                case DESCRIPCION_ASC:
                    // Sorts on the line's descripcionarticuloreal column, ascending here and
                    // descending in the next case.
                    qb.orderBy("descripcionarticuloreal", true);
                    Where<Linea, Integer> where = qb.where();
                    where.eq("pedido_id", Pedido.this);
                    where.and();
                    where.eq("codigoProveedor", proveedor.getCodigo());
                    break;

                case DESCRIPCION_DESC:
                    qb.orderBy("descripcionarticuloreal", false);
                    where = qb.where();
                    where.eq("pedido_id", Pedido.this);
                    where.and();
                    where.eq("codigoProveedor", proveedor.getCodigo());
                    break;

                case IMPORTE_ASC:
                    // importeTemporal is cast to real so the amounts sort numerically rather than
                    // as text.
                    qb.orderByRaw("cast(importeTemporal as real) ASC");
                    where = qb.where();
                    where.eq("pedido_id", Pedido.this);
                    where.and();
                    where.eq("codigoProveedor", proveedor.getCodigo());
                    break;

                case IMPORTE_DESC:
                    qb.orderByRaw("cast(importeTemporal as real) DESC");
                    where = qb.where();
                    where.eq("pedido_id", Pedido.this);
                    where.and();
                    where.eq("codigoProveedor", proveedor.getCodigo());
                    break;

                case DEFECTO:
                    qb.orderBy("linea", true);
                    where = qb.where();
                    where.eq("pedido_id", Pedido.this);
                    where.and();
                    where.eq("codigoProveedor", proveedor.getCodigo());
                    break;
            }

            // las ordenaciones por articulo ya se han consultado en sql
            if (orden != OrdenLineas.ARTICULO_ASC && orden != OrdenLineas.ARTICULO_DESC) {
                // Only the QueryBuilder orders run here, since the two ARTICULO cases already
                // filled the list.
                lineas = qb.query();
            }

            // Each line's article holds only its id until refreshed, and isCaracteristicas and the
            // prices need the full row.
            for (final Linea linea : lineas) {
                /* cargamos el articulo porque no se seleccionar los campos desde sql y
                seguramente dejaremos memoria sucia si se usa linea.getArticulo
				*/
                linea.getArticulo().refresh();
                if (linea.getArticulo().isCaracteristicas()) {
                    linea.reCalcularCaracteristicas();
                }

                if (proveedor.isDescuentos_avanzados()) {
                    /*obtendremos y calcularemos el precio*/
                    linea.getDescuentosAvanzadosDB();
                }
            }
        } catch (final SQLException e) {
            e.printStackTrace();
        }
        return lineas;
    }

    /**
     * Devuelve un ArrayList que contiene todas las lineas que
     * no sean de abono del pedido.
     * Si la colección no está instanciada se devolverá una exepcion
     * DataException
     *
     * @return ArrayList con las lineas del pedido.
     */
    public List<Linea> getLineasSinAbonos() throws DataException {
        // Filters the loaded collection to lines for which isAbono is false.
        if (lineas == null) {
            throw new DataException(NTVTablet.getAppContext().getString(R.string.data_exception_linea));
        }
        final List<Linea> resultado = new ArrayList<Linea>();
        for (final Linea linea : lineas) {
            if (!linea.isAbono()) {
                resultado.add(linea);
            }
        }
        return resultado;
    }

    /**
     * Obtiene el numero de lineas del pedido
     */
    public int getNumeroLineas() {
        // Zero both when the collection was never loaded and when it is empty.
        if (lineas == null || lineas.isEmpty()) {
            return 0;
        } else {
            return lineas.size();
        }
    }

    /**
     * Clave Primaria.
     */
    public Integer getPedido() {
        return pedido;
    }

    /**
     * Find or create: when no extras row exists for this order and supplier one is inserted, so
     * even a read writes to the database. null only on an SQL error.
     */
    public PedidoAdicionales getPedidoAdicionales(final Proveedor proveedor) {
        try {
            final OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            final Dao<PedidoAdicionales, Integer> paDao = helper.getDao(PedidoAdicionales.class);
            QueryBuilder<PedidoAdicionales, Integer> queryBuilder = paDao.queryBuilder();
            Where<PedidoAdicionales, Integer> where = queryBuilder.where();
            where.eq("pedido_id", this).and().eq("proveedor_id", proveedor);
            PedidoAdicionales pedidoAdicionales = queryBuilder.queryForFirst();
            if (pedidoAdicionales == null) {
                pedidoAdicionales = new PedidoAdicionales(this, proveedor);
                paDao.create(pedidoAdicionales);
            }
            return pedidoAdicionales;
        } catch (SQLException e) {
            return null;
        }
    }

    public String getPedidoCliente(final Proveedor p) {
        String res = pedidosCliente.get(p);
        if (res == null) {
            res = "";
        }
        return res;
    }

    /**
     * Reads the supplier's advanced discount rows by order id and supplier code; SQL errors become
     * RuntimeException.
     */
    public List<PedidoDescuentos> getPedidoDescuentos(Proveedor p) {
        try {
            final Dao<PedidoDescuentos, Integer> ddao = OpenHelperBHT
                    .getHelper(NTVTablet.getAppContext()).getDao(PedidoDescuentos.class);
            return ddao.queryBuilder().where()
                    .eq("codigo", pedido).and()
                    .eq("proveedor", p.getCodigo()).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Obtiene la posicion guardada del pedido.
     *
     * @return
     */
    public PedidoPosicion getPedidoPosicion() {
        // Looked up by the order id; a missing row or an SQL error gives null.
        PedidoPosicion pp = null;
        try {
            final Dao<PedidoPosicion, Integer> ppdao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(PedidoPosicion.class);
            pp = ppdao.queryForId(pedido);
        } catch (SQLException e) {

        }
        return pp;
    }

    public List<Proveedor> getProveedores() {
        // Reads the distinct supplier codes of this order's lines and loads each Proveedor; an SQL
        // error returns the suppliers found so far.
        List<Proveedor> proveedores = new ArrayList<Proveedor>();
        final OrmLiteSqliteOpenHelper database = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        try {
            final Dao<Linea, Integer> lineasDao = database.getDao(Linea.class);
            final QueryBuilder<Linea, Integer> query = lineasDao.queryBuilder();
            query.where().eq("pedido_id", this);
            query.distinct().selectColumns("codigoProveedor");

            final Dao<Proveedor, String> proveedoresDao = database.getDao(Proveedor.class);
            final QueryBuilder<Proveedor, String> subQueryBuilderFilter = proveedoresDao.queryBuilder();
            final List<Linea> res = query.query();
            for (final Linea l : res) {
                // where() starts a new Where each pass, so each lookup filters on the current code
                // only.
                subQueryBuilderFilter.where().eq("proveedor", l.getCodigoProveedor());

                Proveedor p = subQueryBuilderFilter.queryForFirst();
                if (p == null) {
                    String codigo = l.getCodigoProveedor();
                    // A code with no supplier row still yields a Proveedor built from the code, so
                    // its lines still count in the totals.
                    p = new Proveedor(codigo, null, null);
                }

                proveedores.add(p);
            }
        } catch (final SQLException e) {
            e.printStackTrace();
        }
        return proveedores;
    }

    /**
     * Calcula el siguiente numero de linea, empezando por 1 si no hay lineas
     *
     * @return
     */
    public int getSiguienteNumeroLinea() {
        // Highest line number plus one: lines numbered 1, 4 and 2 give 5, and no lines give 1.
        // Needs lineas loaded and each line numbered.
        Integer numero = 0;
        for (final Linea l : lineas) {
            if (numero < l.getNumeroLinea()) {
                numero = l.getNumeroLinea();
            }
        }
        return numero + 1;
    }

    public Tarifa getTarifa() {
        return tarifa;
    }

    public Tarifa getTarifa(final Proveedor p) {
        // Resolution order: the order rate, or the mtarifas entry for a multi-rate supplier; then,
        // when that is null or DEFECTO, the customer's rate for the supplier; T1 when nothing is
        // found.
        Tarifa res;
        if (p == null || !p.isMultiTarifa()) {
            res = getTarifa();
        } else {
            res = mtarifas != null ? mtarifas.get(p) : null;
        }

        // A customer that is still null triggers a reload of the order; errors are ignored and the
        // customer fallback is skipped.
        if (cliente == null) {
            try {
                refresh();
            } catch (Exception e) {
                //
            }
        }

        if (res == null || res == Tarifa.DEFECTO) {
            if (cliente != null) {
                res = cliente.getTarifa(p);
            }
        }
        if (res == null) {
            return Tarifa.T1;
        } else {
            return res;
        }
    }

    public Tarifa getTarifa2(final Proveedor p) {
        // Unlike getTarifa, DEFECTO is returned as is, the customer is asked only for null, and
        // there is no T1 default, so the result can be null.
        Tarifa res;
        if (p == null || !p.isMultiTarifa()) {
            res = getTarifa();
        } else {
            res = mtarifas != null ? mtarifas.get(p) : null;
        }

        if (res == null) {
            res = getCliente().getTarifa(p);
        }

        return res;
    }

    public BigDecimal getTotalAbonosConDtoSinIVA() {
        // Adds getTotalAbonosConDtoSinIVA over every supplier found in the lines.
        BigDecimal res = BigDecimal.ZERO;
        //Primero obtenemos todos los proveedores.
        final List<Proveedor> proveedores = getProveedores();

        //Calculamos todos los totales.
        for (final Proveedor p : proveedores) {
            res = res.add(getTotalAbonosConDtoSinIVA(p));
        }
        return res;
    }

    public BigDecimal getTotalAbonosConDtoSinIVA(final Proveedor p) {
        //Total de abonos.
        final HashMap<Integer, BigDecimal> totalLineas = getTotalAbonosSinDescuento(p);
        //obtenemos el dto1 del proveedor
        BigDecimal totalAbonos = Descuento.calcularDescuento(totalLineas.get(0), getDescuento(p));
        //Descuentos adicionales
        final PedidoAdicionales pa = getPedidoAdicionales(p);
        // Abono total of the supplier: the supplier discount first, then descuento2 and
        // descuentopp from the extras; with no extras only the first step applies.
        if (pa != null) {
            totalAbonos = Descuento.calcularDescuento(
                    Descuento.calcularDescuento(
                            totalAbonos, pa.getDescuento2())
                    , pa.getDescuentopp());
        }
        return totalAbonos;
    }

    public BigDecimal getTotalConDtoSinIVA() {
        BigDecimal res = BigDecimal.ZERO;
        //Primero obtenemos todos los proveedores.
        final List<Proveedor> proveedores = getProveedores();
        //Calculamos todos los totales.
        for (final Proveedor p : proveedores) {
            res = res.add(getTotalConDtoSinIVA(p));
        }
        return res;
    }

    public BigDecimal getTotalConDtoSinIVA(final Proveedor p) {

        // Key 0 holds the part outside deposit and key 1 the deposit part; with no deposit lines
        // key 1 stays zero.
        final HashMap<Integer, BigDecimal> totalLineas = getTotalSinDescuento(p, hayDeposito(p));

        //Obtenemos el total del pedido sin IVA.
        BigDecimal totalPedido = Descuento.calcularDescuento(totalLineas.get(0), getDescuento(p));

        // Le aplicamos los descuentos adicionales.
        final PedidoAdicionales pa = getPedidoAdicionales(p);
        if (pa != null) {
            totalPedido = Descuento.calcularDescuento(
                    Descuento.calcularDescuento(
                            totalPedido, pa.getDescuento2())
                    , pa.getDescuentopp());
        }

        // The deposit part uses descuento1dep as first step, then the same descuento2 and
        // descuentopp as the rest; with no extras it keeps a zero first discount.
        BigDecimal totalDepositos = Descuento.calcularDescuento(totalLineas.get(1), pa != null ? pa.getDescuento1dep() : BigDecimal.ZERO);
        if (pa != null) {
            totalDepositos = Descuento.calcularDescuento(
                    Descuento.calcularDescuento(
                            totalDepositos, pa.getDescuento2())
                    , pa.getDescuentopp());
        }

        totalPedido = totalPedido.add(totalDepositos);
        return totalPedido;
    }

    public BigDecimal getTotalConIVA() {
        // Adds getTotalConIVA over every supplier found in the lines.
        BigDecimal res = BigDecimal.ZERO;
        //Primero obtenemos todos los proveedores.
        final List<Proveedor> proveedores = getProveedores();

        //Calculamos todos los totales.
        for (final Proveedor p : proveedores) {
            res = res.add(getTotalConIVA(p));
        }
        return res;
    }

    /**
     * Obtiene el total con IVA, recargo, depositos y portes del proveedor.
     *
     * @param proveedor
     * @return BigDecimal
     */
    public BigDecimal getTotalConIVA(final Proveedor proveedor) {
        //obtener bases
        HashMap<Integer, BigDecimal> basesSinDto = new HashMap<>();
        // Bases per IVA slot first; deposit lines are added afterwards by obtenerBasesDeposito
        // when the supplier has any.
        basesSinDto.put(1, baseIVA(1, TIVA.getTiposIVA(1) != null ? TIVA.getTiposIVA(1) : new TIVA(1), proveedor));
        basesSinDto.put(2, baseIVA(2, TIVA.getTiposIVA(2) != null ? TIVA.getTiposIVA(2) : new TIVA(2), proveedor));
        basesSinDto.put(3, baseIVA(3, TIVA.getTiposIVA(3) != null ? TIVA.getTiposIVA(3) : new TIVA(3), proveedor));
        basesSinDto.put(4, baseIVA(4, TIVA.getTiposIVA(4) != null ? TIVA.getTiposIVA(4) : new TIVA(4), proveedor));
        BigDecimal base_deposito = BigDecimal.ZERO;
        //si tiene depositos obtenemos las bases por tipo de iva
        final boolean deposito = hayDeposito(proveedor);
        // Key 0 must exist before obtenerBasesDeposito, which adds into keys 0 to 4.
        basesSinDto.put(0, base_deposito);
        if (deposito) {
            basesSinDto = obtenerBasesDeposito(basesSinDto, proveedor);
        }


        PedidoAdicionales pa = getPedidoAdicionales(proveedor);
        if (pa == null) {
            pa = new PedidoAdicionales(this, proveedor);
        }

        final BigDecimal valor_dto1 = getDescuento(proveedor).divide(BIGDECIMAL_CIEN);
        final BigDecimal valor_dto2 = pa.getDescuento2().divide(BIGDECIMAL_CIEN);
        final BigDecimal valor_ppdto = pa.getDescuentopp().divide(BIGDECIMAL_CIEN);

        //bases con descuentos.
        final HashMap<Integer, BigDecimal> basesConDescuentos = new HashMap<>();
		/*obtenemos base iva 1 con descuento*/
        basesConDescuentos.put(1, calculoBaseConDescuento(1, basesSinDto, valor_dto1, valor_dto2, valor_ppdto));
		/*obtenemos base iva 2 con descuento*/
        basesConDescuentos.put(2, calculoBaseConDescuento(2, basesSinDto, valor_dto1, valor_dto2, valor_ppdto));
        basesConDescuentos.put(3, calculoBaseConDescuento(3, basesSinDto, valor_dto1, valor_dto2, valor_ppdto));
        basesConDescuentos.put(4, calculoBaseConDescuento(4, basesSinDto, valor_dto1, valor_dto2, valor_ppdto));

        // The four discounted bases, their IVA and surcharge, and the deposit base with its own
        // deposit discounts add up to the total. Freight is then judged on this total, IVA
        // included, and added on top.
        final BigDecimal total = (basesConDescuentos.get(1)).add(basesConDescuentos.get(2)).add(basesConDescuentos.get(3)).add(basesConDescuentos.get(4))
                .add(calculoIVA(1, basesConDescuentos.get(1), TIVA.getTiposIVA(1)))
                .add(calculoIVA(2, basesConDescuentos.get(2), TIVA.getTiposIVA(2)))
                .add(calculoIVA(3, basesConDescuentos.get(3), TIVA.getTiposIVA(3)))
                .add(calculoIVA(4, basesConDescuentos.get(4), TIVA.getTiposIVA(4)))
                .add(calculoRecargo(1, basesConDescuentos.get(1), TIVA.getTiposIVA(1)))
                .add(calculoRecargo(2, basesConDescuentos.get(2), TIVA.getTiposIVA(2)))
                .add(calculoRecargo(3, basesConDescuentos.get(3), TIVA.getTiposIVA(3)))
                .add(calculoRecargo(4, basesConDescuentos.get(4), TIVA.getTiposIVA(4)))
                .add(calculoBaseDepositoConDescuento(basesSinDto.get(0), pa.getDescuento1dep().divide(BIGDECIMAL_CIEN), pa.getDescuento2dep().divide(BIGDECIMAL_CIEN), pa.getDescuentoppdep().divide(BIGDECIMAL_CIEN)));
        //los portes dependen del total incluido iva
        return total.add(calcularPortes(pa, total));

    }


    /**
     * Obtiene los totales de recargo;
     *
     * @param p El proveedor
     * @return
     */

    public BigDecimal getTotalRecargo(final Proveedor p) {
        //obtener bases
        HashMap<Integer, BigDecimal> basesSinDto = new HashMap<Integer, BigDecimal>();
        // Builds the same discounted bases as getTotalConIVA and returns only the surcharge of the
        // four slots, which is zero for customers without surcharge.
        basesSinDto.put(1, baseIVA(1, TIVA.getTiposIVA(1) != null ? TIVA.getTiposIVA(1) : new TIVA(1), p));
        basesSinDto.put(2, baseIVA(2, TIVA.getTiposIVA(2) != null ? TIVA.getTiposIVA(2) : new TIVA(2), p));
        basesSinDto.put(3, baseIVA(3, TIVA.getTiposIVA(3) != null ? TIVA.getTiposIVA(3) : new TIVA(3), p));
        basesSinDto.put(4, baseIVA(4, TIVA.getTiposIVA(4) != null ? TIVA.getTiposIVA(4) : new TIVA(4), p));
        basesSinDto.put(0, BigDecimal.ZERO);
        final boolean deposito = hayDeposito(p);
        if (deposito) {
            basesSinDto = obtenerBasesDeposito(basesSinDto, p);
        }


        PedidoAdicionales pa = getPedidoAdicionales(p);
        if (pa == null) {
            pa = new PedidoAdicionales(this, p);
        }

        final BigDecimal valor_dto1 = getDescuento(p).divide(BIGDECIMAL_CIEN);
        final BigDecimal valor_dto2 = pa.getDescuento2().divide(BIGDECIMAL_CIEN);
        final BigDecimal valor_ppdto = pa.getDescuentopp().divide(BIGDECIMAL_CIEN);

        //bases con descuentos.
        final HashMap<Integer, BigDecimal> basesConDescuentos = new HashMap<Integer, BigDecimal>();
		/*obtenemos base iva 1 con descuento*/
        basesConDescuentos.put(1, calculoBaseConDescuento(1, basesSinDto, valor_dto1, valor_dto2, valor_ppdto));
		/*obtenemos base iva 2 con descuento*/
        basesConDescuentos.put(2, calculoBaseConDescuento(2, basesSinDto, valor_dto1, valor_dto2, valor_ppdto));
        basesConDescuentos.put(3, calculoBaseConDescuento(3, basesSinDto, valor_dto1, valor_dto2, valor_ppdto));
        basesConDescuentos.put(4, calculoBaseConDescuento(4, basesSinDto, valor_dto1, valor_dto2, valor_ppdto));

        return calculoRecargo(1, basesConDescuentos.get(1), TIVA.getTiposIVA(1))
                .add(calculoRecargo(2, basesConDescuentos.get(2), TIVA.getTiposIVA(2)))
                .add(calculoRecargo(3, basesConDescuentos.get(3), TIVA.getTiposIVA(3)))
                .add(calculoRecargo(4, basesConDescuentos.get(4), TIVA.getTiposIVA(4)));
    }

    public BigDecimal getTotalSinDescuento(final Proveedor p) {
        // Sums the supplier's non-abono lines as loaded by getLineasProveedor, deposit lines at
        // their full value.
        BigDecimal res = BigDecimal.ZERO;

        //Primero obtenemos las líneas del pedido para este proveedor.
        final List<Linea> lineas = getLineasProveedor(p, OrdenLineas.DEFECTO);

        //Nos recorremos todas las líneas.
        for (final Linea l : lineas) {
            //Si no es un abono se suma el coste total de la línea.

            if (!l.isAbono()) {
                res = res.add(l.getTotalCaracteristicas());
            }
        }
        return res;
    }

    public BigDecimal getTotalSinDescuentoIDeposito(final Proveedor p) {
        BigDecimal res = BigDecimal.ZERO;

        //Primero obtenemos las líneas del pedido para este proveedor.
        final List<Linea> lineas = getLineasProveedor(p, OrdenLineas.DEFECTO);

        //Nos recorremos todas las líneas.
        for (final Linea l : lineas) {
            //Si no es un abono se suma el coste total de la línea.
            if (!l.isAbono()) {
                // Removes the deposit share from each line total: a total of 50 with deposito 20
                // adds 50 - 10 = 40.
                res = res.add(l.getTotalCaracteristicas().add(l.getTotalCaracteristicas().multiply(l.getDeposito()).divide(new BigDecimal(100)).negate()));
            }
        }
        return res;
    }

    public int getTotalUnidades() {
        // Sums the units of non-abono lines; no lines give a null SUM and an SQL error leaves 0.
        final OrmLiteSqliteOpenHelper database = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        int resultado = 0;
        try {
            // Obtenemos las lineas del pedido.
            final Dao<Linea, Integer> lineasDao = database.getDao(Linea.class);
            final QueryBuilder<Linea, Integer> qbLinea = lineasDao.queryBuilder();
            qbLinea.selectRaw("SUM(unidades)");
            final Where<Linea, Integer> where = qbLinea.where();
            where.eq("pedido_id", this);
            where.and().isNull("ABONO_ID");

            // prepareStatementString gives the SQL text, which runs as a raw query so the single
            // SUM column can be read as a string.
            final GenericRawResults<String[]> raw = lineasDao.queryRaw(qbLinea.prepareStatementString());
            final String[] resultados = raw.getFirstResult();

            if (resultados != null && resultados[0] != null && resultados[0].length() > 0) {
                resultado = Integer.valueOf(resultados[0]);
            }

        } catch (final SQLException e) {
            //
        }

        return resultado;
    }

    public Map<Proveedor, BigDecimal> getTotales() {
        // Applies only the supplier discount to each supplier's total; the extras discounts are
        // not used here.
        final Map<Proveedor, BigDecimal> totalesSinDto = getTotalesSinDescuento();
        final Map<Proveedor, BigDecimal> totales = new HashMap<Proveedor, BigDecimal>();
        for (final Proveedor p : totalesSinDto.keySet()) {
            final BigDecimal total = Descuento.calcularDescuento(totalesSinDto.get(p), getDescuento(p));
            totales.put(p, total);
        }

        return totales;
    }

    public Map<Proveedor, BigDecimal> getTotalesSinDescuento() {
        // Each supplier's total adds its non-abono lines, deposit lines at full value.
        final Map<Proveedor, BigDecimal> totales = new HashMap<Proveedor, BigDecimal>();
        final List<Proveedor> proveedores = getProveedores();
        for (final Proveedor p : proveedores) {
            BigDecimal totalProveedor = BigDecimal.ZERO;
            final List<Linea> lineas = getLineasProveedor(p, OrdenLineas.DEFECTO);

            for (final Linea l : lineas) {
                if (!l.isAbono()) {
                    totalProveedor = totalProveedor.add(l.getTotalCaracteristicas());
                }

            }
            totales.put(p, totalProveedor);
        }

        return totales;
    }

    /**
     * Obtiene las unidades pedidas sin abono de un articulo.
     *
     * @param a El Articulo
     * @return Integer las unidades pedidas para ese articulo;
     * @throws SQLException
     */
    public Integer getUnidades(final Articulo a) throws SQLException {
        // Adds the units of every non-abono line for the article; no lines give 0.
        int unidades = 0;
        if (lineas == null) {
            lineas = dao.getEmptyForeignCollection(CAMPO_LINEAS);
        }
        final OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        final Dao<Linea, Integer> daoLinea = helper.getDao(Linea.class);
        final QueryBuilder<Linea, Integer> queryBuilder = daoLinea.queryBuilder();
        Where<Linea, Integer> where = queryBuilder.where();
        where.eq("articulo", a);
        where.and();
        where.eq("pedido_id", this);
        where.and().isNull("abono_id");
        List<Linea> ls = queryBuilder.query();
        if (ls.size() > 0) {
            for (Linea l : ls) {
                unidades = unidades + l.getUnidades();
            }
            return unidades;
        } else {
            return unidades;
        }

    }

    public String getVisita(final Proveedor p) {
        // A supplier with no visit text returns an empty string.
        String res = visitas.get(p);
        if (res == null) {
            res = "";
        }
        return res;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The hash is the id itself; the raw queries use pedido.hashCode() for the same number.
        return pedido;
    }

    /**
     * Comprueba si en el pedido existen caracteristicas
     *
     * @return
     */
    public boolean hayCaracteristicas() {
        // True as soon as one loaded line holds characteristics; needs lineas loaded.
        for (final Linea l : lineas) {
            if (l.getCaracteristicas() != null && l.getCaracteristicas().size() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Hay depósitos.
     *
     * @param proveedor El proveedor en el cual buscar si hay depósitos.
     * @return boolean True si hay depósitos en el pedido para el proveedor especificado.
     */
    public boolean hayDeposito(final Proveedor proveedor) {
        // Counts the supplier's lines whose deposito is not '0'; any error leaves false.
        final OrmLiteSqliteOpenHelper database = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        boolean hayDeposito = false;

        try {

            final Dao<Linea, Integer> lineasDao = database.getDao(Linea.class);
            GenericRawResults<String[]> rawCount = lineasDao.queryRaw("SELECT count(*) " +
                            "FROM linea " +
                            "WHERE pedido_id = " + pedido.hashCode() + " AND codigoProveedor = ? AND deposito <> '0'", proveedor.getCodigo()
            );
            List<String[]> countResult = rawCount.getResults();
            if (countResult != null && !countResult.isEmpty()) {
                // The count text is parsed before close, and a close error is ignored since the
                // value is already read.
                final int numero = Integer.valueOf(countResult.get(0)[0]);
                try {
                    rawCount.close();
                } catch (IOException e) {
                }
                hayDeposito = numero > 0;
            }

        } catch (final SQLException e) {
        } catch (Exception ex) {

        }
        return hayDeposito;
    }

    /**
     * Comprueba que existe un archivo png con la
     * firma del pedido.
     *
     * @return
     */
    public boolean hayFirma() {
        // Builds "<app dir>pedidos" as a directory and looks for "<id>.png" inside it; any error
        // counts as no signature.
        boolean existe = false;
        try {
            final OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            final String nombre = NTVTablet.getAppContext().getDir(helper.getNombreDB().substring(0, helper.getNombreDB().length() - 3), Context.MODE_PRIVATE).toString() + "pedidos";
            final File f = new File(nombre, pedido + ".png");

            existe = f.exists();
        } catch (Exception e) {
        }
        return existe;
    }

    public Boolean isAplicardto1fijo() {
        return aplicardto1fijo;
    }

    public Boolean isAplicardto2fijo() {
        return aplicardto2fijo;
    }

    /**
     * Null and empty both count as no compatibility.
     */
    public boolean isCompatibilidad() {
        return compatibilidad != null && compatibilidad.size() > 0;
    }

    /**
     * Comprobamos que este pedido esté sin lineas
     *
     * @return
     */
    public boolean isSinLineas() {
        // True both when the collection was never loaded and when it is empty.
        return lineas == null || lineas.size() <= 0;
    }

    /**
     * Devuelve un true si hay al menos un articulo
     * con la relaccion de tipoarticulo
     *
     * @return
     */
    public boolean isTipoArticulo() {
        // True when any line of the order has an article type; an SQL error gives false.
        Dao<Linea, Integer> lineasDao;
        try {
            lineasDao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Linea.class);
            final QueryBuilder<Linea, Integer> qb = lineasDao.queryBuilder();
            Where<Linea, Integer> where = qb.where();
            where.eq("pedido_id", Pedido.this);
            where.and();
            where.isNotNull("tiposarticulolinea_id");
            qb.setCountOf(true);
            PreparedQuery<Linea> preparedQuery = qb.prepare();
            long count = lineasDao.countOf(preparedQuery);
            if (count >= 1) {
                return true;
            } else {
                return false;
            }
        } catch (final SQLException ex) {
            return false;
        }
    }

    /**
     * Obtiene la base de las unidades en deposito de las lineas del proveedor.
     *
     * @param p El proveedor.
     * @return La suma de los totales de las unidades en deposito.
     */
    public BigDecimal obtenerBases(final Proveedor p) {
        // Adds only the deposit units of the supplier's deposit lines, rounded down: 7 units at 30
        // contribute the price of 2 units.
        final OrmLiteSqliteOpenHelper database = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        //Obtenemos todas las líneas.
        BigDecimal resultado = BigDecimal.ZERO;
        try {
            // Obtenemos las lineas del proveedor.
            final Dao<Linea, Integer> lineasDao = database.getDao(Linea.class);
            final GenericRawResults<Linea> rawLineas = lineasDao.queryRaw("SELECT l.articulo, " +
                            "l.codigoProveedor, " +
                            "l.deposito, " +
                            "l.descripcion, " +
                            "l.descuento1, " +
                            "l.descuento2, " +
                            "l.unidades, " +
                            "l.tiposarticulolinea_id, " +
                            "l.embalaje, " +
                            "l.linea, " +
                            "l.modificacion, " +
                            "l.pedido_id, " +
                            "l.precio, " +
                            "l.tarifa, " +
                            "l.tipoiva, " +
                            "l.numerolinea " +
                            "FROM linea l " +
                            "LEFT JOIN articulo a " +
                            "ON l.articulo = a.articulo " +
                            "WHERE pedido_id = " + pedido.hashCode() + " " +
                            "AND codigoProveedor = ? " +
                            "AND l.deposito > 0"
                    , lineasDao.getRawRowMapper(), p.getCodigo());
            List<Linea> lineas = rawLineas.getResults();
            try {
                rawLineas.close();
            } catch (IOException e) {
            }
            //Calculamos la base del deposito.
            if (lineas.size() > 0) {
                for (Linea ln : lineas) {
					/*refrescamos para calcular*/
                    ln.getArticulo().refresh();
                    final BigDecimal unidades = new BigDecimal(ln.getUnidades());
                    final BigDecimal p_deposito = ln.getDeposito().divide(BIGDECIMAL_CIEN);
                    BigDecimal u_deposito = BigDecimal.ZERO;
                    if (p_deposito.compareTo(BigDecimal.ZERO) != 0) {
                        u_deposito = unidades.multiply(p_deposito).setScale(0, RoundingMode.DOWN);
                    }
                    resultado = resultado.add(ln.getTotalCaracteristicas(u_deposito));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultado;
    }

    /**
     * First loaded line with the article; any error, including an unloaded collection without dao,
     * gives null.
     */
    public Linea obtenerLinea(final Articulo a) {
        try {
            if (lineas == null) {
                lineas = dao.getEmptyForeignCollection(CAMPO_LINEAS);
            }
            for (final Linea l : lineas) {
                if (l.getArticulo().equals(a)) {
                    return l;
                }
            }
        } catch (final Exception e) {
            //
        }
        return null;
    }

    /**
     * Elimina una linea del pedido
     */
    public void removerLinea(final Linea l) {
        // Removes the line from the collection and then deletes it; any error is ignored.
        try {
            lineas.remove(l);
            l.delete();
        } catch (final Exception e) {

        }
    }

    public void restablecerStock(int opcion) throws DataException {
        // Needs lineas loaded, since getLineas throws DataException otherwise. Only articles whose
        // supplier uses stock are updated, each by the line units.
        List<Linea> lineas = getLineas();
        Articulo articulo;

        for (Linea linea : lineas) {
            try {
                articulo = linea.getArticulo();
                articulo.refresh();
                //solo entrar si el proveedor de ese articulo utiliza stock
                if (AppSettings.isUtilizarStock(articulo.getProveedor())) {
                    String nombreCampo;
                    int unidades;
                    // Both options pick the same stock field and units; only the sign differs,
                    // true adding back and false taking out.
                    boolean signo = true;

                    if (opcion == SUMAR) {
                        nombreCampo = Linea.getCampoStock(cliente, articulo.getProveedor());
                        unidades = linea.getUnidades();
                    } else {
                        nombreCampo = Linea.getCampoStock(cliente, articulo.getProveedor());
                        unidades = linea.getUnidades();
                        signo = false;
                    }
                    articulo.actualizarStock(nombreCampo, unidades, signo);
                }
            } catch (SQLException e) {
                //
                e.printStackTrace();
            }
        }
    }

    public void setAplicardto1fijo(Boolean aplicardto1fijo) {
        this.aplicardto1fijo = aplicardto1fijo;
    }

    public void setAplicardto2fijo(Boolean aplicardto2fijo) {
        this.aplicardto2fijo = aplicardto2fijo;
    }

    /**
     * Este setter para la clase del pedido
     */
    public void setClasePedido(int clase) {
        this.clasepedido = clase;
    }

    public void setComentario(final String comentario, final Proveedor p) {
        // Accepts a null supplier and a null note, since HashMap allows both.
        comentarios.put(p, comentario);
    }

    /**
     * Asigna la compatibilidad al proveedor.
     *
     * @param compatibilidad
     */
    public void setCompatibilidad(final Compatibilidad compatibilidad, final Proveedor p) {
        // Creates the map when the stored column was null, then sets or replaces the supplier's
        // value.
        if (this.compatibilidad == null) {
            this.compatibilidad = new HashMap<>();
        }
        this.compatibilidad.put(p, compatibilidad);
    }

    /**
     * Only suppliers marked isUsarCompatibilidad receive the value; others keep whatever they had.
     */
    public void setCompatibilidadProveedores(final Compatibilidad compatibilidad, final List<Proveedor> sProveedores) {
        if (this.compatibilidad == null) {
            this.compatibilidad = new HashMap<>();
        }
        for (Proveedor proveedor : sProveedores) {
            if (proveedor.isUsarCompatibilidad()) {
                this.compatibilidad.put(proveedor, compatibilidad);
            }
        }
    }

    public void setCondicionesventaacceptadas(Boolean condicionesventaacceptadas) {
        this.condicionesventaacceptadas = condicionesventaacceptadas;
    }

    public void setDescuento(final BigDecimal descuento, final Proveedor p) {
        // A null supplier throws NullPointerException with this message, so no entry under a null
        // key is made.
        Objects.requireNonNull(p, "ORM Pedido el descuento tiene Proveedor nulo");
        descuentos.put(p, descuento);
    }

    public void setDto1fijo(final BigDecimal dto1fijo) {
        this.dto1fijo = dto1fijo;
    }

    public void setDto2fijo(final BigDecimal dto2fijo) {
        this.dto2fijo = dto2fijo;
    }

    /**
     * Establece el embalaje de un pedido.
     *
     * @param embalaje
     */

    public void setEmbalaje(final Embalaje embalaje) {
        // null is ignored and the current packaging is kept.
        if (embalaje != null) {
            this.embalaje = embalaje;
        }
    }

    public void setFechaEntrega(final Date fechaEntrega, final Proveedor p) {
        fechasEntrega.put(p, fechaEntrega);
    }

    /**
     * Establece la fecha limite de restos en la gestion de datos.
     */
    public void setFechaRestos(Date fechaRestos, GestionDatos gestionDatos) {
        // Only forwards the date to gestionDatos; the order itself is not changed.
        gestionDatos.setFechaLimiteRestos(fechaRestos);
    }

    public void setIncremento(BigDecimal incremento) {
        this.incremento = incremento;
    }

    /**
     * Agrega la linea al pedido si no esta ya en el.
     *
     * @param linea
     */
    public void setLineaPedirTodo(final Linea linea) throws SQLException {
        // contains uses Linea.equals; a new line is numbered before add so the inserted row
        // carries its number.
        final boolean existe = lineas.contains(linea);
        if (!existe) {
            linea.setNumeroLinea(getSiguienteNumeroLinea());
            lineas.add(linea);
        }
    }

    /**
     * Traslada los datos guardados de un proveedor a otro proveedor
     */
    public void setMatriculaProveedor(Proveedor aComparar, final Proveedor proveedor) {
        //comentarios
        comentarioToMatricula(aComparar, proveedor);
        //descuento
        descuentosToMatricula(aComparar, proveedor);
        //compatibilidad
        compatibilidadToMatricula(aComparar, proveedor);
        //pedidosCliente
        pedidosClienteToMatricula(aComparar, proveedor);
        //visitas
        visitasToMatricula(aComparar, proveedor);
        //mtarifas
        mTarifaToMatricula(aComparar, proveedor);
        //fechas de entrega
        fechasEntregaToMatricula(aComparar, proveedor);
    }

    public void setPedidoCliente(final String pedidoCliente, final Proveedor p) {
        Objects.requireNonNull(p, "ORM Pedido el pedido de cliente tiene Proveedor nulo");
        // Null suppliers are rejected the same way as in setDescuento.
        pedidosCliente.put(p, pedidoCliente);
    }

    public void setRestos(boolean restos, GestionDatos gestionDatos) {
        // Only forwards the flag to gestionDatos; the order itself is not changed.
        gestionDatos.setRestos(restos);
    }

    public void setTarifa(final Tarifas tarifas) {
        if (tarifas != null) {
            // A multi-rate supplier gets its own entry in mtarifas; any other case, a null
            // supplier included, replaces the order-wide rate. null is ignored.
            if (tarifas.getProveedor_id() != null && tarifas.getProveedor_id().isMultiTarifa()) {
                if (mtarifas == null) {
                    mtarifas = new HashMap<>();
                }
                // remove before put makes the new Proveedor instance the stored key, since put on
                // an equal key keeps the old key object.
                mtarifas.remove(tarifas.getProveedor_id());
                mtarifas.put(tarifas.getProveedor_id(), tarifas.getIdtarifa());
            } else {
                this.tarifa = tarifas.getIdtarifa();
            }
        }
    }


    public void setVisita(final String visita, final Proveedor p) {
        visitas.put(p, visita);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The text is the id, and raw queries rely on that when they concatenate this order into
        // SQL.
        return pedido.toString();
    }

}
