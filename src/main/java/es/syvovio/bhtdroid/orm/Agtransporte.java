package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Agencia de transporte. json indica si la fila vino en la tabla de transportes del servidor o se
 * creo al recibir una ficha cliente-proveedor con un codigo desconocido.
 */
@DatabaseTable
public final class Agtransporte extends BaseDaoEnabled<Agtransporte, String> {

    @DatabaseField(id = true, canBeNull = false, index = true)
    private String codigo = "";
    @DatabaseField(canBeNull = true)
    private String nombre = "";
    @DatabaseField(canBeNull = true)
    private Boolean json = true;

    public Agtransporte() {
    }

    public Agtransporte(String codigo, boolean json) {
        this.codigo = codigo == null ? "" : codigo;
        this.json = json;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    @Override
    public String toString() {
        return codigo + " - " + nombre;
    }
}
