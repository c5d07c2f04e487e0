/*
 * Holds a customer-style record of contact, tax, discount, visit and delivery fields as an ORMLite
 * row tied to one Pedido and, optionally, one Proveedor. The getters mostly turn nulls into
 * defaults such as empty text, 0 or false. Two name-keyed readers export the data. getValorCampo
 * reads any declared field by reflection and hands back the raw object. valorCampo maps a fixed
 * set of keys to text: numbers as decimal strings, flags as "1"/"0", dates in one pattern, and
 * related records as their codigo after a refresh. Only nine of the fields declared here take part
 * in Java serialization; the rest are transient.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Extending BaseDaoEnabled with an Integer id lets an instance refresh or update itself through
 * its own DAO. Related records reached through foreign fields use the same mechanism when
 * valorCampo and getFormapago call refresh() on them.
 */
@DatabaseTable
public final class PedidosClientesNuevos extends BaseDaoEnabled<PedidosClientesNuevos, Integer> implements Serializable {

    /**
     * Fixed so that serialized instances written before a change to the class still deserialize;
     * altering it makes existing streams unreadable.
     */
    private static final long serialVersionUID = -4348802612454368597L;

    /**
     * Transient only keeps the field out of Java serialization, not out of ORMLite, so it is still
     * stored as a column. After deserialization every transient field here is null, and the
     * getters then report their defaults ("" for this one).
     */
    @DatabaseField(canBeNull = true)
    private transient String auxiliar1;

    @DatabaseField(canBeNull = true)
    private transient String auxiliar2;

    @DatabaseField(canBeNull = true)
    private transient String auxiliar3;

    @DatabaseField(canBeNull = true)
    private transient String cargo;

    @DatabaseField(canBeNull = true)
    private transient String ciclovisitas;

    /**
     * Part of a combined unique key with pedido and proveedor: the table rejects two rows whose
     * codigo, order and supplier all match. The same codigo may appear under different orders or
     * suppliers.
     */
    @DatabaseField(canBeNull = true, uniqueCombo = true)
    private String codigo;

    @DatabaseField(canBeNull = true)
    private transient String codigopropio;
    @DatabaseField(canBeNull = true)
    private transient Boolean comentarioenpedido;
    /**
     * As a foreign field without auto-refresh, a loaded row fills in only the related object's id.
     * Reading its codigo needs a refresh first, which valorCampo does for the
     * "compatibilidad_codigo" key.
     */
    @DatabaseField(canBeNull = true, foreign = true)
    private transient Compatibilidad compatibilidad_codigo;
    @DatabaseField(canBeNull = true)
    private transient String configweb;

    @DatabaseField(canBeNull = true)
    private transient String contacto;

    @DatabaseField(canBeNull = true)
    private transient String correoelectronico1;

    @DatabaseField(canBeNull = true)
    private transient String correoelectronico2;

    @DatabaseField(canBeNull = true)
    private transient String cp;

    @DatabaseField(canBeNull = true)
    private String nombre;

    /**
     * BIG_DECIMAL persistence keeps the exact decimal value instead of passing it through a binary
     * floating type.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
    private BigDecimal dtolineal;
    //Descuento 2
    @DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
    private BigDecimal dtolineal2;
    @DatabaseField(canBeNull = true)
    private transient Integer dia1;
    @DatabaseField(canBeNull = true)
    private transient Integer dia2;
    @DatabaseField(canBeNull = true)
    private transient Integer dia3;
    @DatabaseField(canBeNull = true)
    private transient String direccion;
    @DatabaseField(canBeNull = true)
    private transient Boolean disponible;
    /**
     * Stored as day/month/year text, so any time of day in the Date is not persisted. A value read
     * back from the table carries only its day.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.DATE_STRING, format = "dd/MM/yyyy")
    private transient Date fechafinweb;
    @DatabaseField(canBeNull = true, dataType = DataType.DATE_STRING, format = "dd/MM/yyyy")
    private transient Date fechamodificado;
    @DatabaseField(canBeNull = true, dataType = DataType.DATE_STRING, format = "dd/MM/yyyy")
    private transient Date fechariesgo;
    /**
     * Foreign reference holding just an id until refreshed. getFormapago refreshes it lazily when
     * its codigo is missing or empty.
     */
    @DatabaseField(canBeNull = true, foreign = true)
    private transient FormasPago formapago;
    @DatabaseField(canBeNull = true)
    private transient Boolean ivaexento;
    @DatabaseField(canBeNull = true)
    private String lineadto;
    @DatabaseField(canBeNull = true)
    private transient Boolean lineadtofiltra;
    @DatabaseField(canBeNull = true)
    private transient String nif;
    @DatabaseField(canBeNull = true)
    private transient String notas1;
    @DatabaseField(canBeNull = true)
    private transient String notas2;
    @DatabaseField(canBeNull = true)
    private transient String notas3;
    @DatabaseField(canBeNull = true)
    private transient String numerofax1;

