/*
 * Maps one order-header record from a JSON request onto a local PedidoCabecera row through Jackson
 * and ORMLite. The Jackson creator passes any error to CodecJ, requires codigo and numserie, and
 * looks the row up through CodecJ.tratarPedidoCabecera. With peticion2 eliminar it deletes the
 * found row. Otherwise it keeps the found row and sets existe, or builds a new unsaved object from
 * the two keys. The public setters then copy field values onto that object, and setActualizar
 * writes it back as an update or an insert when peticion is actualizar, so it must run after the
 * setters for their values to be stored.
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
import es.syvovio.bhtdroid.orm.PedidoCabecera;

import java.sql.SQLException;

@DatabaseTable
public final class PedidoCabeceraJ {
    @JsonIgnore
    private static String NOMBRE_TABLA = " PEDIDO CABECERA ";
    /**
     * Fetched from the app context in the creator; setActualizar reuses it to obtain its DAO.
     */
    @JsonIgnore
    public OpenHelperBHT helper;
    /**
     * Left null only when the eliminar path finds no row; every setter below dereferences it.
     */
    public PedidoCabecera pedidoCabecera;
    /**
     * True only when the lookup found a stored row on the non-delete path; setActualizar uses it
     * to choose update over create.
     */
    public Boolean existe = false;
    /**
     * Only the exact value actualizar makes setActualizar write anything.
     */
    public String peticion;

    @JsonCreator
    public PedidoCabeceraJ(
            @JsonProperty("peticion") String peticion,
            @JsonProperty("error") String error,
            @JsonProperty("codigo") Integer codigo,
            @JsonProperty("numserie") String numserie,
            @JsonProperty("peticion2") String peticion2) throws Exception {
        this.helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        this.peticion = peticion;
        // Runs before the key check, so an error payload reaches CodecJ.comprobarError even when
        // codigo or numserie is missing.
        if (error != null) CodecJ.comprobarError(error);
        // Both key parts are required; either one null skips to the else branch, which throws the
        // invalid-ids message.
        if (codigo != null && numserie != null) {
            try {
                pedidoCabecera = CodecJ.tratarPedidoCabecera(codigo, numserie, helper);
                // Any peticion2 other than eliminar, including null, takes the keep-or-create
                // branch.
                if(peticion2 != null && peticion2.equals("eliminar")){
                    if(pedidoCabecera != null) {
                        // A missing row is simply skipped, leaving pedidoCabecera null and existe
                        // false.
                        helper.getDao(PedidoCabecera.class).delete(pedidoCabecera);
                    }
                }else {
                    if (pedidoCabecera != null)
                        existe = true;
                    else pedidoCabecera = new PedidoCabecera(numserie, codigo);
                }
            } catch (Exception ex) {
                // Lookup or delete failures are rethrown with only the prefix, table label, codigo
                // and numserie, e.g. codigo 12 and numserie A end the message with " PEDIDO
                // CABECERA 12 A"; the original exception is not chained.
                throw new Exception(NTVTablet.getAppContext().getString(R.string.msg_al_procesar) + NOMBRE_TABLA + codigo + " " + numserie);
            }
        } else
            throw new Exception(NTVTablet.getAppContext().getString(R.string.msg_al_procesar) + NOMBRE_TABLA + NTVTablet.getAppContext().getString(R.string.msg_id_invalidos));
    }
    /**
     * Writes the current state of pedidoCabecera, so values set after this call are not stored by
     * it; with a null object or any peticion other than actualizar it does nothing.
     */
    public void setActualizar() throws Exception {
        try {
            Dao<PedidoCabecera, String> dao = helper.getDao(PedidoCabecera.class);
            if (pedidoCabecera != null && peticion != null && peticion.equals("actualizar")) {
                if (existe) {
                    dao.update(pedidoCabecera);
                } else {
                    dao.create(pedidoCabecera);
                }
            }
        } catch (SQLException ex) {
            throw new Exception(NTVTablet.getAppContext().getString(R.string.msg_error_actualizar) + NOMBRE_TABLA + pedidoCabecera.toString());
        }
    }

    public void setCliente(String cliente) { pedidoCabecera.setCliente(cliente);}
    /**
     * Dates and the order total pass through CodecJ converters before reaching the entity; the
     * other setters hand the text over unchanged.
     */
    public void setFechapedido(String fechapedido) { pedidoCabecera.setFechapedido(CodecJ.tratarFecha(fechapedido));}
    public void setNombrecliente(String nombrecliente) { pedidoCabecera.setNombrecliente(nombrecliente);}
    public void setNombreproveedor(String nombreproveedor) { pedidoCabecera.setNombreproveedor(nombreproveedor);}
    public void setProveedor(String proveedor) { pedidoCabecera.setProveedor(proveedor);}
    public void setTotalpedido(String totalpedido) { pedidoCabecera.setTotalpedido(CodecJ.tratarDecimal(totalpedido));}
}
