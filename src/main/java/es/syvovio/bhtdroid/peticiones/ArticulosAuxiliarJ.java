/*
 * Applies one JSON entry of extra article data to the ArticulosAuxiliar table through raw SQL. All
 * the work happens in the Jackson constructor, which checks the server error field, requires
 * codigontv, tipo and auxiliar, and then either deletes or upserts the row. The row is keyed by
 * all three values together.
 */
package es.syvovio.bhtdroid.peticiones;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.ArticulosAuxiliar;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

@DatabaseTable
public final class ArticulosAuxiliarJ{
    //El nombre de la tabla parametrizado
    @JsonIgnore
    private static String NOMBRE_TABLA = " ARTICULOS_AUXILIAR ";

    /**
     * Helper de la base de datos
     */
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

    private ArticulosAuxiliar articulosAuxiliar;
    private String peticion;

    @JsonCreator
    public ArticulosAuxiliarJ (@JsonProperty("peticion") String peticion,
                        @JsonProperty("error") String error,
                        @JsonProperty("codigontv") String codigontv,
                        @JsonProperty("auxiliar") String auxiliar,
                        @JsonProperty("tipo") String tipo,
                        @JsonProperty("peticion2") String peticion2) throws Exception {
        this.peticion=peticion;
        if( error != null)
            CodecJ.comprobarError(error);

        // All three values form the row's identity in every statement below, so none may be
        // missing.
        if ( codigontv == null || tipo== null || auxiliar== null){
            throw new Exception( new StringBuilder(NTVTablet.getAppContext().getString(R.string.error_json_recibir)).append(NOMBRE_TABLA).append(NTVTablet.getAppContext().getString(R.string.error_json_falta_dato)).toString());
        }

        Dao<ArticulosAuxiliar, Integer> dao = helper.getDao(ArticulosAuxiliar.class);

        Log.i("ERROR",(articulosAuxiliar!=null? articulosAuxiliar.toString(): "null" ));
        // Deletes every row that matches all three values; matching nothing is not an error.
        if(peticion2!=null && peticion2.equals("eliminar")){
            dao.executeRaw("DELETE FROM ArticulosAuxiliar where codigontv=? AND tipo = ? AND auxiliar= ?", codigontv, tipo, auxiliar);
        } else {
            // Si no se actualiza ninguna fila se inserta el registro
            int nrows = dao.executeRaw("UPDATE ArticulosAuxiliar  SET auxiliar=?,tipo= ?,codigontv=? WHERE auxiliar=? AND tipo= ? AND codigontv = ?",
                    auxiliar, tipo, codigontv, auxiliar, tipo, codigontv);
                // The UPDATE sets each column to the value it was matched by, so it changes
                // nothing and only counts matching rows. A count of 0 means the triple is new and
                // is inserted, so repeating the same request does not add a duplicate row.
                if(nrows==0){
                    dao.executeRaw("INSERT INTO ArticulosAuxiliar (codigontv, tipo, auxiliar) VALUES (?, ?, ?)", codigontv, tipo, auxiliar);
                }
        }
    }
}