    @DatabaseField(canBeNull = true)
    private transient String numerofax2;


    @DatabaseField(canBeNull = true, foreign = true)
    private transient Paises pais;

    @DatabaseField(canBeNull = true)
    private transient String password;

    /**
     * Required, indexed and part of the unique key with codigo and proveedor. No setter exists,
     * and both constructors start it at null. An instance is insertable only when built through
     * the two-argument constructor with a non-null order.
     */
    @DatabaseField(canBeNull = false, foreign = true, index = true, uniqueCombo = true)
    private Pedido pedido = null;

    /**
     * Generated by the database on insert and used as the DAO's id type. The constructor seeds it
     * with 0 before that happens.
     */
    @DatabaseField(canBeNull = false, generatedId = true)
    private Integer pedidosclientesnuevos;

    @DatabaseField(canBeNull = true)
    private transient String poblacion;

    @DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
    private transient BigDecimal prevision;

    /**
     * Nullable member of the codigo/pedido/proveedor unique key. Only the two-argument constructor
     * can set it.
     */
    @DatabaseField(canBeNull = true, foreign = true, index = true, uniqueCombo = true)
    private Proveedor proveedor = null;

    @DatabaseField(canBeNull = true)
    private transient String provincia;

    @DatabaseField(canBeNull = true)
    private transient String razon;

    @DatabaseField(canBeNull = true)
    private transient Boolean recargo;

    @DatabaseField(canBeNull = true)
    private transient Integer riesgo;

    @DatabaseField(canBeNull = true, foreign = true)
    private transient Sectores sector;

    @DatabaseField(canBeNull = true)
    private Integer tarifa;

    @DatabaseField(canBeNull = true)
    private transient String telefono1;
    @DatabaseField(canBeNull = true)
    private transient String telefono2;

    @DatabaseField(canBeNull = true)
    private transient String telefonomovil;

    /**
     * Seeded to 0 by the constructor. Unlike most numeric fields, its getter returns it unchanged,
     * so it can be null after setTipo_impuesto(null).
     */
    @DatabaseField(canBeNull = true)
    private transient Integer tipo_impuesto;

    /**
     * Kept as a plain number in the table. getTipoembalaje turns it into an Embalaje, and
     * getTipoembalajeNum returns the raw value.
     */
    @DatabaseField(canBeNull = true)
    private transient Integer tipoembalaje;

    @DatabaseField(canBeNull = true)
    private transient String tipoenvio;

    @DatabaseField(canBeNull = true)
    private transient Integer tipoprevision;

    @DatabaseField(canBeNull = true)
    private transient String transportista;

    @DatabaseField(canBeNull = true)
    private transient String url;

    @DatabaseField(canBeNull = true)
    private transient Boolean usarcorreo1;
    @DatabaseField(canBeNull = true)
    private transient Boolean usarcorreo2;
    @DatabaseField(canBeNull = true)
    private transient Boolean usarfax1;
    @DatabaseField(canBeNull = true)
    private transient Boolean usarfax2;
    @DatabaseField(canBeNull = true)
    private transient Boolean usarmovil;

    @DatabaseField(canBeNull = true, foreign = true)
    private transient Vendedores vendedores_codigo;

