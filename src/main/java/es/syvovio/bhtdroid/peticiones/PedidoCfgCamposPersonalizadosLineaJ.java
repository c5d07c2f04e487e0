/*
 * Applies one custom line-field configuration record from a JSON request to the local
 * PedidoCfgCamposPersonalizadosLinea table. The Jackson creator finds the row by id and deletes it
 * when peticion2 is eliminar. Otherwise it keeps the row and marks existe. When no row matches it
 * builds a new object from id, idproveedor and idcabeceracfg, on both paths, so after a successful
 * creator the field is never null. The private setters then fill maxlong, obligatorio, orden, tipo
 * and titulo, and setActualizar updates or inserts the object when peticion is actualizar.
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
import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosLinea;

import java.sql.SQLException;

@DatabaseTable
public class PedidoCfgCamposPersonalizadosLineaJ {
    @JsonIgnore
    private static String NOMBRE_TABLA = " PEDIDOCFGCAMPOSPERSONALIZADOSLINEA ";
    @JsonIgnore
    public OpenHelperBHT helper;
    /**
     * Shared by the setters and setActualizar; it holds either the loaded row or a freshly built
     * one.
     */
    public PedidoCfgCamposPersonalizadosLinea camposPersonalizadosLinea;
    /**
     * Set only when the lookup found a row on the non-delete path; the eliminar path leaves it
     * false even after deleting a found row.
     */
    public Boolean existe = false;
    public String peticion;

    @JsonCreator
    public PedidoCfgCamposPersonalizadosLineaJ(
            @JsonProperty("peticion") String peticion,
            @JsonProperty("error") String error,
            @JsonProperty("id") String id,
            @JsonProperty("idproveedor") String idproveedor,
            @JsonProperty("idcabeceracfg") String idcabeceracfg,
            @JsonProperty("peticion2") String peticion2) throws Exception {
        this.helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        this.peticion = peticion;
        // Checked before the id, so an error payload reaches CodecJ first.
        if (error != null) CodecJ.comprobarError(error);
        // Only id is checked; idproveedor and idcabeceracfg may be null and then reach the new
        // object as given and the error text as null.
        if (id != null) {
            try {
                // The query matches on the id column alone; idproveedor and idcabeceracfg only
                // feed a newly built object.
                QueryBuilder<PedidoCfgCamposPersonalizadosLinea, ?> queryBuilder = helper.getDao(PedidoCfgCamposPersonalizadosLinea.class).queryBuilder();
                queryBuilder.where()
                        .eq("id", id);
                // Null here means no row has this id, which leads to a fresh object in either
                // branch below.
                this.camposPersonalizadosLinea = queryBuilder.queryForFirst();

                // Deleting a missing row does nothing; the new object only serves the setters.
                if(peticion2 != null && peticion2.equals("eliminar")){
                    if(camposPersonalizadosLinea != null){
                        camposPersonalizadosLinea.delete();
                    } else camposPersonalizadosLinea = new PedidoCfgCamposPersonalizadosLinea(id, idproveedor, idcabeceracfg);
                }else {
                    if (camposPersonalizadosLinea != null)
                        existe = true;
                    else camposPersonalizadosLinea = new PedidoCfgCamposPersonalizadosLinea(id, idproveedor, idcabeceracfg);
                }
            } catch (Exception ex) {
                // Wraps any lookup or delete failure with the table label and idproveedor, id and
                // idcabeceracfg; the original exception is not kept.
                throw new Exception(NTVTablet.getAppContext().getString(R.string.msg_al_procesar) + NOMBRE_TABLA +
                        idproveedor + " " + id + " " + idcabeceracfg);
            }
        }
        else throw new Exception(NTVTablet.getAppContext().getString(R.string.msg_al_procesar) + NOMBRE_TABLA +
                NTVTablet.getAppContext().getString(R.string.msg_error_camposestandar) + " " + idproveedor + " " + id + " " + idcabeceracfg);
    }

    /**
     * Writes the state the setters have produced so far, so it belongs after them.
     */
    public void setActualizar() throws Exception {
        try {
            Dao<PedidoCfgCamposPersonalizadosLinea, String> dao = helper.getDao(PedidoCfgCamposPersonalizadosLinea.class);
            // A record that took the eliminar path reaches create here if peticion is also
            // actualizar, because existe stays false on that path.
            if (camposPersonalizadosLinea != null && peticion != null && peticion.equals("actualizar")) {
                if (existe) {
                    dao.update(camposPersonalizadosLinea);
                } else {
                    dao.create(camposPersonalizadosLinea);
                }
            }
        } catch (SQLException ex) {
            // Unlike the sibling classes, this message also carries the SQLException text on a new
            // line.
            throw new Exception(NTVTablet.getAppContext().getString(R.string.msg_error_actualizar) + " " +
                    NOMBRE_TABLA + " " + camposPersonalizadosLinea.toString() + "\n" + ex.getMessage());
        }
    }

    /**
     * maxlong arrives as an int straight from Jackson, while obligatorio and orden come as text
     * and pass through CodecJ converters.
     */
    private void setMaxlong(int maxlong) { camposPersonalizadosLinea.setMaxlong(maxlong);    }
    private void setObligatorio(String obligatorio) {camposPersonalizadosLinea.setObligatorio(CodecJ.tratarBoolean(obligatorio));}
    private void setOrden(String orden) {camposPersonalizadosLinea.setOrden(CodecJ.tratarInt(orden));}
    /**
     * tipo and titulo are stored as received; Jackson's default setter visibility lets it call
     * these private setters.
     */
    private void setTipo(String tipo) {camposPersonalizadosLinea.setTipo(tipo);}
    private void setTitulo(String titulo) {camposPersonalizadosLinea.setTitulo(titulo);}
}
