/*
 * Turns one template record from a JSON request into a write on the local database through
 * ORMLite. Jackson first calls the @JsonCreator constructor, which checks the error field and
 * loads the template by idplantilla. For peticion2 "eliminar" it deletes the template at once;
 * otherwise it keeps the stored row (existe true) or a new Plantillas for that id. Jackson then
 * calls the private setters to copy the other fields, and the caller finishes with setActualizar.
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
import es.syvovio.bhtdroid.orm.Plantillas;

import java.sql.SQLException;

@DatabaseTable
public final class PlantillasJ {

    @JsonIgnore
    private static String NOMBRE_TABLA = " PLANTILLAS ";

    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());


    public Plantillas plantillas;

    public String peticion;

    /**
     * True only when the constructor found a stored template; setActualizar reads it to choose
     * update over create.
     */
    public Boolean existe = false;


    @JsonCreator
    public PlantillasJ(@JsonProperty("peticion") String peticion,
                       @JsonProperty("error") String error,
                       @JsonProperty("idplantilla") Integer idplantilla,
                       @JsonProperty("peticion2") String peticion2) throws Exception {
        this.peticion = peticion;

        // The error field is checked before the id, so a request that carries an error is handled
        // by CodecJ.comprobarError even when idplantilla is missing.
        if (error != null) {
            CodecJ.comprobarError(error);
        }

        // With no id there is nothing to look up, so the request is rejected with the "falta"
        // text, the table name and the "para_actualizar" text.
        if (idplantilla == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.falta));
            sb.append(NOMBRE_TABLA);
            sb.append(NTVTablet.getAppContext().getString(R.string.para_actualizar));
            throw new Exception(sb.toString());
        }

        try {
            this.plantillas = CodecJ.tratarPlantilla(idplantilla, helper);
            if (peticion2 != null && peticion2.equals("eliminar")) {
                if (plantillas != null) {
                    Dao<Plantillas, Object> dao = helper.getDao(Plantillas.class);
                    dao.delete(this.plantillas);
                }
            } else {
                if (this.plantillas != null) {
                    existe = true;
                } else {
                    plantillas = new Plantillas(idplantilla);
                }
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.falta));
            sb.append(NOMBRE_TABLA);
            sb.append(idplantilla);
            throw new Exception(sb.toString());
        }

    }


    /**
     * Writes only when peticion is exactly "actualizar". For example, a template 7 found in the
     * constructor is updated, while an unknown 7 is inserted from new Plantillas(7) plus the
     * fields the setters copied. Any other peticion writes nothing.
     */
    public void setActualizar() throws Exception {
        try {
            Dao<Plantillas, Object> dao = helper.getDao(Plantillas.class);
            if (plantillas != null && peticion != null) {
                if (peticion.equals("actualizar")) {
                    if (existe) {
                        dao.update(plantillas);
                    } else {
                        dao.create(plantillas);
                    }
                }
            }
        } catch (SQLException e) {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.etiqueta_error));
            sb.append(NOMBRE_TABLA);
            sb.append(plantillas.toString());
            throw new Exception(sb.toString());
        }
    }

    /**
     * Jackson calls private setters too, after the creator. They set nothing when an "eliminar"
     * found no template.
     */
    private void setNombre(String nombre) {
        if (this.plantillas != null) {
            this.plantillas.setNombre(nombre);
        }
    }

    private void setPermisos(Integer permisos) {
        if (this.plantillas != null) {
            this.plantillas.setPermisos(permisos);
        }
    }

    private void setPosicion(Integer posicion) {
        if (this.plantillas != null) {
            this.plantillas.setPosicion(posicion);
        }
    }


}