    @DatabaseField(canBeNull = true, foreign = true)
    private transient Zonas zona;
    /**
     * Gives the five boolean flags comentarioenpedido, disponible, ivaexento, lineadtofiltra and
     * recargo an explicit false. valorCampo unboxes these five directly, so they must not be null
     * there. The usar* flags stay null, which is allowed because valorCampo reads them through
     * Boolean.TRUE.equals.
     */
    public PedidosClientesNuevos() {
        super();
        // Zero marks an instance that has not yet received a database id. getPedidosClientesNuevos
        // reports the same 0 for a null id.
        this.pedidosclientesnuevos = 0;
        this.pedido = null;
        this.auxiliar1 = null;
        this.auxiliar2 = null;
        this.auxiliar3 = null;
        this.cargo = null;
        this.codigo = null;
        this.codigopropio = null;
        this.comentarioenpedido = false;
        this.compatibilidad_codigo = null;
        this.configweb = null;
        this.contacto = null;
        this.correoelectronico1 = null;
        this.correoelectronico2 = null;
        this.cp = null;
        this.nombre = null;
        this.dtolineal = null;
        this.dtolineal2 = null;
        this.dia1 = null;
        this.dia2 = null;
        this.dia3 = null;
        this.direccion = null;
        this.disponible = false;
        this.fechafinweb = null;
        this.fechamodificado = null;
        this.fechariesgo = null;
        this.formapago = null;
        this.ivaexento = false;
        this.lineadtofiltra = false;
        this.lineadto = null;
        this.nif = null;
        this.notas1 = null;
        this.notas2 = null;
        this.notas3 = null;
        this.numerofax1 = null;
        this.numerofax2 = null;
        this.pais = null;
        this.password = null;
        this.poblacion = null;
        this.prevision = null;
        this.provincia = null;
        this.razon = null;
        this.recargo = false;
        this.riesgo = null;
        this.sector = null;
        this.tarifa = null;
        this.telefono1 = null;
        this.telefono2 = null;
        this.telefonomovil = null;
        this.tipoembalaje = null;
        this.tipoenvio = null;
        this.tipoprevision = null;
        this.transportista = null;
        this.url = null;
        this.vendedores_codigo = null;
        this.zona = null;
        this.ciclovisitas = null;
        // Runs after the id was set to 0 a few lines above, so tipo_impuesto always starts at 0,
        // not at any later id value.
        this.tipo_impuesto = this.pedidosclientesnuevos;
    }

    /**
     * Delegates to the no-argument constructor first, so every other field gets its default. A
     * null argument leaves the corresponding reference at null. Passing a non-null pedido is the
     * only way to satisfy the not-null order column.
     */
    public PedidosClientesNuevos(Pedido pedido, Proveedor proveedor) {
        this();
        if (pedido != null)
            this.pedido = pedido;
        if (proveedor != null)
            this.proveedor = proveedor;
    }

    /**
     * Like most String getters here, turns null into "", so callers can concatenate or compare
     * without null checks. getCodigo, getNombre, getLineadto and getCiclovisitas do not do this.
     */
    public String getAuxiliar1() {
        return this.auxiliar1 == null ? "" : this.auxiliar1;
    }

    public String getAuxiliar2() {
        return this.auxiliar2 == null ? "" : this.auxiliar2;
    }

    public String getAuxiliar3() {
        return this.auxiliar3 == null ? "" : this.auxiliar3;
    }

    public String getCargo() {
        return this.cargo == null ? "" : this.cargo;
    }

    /**
     * Returns the stored value as is, so the result may be null.
     */
    public String getCiclovisitas() {
        return this.ciclovisitas;
    }

    /**
     * No null-to-"" mapping here: a missing code comes back as null.
     */
    public String getCodigo() {
        return this.codigo;
    }

    public String getCodigopropio() {
        return this.codigopropio == null ? "" : this.codigopropio;
    }

    /**
     * Null maps to false, the same default the constructor assigns.
     */
    public Boolean getComentarioenpedido() {
        return this.comentarioenpedido == null ? false : this.comentarioenpedido;
    }

    public Compatibilidad getCompatibilidad_codigo() {
        return this.compatibilidad_codigo;
    }

    public String getConfigweb() {
        return this.configweb == null ? "" : this.configweb;
    }

    public String getContacto() {
        return this.contacto == null ? "" : this.contacto;
    }

    public String getCorreoelectronico1() {
        return this.correoelectronico1 == null ? "" : this.correoelectronico1;
    }

    public String getCorreoelectronico2() {
        return this.correoelectronico2 == null ? "" : this.correoelectronico2;
    }

    public String getCp() {
        return this.cp == null ? "" : this.cp;
    }

