/*
 * Applies one JSON record of a customer-filter header straight to the FiltroClienteCabecera table
 * inside the Jackson creator, with no later save step. An "eliminar" request deletes the row with
 * the given id. Any other request upserts it: an UPDATE keyed on id runs first, and an INSERT
 * follows only when no row changed.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.FiltroClienteCabecera;
import es.syvovio.bhtdroid.orm.FiltroClienteLinea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

public class FiltroClienteCabeceraJ {

    @JsonIgnore
    private static String NOMBRE_TABLA = " FILTRO CLIENTE LINEA ";

    public FiltroClienteLinea filtroClienteLinea = null;

    @JsonIgnore
    public OpenHelperBHT helper;

    public String peticion;
    public Boolean existe = false;

    @JsonCreator
    public FiltroClienteCabeceraJ(@JsonProperty("peticion2") String peticion2,
                            @JsonProperty("peticion") String peticion, @JsonProperty("error") String error, @JsonProperty("id") String id,
                            @JsonProperty("proveedor") String proveedor,
                            @JsonProperty("vendedores_codigo") String vendedores_codigo,
                            @JsonProperty("cliente") String cliente,
                            @JsonProperty("pais") String pais,
                            @JsonProperty("sector") String sector,
                            @JsonProperty("zona") String zona,
                            @JsonProperty("fecha_inicio") String fecha_inicio,
                            @JsonProperty("fecha_fin") String fecha_fin)
            throws Exception {

        this.peticion = peticion;
        if (error != null)
            CodecJ.comprobarError(error);

        // Blank or missing dates become the text "null", the same value String.valueOf gives the
        // other absent fields, so every missing column is written the same way.
        if (fecha_inicio == null || fecha_inicio.trim().equals(""))
            fecha_inicio="null";
        if (fecha_fin == null || fecha_fin.trim().equals(""))
            fecha_fin="null";
        helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        Dao<FiltroClienteCabecera, Integer> dao = helper.getDao(FiltroClienteCabecera.class);
        // A delete uses only the id; every other field in the record is ignored.
        if(peticion2!=null && peticion2.equals("eliminar")){
            dao.executeRaw("DELETE FROM Filtroclientecabecera where id=?", id);
        }
        else {
            // Quoted values are bound as text, so a missing value is stored as 'null'
            String sql = "UPDATE FiltroClienteCabecera SET id=?, proveedor=? , cliente=?, pais=?, sector=?,zona=?, fecha_inicio =?, fecha_fin=?, agente=? where id=?";

            // executeRaw returns the number of rows changed, so 0 means no header with this id is
            // stored yet. For example, the first record for id 7 inserts it, and a repeat of the
            // same record updates it.
            if (dao.executeRaw(sql, id, String.valueOf(proveedor), String.valueOf(cliente), String.valueOf(pais),
                    String.valueOf(sector), String.valueOf(zona), fecha_inicio, fecha_fin,
                    String.valueOf(vendedores_codigo), id) == 0) {
                // The INSERT binds the same values as the UPDATE, without the trailing id of the
                // where clause.
                sql = "INSERT INTO FILTROCLIENTECABECERA (id, proveedor, cliente, pais,  sector, zona, fecha_inicio, fecha_fin, agente) VALUES (?,?,?,?,?,?,?,?,?)";

                dao.executeRaw(sql, id, String.valueOf(proveedor), String.valueOf(cliente), String.valueOf(pais),
                        String.valueOf(sector), String.valueOf(zona), fecha_inicio, fecha_fin,
                        String.valueOf(vendedores_codigo));
            }
        }
    }
}
