/*
 * Maps a JSON record for a device configuration, keyed by device id, onto a Dispositivos_cfg row.
 * For an "eliminar" request the constructor deletes the row at once. Otherwise it loads the row or
 * builds a new one and sets existe to match. setActualizar later updates or creates the row, but
 * only when peticion is "actualizar".
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Dispositivos_cfg;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.sql.SQLException;

import unnamed.ViewUtils;

/**
 * Pojo para manejar una tabla JSON para el tipo Dispositivos_cfg
 *
 **/

@DatabaseTable()
public final class Dispositivos_cfgJ {
    public Dispositivos_cfg dispositivosCfg;
    @JsonIgnore
    public OpenHelperBHT helper;
    public String peticion;
    @JsonIgnore
    private static String NOMBRE_TABLA = " Dispositivos_cfg ";
    public Boolean existe = false;

    @JsonCreator
    public Dispositivos_cfgJ(
            @JsonProperty("peticion") String peticion,
            @JsonProperty("error") String error,
            @JsonProperty("iddispositivo") String iddispositivo,
            @JsonProperty("peticion2") String elemento
    ) throws Exception {
        helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        this.peticion = peticion;
        if (error != null)
            CodecJ.comprobarError(error);
        if (iddispositivo != null) {
            try {
                // The lookup happens before the request type is checked, so the delete can pass
                // the loaded entity to the DAO.
                this.dispositivosCfg = CodecJ.tratarDispositivos_cfg(iddispositivo, helper);
                // Deleting an id that does not exist is skipped without any error.
                if (elemento != null && elemento.equals("eliminar")) {
                    if (this.dispositivosCfg != null) {
                        Dao<Dispositivos_cfg, Integer> consultaDispositivos_cfg = helper.getDao(Dispositivos_cfg.class);
                        consultaDispositivos_cfg.delete(this.dispositivosCfg);
                    }
                } else {
                    if (this.dispositivosCfg != null)
                        this.existe = true;
                    else
                        this.dispositivosCfg = new Dispositivos_cfg(iddispositivo);
                }
            } catch (Exception e) {
                // Any exception from the lookup or the delete is replaced by a message naming only
                // the table and the device id; the original exception's text is dropped.
                StringBuilder mensaje = new StringBuilder();
                ViewUtils.appendResource(2131690413, mensaje);
                throw new Exception(ViewUtils.appendTwoToString(mensaje, NOMBRE_TABLA, iddispositivo));
            }
        } else {
            StringBuilder mensaje = new StringBuilder();
            ViewUtils.appendResource(2131690413, mensaje);
            throw new Exception(ViewUtils.appendResourceToString(mensaje, NOMBRE_TABLA, 2131690422));
        }
    }

    public void setActualizar() throws Exception {
        try {
            Dao<Dispositivos_cfg, Integer> consultaDispositivos_cfg = helper.getDao(Dispositivos_cfg.class);

            // A missing entity or any peticion other than "actualizar" makes this call do nothing.
            if (dispositivosCfg != null && this.peticion != null && this.peticion.equals("actualizar")) {
                if (existe)
                    consultaDispositivos_cfg.update(dispositivosCfg);
                else
                    consultaDispositivos_cfg.create(dispositivosCfg);
            }
        } catch (SQLException e) {
            StringBuilder mensaje = new StringBuilder();
            ViewUtils.appendResource(2131690414, mensaje);
            // The message names the table and the entity but leaves out the SQLException's own
            // text.
            throw new Exception(mensaje.append(NOMBRE_TABLA).append(dispositivosCfg.toString()).toString());
        }
    }

    /**
     * Filled by Jackson from the JSON after construction, so it writes into the entity the
     * constructor loaded or built.
     */
    private void setDescripcion(String descripcion) {
        this.dispositivosCfg.setDescripcion(descripcion);
    }
}
