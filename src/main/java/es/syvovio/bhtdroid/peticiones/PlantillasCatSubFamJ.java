/*
 * Applies one template-to-subfamily assignment from a JSON request to the plantillascatsubfam
 * table with raw SQL run inside the Jackson creator. With peticion2 eliminar it deletes the row
 * matching proveedor, idplantilla, subfamilia and familia. Any other value runs an UPDATE that
 * rewrites the four columns with their own values and, when that matches no row, inserts the same
 * four values. Afterwards the instance holds only the helper and peticion, and nothing further
 * needs calling.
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
import es.syvovio.bhtdroid.orm.PlantillasCatSubFam;
import es.syvovio.bhtdroid.orm.Proveedor;

import unnamed.ViewUtils;
import unnamed.MiscUtils;

@DatabaseTable
public final class PlantillasCatSubFamJ {
    @JsonIgnore
    private static String NOMBRE_TABLA = " PLANTILLAS CAT SUB FAM ";
    @JsonIgnore
    public OpenHelperBHT helper;
    public String peticion;
    public Boolean existe = false;
    /**
     * Shares its name with the creator's String proveedor parameter, which shadows it there, so
     * every proveedor used in the creator is the parameter.
     */
    private Proveedor proveedor;

    @JsonCreator
    public PlantillasCatSubFamJ(
            @JsonProperty("error") String error,
            @JsonProperty("peticion") String peticion,
            @JsonProperty("proveedor") String proveedor,
            @JsonProperty("familia") String familia,
            @JsonProperty("idplantilla") String idplantilla,
            @JsonProperty("subfamilia") String subfamilia,
            @JsonProperty("peticion2") String peticion2) throws Exception {
        this.helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        this.peticion = peticion;
        // Checked first, so an error payload reaches CodecJ before any SQL runs.
        if (error != null) CodecJ.comprobarError(error);
        // Obtained outside the try, so a failure to get the DAO escapes without the message built
        // below.
        Dao<PlantillasCatSubFam, String> dao = helper.getDao(PlantillasCatSubFam.class);
        try {
            if(peticion2 != null && peticion2.equals("eliminar")){
                // The guard checks idplantilla, familia and subfamilia but not proveedor; a null
                // proveedor is bound through String.valueOf as the text null.
                if (idplantilla != null && familia != null && subfamilia != null) {
                    // Parameters follow the placeholder order proveedor, idplantilla, subfamilia,
                    // familia, which differs from the column order of the UPDATE below.
                    dao.executeRaw("DELETE FROM PlantillasCatSubFam where proveedor_id =?"
                            + " AND idplantilla=?"
                            + " AND subfamilia =?"
                            + " AND familia = ?",
                            String.valueOf(proveedor), idplantilla, subfamilia, familia
                    );
                }
            }else {
                // String.valueOf keeps null values as the text "null"
                int filas = dao.executeRaw("UPDATE  plantillascatsubfam" +
                        " SET proveedor_id=?" +
                        ", familia=?" +
                        ", subfamilia =?" +
                        ", idplantilla =?" +
                        " where proveedor_id =?" +
                        " AND familia=?" +
                        " AND subfamilia =?" +
                        " AND idplantilla = ?",
                        String.valueOf(proveedor), String.valueOf(familia), String.valueOf(subfamilia), String.valueOf(idplantilla),
                        String.valueOf(proveedor), String.valueOf(familia), String.valueOf(subfamilia), String.valueOf(idplantilla)
                );
                // filas 0 means no row already held these four values; e.g. proveedor P1, familia
                // F2, subfamilia S4 and idplantilla T3 with no match insert one row, while a match
                // leaves the table unchanged.
                if (filas == 0) {
                    // The column list puts subfamilia before familia, and the bound values follow
                    // that same order.
                    dao.executeRaw("INSERT INTO plantillascatsubfam (proveedor_id,subfamilia, familia, idplantilla)" +
                            " VALUES (?,?,?,?)",
                            String.valueOf(proveedor), String.valueOf(subfamilia), String.valueOf(familia), String.valueOf(idplantilla));
                }
            }
         } catch (Exception ex) {
            // Unlike the family variant, the message does not start with the exception cause.
            StringBuilder builder = new StringBuilder();
            builder.append(NTVTablet.getAppContext().getString(R.string.msg_al_procesar));
            // The table label, idplantilla and proveedor come first, then familia and subfamilia
            // after their " - F:" and " - S:" markers; only this message is thrown.
            MiscUtils.appendAll(builder, NOMBRE_TABLA, idplantilla, "- P:", proveedor);
            String message = ViewUtils.appendAllAndBuild(builder, " - F:", familia, " - S:", subfamilia);
            throw new Exception(message);
        }
    }
}