    /**
     * A null day comes back as 0, so 0 cannot be told apart from an unset day.
     */
    public Integer getDia1() {
        return this.dia1 == null ? 0 : this.dia1;
    }

    public Integer getDia2() {
        return this.dia2 == null ? 0 : this.dia2;
    }

    public Integer getDia3() {
        return this.dia3 == null ? 0 : this.dia3;
    }

    public String getDireccion() {
        return this.direccion == null ? "" : this.direccion;
    }

    /**
     * Unlike the other flags, a null here reads as true. A freshly constructed instance still
     * reports false, because the constructor sets false explicitly.
     */
    public Boolean getDisponible() {
        return this.disponible == null ? true : this.disponible;
    }

    /**
     * Builds a new zero on each call when the discount is unset. A caller that compares with
     * equals() must match scale: a stored 0.00 does not equal this 0.
     */
    public BigDecimal getDtolineal() {
        return this.dtolineal == null ? new BigDecimal(0) : this.dtolineal;
    }

    public BigDecimal getDtolineal2() {
        return this.dtolineal2 == null ? new BigDecimal(0) : this.dtolineal2;
    }

    /**
     * The three date getters return the stored Date directly and may return null. A Date loaded
     * from the table holds only day, month and year.
     */
    public Date getFechafinweb() {
        return this.fechafinweb;
    }

    public Date getFechamodificado() {
        return this.fechamodificado;
    }

    public Date getFechariesgo() {
        return this.fechariesgo;
    }

    /**
     * A foreign object read from the table has only its id filled in, so a null or empty codigo
     * signals that it has not been loaded. The refresh fetches the full row. Any failure is
     * swallowed, and the object is returned as it stands, possibly still without a codigo.
     */
    public FormasPago getFormapago() {
        if (this.formapago != null && (this.formapago.getCodigo() == null || this.formapago.getCodigo().equals(""))) {
            try {
                this.formapago.refresh();
            } catch (Exception e) {
            }
        }
        return this.formapago;
    }

    public Boolean getIvaexento() {
        return this.ivaexento == null ? false : this.ivaexento;
    }

    public String getLineadto() {
        return this.lineadto;
    }

    public Boolean getLineadtofiltra() {
        return this.lineadtofiltra == null ? false : this.lineadtofiltra;
    }

    public String getNif() {
        return this.nif == null ? "" : this.nif;
    }

    public String getNombre() {
        return this.nombre;
    }

    public String getNotas1() {
        return this.notas1 == null ? "" : this.notas1;
    }

    public String getNotas2() {
        return this.notas2 == null ? "" : this.notas2;
    }

    public String getNotas3() {
        return this.notas3 == null ? "" : this.notas3;
    }

    public String getNumerofax1() {
        return this.numerofax1 == null ? "" : this.numerofax1;
    }

    public String getNumerofax2() {
        return this.numerofax2 == null ? "" : this.numerofax2;
    }

    public Paises getPais() {
        return this.pais;
    }

    public String getPassword() {
        return this.password == null ? "" : this.password;
    }

    public Pedido getPedido() {
        return this.pedido;
    }

    /**
     * A null id, as seen before insert when the field was cleared, is reported as 0. The
     * constructor already uses 0 for an unsaved row.
     */
    public Integer getPedidosClientesNuevos() {
        return this.pedidosclientesnuevos == null ? 0 : this.pedidosclientesnuevos;
    }

    public String getPoblacion() {
        return this.poblacion == null ? "" : this.poblacion;
    }

    /**
     * Unlike getDtolineal, this reuses the shared BigDecimal.ZERO constant instead of building a
     * new value.
     */
    public BigDecimal getPrevision() {
        return this.prevision == null ? BigDecimal.ZERO : this.prevision;
    }

    public Proveedor getProveedor() {
        return this.proveedor;
    }

    public String getProvincia() {
        return this.provincia == null ? "" : this.provincia;
    }

    public String getRazon() {
        return this.razon == null ? "" : this.razon;
    }

    public Boolean getRecargo() {
        return this.recargo == null ? false : this.recargo;
    }

    public Integer getRiesgo() {
        return this.riesgo == null ? 0 : this.riesgo;
    }

    public Sectores getSector() {
        return this.sector;
    }

