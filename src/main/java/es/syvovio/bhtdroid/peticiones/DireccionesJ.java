/*
 * Maps one JSON address record onto a Direcciones row for a client and address type. For
 * "eliminar" the constructor deletes the matching rows at once with raw SQL. Otherwise it finds
 * the client, loads the existing address or builds a new unsaved one, and records in existe which
 * case applied. The private setters then copy further JSON values into that object, and
 * setActualizar saves it, updating when existe is true and creating otherwise, only for the
 * "actualizar" request.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.Direcciones;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.sql.SQLException;

import unnamed.ViewUtils;

/**
 * Pojo para manejar una tabla JSON para el tipo DIRECCION
 *
 **/

@DatabaseTable()
public final class DireccionesJ {
    public Direcciones direccion;
    public String peticion;
    @JsonIgnore
    public OpenHelperBHT helper;
    @JsonIgnore
    private static String NOMBRE_TABLA = " DIRECCIONES ";
    public Boolean existe = false;


    @JsonCreator
    public DireccionesJ(
            @JsonProperty("peticion") String peticion,
            @JsonProperty("error") String error,
            @JsonProperty("tipodireccion") String tipodireccion,
            @JsonProperty("cliente") String cliente,
            @JsonProperty("peticion2") String elemento
    ) throws Exception {
        helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        this.peticion = peticion;
        if (error != null)
            CodecJ.comprobarError(error);
        // Client and address type together identify the address, so both are needed for the delete
        // and for the lookup.
        if (cliente != null && tipodireccion != null) {
            Cliente cli;
            // The delete runs inside the constructor and leaves direccion null.
            if (elemento != null && elemento.equals("eliminar")) {
                StringBuilder sdelete = new StringBuilder();
                sdelete.append("DELETE FROM Direcciones where cliente_id =?");
                sdelete.append(" AND tipodireccion=?");
                sdelete.append(" ");
                Dao<Direcciones, Integer> consultaDirecciones = helper.getDao(Direcciones.class);
                consultaDirecciones.executeRaw(sdelete.toString(), cliente, tipodireccion);
            } else {
                // An unknown client aborts with an Exception instead of building an address for
                // it.
                cli = CodecJ.tratarCliente(cliente, helper);
                if (cli == null) {
                    StringBuilder mensaje = new StringBuilder();
                    ViewUtils.appendResource(2131690413, mensaje);
                    ViewUtils.appendWithResource(mensaje, NOMBRE_TABLA, 2131690421, " ", cliente);
                    throw new Exception(ViewUtils.appendTwoToString(mensaje, " ", tipodireccion));
                }
                // existe later decides whether setActualizar issues update or create.
                this.direccion = CodecJ.tratarDirecciones(cli, tipodireccion, helper);
                if (this.direccion != null)
                    this.existe = true;
                else
                    this.direccion = new Direcciones(cli, tipodireccion);
            }
        } else {
            StringBuilder mensaje = new StringBuilder();
            ViewUtils.appendResource(2131690413, mensaje);
            throw new Exception(ViewUtils.appendResourceToString(mensaje, NOMBRE_TABLA, 2131690421));
        }
    }

    public void setActualizar() throws Exception {
        try {
            com.j256.ormlite.dao.Dao<Direcciones, Integer> consultaDirecciones = helper.getDao(Direcciones.class);

            // Any peticion other than "actualizar", or a null direccion after a delete, makes this
            // call do nothing.
            if (direccion != null && this.peticion != null && this.peticion.equals("actualizar")) {
                if (existe)
                    consultaDirecciones.update(direccion);
                else
                    consultaDirecciones.create(direccion);
            }
        } catch (SQLException e) {
            // Only SQLException is rewrapped; the message adds the address and the driver's error
            // text.
            StringBuilder mensaje = new StringBuilder();
            ViewUtils.appendResource(2131690414, mensaje);
            throw new Exception(mensaje.append(NOMBRE_TABLA).append(direccion.toString()).append(e.getMessage()).toString());
        }
    }

    /**
     * Jackson's default visibility detects setters of any access, so these private setters receive
     * the JSON properties the constructor does not take. Each writes into the Direcciones object
     * the constructor prepared.
     */
    private void setAux(String aux) {
        direccion.setAux(aux);
    }

    private void setCP(String cp) {
        direccion.setCp(cp);
    }

    private void setContacto(String contacto) {
        direccion.setContacto(contacto);
    }

    private void setCorreo(String correo) {
        direccion.setCorreo(correo);
    }

    private void setDireccion(String direccion) {
        this.direccion.setDireccion(direccion);
    }

    private void setDireccionenpedido(String direccionenpedido) {
        // The flag arrives as text and is converted by CodecJ.tratarBoolean before it is stored.
        direccion.setDireccionenpedido(CodecJ.tratarBoolean(direccionenpedido));
    }

    private void setFax(String fax) {
        direccion.setFax(fax);
    }

    private void setNombre(String nombre) {
        direccion.setNombre(nombre);
    }

    private void setPoblacion(String poblacion) {
        direccion.setPoblacion(poblacion);
    }

    private void setProvincia(String provincia) {
        direccion.setProvincia(provincia);
    }

    private void setTelefono(String telefono) {
        direccion.setTelefono(telefono);
    }
}
