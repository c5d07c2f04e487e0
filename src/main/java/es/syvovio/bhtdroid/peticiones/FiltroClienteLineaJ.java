/*
 * Applies one JSON record of a customer-filter line directly to the FiltroClienteLinea table from
 * the Jackson creator. A line has no id of its own. It is identified by the header id together
 * with provider, codigontv, familia, subfamilia and colecciones_codigo, so both delete and upsert
 * match on all six columns.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.FiltroClienteLinea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

public class FiltroClienteLineaJ {

    @JsonIgnore
    private static String NOMBRE_TABLA = " FILTRO CLIENTE LINEA ";

    public FiltroClienteLinea filtroClienteLinea = null;

    @JsonIgnore
    public OpenHelperBHT helper;

    public String peticion;
    public Boolean existe = false;

    @JsonCreator
    public FiltroClienteLineaJ(@JsonProperty("peticion2") String peticion2,
                               @JsonProperty("peticion") String peticion, @JsonProperty("error") String error,
                               @JsonProperty("idfiltroclientecabecera") String idfiltroclientecabecera,
                               @JsonProperty("proveedor") String proveedor,
                               @JsonProperty("codigontv") String codigontv,
                               @JsonProperty("familia") String familia,
                               @JsonProperty("subfamilia") String subfamilia,
                               @JsonProperty("colecciones_codigo") String colecciones_codigo)
            throws Exception {

        this.peticion = peticion;
        if (error != null)
            CodecJ.comprobarError(error);

        // Both statements run before the constructor returns; this class has no separate save
        // step.
        helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        Dao<FiltroClienteLinea, Integer> dao = helper.getDao(FiltroClienteLinea.class);
        String sql;
        // Deletes every row equal on all six columns; absent fields are compared as the text
        // "null", which is how they were inserted.
        if (peticion2 != null && peticion2.equals("eliminar")) {
            sql = "DELETE FROM Filtroclientelinea where idfiltroclientecabecera =? AND codigontv=? AND proveedor=? AND familia=? AND subfamilia=? AND colecciones_codigo=?";
            dao.executeRaw(sql, idfiltroclientecabecera, String.valueOf(codigontv), String.valueOf(proveedor),
                    String.valueOf(familia), String.valueOf(subfamilia), String.valueOf(colecciones_codigo));
        } else {
            // Quoted values are bound as text, so a missing value is stored as 'null'
            sql = "UPDATE FiltroClienteLinea SET idfiltroclientecabecera=?, proveedor=? , codigontv=?, familia=?, subfamilia=?,colecciones_codigo= ? where idfiltroclientecabecera =? AND codigontv=? AND proveedor=? AND familia=? AND subfamilia=? AND colecciones_codigo=?";

            // The SET list repeats the WHERE values, so the UPDATE changes nothing and serves only
            // as an existence test. It reports at least one row when an equal line is stored, and
            // 0 sends the code on to the INSERT, so the same line sent twice is stored once.
            if (dao.executeRaw(sql, idfiltroclientecabecera, String.valueOf(proveedor), String.valueOf(codigontv),
                    String.valueOf(familia), String.valueOf(subfamilia), String.valueOf(colecciones_codigo),
                    idfiltroclientecabecera, String.valueOf(codigontv), String.valueOf(proveedor),
                    String.valueOf(familia), String.valueOf(subfamilia), String.valueOf(colecciones_codigo)) == 0) {
                // Reached only when the UPDATE matched no row; values are bound in the order of
                // the column list.
                sql = "INSERT INTO FILTROCLIENTELINEA (idfiltroclientecabecera, proveedor, codigontv, familia,  subfamilia, colecciones_codigo) VALUES (?,?,?,?,?,? )";

                dao.executeRaw(sql, idfiltroclientecabecera, String.valueOf(proveedor), String.valueOf(codigontv),
                        String.valueOf(familia), String.valueOf(subfamilia), String.valueOf(colecciones_codigo));
            }
        }
    }
}
