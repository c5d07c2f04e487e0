/*
 * Represents a subfamily row that is unique per code, family and supplier, with a
 * database-generated integer key in subfamilia that the query methods filter on. Each query method
 * fetches a DAO through OpenHelperBHT with the application context and runs raw SQL against
 * articulo, ordenbodegon or the catalogue navigation tables. Those methods join ordenbodegon when
 * the supplier or a caller flag marks the subfamily as bodegon. The single-number queries read the
 * first column of the first row and return 0 when no row comes back. Deserialization refreshes the
 * object from the database, so the restored fields come from the stored row.
 */
package es.syvovio.bhtdroid.orm;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.StringConcat;

@DatabaseTable
public final class Subfamilia extends BaseDaoEnabled<Subfamilia, java.lang.Integer> implements Serializable {
    private static final long serialVersionUID = -1946811428148534107L;

    
    
    /**
     * Together with familia and proveedor, forms the table's unique combination; the column width
     * is 8.
     */
    @DatabaseField(uniqueCombo = true ,canBeNull=false,width=8)
    private String codigo="";    
    @DatabaseField(canBeNull=false,width=20)
    private String descripcion="";
    @DatabaseField(foreign = true ,canBeNull=false,uniqueCombo = true)
    private Familia familia=null;
    @DatabaseField(canBeNull=false)
    private Integer ordenusuario=0;
    @DatabaseField(foreign = true ,canBeNull=false,uniqueCombo = true)
    private Proveedor proveedor=null;    
    /**
     * Primary key, generated on insert. getId maps a null value to 0, and equals treats 0 as not
     * yet stored.
     */
    @DatabaseField(generatedId =true ,canBeNull=false)
    private Integer subfamilia=0;

    /**
     * Declared transient, so Java serialization skips these three fields; the refresh in
     * readObject reloads them from the database.
     */
    @DatabaseField
    private  transient Integer grimpo_marca=0;
    @DatabaseField(canBeNull=true)
    private  transient Boolean json=true;
    @DatabaseField(canBeNull=true)
    private  transient String color="";
    
    @DatabaseField(canBeNull=false)
    private Boolean marcado=true;
    
    @DatabaseField(canBeNull=false)
    private Integer soloComplemento =0;
    
