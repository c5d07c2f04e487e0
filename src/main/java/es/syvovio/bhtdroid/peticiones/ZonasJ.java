/*
 * Turns one JSON zona request into a local database change keyed by codigo. The constructor checks
 * error, requires codigo and loads the zone. With peticion2 "eliminar" a found zone is deleted at
 * once; otherwise existe notes whether it was found, and a new Zonas is built if not. After
 * construction the private setters fill nombre, prevision and tipoprevision, and setActualizar
 * updates or creates the zone for peticion "actualizar".
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Zonas;

import java.sql.SQLException;

import unnamed.ViewUtils;

@DatabaseTable
public final class ZonasJ {

    @JsonIgnore
    private static String NOMBRE_TABLA = " ZONAS ";

    /**
     * Null after a delete request whose zone was not found; setActualizar and the setters check
     * for that.
     */
    public Zonas zona;

    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    /**
     * TRUE only when tratarZonas found the row; setActualizar reads it to choose update or create.
     */
    public Boolean existe = false;
    public String peticion;

    @JsonCreator
    public ZonasJ(   @JsonProperty("peticion") String peticion
            , @JsonProperty("error") String error
            , @JsonProperty("codigo") String codigo
            , @JsonProperty("peticion2") String peticion2
    ) throws Exception {

        this.peticion = peticion;
        if (error != null)
        {
            CodecJ.comprobarError(error);
        }

        // codigo is the only required key.
        if (codigo == null)
        {
            StringBuilder o = new StringBuilder();
            ViewUtils.appendString(2131690413, o);
            throw new Exception(ViewUtils.buildWithString(o, NOMBRE_TABLA, 2131690422));
        }

        try
        {
            // Looked up before the delete check so the delete uses the stored entity.
            zona = CodecJ.tratarZonas(codigo, helper);

            if (peticion2!=null && peticion2.equals("eliminar")){
                /**
                 * Si la peticion lleva el valor eliminar en el campo "peticion2"
                 * borramos la zona en la bd
                 * */
                if (zona!=null){
                    // Only a found zone is deleted; existe stays false on this path.
                    helper.getDao(Zonas.class).delete(zona);
                }
            }else {
                if (zona != null) {
                    existe = Boolean.TRUE;
                } else {
                    // Not found: existe stays false, so setActualizar will create this zone.
                    zona = new Zonas(codigo, true);

                }
            }

        }
        catch (Exception e)
        {
            // Failures in the try become this message with the table label and codigo; e is not
            // chained.
            StringBuilder o = new StringBuilder();
            ViewUtils.appendString(2131690413, o);
            throw new Exception(ViewUtils.appendAndBuild(o, NOMBRE_TABLA, codigo));
        }
    }

    /**
     * Writes only for a non-null zona and peticion "actualizar"; only SQLException is rewrapped.
     */
    public void setActualizar() throws Exception {
        try
        {
            Dao<Zonas, Integer> dao = helper.getDao(Zonas.class);
            if (zona != null)
            {
                if(peticion!=null){
                    if (peticion.equals("actualizar"))
                    {
                        if (existe) {
                            dao.update(zona);
                        } else {
                            dao.create(zona);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            StringBuilder o = new StringBuilder();
            ViewUtils.appendString(2131690414, o);
            o.append(NOMBRE_TABLA);
            o.append(zona.toString());
            throw new Exception(o.toString());
        }
    }

    /**
     * Jackson's default visibility reaches private setters, so these are applied after
     * construction. They do nothing when zona is null.
     */
    private void setNombre(String nombre) {
        if (zona != null) zona.setNombre(nombre);
    }

    private void setPrevision(String prevision) {
        // prevision arrives as text and goes through CodecJ.tratarDecimal, whereas tipoprevision
        // is stored as the Integer Jackson produced.
        if (zona != null) zona.setPrevision(CodecJ.tratarDecimal(prevision));
    }

    private void setTipoprevision(Integer tipoprevision) {
        if (zona != null) zona.setTipoprevision(tipoprevision);
    }

}
