/*
 * Applies one JSON request about an article's status for a client straight to the ESTADOARTICULO
 * table with raw SQL, all inside the Jackson creator. A peticion2 of "eliminar" deletes the rows
 * for the cliente and article pair. Other requests need a proveedor and run an UPDATE of the
 * quantities and texts, falling back to an INSERT when no row changed. There is no separate save
 * step, and the constructor never assigns estadoArticulo or existe.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.EstadoArticulo;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

public class EstadoArticuloJ {

    @JsonIgnore
    private static String NOMBRE_TABLA = " ESTADO ARTICULO ";
    @JsonIgnore
    public OpenHelperBHT helper;

    public EstadoArticulo estadoArticulo = null;
    public String peticion;
    public Boolean existe = false;


    @JsonCreator
    public EstadoArticuloJ(@JsonProperty("peticion2") String peticion2,
                           @JsonProperty("peticion") String peticion,
                           @JsonProperty("error") String error,
                           @JsonProperty("codigontv") String codigoArticulo,
                           @JsonProperty("cliente") String codigoCliente,
                           @JsonProperty("proveedor") String proveedor,
                           @JsonProperty("cantidadpendiente") String cantidadPendiente,
                           @JsonProperty("cantidadpedida") String cantidadPedida,
                           @JsonProperty("cantidadservida") String cantidadServida,
                           @JsonProperty("cantidadservidaant") String cantidadServidaAnt,
                           @JsonProperty("cantidadpedidaant") String cantidadPedidaAnt,
                           @JsonProperty("comentario") String comentario,
                           @JsonProperty("descripcion") String descripcion,
                           @JsonProperty("auxiliar") String auxiliar) throws Exception {
        // peticion is stored before any validation, even when the constructor later throws.
        this.peticion = peticion;
        if (error != null) {
            CodecJ.comprobarError(error);
        }
        // comprobar campos minimos.
        if (codigoArticulo != null && codigoCliente != null) {
            try {
                // The helper is fetched only after the key fields pass the check.
                helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
                Dao<EstadoArticulo, String> daoEstadoArticulo = helper.getDao(EstadoArticulo.class);
                if (peticion2 != null && peticion2.equals("eliminar")) {
                        // Removes every row for the client and article pair and needs no
                        // proveedor.
                        String sql = "DELETE FROM ESTADOARTICULO where cliente =? AND articulo=?";
                        daoEstadoArticulo.executeRaw(sql, codigoCliente, codigoArticulo);
                } else {
                        if(proveedor != null){
                        // Quantities are inlined from CodecJ.tratarInt, while the texts and key
                        // are bound parameters, so the arguments below must follow the placeholder
                        // order: comentario, descripcion, auxiliar, cliente, articulo.
                        String sql = "UPDATE EstadoArticulo SET pedidasant=" + CodecJ.tratarInt(cantidadPedidaAnt) + ", comentario=? , pedido=" + CodecJ.tratarInt(cantidadPedida)
                              + ", pendiente=" + CodecJ.tratarInt(cantidadPendiente) + ", servidas=" + CodecJ.tratarInt(cantidadServida) +
                              ",servidasAnt= " + CodecJ.tratarInt(cantidadServidaAnt) + ", descripcion=?, auxiliar=? "
                                        + " WHERE cliente=? AND articulo =?";

                        // String.valueOf turns a null comentario, descripcion or auxiliar into the
                        // text "null" rather than SQL NULL; executeRaw returns the number of rows
                        // changed.
                        int rows = daoEstadoArticulo.executeRaw(sql, String.valueOf(comentario), String.valueOf(descripcion), String.valueOf(auxiliar), codigoCliente, codigoArticulo);
                        // Zero means no status row exists yet for the pair, so one is inserted;
                        // any higher count ends the request here.
                        if (rows ==0)
                        {
                            // The five inlined quantities follow the column list order pedidasant,
                            // pendiente, servidas, servidasant, pedido, which differs from the
                            // UPDATE's order, and proveedor fills proveedor_id.
                            sql = "INSERT INTO ESTADOARTICULO (articulo, cliente, comentario, pedidasant,  pendiente, servidas, servidasant, pedido, proveedor_id, descripcion, auxiliar) VALUES (?,?,?,"
                                   + CodecJ.tratarInt(cantidadPedidaAnt) +","
                                    +       CodecJ.tratarInt(cantidadPendiente) + ","+CodecJ.tratarInt(cantidadServida)+","
                                    +  CodecJ.tratarInt(cantidadServidaAnt)  +","
                                   +     CodecJ.tratarInt(cantidadPedida)+ ",? , ?, ? )";
                            // The insert stores auxiliar the same way as the update does.
                            daoEstadoArticulo.executeRaw(sql, codigoArticulo, codigoCliente, String.valueOf(comentario), proveedor, String.valueOf(descripcion), String.valueOf(auxiliar));
                        } }  else {
                            // This exception is caught by the handler below and replaced, so its
                            // text does not reach the caller.
                            throw new Exception(NTVTablet.getAppContext().getString(R.string.bad_request) + NOMBRE_TABLA + NTVTablet.getAppContext().getString(2131690417) + " " + codigoArticulo + " " + codigoCliente);
                        }
                }


            } catch (Exception e) {
                // Every failure, including SQL errors and the missing-proveedor case, becomes a
                // message with only the table name and the key pair.
                throw new Exception(NTVTablet.getAppContext().getString(R.string.bad_request) + NOMBRE_TABLA + codigoArticulo + " " + codigoCliente);

            }
        } else{
            // Reached when the article or client code is missing, before any database access.
            throw new Exception(NTVTablet.getAppContext().getString(R.string.bad_request) + NOMBRE_TABLA + NTVTablet.getAppContext().getString(R.string.missing_field) + codigoArticulo + " " + codigoCliente);

        }
    }
}
