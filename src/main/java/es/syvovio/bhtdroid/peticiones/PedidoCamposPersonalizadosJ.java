/*
 * Jackson builds one of these for each custom-field record of a request. The constructor checks
 * the server error, rejects a record that lacks any of the five keys, then looks up the matching
 * PedidoCamposPersonalizados row. With "eliminar" in peticion2 that row is deleted at once.
 * Otherwise a found row sets existe, and a missing row is replaced by a new entity that is not yet
 * stored. The private setters fill titles, order and value on that entity, and setActualizar
 * writes it later.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.PedidoCamposPersonalizados;

import java.sql.SQLException;

/**
 * Request wrapper for one custom field value of an order, keyed by supplier, order and the
 * header, line and option config ids. The constructor finds the row or deletes it for
 * "eliminar"; setActualizar saves it.
 */
public class PedidoCamposPersonalizadosJ {
    /**
     * The spaces around the name keep it apart from the neighbouring words in the error messages.
     */
    @JsonIgnore
    private static String NOMBRE_TABLA = " PEDIDOCAMPOSPERSONALIZADOS ";
    @JsonIgnore
    public OpenHelperBHT helper;
    public PedidoCamposPersonalizados campoPersonalizado;
    /**
     * True only when the lookup found a row and peticion2 was not "eliminar". setActualizar uses
     * it to choose update over create.
     */
    public Boolean existe = false;
    public String peticion;

    @JsonCreator
    public PedidoCamposPersonalizadosJ(
            @JsonProperty("peticion") String peticion,
            @JsonProperty("error") String error,
            @JsonProperty("proveedor") String proveedor,
            @JsonProperty("pedido") String pedido,
            @JsonProperty("idcabeceracfg") String idcabeceracfg,
            @JsonProperty("idlineacfg") String idlineacfg,
            @JsonProperty("idopcionlineacfg") String idopcionlineacfg,
            @JsonProperty("peticion2") String peticion2) throws Exception {
        this.helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        this.peticion = peticion;
        // A null error skips the check entirely.
        if (error != null) CodecJ.comprobarError(error);
        // The lookup below needs all five keys, but the message reports only the supplier and the
        // order.
        if (proveedor == null || pedido == null || idcabeceracfg == null || idlineacfg == null || idopcionlineacfg == null) {
            throw new Exception(NTVTablet.getAppContext().getString(R.string.msg_al_procesar) + NOMBRE_TABLA +
                    NTVTablet.getAppContext().getString(R.string.msg_error_camposestandar) + " " + proveedor + " " + pedido);
        }
        try {
            // pedido goes through Integer.valueOf, so an order value that is not numeric throws
            // NumberFormatException. The catch below turns that into the generic processing
            // message.
            this.campoPersonalizado = helper.getDao(PedidoCamposPersonalizados.class).queryBuilder().where()
                    .eq("proveedor", proveedor).and().eq("pedido", Integer.valueOf(pedido))
                    .and().eq("idcabeceracfg", idcabeceracfg).and().eq("idlineacfg", idlineacfg)
                    .and().eq("idopcionlineacfg", idopcionlineacfg).queryForFirst();
            if (peticion2 != null && peticion2.equals("eliminar")) {
                if (campoPersonalizado != null) {
                    campoPersonalizado.delete();
                }
            } else if (campoPersonalizado != null) {
                existe = true;
            } else {
                // The new entity is not saved here. It reaches the table only through
                // setActualizar with "actualizar".
                campoPersonalizado = new PedidoCamposPersonalizados(proveedor, Integer.valueOf(pedido), idcabeceracfg, idlineacfg, idopcionlineacfg);
            }
        } catch (Exception ex) {
            // Any failure in the lookup or the delete is rethrown as a plain Exception that lists
            // the five keys.
            throw new Exception(NTVTablet.getAppContext().getString(R.string.msg_al_procesar) + NOMBRE_TABLA +
                    proveedor + " " + pedido + " " + idcabeceracfg + " " + idlineacfg + " " + idopcionlineacfg);
        }
    }

    /**
     * Writes only when peticion is "actualizar", updating if existe and creating otherwise.
     */
    public void setActualizar() throws Exception {
        try {
            Dao<PedidoCamposPersonalizados, Integer> dao = helper.getDao(PedidoCamposPersonalizados.class);
            // campoPersonalizado is still null only when "eliminar" found no row, and then nothing
            // is written.
            if (campoPersonalizado != null && peticion != null && peticion.equals("actualizar")) {
                if (existe) {
                    dao.update(campoPersonalizado);
                } else {
                    dao.create(campoPersonalizado);
                }
            }
        } catch (SQLException ex) {
            // Only a SQLException from the dao is rewrapped here; any other exception passes
            // through unchanged.
            throw new Exception(NTVTablet.getAppContext().getString(R.string.msg_error_actualizar) + " " +
                    NOMBRE_TABLA + " " + campoPersonalizado.toString());
        }
    }

    private void setTitulocabecera(String titulocabecera) { campoPersonalizado.setTitulocabecera(titulocabecera); }

    private void setTitulolinea(String titulolinea) { campoPersonalizado.setTitulolinea(titulolinea); }

    /**
     * ordenlinea must be a decimal integer, because Integer.parseInt throws NumberFormatException
     * on anything else, null included.
     */
    private void setOrdenlinea(String ordenlinea) { campoPersonalizado.setOrdenlinea(Integer.parseInt(ordenlinea)); }

    private void setTituloopcionlinea(String tituloopcionlinea) { campoPersonalizado.setTituloopcionlinea(tituloopcionlinea); }

    private void setValor(String valor) { campoPersonalizado.setValor(valor); }
}
