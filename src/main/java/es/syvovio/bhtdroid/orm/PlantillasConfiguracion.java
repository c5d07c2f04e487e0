package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Plantilla del formato antiguo. Sus campos estan en CamposAdicionales (columna plantilla_id) y
 * TemplateImporter la pasa a Plantillas.
 */
@DatabaseTable
public class PlantillasConfiguracion extends BaseDaoEnabled<PlantillasConfiguracion, String> {

    @DatabaseField(id = true, canBeNull = false)
    private String codigo = "";
    @DatabaseField(canBeNull = true)
    private Integer posicion = 0;

    public PlantillasConfiguracion() {
    }

    public String getCodigo() {
        return codigo;
    }

    public Integer getPosicion() {
        return posicion;
    }
}
