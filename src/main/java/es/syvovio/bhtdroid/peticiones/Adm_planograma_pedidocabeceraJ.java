/*
 * Turns a JSON planogram order header into an Adm_planograma_pedidocabecera row. The Jackson
 * creator rejects responses that carry a resultado or an error, requires idpedido, and builds the
 * row from its integer value. The private setters fill the remaining columns as Jackson binds them
 * after construction. setActualizar then stores the row with createOrUpdate, so no existence check
 * is needed.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.MyException;
import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Adm_planograma_pedidocabecera;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.sql.SQLException;

import unnamed.ViewUtils;

@DatabaseTable
public final class Adm_planograma_pedidocabeceraJ {
    @JsonIgnore
    private String NOMBRE_TABLA = " Planograma Pedido Cabecera ";
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

    /**
     * Assigned at the end of the creator; if the creator throws, no object is returned, so the
     * setters and setActualizar see a built row.
     */
    public Adm_planograma_pedidocabecera planograma = null;

    @JsonCreator 
    public Adm_planograma_pedidocabeceraJ(
            @JsonProperty("peticion") String peticion,
            @JsonProperty("resultado") String resultado,
            @JsonProperty("mensaje") String mensaje,
            @JsonProperty("error") String error,
            @JsonProperty("idpedido") String idpedido
    ) throws Exception {
        if(resultado!=null || error!=null){
            // A resultado of "VACIO" throws MyException with exactly that text, setting an empty
            // answer apart from a failure; any other resultado or error throws with the localized
            // excepcion text followed by error and mensaje.
            if (resultado!=null && resultado.equals("VACIO"))throw new MyException("VACIO");
            throw new MyException(NTVTablet.getAppContext().getString(R.string.excepcion) + " " + error + " " + mensaje);
        }
        if(idpedido == null) {
            StringBuilder builder = new StringBuilder();
            ViewUtils.appendString(R.string.errorcampovacio, builder);
            throw new Exception(ViewUtils.appendAndBuild(builder, NOMBRE_TABLA, idpedido));
        }
        // idpedido is converted with CodecJ.tratarInt before being given to the row constructor.
        int idpedidoInt = CodecJ.tratarInt(idpedido);
        planograma = new Adm_planograma_pedidocabecera(idpedidoInt);

    }


    /**
     * Jackson can call private setters, so this binds the cliente property after the creator has
     * built planograma.
     */
    private void  setCliente(String cliente){
        planograma.setCliente(cliente);
    }

    private void  setClasepedido(String clasepedido){
        planograma.setClasepedido(CodecJ.tratarInt(clasepedido));
    }

    private void  setFechapedido(String fecha){
        // The date text is converted by CodecJ.tratarFecha before it is stored.
        planograma.setFechaPedido(CodecJ.tratarFecha(fecha));
    }

    private void setNube_estado(String nube_estado){
        planograma.setNube_estado(nube_estado);
    }

    public void setActualizar() throws Exception {
        try {
            Dao dao = helper.getDao(Adm_planograma_pedidocabecera.class);
            // createOrUpdate inserts the row or replaces the one with the same id, so the same
            // order can arrive more than once.
            if (planograma != null)
                dao.createOrUpdate(planograma);
        } catch (SQLException exc) {
            // SQL failures are rethrown with the table name and the row's text.
            StringBuilder builder = new StringBuilder();
            ViewUtils.appendString(R.string.ab_err_nodefinido, builder);
            throw new Exception(builder.append(NOMBRE_TABLA).append(planograma.toString()).toString());
        }
    }

}
