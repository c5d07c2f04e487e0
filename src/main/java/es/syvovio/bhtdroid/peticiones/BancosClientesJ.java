/*
 * Turns one JSON record into a pending change on a customer's bank account table, keyed by
 * customer code and account code. When peticion2 is "eliminar", the Jackson constructor deletes
 * the matching row at once. Otherwise it resolves the customer and loads the existing account, or
 * a new one, into bancosclientes. The account setters copy field values onto that row and convert
 * the two default flags with CodecJ.tratarBoolean. setActualizar then updates or inserts the row
 * when peticion is "actualizar".
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.BancosClientes;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.sql.SQLException;

/**
 * Clase que aporta los datos necesarios a la BBDD para hacer cambios en la tabla Bancos Clientes desde un JSON
 */
@DatabaseTable
public final class BancosClientesJ {
    /**
     * Padded with spaces because it is spliced directly into error messages.
     */
    @JsonIgnore
    private static String NOMBRE_TABLA = " BANCOS CLIENTES ";

    public String peticion;
    /**
     * The row being prepared; it stays null on the delete path, so setActualizar writes nothing
     * then.
     */
    public BancosClientes bancosclientes;
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    /**
     * True when an existing account was found; it switches setActualizar from create to update.
     */
    public Boolean existe = false;

    /**
     * constructor en el caso de que tengamos que hacer una peticion
     */
    @JsonCreator
    public BancosClientesJ(@JsonProperty(value = "peticion") String peticion1,
                           @JsonProperty(value = "error") String error,
                           @JsonProperty(value = "cliente") String cliente,
                           @JsonProperty(value = "codigo") String codigo,
                           @JsonProperty(value = "peticion2") String peticion2) throws Exception {
        peticion = peticion1;
        if (error != null) CodecJ.comprobarError(error);
        // Both the account code and the customer code are required before anything is touched.
        if (codigo != null && cliente != null) {
            try {
                // The delete uses the raw codes without looking up the customer first, so it runs
                // even for a customer unknown to the app; deleting zero rows raises no error.
                if (peticion2 != null && peticion2.equals("eliminar")) {
                    helper.getDao(BancosClientes.class).executeRaw("DELETE FROM bancosclientes where cliente_id = ? AND codigo = ?", cliente, codigo);
                } else {
                    // The customer is resolved only for create or update, because the new account
                    // must reference it.
                    Cliente c = CodecJ.tratarCliente(cliente, helper);
                    // A missing customer raises NO_ENCONTRADO, but the catch below replaces that
                    // message with one that names only the account code.
                    if (c == null)
                        throw new Exception(NTVTablet.getAppContext().getString(R.string.ERROR_TABLA_CAMPOS_OBLIGATORIOS) + NOMBRE_TABLA + NTVTablet.getAppContext().getString(R.string.NO_ENCONTRADO) + codigo + " " + cliente);
                    bancosclientes = CodecJ.tratarBancosClientes(codigo, c, helper);
                    // A found account is reused and flagged for update; otherwise a new account is
                    // built for this customer.
                    if (bancosclientes != null) existe = true;
                    else
                        bancosclientes = new BancosClientes(codigo, c, true);
                }
            } catch (Exception e) {
                // Every failure collapses into this message, which keeps the account code but
                // drops the customer code and the cause.
                throw new Exception(NTVTablet.getAppContext().getString(R.string.ERROR_TABLA_CAMPOS_OBLIGATORIOS) + NOMBRE_TABLA + codigo);
            }
        } else {
            throw new Exception(NTVTablet.getAppContext().getString(R.string.ERROR_TABLA_CAMPOS_OBLIGATORIOS) + NOMBRE_TABLA + NTVTablet.getAppContext().getString(2131690422) + codigo + " " + cliente);
        }
    }

    /**
     * guarda el banco del cliente: si no existe se crea, si existe se actualiza
     *
     * @throws Exception
     */
    public void setActualizar() throws Exception {
        try {
            Dao<BancosClientes, Long> artTar = helper.getDao(BancosClientes.class);
            if (bancosclientes != null) {
                // Any peticion other than "actualizar" leaves the prepared row unsaved and raises
                // no error.
                if (peticion != null && peticion.equals("actualizar")) {
                    if (existe) artTar.update(bancosclientes);
                    else {
                        artTar.create(bancosclientes);
                    }
                }
            }
        } catch (SQLException e) {
            // Only SQLException is wrapped with the table name and row text.
            throw new Exception(NTVTablet.getAppContext().getString(R.string.ERROR_ACTUALIZAR) + NOMBRE_TABLA + bancosclientes.toString());
        }
    }

    // ----------------------------------------------------------------------------------------------------------------------------
    // --------------------------------------------------------SETS----------------------------------------------------------------
    // ----------------------------------------------------------------------------------------------------------------------------

    private void setAgencia(String pr) {
        bancosclientes.setAgencia(pr);
    }

    private void setCc(String pr) {
        bancosclientes.setCc(pr);
    }

    private void setCp(String pr) {
        bancosclientes.setCp(pr);
    }

    private void setDc(String pr) {
        bancosclientes.setDc(pr);
    }

    private void setDireccion(String pr) {
        bancosclientes.setDireccion(pr);
    }

    private void setEntidad(String pr) {
        bancosclientes.setEntidad(pr);
    }

    private void setIban(String pr) {
        bancosclientes.setIban(pr);
    }

    private void setNombre(String pr) {
        bancosclientes.setNombre(pr);
    }

    private void setPoblacion(String pr) {
        bancosclientes.setPoblacion(pr);
    }

    private void setPredetdep(String pr) {
        // The two default flags arrive as text and are converted with CodecJ.tratarBoolean.
        bancosclientes.setPredetdep(CodecJ.tratarBoolean(pr));
    }

    private void setPredetnor(String pr) {
        bancosclientes.setPredetnor(CodecJ.tratarBoolean(pr));
    }

    private void setProvincia(String pr) {
        bancosclientes.setProvincia(pr);
    }
}
