/*
 * Turns one template operation from a JSON request into a write on the local database through
 * ORMLite. The @JsonCreator constructor checks the error field and loads the operation by
 * idoperacion. For peticion2 "eliminar" it deletes the operation; otherwise it keeps the stored
 * row or a fresh one for that id. Jackson then calls the private setters, which copy the remaining
 * fields, turn flag strings into booleans through CodecJ.tratarBoolean, and link the operation to
 * a stored template line. The caller writes the result with setActualizar.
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
import es.syvovio.bhtdroid.orm.Plantillas_Lineas;
import es.syvovio.bhtdroid.orm.Plantillas_Operaciones;

import java.sql.SQLException;

@DatabaseTable
public final class Plantillas_OperacionesJ {

    @JsonIgnore
    private static String NOMBRE_TABLA = " PLANTILLAS OPERACIONES";

    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());


    public Plantillas_Operaciones operaciones;
    public String peticion;
    public Boolean existe = false;


    @JsonCreator
    public Plantillas_OperacionesJ(@JsonProperty("peticion") String peticion,
                                   @JsonProperty("error") String error,
                                   @JsonProperty("idoperacion") Integer idoperacion,
                                   @JsonProperty("peticion2") String peticion2) throws Exception {
        this.peticion = peticion;

        if (error != null) {
            CodecJ.comprobarError(error);
        }
        if (idoperacion == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.falta));
            sb.append(NOMBRE_TABLA);
            sb.append(NTVTablet.getAppContext().getString(R.string.para_actualizar));
            throw new Exception(sb.toString());
        }

        try {
            this.operaciones = CodecJ.tratarPlantillas_Operaciones(idoperacion, helper);
            // The delete runs during deserialization, before any setter is called, and a missing
            // operation is not an error for "eliminar".
            if (peticion2 != null && peticion2.equals("eliminar")) {
                if (operaciones != null) {
                    Dao<Plantillas_Operaciones, Object> dao = helper.getDao(Plantillas_Operaciones.class);
                    dao.delete(this.operaciones);
                }
            } else {
                if (operaciones != null) {
                    existe = true;
                } else {
                    operaciones = new Plantillas_Operaciones(idoperacion);
                }
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.falta));
            sb.append(NOMBRE_TABLA);
            sb.append(idoperacion);
            throw new Exception(sb.toString());
        }

    }

    /**
     * The template line is looked up in the local database, so it must be stored before its
     * operations. An unknown idlinea fails the request with a message ending in that id.
     */
    private void setIdlinea(Integer idlinea) throws Exception {
        Plantillas_Lineas lineas = CodecJ.tratarPlantillas_Lineas(idlinea, helper);
        if (lineas != null) {
            this.operaciones.setPlantillas_linea(lineas);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.falta));
            sb.append(NOMBRE_TABLA);
            sb.append(NTVTablet.getAppContext().getString(R.string.etiqueta_linea));
            sb.append(" ");
            sb.append(idlinea);
            throw new Exception(sb.toString());
        }
    }


    /**
     * Writes only for peticion "actualizar": update when the constructor found the operation,
     * create otherwise. For example, when id 4 was unknown, new Plantillas_Operaciones(4) with the
     * copied fields is inserted.
     */
    public void setActualizar() throws Exception {
        try {
            Dao<Plantillas_Operaciones, Object> dao = helper.getDao(Plantillas_Operaciones.class);
            if (operaciones != null && peticion != null) {
                if (peticion.equals("actualizar")) {
                    if (existe) {
                        dao.update(operaciones);
                    } else {
                        dao.create(operaciones);
                    }
                }
            }
        } catch (SQLException e) {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.etiqueta_error));
            sb.append(NOMBRE_TABLA);
            sb.append(operaciones.toString());
            throw new Exception(sb.toString());
        }
    }

    /**
     * Jackson matches each JSON key to the setter whose name it derives from, here colorfondo, so
     * renaming a private setter changes which key it reads.
     */
    private void setColorfondo(String colorfondo) {
        this.operaciones.setColorfondo(colorfondo);
    }

    private void setColortexto(String colortexto) {
        this.operaciones.setColorTexto(colortexto);
    }

    /**
     * The JSON key condicionvalor is stored through setCondicionValor1.
     */
    private void setCondicionvalor(String condicionvalor) {
        this.operaciones.setCondicionValor1(condicionvalor);
    }

    private void setIdcondicion(Integer idcondicion) {
        this.operaciones.setIdcondicion(idcondicion);
    }

    private void setIdsustitucion(Integer idsustitucion) {
        this.operaciones.setIdSustitucion(idsustitucion);
    }

    private void setImagen(String imagen) {
        this.operaciones.setImagen(imagen);
    }

    /**
     * negrita, and likewise parpadeo and tachado, arrive as strings and reach the entity only
     * after CodecJ.tratarBoolean converts them.
     */
    private void setNegrita(String negrita) {
        this.operaciones.setNegrita(CodecJ.tratarBoolean(negrita));
    }

    private void setParpadeo(String parpadeo) {
        this.operaciones.setParpadeo(CodecJ.tratarBoolean(parpadeo));
    }

    private void setSustitucionvalor1(String sustitucionvalor1) {
        this.operaciones.setSustitucionvalor1(sustitucionvalor1);
    }

    private void setSustitucionvalor2(String sustitucionvalor2) {
        this.operaciones.setSustitucionvalor2(sustitucionvalor2);
    }

    private void setTachado(String tachado) {
        this.operaciones.setTachado(CodecJ.tratarBoolean(tachado));
    }

    private void setTamletra(String tamletra) {
        this.operaciones.setTamletra(tamletra);
    }

    private void setTipoletra(String tipoletra) {
        this.operaciones.setTipoletra(tipoletra);
    }
}
