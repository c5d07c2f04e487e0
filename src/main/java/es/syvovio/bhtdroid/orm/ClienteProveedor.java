/*
 * Maps one ORMLite row that links a Cliente to a Proveedor and holds the settings for that pair:
 * discounts, tarifa levels, packaging, payment terms, commissions and freight. The class extends
 * BaseDaoEnabled, so an instance with a DAO attached can save or refresh itself. The no-argument
 * constructor, which ORMLite also uses, fills in defaults before any query fills the fields.
 * Foreign references come back from queries holding only their id.
 * getCantidadportespagadosCalculo, getFormapagonor and getFormapagodep load the full rows on
 * demand through OpenHelperBHT, using the application context from NTVTablet. The static
 * isActivado checks whether the table holds any rows at all.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * No tableName is given, so ORMLite takes the table name from the class name.
 */
@DatabaseTable
public final class ClienteProveedor extends BaseDaoEnabled<ClienteProveedor, Integer> implements Serializable {
    
    /**
     * Fixed so serialized instances stay readable across builds; fields marked transient are
     * skipped by Java serialization, so a deserialized copy does not carry their values.
     */
    private static final long serialVersionUID = -7310493138835446596L;
    /**
     * The database assigns this key when the row is created; equals and hashCode rely on it alone.
     */
    @SuppressWarnings("unused")
    @DatabaseField(generatedId = true, canBeNull = false)
    private Integer clienteproveedor;
    
