/*
 * Jackson builds a country entry from a JSON message. The constructor looks up the code and either
 * deletes the existing row, or records whether it exists and prepares a new Paises object if it
 * does not. setActualizar must be called afterwards to persist: it updates or creates the row, but
 * only when peticion is "actualizar".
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
import es.syvovio.bhtdroid.orm.Paises;

import java.sql.SQLException;

@DatabaseTable
@SuppressWarnings("unused")
public final class PaisesJ {

    /**
     * Initialized before the constructor body, which uses it for the lookup.
     */
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    @JsonIgnore
    private static String NOMBRE_TABLA = " PAISES ";
    /**
     * Set by the constructor and read by setActualizar to choose between update and create.
     */
    @JsonIgnore
    public Boolean existe = false;
    public String peticion;
    public Paises pais;

    @JsonCreator
    public PaisesJ(@JsonProperty("peticion") String peticion,
                   @JsonProperty("error") String error,
                   @JsonProperty("codigo") String codigo,
                   @JsonProperty("peticion2") String peticion2) throws Exception {

        this.peticion = peticion;

        if (error != null) {
            CodecJ.comprobarError(error);
        }

        // A null code is rejected, and the message then shows the word null.
        if (codigo == null) {
            throw new Exception(NTVTablet.getAppContext().getString(R.string.datos_error) + NOMBRE_TABLA + codigo);
        }

        try {
            // On a delete, a code with no matching country is silently ignored.
            pais = CodecJ.tratarPaises(codigo, helper);

            if (peticion2 != null && peticion2.equals("eliminar")) {
                if (pais != null)
                    helper.getDao(Paises.class).delete(pais);
            } else {
                if (pais != null) {
                    this.existe = true;
                } else {
                    pais = new Paises(codigo, true);
                }
            }

        } catch (Exception ex) {
            // Unlike the other readers, this catch drops the original exception message.
            throw new Exception(NTVTablet.getAppContext().getString(R.string.datos_error) + NOMBRE_TABLA + codigo);
        }
    }

    /**
     * Persists whatever the constructor prepared; nothing happens when pais is null or peticion is
     * anything other than "actualizar".
     */
    public void setActualizar() throws Exception {
        try {

            Dao<Paises, Integer> dao = helper.getDao(Paises.class);
            if (pais != null && this.peticion != null && this.peticion.equals("actualizar")) {
                if (existe) {
                    dao.update(pais);
                } else {
                    dao.create(pais);
                }
            }
        } catch (SQLException e) {
            throw new Exception(NTVTablet.getAppContext().getString(R.string.datos_error_actualizacion) + NOMBRE_TABLA + pais.toString());
        }
    }

    private void setNombre(String nombre) {
        this.pais.setNombre(nombre);
    }
}
