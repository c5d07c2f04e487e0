/*
 * Turns one JSON record into a pending change on the per-customer autocompletion table, keyed by
 * supplier, customer and autocompletion id. The Jackson constructor resolves the supplier and the
 * customer and looks up a matching row. When peticion2 is "eliminar" it deletes that row at once;
 * otherwise it keeps the found row, or a new one, in autocompletarCliente. setActualizar later
 * writes that row, as an update when it was found and an insert otherwise, and only when peticion
 * is "actualizar".
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.AutocompletarCliente;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

public class AutocompletarClienteJ {
    private String peticion;
    private AutocompletarCliente autocompletarCliente;
    private Proveedor proveedor;
    private Cliente cliente;
    /**
     * Set only when the lookup found a row; it selects update over create in setActualizar.
     */
    private Boolean existe = false;
    @JsonIgnore
    private OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

    @JsonCreator
    public AutocompletarClienteJ(@JsonProperty(value = "peticion") String peticion,
                                 @JsonProperty(value = "error") String error,
                                 @JsonProperty(value = "id_autocompletar") String idAutocompletar,
                                 @JsonProperty(value = "cliente") String codCliente,
                                 @JsonProperty(value = "proveedor") String codProveedor,
                                 @JsonProperty(value = "peticion2") String peticion2) throws Exception {
        this.peticion = peticion;
        if (error != null) CodecJ.comprobarError(error);
        // All three keys are required; a missing one leads to the FALTAN_CAMPOS error at the end.
        if (idAutocompletar != null && codCliente != null && codProveedor != null) {
            try {
                proveedor = CodecJ.tratarProveedor(codProveedor, helper);
                cliente = CodecJ.tratarCliente(codCliente, helper);
                QueryBuilder<AutocompletarCliente, ?> queryBuilder = helper.getDao(AutocompletarCliente.class).queryBuilder();
                // A failed lookup is swallowed and leaves autocompletarCliente null, which the
                // code below treats as no existing row: the delete does nothing and the save
                // creates a new row.
                try {
                    // The resolved Proveedor and Cliente objects are compared against their
                    // columns, together with the raw autocompletion id.
                    queryBuilder.where().eq("codigoProveedor", proveedor).and().eq("codigoCliente", cliente).and().eq("codigoAutocompletar", idAutocompletar);
                    autocompletarCliente = queryBuilder.queryForFirst();
                } catch (Exception ignored) {
                }
                if (peticion2 != null && peticion2.equals("eliminar")) {
                    // The delete happens here, during deserialization, and only when the lookup
                    // returned a row.
                    if (autocompletarCliente != null)
                        helper.getDao(AutocompletarCliente.class).executeRaw("DELETE FROM autocompletarcliente WHERE codigoProveedor=? AND codigoCliente=? AND codigoAutocompletar=?", String.valueOf(proveedor), String.valueOf(cliente), idAutocompletar);
                } else {
                    // If the supplier or the customer could not be resolved, nothing is prepared
                    // and no error is raised; setActualizar then skips the record because its null
                    // checks fail.
                    if (proveedor != null && cliente != null) {
                        if (autocompletarCliente != null) {
                            existe = true;
                        } else
                            autocompletarCliente = new AutocompletarCliente(codProveedor, codCliente, idAutocompletar);
                    }
                }
            } catch (Exception e) {
                // Any failure here, including one from the delete, is replaced by a generic
                // message that names the three keys; the original cause is not carried over.
                throw new Exception(NTVTablet.getAppContext().getString(R.string.ERROR_TABLA_CAMPOS_OBLIGATORIOS) + " AUTOCOMPLETARCLIENTE " + codProveedor + " " + codCliente + " " + idAutocompletar);
            }
        } else {
            throw new Exception(NTVTablet.getAppContext().getString(R.string.ERROR_TABLA_CAMPOS_OBLIGATORIOS) + " AUTOCOMPLETARCLIENTE " + NTVTablet.getAppContext().getString(R.string.FALTAN_CAMPOS) + " " + codProveedor + " " + codCliente + " " + idAutocompletar);
        }
    }

    public void setActualizar() throws Exception {
        try {
            Dao<AutocompletarCliente, String> autodao = helper.getDao(AutocompletarCliente.class);
            // Every guard must hold: row, customer and supplier present, and peticion equal to
            // "actualizar".
            if (autocompletarCliente != null && cliente != null && proveedor != null && this.peticion != null && this.peticion.equals("actualizar")) {
                if (existe) autodao.update(autocompletarCliente);
                else autodao.create(autocompletarCliente);
            }
        } catch (SQLException e) {
            // Only SQLException is wrapped here; other exceptions propagate as they are.
            throw new Exception(NTVTablet.getAppContext().getString(R.string.ERROR_ACTUALIZAR) + " AUTOCOMPLETARCLIENTE " + autocompletarCliente.toString());
        }
    }
}
