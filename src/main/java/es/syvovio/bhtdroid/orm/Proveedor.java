/*
 * Maps a supplier row, keyed by the short code in proveedor, to an ORMLite entity and answers
 * catalogue, tariff, payment and credit lookups for it. Each lookup gets OpenHelperBHT from
 * NTVTablet.getAppContext(), obtains a DAO and runs either a QueryBuilder query or raw SQL bound
 * to the supplier code, mapping rows back to Familia, Coleccion, Tarifas, Abono or FormasPago
 * objects, or to plain strings and totals. Two values are cached on the instance: isBodegon holds
 * a computed yes/no answer as a string, and multiTarifas holds the tariff list once computed. Java
 * serialization writes only the non-transient fields, and readObject then reloads the row from the
 * database by its code, so deserializing needs a working database.
 */
package es.syvovio.bhtdroid.orm;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Table with the default ORMLite name, whose primary key is the String code. Extending
 * BaseDaoEnabled gives the instance its own refresh(), which uses the DAO attached to the object
 * and is what refrescarTodo calls.
 */
@DatabaseTable()
public final class Proveedor extends BaseDaoEnabled<Proveedor, String> implements Serializable {
    /**
     * Column-name constants shared by the annotations below and by callers that build queries;
     * CAMPO_PROVEEDOR is the key column, which getProveedores uses for its ascending sort.
     */
    public static final String CAMPO_PROVEEDOR = "proveedor";
    public static final String CAMPO_DESCRIPCION = "descripcion";
    public static final String CAMPO_EMBALAJE = "embalaje";
    /**
     * Fixed stream version for Java serialization; changing it makes streams written with the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5963803172658540867L;
    /**
     * The transient fields are still database columns but are skipped by Java serialization;
     * readObject reloads them through refresh, so a deserialized copy gets them back from the
     * database rather than from the stream.
     */
    @DatabaseField(canBeNull = true)
    private transient String datosestadagruppor = "";
    @DatabaseField(canBeNull = true)
    private transient String datosestadplantilla = "";
    /**
     * Mandatory column limited to 20 characters; the three-argument constructor keeps the empty
     * default when given null, so a new row never reaches the database with a null here through
     * that path.
     */
    @DatabaseField(canBeNull = false, columnName = CAMPO_DESCRIPCION, width = 20)
    private transient String descripcion = "";
    @DatabaseField(canBeNull = true)
    private transient Boolean disponible = Boolean.TRUE;
    /**
     * Stored as the enum's ordinal integer, so reordering or inserting constants in Embalaje
     * changes what existing rows mean; a stored integer with no matching constant is read back as
     * DEFECTO instead of failing.
     */
    @DatabaseField(canBeNull = false, columnName = CAMPO_EMBALAJE, dataType = DataType.ENUM_INTEGER, unknownEnumName = "DEFECTO")
    private transient Embalaje embalaje = Embalaje.DEFECTO;
    @DatabaseField(canBeNull = true)
    private Integer ordenusuario = 0;
    /**
     * Lazy foreign collection of families pointing at this supplier; the constructors leave it
     * null and ORMLite fills it when it loads the row. It is excluded from Java serialization and
     * from Jackson output, and the private getFamilias() reads it.
     */
    @ForeignCollectionField(eager = false)
    @JsonIgnore
    private transient ForeignCollection<Familia> familias;
    /**
     * Primary key, at most 4 characters wide; equals, hashCode, Comparador, the DAO lookups and
     * every '?' argument in the raw queries rely on it.
     */
    @DatabaseField(canBeNull = true, columnName = CAMPO_PROVEEDOR, id = true, width = 4)
    private String proveedor = "";
    @DatabaseField(canBeNull = true)
    private Boolean usarcompatibilidad = false;
    @DatabaseField(canBeNull = true)
    private transient Boolean minimoventa = false;
    @DatabaseField(canBeNull = true)
    private transient Boolean bloqueartarifa = false;
    /**
     * Nullable flag; isDtoMasBeneficioso reads a null stored value as false.
     */
    @DatabaseField(canBeNull = true)
    private Boolean dtomasbeneficioso = false;
    /**
     * Mandatory decimal amount stored as BIG_DECIMAL, starting at zero; getCantidadPortesPagados
     * and getCantidadportespagados both return this same field.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
    private BigDecimal cantidadportespagados = BigDecimal.ZERO;
    @DatabaseField(canBeNull = false)
    private Boolean portespagados = false;
    @DatabaseField(canBeNull = true)
    private transient String direccion = "";
    @DatabaseField(canBeNull = true)
    private transient String cp = "";
    @DatabaseField(canBeNull = true)
    private transient String provincia = "";
    @DatabaseField(canBeNull = true)
    private transient String poblacion = "";
    @DatabaseField(canBeNull = true)
    private transient String correoelectronico1 = "";
    @DatabaseField(canBeNull = true)
    private transient String correoelectronico2 = "";
    @DatabaseField(canBeNull = true)
    private transient String telefono1 = "";
    @DatabaseField(canBeNull = true)
    private Boolean bloquearminimounidadesventa = false;
    @DatabaseField(canBeNull = true)
    private Boolean multiplosembalajesiguiente = false;
    /**
     * Not a column: a three-state cache for isBodegon(), where null (or any other text) means not
     * yet computed and "true"/"false" are stored answers. It is not transient, so a serialized
     * copy carries the cached answer with it.
     */
    private String isBodegon;
    @DatabaseField(canBeNull = true)
    private String color = "";

    /**
     * Prefixes the stored value with '#' on every read; for example a stored "00FF00" is returned
     * as "#00FF00" and an empty value as "#".
     */
    public String getColor() {
        return '#' + color;
    }

    /**
     * Nullable integer column with default 0; read and written only through its getter and setter.
     */
    @DatabaseField(canBeNull = true)
    private Integer caracteristicasxcomplemento = 0;

    /**
     * Optional display alias; getProv_alias falls back to the code when this is null or empty.
     */
    @DatabaseField(canBeNull = true)
    private String prov_alias = "";

    @DatabaseField(canBeNull = false)
    private Boolean descuentos_avanzados = false;

    /**
     * Mandatory integer; isbonificacions treats any value other than 0, negative values included,
     * as enabled.
     */
    @DatabaseField(canBeNull = false)
    private Integer bonificaciones = 0;

