/*
 * Applies one template-to-family assignment from a JSON request directly to the plantillascatfam
 * table with raw SQL, all inside the Jackson creator. With peticion2 eliminar it deletes the row
 * matching proveedor, idplantilla and familia. Any other value runs an update-then-insert so that
 * the triple is present afterwards. No entity object is kept and there is no separate save step;
 * peticion is only stored on the instance.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.PlantillasCatFam;

import unnamed.ViewUtils;
import unnamed.MiscUtils;

@DatabaseTable
public final class PlantillasCatFamJ {
    @JsonIgnore
    private static String NOMBRE_TABLA = " PLANTILLAS CAT FAM ";
    @JsonIgnore
    public OpenHelperBHT helper;
    /**
     * Stored as received; nothing in this class reads it again.
     */
    public String peticion;

    @JsonCreator
    public PlantillasCatFamJ(
            @JsonProperty("error") String error,
            @JsonProperty("peticion") String peticion,
            @JsonProperty("proveedor") String proveedor,
            @JsonProperty("familia") String familia,
            @JsonProperty("idplantilla") String idplantilla,
            @JsonProperty("peticion2") String peticion2) throws Exception {
        this.helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        this.peticion = peticion;
        // Checked first, so an error payload reaches CodecJ before any SQL runs.
        if (error != null) CodecJ.comprobarError(error);
        // Obtained outside the try, so a failure to get the DAO escapes without the custom message
        // built below.
        Dao<PlantillasCatFam, String> dao = helper.getDao(PlantillasCatFam.class);
        try {
            if(peticion2 != null && peticion2.equals("eliminar")){
                // All three keys must be present to delete; if any is null no statement runs and
                // no error is raised.
                if (idplantilla != null && familia != null && proveedor != null) {
                    // Values are bound as parameters in the order proveedor, idplantilla, familia
                    // to match the placeholders.
                    dao.executeRaw("DELETE FROM PlantillasCatFam where proveedor_id =?"
                            + " AND idplantilla=?"
                            + " AND familia = ?",
                            proveedor, idplantilla, familia
                    );
                }
            }else {
                // String.valueOf keeps null values as the text "null"
                int filas = dao.executeRaw("UPDATE  plantillascatfam" +
                        " SET proveedor_id=?" +
                        ", familia=?" +
                        ", idplantilla =?" +
                        " where proveedor_id =?" +
                        " AND familia=?" +
                        " AND idplantilla = ?",
                        String.valueOf(proveedor), String.valueOf(familia), String.valueOf(idplantilla),
                        String.valueOf(proveedor), String.valueOf(familia), String.valueOf(idplantilla)
                );
                // The UPDATE sets each column to the value it matched on, so it changes nothing
                // and only tests existence: for proveedor P1, familia F2, idplantilla T3 a
                // matching row gives filas 1 and nothing more happens, while no match gives 0 and
                // the INSERT adds the row.
                if (filas == 0) {
                    // Columns and bound values follow the same proveedor, familia, idplantilla
                    // order as the UPDATE.
                    dao.executeRaw("INSERT INTO plantillascatfam (proveedor_id, familia, idplantilla)" +
                            " VALUES (?,?,?)",
                            String.valueOf(proveedor), String.valueOf(familia), String.valueOf(idplantilla));
                }
            }
         } catch (Exception ex) {
            StringBuilder builder = new StringBuilder();
            // The cause goes first; StringBuilder.append writes the text null when the exception
            // has no cause.
            builder.append(ex.getCause());
            builder.append(NTVTablet.getAppContext().getString(R.string.msg_al_procesar));
            // The table label, idplantilla and proveedor, then familia, are added through the
            // helpers; only the finished message is thrown, not the original exception.
            MiscUtils.appendAll(builder, NOMBRE_TABLA, idplantilla, "- P:", proveedor);
            String message = ViewUtils.buildMessage(builder, " - F:", familia);
            throw new Exception(message);
        }
    }
}
