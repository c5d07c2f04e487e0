/*
 * Applies one option of a custom line field from a JSON request to the local
 * PedidoCfgCamposPersonalizadosLineaOpciones table. The Jackson creator fetches the option by id
 * through an ORMLite query. With peticion2 eliminar it deletes a found row, and otherwise it keeps
 * the row and sets existe. When no row matches, both paths build a new option from id, idproveedor
 * and idlineacfg, so a successful creator always leaves an object. Jackson then sets nombre
 * through the private setter, and setActualizar persists the option when peticion is actualizar.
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
import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosLineaOpciones;

import java.sql.SQLException;

@DatabaseTable
public class PedidoCfgCamposPersonalizadosLineaOpcionesJ {
    @JsonIgnore
    private static String NOMBRE_TABLA = " PEDIDOCFGCAMPOSPERSONALIZADOSLINEAOPCIONES ";
    @JsonIgnore
    public OpenHelperBHT helper;
    /**
     * Owned by this wrapper; setNombre and setActualizar both act on this single instance.
     */
    public PedidoCfgCamposPersonalizadosLineaOpciones camposPersonalizadosLineaOpciones;
    /**
     * Decides update over create in setActualizar; only the non-delete path with a found row sets
     * it.
     */
    public Boolean existe = false;
    public String peticion;

    @JsonCreator
    public PedidoCfgCamposPersonalizadosLineaOpcionesJ(
            @JsonProperty("peticion") String peticion,
            @JsonProperty("error") String error,
            @JsonProperty("id") String id,
            @JsonProperty("idproveedor") String idproveedor,
            @JsonProperty("idlineacfg") String idlineacfg,
            @JsonProperty("peticion2") String peticion2) throws Exception {
        this.helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        this.peticion = peticion;
        if (error != null) CodecJ.comprobarError(error);
        // Without an id the creator throws the standard-fields message listing idproveedor, id and
        // idlineacfg, each printed as null when absent.
        if (id != null) {
            try {
                // The lookup filters on id alone, so idproveedor and idlineacfg matter only when a
                // new option is built.
                QueryBuilder<PedidoCfgCamposPersonalizadosLineaOpciones, ?> queryBuilder = helper.getDao(PedidoCfgCamposPersonalizadosLineaOpciones.class).queryBuilder();
                queryBuilder.where()
                        .eq("id", id);
                // queryForFirst yields null when no row matches, which selects the construction
                // branches below.
                this.camposPersonalizadosLineaOpciones = queryBuilder.queryForFirst();

                // Deleting a missing option does nothing; the new object only serves setNombre.
                if(peticion2 != null && peticion2.equals("eliminar")){
                    if(camposPersonalizadosLineaOpciones != null){
                        camposPersonalizadosLineaOpciones.delete();
                    } else camposPersonalizadosLineaOpciones = new PedidoCfgCamposPersonalizadosLineaOpciones(id, idproveedor, idlineacfg);
                }else {
                    // Recording existence here is what lets setActualizar avoid inserting a row
                    // that is already stored.
                    if (camposPersonalizadosLineaOpciones != null)
                        existe = true;
                    else camposPersonalizadosLineaOpciones = new PedidoCfgCamposPersonalizadosLineaOpciones(id, idproveedor, idlineacfg);
                }
            } catch (Exception ex) {
                // Failures become a new Exception with the table label then idproveedor, id and
                // idlineacfg; for P1, 7 and L2 the message ends in "P1 7 L2".
                throw new Exception(NTVTablet.getAppContext().getString(R.string.msg_al_procesar) + NOMBRE_TABLA +
                        idproveedor + " " + id + " " + idlineacfg);
            }
        }
        else throw new Exception(NTVTablet.getAppContext().getString(R.string.msg_al_procesar) + NOMBRE_TABLA +
                NTVTablet.getAppContext().getString(R.string.msg_error_camposestandar) + " " + idproveedor + " " + id + " " + idlineacfg);
    }

    /**
     * Writes whatever name the object holds at call time, so it should follow setNombre.
     */
    public void setActualizar() throws Exception {
        try {
            Dao<PedidoCfgCamposPersonalizadosLineaOpciones, String> dao = helper.getDao(PedidoCfgCamposPersonalizadosLineaOpciones.class);
            // Any other peticion value, including null, makes this call a no-op.
            if (camposPersonalizadosLineaOpciones != null && peticion != null && peticion.equals("actualizar")) {
                if (existe) {
                    dao.update(camposPersonalizadosLineaOpciones);
                } else {
                    dao.create(camposPersonalizadosLineaOpciones);
                }
            }
        } catch (SQLException ex) {
            // Only SQLException is translated here; runtime exceptions from the DAO propagate
            // unchanged.
            throw new Exception(NTVTablet.getAppContext().getString(R.string.msg_error_actualizar) + " " +
                    NOMBRE_TABLA + " " + camposPersonalizadosLineaOpciones.toString());
        }
    }

    /**
     * Jackson's default setter visibility lets it invoke this private setter for the nombre
     * property.
     */
    private void setNombre(String nombre) { camposPersonalizadosLineaOpciones.setNombre(nombre);}
}