    /**
     * Column names used in query strings: ordenusuario on this table, and subfamilia_id as the
     * foreign key column that other tables, such as ordenbodegon, use to point here.
     */
    public static final String    CAMPO_ORDENUSUARIO="ordenusuario",CAMPO_SUBFAMILIA="subfamilia_id";
    
    
    /**
     * Lazy collection of related articles, loaded only when iterated and left out of Jackson
     * output.
     */
    @JsonIgnore
    @ForeignCollectionField(eager =false)
    private ForeignCollection<Articulo> articulos = null;
    /**
     * Counts the articles of this subfamily, switching to the ordenbodegon join when the supplier
     * is a bodegon, so that count is of ordering rows rather than distinct articles. When filtrar
     * is true, filtro is appended after AND and must be a valid SQL condition over alias a, and
     * also o in the join. The result is parsed as text: a row {"42"} prints as "[42]", the
     * brackets are cut and 42 is returned. SQL errors are rethrown unchecked, and proveedor must
     * be set.
     */
    public long getArticuloCount(boolean filtrar,String filtro){
        OrmLiteSqliteOpenHelper sqlhelper=OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        try {
            Dao<Articulo,String> articulodao=sqlhelper.getDao(Articulo.class);
            String query="SELECT count(*) FROM articulo a WHERE a.subfamilia = "+this.subfamilia;
            if(this.proveedor.isBodegon()){
                query="SELECT count(*) FROM articulo a INNER JOIN ordenbodegon o ON o.articulo_id = a.articulo WHERE o.subfamilia_id ="+this.subfamilia;
            }
            if(filtrar){
                query+=" AND "+filtro;
            }
            GenericRawResults<String[]> results=articulodao.queryRaw(query);
            List<String[]> queryResult=results.getResults();
            try {
                results.close();
            } catch (IOException e) {}

            if(queryResult!=null && !queryResult.isEmpty()){
                String res=Arrays.toString(queryResult.get(0));
                return Integer.valueOf(res.substring(1,res.length()-1));
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return 0;
    }
    
    
    /**
     * Runs the same count as the bodegon branch above, for callers that already know the supplier
     * kind. Unlike the method above, SQL errors are swallowed and 0 is returned.
     */
    public long getCountOrdenBodegon(boolean filtrar,String filtro){
        OrmLiteSqliteOpenHelper sqlhelper=OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        try {
            Dao<Articulo,String> articulodao=sqlhelper.getDao(Articulo.class);
            String query="SELECT count(*) FROM articulo a  INNER JOIN ordenbodegon o ON o.articulo_id = a.articulo WHERE o.subfamilia_id ="+this.subfamilia;
            if(filtrar){
                query+=" AND "+filtro;
            }
            GenericRawResults<String[]> results=articulodao.queryRaw(query);
            List<String[]> queryResult=results.getResults();
            try {
                results.close();
            } catch (IOException e) {}

            if(queryResult!=null && !queryResult.isEmpty()){
                String res=Arrays.toString(queryResult.get(0));
                return Integer.valueOf(res.substring(1,res.length()-1));
            }
        } catch (SQLException e) {}
        return 0;
    }

    /**
     * Reads the stored total for this supplier code, family id and subfamily id from
     * catalogonavegacionAuxFiltros rather than counting. Returns 0 when no row matches or on an
     * SQL error, and proveedor and familia must both be set.
     */
    public long getTotalElementosCatalogoFiltro(){
        OrmLiteSqliteOpenHelper sqlhelper=OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        try {
            Dao<CatalogoNavegacionAuxFiltros,String> catalogoNavAuxDao=sqlhelper.getDao(CatalogoNavegacionAuxFiltros.class);
            String query="SELECT total FROM catalogonavegacionAuxFiltros WHERE proveedor_id = '"+this.proveedor.getCodigo()+"' AND familia_id = "+this.familia.getId()+" AND subfamilia_id = "+this.subfamilia;

            GenericRawResults<String[]> results=catalogoNavAuxDao.queryRaw(query);
            List<String[]> queryResult=results.getResults();
            try {
                results.close();
            } catch (IOException e) {}

            if(queryResult!=null && !queryResult.isEmpty()){
                String res=Arrays.toString(queryResult.get(0));
                return Integer.valueOf(res.substring(1,res.length()-1));
            }
        } catch (SQLException e) {}
        return 0;
    }
    
    /**
     * Runs the same lookup against catalogonavegacionAux, the table without the filter suffix.
     */
    public long getTotalElementosCatalogo(){
        OrmLiteSqliteOpenHelper sqlhelper=OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        try {
            Dao<CatalogoNavegacionAux,String> catalogoNavAuxDao=sqlhelper.getDao(CatalogoNavegacionAux.class);
            String query="SELECT total FROM catalogonavegacionAux WHERE proveedor_id = '"+this.proveedor.getCodigo()+"' AND familia_id = "+this.familia.getId()+" AND subfamilia_id = "+this.subfamilia;
            
            GenericRawResults<String[]> results=catalogoNavAuxDao.queryRaw(query);
            List<String[]> queryResult=results.getResults();
            try {
                results.close();
            } catch (IOException e) {}

            if(queryResult!=null && !queryResult.isEmpty()){
                String res=Arrays.toString(queryResult.get(0));
                return Integer.valueOf(res.substring(1,res.length()-1));
            }
        } catch (SQLException e) {}
        return 0;
    }
    
    /**
     * Looks up the generated subfamilia key for a supplier, family and code using bound
     * parameters, and returns the value as text. When no row matches, get(0) throws and every
     * exception is swallowed, so an empty string is returned.
     */
    public static String getSubFamilia_id(String proveedor,String codcats,String coddepartam){
        String cods = "";
        String stsql = "SELECT subfamilia FROM subfamilia WHERE proveedor_id = ? AND familia_id = ? AND codigo = ?";
        
        try {
            OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            Dao<Subfamilia,String> subfamiliaDao = helper.getDao(Subfamilia.class);
            GenericRawResults<String[]> resDatos = subfamiliaDao.queryRaw(stsql, proveedor, codcats, coddepartam);
            cods = resDatos.getResults().get(0)[0];
            resDatos.close();
            
        } catch (Exception e) {
            
        }
        
        return cods;
    }
    
    public Subfamilia(){
    	super(); 
    	
    }

    /**
     * Requires a family and throws NullPointerException with the description and code otherwise. A
     * null codigo or descripcion keeps its empty default, while proveedor and ordenusuario are
     * taken as given.
     */
    public Subfamilia(String codigo,Familia familia,Integer ordenusuario,String descripcion,Proveedor proveedor,boolean imgJson){
        super();
        if(codigo!=null){
            this.codigo=codigo;
        }

        if(familia!=null){
            this.familia = familia;
        }
        else
        {
            throw new NullPointerException("ORM Subfamilia no tiene Fam "+descripcion+" "+codigo);
        }
        this.ordenusuario=ordenusuario;
        
        if(descripcion!=null){
            this.descripcion=descripcion;
        }
        this.proveedor=proveedor;
        this.json=imgJson;
    }
    
    /**
     * Assigns all three fields only when both proveedor and familia are non-null; otherwise the
     * instance keeps its defaults, including an empty code.
     */
    public Subfamilia(String codigo,Proveedor proveedor,Familia familia )
    {
        super();
        if(proveedor!=null && familia!=null)
        {
            this.codigo=codigo;
            this.proveedor=proveedor;
            this.familia=familia;
        }
    }

    /**
     * After the default read, refreshes this instance from the database by its key, so transient
     * and changed fields reflect the stored row. A database failure surfaces as IOException.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        OrmLiteSqliteOpenHelper sqlhelper=OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        try{
            Dao<Subfamilia,Integer> dao=sqlhelper.getDao(Subfamilia.class);
            dao.refresh(this);
        }catch(SQLException e){
            throw new IOException(e);
        }
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
    }

    /**
     * Two-stage test: a stored instance (id not 0) whose key matches the other's is equal at once;
     * otherwise supplier, family and code must all match. Example: two unsaved instances with id 0
     * and the same three values are equal. hashCode uses only codigo, which the second stage
     * compares.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual=false;
        if(obj instanceof Subfamilia){
            if(this.getId()!=0 && this.subfamilia.equals(((Subfamilia)obj).subfamilia))
                isEqual=true;
            else if(this.proveedor!=null && this.proveedor.equals(((Subfamilia)obj).proveedor)){
                if(this.familia!=null && this.familia.equals(((Subfamilia)obj).familia)){
                    if(this.codigo!=null && this.codigo.equals(((Subfamilia)obj).codigo)){
                        return true;         
                    }
                }
                
            }
        }
        return isEqual;
    }

    /**
     * Loads the articles of this subfamily as Articulo objects through the DAO's raw row mapper,
     * so campobject must select columns the mapper can match to Articulo fields. campofiltro is
     * added after AND only when filtro is true, cmpOrden is always required, and a limit of 0 or
     * less means no LIMIT clause. Any failure is rethrown unchecked.
     */
    public List<Articulo> getArticulo(boolean filtro,String campofiltro,String cmpOrden,int limit,String campobject){

        OrmLiteSqliteOpenHelper sqlhelper=OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        String query="";
        List<Articulo> articulos=new ArrayList<Articulo>();
        try {
            Dao<Articulo,String> articulodao=sqlhelper.getDao(Articulo.class);
            query="SELECT "+campobject+" FROM articulo a WHERE a.subfamilia ="+this.subfamilia;
            if(filtro){
                query+=" AND "+campofiltro;
            }
            query+=" ORDER BY "+cmpOrden;
            if (limit>0) {
                query+=" LIMIT "+limit;   
            }
            GenericRawResults<Articulo> results=articulodao.queryRaw(query,articulodao.getRawRowMapper());
            articulos=results.getResults();
            try {
                results.close();
            } catch (IOException e) {}

        } catch (Exception e) {
            throw new RuntimeException(e);
        }


        return articulos;
    }

/**
 * Returns the ordenbodegon rows for this subfamily within its family, joined to articulo so the
 * condition may use aliases s, o and a. GROUP BY o.imagen keeps one row per image. campofiltro
 * must therefore be a non-empty condition, and SQL errors are rethrown unchecked.
 */
public List<OrdenBodegon> getOrdenBodegon(boolean filtro,String campofiltro,String cmpOrden,int limit)
{
    List<OrdenBodegon> ordenesBodegon=new ArrayList<OrdenBodegon>();
    // El filtro se aplica siempre, sin mirar el parametro filtro
    String query="SELECT o.* FROM subfamilia s INNER JOIN  ordenbodegon o ON o.subfamilia_id = s.subfamilia INNER JOIN   articulo a  ON a.articulo = o.articulo_id  WHERE s.familia_id ="+this.familia.getId()+" AND o.subfamilia_id= "+this.getId()+" AND "+ campofiltro +
            "  GROUP BY o.imagen ORDER BY "+cmpOrden;
    if (limit>0) {
        query+=" LIMIT "+limit;   
    }
    OrmLiteSqliteOpenHelper sqlhelper=OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    try {
        Dao<OrdenBodegon,String> ordenBHTdao=sqlhelper.getDao(OrdenBodegon.class);
        GenericRawResults<OrdenBodegon> results=ordenBHTdao.queryRaw(query,ordenBHTdao.getRawRowMapper());
        ordenesBodegon=results.getResults();
        try {
            results.close();
        } catch (IOException e) {}
    } catch (SQLException e) {
        throw new RuntimeException(e);
    }
    return ordenesBodegon;
}


/**
 * Uses the same join as getOrdenBodegon but without grouping, mapping the selected columns to
 * Articulo. An SQL error leaves the initial empty list as the result.
 */
public List<Articulo> getOrdenBodegonToArticulo(boolean filtro,String campofiltro,String cmpOrden,int limit,String campobject)
{
    List<Articulo> articulosBodegon=new ArrayList<Articulo>();
    String query="SELECT  "+ campobject +"  FROM subfamilia s INNER JOIN  ordenbodegon o ON o.subfamilia_id = s.subfamilia INNER JOIN   articulo a  ON a.articulo = o.articulo_id  WHERE s.familia_id ="+this.familia.getId()+" AND o.subfamilia_id= "+this.getId()+" AND "+ campofiltro +
            "  ORDER BY "+cmpOrden;
    if (limit>0) {
        query+=" LIMIT "+limit;   
    }
    
    OrmLiteSqliteOpenHelper sqlhelper=OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    try {
        Dao<Articulo,String> articulodao=sqlhelper.getDao(Articulo.class);
        GenericRawResults<Articulo> results=articulodao.queryRaw(query,articulodao.getRawRowMapper());
        articulosBodegon=results.getResults();
        try {
            results.close();
        } catch (IOException e) {}
    } catch (SQLException e) {
    }
    return articulosBodegon;
}
    public String getCodigo() {
        return codigo;
    }

    /**
     * Prefixes a hash sign to the stored value, so "FF0000" gives "#FF0000" and the empty default
     * gives "#".
     */
    public String getColor() {
        return "#"+color;
    }

    /**
     * Reloads the whole object from the database when familia is missing, which needs the
     * generated key to be set.
     */
    public Familia getFamilia() throws SQLException{
        if(this.familia==null)
            this.refresh();
        return familia;
    }

    public int getId() {
        if(subfamilia==null){
            return 0;
        }
        else
        {
            return subfamilia;    
        }
        
    }
    public Integer getOrden() {
        return ordenusuario;
    }

    public Proveedor getProveedor() {
        return proveedor;
    }

    /**
     * Indica si la subfamilia esta marcada.
     * @return true si esta marcada , false en otro caso
     */
    public boolean isMarcado(){
        return marcado;
    } 

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDescripcion() {
        return descripcion;
    }

    /**
     * Returns the value just assigned, like setOrdenUsuario and setProveedor.
     */
    public String  setDescripcion(String descripcion) {
        
        this.descripcion = descripcion;
        return descripcion;
    }

    public void setFamilia(Familia familia) {
        this.familia = familia;
    }

    public void setGrimpo_marca(int grimpoMarca) {
        this.grimpo_marca = grimpoMarca;
    }

    /**
     * Marca o desmarca la subfamilia.
     * @param assignValue true para marcarla, false para desmarcarla
     */
    public void setMarcado(boolean assignValue){
        this.marcado=assignValue;
    }
    
    public Integer setOrdenUsuario(Integer ordenusuario)
    {
        this.ordenusuario=ordenusuario;
        return ordenusuario;
    }
    

    public Proveedor setProveedor(Proveedor proveedor) {
        this.proveedor = proveedor;
        return(proveedor);
    }
    public String toStringCodDescri(){
        return codigo+" - "+descripcion;
    }
    @Override
    public String toString() {
        // Prints the family code only when a family is set, for example "F1  - 01-Name".
        return (this.familia!=null?this.familia.getCodigo():"")+"  - "+this.codigo+"-"+this.descripcion;
    }
    
    public Integer getSoloComplemento() {
        return soloComplemento;
    }

    public void setSoloComplemento(Integer soloComplemento) {
        this.soloComplemento = soloComplemento;
    }
    
    
    

    /**
     * Based on codigo alone, so instances that are equal through the supplier, family and code
     * test share a hash.
     */
    public int hashCode() {
        return codigo!=null?codigo.hashCode():0;
    }

    public void setSubfamilia(Integer subfamilia) {
        this.subfamilia = subfamilia;
    }

    /**
     * Returns two strings from one row: the article count, and the articulo key of the first
     * article in columnaOrdenacion order, taken from a scalar subquery. SQLite takes the first row
     * of a scalar subquery, so the plain branch works without LIMIT 1. Example result: ["12",
     * "A001"], with null as the second value when no article matches.
     */
    public List<String> getArticuloCount(boolean filtrar, String filtro,boolean isBodegon,String columnaOrdenacion) {
        List<String> returnValue=new ArrayList<String>();
        OrmLiteSqliteOpenHelper sqlhelper=OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        // A blank default keeps the concatenated SQL valid when no filter is applied. When filtrar
        // is true, the same condition narrows both the count and the subquery.
        String filtering=" ";
        if(filtrar){
            filtering=StringConcat.concat(" AND " , filtro);
        }
        try {
            Dao<Articulo,String> articulodao=sqlhelper.getDao(Articulo.class);
            String query="SELECT count(*), (SELECT a.articulo FROM articulo a WHERE a.subfamilia = "+this.subfamilia+filtering+" ORDER BY "+columnaOrdenacion+")"+ 
            " FROM articulo a WHERE a.subfamilia = "+this.subfamilia;
            
            // Here the caller's flag, not proveedor.isBodegon(), selects the ordenbodegon join,
            // and its subquery sorts ascending explicitly.
            if(isBodegon){
                query="SELECT count(*), (SELECT a.articulo "+
                        " FROM subfamilia s INNER JOIN  ordenbodegon o ON o.subfamilia_id = s.subfamilia INNER JOIN "+
                        "  articulo a  ON a.articulo = o.articulo_id "+
                        " WHERE s.familia_id ="+this.familia.getId()+" AND o.subfamilia_id= "+this.getId()+filtering+
                " order by "+columnaOrdenacion+" ASC LIMIT 1)"+
                        " FROM subfamilia s INNER JOIN  ordenbodegon o ON o.subfamilia_id = s.subfamilia INNER JOIN "+
                        "  articulo a  ON a.articulo = o.articulo_id "+
                 " WHERE s.familia_id ="+this.familia.getId()+" AND o.subfamilia_id= "+this.getId()+filtering;
            }else{
                // Appended only in the plain branch, because the bodegon query already embeds the
                // filter in both places.
                query+=filtering;
            }
            
            
            GenericRawResults<String[]> results=articulodao.queryRaw(query);
            List<String[]> queryResult=results.getResults();
            try {
                results.close();
            } catch (IOException e) {}
            if(queryResult!=null && !queryResult.isEmpty()){
                for (String valor: queryResult.get(0)) {
                    returnValue.add(valor);
                }
                
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return returnValue;
    }

   
    
  

    
    
}
