/*
 * Turns a JSON planogram order line into an Adm_planograma_pedidolinea row. The Jackson creator
 * rejects any response that carries a resultado or an error, and requires idpedido, idproveedor
 * and numlinea. It builds the row from those three, converting the two numbers with
 * CodecJ.tratarInt. The private setters, bound by Jackson after construction, fill the other
 * columns and convert the numeric ones through CodecJ. setActualizar then stores the row with
 * createOrUpdate.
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
import es.syvovio.bhtdroid.orm.Adm_planograma_pedidolinea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.sql.SQLException;

import unnamed.ViewUtils;

@DatabaseTable
public final class Adm_planograma_pedidolineaJ {
    @JsonIgnore
    private String NOMBRE_TABLA = " Planograma Pedido Linea ";
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

    public Adm_planograma_pedidolinea planograma = null;

    @JsonCreator 
    public Adm_planograma_pedidolineaJ(
            @JsonProperty("peticion")   String peticion,
            @JsonProperty("resultado") String resultado,
            @JsonProperty("mensaje") String mensaje,
            @JsonProperty("error")  String error,
            @JsonProperty("idpedido") String idpedido,
            @JsonProperty("idproveedor") String idproveedor,
            @JsonProperty("numlinea") String numlinea) throws Exception {
        // Unlike the header, there is no "VACIO" case: any resultado, "VACIO" included, throws
        // with the excepcion text, error and mensaje.
        if(resultado!=null || error!=null){
            throw new MyException(NTVTablet.getAppContext().getString(R.string.excepcion) + " " + error + " " + mensaje);
        }
        // All three fields identify the line, so a missing one aborts; the message shows only
        // idpedido, so a missing numlinea with idpedido "7" reports just "7".
        if(idpedido == null || idproveedor==null || numlinea == null) {
            StringBuilder builder = new StringBuilder();
            ViewUtils.appendString(R.string.errorcampovacio, builder);
            throw new Exception(ViewUtils.appendAndBuild(builder, NOMBRE_TABLA, idpedido));
        }
        int idpedidoInt = CodecJ.tratarInt(idpedido);
        int numlineaInt = CodecJ.tratarInt(numlinea);
        // idproveedor stays text while idpedido and numlinea become int.
        planograma = new Adm_planograma_pedidolinea(idpedidoInt, idproveedor, numlineaInt);
    }
    /**
     * Runs after the creator, so planograma already exists; the header type is kept as a string,
     * while the line type below is converted to int.
     */
    private void setIdtiposarticulocabecera(String idtipoarticulocabecera){
        planograma.setIdtiposarticulocabecera(idtipoarticulocabecera);
    }
    private void setIdtiposarticulolinea(String idtiposarticulolinea){
        planograma.setIdtiposarticulolinea(CodecJ.tratarInt(idtiposarticulolinea));
    }
    private void setArticulo(String articulo) {

        planograma.setArticulo(articulo);
    }
    private void setCantidad(String cantidad) {
        // cantidad is parsed with CodecJ.tratarDecimal, the only decimal column here.
        planograma.setCantidad(CodecJ.tratarDecimal(cantidad));
    }
    private void setCodigo_planograma(String codigo_planograma){
        planograma.setCodigo_planograma(codigo_planograma);
    }
    private void setTarifa(String tarifa) {
        // tarifa is stored as an int through CodecJ.tratarInt.
        planograma.setTarifa(CodecJ.tratarInt(tarifa));
    }

    public void setActualizar() throws Exception {
        try {
            Dao dao = helper.getDao(Adm_planograma_pedidolinea.class);
            // createOrUpdate inserts a new line or replaces the one with the same id; peticion
            // plays no part.
            if (planograma != null)
                dao.createOrUpdate(planograma);
        } catch (SQLException exc) {
            // SQL errors are rethrown with the table name and the line's text.
            StringBuilder builder = new StringBuilder();
            ViewUtils.appendString(R.string.ab_err_nodefinido, builder);
            throw new Exception(builder.append(NOMBRE_TABLA).append(planograma.toString()).toString());
        }
    }

}
