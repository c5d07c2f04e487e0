/*
 * Turns one JSON tarifa request into a change to the local Tarifas table. The Jackson constructor
 * checks error and requires idtarifa and proveedor. When peticion2 is "eliminar" it deletes the
 * row at once; otherwise it resolves the provider and loads or builds the matching Tarifas.
 * setActualizar, called afterwards, writes that object by update when it was found (existe) and by
 * create otherwise.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.orm.Tarifas;

import java.sql.SQLException;

import unnamed.ViewUtils;

@DatabaseTable
public class TarifasJ {

    @JsonIgnore
    private static String NOMBRE_TABLA = " TARIFAS ";

    /**
     * Starts as an empty Tarifas, so the delete and no-provider paths still leave a non-null
     * object.
     */
    private Tarifas tarifa = new Tarifas();

    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    public Boolean existe = false;
    public String peticion;
    private Proveedor prov;

    @JsonCreator
    public TarifasJ(@JsonProperty("peticion") String peticion
            , @JsonProperty("error") String error
            , @JsonProperty("idtarifa") Integer id
            , @JsonProperty("proveedor") String proveedor
            , @JsonProperty("peticion2") String peticion2
    ) throws Exception {

        this.peticion = peticion;

        if (error != null) {
            CodecJ.comprobarError(error);
        }

        // Both keys are required even for a delete; a missing id is appended as the text null.
        if (id == null || proveedor == null) {
            StringBuilder o = new StringBuilder();
            ViewUtils.appendString(2131690413, o);
            ViewUtils.appendWithString(o, NOMBRE_TABLA, 2131690438, " ", proveedor);
            o.append(" ");
            o.append(id);
            throw new Exception(o.toString());
        }


        try {
            // Exact, case-sensitive match; the delete keys on idtarifa alone.
            if (peticion2!=null && peticion2.equals("eliminar")){
                /**
                 * Si la peticion lleva el valor eliminar en el campo "peticion2"
                 * borramos la tarifa en la bd
                 * */
                helper.getDao(Tarifas.class).executeRaw("DELETE FROM Tarifas WHERE idtarifa ='"+id+"'");
            }else{
                // With no provider resolved nothing more happens, and tarifa keeps its empty
                // default.
                prov = CodecJ.tratarProveedor(proveedor, helper);
                if (prov != null){
                    /** Comprobamos si existe la tarifa */
                    tarifa = CodecJ.tratarTarifas(Tarifa.getTarifa(id), prov, helper);

                    if (tarifa != null) {
                        existe = Boolean.TRUE;
                    }else {
                        Tarifa t;
                        t= Tarifa.getTarifa(id);
                        // existe stays false, so setActualizar creates this row.
                        tarifa = new Tarifas(t,prov);
                    }
                }
            }
        } catch (Exception e) {
            // Failures in the try become this message naming the table, provider and id; e is not
            // chained.
            StringBuilder o = new StringBuilder();
            ViewUtils.appendString(2131690413, o);
            o.append(NOMBRE_TABLA);
            o.append(proveedor);
            o.append(" tarifa ").append(id);
            throw new Exception(o.toString());
        }
    }

    /**
     * Writes only when tarifa has a provider id and peticion equals "actualizar"; only
     * SQLException is rewrapped.
     */
    public void setActualizar() throws Exception {
        try {
            Dao<Tarifas, Integer> dao = helper.getDao(Tarifas.class);
            if (tarifa != null) {
                if (tarifa.getProveedor_id() != null) {
                    if (peticion != null) {
                        if (peticion.equals("actualizar")) {
                            if (existe) {
                                dao.update(tarifa);
                            } else {
                                dao.create(tarifa);
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
            StringBuilder o = new StringBuilder();
            ViewUtils.appendString(2131690414, o);
            o.append(NOMBRE_TABLA);
            o.append(tarifa.toString());
            throw new Exception(o.toString());
        }
    }

    public void setDescripcion(String desc) {
        // Every constructor path leaves tarifa non-null, so no guard is needed.
        tarifa.setDescripcion(desc);
    }

}