    /**
     * Null maps to 0. setTarifa takes a primitive int, so once a tariff is set it cannot be
     * cleared back to null through the setter.
     */
    public Integer getTarifa() {
        return this.tarifa == null ? 0 : this.tarifa;
    }

    public String getTelefono1() {
        return this.telefono1 == null ? "" : this.telefono1;
    }

    public String getTelefono2() {
        return this.telefono2 == null ? "" : this.telefono2;
    }

    public String getTelefonomovil() {
        return this.telefonomovil == null ? "" : this.telefonomovil;
    }

    public Integer getTipo_impuesto() {
        return this.tipo_impuesto;
    }

    /**
     * Maps the stored number to an Embalaje: 0 gives DEFECTO, 1 SUBEMBALAJE, 2 EMBALAJE, 3 CAJA
     * and 4 PALE. Any other number, such as 7 or -1, also falls back to DEFECTO. Only a null field
     * yields null.
     */
    public Embalaje getTipoembalaje() {
        if (this.tipoembalaje != null) {
            int num = this.tipoembalaje;
            switch (num) {
                case 0:
                    return Embalaje.DEFECTO;
                case 1:
                    return Embalaje.SUBEMBALAJE;
                case 2:
                    return Embalaje.EMBALAJE;
                case 3:
                    return Embalaje.CAJA;
                case 4:
                    return Embalaje.PALE;
                default:
                    return Embalaje.DEFECTO;
            }
        }
        return null;
    }

    /**
     * Raw counterpart of getTipoembalaje. It keeps out-of-range values and null that the enum
     * mapping would hide.
     */
    public Integer getTipoembalajeNum() {
        return this.tipoembalaje;
    }

    public String getTipoenvio() {

        return this.tipoenvio == null ? "" : this.tipoenvio;
    }

    public Integer getTipoprevision() {
        return this.tipoprevision == null ? 0 : this.tipoprevision;
    }

    public String getTransportista() {
        return this.transportista == null ? "" : this.transportista;
    }

    public String getUrl() {
        return this.url == null ? "" : this.url;
    }

    public Boolean getUsarcorreo1() {
        return this.usarcorreo1 == null ? false : this.usarcorreo1;
    }

    public Boolean getUsarcorreo2() {
        return this.usarcorreo2 == null ? false : this.usarcorreo2;
    }

    public Boolean getUsarfax1() {
        return this.usarfax1 == null ? false : this.usarfax1;
    }

    public Boolean getUsarfax2() {
        return this.usarfax2 == null ? false : this.usarfax2;
    }

    public Boolean getUsarmovil() {
        return this.usarmovil == null ? false : this.usarmovil;
    }

    /**
     * Generic lookup by field name that bypasses the getters and their defaults. A Date,
     * BigDecimal or foreign object comes back as that object, not as text. Both a null value and
     * an unknown name produce "", so callers cannot tell them apart.
     */
    public Object getValorCampo(String campo) {
        Class<?> claseConsultada;
        try {
            // Loading the class by its own name resolves to the same Class object as
            // PedidosClientesNuevos.class.
            claseConsultada = Class.forName(PedidosClientesNuevos.class.getName());
            Field atributo;
            // Every field declared here is spelled in lower case, so lowercasing makes the lookup
            // case-insensitive: "NOMBRE" and "Nombre" both find nombre. Only fields declared in
            // this class are found, not those of BaseDaoEnabled.
            atributo = claseConsultada.getDeclaredField(campo.toLowerCase());
            // Needed because every field is private; without it, get() throws
            // IllegalAccessException and the method falls through to "".
            atributo.setAccessible(true);

            Object result = atributo.get(this);
            if (result != null)
                return result;
            // A null field is reported as "" rather than null, so callers can treat the result as
            // non-null.
            return "";

        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            // Reflection failures are logged and turned into the same "" a null field gives, so a
            // misspelled name does not stop the caller.
            e.printStackTrace();
            return "";
        }
    }

    public Vendedores getVendedores_codigo() {
        return this.vendedores_codigo;
    }

    public Zonas getZona() {
        return this.zona;
    }

    public void setAuxiliar1(String auxiliar1) {
        this.auxiliar1 = auxiliar1;
    }

    public void setAuxiliar2(String auxiliar2) {
        this.auxiliar2 = auxiliar2;
    }

