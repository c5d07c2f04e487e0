/*
 * Holds a template's id, name, position and permissions as an ORMLite entity. getCodigo and
 * setCodigo read and write the idplantilla key.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

/**
 * 
 * Clase que guarda las plantillas.
 * 
 */
public class Plantillas extends
        BaseDaoEnabled<Plantillas, Integer> {

    /**
     * Permisos de la plantilla
     */
    @DatabaseField(canBeNull = true)
    private Integer permisos;

    /**
     * Nombre de la plantilla.
     */
    @DatabaseField(canBeNull = true)
    private String nombre = "";

    /**
     * Posición de la plantilla.
     */
    @DatabaseField(canBeNull = true)
    private Integer posicion = Integer.valueOf(0);

    /**
     * Identificador de la plantilla
     */
    @DatabaseField(canBeNull = false, id = true)
    private Integer idplantilla;

    public Plantillas() {
        super();
    }

    /**
     * idplantilla is the primary key and is not generated, so it must come from this constructor
     * or from setCodigo before the row is created.
     */
    public Plantillas(Integer codigo) {
        super();
        this.idplantilla = codigo;
    }

    public Integer getCodigo() {
        return idplantilla;
    }

    public String getNombre() {
        return nombre;
    }

    public Integer getPosicion() {
        return posicion;
    }

    public void setCodigo(Integer codigo) {
        this.idplantilla = codigo;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setPermisos(Integer permisos) {
        this.permisos = permisos;
    }

    public void setPosicion(Integer posicion) {
        this.posicion = posicion;
    }

    @Override
    public String toString() {
        // For example, new Plantillas(3) gives "3 - ", because nombre starts as an empty string.
        return idplantilla + " - " + nombre;
    }

}
