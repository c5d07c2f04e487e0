package es.syvovio.bhtdroid.orm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Tablas que se pueden reiniciar, con el posible error recibido
 */
@DatabaseTable
public final class ReinicioTablas extends BaseDaoEnabled<ReinicioTablas, String> {

    /**
     * The table name is the primary key, so there is one row per table.
     */
    @DatabaseField(canBeNull = false, id = true)
    private String nombretabla = "";
    @DatabaseField(canBeNull = false)
    private Boolean reinicio = true;
    /**
     * Not a database field, so it is never stored. It is filled only through the constructors, for
     * example from JSON.
     */
    private String error;

    public ReinicioTablas() {
        error = null;
    }

    /**
     * Jackson passes the JSON "error" property here. nombretabla and reinicio start from their
     * declared defaults.
     */
    @JsonCreator
    public ReinicioTablas(@JsonProperty(value = "error") String error) {
        this.error = error;
    }

    /**
     * Generamos el objeto con los datos
     *
     * @param nombretabla Tabla que remplazar
     * @param conReinicio Si se reinicia la tabla
     */
    public ReinicioTablas(String nombretabla, boolean conReinicio) {
        super();
        error = null;
        this.reinicio = conReinicio;
        this.nombretabla = nombretabla;
    }

    /**
     * Cuando tiene un error este objeto
     *
     * @return Error.
     */
    public String getError() {
        return error;
    }

    /**
     * Nombre de la tabla
     *
     * @return Nombre de la tabla
     */
    public String getNombreTabla() {
        return nombretabla;
    }

    /**
     * Si el objeto tiene algun tipo de error
     *
     * @return Si hay error
     */
    public boolean isError() {
        // Any non-null text counts as an error.
        return error != null;
    }

}
