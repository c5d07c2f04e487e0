/*
 * Turns one JSON record that links a client to a provider into a ClienteProveedor row through
 * Jackson. The @JsonCreator constructor resolves both parties and either loads the existing link
 * or starts a new one. Jackson then passes each remaining JSON key to the private setter with the
 * matching name, and that setter writes into clienteproveedor. Several setters look up related
 * rows (bank, payment forms, compatibility, carrier) and insert any that are missing straight
 * away, so those inserts happen during parsing. setActualizar must run afterwards to save the link
 * itself, and existe picks update or create. The delete branch removes the link with raw SQL
 * during construction.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Agtransporte;
import es.syvovio.bhtdroid.orm.BancosClientes;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.ClienteProveedor;
import es.syvovio.bhtdroid.orm.Compatibilidad;
import es.syvovio.bhtdroid.orm.FormasPago;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

@DatabaseTable
public final class ClienteProveedorJ
{

    /**
     * The leading space separates this label from the resource text that comes before it in every
     * error message built below.
     */
    @JsonIgnore
    private static String NOMBRE_TABLA = " CLIENTE PROVEEDOR";
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    /**
     * Set to true only when tratarClienteProveedor finds a stored link for the pair; setActualizar
     * reads it to choose update over create.
     */
    public Boolean existe = false;
    /**
     * Both resolved entities stay null on the delete path, so there setBanco stores no bank and
     * the compatibility and payment-form lookups receive a null provider.
     */
    public Cliente clienteAux = null;
    public Proveedor proveedorAux = null;
    /**
     * Only the value "actualizar" lets setActualizar write the link; any other value means the
     * record is parsed but the link is not saved.
     */
    public String peticion;

    /**
     * Jackson calls this first with the five named keys. Every path that returns leaves
     * clienteproveedor non-null, and the setters below depend on that because they do not check
     * it. A missing cliente or proveedor aborts with a "3:" message.
     */
    @JsonCreator
    public ClienteProveedorJ(@JsonProperty(value = "peticion") String peticion,
                             @JsonProperty(value = "error") String error,
                             @JsonProperty(value = "cliente") String cliente,
                             @JsonProperty(value = "proveedor") String proveedor,
                             @JsonProperty(value = "peticion2") String peticion2) throws Exception
    {
        this.peticion = peticion;

        // Se comprueba si va bien la petición:
        if (error != null) CodecJ.comprobarError(error);

        // Se tratan los datos:
        if (proveedor != null && cliente != null)
        {
            // Any failure inside this block, including the "1:" exception below, is rewrapped as a
            // "2:" message with the inner message appended, so a "1:" failure reaches the caller
            // nested inside a "2:" text.
            try
            {
                // Si es para eliminar, se elimina y ya está.
                if (peticion2 != null && peticion2.equals("eliminar"))
                {
                    // The ids are bound as the raw JSON strings without resolving Cliente or
                    // Proveedor first; if no row matches, the statement deletes zero rows and
                    // construction continues normally.
                    helper.getDao(ClienteProveedor.class).executeRaw(
                            "DELETE FROM ClienteProveedor WHERE proveedor_id=? AND cliente_id =?", proveedor, cliente);
                    // A detached entity takes the remaining JSON fields and is never stored.
                    clienteproveedor = new ClienteProveedor(clienteAux, proveedorAux);
                }
                else
                {
                    // Both ids must resolve to stored rows; a null from either lookup aborts
                    // before any link is built.
                    proveedorAux = CodecJ.tratarProveedor(proveedor, helper);
                    clienteAux = CodecJ.tratarCliente(cliente, helper);
                    if (proveedorAux == null || clienteAux == null)
                        throw new Exception("1: " + NTVTablet.getAppContext().getString(R.string.error_recibiendo) +
                                NOMBRE_TABLA + NTVTablet.getAppContext().getString(R.string.de) + " " + cliente + " " + proveedor);

                    // A stored link for the pair is reused and sets existe, otherwise a new
                    // unsaved link is built, and this choice decides whether setActualizar updates
                    // or creates.
                    clienteproveedor = CodecJ.tratarClienteProveedor(proveedorAux, clienteAux, helper);
                    if (clienteproveedor != null) existe = true;
                    else clienteproveedor = new ClienteProveedor(clienteAux, proveedorAux);
                }
            }
            catch (Exception ex)
            {
                throw new Exception("2: " + NTVTablet.getAppContext().getString(R.string.error_recibiendo) +
                        NOMBRE_TABLA + " " + cliente + " " + proveedor + ex.getMessage());
            }
        } else
            throw new Exception("3: " + NTVTablet.getAppContext().getString(R.string.error_recibiendo) +
                    NOMBRE_TABLA + NTVTablet.getAppContext().getString(2131690420) + " " + cliente + " " + proveedor);
    }

    /**
     * On the delete path this is a detached entity that setActualizar never stores.
     */
    public ClienteProveedor clienteproveedor;

    /**
     * Call this only after Jackson has applied the setters, because they fill clienteproveedor.
     * Only SQLException is rewrapped with the entity's text; other exceptions propagate unchanged.
     */
    public void setActualizar() throws Exception
    {
        try
        {
            //Se actualiza el cliente-proveedor:
            Dao<ClienteProveedor, Integer> clienteproveedorDao = helper.getDao(ClienteProveedor.class);
            if (clienteproveedor != null && (peticion != null && peticion.equals("actualizar")))
                if (existe) clienteproveedorDao.update(clienteproveedor);
                else clienteproveedorDao.create(clienteproveedor);
        }
        catch (SQLException sql) { throw new Exception(NTVTablet.getAppContext().getString(R.string.error_actualizando) + NOMBRE_TABLA + clienteproveedor.toString()); }
    }

    /**
     * Resolves the bank for this client and inserts a new BancosClientes row at once when none
     * matches. A null banco, or a null clienteAux, stores null and replaces any bank the loaded
     * link already had.
     */
    private void setBanco(String banco) throws Exception
    {
        BancosClientes bancosclientes = null;
        if (banco != null && clienteAux != null)
        {
            bancosclientes = CodecJ.tratarBancosClientes(banco, clienteAux, helper);
            if (bancosclientes == null)
            {
                bancosclientes = new BancosClientes(banco, clienteAux, false);
                helper.getDao(BancosClientes.class).create(bancosclientes);
            }
        }
        clienteproveedor.setBanco(bancosclientes);
    }

    private void setCantidadportespagados(String cantidadportespagados)
    {
        clienteproveedor.setCantidadportespagados(CodecJ.tratarDecimal(cantidadportespagados));
    }

    /**
     * Stores the visit cycle as a number of days in text: the first letter picks the unit and the
     * rest is the count. "M2" becomes "60", "S3" "21", "A1" "365", and "D45" is copied as "45"
     * without a numeric check. Null, a single character, an unknown letter, or a non-numeric count
     * after M, S or A all give "0".
     */
    private void setCiclovisitas(String ciclo)
    {
        if (ciclo == null || ciclo.length() <= 1) clienteproveedor.setCicloVisitas("0");
        else
        {
            String cicloAux = "0";
            int numero;
            // The comparison is case-sensitive, so "m2" reaches default and yields "0".
            switch (ciclo.substring(0, 1))
            {
                case "M": //Si es Mensual:
                    try
                    {
                        // Integer.valueOf accepts a leading sign, so "M-1" yields "-30".
                        numero = Integer.valueOf(ciclo.substring(1)) * 30;
                        cicloAux = numero + "";
                    }
                    catch (NumberFormatException ignored) { }
                    break;
                case "S": //Si es Semanal:
                    try
                    {
                        numero = Integer.valueOf(ciclo.substring(1)) * 7;
                        cicloAux = numero + "";
                    }
                    catch (NumberFormatException ignored) { }
                    break;
                case "A": //Si es Anual:
                    try
                    {
                        numero = Integer.valueOf(ciclo.substring(1)) * 365;
                        cicloAux = numero + "";
                    }
                    catch (NumberFormatException ignored) { }
                    break;
                case "D": //Si es Días:
                    cicloAux = ciclo.substring(1);
                    break;
                default:
                    break;
            }
            clienteproveedor.setCicloVisitas(cicloAux);
        }
    }

    private void setCodclienteevia(String codclienteevia) { clienteproveedor.setCodclienteevia(codclienteevia); }

    private void setCodclienteprov(String codclienteprov) { clienteproveedor.setCodclienteprov(codclienteprov); }

    private void setComentario(String comentario) { clienteproveedor.setComentario(comentario); }

    private void setComentarioint(String comentario) { clienteproveedor.setComentarioint(comentario); }

    /**
     * Ten commission slots, each parsed from text by CodecJ.tratarDecimal; each JSON key is the
     * setter name without "set" and with a lower-case first letter, for example comisiont1.
     */
    private void setComisiont1(String comision) { clienteproveedor.setComisiont1(CodecJ.tratarDecimal(comision)); }

    private void setComisiont10(String comision) { clienteproveedor.setComisiont10(CodecJ.tratarDecimal(comision)); }

    private void setComisiont2(String comision) { clienteproveedor.setComisiont2(CodecJ.tratarDecimal(comision)); }

    private void setComisiont3(String comision) { clienteproveedor.setComisiont3(CodecJ.tratarDecimal(comision)); }

    private void setComisiont4(String comision) { clienteproveedor.setComisiont4(CodecJ.tratarDecimal(comision)); }

    private void setComisiont5(String comision) { clienteproveedor.setComisiont5(CodecJ.tratarDecimal(comision)); }

    private void setComisiont6(String comision) { clienteproveedor.setComisiont6(CodecJ.tratarDecimal(comision)); }

    private void setComisiont7(String comision) { clienteproveedor.setComisiont7(CodecJ.tratarDecimal(comision)); }

    private void setComisiont8(String comision) { clienteproveedor.setComisiont8(CodecJ.tratarDecimal(comision)); }

    private void setComisiont9(String comision) { clienteproveedor.setComisiont9(CodecJ.tratarDecimal(comision)); }

    /**
     * Looks the code up against proveedorAux and, when nothing matches, inserts a new
     * Compatibilidad with a null second argument immediately, before setActualizar runs; a null
     * code clears the field.
     */
    private void setCompatibilidad_codigo(String compatibilidad_codigo) throws SQLException
    {
        Compatibilidad compat;
        if (compatibilidad_codigo != null)
        {
            compat = CodecJ.tratarCompatibilidad(compatibilidad_codigo, proveedorAux, helper);
            if (compat == null)
            {
                compat = new Compatibilidad(compatibilidad_codigo, null, false);
                helper.getDao(Compatibilidad.class).create(compat);
            }
            clienteproveedor.setCompatibilidad_codigo(compat);
        }
        else clienteproveedor.setCompatibilidad_codigo(null);
    }

    /**
     * Integer fields go through CodecJ.tratarInt and decimal fields through CodecJ.tratarDecimal,
     * so whatever those return for blank or malformed text is what gets stored.
     */
    private void setDeposito(String deposito) { clienteproveedor.setDeposito(CodecJ.tratarInt(deposito)); }

    private void setDescuento1dep(String descuento1) { clienteproveedor.setDescuento1dep(CodecJ.tratarDecimal(descuento1)); }

    /**
     * The JSON key descuento1nor feeds setDescuento; renaming this method changes the key Jackson
     * binds to it.
     */
    private void setDescuento1nor(String descuento) throws Exception { clienteproveedor.setDescuento(CodecJ.tratarDecimal(descuento)); }

    private void setDescuento2dep(String descuento2dep) { clienteproveedor.setDescuento2dep(CodecJ.tratarDecimal(descuento2dep)); }

    private void setDescuento2nor(String descuento) { clienteproveedor.setDescuento2nor(CodecJ.tratarDecimal(descuento)); }

    private void setDescuentoppdep(String descuentoppdep) { clienteproveedor.setDescuentoppdep(CodecJ.tratarDecimal(descuentoppdep)); }

    private void setDescuentoppnor(String descuento) { clienteproveedor.setDescuentoppnor(CodecJ.tratarDecimal(descuento)); }

    private void setDiapago1dep(String diapago) { clienteproveedor.setDiapago1dep(CodecJ.tratarInt(diapago)); }

    private void setDiapago1nor(String diapago) { clienteproveedor.setDiapago1nor(CodecJ.tratarInt(diapago)); }

    private void setDiapago2dep(String diapago) { clienteproveedor.setDiapago2dep(CodecJ.tratarInt(diapago)); }

    private void setDiapago2nor(String diapago) { clienteproveedor.setDiapago2nor(CodecJ.tratarInt(diapago)); }

    private void setDiapago3dep(String diapago) { clienteproveedor.setDiapago3dep(CodecJ.tratarInt(diapago)); }

    private void setDiapago3nor(String diapago) { clienteproveedor.setDiapago3nor(CodecJ.tratarInt(diapago)); }

    private void setDto1max(String dtomax) { clienteproveedor.setDto1max(CodecJ.tratarDecimal(dtomax)); }

    private void setDto2max(String dtomax) { clienteproveedor.setDto2max(CodecJ.tratarDecimal(dtomax)); }

    private void setDtolineal(String dtolineal) { clienteproveedor.setDtolineal(CodecJ.tratarDecimal(dtolineal)); }

    private void setDtolineal2(String dtolineal) { clienteproveedor.setDtolineal2(CodecJ.tratarDecimal(dtolineal)); }

    /**
     * Searches first for a payment form tied to proveedorAux, then for one with no provider, and
     * only when both miss inserts a new provider-less FormasPago immediately; a null code stores
     * null.
     */
    private void setFormapagodep(String formapagodep) throws SQLException
    {
        FormasPago fpagodep = null;
        if (formapagodep != null)
        {
            fpagodep = CodecJ.tratarFormasPago(formapagodep, proveedorAux, helper);
            if (fpagodep == null)
            {
                fpagodep = CodecJ.tratarFormasPago(formapagodep, null, helper);
                if (fpagodep == null)
                {
                    fpagodep = new FormasPago(formapagodep, null, false);
                    helper.getDao(FormasPago.class).create(fpagodep);
                }
            }
        }
        clienteproveedor.setFormapagodep(fpagodep);
    }

    /**
     * Same three-step sequence as setFormapagodep (provider first, then no provider, then insert),
     * applied to the formapagonor field.
     */
    private void setFormapagonor(String formapagonor) throws SQLException
    {
        FormasPago fpagonor = null;
        if (formapagonor != null)
        {
            fpagonor = CodecJ.tratarFormasPago(formapagonor, proveedorAux, helper);
            if (fpagonor == null)
            {
                fpagonor = CodecJ.tratarFormasPago(formapagonor, null, helper);
                if (fpagonor == null)
                {
                    fpagonor = new FormasPago(formapagonor, null, false);
                    helper.getDao(FormasPago.class).create(fpagonor);
                }
            }
        }
        clienteproveedor.setFormapagonor(fpagonor);
    }

    private void setIdplantilla(String plantilla) { clienteproveedor.setIdplantilla(plantilla); }

    /**
     * The lineadto key is stored through setDescuentosGuid.
     */
    private void setLineadto(String lineadto) { clienteproveedor.setDescuentosGuid(lineadto); }

    private void setNombrecampostock(String nombrecampostock) { clienteproveedor.setNombrecampostock(nombrecampostock); }

    private void setNormal(String normal) { clienteproveedor.setNormal(CodecJ.tratarInt(normal)); }

    private void setPortespagados(String portespagados) { clienteproveedor.setPortespagados(CodecJ.tratarBoolean(portespagados)); }

    /**
     * The tariff and packaging setters take Integer, so Jackson binds these keys as numbers or
     * values it can coerce, unlike the text-based setters above.
     */
    private void setTarifa(Integer tarifa) { this.clienteproveedor.setTarifa(CodecJ.tratarTarifa(tarifa)); }

    private void setTarifacaja(Integer tarifacaja) { this.clienteproveedor.setTarifacaja(CodecJ.tratarTarifa(tarifacaja)); }

    private void setTarifaemb(Integer tarifaemb) { this.clienteproveedor.setTarifaemb(CodecJ.tratarTarifa(tarifaemb)); }

    private void setTarifapalet(Integer tarifapalet) { this.clienteproveedor.setTarifapalet(CodecJ.tratarTarifa(tarifapalet)); }

    private void setTarifasubemb(Integer tarifasubemb) { this.clienteproveedor.setTarifasubemb(CodecJ.tratarTarifa(tarifasubemb)); }

    private void setTipoembalaje(Integer embalaje) { clienteproveedor.setEmbalaje(CodecJ.tratarEmbalaje(embalaje)); }

    /**
     * The carrier lookup uses the code alone, without a provider; a missing carrier is inserted on
     * the spot, and a null code clears the carrier.
     */
    private void setTransporte(String codigo) throws SQLException
    {
        Agtransporte agtransporte = null;
        if (codigo != null)
        {
            agtransporte = CodecJ.tratarAgTransporte(codigo, helper);
            if (agtransporte == null)
            {
                agtransporte = new Agtransporte(codigo, false);
                helper.getDao(Agtransporte.class).create(agtransporte);
            }
        }
        clienteproveedor.setTransportista(agtransporte);
    }

}
