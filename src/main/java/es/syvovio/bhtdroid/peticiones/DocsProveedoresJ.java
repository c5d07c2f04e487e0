/*
 * Maps a JSON record for a supplier document, keyed by numeric id, onto a DocsProveedores row. The
 * constructor parses the id, deletes the row at once for an "eliminar" request, or else loads the
 * row or builds a new one and records in existe which case applied. Private setters fill the
 * supplier, name and type from the remaining JSON. setNombre raises nombreNuevo, so that
 * setActualizar prefixes the name with the supplier code before saving, updating or creating only
 * for the "actualizar" request.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.DocsProveedores;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

import unnamed.ViewUtils;

/**
 * Pojo para manejar una tabla JSON para el tipo DocsProveedores
 *
 **/

@DatabaseTable()
public final class DocsProveedoresJ {
    public DocsProveedores docsProveedores;
    @JsonIgnore
    public OpenHelperBHT helper;
    public String peticion;
    @JsonIgnore
    private static String NOMBRE_TABLA = " DocsProveedores ";
    public Boolean existe = false;
    /**
     * Set by setNombre and cleared once the prefix has been applied, so a second setActualizar
     * call does not add the prefix again.
     */
    @JsonIgnore
    private boolean nombreNuevo = false;

    @JsonCreator
    public DocsProveedoresJ(
            @JsonProperty("peticion") String peticion,
            @JsonProperty("error") String error,
            @JsonProperty("id") String id,
            @JsonProperty("peticion2") String elemento
    ) throws Exception {
        helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        this.peticion = peticion;
        if (error != null)
            CodecJ.comprobarError(error);
        if (id != null) {
            int nId = 0;
            try {
                // A non-numeric id such as "12a" throws here, while "12" becomes 12.
                nId = Integer.valueOf(id);
            } catch (Exception e) {
                StringBuilder mensaje = new StringBuilder();
                ViewUtils.appendResource(2131690413, mensaje);
                // The parse error is replaced by a message carrying the raw id text.
                throw new Exception(mensaje.append(NOMBRE_TABLA).append(id).toString());
            }
            try {
                // The lookup happens before the request type is checked, so the delete can pass
                // the loaded entity to the DAO; deleting an unknown id is skipped.
                this.docsProveedores = CodecJ.tratarDocsProveedores(nId, helper);
                if (elemento != null && elemento.equals("eliminar")) {
                    if (this.docsProveedores != null) {
                        Dao<DocsProveedores, Integer> consultaDocsProveedores = helper.getDao(DocsProveedores.class);
                        consultaDocsProveedores.delete(this.docsProveedores);
                    }
                } else {
                    if (this.docsProveedores != null)
                        this.existe = true;
                    else
                        this.docsProveedores = new DocsProveedores(nId);
                }
            } catch (Exception e) {
                // Any exception from the lookup or the delete is reported with the parsed id, and
                // its own text is dropped.
                StringBuilder mensaje = new StringBuilder();
                ViewUtils.appendResource(2131690413, mensaje);
                throw new Exception(mensaje.append(NOMBRE_TABLA).append(nId).toString());
            }
        } else {
            StringBuilder mensaje = new StringBuilder();
            ViewUtils.appendResource(2131690413, mensaje);
            throw new Exception(ViewUtils.appendResourceToString(mensaje, NOMBRE_TABLA, 2131690422));
        }
    }

    public void setActualizar() throws Exception {
        try {
            Dao<DocsProveedores, Integer> consultaDocsProveedores = helper.getDao(DocsProveedores.class);
            // The stored name gets the supplier code prepended. Code "P01" and name "factura.pdf"
            // give "P01factura.pdf". It runs before the peticion check, once for a name that
            // arrived in the request, and only when proveedor is set.
            if (nombreNuevo && docsProveedores != null && docsProveedores.getProveedor() != null) {
                String temp = docsProveedores.getProveedor().getCodigo() + docsProveedores.getNombre();
                docsProveedores.setNombre(temp);
                nombreNuevo = false;
            }
            // A missing entity or any peticion other than "actualizar" skips the save, but the
            // name prefix above has already been applied.
            if (docsProveedores != null && this.peticion != null && this.peticion.equals("actualizar")) {
                if (existe) {
                    consultaDocsProveedores.update(docsProveedores);
                } else {
                    consultaDocsProveedores.create(docsProveedores);
                }
            }
        } catch (SQLException e) {
            StringBuilder mensaje = new StringBuilder();
            ViewUtils.appendResource(2131690414, mensaje);
            // The message names the table and the document but leaves out the SQLException's text.
            throw new Exception(mensaje.append(NOMBRE_TABLA).append(docsProveedores.toString()).toString());
        }
    }

    /**
     * Hay que obtener el Objeto Proveedor con el codigo, y asignar este Proveedor al DocsProveedores
     *
     * @param proveedorid Código de proveedor
     * @throws Exception   Si no llega código de proveedor
     */
    private void setProveedoresId(String proveedorid) throws Exception {
        // A null code skips the lookup, so both a missing code and an unknown code reach the
        // exception, whose message ends with the document id.
        Proveedor proveedor = null;
        if (proveedorid != null)
            proveedor = CodecJ.tratarProveedor(proveedorid, helper);
        if (proveedor != null) {
            this.docsProveedores.setProveedor(proveedor);
        } else {
            StringBuilder mensaje = new StringBuilder();
            ViewUtils.appendResource(2131690413, mensaje);
            ViewUtils.appendWithResource(mensaje, NOMBRE_TABLA, 2131690439, " ", proveedorid);
            throw new Exception(mensaje.append(" ").append(this.docsProveedores.getId()).toString());
        }
    }

    /**
     * Marking the name as new tells setActualizar to add the supplier prefix.
     */
    private void setNombre(String nombre) {
        this.docsProveedores.setNombre(nombre);
        this.nombreNuevo = true;
    }
    private void setTipo(String tipo) {
        this.docsProveedores.setTipo(tipo);
    }
}