    /**
     * Percentage discount for the pair; both constructors leave it non-null, which matches the
     * non-null column.
     */
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull = false)
    private BigDecimal descuento;
    
    /**
     * ENUM_INTEGER stores the constant's ordinal position, so reordering Embalaje constants
     * changes the meaning of rows already stored; an integer with no matching constant is read
     * back as DEFECTO.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER, unknownEnumName = "DEFECTO", canBeNull = false)
    private Embalaje embalaje;
    
    /**
     * Read and written through getDescuentosGuid and setDescuentosGuid; the column is ten
     * characters wide.
     */
    @DatabaseField(width=10, canBeNull=true)
    private String lineasdtoguid;
    
    /**
     * uniqueCombo together with cliente allows at most one row per cliente-proveedor pair; a
     * second create for the same pair is rejected by the database with an SQLException.
     */
    @DatabaseField(foreign = true, canBeNull = false, uniqueCombo=true)
    private Proveedor proveedor;
    
    @DatabaseField(foreign = true, canBeNull = false, uniqueCombo=true)
    private Cliente cliente;
    
    /**
     * The five Tarifa columns share this mapping: each stores an ordinal, falls back to DEFECTO,
     * and starts as DEFECTO in the constructor.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER, unknownEnumName = "DEFECTO", canBeNull = false)
    private Tarifa tarifa;
 
    @DatabaseField(dataType = DataType.ENUM_INTEGER, unknownEnumName = "DEFECTO", canBeNull = false)
    private Tarifa tarifasubemb;
    
    @DatabaseField(dataType = DataType.ENUM_INTEGER, unknownEnumName = "DEFECTO", canBeNull = false)
    private Tarifa tarifaemb;

    @DatabaseField(dataType = DataType.ENUM_INTEGER, unknownEnumName = "DEFECTO", canBeNull = false)
    private Tarifa tarifacaja;

    @DatabaseField(dataType = DataType.ENUM_INTEGER, unknownEnumName = "DEFECTO", canBeNull = false)
    private Tarifa tarifapalet;
    
    @DatabaseField(canBeNull=true)
    private String comentarioint;
    
    /**
     * getCodclienteprov turns a null value into an empty string; codclienteevia has no such
     * conversion.
     */
    @DatabaseField
    private String codclienteprov;

    @DatabaseField
    private String codclienteevia;

    /**
     * El cliente no abona portes de este proveedor
     */
    @DatabaseField
    private transient Boolean portespagados;
    
    /**
     * Cantidad fija que va a pagar el cliente por portes <br>
     * si se deja en cero, se calculará a partir del proveedor
     */
    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    private transient BigDecimal cantidadportespagados;

    /**
     * Public and reachable without the getter; transient here only affects Java serialization, not
     * the DatabaseField mapping.
     */
    @DatabaseField
    public transient Integer normal;
    @DatabaseField
    public transient Integer deposito;

    /**
     * Loaded as an id-only stub; callers should read it through getFormapagonor, which completes
     * the row.
     */
    @DatabaseField(foreign=true)
    private transient FormasPago formapagonor;

    @DatabaseField
    public transient Integer diapago1nor;
    
    @DatabaseField
    public transient Integer diapago2nor;
    
    @DatabaseField
    public transient Integer diapago3nor;

    /**
     * Non-null column; the constructor starts it at zero, as it does every other discount and
     * commission column.
     */
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull=false)
    private transient BigDecimal descuento2nor;
    
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull=false)
    private transient BigDecimal descuentoppnor;

    /**
     * Same lazy-loading pattern as formapagonor, through getFormapagodep.
     */
    @DatabaseField(foreign=true)
    private transient FormasPago formapagodep;

    @DatabaseField
    public transient Integer diapago1dep;
    
    @DatabaseField
    public transient Integer diapago2dep;

    @DatabaseField
    public transient Integer diapago3dep;
    
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull=false)
    private transient BigDecimal descuento1dep;
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull=false)
    private transient BigDecimal descuento2dep;
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull=false)
    private transient BigDecimal descuentoppdep;
    
    /**
     * Ten commission columns, comisiont1 to comisiont10, all non-null and starting at zero.
     */
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull=false)
    private transient BigDecimal comisiont1;
    
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull=false)
    private transient BigDecimal comisiont2;
    
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull=false)
    private transient BigDecimal comisiont3;
    
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull=false)
    private transient BigDecimal comisiont4;
    
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull=false)
    private transient BigDecimal comisiont5;
    
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull=false)
    private transient BigDecimal comisiont6;
    
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull=false)
    private transient BigDecimal comisiont7;
    
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull=false)
    private transient BigDecimal comisiont8;
    
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull=false)
    private transient BigDecimal comisiont9;
    
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull=false)
    private transient BigDecimal comisiont10;
    
    @DatabaseField
    private String comentario;
    
    /**
     * Foreign stub that getTransportista returns without refreshing, unlike the FormasPago
     * getters.
     */
    @DatabaseField(foreign=true)
    private transient Agtransporte transportista;
    
    @DatabaseField(foreign=true)
    private transient BancosClientes banco;
    
    /**
     * Non-null column; the constructor sets "0" and setCicloVisitas is its only writer.
     */
    @DatabaseField(canBeNull=false)
    private transient String ciclovisitas;
    
    /**
     * Plantilla seleccionada en el proveedor 
     * para aplicar esta tarifa 
     */
    @DatabaseField(canBeNull=false)
    private String idplantilla;
    
    /**
     * dtolineal, dtolineal2, dto1max and dto2max are non-null and start at zero.
     */
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull=false)
    private BigDecimal dtolineal;
    
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull=false)
    private BigDecimal dtolineal2;
    
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull=false)
    private BigDecimal dto1max;
    
    @DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull=false)
    private BigDecimal dto2max;
    
    /**
     * Foreign stub returned as stored by getCompatibilidad_codigo.
     */
    @DatabaseField(foreign=true)
    private transient Compatibilidad compatibilidad_codigo;

    /**
     * Nombre del campo de Stock que se usa para este proveedor
     */
    @DatabaseField(canBeNull=false)
    private String nombrecampostock;
    
    /**
     * Not a column; holds the result of the most recent isActivado call, which overwrites it on
     * every call.
     */
    private static Boolean relacionesDisponibles; 
    public ClienteProveedor() {
        super();
        // Stays 0 until a create assigns the generated key.
        clienteproveedor = 0;
        descuento = BigDecimal.ZERO;
        embalaje = Embalaje.DEFECTO;
        lineasdtoguid = "";
        // proveedor is left null and cliente is never set here, yet both columns are non-null, so
        // both must be assigned before the row is created.
        proveedor = null;
        // The chained assignment sets all five tarifa levels to DEFECTO.
        tarifa = tarifasubemb = tarifaemb = tarifacaja =tarifapalet = Tarifa.DEFECTO;
        comentarioint=null;
        codclienteprov=null;
        codclienteevia=null;

        portespagados=false;
        cantidadportespagados=BigDecimal.ZERO;
        
        normal=0;
        deposito=0;
        
        formapagonor=null;
        diapago1nor=0;
        diapago2nor=0;
        diapago3nor=0;
        descuento2nor=BigDecimal.ZERO;
        // BigDecimal is immutable, so several fields can share the one ZERO instance; a setter
        // replaces the reference rather than changing a shared value.
        descuentoppnor=descuento2nor;
        
        formapagodep=null;
        diapago1dep=0;
        diapago2dep=0;
        diapago3dep=0;
        descuento1dep=descuento2dep=BigDecimal.ZERO;
        // The chain leaves descuento1dep, descuento2dep and descuentoppdep all at ZERO, which then
        // seeds the commissions and dto fields below.
        descuentoppdep=descuento1dep=descuento2dep;
        
        comisiont1 = comisiont2 = comisiont3 = comisiont4 = comisiont5 =
        comisiont6 = comisiont7 = comisiont8 = comisiont9 = comisiont10 = descuentoppdep;
        
        comentario = null;
        transportista = null;
        banco = null;
        // A non-null default is needed because the column rejects null.
        ciclovisitas = "0";
        idplantilla = "";
        
        dtolineal = dtolineal2 = dto1max = dto2max= descuentoppdep;
        
        compatibilidad_codigo = null;
        // An empty string meets the non-null constraint until the real stock field name is set.
        nombrecampostock = "";
    }

    /**
     * Unlike the five-argument constructor, this one does not check cliente or proveedor for null.
     */
    public ClienteProveedor(Cliente cliente, Proveedor proveedor) {
        this();
        this.cliente = cliente;
        this.proveedor = proveedor;
    }
    
    /**
     * Constructor para tarifas de cliente<br>
     * 
     * @param cliente
     *            !=null cliente al que asignar la tarifa
     * @param proveedor
     *            !=null proveedor a tarifar
     * @param tarifa
     *            Tarifa a aplicar al cliente.
     *            Si es null <b>no </b>se asigna
     * @param embalaje
     *            Embalaje a aplicar al cliente.
     *            Si es null <b>no </b>se asigna
     * @param descuento
     *            % descuento a aplicar,
     *            si es null se asigna "0"
     * 
     * @throws NullPointerException
     *             si cliente o proveedor es null */
    public ClienteProveedor(Cliente cliente, Proveedor proveedor, Tarifa tarifa, Embalaje embalaje, BigDecimal descuento) {
        // Runs the defaults first, so any argument skipped below keeps its value from the
        // no-argument constructor.
        this();
        if(cliente==null)
            throw new NullPointerException("ORM ClienteProveedor no tiene Cliente asignado"); //$NON-NLS-1$
        else
            this.cliente = cliente;
        if(proveedor==null)
            throw new NullPointerException("ORM ClienteProveedor no tiene Proveedor asignado"); //$NON-NLS-1$
        else
            this.proveedor=proveedor;
        
        // A null tarifa keeps DEFECTO for the main level; the other four levels are never touched
        // here.
        if(tarifa!=null)
            this.tarifa = tarifa ;
            
        if(embalaje!=null)
            this.embalaje = embalaje;
        
        // A null discount becomes zero, so descuento is never null after this constructor; for
        // example, passing null stores 0 and passing 7.5 stores 7.5.
        if(descuento!=null)
            this.descuento = descuento;
        else
            this.descuento = BigDecimal.ZERO;
    }
    
    /**
     * Queries the row count on every call and needs NTVTablet's application context to be ready;
     * an empty table or an SQLException both give false.
     */
    public static boolean isActivado(){
        OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        
        try{
            Dao<ClienteProveedor, Integer> dao = helper.getDao(ClienteProveedor.class);
            relacionesDisponibles = dao.countOf()>0;
        }catch(SQLException e){
            relacionesDisponibles = false;
        }
        
        return relacionesDisponibles;
    }
    
    /**
     * Two rows are equal when their generated keys match; a null argument or an object of another
     * type gives false. Instances not yet created both hold 0 and therefore compare equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean iguales = false;
        if(o instanceof ClienteProveedor){
            ClienteProveedor cpAux = (ClienteProveedor)o;
            iguales = clienteproveedor.equals(cpAux.clienteproveedor);
        }
        return iguales;
    }

    
    public BancosClientes getBanco() {
        return banco;
    }
    public BigDecimal getCantidadportespagados() {
        return cantidadportespagados;
    }
    /** Cantidad que paga el cliente a este proveedor por portes,<br>
     * si es 0 o null se devuelve la cantidad del proveedor,
     * pero siempre es != null 
     */
    public BigDecimal getCantidadportespagadosCalculo() {
        // compareTo ignores scale, so 0.00 counts as zero and falls through to the proveedor's
        // value, while 12.50 is returned as it stands.
        if(cantidadportespagados!=null && cantidadportespagados.compareTo(BigDecimal.ZERO)!=0)
            return cantidadportespagados;
        else {
            // A foreign proveedor loaded from a query holds only its id, so it is refreshed first.
            try {
                OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Proveedor.class).refresh(proveedor);
            } catch (SQLException e) {
                // The proveedor is left as it was.
            }
            // A null proveedor amount becomes zero, so the result is non-null whenever proveedor
            // is set.
            return proveedor.getCantidadPortesPagados()==null ? BigDecimal.ZERO : proveedor.getCantidadPortesPagados();
        }
    }
    public Cliente getCliente() {
        return cliente;
    }
    public Integer getClienteproveedor() {
        return clienteproveedor;
    }
    public String getCodclienteevia() {
        return codclienteevia;
    }
    public String getCodclienteprov() {
        // Returns an empty string instead of null.
        return codclienteprov==null?"":codclienteprov;
    }
    public String getComentario() {
        // Returns an empty string instead of null.
        return comentario==null?"":comentario;
    }
    public String getComentarioint() {
        return comentarioint;
    }
    public BigDecimal getComisiont1() {
        return comisiont1;
    }
    public BigDecimal getComisiont10() {
        return comisiont10;
    }
    
    public BigDecimal getComisiont2() {
        return comisiont2;
    }
    
    public BigDecimal getComisiont3() {
        return comisiont3;
    }
    
    public BigDecimal getComisiont4() {
        return comisiont4;
    }
    
    public BigDecimal getComisiont5() {
        return comisiont5;
    }
    
    public BigDecimal getComisiont6() {
        return comisiont6;
    }
    
    public BigDecimal getComisiont7() {
        return comisiont7;
    }

    public BigDecimal getComisiont8() {
        return comisiont8;
    }

    public BigDecimal getComisiont9() {
        return comisiont9;
    }
    
    public Compatibilidad getCompatibilidad_codigo() {
        return compatibilidad_codigo;
    }
    
    public Integer getDeposito() {
        return deposito;
    }
     
    public BigDecimal getDescuento() {
        return descuento;
    }
    
    public BigDecimal getDescuento1dep() {
        return descuento1dep;
    }

    public BigDecimal getDescuento2dep() {
        return descuento2dep;
    }
    
    public BigDecimal getDescuento2nor() {
        return descuento2nor;
    }
    
    public BigDecimal getDescuentoppdep() {
        return descuentoppdep;
    }
    
    public BigDecimal getDescuentoppnor() {
        return descuentoppnor;
    }
    
    /**
     * Returns the lineasdtoguid column.
     */
    public String getDescuentosGuid() {
        return lineasdtoguid;
    }
    public Integer getDiapago1dep() {
        return diapago1dep;
    }

    public Integer getDiapago1nor() {
        return diapago1nor;
    }
    public Integer getDiapago2dep() {
        return diapago2dep;
    }
    public Integer getDiapago2nor() {
        return diapago2nor;
    }
    public Integer getDiapago3dep() {
        return diapago3dep;
    }
    public Integer getDiapago3nor() {
        return diapago3nor;
    }
    
    public BigDecimal getDto1max() {
        return dto1max;
    }

    public BigDecimal getDto2max() {
        return dto2max;
    }
    
    public BigDecimal getDtolineal() {
        return dtolineal;
    }
    
    public BigDecimal getDtolineal2() {
        return dtolineal2;
    }
    public Embalaje getEmbalaje() {
        return embalaje;
    }
    
    public FormasPago getFormapagodep() {
        // A stub holds only its id, so an empty or null codigo triggers a query by id that
        // replaces the field. If no row matches, queryForFirst gives null and the field becomes
        // null. On an SQLException the method returns null but keeps the stub, so the next call
        // tries again.
        if((formapagodep!=null) && (formapagodep.getCodigo()==null || formapagodep.getCodigo().equals("")))
            try {
                formapagodep = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(FormasPago.class).queryBuilder().where()
                        .eq("id", formapagodep.extractId()).queryForFirst(); //$NON-NLS-1$
            } catch (SQLException e) {
                return null;
            }
        
        return formapagodep;
    }
    public FormasPago getFormapagonor() {
        // Same lazy loading as getFormapagodep, applied to the payment form stored in
        // formapagonor.
        if((formapagonor!=null) && (formapagonor.getCodigo()==null || formapagonor.getCodigo().equals("")))
            try {
                formapagonor = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(FormasPago.class).queryBuilder().where()
                        .eq("id", formapagonor.extractId()).queryForFirst(); //$NON-NLS-1$
            } catch (SQLException e) {
                return null;
            }
        
        return formapagonor;
    }
    public String getNombrecampostock() {
        return nombrecampostock;
    }
    
    public Integer getNormal() {
        return normal;
    }
    
    /**
     * Returns the idplantilla column, which setIdplantilla writes.
     */
    public String getPlantillaId() {
        return idplantilla ;
    }
    public Proveedor getProveedor() {
        return proveedor;
    }

    public Tarifa getTarifa() {
        return tarifa;
    }
    
    public Tarifa getTarifacaja() {
        return tarifacaja;
    }
    
    public Tarifa getTarifaemb() {
        return tarifaemb;
    }
    
    public Tarifa getTarifapalet() {
        return tarifapalet;
    }
    
    public Tarifa getTarifasubemb() {
        return tarifasubemb;
    }
    
    /**
     * Returns the stored reference, which may hold only the id if it came from a query.
     */
    public Agtransporte getTransportista() {
        return transportista;
    }
    
    @Override
    public int hashCode() {
        // Returns the generated key, consistent with equals: equal keys give equal hash codes.
        return clienteproveedor;
    }
    /**
     * May return null when the loaded column is null, even though the constructor starts it at
     * false.
     */
    public Boolean isPortespagados() {
        return portespagados;
    }
    public void setBanco(BancosClientes banco) {
        this.banco = banco;
    }
    public void setCantidadportespagados(BigDecimal cantidadportespagados) {
        this.cantidadportespagados = cantidadportespagados;
    }
    public void setCicloVisitas(String ciclovisitas) {
        this.ciclovisitas = ciclovisitas;
    }
    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }
    /**
     * Changes the key that equals and hashCode use, so an instance should not be re-keyed while it
     * sits in a hash-based collection.
     */
    public void setClienteproveedor(Integer clienteproveedor) {
        this.clienteproveedor = clienteproveedor;
    }
    public void setCodclienteevia(String codclienteevia) {
        this.codclienteevia = codclienteevia;
    }
    public void setCodclienteprov(String codclienteprov) {
        this.codclienteprov = codclienteprov;
    }
    public void setComentario(String comentario) {
        this.comentario = comentario;
    }
    public void setComentarioint(String comentarioint) {
        this.comentarioint = comentarioint;
    }
    public void setComisiont1(BigDecimal comisiont1) {
        this.comisiont1 = comisiont1;
    }
    public void setComisiont10(BigDecimal comisiont10) {
        this.comisiont10 = comisiont10;
    }
    public void setComisiont2(BigDecimal comisiont2) {
        this.comisiont2 = comisiont2;
    }
    public void setComisiont3(BigDecimal comisiont3) {
        this.comisiont3 = comisiont3;
    }
    public void setComisiont4(BigDecimal comisiont4) {
        this.comisiont4 = comisiont4;
    }
    public void setComisiont5(BigDecimal comisiont5) {
        this.comisiont5 = comisiont5;
    }
    public void setComisiont6(BigDecimal comisiont6) {
        this.comisiont6 = comisiont6;
    }
    public void setComisiont7(BigDecimal comisiont7) {
        this.comisiont7 = comisiont7;
    }
    public void setComisiont8(BigDecimal comisiont8) {
        this.comisiont8 = comisiont8;
    }
    public void setComisiont9(BigDecimal comisiont9) {
        this.comisiont9 = comisiont9;
    }
    public void setCompatibilidad_codigo(Compatibilidad compatibilidad_codigo) {
        this.compatibilidad_codigo = compatibilidad_codigo;
    }
    public void setDeposito(Integer deposito) {
        this.deposito = deposito;
    }
    /**
     * Accepts null, unlike the five-argument constructor, while the column is non-null.
     */
    public void setDescuento(BigDecimal descuento) {
        this.descuento = descuento;
    }
    public void setDescuento1dep(BigDecimal descuento1dep) {
        this.descuento1dep = descuento1dep;
    }
    public void setDescuento2dep(BigDecimal descuento2dep) {
        this.descuento2dep = descuento2dep;
    }
    public void setDescuento2nor(BigDecimal descuento2nor) {
        this.descuento2nor = descuento2nor;
    }
    public void setDescuentoppdep(BigDecimal descuentoppdep) {
        this.descuentoppdep = descuentoppdep;
    }
    public void setDescuentoppnor(BigDecimal descuentoppnor) {
        this.descuentoppnor = descuentoppnor;
    }
    /**
     * Writes lineasdtoguid, whose column is ten characters wide.
     */
    public void setDescuentosGuid(String lineasdtoguid) {
        this.lineasdtoguid = lineasdtoguid;
    }
    public void setDiapago1dep(Integer diapago1dep) {
        this.diapago1dep = diapago1dep;
    }
    public void setDiapago1nor(Integer diapago1nor) {
        this.diapago1nor = diapago1nor;
    }
    public void setDiapago2dep(Integer diapago2dep) {
        this.diapago2dep = diapago2dep;
    }
    public void setDiapago2nor(Integer diapago2nor) {
        this.diapago2nor = diapago2nor;
    }
    public void setDiapago3dep(Integer diapago3dep) {
        this.diapago3dep = diapago3dep;
    }
    public void setDiapago3nor(Integer diapago3nor) {
        this.diapago3nor = diapago3nor;
    }
    public void setDto1max(BigDecimal dto1max) {
        this.dto1max = dto1max;
    }
    
    public void setDto2max(BigDecimal dto2max) {
        this.dto2max = dto2max;
    }
    
    public void setDtolineal(BigDecimal dtolineal) {
        this.dtolineal = dtolineal;
    }
    
    public void setDtolineal2(BigDecimal dtolineal2) {
        this.dtolineal2 = dtolineal2;
    }
    
    public void setEmbalaje(Embalaje embalaje) {
        this.embalaje = embalaje;
    }
    public void setFormapagodep(FormasPago formapagodep) {
        this.formapagodep = formapagodep;
    }
    
    public void setFormapagonor(FormasPago formapagonor) {
        this.formapagonor = formapagonor;
    }
    
    public void setIdplantilla(String idplantilla) {
        this.idplantilla = idplantilla;
    }
    public void setNombrecampostock(String nombrecampostock) {
        this.nombrecampostock = nombrecampostock;
    }
    public void setNormal(Integer normal) {
        this.normal = normal;
    }
    public void setPortespagados(Boolean portespagados) {
        this.portespagados = portespagados;
    }
    
    public void setTarifa(Tarifa tarifa) {
        this.tarifa = tarifa;
    }

    public void setTarifacaja(Tarifa tarifacaja) {
        this.tarifacaja = tarifacaja;
    }

    public void setTarifaemb(Tarifa tarifaemb) {
        this.tarifaemb = tarifaemb;
    }

    public void setTarifapalet(Tarifa tarifapalet) {
        this.tarifapalet = tarifapalet;
    }

    public void setTarifasubemb(Tarifa tarifasubemb) {
        this.tarifasubemb = tarifasubemb;
    }

    public void setTransportista(Agtransporte transportista) {
        this.transportista = transportista;
    }

    @Override
    public String toString() {
        // Needs both proveedor and cliente to be set; with codes P01 and C07 it returns "P01 -
        // C07".
        return proveedor.getCodigo()+" - "+cliente.getCodigo();
    }
}