    /**
     * Reloads every column of this row through BaseDaoEnabled.refresh, printing any exception
     * instead of propagating it, and then runs the two cached computations so later calls read the
     * caches.
     */
    public void refrescarTodo() {
        try {
            this.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Queries the OrdenBodegon table only if the cache is still empty; an already stored
        // "true" or "false" is kept as it is.
        isBodegon();// calcula isBodegon
        calcularMultiTarifas(); // calcula tarifas
    }

    /**
     * Construye un objeto Proveedor vacío. Se requiere por ORMLite
     */
    public Proveedor() {
    }

    /**
     * Construye un nuevo Proveedor con un valor para la clave principal
     *
     * @param proveedor Codigo
     */
    public Proveedor(String proveedor) {
        // Sets only the key; every other field keeps its declared default until the row is loaded
        // or refreshed.
        this.proveedor = proveedor;
    }

    /**
     * Construye un nuevo Proveedor con un codigo, una descripción y el tipo de
     * embalaje utilizado comunmente con este proveedor.
     *
     * @param proveedor   Código del proveedor. Clave principal.
     * @param descripcion Descripción del proveedor
     * @param embalaje    Tipo de embalaje del proveedor
     */
    public Proveedor(String proveedor, String descripcion, Embalaje embalaje) {
        // Null code or description leaves the empty-string default in place, while embalaje is
        // assigned as given, null included.
        if (proveedor != null)
            this.proveedor = proveedor;
        if (descripcion != null)
            this.descripcion = descripcion;
        this.embalaje = embalaje;
        // Runs the Tarifas query during construction, so building an instance through this
        // constructor needs the database; multiTarifas is still null here, so calcularMultiTarifas
        // always queries.
        this.multiTarifas = calcularMultiTarifas();
    }

    /**
     * Tariff cache: null until the constructor, getMultiTarifas or isMultiTarifa store the result
     * of calcularMultiTarifas.
     */
    private List<Tarifas> multiTarifas;

    /**
     * Comparador de Proveedor que puede ser utilizado en código como
     * {@code Collections.sort()}. Compara por el Código de proveedor.
     */
    public static class Comparador implements Comparator<Proveedor> {
        /**
         * Plain String.compareTo on the codes, so ordering is lexicographic and case-sensitive;
         * for example "A10" sorts before "A9" because '1' precedes '9'.
         */
        public final int compare(Proveedor a, Proveedor b) {
            return a.proveedor.compareTo(b.proveedor);
        }
    }

    /**
     * Copies the lazy foreign collection into a list, which loads its rows from the database, and
     * sorts the copy with Familia.Comparador so the collection itself stays in database order.
     */
    private List<Familia> getFamilias() {
        ArrayList<Familia> lista = new ArrayList<Familia>(
                this.familias);
        Collections.sort(lista, new Familia.Comparador());
        return lista;
    }

    /**
     * Builds the families of this supplier that have at least one matching article, as a UNION ALL
     * of two grouped subqueries: first the families whose codigo is the blank space-padded value,
     * then all others, so blank-coded families come first. QueryDescuento is pasted in as SQL text
     * and must be a boolean expression over the aliases f and a; comparador names the familia
     * column used for ordering.
     */
    private List<Familia> getFamilias(String QueryDescuento, String comparador) {
        List<Familia> listafamilias = new ArrayList<Familia>();
        OpenHelperBHT connectionSource = OpenHelperBHT.getHelper(NTVTablet
                .getAppContext());
        try {

            // An empty comparador is replaced by ordenusuario; any other non-null value is used
            // verbatim as a column of familia.
            if (comparador != null && comparador.equals(""))
                comparador = "ordenusuario";

            Dao<Familia, Integer> dao = connectionSource.getDao(Familia.class);

            String query = "SELECT * FROM ( SELECT f.* FROM familia f INNER JOIN articulo a ON a.familia_id = f.familia"
                    + " WHERE f.codigo='        '  AND a.proveedor_id = ?   AND f.soloComplemento"
                    + " = 0 AND ("
                    + QueryDescuento + ") " + "GROUP BY f.codigo ORDER BY f." + comparador + ")" +
                    " UNION ALL " +
                    "SELECT * FROM (" +
                    "SELECT f.* FROM familia f INNER JOIN articulo a ON"
                    + " a.familia_id = f.familia WHERE f.codigo<>'        '  AND a.proveedor_id = ?"
                    + "  AND f.soloComplemento = 0 AND (" + QueryDescuento + ") GROUP BY f.codigo"
                    + " ORDER "
                    + "BY f." + comparador + ")";
            // Both '?' placeholders, one per subquery, are bound to the same supplier code; the
            // raw row mapper fills each Familia from the columns of f.* by name.
            GenericRawResults<Familia> rawResults = dao.queryRaw(query, dao.getRawRowMapper(), proveedor, proveedor);
            listafamilias = rawResults.getResults();
            // Closing releases the underlying cursor; on an SQLException or IOException the method
            // returns the empty list it started with.
            rawResults.close();
        } catch (SQLException e) {
        } catch (IOException e) {
        }

        return listafamilias;
    }

    /**
     * Returns null when the code is null, when no row has that key, or when the lookup throws, so
     * callers must handle null in all three cases.
     */
    public static Proveedor getProveedor(String codigo) {
        Proveedor retorno = null;
        if (codigo != null) {
            OpenHelperBHT connectionSource = OpenHelperBHT.getHelper(NTVTablet
                    .getAppContext());
            try {
                Dao<Proveedor, String> dao = connectionSource.getDao(Proveedor.class);
                retorno = dao.queryForId(codigo);
            } catch (SQLException e) {
            }
        }
        return retorno;
    }

    /**
     * All suppliers sorted ascending by code; an SQLException yields the empty list created first.
     */
    public static List<Proveedor> getProveedores() {
        List<Proveedor> retorno = new ArrayList<Proveedor>();
        OpenHelperBHT connectionSource = OpenHelperBHT.getHelper(NTVTablet
                .getAppContext());
        try {
            Dao<Proveedor, String> dao = connectionSource.getDao(Proveedor.class);
            QueryBuilder<Proveedor, String> qb = dao.queryBuilder();
            qb.orderBy(Proveedor.CAMPO_PROVEEDOR, true);
            retorno = qb.query();
        } catch (SQLException e) {
        }
        return retorno;
    }

    /**
     * After the default read restores the non-transient fields, including the code, the row is
     * reloaded by that key, which also overwrites the deserialized non-transient values with the
     * database's current ones. An SQLException is wrapped in IOException so deserialization fails
     * instead of leaving a half-filled object.
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.defaultReadObject();

        final OpenHelperBHT connectionSource = OpenHelperBHT.getHelper(NTVTablet
                .getAppContext());

        try {
            connectionSource.getDao(Proveedor.class)
                    .refresh(this);
        } catch (SQLException e) {
            throw new IOException(e);
        }

    }

    /**
     * Default writing only: transient fields, the foreign collection among them, are not written,
     * which is why readObject reloads the row.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    /**
     * Returns the cached list when present; otherwise it queries tariffs linked to this supplier
     * and, if there are none, falls back to tariffs with no supplier. For example, a supplier with
     * no own tariffs and two unassigned ones gets those two. The result is not stored here;
     * callers assign it to multiTarifas. On SQLException before the first query returns, the
     * result is an empty list.
     */
    public List<Tarifas> calcularMultiTarifas() {
        List<Tarifas> listatarifas = multiTarifas;
        if (listatarifas == null) {
            listatarifas = new ArrayList<Tarifas>();
            OpenHelperBHT connectionSource = OpenHelperBHT.getHelper(NTVTablet
                    .getAppContext());
            try {
                Dao<Tarifas, String> dao = connectionSource
                        .getDao(Tarifas.class);
                listatarifas = dao.queryBuilder().where()
                        .eq("proveedor_id", proveedor).query();
                if (listatarifas == null || listatarifas.isEmpty()) {
                    listatarifas = dao.queryBuilder().where().isNull("proveedor_id").query();
                }
            } catch (SQLException e) {
            }
        }
        return listatarifas;
    }

    @Override
    public boolean equals(Object o) {
        // Equality by code only, matching hashCode and Comparador; any other object type, null
        // included, is not equal.
        boolean retorno = false;
        if (o instanceof Proveedor) {
            if (this.proveedor.equals(((Proveedor) o).proveedor)) {
                retorno = true;
            }
        }
        return retorno;
    }

    /**
     * Fetches this supplier's credit records with grimpo_marca 0, passing the entity itself so
     * ORMLite compares its id; if there are none, it returns those with no supplier and
     * grimpo_marca 0. Unlike most lookups here, SQLException propagates to the caller.
     */
    public List<Abono> getAbonos() throws SQLException {
        OpenHelperBHT connectionSource = OpenHelperBHT.getHelper(NTVTablet
                .getAppContext());
        Dao<Abono, String> dao = connectionSource
                .getDao(Abono.class);
        QueryBuilder<Abono, String> qb = dao.queryBuilder();
        List<Abono> abonos = qb
                .where()
                .eq("proveedor_id", this)
                .and()
                .eq("grimpo_marca", 0)
                .query();
        if (abonos == null || abonos.isEmpty()) {
            // Clears the first where clause from the reused builder; without the reset the second
            // query would still carry the first query's conditions.
            qb.reset();
            abonos = qb.where().isNull("proveedor_id")
                    .and()
                    .eq("grimpo_marca", 0).query();
        }
        return abonos;
    }

    public Integer getBonificaciones() {
        return bonificaciones;
    }

    /**
     * @return the campoViabilidad
     */
    public String getCampoViabilidad() {
        return datosestadagruppor;
    }

    /**
     * Same value as getCantidadportespagados; both read cantidadportespagados.
     */
    public BigDecimal getCantidadPortesPagados() {
        return cantidadportespagados;
    }

    /**
     * @return the cantidadportespagados
     */
    public BigDecimal getCantidadportespagados() {
        return cantidadportespagados;
    }

    /**
     * @return the caracteristicasxcomplemento
     */
    public Integer getCaracteristicasxcomplemento() {
        return caracteristicasxcomplemento;
    }

    public String getCodigo() {
        return this.proveedor;
    }

    /**
     * Collections that have at least one article of this supplier, one row per collection code,
     * ordered by the collection's ordenusuario. When multiTarifa is true, descuento is appended as
     * an SQL condition over the aliases c and a; when false it is ignored.
     */
    public List<Coleccion> getColeccion(Boolean multiTarifa, String descuento) {
        List<Coleccion> coleccion = new ArrayList<Coleccion>();
        OpenHelperBHT connectionSource = OpenHelperBHT.getHelper(NTVTablet
                .getAppContext());
        try {
            Dao<Coleccion, String> daoColeccion = connectionSource
                    .getDao(Coleccion.class);
            String query = "SELECT c.* FROM coleccion c INNER JOIN articulo a ON c.coleccion = a.coleccion_id"
                    + "  WHERE a.proveedor_id = ? ";
            if (multiTarifa)
                query += "AND (" + descuento + ") ";
            query += "GROUP BY c.codigo ORDER BY c.ordenusuario ASC";
            GenericRawResults<Coleccion> rawResults = daoColeccion.queryRaw(
                    query, daoColeccion.getRawRowMapper(), proveedor);
            coleccion = rawResults.getResults();
            rawResults.close();
        } catch (SQLException e) {
        } catch (IOException e) {
        }

        return coleccion;
    }

    /**
     * @return retorna todas los codigos de coleccion que tiene ese proveedor
     * para el catalogo
     */
    public List<Coleccion> getColeccionesCatalogo() {
        List<Coleccion> colecciones = new ArrayList<Coleccion>();
        try {
            Dao<Coleccion, String> daoColeccion = OpenHelperBHT.getHelper(
                    NTVTablet.getAppContext()).getDao(Coleccion.class);
            GenericRawResults<Coleccion> rawResults = daoColeccion
                    .queryRaw(
                            "SELECT c.codigo, c.coleccion,  c.descripcion, c.ordenusuario, c.proveedor_id, c.color"
                                    + " FROM catalogonavegacionaux n LEFT JOIN coleccion c on n.coleccion_id = c.coleccion"
                                    + " WHERE n.proveedor_id = ?"
                                    + " AND n.coleccion_id IS NOT NULL  GROUP BY n.coleccion_id order by n.orden",
                            daoColeccion.getRawRowMapper(), proveedor);
            colecciones = rawResults.getResults();
            rawResults.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
        return colecciones;
    }

    /**
     * Same selection as getColeccionesCatalogo but read from catalogonavegacionauxfiltros, so it
     * follows the filtered navigation table and its orden.
     */
    public List<Coleccion> getColeccionesCatalogoFiltro() {
        List<Coleccion> colecciones = new ArrayList<Coleccion>();
        try {
            Dao<Coleccion, String> daoColeccion = OpenHelperBHT.getHelper(
                    NTVTablet.getAppContext()).getDao(Coleccion.class);
            GenericRawResults<Coleccion> rawResults = daoColeccion
                    .queryRaw(
                            "SELECT c.codigo, c.coleccion,  c.descripcion, c.ordenusuario, c.proveedor_id, c.color"
                                    + " FROM catalogonavegacionauxfiltros n LEFT JOIN coleccion c on n.coleccion_id = c.coleccion"
                                    + " WHERE n.proveedor_id = ?"
                                    + " AND n.coleccion_id IS NOT NULL  GROUP BY n.coleccion_id order by n.orden",
                            daoColeccion.getRawRowMapper(), proveedor);
            colecciones = rawResults.getResults();
            rawResults.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
        return colecciones;
    }

    /**
     * @return retorna las ids de la primera imagen de los articulos de la
     * coleccion
     */
    public List<String> getColeccionesFotoCatalogo() {
        OpenHelperBHT openHelper = OpenHelperBHT.getHelper(NTVTablet
                .getAppContext());
        List<String> resultado = new ArrayList<String>();
        try {
            Dao<CatalogoNavegacionAux, String> daoCatalogoNavegacionAux = openHelper
                    .getDao(CatalogoNavegacionAux.class);
            GenericRawResults<String[]> rawResult = daoCatalogoNavegacionAux
                    .queryRaw("SELECT codigontv  FROM catalogoNavegacionAux WHERE proveedor_id = ?"
                            + " ANd coleccion_id is NOT NULL GROUP BY coleccion_id ORDER BY orden", proveedor);

            for (String[] objetos : rawResult.getResults()) {
                // Turns each one-column row into its plain value by printing the list and dropping
                // the surrounding brackets: a row {"X12"} prints as "[X12]" and becomes "X12"; a
                // null cell becomes the text "null".
                resultado.add(Arrays.asList(objetos).toString()
                        .substring(1, Arrays.asList(objetos).toString().length() - 1));
            }
            rawResult.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
        return resultado;
    }

    /**
     * Filtered counterpart of getColeccionesFotoCatalogo, reading codigontv from
     * catalogoNavegacionAuxFiltros with the same bracket stripping.
     */
    public List<String> getColeccionesFotoCatalogoFiltro() {
        OpenHelperBHT openHelper = OpenHelperBHT.getHelper(NTVTablet
                .getAppContext());
        List<String> resultado = new ArrayList<String>();
        try {
            Dao<CatalogoNavegacionAuxFiltros, String> daoCatalogoNavegacionAux = openHelper
                    .getDao(CatalogoNavegacionAuxFiltros.class);
            GenericRawResults<String[]> rawResult = daoCatalogoNavegacionAux
                    .queryRaw("SELECT codigontv  FROM catalogoNavegacionAuxFiltros WHERE proveedor_id = ?"
                            + " ANd coleccion_id is NOT NULL GROUP BY coleccion_id ORDER BY orden", proveedor);

            for (String[] objetos : rawResult.getResults()) {
                resultado.add(Arrays.asList(objetos).toString()
                        .substring(1, Arrays.asList(objetos).toString().length() - 1));
            }
            rawResult.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
        return resultado;
    }

    /**
     * @return the correoelectronico1
     */
    public String getCorreoelectronico1() {
        return correoelectronico1;
    }

    /**
     * @return the correoelectronico2
     */
    public String getCorreoelectronico2() {
        return correoelectronico2;
    }

    /**
     * @return the cp
     */
    public String getCp() {
        return cp;
    }

    /**
     * Obtiene la descripción del proveedor.
     *
     * @return Descripción del proveedor
     */
    public String getDescripcion() {
        return this.descripcion;
    }

    /**
     * @return the direccion
     */
    public String getDireccion() {
        return direccion;
    }

    /**
     * Obtiene el tipo de embalaje predominante del proveedor
     *
     * @return Tipo de embalaje predominante del proveedor
     */
    public Embalaje getEmbalaje() {
        return this.embalaje;
    }

    /**
     * Picks the source of the family list: suppliers that have OrdenBodegon rows always go to
     * getFamiliasBod, ignoring isDscFamilias and comparador. Otherwise, with both flags false the
     * in-memory foreign collection is sorted with Familia.Comparador, ignoring QueryDescuento and
     * comparador; with either flag true the raw SQL variant filters by QueryDescuento and orders
     * by comparador.
     */
    public List<Familia> getFamilias(boolean isDscFamilias, boolean isDscMaterial, final String QueryDescuento, String comparador) {


        if (isBodegon()) {
            return getFamiliasBod(isDscMaterial, QueryDescuento);
        } else {
            if (!isDscMaterial && !isDscFamilias) {
                return this.getFamilias();
            } else {


                return getFamilias(QueryDescuento, comparador);
            }
        }


    }

    /**
     * Families reached through ordenbodegon rows and their articles, limited to families whose own
     * proveedor_id is this supplier and that are not complement-only, one row per family, ordered
     * by ordenusuario. QueryDescuento is appended as SQL text only when isDscMaterial is true.
     */
    public List<Familia> getFamiliasBod(boolean isDscMaterial, final String QueryDescuento) {

        OpenHelperBHT connectionSource = OpenHelperBHT.getHelper(NTVTablet
                .getAppContext());

        List<Familia> familias = new ArrayList<Familia>();
        try {
            Dao<Familia, Integer> dao = connectionSource.getDao(Familia.class);

            String query = "SELECT f.* FROM ordenbodegon o INNER JOIN articulo a ON o.articulo_id=a.articulo"
                    + "  INNER JOIN familia f ON f.familia = o.familia_id WHERE f.proveedor_id = ?"
                    + " AND f.soloComplemento = 0 ";

            if (isDscMaterial) {
                query += "AND (" + QueryDescuento + ") ";
            }
            query += "GROUP BY o.familia_id ORDER BY f.ordenusuario ASC";
            GenericRawResults<Familia> rawResults = dao.queryRaw(query, dao
                    .getRawRowMapper(), proveedor);
            familias = rawResults.getResults();
            rawResults.close();
        } catch (SQLException e) {
        } catch (IOException e) {
        }

        return familias;
    }

    /**
     * @return retorna todas los codigos de familia que tiene ese proveedor
     * para el catalogo
     */
    public List<Familia> getFamiliasCatalogo() {
        List<Familia> familias = new ArrayList<Familia>();
        try {
            Dao<Familia, String> daoFamilia = OpenHelperBHT.getHelper(
                    NTVTablet.getAppContext()).getDao(Familia.class);
            GenericRawResults<Familia> rawResults = daoFamilia
                    .queryRaw(
                            "SELECT f.codigo, f.descripcion,  f.familia, f.ordenusuario, f.proveedor_id, f.color"
                                    + ", '1' As marcado, f.soloComplemento FROM catalogonavegacionaux c LEFT JOIN familia f"
                                    + " on c.familia_id = f.familia WHERE c.proveedor_id = ?"
                                    + " AND c.familia_id IS NOT NULL AND f.soloComplemento = 0 "
                                    + "GROUP BY c.familia_id order by c.orden",
                            daoFamilia.getRawRowMapper(), proveedor);
            familias = rawResults.getResults();
            rawResults.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
        return familias;
    }

    /**
     * Same as getFamiliasCatalogo over catalogonavegacionauxfiltros, except that no marcado column
     * is selected, so marcado is left to the mapper's default for Familia.
     */
    public List<Familia> getFamiliasCatalogoFiltro() {
        List<Familia> familias = new ArrayList<Familia>();
        try {
            Dao<Familia, String> daoFamilia = OpenHelperBHT.getHelper(
                    NTVTablet.getAppContext()).getDao(Familia.class);
            GenericRawResults<Familia> rawResults = daoFamilia
                    .queryRaw(
                            "SELECT f.codigo, f.descripcion,  f.familia, f.ordenusuario, f.proveedor_id, f.color"
                                    + ", f.soloComplemento FROM catalogonavegacionauxfiltros c LEFT JOIN familia f"
                                    + " on c.familia_id = f.familia WHERE c.proveedor_id = ?"
                                    + " AND c.familia_id IS NOT NULL AND f.soloComplemento = 0 "
                                    + "GROUP BY c.familia_id order by c.orden",
                            daoFamilia.getRawRowMapper(), proveedor);
            familias = rawResults.getResults();
            rawResults.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
        return familias;
    }

    /**
     * Lists the filtered catalogue families of this supplier and marks them against a template:
     * families whose codigo is absent from plantillascatfam for idPlantilla get marcado '1', those
     * present get '0'. With excluirMarcados only the '1' branch runs. Example: catalogue A, B, C
     * with B in the template gives A'1', B'0', C'1' in orden order, or just A and C when
     * excluding.
     */
    public List<Familia> getFamiliasCatalogoFiltroPlantillas(String idPlantilla, boolean excluirMarcados) {
        List<Familia> familias = new ArrayList<Familia>();
        try {
            Dao<Familia, String> daoFamilia = OpenHelperBHT.getHelper(
                    NTVTablet.getAppContext()).getDao(Familia.class);

            String querypadre = " SELECT " +
                    "codigo, descripcion, familia, ordenusuario, proveedor_id, color, marcado, soloComplemento " +
                    "FROM ( " +
                    "SELECT f.codigo, f.descripcion,  f.familia, f.ordenusuario, f.proveedor_id, f.color, " +
                    "'1' AS marcado, f.soloComplemento, c.orden AS orden " +
                    "FROM catalogonavegacionauxfiltros c LEFT JOIN familia f on c.familia_id = f.familia " +
                    " where c.proveedor_id = ? AND " +
                    "c.familia_id IS NOT NULL AND f.soloComplemento = 0 AND f.codigo NOT IN " +
                    "(SELECT familia FROM plantillascatfam  p where p.proveedor_id =" +
                    " ? AND p.idplantilla = " +
                    " ? " +
                    ") " +
                    "GROUP BY c.familia_id ";
            String queryhijo;
            // Arguments follow the order of the '?' placeholders: supplier code for the catalogue
            // filter, supplier code and template id for the subquery; each added branch appends
            // the same three again.
            List<String> argumentos = new ArrayList<String>(Arrays.asList(proveedor, proveedor, idPlantilla));

            if (!excluirMarcados) {
                // UNION rather than UNION ALL removes rows identical in every selected column, and
                // the extra orden column keeps the catalogue order available to the outer query.
                queryhijo =
                        " UNION " +
                                "SELECT f.codigo, f.descripcion,  f.familia, f.ordenusuario, f.proveedor_id, f.color, " +
                                "'0' AS marcado, f.soloComplemento, c.orden AS orden " +
                                "FROM catalogonavegacionauxfiltros c LEFT JOIN familia f on c.familia_id = f.familia " +
                                " where c.proveedor_id = ? AND " +
                                "c.familia_id IS NOT NULL AND f.soloComplemento = 0 AND f.codigo IN " +
                                "(SELECT familia FROM plantillascatfam  p where p.proveedor_id =" +
                                " ? AND p.idplantilla = " +
                                " ? " +
                                ") " +
                                "GROUP BY c.familia_id ";
                querypadre = querypadre + queryhijo;
                argumentos.addAll(Arrays.asList(proveedor, proveedor, idPlantilla));
            }

            // Closes the derived table a and sorts the combined branches by catalogue order, so
            // marked and unmarked families interleave by orden rather than by branch.
            querypadre = querypadre + ") a order by a.orden";

            GenericRawResults<Familia> rawResults = daoFamilia
                    .queryRaw(
                            querypadre,
                            daoFamilia.getRawRowMapper(),
                            argumentos.toArray(new String[argumentos.size()]));
            familias = rawResults.getResults();
            rawResults.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
        return familias;
    }

    /**
     * Same template marking as getFamiliasCatalogoFiltroPlantillas, read from the unfiltered
     * catalogonavegacionaux table; argument order and the excluirMarcados branch work the same
     * way.
     */
    public List<Familia> getFamiliasCatalogoPlantillas(String idPlantilla, boolean excluirMarcados) {
        List<Familia> familias = new ArrayList<Familia>();
        try {
            Dao<Familia, String> daoFamilia = OpenHelperBHT.getHelper(
                    NTVTablet.getAppContext()).getDao(Familia.class);

            String querypadre = " SELECT codigo, descripcion, familia, ordenusuario, proveedor_id, color, marcado, soloComplemento FROM ( "
                    + " SELECT f.codigo, f.descripcion,  f.familia, f.ordenusuario, f.proveedor_id, f.color"
                    + ", '1' As marcado, f.soloComplemento, c.orden As orden "
                    + " FROM catalogonavegacionaux c LEFT JOIN familia f on c.familia_id = f.familia"
                    + " WHERE c.proveedor_id = ?"
                    + " AND c.familia_id IS NOT NULL AND f.soloComplemento = 0 AND f.codigo NOT IN (SELECT"
                    + " familia FROM plantillascatfam  p where p.proveedor_id = ? AND p.idplantilla = ? ) " +
                    "GROUP BY c.familia_id  ";

            String querysubquery;
            List<String> argumentos = new ArrayList<String>(Arrays.asList(proveedor, proveedor, idPlantilla));
            if (!excluirMarcados) {
                querysubquery = " UNION SELECT f.codigo, f.descripcion,  f.familia, f.ordenusuario, f.proveedor_id, f.color"
                        + ", '0' As marcado, f.soloComplemento, c.orden As orden"
                        + " FROM catalogonavegacionaux c LEFT JOIN familia f on c.familia_id = f.familia"
                        + " WHERE c.proveedor_id = ?"
                        + " AND c.familia_id IS NOT NULL AND f.soloComplemento = 0 AND f.codigo IN (SELECT"
                        + " familia FROM plantillascatfam  p where p.proveedor_id = ? AND p.idplantilla = ? ) " +
                        "GROUP BY c.familia_id  ";
                querypadre += querysubquery;
                argumentos.addAll(Arrays.asList(proveedor, proveedor, idPlantilla));
            }
            querypadre += ") a order by a.orden";

            GenericRawResults<Familia> rawResults = daoFamilia
                    .queryRaw(
                            querypadre,
                            daoFamilia.getRawRowMapper(),
                            argumentos.toArray(new String[argumentos.size()]));
            familias = rawResults.getResults();
            rawResults.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
        return familias;
    }

    /**
     * @return retorna todas los codigos de familia que tiene ese proveedor
     * para el catalogo
     */
    public List<String> getFamiliasCodigoCatalogo() {
        List<String> resultado = new ArrayList<String>();
        try {
            Dao<Familia, String> daoFamilia = OpenHelperBHT.getHelper(
                    NTVTablet.getAppContext()).getDao(Familia.class);
            GenericRawResults<String[]> rawResult = daoFamilia.queryRaw("SELECT f.codigo FROM catalogonavegacionaux c"
                    + " LEFT JOIN familia f on c.familia_id = f.familia WHERE c.proveedor_id = ?"
                    + " AND c.familia_id IS NOT NULL AND f.soloComplemento = 0 " +
                    "GROUP BY c.familia_id order by c.orden", proveedor);

            for (String[] objetos : rawResult.getResults()) {
                resultado.add(Arrays.asList(objetos).toString()
                        .substring(1, Arrays.asList(objetos).toString().length() - 1));
            }
            rawResult.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
        return resultado;
    }

    /**
     * @return retorna las ids de la primera imagen de los articulos de la
     * familia
     */
    public List<String> getFamiliasFotoCatalogo(List<Familia> familias) {
        OpenHelperBHT openHelper = OpenHelperBHT.getHelper(NTVTablet
                .getAppContext());
        List<String> resultado = new ArrayList<String>();
        try {
            Dao<CatalogoNavegacionAux, String> daoCatalogoNavegacionAux = openHelper
                    .getDao(CatalogoNavegacionAux.class);
            for (Familia familia : familias) {
                GenericRawResults<String[]> rawResult = null;
                // The family id is concatenated into the SQL text rather than bound; only the
                // supplier code is a '?' argument. The LEFT OUTER JOIN acts as an inner join
                // because s.soloComplemento = 0 rejects rows with no subfamily.
                rawResult = daoCatalogoNavegacionAux
                            .queryRaw("SELECT c.codigontv FROM catalogoNavegacionAux c LEFT OUTER JOIN subfamilia s" +
                                    " ON s.subfamilia = c.subfamilia_id " +
                                    "WHERE c.proveedor_id = ? " +
                                    "AND c.familia_id=" + familia.getId().toString() + " " +
                                    "AND s.soloComplemento = 0 " +
                                    "ORDER BY c.orden limit 1", proveedor);

                for (String[] objetos : rawResult.getResults()) {
                    resultado.add(Arrays.asList(objetos).toString()
                            .substring(1, Arrays.asList(objetos).toString().length() - 1));
                }
                // Each per-family result is closed inside the loop so cursors do not pile up
                // across iterations; a failure to close is ignored.
                try {
                    rawResult.close();
                } catch (IOException e) {
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return resultado;
    }

    /**
     * Two-stage lookup on the filtered navigation table: first the ids of this supplier's
     * non-complement families in orden order, then for each id the first codigontv whose subfamily
     * is not complement-only. Families without such a row contribute nothing, so the list length
     * can be below the number of families.
     */
    public List<String> getFamiliasFotoCatalogoFiltro() {
        OpenHelperBHT openHelper = OpenHelperBHT.getHelper(NTVTablet
                .getAppContext());
        List<String> resultado = new ArrayList<String>();
        try {
            Dao<CatalogoNavegacionAuxFiltros, String> daoCatalogoNavegacionAux = openHelper
                    .getDao(CatalogoNavegacionAuxFiltros.class);

            GenericRawResults<String[]> rawResult = null;

            rawResult = daoCatalogoNavegacionAux.queryRaw("SELECT c.familia_id  " +
                    "FROM catalogoNavegacionAuxFiltros c INNER JOIN familia f on c.familia_id = f.familia" +
                    " WHERE c.proveedor_id = ? " +
                    "AND c.familia_id IS NOT null AND f.soloComplemento = 0 " +
                    "GROUP BY c.familia_id " +
                    "ORDER BY c.orden", proveedor);
            for (String[] id_familiaCatalogoArray : rawResult.getResults()) {

                // The family id comes from the first query's one-column row, with its brackets
                // stripped the same way as the results, and is pasted into the SQL text.
                GenericRawResults<String[]> rawResult2 = daoCatalogoNavegacionAux.queryRaw(
                        "SELECT c.codigontv  " +
                                "FROM catalogoNavegacionAuxFiltros c LEFT OUTER JOIN subfamilia s" +
                                " ON s.subfamilia = c.subfamilia_id " +
                                "WHERE c.proveedor_id = ? " +
                                "AND c.familia_id=" +
                                Arrays.asList(id_familiaCatalogoArray).toString()
                                        .substring(1, Arrays
                                                .asList(id_familiaCatalogoArray).toString().length() - 1) + " " +
                                "AND s.soloComplemento = 0 " +
                                "ORDER BY c.orden limit 1", proveedor);
                for (String[] FamiliaFotoarray : rawResult2.getResults()) {
                    resultado.add(Arrays.asList(FamiliaFotoarray).toString()
                            .substring(1, Arrays.asList(FamiliaFotoarray).toString().length() - 1));
                }
                try {
                    rawResult2.close();
                } catch (IOException e) {
                }
            }
            rawResult.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
        return resultado;
    }

    /**
     * @return una lista con las formas de pago del proveedor. En caso de que no
     * tenga le ponemos la forma de pago por defecto.
     */
    public List<FormasPago> getFormasPago() {
        List<FormasPago> listaFormasPago = new ArrayList<FormasPago>();

        final OpenHelperBHT connectionSource = OpenHelperBHT.getHelper(NTVTablet.getAppContext
                ());
        try {
            final Dao<FormasPago, String> daoFormasPago = connectionSource
                    .getDao(FormasPago.class);

            listaFormasPago = daoFormasPago.queryBuilder().where()
                    .eq("proveedor_id", proveedor).and()
                    .eq("ocultar", false).query();
            if (listaFormasPago == null || listaFormasPago.isEmpty()) {
                listaFormasPago = daoFormasPago.queryBuilder().where().isNull("proveedor_id").and()
                        .eq("ocultar", false).query();
            }
        } catch (SQLException e) {
        }
        return listaFormasPago;
    }

    /**
     * Same list as getFormasPago(), plus the client's payment method for this supplier: it is
     * refreshed from the database and appended only when indexOf, which relies on
     * FormasPago.equals, does not already find it.
     */
    public List<FormasPago> getFormasPago(Cliente cliente) {
        List<FormasPago> listaFormasPago = new ArrayList<FormasPago>();

        final OpenHelperBHT connectionSource = OpenHelperBHT.getHelper(NTVTablet.getAppContext
                ());
        try {
            final Dao<FormasPago, String> daoFormasPago = connectionSource
                    .getDao(FormasPago.class);

            listaFormasPago = daoFormasPago.queryBuilder().where()
                    .eq("proveedor_id", proveedor).and()
                    .eq("ocultar", false).query();
            if (listaFormasPago == null || listaFormasPago.isEmpty()) {
                listaFormasPago = daoFormasPago.queryBuilder().where().isNull("proveedor_id").and()
                        .eq("ocultar", false).query();
            }

            FormasPago formasPago = cliente.getFormaPago(this);

            if (formasPago != null) {
                formasPago.refresh();
                if (listaFormasPago == null)
                    listaFormasPago = new ArrayList<FormasPago>();
                if (listaFormasPago.indexOf(formasPago) == -1)
                    listaFormasPago.add(formasPago);
            }
        } catch (SQLException e) {
        }
        return listaFormasPago;
    }

    /**
     * Lets a DocsProveedores linked to this supplier compute its file name and returns that name,
     * or null when it comes back null or empty.
     */
    public String getImageName() {
        DocsProveedores img = new DocsProveedores();
        img.setProveedor(this);
        img.actualizarNombre();
        if (img.getNombre() == null || img.getNombre().equals("")) {
            return null;
        } else {
            return img.getNombre();
        }
    }

    /**
     * Opens the supplier's image from the app-private directory named after the database name
     * minus its last three characters, so a name "ventas.db" gives the directory "ventas". Returns
     * null when the database name has three characters or fewer, when no image name is computed,
     * or when the file is missing, unreadable or not a regular file. The returned stream must be
     * closed by the caller.
     */
    public InputStream getImagen() {
        Context context = NTVTablet.getAppContext();
        OpenHelperBHT bhts = OpenHelperBHT.getHelper(context);
        DocsProveedores img = new DocsProveedores();
        img.setProveedor(this);
        img.actualizarNombre();

        String nomDB = bhts.getNombreDB();
        String nombreDir = null;

        if (nomDB != null && nomDB.length() > 3) {
            nombreDir = nomDB.substring(0, nomDB.length() - 3);
        } else {
            return null; // devolvemos null
        }

        File dir = context.getDir(nombreDir, Context.MODE_PRIVATE);
        File destFile = null;

        if (img.getNombre() == null || img.getNombre().equals("")) {
            destFile = null;
        } else {
            destFile = new File(dir, img.getNombre());
        }
        InputStream fis = null;
        if (destFile != null) {
            if (destFile.exists() && destFile.canRead() && destFile.isFile()) {
                try {
                    fis = new FileInputStream(destFile);
                } catch (IOException e) {
                }
            }
        }
        return fis;
    }

    /**
     * Returns the path of the same private directory that getImagen reads from, built from the
     * database name minus its last three characters; a path string of three characters or fewer is
     * reported as null.
     */
    public String getImagenPath() {
        Context context = NTVTablet.getAppContext();
        OpenHelperBHT bhts = OpenHelperBHT.getHelper(context);

        String nomDB = bhts.getNombreDB();
        String nombreDir = nomDB.substring(0, nomDB.length() - 3);

        File dir = context.getDir(nombreDir, Context.MODE_PRIVATE);
        String resultado = dir.toString();
        if (resultado == null || resultado.length() <= 3)
            resultado = null;
        return resultado;
    }

    /**
     * @return the multiTarifas
     */
    public List<Tarifas> getMultiTarifas() {
        if (multiTarifas == null) {
            multiTarifas = calcularMultiTarifas();
        }
        return multiTarifas;
    }

    public Integer getOrdenusuario() {
        return ordenusuario;
    }

    /**
     * @return the datosestadplantilla
     */
    public String getPlantillaViabilidad() {
        return datosestadplantilla;
    }

    /**
     * Parses the stored template id with Integer.valueOf, so any value that is not a decimal
     * integer throws NumberFormatException.
     */
    public int getPlantillaViabilidadCodigo() {
        return Integer.valueOf(datosestadplantilla);
    }

    /**
     * @return the poblacion
     */
    public String getPoblacion() {
        return poblacion;
    }

    /**
     * Falls back to the supplier code when no alias is set, so the result is empty only if the
     * code is empty.
     */
    public String getProv_alias() {
        if (prov_alias == null || prov_alias.equals("")) {
            return getCodigo();
        } else {
            return prov_alias;
        }
    }

    /**
     * @return the provincia
     */
    public String getProvincia() {
        return provincia;
    }

    /**
     * @return the telefono1
     */
    public String getTelefono1() {
        return telefono1;
    }

    /**
     * Sums the total column of this supplier's navigation rows that point at a collection. A
     * result row {"42"} prints as "[42]", is trimmed to "42" and parsed to 42. With no matching
     * rows SUM gives NULL, the text becomes "null", the parse fails and the total stays 0; the
     * parse uses int, so a sum beyond the int range also leaves 0.
     */
    public long getTotalProveedorColeccionCatalogo() {
        OpenHelperBHT connectionSource = OpenHelperBHT.getHelper(NTVTablet
                .getAppContext());
        long total = 0;
        try {
            Dao<CatalogoNavegacionAux, String> daoFamiliasCatalogoNavegacionAux = connectionSource
                    .getDao(CatalogoNavegacionAux.class);
            GenericRawResults<String[]> rawResult = daoFamiliasCatalogoNavegacionAux.queryRaw("SELECT SUM(total)"
                    + " FROM catalogonavegacionAux WHERE proveedor_id = ?"
                    + " AND coleccion_id is not null", proveedor);

            List<String[]> resultados = rawResult.getResults();
            try {
                rawResult.close();
            } catch (IOException e) {
            }
            if (resultados != null && !resultados.isEmpty()) {
                String cadena = Arrays.toString(resultados.get(0));
                cadena = cadena.substring(1, cadena.length() - 1);
                try {
                    total = Integer.valueOf(cadena);
                } catch (NumberFormatException e) {

                }
            }
        } catch (SQLException e) {
        }
        return total;
    }

    /**
     * Same collection total as getTotalProveedorColeccionCatalogo, summed over
     * catalogonavegacionAuxFiltros.
     */
    public long getTotalProveedorColeccionCatalogoFiltro() {
        OpenHelperBHT connectionSource = OpenHelperBHT.getHelper(NTVTablet
                .getAppContext());
        long total = 0;
        try {
            Dao<CatalogoNavegacionAuxFiltros, String> daoFamiliasCatalogoNavegacionAux = connectionSource
                    .getDao(CatalogoNavegacionAuxFiltros.class);
            GenericRawResults<String[]> rawResult = daoFamiliasCatalogoNavegacionAux.queryRaw("SELECT SUM(total)"
                    + " FROM catalogonavegacionAuxFiltros WHERE proveedor_id = ?"
                    + " AND coleccion_id is not null", proveedor);

            List<String[]> resultados = rawResult.getResults();
            try {
                rawResult.close();
            } catch (IOException e) {
            }
            if (resultados != null && !resultados.isEmpty()) {
                String cadena = Arrays.toString(resultados.get(0));
                cadena = cadena.substring(1, cadena.length() - 1);
                try {
                    total = Integer.valueOf(cadena);
                } catch (NumberFormatException e) {

                }
            }
        } catch (SQLException e) {
        }
        return total;
    }

    /**
     * Sums total over this supplier's navigation rows with no collection, that is the family-level
     * rows, parsed the same way and left at 0 when the sum is NULL or not an int.
     */
    public long getTotalProveedorFamiliaCatalogo() {
        OpenHelperBHT connectionSource = OpenHelperBHT.getHelper(NTVTablet
                .getAppContext());
        long total = 0;
        try {
            Dao<CatalogoNavegacionAux, String> daoFamiliasCatalogoNavegacionAux = connectionSource
                    .getDao(CatalogoNavegacionAux.class);
            GenericRawResults<String[]> rawResult = daoFamiliasCatalogoNavegacionAux.queryRaw("SELECT SUM(total)"
                    + " FROM catalogonavegacionAux WHERE proveedor_id = ?"
                    + " AND coleccion_id is null", proveedor);

            List<String[]> resultados = rawResult.getResults();
            try {
                rawResult.close();
            } catch (IOException e) {
            }
            if (resultados != null && !resultados.isEmpty()) {
                String cadena = Arrays.toString(resultados.get(0));
                cadena = cadena.substring(1, cadena.length() - 1);
                try {
                    total = Integer.valueOf(cadena);
                } catch (NumberFormatException e) {

                }
            }
        } catch (SQLException e) {
        }

        return total;
    }

    /**
     * Same family-level total as getTotalProveedorFamiliaCatalogo, summed over
     * catalogonavegacionAuxFiltros.
     */
    public long getTotalProveedorFamiliaCatalogoFiltro() {
        OpenHelperBHT connectionSource = OpenHelperBHT.getHelper(NTVTablet
                .getAppContext());
        long total = 0;
        try {
            Dao<CatalogoNavegacionAuxFiltros, String> daoFamiliasCatalogoNavegacionAux = connectionSource
                    .getDao(CatalogoNavegacionAuxFiltros.class);
            GenericRawResults<String[]> rawResult = daoFamiliasCatalogoNavegacionAux.queryRaw("SELECT SUM(total)"
                    + " FROM catalogonavegacionAuxFiltros WHERE proveedor_id = ?"
                    + " AND coleccion_id is null", proveedor);

            List<String[]> resultados = rawResult.getResults();
            try {
                rawResult.close();
            } catch (IOException e) {
            }
            if (resultados != null && !resultados.isEmpty()) {
                String cadena = Arrays.toString(resultados.get(0));
                cadena = cadena.substring(1, cadena.length() - 1);
                try {
                    total = Integer.valueOf(cadena);
                } catch (NumberFormatException e) {

                }
            }
        } catch (SQLException e) {
        }

        return total;
    }

    /**
     * Hash of the code alone, consistent with equals, so instances can be used as keys in
     * hash-based collections.
     */
    public int hashCode() {
        return this.proveedor.hashCode();
    }

    /**
     * True when any credit record points at this supplier, whatever its grimpo_marca. This differs
     * from getAbonos, which filters grimpo_marca 0 and falls back to unassigned records, so
     * isAbonos can be false while getAbonos still returns rows.
     */
    public boolean isAbonos() {

        try {
            OpenHelperBHT connectionSource = OpenHelperBHT.getHelper(NTVTablet
                    .getAppContext());
            final Dao<Abono, String> daoAbono = connectionSource
                    .getDao(Abono.class);
            QueryBuilder<Abono, String> queryBuilder = daoAbono.queryBuilder();
            queryBuilder.where().eq("proveedor_id", this);

            if (queryBuilder.countOf() > 0) return true;
        } catch (SQLException e) {
        }
        return false;
    }

    public Boolean isBloquearminimounidadesventa() {
        return bloquearminimounidadesventa;
    }

    public Boolean isBloqueartarifa() {
        return bloqueartarifa;
    }

    /**
     * Answers from the cache when it holds "true" or "false"; otherwise counts OrdenBodegon rows
     * for this supplier and stores the answer. An SQLException is cached as "false", so later
     * calls do not retry until the field is cleared.
     */
    public boolean isBodegon() {
        if (isBodegon != null) {
            if (isBodegon.equals("true")) {
                return true;
            } else if (isBodegon.equals("false")) {
                return false;
            }
        }
        try {
            OpenHelperBHT connectionSource = OpenHelperBHT.getHelper(NTVTablet
                    .getAppContext());
            final Dao<OrdenBodegon, String> daoOrdenBodegon = connectionSource
                    .getDao(OrdenBodegon.class);
            QueryBuilder<OrdenBodegon, String> queryBuilder = daoOrdenBodegon
                    .queryBuilder();
            queryBuilder.where().eq("proveedor_id", this);
            queryBuilder.setCountOf(true);
            if (daoOrdenBodegon.countOf(queryBuilder.prepare()) > 0) {
                isBodegon = "true";
                return true;
            }
        } catch (SQLException e) {
        }
        isBodegon = "false";
        return false;
    }

    /**
     * comprueba si existe algún registro de catálogo de navegación para ese proveedor
     *
     * @return devuelve si existe algun registro para el proveed de catálogo de
     * navegación
     */
    public boolean isCatalogoNavegacionAux() {
        try {
            OpenHelperBHT connectionSource = OpenHelperBHT.getHelper(NTVTablet
                    .getAppContext());
            Dao<CatalogoNavegacionAux, String> daoNavCatAux = connectionSource
                    .getDao(CatalogoNavegacionAux.class);
            QueryBuilder<CatalogoNavegacionAux, String> queryFamilia = daoNavCatAux
                    .queryBuilder();
            queryFamilia.setCountOf(true);
            queryFamilia.where().eq("proveedor_id", this);
            if (daoNavCatAux.countOf(queryFamilia.prepare()) > 0)
                return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same count as isCatalogoNavegacionAux over CatalogoNavegacionAuxFiltros.
     */
    public boolean isCatalogoNavegacionAuxFiltro() {
        try {
            OpenHelperBHT connectionSource = OpenHelperBHT.getHelper(NTVTablet
                    .getAppContext());
            Dao<CatalogoNavegacionAuxFiltros, String> daoNavCatAux = connectionSource
                    .getDao(CatalogoNavegacionAuxFiltros.class);
            QueryBuilder<CatalogoNavegacionAuxFiltros, String> queryFamilia = daoNavCatAux
                    .queryBuilder();
            queryFamilia.setCountOf(true);
            queryFamilia.where().eq("proveedor_id", this);
            if (daoNavCatAux.countOf(queryFamilia.prepare()) > 0)
                return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public Boolean isDescuentos_avanzados() {
        return descuentos_avanzados;
    }

    /**
     * @return the disponible
     */
    public Boolean isDisponible() {
        return (disponible == null ? Boolean.TRUE : disponible);
    }

    public boolean isDtoMasBeneficioso() {
        return (dtomasbeneficioso == null ? false : dtomasbeneficioso);
    }

    public Boolean isMinimoventa() {
        return minimoventa;
    }

    /**
     * True when the cached or freshly computed list is non-empty, which includes the fallback to
     * tariffs with no supplier, so a supplier with no own tariffs can still report true.
     */
    public Boolean isMultiTarifa() {
        if (multiTarifas == null) {
            multiTarifas = calcularMultiTarifas();
        }
        return (multiTarifas.size() > 0 ? true : false);
    }

    public Boolean isMultiplosembalajesiguiente() {
        return multiplosembalajesiguiente;
    }

    /**
     * The supplier flag gates the article's flag: when the supplier flag is true and an article is
     * given, the article's own value decides; otherwise the supplier flag is returned. For example
     * supplier true and article false gives false, while supplier false gives false whatever the
     * article says.
     */
    public Boolean isMultiplosembalajesiguiente(Articulo articulo) {
        if (articulo != null && isMultiplosembalajesiguiente()) {
            return articulo.isMultiplosembalajesiguiente();
        } else {
            return isMultiplosembalajesiguiente();
        }
    }

    public Boolean isPortespagados() {
        return portespagados;
    }

    public boolean isUsarCompatibilidad() {
        return (usarcompatibilidad == null ? false : usarcompatibilidad);
    }

    /**
     * @return the bonificaciones
     */
    public boolean isbonificacions() {
        return (!bonificaciones.equals(0));
    }

    public void setBloquearminimounidadesventa(Boolean bloquearminimounidadesventa) {
        this.bloquearminimounidadesventa = bloquearminimounidadesventa;
    }

    public void setBloqueartarifa(Boolean bloqueartarifa) {
        this.bloqueartarifa = bloqueartarifa;
    }

    /**
     * @param bonificaciones the bonificaciones to set
     */
    public void setBonificaciones(Integer bonificaciones) {
        this.bonificaciones = bonificaciones;
    }

    /**
     * Establece la cantidad a superar para ahorrar los portes al proveedor.
     *
     * @param cantidadportespagados Cantidad a superar para ahorrar los portes al proveedor
     */

    public void setCantidadportespagados(BigDecimal cantidadportespagados) {
        this.cantidadportespagados = cantidadportespagados;
    }

    /**
     * @param caracteristicasxcomplemento the caracteristicasxcomplemento to set
     */
    public void setCaracteristicasxcomplemento(Integer caracteristicasxcomplemento) {
        this.caracteristicasxcomplemento = caracteristicasxcomplemento;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * @param correoelectronico1 the correoelectronico1 to set
     */
    public void setCorreoelectronico1(String correoelectronico1) {
        this.correoelectronico1 = correoelectronico1;
    }

    /**
     * @param correoelectronico2 the correoelectronico2 to set
     */
    public void setCorreoelectronico2(String correoelectronico2) {
        this.correoelectronico2 = correoelectronico2;
    }

    /**
     * @param cp the cp to set
     */
    public void setCp(String cp) {
        this.cp = cp;
    }

    public void setDatosestadagruppor(String datosestadagrupadospor) {
        this.datosestadagruppor = datosestadagrupadospor;
    }

    public void setDatosestadplantilla(String datosestadplantilla) {
        this.datosestadplantilla = datosestadplantilla;
    }

    /**
     * Establece la descripción del proveedor.
     *
     * @param descripcion Descripción del proveedor
     */
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setDescuentos_avanzados(Boolean descuentos_avanzados) {
        this.descuentos_avanzados = descuentos_avanzados;
    }

    /**
     * @param direccion the direccion to set
     */
    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    /**
     * @param disponible the disponible to set
     */
    public void setDisponible(Boolean disponible) {
        this.disponible = disponible;
    }

    public void setDtomasbeneficioso(Boolean dtomasbeneficioso) {
        this.dtomasbeneficioso = dtomasbeneficioso;
    }

    public void setMinimoventa(Boolean minimoventa) {
        this.minimoventa = minimoventa;
    }

    public void setMultiplosembalajesiguiente(Boolean multiplosembalajesiguiente) {
        this.multiplosembalajesiguiente = multiplosembalajesiguiente;
    }

    public void setOrdenusuario(Integer ordenusuario) {
        this.ordenusuario = ordenusuario;
    }

    /**
     * Stores the template id as text so getPlantillaViabilidadCodigo can parse it back; a null
     * argument is stored as the text "null".
     */
    public void setPlantillasViabilidad(Integer idPlantilla) {
        this.datosestadplantilla = String.valueOf(idPlantilla);
    }

    /**
     * @param poblacion the poblacion to set
     */
    public void setPoblacion(String poblacion) {
        this.poblacion = poblacion;
    }

    public void setProv_alias(String prov_alias) {
        this.prov_alias = prov_alias;
    }

    /**
     * @param provincia the provincia to set
     */
    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    /**
     * @param telefono1 the telefono1 to set
     */
    public void setTelefono1(String telefono1) {
        this.telefono1 = telefono1;
    }

    /**
     * Establece el tipo de embalaje del proveedor.
     *
     * @param embalaje Tipo de embalaje predominante en el proveedor
     */
    public void setTipoBulto(Embalaje embalaje) {
        this.embalaje = embalaje;
    }

    public void setUsarcompatibilidad(Boolean usarcompatibilidad) {
        this.usarcompatibilidad = usarcompatibilidad;
    }

    /**
     * Code and description joined by " - ", for example "P01 - Norte".
     */
    public String toString() {
        return this.proveedor + " - " + this.descripcion;
    }

}