    public void setAuxiliar3(String auxiliar3) {
        this.auxiliar3 = auxiliar3;
    }

    public void setCargo(String cargo) {
        this.cargo = cargo;
    }

    /**
     * Despite the parameter name, this stores the visit-cycle value, which getCiclovisitas and
     * valorCampo("ciclovisitas") then read.
     */
    public void setCicloVisitas(String url) {
        this.ciclovisitas = url;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setCodigopropio(String codigopropio) {
        this.codigopropio = codigopropio;
    }

    public void setComentarioenpedido(Boolean comentarioenpedido) {
        this.comentarioenpedido = comentarioenpedido;
    }

    public void setCompatibilidad_codigo(Compatibilidad compatibilidad_codigo) {
        this.compatibilidad_codigo = compatibilidad_codigo;
    }

    public void setConfigweb(String configweb) {
        this.configweb = configweb;
    }

    public void setContacto(String contacto) {
        this.contacto = contacto;
    }

    public void setCorreoelectronico1(String correoelectronico1) {
        this.correoelectronico1 = correoelectronico1;
    }

    public void setCorreoelectronico2(String correoelectronico2) {
        this.correoelectronico2 = correoelectronico2;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public void setDia1(Integer dia1) {
        this.dia1 = dia1;
    }

    public void setDia2(Integer dia2) {
        this.dia2 = dia2;
    }

    public void setDia3(Integer dia3) {
        this.dia3 = dia3;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setDisponible(Boolean disponible) {
        this.disponible = disponible;
    }

    public void setDtolineal(BigDecimal dtolineal) {
        this.dtolineal = dtolineal;
    }

    /**
     * Sole setter for the second line discount read by getDtolineal2 and valorCampo("dtolineal2").
     */
    public void setDtolineal22(BigDecimal dtolineal2) {
        this.dtolineal2 = dtolineal2;
    }

    public void setFechafinweb(Date fechafinweb) {
        this.fechafinweb = fechafinweb;
    }

    public void setFechamodificado(Date fechamodificado) {
        this.fechamodificado = fechamodificado;
    }

    public void setFechariesgo(Date fechariesgo) {
        this.fechariesgo = fechariesgo;
    }

    public void setFormapago(FormasPago formapago) {
        this.formapago = formapago;
    }

    public void setIvaexento(Boolean ivaexento) {
        this.ivaexento = ivaexento;
    }

    public void setLineadto(String lineadto) {
        this.lineadto = lineadto;
    }

    public void setLineadtofiltra(Boolean lineadtofiltra) {
        this.lineadtofiltra = lineadtofiltra;
    }

    public void setNif(String nif) {
        this.nif = nif;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setNotas1(String notas1) {
        this.notas1 = notas1;
    }

    public void setNotas2(String notas2) {
        this.notas2 = notas2;
    }

    public void setNotas3(String notas3) {
        this.notas3 = notas3;
    }

    public void setNumerofax1(String numerofax1) {
        this.numerofax1 = numerofax1;
    }

    public void setNumerofax2(String numerofax2) {
        this.numerofax2 = numerofax2;
    }

    public void setPais(Paises pais) {
        this.pais = pais;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPoblacion(String poblacion) {
        this.poblacion = poblacion;
    }

    public void setPrevision(BigDecimal prevision) {
        this.prevision = prevision;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public void setRazon(String razon) {
        this.razon = razon;
    }

    public void setRecargo(Boolean recargo) {
        this.recargo = recargo;
    }

    public void setRiesgo(Integer riesgo) {
        this.riesgo = riesgo;
    }

    public void setSector(Sectores sector) {
        this.sector = sector;
    }

    /**
     * Takes a primitive, so the argument is autoboxed and the field can only be set to a number
     * here, never back to null.
     */
    public void setTarifa(int tarifa) {
        this.tarifa = tarifa;
    }

    public void setTelefono1(String telefono) {
        this.telefono1 = telefono;
    }

    public void setTelefono2(String telefono) {
        this.telefono2 = telefono;
    }

    public void setTelefonomovil(String telefonomovil) {
        this.telefonomovil = telefonomovil;
    }

    public void setTipo_impuesto(Integer tipo_impuesto) {
        this.tipo_impuesto = tipo_impuesto;
    }

    public void setTipoembalaje(Integer tipoembalaje) {
        this.tipoembalaje = tipoembalaje;
    }

    public void setTipoenvio(String tipoenvio) {
        this.tipoenvio = tipoenvio;
    }

    public void setTipoprevision(Integer tipoprevision) {
        this.tipoprevision = tipoprevision;
    }

    public void setTransportista(String transportista) {
        this.transportista = transportista;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsarcorreo1(Boolean usarcorreo1) {
        this.usarcorreo1 = usarcorreo1;
    }

    public void setUsarcorreo2(Boolean usarcorreo2) {
        this.usarcorreo2 = usarcorreo2;
    }

    public void setUsarfax1(Boolean usarfax1) {
        this.usarfax1 = usarfax1;
    }

    public void setUsarfax2(Boolean usarfax2) {
        this.usarfax2 = usarfax2;
    }

    public void setUsarmovil(Boolean usarmovil) {
        this.usarmovil = usarmovil;
    }

    public void setVendedores_codigo(Vendedores vendedores_codigo) {
        this.vendedores_codigo = vendedores_codigo;
    }

    public void setZona(Zonas zona) {
        this.zona = zona;
    }

    /**
     * Exports one value as text, keyed mostly by field name, with "idpedido" and "idproveedor"
     * standing for the order and supplier references. Numeric fields use toString(), flags become
     * "1" or "0", and dates use the formatter below. Foreign records are refreshed and reduced to
     * their codigo. Unset values give null, except for flags and tipo_impuesto, and an unknown key
     * also returns null.
     */
    public String valorCampo(String campo) {
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads. Date fields read from the table still carry only their day, since storage keeps
        // day, month and year alone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
        switch (campo) {
            // Each foreign key case (compatibilidad_codigo, sector, vendedores_codigo, pais, zona,
            // formapago) follows the same steps. It returns null when no relation is set.
            // Otherwise it refreshes the related object and returns its codigo. A failed refresh
            // is ignored, so the codigo returned is whatever the object already held, possibly
            // null.
            case "compatibilidad_codigo":
                // Las relaciones se recargan antes de leer su código
                if (this.compatibilidad_codigo != null) {
                    try {
                        this.compatibilidad_codigo.refresh();
                    } catch (SQLException e) {
                    }
                    return this.compatibilidad_codigo.getCodigo();
                }
                return null;
            case "numerofax1":
                return this.numerofax1;
            case "numerofax2":
                return this.numerofax2;
            case "transportista":
                return this.transportista;
            case "dtolineal":
                // BigDecimal.toString() may switch to exponent notation for some scales, for
                // example 1E+3 instead of 1000. Callers parsing the text must accept that form.
                return (this.dtolineal != null) ? this.dtolineal.toString() : null;
            case "codigo":
                return this.codigo;
            case "dtolineal2":
                return (this.dtolineal2 != null) ? this.dtolineal2.toString() : null;
            case "tipoenvio":
                return this.tipoenvio;
            case "nombre":
                return this.nombre;
            case "notas1":
                return this.notas1;
            case "notas2":
                return this.notas2;
            case "notas3":
                return this.notas3;
            case "direccion":
                return this.direccion;
            case "riesgo":
                return (this.riesgo != null) ? this.riesgo.toString() : null;
            case "sector":
                if (this.sector != null) {
                    try {
                        this.sector.refresh();
                    } catch (SQLException e) {
                    }
                    return this.sector.getCodigo();
                }
                return null;
            case "tarifa":
                return (this.tarifa != null) ? this.tarifa.toString() : null;
            case "comentarioenpedido":
                // Unboxes the Boolean directly. The constructor sets it to false, but a later
                // setComentarioenpedido(null) would make this line throw. The same holds for
                // disponible, recargo, lineadtofiltra and ivaexento below.
                return (this.comentarioenpedido) ? "1" : "0";
            case "prevision":
                return (this.prevision != null) ? this.prevision.toString() : null;
            case "disponible":
                return (this.disponible ? "1" : "0");
            case "configweb":
                return this.configweb;
            case "contacto":
                return this.contacto;
            case "provincia":
                return this.provincia;
            case "poblacion":
                return this.poblacion;
            case "tipoembalaje":
                return (this.tipoembalaje != null) ? this.tipoembalaje.toString() : null;
            case "usarfax1":
                // Boolean.TRUE.equals treats null as false, so these usar* flags, which the
                // constructor leaves null, export as "0" without needing a value.
                return Boolean.TRUE.equals(this.usarfax1) ? "1" : "0";
            case "usarfax2":
                return Boolean.TRUE.equals(this.usarfax2) ? "1" : "0";
            case "telefonomovil":
                return this.telefonomovil;
            case "vendedores_codigo":
                if (this.vendedores_codigo != null) {
                    try {
                        this.vendedores_codigo.refresh();
                    } catch (SQLException e) {
                    }
                    return this.vendedores_codigo.getCodigo();
                }
                return null;
            case "correoelectronico1":
                return this.correoelectronico1;
            case "correoelectronico2":
                return this.correoelectronico2;
            case "fechamodificado":
                // Uses the "yyyy/MM/dd hh:mm:ss" pattern. Because the table stores only the day, a
                // reloaded date's time part shows the formatter's rendering of the start of that
                // day.
                return (this.fechamodificado != null) ? df.format(this.fechamodificado) : null;
            case "fechafinweb":
                return (this.fechafinweb != null) ? df.format(this.fechafinweb) : null;
            case "cp":
                return this.cp;
            case "nif":
                return this.nif;
            case "url":
                return this.url;
            case "dia1":
                return (this.dia1 != null) ? this.dia1.toString() : null;
            case "dia2":
                return (this.dia2 != null) ? this.dia2.toString() : null;
            case "dia3":
                return (this.dia3 != null) ? this.dia3.toString() : null;
            case "pais":
                if (this.pais != null) {
                    try {
                        this.pais.refresh();
                    } catch (SQLException e) {
                    }
                    return this.pais.getCodigo();
                }
                return null;
            case "zona":
                if (this.zona != null) {
                    try {
                        this.zona.refresh();
                    } catch (SQLException e) {
                    }
                    return this.zona.getCodigo();
                }
                return null;
            case "cargo":
                return this.cargo;
            case "razon":
                return this.razon;
            // Exports the id of the linked order, read through Pedido.getPedido(), not this row's
            // own generated id.
            case "idpedido":
                return (this.pedido != null) ? this.pedido.getPedido().toString() : null;
            case "fechariesgo":
                return (this.fechariesgo != null) ? df.format(this.fechariesgo) : null;
            case "tipoprevision":
                return (this.tipoprevision != null) ? this.tipoprevision.toString() : null;
            case "auxiliar1":
                return this.auxiliar1;
            case "auxiliar2":
                return this.auxiliar2;
            case "auxiliar3":
                return this.auxiliar3;
            case "telefono1":
                return this.telefono1;
            case "telefono2":
                return this.telefono2;
            case "ciclovisitas":
                return this.ciclovisitas;
            case "tipo_impuesto":
                // Only numeric key whose unset value exports as "0" instead of null, matching the
                // 0 the constructor seeds it with.
                return (this.tipo_impuesto != null) ? this.tipo_impuesto.toString() : "0";
            case "recargo":
                return (this.recargo ? "1" : "0");
            case "usarmovil":
                return (Boolean.TRUE.equals(this.usarmovil) ? "1" : "0");
            case "codigopropio":
                return this.codigopropio;
            case "lineadto":
                return this.lineadto;
            case "password":
                return this.password;
            case "lineadtofiltra":
                return (this.lineadtofiltra ? "1" : "0");
            // Reads the supplier's codigo without a refresh, so it returns only what the in-memory
            // Proveedor already holds.
            case "idproveedor":
                return (this.proveedor != null) ? this.proveedor.getCodigo() : null;
            case "formapago":
                if (this.formapago != null) {
                    try {
                        this.formapago.refresh();
                    } catch (SQLException e) {
                    }
                    return this.formapago.getCodigo();
                }
                return null;
            case "ivaexento":
                return (this.ivaexento ? "1" : "0");
            case "usarcorreo1":
                return (Boolean.TRUE.equals(this.usarcorreo1) ? "1" : "0");
            case "usarcorreo2":
                return (Boolean.TRUE.equals(this.usarcorreo2) ? "1" : "0");

        }
        // Reached for any key not listed above, including names of existing fields such as
        // fechariesgo's siblings that have no case here. Callers cannot tell an unknown key from
        // an unset value.
        return null;
    }

}
