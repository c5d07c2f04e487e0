/*
 * Applies a JSON transport request to the Agtransporte table. The Jackson creator looks up the
 * transport by codigo through CodecJ. With peticion2 "eliminar" it deletes the found row at once;
 * otherwise it keeps the found row or builds a new one, and records which case in existe.
 * setNombre is bound by Jackson after construction. setActualizar then writes the row only when
 * peticion is "actualizar", using update for an existing row and create for a new one.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Agtransporte;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.sql.SQLException;

import unnamed.ViewUtils;

@DatabaseTable
public final class AgtransporteJ {
    @JsonIgnore
    private static String NOMBRE_TABLA = " TRANSPORTES ";
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());;
    public String peticion;
    public Agtransporte agTransporte;

    /**
     * True when the lookup found a stored transport; it decides update versus create.
     */
    public Boolean existe=false;

    @JsonCreator 
    public AgtransporteJ(
            @JsonProperty("peticion")  String peticion,
            @JsonProperty("error")  String error,
            @JsonProperty("codigo") String codigo,
            @JsonProperty("peticion2") String peticion2) throws Exception{
        this.peticion=peticion;
        if(error!=null)CodecJ.comprobarError(error);
        // codigo is the only lookup key, so it is required before anything else.
        if(codigo == null) {
            StringBuilder builder = new StringBuilder();
            ViewUtils.appendString(R.string.errorcampovacio, builder);
            throw new Exception(ViewUtils.appendResourceAndBuild(builder, NOMBRE_TABLA, R.string.tr_err_sin_cod));
        }
        try {
            agTransporte = CodecJ.tratarAgTransporte(codigo,helper);
            // Deleting an unknown code does nothing rather than failing.
            if(peticion2!=null && peticion2.equals("eliminar")){
                if(agTransporte!=null)
                    helper.getDao(Agtransporte.class).delete(agTransporte);
            }else {
                if (agTransporte != null) {
                    existe = true;
                } else {
                    // A new transport is built from codigo with the flag true, and existe stays
                    // false.
                    agTransporte = new Agtransporte(codigo, true);
                }
            }
        }catch (Exception e){
            // Any failure in the lookup or the delete is reported with a message holding only the
            // table name and codigo.
            StringBuilder builder = new StringBuilder();
            ViewUtils.appendString(R.string.errorcampovacio, builder);
            throw new Exception(ViewUtils.appendAndBuild(builder, NOMBRE_TABLA, codigo));
        }
    }

    private void setNombre(String nombre){
        // Sets the name on the row the creator prepared.
        agTransporte.setNombre(nombre);
    }

    public void setActualizar() throws Exception
    {
        try {
            Dao dao = helper.getDao(Agtransporte.class);
            // Any other peticion value, or no row, means nothing is written.
            if (agTransporte != null && peticion != null && peticion.equals("actualizar")) {
                if(existe) dao.update(agTransporte);
                else dao.create(agTransporte);
            }
        }catch (SQLException exc) {
            // Only SQL failures are rewrapped, with the table name and the row's text.
            StringBuilder builder = new StringBuilder();
            ViewUtils.appendString(R.string.ab_err_nodefinido, builder);
            throw new Exception(builder.append(NOMBRE_TABLA).append(agTransporte.toString()).toString());
        }
    }
}
