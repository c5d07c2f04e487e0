/*
 * Turns one template line from a JSON request into a write on the local database through ORMLite,
 * in two steps. The @JsonCreator constructor loads the line by idlinea and either deletes it for
 * peticion2 "eliminar" or marks it as existing, building a new line when none is stored. Jackson
 * then calls the private setters, which fill the line in and resolve its template and supplier by
 * id. setActualizar updates or inserts the result. Several setters read existe and the object the
 * constructor built, so they depend on running after it.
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
import es.syvovio.bhtdroid.orm.Plantillas_Lineas;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

@DatabaseTable
public final class Plantillas_LineasJ {

    @JsonIgnore
    private static String NOMBRE_TABLA = " PLANTILLAS LINEAS ";

    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());


    public Plantillas_Lineas plantillas_lineas;
    public String peticion;
    /**
     * Set only when the constructor found the line stored; both setOrden and setActualizar read
     * it.
     */
    public Boolean existe = false;


    @JsonCreator
    public Plantillas_LineasJ(@JsonProperty("peticion") String peticion,
                              @JsonProperty("error") String error,
                              @JsonProperty("idlinea") Integer idlinea,
                              @JsonProperty("peticion2") String peticion2, @JsonProperty("permisos") Integer permisos) throws Exception {
        this.peticion = peticion;

        if (error != null) {
            CodecJ.comprobarError(error);
        }
        if (idlinea == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.etiqueta_error));
            sb.append(NOMBRE_TABLA);
            sb.append(NTVTablet.getAppContext().getString(R.string.para_actualizar));
            throw new Exception(sb.toString());
        }

        try {
            this.plantillas_lineas = CodecJ.tratarPlantillas_Lineas(idlinea, helper);
            // For "eliminar" a stored line is deleted. When none is stored, a new
            // Plantillas_Lineas for idlinea is built instead, so the setters that follow still
            // have an object to write to.
            if (peticion2 != null && peticion2.equals("eliminar")) {
                if (this.plantillas_lineas != null) {
                    Dao<Plantillas_Lineas, Object> dao = helper.getDao(Plantillas_Lineas.class);
                    dao.delete(this.plantillas_lineas);
                } else {
                    plantillas_lineas = new Plantillas_Lineas(idlinea);
                }
            } else {
                if (this.plantillas_lineas != null) {
                    existe = true;
                } else {
                    plantillas_lineas = new Plantillas_Lineas(idlinea);
                }
                // permisos is a creator parameter, so it is applied to the line before any setter
                // runs, setOrden included. A null permisos is passed on unchanged.
                plantillas_lineas.setPermisos(permisos);
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.falta));
            sb.append(NOMBRE_TABLA);
            sb.append(idlinea);
            throw new Exception(sb.toString());
        }

    }

    /**
     * The template must already be stored locally. If CodecJ.tratarPlantilla finds nothing for
     * idplantilla, the whole request fails with a message that ends in that id.
     */
    private void setIdplantilla(Integer idplantilla) throws Exception {
        Plantillas plantillas = CodecJ.tratarPlantilla(idplantilla, helper);
        if (plantillas != null) {
            this.plantillas_lineas.setPlantilla(plantillas);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.etiqueta_error));
            sb.append(NOMBRE_TABLA);
            sb.append(NTVTablet.getAppContext().getString(R.string.para_actualizar));
            sb.append(" ");
            sb.append(idplantilla);
            throw new Exception(sb.toString());
        }
    }




    /**
     * Only peticion "actualizar" writes: update when existe is true, create otherwise. An
     * SQLException becomes a message built from the table name and the line's toString.
     */
    public void setActualizar() throws Exception {
        try {
            Dao<Plantillas_Lineas, Object> dao = helper.getDao(Plantillas_Lineas.class);
            if (plantillas_lineas != null && peticion != null) {
                if (peticion.equals("actualizar")) {
                    if (existe) {
                        dao.update(plantillas_lineas);
                    } else {
                        dao.create(plantillas_lineas);
                    }
                }
            }
        } catch (SQLException e) {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.etiqueta_error));
            sb.append(NOMBRE_TABLA);
            sb.append(plantillas_lineas.toString());
            throw new Exception(sb.toString());
        }
    }

    private void setAnclado(String anclado) {
        this.plantillas_lineas.setAnclado(CodecJ.tratarBoolean(anclado));
    }

    /**
     * An idproveedor of "0" detaches the line from any supplier. Any other code must name a stored
     * supplier or the request fails with that code in the message. A null value leaves the
     * supplier as it was.
     */
    private void setIdproveedor(String idproveedor) throws Exception {
        if (idproveedor != null) {
            if (idproveedor.equals("0")) {
                this.plantillas_lineas.setProveedor(null);
            } else {
                try {
                    Proveedor proveedor = CodecJ.tratarProveedor(idproveedor, helper);
                    if (proveedor != null) {
                        this.plantillas_lineas.setProveedor(proveedor);
                    } else {

                        StringBuilder sb = new StringBuilder();
                        sb.append(NTVTablet.getAppContext().getString(R.string.etiqueta_error));
                        sb.append(NOMBRE_TABLA);
                        sb.append(NTVTablet.getAppContext().getString(R.string.etiqueta_proveedor));
                        sb.append(" ");
                        sb.append(idproveedor);
                        throw new Exception(sb.toString());
                    }
                } catch (SQLException e) {
                }
            }
        }
    }

    private void setNombrecampo(String nombrecampo) {
        this.plantillas_lineas.setNombrecampo(nombrecampo);
    }

    /**
     * The user order follows the incoming orden for a new line, and for a stored line whose
     * isPermisosAnclado() is false. For a stored line where it is true, only orden changes. For
     * example, a stored line with user order 3 that receives orden 5 keeps 3 when anchored and
     * gets 5 otherwise.
     */
    private void setOrden(Integer orden) {
        if (!existe || !plantillas_lineas.isPermisosAnclado()) {
            this.plantillas_lineas.setOrdenUsario(orden);
        }
        this.plantillas_lineas.setOrden(orden);
    }

    private void setTipocampo(Integer tipocampo) {
        this.plantillas_lineas.setTipoCampo(tipocampo);
    }

    private void setTitulo(String titulo) {
        this.plantillas_lineas.setTitulo(titulo);
    }
}
