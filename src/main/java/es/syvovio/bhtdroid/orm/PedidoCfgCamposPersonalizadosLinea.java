/*
 * Maps one custom-field configuration for an order line to an ORMLite table and offers two static
 * lookups over it. Both lookups get the shared helper from OpenHelperBHT with the application
 * context, get the DAO for this class and build a where clause from the private column-name
 * constants. Those constants must therefore match the annotated field names.
 * obtenerCamposPersonalizadosObligatorios returns just the ids of mandatory fields for a set of
 * suppliers, while obtenerPedidoCfgCamposPersonalizadosLinea fetches one full row from the three
 * identifiers held by a PedidoCamposPersonalizados. Errors are printed and become an empty list or
 * null instead of being thrown.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Clase que guarda la configuración de un campo personalizado de línea.
 * 
 */
@DatabaseTable
public class PedidoCfgCamposPersonalizadosLinea extends
        BaseDaoEnabled<PedidoCfgCamposPersonalizadosLinea, Integer> implements
        Serializable {
    /**
     * Fixed serial version for Serializable; changing it makes previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = -205323099114241818L;

    /** Tipos de campo personalizado */
    public static final String TIPO_DATA = "date";

    /**
     * Like TIPO_DATA, these are codes for the kind of field; tipo stores a plain String, so they
     * are matched by exact, case-sensitive text.
     */
    public static final String TIPO_DESPLEGABLE_MULTI = "multipleselect";

    public static final String TIPO_DESPLEGABLE_UNI = "simpleselect";

    public static final String TIPO_HORA = "time";

    public static final String TIPO_LONGTEXT = "longtext";

    public static final String TIPO_SHORTTEXT = "shorttext";

    /**
     * @param idsProveedor
     *            lista de proveedores
     * @return lista de identificadores de campo personalizado
     */
    public static List<String> obtenerCamposPersonalizadosObligatorios(
            List<String> idsProveedor) {
        // This list stays empty and is returned only when the query throws; a successful query
        // returns the library's own result list instead.
        List<String> camposPersonalizados = new ArrayList<String>();
        OrmLiteSqliteOpenHelper helper = OpenHelperBHT
                .getHelper(NTVTablet.getAppContext());
        try {
            Dao<PedidoCfgCamposPersonalizadosLinea, Integer> dao = helper
                    .getDao(PedidoCfgCamposPersonalizadosLinea.class);
            QueryBuilder<PedidoCfgCamposPersonalizadosLinea, Integer> builder = dao
                    .queryBuilder();
            // Only the id column is selected, so each raw result row carries that value at index
            // 0.
            builder.selectColumns(PedidoCfgCamposPersonalizadosLinea.ID_FIELD_NAME);
            // Keeps rows whose supplier is any of idsProveedor and whose obligatorio column is
            // true; the literal "obligatorio" must match the field name below.
            builder.where().in(
                    PedidoCfgCamposPersonalizadosLinea.IDPROVEEDOR_FIELD_NAME,
                    idsProveedor).and().eq("obligatorio", true);
            // Turns each raw row into its first column, the id, giving a plain list of id strings.
            RawRowMapper<String> mapper = new RawRowMapper<String>() {

                @Override
                public String mapRow(String[] columnNames,
                        String[] resultColumns) throws SQLException {
                    return resultColumns[0];
                }
            };
            // prepareStatementString renders the built query to SQL text, queryRaw runs it through
            // the mapper, and getResults reads every row into a list.
            return dao.queryRaw(builder.prepareStatementString(), mapper)
                    .getResults();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camposPersonalizados;
    }

    public static PedidoCfgCamposPersonalizadosLinea obtenerPedidoCfgCamposPersonalizadosLinea(
            PedidoCamposPersonalizados pedidoCamposPersonalizados) {
        try {
            OrmLiteSqliteOpenHelper helper = OpenHelperBHT
                    .getHelper(NTVTablet.getAppContext());
            Dao<PedidoCfgCamposPersonalizadosLinea, ?> dao = helper
                    .getDao(PedidoCfgCamposPersonalizadosLinea.class);
            QueryBuilder<PedidoCfgCamposPersonalizadosLinea, ?> builder = dao
                    .queryBuilder();
            // Matches on id, idproveedor and idcabeceracfg together, the same columns marked
            // uniqueCombo below. A null argument throws a NullPointerException here, which the
            // generic catch turns into a null result.
            builder.where()
                    .eq(PedidoCfgCamposPersonalizadosLinea.ID_FIELD_NAME,
                            pedidoCamposPersonalizados.getIdlineacfg()).and()
                    .eq(PedidoCfgCamposPersonalizadosLinea.IDPROVEEDOR_FIELD_NAME,
                            pedidoCamposPersonalizados.getProveedor()).and()
                    .eq(PedidoCfgCamposPersonalizadosLinea.IDCABECERACFG_FIELD_NAME,
                            pedidoCamposPersonalizados.getIdcabeceracfg());
            // Returns the first matching row, or null when none matches.
            return builder
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Identificador de la línea
     */
    private static final String ID_FIELD_NAME = "id";

    /**
     * Identificador de la linea
     */
    @DatabaseField(canBeNull = false, index = true, id = true, uniqueCombo = true)
    private String id;

    /**
     * Identificador del proveedor
     */
    private static final String IDPROVEEDOR_FIELD_NAME = "idproveedor";

    /**
     * Part of the unique combination with id and idcabeceracfg; id is also the primary key, so id
     * alone cannot repeat in the table.
     */
    @DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
    private String idproveedor;

    /**
     * Identificador de la cabecera
     */
    private static final String IDCABECERACFG_FIELD_NAME = "idcabeceracfg";

    @DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
    private String idcabeceracfg;

    /**
     * Nombre del campo
     */
    @DatabaseField(canBeNull = false)
    private String titulo;

    /**
     * Tipo del campo
     */
    @DatabaseField(canBeNull = false)
    private String tipo;

    /**
     * Orden para visualizarlo
     */
    @DatabaseField(canBeNull = false)
    private int orden;

    /**
     * Indica si es obligatorio
     */
    @DatabaseField(canBeNull = false)
    private boolean obligatorio;

    /**
     * Longitud máxima del campo
     */
    @DatabaseField(canBeNull = false)
    private int maxlong;

    /**
     * No-argument constructor that ORMLite uses to build instances from query results.
     */
    public PedidoCfgCamposPersonalizadosLinea() {
    }

    /**
     * Sets only the three identifying columns. titulo and tipo stay null, orden and maxlong stay 0
     * and obligatorio stays false; titulo and tipo are non-null columns, so they must be set
     * before this object is saved.
     */
    public PedidoCfgCamposPersonalizadosLinea(String id, String idproveedor,
            String idcabeceracfg) {
        this.id = id;
        this.idproveedor = idproveedor;
        this.idcabeceracfg = idcabeceracfg;
    }

    public PedidoCfgCamposPersonalizadosLinea(String id, String titulo,
            String tipo, int orden, boolean obligatorio, int maxlong,
            String idproveedor, String idcabeceracfg) {
        this.id = id;
        this.titulo = titulo;
        this.tipo = tipo;
        this.orden = orden;
        this.obligatorio = obligatorio;
        this.maxlong = maxlong;
        this.idproveedor = idproveedor;
        this.idcabeceracfg = idcabeceracfg;
    }

    public String getId() {
        return id;
    }

    public String getIdcabeceracfg() {
        return idcabeceracfg;
    }

    public String getIdproveedor() {
        return idproveedor;
    }

    public int getMaxlong() {
        return maxlong;
    }

    public int getOrden() {
        return orden;
    }

    public String getTipo() {
        return tipo;
    }

    public String getTitulo() {
        return titulo;
    }

    public boolean isObligatorio() {
        return obligatorio;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdcabeceracfg(String idcabeceracfg) {
        this.idcabeceracfg = idcabeceracfg;
    }

    public void setIdproveedor(String idproveedor) {
        this.idproveedor = idproveedor;
    }

    public void setMaxlong(int maxlong) {
        this.maxlong = maxlong;
    }

    public void setObligatorio(boolean obligatorio) {
        this.obligatorio = obligatorio;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    @Override
    public String toString() {
        // Joins the three identifiers with " - "; for example id "7", supplier "P01" and header
        // "C2" give "7 - P01 - C2", and an unset field prints as null.
        return id + " - " + idproveedor + " - " + idcabeceracfg;
    }
}
