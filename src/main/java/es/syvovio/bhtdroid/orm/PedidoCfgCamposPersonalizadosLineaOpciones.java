/*
 * Maps one selectable option of a line custom field to an ORMLite table and resolves an option's
 * display name. obtenerNombre gets the shared helper from OpenHelperBHT and builds a where clause
 * from the private column-name constants. It fills that clause with the identifiers held by a
 * PedidoCamposPersonalizados and returns the stored nombre. An option is found only when its id,
 * its configuration line and its supplier all match.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * 
 * Clase que guarda las opciones disponibles para un campo personalizado de
 * linea.
 * 
 */
@DatabaseTable
public class PedidoCfgCamposPersonalizadosLineaOpciones extends
        BaseDaoEnabled<PedidoCfgCamposPersonalizadosLineaOpciones, String>
        implements Serializable {
    /**
     * Fixed serial version for Serializable; changing it makes previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = 5023953695736426189L;

    /**
     * Obtiene el nombre de una linea de configuración o vacío si no se
     * encuentra.
     * 
     * @param linea
     *            pedido de la cual se quiere obtener el nombre.
     * @return nombre asociado a la línea o vacío si no se encuentra.
     */
    public static String obtenerNombre(PedidoCamposPersonalizados linea) {
        // Default result, kept when no row matches or any exception is caught, so callers get an
        // empty string rather than null.
        String valor = "";
        try {
            Dao<PedidoCfgCamposPersonalizadosLineaOpciones, ?> dao = OpenHelperBHT
                    .getHelper(NTVTablet.getAppContext()).getDao(
                            PedidoCfgCamposPersonalizadosLineaOpciones.class);
            QueryBuilder<PedidoCfgCamposPersonalizadosLineaOpciones, ?> builder = dao
                    .queryBuilder();
            // Compares the option id, the line configuration id and the supplier taken from linea.
            // A null linea throws a NullPointerException here, which the generic catch turns into
            // the empty result.
            builder.where()
                    .eq(PedidoCfgCamposPersonalizadosLineaOpciones.ID_FIELD_NAME,
                            linea.getIdopcionlineacfg()).and()
                    .eq(PedidoCfgCamposPersonalizadosLineaOpciones.IDLINEACFG_FIELD_NAME,
                            linea.getIdlineacfg()).and()
                    .eq(PedidoCfgCamposPersonalizadosLineaOpciones.IDPROVEEDOR_FIELD_NAME,
                            linea.getProveedor());
            // Takes the first match only; since id is the primary key, at most one row can match.
            PedidoCfgCamposPersonalizadosLineaOpciones item = (builder
                    .queryForFirst());
            if (item != null) {
                valor = item.getNombre();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valor;
    }

    /**
     * Identificador de la linea
     */
    private static final String ID_FIELD_NAME = "id";

    @DatabaseField(canBeNull = false, index = true, id = true, uniqueCombo = true)
    private String id;

    /**
     * Identificador del proveedor
     */
    private static final String IDPROVEEDOR_FIELD_NAME = "idproveedor";

    @DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
    private String idproveedor;

    /**
     * Identificador de la línea de configuración
     */
    private static final String IDLINEACFG_FIELD_NAME = "idlineacfg";

    /**
     * Compared in obtenerNombre with getIdlineacfg, the same value that
     * PedidoCfgCamposPersonalizadosLinea lookups compare with that class's id.
     */
    @DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
    private String idlineacfg;

    /**
     * Nombre de la linea
     */
    @DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
    private String nombre;

    /**
     * No-argument constructor that ORMLite uses to build instances from query results.
     */
    public PedidoCfgCamposPersonalizadosLineaOpciones() {
    }

    /**
     * Sets only the identifying columns; nombre stays null and its column is declared non-null, so
     * it must be set before saving.
     */
    public PedidoCfgCamposPersonalizadosLineaOpciones(String id,
            String idproveedor, String idlineacfg) {
        this.id = id;
        this.idproveedor = idproveedor;
        this.idlineacfg = idlineacfg;
    }

    public PedidoCfgCamposPersonalizadosLineaOpciones(String id,
            String nombre, String idproveedor, String idlineacfg) {
        this.id = id;
        this.nombre = nombre;
        this.idproveedor = idproveedor;
        this.idlineacfg = idlineacfg;
    }

    public String getId() {
        return id;
    }

    public String getIdlineacfg() {
        return idlineacfg;
    }

    public String getIdproveedor() {
        return idproveedor;
    }

    public String getNombre() {
        return nombre;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdlineacfg(String idlineacfg) {
        this.idlineacfg = idlineacfg;
    }

    public void setIdproveedor(String idproveedor) {
        this.idproveedor = idproveedor;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

}
