/*
 * Applies one JSON record for a client discount line identified by id, client and an optional
 * supplier. The constructor resolves the client and supplier codes to entities through CodecJ,
 * then fetches the stored line with CodecJ.tratarLineasDescuentoCliente. For peticion2 "eliminar"
 * it deletes the matching rows with raw SQL; otherwise it flags existe or builds a new unsaved
 * line. Any failure in that block is rethrown with the offending keys appended. setActualizar,
 * called afterwards, saves the line only when peticion is "actualizar", updating or creating
 * according to existe.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.LineasDescuentoCliente;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

@DatabaseTable
public final class LineasDescuentoClienteJ
{
    @JsonIgnore
    private static String NOMBRE_TABLA = " LINEAS DESCUENTO CLIENTE";
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    public LineasDescuentoCliente descuento;
    public Boolean existe = Boolean.FALSE;
    public String peticion;

    @JsonCreator
    public LineasDescuentoClienteJ(@JsonProperty("peticion") final String peticion,@JsonProperty("error") final String error,@JsonProperty("id") final String id,@JsonProperty("peticion2") final String peticion2,@JsonProperty("proveedor") final String proveedor,@JsonProperty("cliente") final String cliente) throws Exception
    {
        this.peticion = peticion;
        if(error != null)
        {
            CodecJ.comprobarError(error);
        }
        // Both id and cliente are needed to resolve anything; without them only the check in the
        // else branch below can react.
        if((id != null) && (cliente != null))
        {
            try
            {
                Cliente cl = CodecJ.tratarCliente(cliente, helper);
                // A missing client is fatal only when peticion2 is present and not "eliminar";
                // with peticion2 null the code carries on with cl null.
                if((cl == null) && ((peticion2 != null) && !(peticion2.equals("eliminar"))))
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append(NTVTablet.getAppContext().getString(R.string.error_op_codigo_cliente)).append(NOMBRE_TABLA).append(cliente);
                    throw new Exception(sb.toString());
                }

                Proveedor prov = null;
                // Null and "0" both mean no supplier and leave prov null; any other code must
                // resolve, or the record fails.
                if((proveedor != null) && !(proveedor.equals("0")))
                {
                    prov = CodecJ.tratarProveedor(proveedor, helper);
                    if(prov == null)
                    {
                        StringBuilder sb = new StringBuilder();
                        sb.append(NTVTablet.getAppContext().getString(R.string.error_op_tpv_proveedor)).append(NOMBRE_TABLA).append(proveedor);
                        throw new Exception(sb.toString());
                    }
                }

                descuento = CodecJ.tratarLineasDescuentoCliente(prov,cl,id,helper);
                if((peticion2 != null) && (peticion2.equals("eliminar")))
                {
                    if(prov != null)
                    {
                        // Binds the incoming proveedor and cliente strings directly, not the
                        // resolved entities.
                        helper.getDao(LineasDescuentoCliente.class).executeRaw("DELETE FROM Lineasdescuentocliente WHERE" + " proveedor_id =?" + " AND cliente_id =? AND id=?", proveedor, cliente, id);
                    }
                    else
                    {
                        // With no supplier the match uses IS NULL, since proveedor_id = ? cannot
                        // match a null column; for example, proveedor "0" takes this branch.
                        helper.getDao(LineasDescuentoCliente.class).executeRaw("DELETE FROM Lineasdescuentocliente WHERE" + " proveedor_id is null " + " AND cliente_id =? AND id=?", cliente, id);
                    }
                }
                else
                {
                    if(descuento != null)
                    {
                        existe = Boolean.TRUE;
                    }
                    else
                    {
                        descuento = new LineasDescuentoCliente(id,prov,cl);
                    }
                }
            }
            catch(Exception e)
            {
                // Every exception above, including those thrown inside this try, is rewrapped with
                // the supplier, id and client plus the original message.
                StringBuilder sb = new StringBuilder();
                sb.append(NTVTablet.getAppContext().getString(R.string.error_json_parametros_nulos)).append(NOMBRE_TABLA).append(proveedor).append(" ").append(id).append(cliente).append(" ").append(e.getMessage());
                throw new Exception(sb.toString());
            }
        }
        else if((peticion2 != null) && (!peticion2.equals("eliminar")))
        {
            // Reached when id or cliente is missing, and it throws only for a non-null peticion2
            // other than "eliminar". With peticion2 null or "eliminar" the constructor returns
            // with descuento null, so setActualizar does nothing.
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.error_json_parametros_nulos)).append(NOMBRE_TABLA).append(NTVTablet.getAppContext().getString(R.string.error_op_cliente)).append(" ").append(proveedor);
            sb.append(" ").append(id).append(cliente);
            throw new Exception(sb.toString());

        }
    }

    public void setActualizar() throws Exception
    {
        try
        {
            Dao<LineasDescuentoCliente, Integer> daoDescuentos = helper.getDao(LineasDescuentoCliente.class);

            // descuento is null after a delete or an incomplete record, which skips the write.
            if((descuento != null) && (peticion != null) && (peticion.equals("actualizar")))
            {
                if(existe)
                {
                    daoDescuentos.update(descuento);
                }
                else
                {
                    daoDescuentos.create(descuento);
                }
            }
        }
        catch(SQLException e)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.error_actualizar_bd)).append(NOMBRE_TABLA).append(descuento.toString());
            throw new Exception(sb.toString());
        }
    }
}
