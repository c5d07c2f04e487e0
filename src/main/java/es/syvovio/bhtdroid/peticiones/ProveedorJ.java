/*
 * Turns one supplier from a JSON request, keyed by codigo, into a write on the local database. The
 * @JsonCreator constructor checks the error field and loads the supplier. For peticion2 "eliminar"
 * it deletes the supplier and then clears the rows tied to it from a long list of other tables.
 * Otherwise it keeps the stored row (existe true) or a new Proveedor for the code. Jackson then
 * calls the private setters, which copy each field and convert flags, counts and amounts through
 * CodecJ helpers. setActualizar finally updates or inserts the supplier.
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
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

@DatabaseTable
public final class ProveedorJ {

    @JsonIgnore
    private static String NOMBRE_TABLA = " PROVEEDOR ";

    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

    @JsonIgnore
    public Boolean existe = false;


    /**
     * Private, unlike the entity fields of the other request classes, and assigned only in the
     * constructor.
     */
    private Proveedor proveedor;

    public String peticion;

    /**
     * The JSON property peticion2 is bound to the parameter named update.
     */
    @JsonCreator
    public ProveedorJ(@JsonProperty("error") String error,
                      @JsonProperty("peticion") String peticion,
                      @JsonProperty("codigo") String codigo,
                      @JsonProperty("peticion2") String update) throws Exception {

        this.peticion = peticion;

        if (error != null){
            CodecJ.comprobarError(error);
        }

        // A missing codigo rejects the request before any database access.
        if (codigo == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.falta));
            sb.append(NOMBRE_TABLA);
            sb.append(NTVTablet.getAppContext().getString(R.string.para_actualizar));
            throw new Exception(sb.toString());
        }

        try {
            this.proveedor = CodecJ.tratarProveedor(codigo, helper);
            // The DAO is fetched before the branch, so failing to get it aborts a plain update
            // request as well as a delete.
            Dao<Proveedor, Object> dao = helper.getDao(Proveedor.class);
            // The supplier row is deleted first and its dependent rows after it. A failure at
            // either step lands in the catch below, so the dependent deletes may have run only in
            // part.
            if (update != null && update.equals("eliminar")) {
                if (this.proveedor != null) {
                    dao.delete(this.proveedor);
                    eliminarRegistrosTablasProveedor(this.proveedor);
                }
            } else {
                if (this.proveedor != null) {
                    existe = true;
                } else {
                    this.proveedor = new Proveedor(codigo);
                }
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.falta));
            sb.append(NOMBRE_TABLA);
            sb.append(codigo);
            sb.append("\n ");
            sb.append(e.getMessage());
            throw new Exception(sb.toString());
        }

    }

    // Borra del resto de tablas los registros que pertenecen al proveedor eliminado
    private void eliminarRegistrosTablasProveedor(Proveedor proveedor) throws SQLException {
        // Every call binds the text String.valueOf(proveedor) gives, call it s, to the ?
        // placeholder. The "= ?" tables lose the rows whose column equals s exactly.
        helper.getDataBase().delete("articulo", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("abono", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("adm_planograma_pedidolinea", "idproveedor = ?", new String[]{String.valueOf(proveedor)});
        // These four tables use like with s + "%", a prefix pattern, so every row whose code
        // starts with s is removed, not only exact matches.
        helper.getDataBase().delete("articulosAuxiliar", "codigontv like ?", new String[]{proveedor + "%"});
        helper.getDataBase().delete("articulosTarifas", "articulo_id like ?", new String[]{proveedor + "%"});
        helper.getDataBase().delete("relacionados", "codigontv_a  like ?", new String[]{proveedor + "%"});
        helper.getDataBase().delete("stock", "codigontv  like ?", new String[]{proveedor + "%"});
        helper.getDataBase().delete("autocompletar", "codigoProveedor = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("autocompletarCliente", "codigoProveedor = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("bodegonReg", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("bonificaciones", "proveedor = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("camposAdicionales", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("caracteristica", "codigoProveedor = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("caracteristicaElemento", "codigoProveedor = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("clienteProveedor", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("coleccion", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("compatibilidad", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("compatibilidadTarifas", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("descuento", "proveedor = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("docsProveedores", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("efectosCobro", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("elementosAsignados", "codigoProveedor = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("elementosCb", "codigoProveedor = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("elementosDescuentosCliente", "codigoProveedor = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("elementosExcepcion", "codigoProveedor = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("elementosStock", "codigoProveedor = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("elementosTarifas", "codigoProveedor = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("estadoArticulo", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("familia", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("filtroClienteCabecera", "proveedor = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("filtroClienteLinea", "proveedor = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("filtrosCabecera", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("lineasDescuentoCliente", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("ordenBodegon", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("pedidoCabecera", "proveedor = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("pedidoCfgCamposPersonalizadosCabecera", "idproveedor = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("pedidoCfgCamposPersonalizadosLinea", "idproveedor = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("pedidoCfgCamposPersonalizadosLineaOpciones", "idproveedor = ?", new String[]{String.valueOf(proveedor)});
        // Template lines tied to the supplier are removed here too, so lines that referred to it
        // through setIdproveedor do not outlive it.
        helper.getDataBase().delete("plantillas_Lineas", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("plantillasCatFam", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("plantillasCatSubFam", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("representadaTarifas", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("subfamilia", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("tarifas", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("tiposArticuloCabecera", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
        helper.getDataBase().delete("tiposArticuloLinea", "proveedor_id = ?", new String[]{String.valueOf(proveedor)});
    }

    /**
     * Only peticion "actualizar" writes: update when existe is true, create otherwise. An
     * SQLException becomes a message with the table name and the supplier's toString.
     */
    public void setActualizar() throws Exception {
        try {
            Dao<Proveedor, Object> dao = helper.getDao(Proveedor.class);
            if (proveedor != null && peticion != null) {
                if (peticion.equals("actualizar")) {
                    if (existe) {
                        dao.update(proveedor);
                    } else {
                        dao.create(proveedor);
                    }
                }
            }
        } catch (SQLException e) {
            StringBuilder sb = new StringBuilder();
            sb.append(NTVTablet.getAppContext().getString(R.string.etiqueta_error));
            sb.append(NOMBRE_TABLA);
            sb.append(proveedor.toString());
            throw new Exception(sb.toString());
        }
    }

    /**
     * Flag fields like this one arrive as strings and are stored only after CodecJ.tratarBoolean
     * converts them. Jackson takes the JSON key from the setter name, here
     * bloquearminimounidadesventa.
     */
    private void setBloquearminimounidadesventa(String bloquearminimounidadesventa) {
        this.proveedor.setBloquearminimounidadesventa(CodecJ.tratarBoolean(bloquearminimounidadesventa));
    }

    private void setBonificaciones(String bonificaciones) {
        // bonificaciones arrives as a string and is stored as whatever CodecJ.tratarInt returns
        // for it.
        this.proveedor.setBonificaciones(CodecJ.tratarInt(bonificaciones));
    }

    private void setCantidadportespagados(String cantidadportespagados) {
        // The amount arrives as a string and goes through CodecJ.tratarDecimal before it is
        // stored.
        this.proveedor.setCantidadportespagados(CodecJ.tratarDecimal(cantidadportespagados));
    }

    private void setCaracteristicasxcomplemento(Integer caracteristicasxcomplemento) {
        this.proveedor.setCaracteristicasxcomplemento(caracteristicasxcomplemento);
    }

    private void setColor(String color) {
        this.proveedor.setColor(color);
    }

    private void setCorreoelectronico1(String correoelectronico1) {
        this.proveedor.setCorreoelectronico1(correoelectronico1);
    }

    private void setCorreoelectronico2(String correoelectronico2) {
        this.proveedor.setCorreoelectronico2(correoelectronico2);
    }

    private void setCp(String cp) {
        this.proveedor.setCp(cp);
    }

    private void setDatosestadagruppor(String datosestadagruppor) {
        this.proveedor.setDatosestadagruppor(datosestadagruppor);
    }

    private void setDatosestadplantilla(String datosestadplantilla) {
        this.proveedor.setDatosestadplantilla(datosestadplantilla);
    }

    private void setDescuentos_avanzados(String descuentos_avanzados) {
        this.proveedor.setDescuentos_avanzados(CodecJ.tratarBoolean(descuentos_avanzados));
    }

    private void setDireccion(String direccion) {
        this.proveedor.setDireccion(direccion);
    }

    private void setDisponible(String disponible) {
        this.proveedor.setDisponible(CodecJ.tratarBoolean(disponible));
    }

    private void setDtomasbeneficioso(String dtomasbeneficioso) {
        this.proveedor.setDtomasbeneficioso(CodecJ.tratarBoolean(dtomasbeneficioso));
    }

    private void setMultiplosembalajesiguiente(String multiplosembalajesiguiente) {
        this.proveedor.setMultiplosembalajesiguiente(CodecJ.tratarBoolean(multiplosembalajesiguiente));
    }

    /**
     * The JSON key nombre is stored as the supplier's descripcion; there is no field written under
     * the name nombre.
     */
    private void setNombre(String nombre) {
        this.proveedor.setDescripcion(nombre);
    }

    /**
     * Declared with a primitive int, unlike the Integer setters, so the value passed on is never
     * null.
     */
    private void setOrdenusuario(int ordenusuario) {
        this.proveedor.setOrdenusuario(ordenusuario);
    }

    private void setPoblacion(String poblacion) {
        this.proveedor.setPoblacion(poblacion);
    }

    private void setProv_alias(String prov_alias) {
        this.proveedor.setProv_alias(prov_alias);
    }

    private void setProvincia(String provincia) {
        this.proveedor.setProvincia(provincia);
    }

    private void setTelefono1(String telefono1) {
        this.proveedor.setTelefono1(telefono1);
    }

    /**
     * tipobulto arrives as an int, and the supplier receives the value CodecJ.embalaje returns for
     * it, not the raw number.
     */
    private void setTipobulto(int tipobulto) {
        this.proveedor.setTipoBulto(CodecJ.embalaje(tipobulto));
    }

    private void setUsarcompatibilidad(String usarcompatibilidad) {
        this.proveedor.setUsarcompatibilidad(CodecJ.tratarBoolean(usarcompatibilidad));
    }

}
