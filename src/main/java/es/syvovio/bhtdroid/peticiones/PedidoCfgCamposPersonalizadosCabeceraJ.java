/*
 * Applies one custom header-field configuration record from a JSON request to the local
 * PedidoCfgCamposPersonalizadosCabecera table. The Jackson creator finds the row by id with an
 * ORMLite query. With peticion2 eliminar it deletes the row. Otherwise it keeps the found row and
 * sets existe, or builds a new one from id and idproveedor. Jackson then fills nombre and titulo
 * through the private setters. setActualizar stores the object, updating when existe is set and
 * inserting otherwise, but only when peticion is actualizar.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosCabecera;

import java.sql.SQLException;

@DatabaseTable
public class PedidoCfgCamposPersonalizadosCabeceraJ {
    @JsonIgnore
    private static String NOMBRE_TABLA = " PEDIDOCFGCAMPOSPERSONALIZADOSCABECERA ";
    @JsonIgnore
    public OpenHelperBHT helper;
    /**
     * The single entity this wrapper works on; the setters and setActualizar all act on this
     * instance.
     */
    public PedidoCfgCamposPersonalizadosCabecera camposPersonalizadosCabecera;
    /**
     * Decides between update and create in setActualizar; it stays false on the eliminar path.
     */
    public Boolean existe = false;
    public String peticion;

    @JsonCreator
    public PedidoCfgCamposPersonalizadosCabeceraJ(
            @JsonProperty("peticion") String peticion,
            @JsonProperty("error") String error,
            @JsonProperty("id") String id,
            @JsonProperty("idproveedor") String idproveedor,
            @JsonProperty("peticion2") String peticion2) throws Exception {
        this.helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        this.peticion = peticion;
        // Checked before the id, so an error payload is handed to CodecJ even when id is absent.
        if (error != null) CodecJ.comprobarError(error);
        // Only id is required; a null idproveedor reaches a new object as given and appears in
        // messages as the text null.
        if (id != null) {
            try {
                // Filters on the literal column name id alone; idproveedor only matters when a new
                // object is built.
                QueryBuilder<PedidoCfgCamposPersonalizadosCabecera, ?> queryBuilder = helper.getDao(PedidoCfgCamposPersonalizadosCabecera.class).queryBuilder();
                queryBuilder.where()
                        .eq("id", id);
                // queryForFirst returns null when no row matches, and that null drives both
                // branches below.
                this.camposPersonalizadosCabecera = queryBuilder.queryForFirst();

                // Unlike the line classes, a missing row on this path leaves
                // camposPersonalizadosCabecera null.
                if(peticion2 != null && peticion2.equals("eliminar")){
                    if(camposPersonalizadosCabecera != null){
                        // The delete goes through the entity's own delete method, not through the
                        // DAO that setActualizar uses.
                        camposPersonalizadosCabecera.delete();
                    }
                }else {
                    // existe marks an already stored row so that setActualizar updates it instead
                    // of inserting a duplicate.
                    if (camposPersonalizadosCabecera != null)
                        existe = true;
                    else camposPersonalizadosCabecera = new PedidoCfgCamposPersonalizadosCabecera(id, idproveedor);
                }
            } catch (Exception ex) {
                // Lookup and delete failures are rethrown with the table label followed by
                // idproveedor and id; the cause is not kept.
                throw new Exception(NTVTablet.getAppContext().getString(R.string.msg_al_procesar) + NOMBRE_TABLA +
                        idproveedor + " " + id);
            }
        }
        else throw new Exception(NTVTablet.getAppContext().getString(R.string.msg_al_procesar) + NOMBRE_TABLA +
                NTVTablet.getAppContext().getString(R.string.msg_error_camposestandar) + " " + idproveedor + " " + id);
    }

    /**
     * Should follow the setters, since it writes whatever nombre and titulo the object holds at
     * that moment.
     */
    public void setActualizar() throws Exception {
        try {
            Dao<PedidoCfgCamposPersonalizadosCabecera, String> dao = helper.getDao(PedidoCfgCamposPersonalizadosCabecera.class);
            // Any peticion other than exactly actualizar, or a null object, makes the call a
            // no-op.
            if (camposPersonalizadosCabecera != null && peticion != null && peticion.equals("actualizar")) {
                if (existe) {
                    dao.update(camposPersonalizadosCabecera);
                } else {
                    dao.create(camposPersonalizadosCabecera);
                }
            }
        } catch (SQLException ex) {
            // The entity's toString is appended so the failing record can be identified in the
            // message.
            throw new Exception(NTVTablet.getAppContext().getString(R.string.msg_error_actualizar) + " " + NOMBRE_TABLA + " " + camposPersonalizadosCabecera.toString());
        }
    }


    /**
     * Private, yet Jackson's default setter visibility still lets it call these for the nombre and
     * titulo properties after the creator.
     */
    private void setNombre(String nombre) {    camposPersonalizadosCabecera.setNombre(nombre);}
    private void setTitulo(String titulo) {camposPersonalizadosCabecera.setTitulo(titulo);}
}
