/*
 * Applies one JSON record to the Bodegonreg table, which links a supplier image to article,
 * measure and region values, using raw SQL inside the Jackson constructor. It first clears all
 * rows for that supplier and image when peticion2 is "eliminar" or regioninicial is "1". Then,
 * unless the record is a delete, it inserts the row given by article, region and measure if that
 * exact row is not already there. All the work happens in the constructor; the class has no
 * separate save method.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.BodegonReg;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

/**
 * Clase que aporta los datos necesarios a la BBDD para hacer cambios en la tabla BodegonesRegiones desde un JSON
 */
@DatabaseTable
public final class BodegonesRegionesJ {
    @JsonIgnore
    private static String NOMBRE_TABLA = " BODEGONES REGIONES ";

    public String peticion;
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    public Boolean existe = false;
    private BodegonReg bodegon =null;
    /**
     * constructor en el caso de que tengamos que hacer una peticion
     */
    @JsonCreator
    public BodegonesRegionesJ(@JsonProperty(value = "peticion") String peticion1,
                              @JsonProperty(value = "error") String error,
                              @JsonProperty(value = "proveedor") String codigo_proveedor,
                              @JsonProperty(value = "imagen") String imagen,
                              @JsonProperty(value = "articulo") String articulo,
                              @JsonProperty(value = "regiones") String regiones,
                              @JsonProperty(value = "medida") String tags,
                              @JsonProperty(value = "peticion2") String peticion2,
                              @JsonProperty(value = "regioninicial") String regioninicial) throws Exception {
        peticion = peticion1;
        if (error != null) CodecJ.comprobarError(error);
        // Supplier and image are required, but unlike the other records, a missing one raises no
        // error and the record is ignored.
        if (codigo_proveedor != null && imagen != null) {
            try {
                Dao<BodegonReg, String> bodegon_dao = helper.getDao(BodegonReg.class);
                // With regioninicial "1", the image's rows are cleared and then this record's row
                // is written, so the image keeps only this row until later records add more.
                if ((peticion2 != null && peticion2.equals("eliminar")) || (regioninicial != null && regioninicial.equals("1")))
                    bodegon_dao.executeRaw("DELETE FROM Bodegonreg where proveedor_id = ? AND imagen = ?", codigo_proveedor, imagen);
                // The upsert needs article, region and measure; the JSON field "medida" arrives in
                // the parameter tags.
                if((peticion2 == null || !peticion2.equals("eliminar")) && articulo!=null && regiones!=null && tags !=null){
                    // The UPDATE sets each column to the value it is matched on, so it changes
                    // nothing and only reports whether the exact row exists. A count of 0 means
                    // the row is absent and triggers the INSERT.
                    int sql = bodegon_dao.executeRaw("UPDATE Bodegonreg  SET articulo_id=?,imagen=?,medida =?,proveedor_id =?,region=? WHERE articulo_id=? AND imagen=? AND medida =? AND proveedor_id =? AND region=?",
                            articulo, imagen, tags, codigo_proveedor, regiones, articulo, imagen, tags, codigo_proveedor, regiones);
                    if(sql == 0){
                        bodegon_dao.executeRaw("INSERT INTO Bodegonreg (articulo_id, imagen, medida, proveedor_id, region) VALUES (?,?,?,?,? );",
                                articulo, imagen, tags, codigo_proveedor, regiones);
                    }

                }
            } catch (Exception e) {
                // Here the cause's message is appended after the keys, so the underlying SQL error
                // stays visible.
                throw new Exception(NTVTablet.getAppContext().getString(R.string.ERROR_TABLA_CAMPOS_OBLIGATORIOS) + " " + NOMBRE_TABLA + codigo_proveedor + " " + imagen + " " + articulo + e.getMessage());
            }
        }
    }
}
