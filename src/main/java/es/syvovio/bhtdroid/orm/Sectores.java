/*
 * Maps a sector table keyed by its code string, and offers a static loader that reads every sector
 * through the application's OpenHelperBHT helper. Constructors turn a null code into an empty
 * string, and equality rests on the code alone.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public final class Sectores extends BaseDaoEnabled<Sectores, String>  {

    @DatabaseField(id= true,canBeNull=false,index=true)
    private String codigo="";
    @DatabaseField(canBeNull=true)
    private  transient String nombre="";
    @DatabaseField(canBeNull=true)
    private  transient Boolean json=true;
    /**
     * Runs a query builder with no conditions or ordering, so every row comes back. Any exception
     * is printed, and the empty list created first is returned instead of the exception
     * propagating.
     */
    public  static List<Sectores> getSectores()
    {
        List<Sectores> listasector=new ArrayList<Sectores>();
        try {
            Dao<Sectores,String> sectoresdao=OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Sectores.class);
            listasector=sectoresdao.queryBuilder().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return listasector;
    }
    
    public Sectores(){ 
    }
    /**
     * Sets only the code and the json flag, leaving nombre at its empty default.
     */
    public Sectores(String cod,boolean imgJson){ 
        
        if(cod==null){
            this.codigo="";
        }
        else
        {
            this.codigo=cod;
        
        }
        
        this.json=imgJson;

    }
    public Sectores(String cod,String descri){ 
        
        if(cod==null){
            this.codigo="";
        }
        else
        {
            this.codigo=cod;
        
        }
        
        this.nombre=descri;
    
    }
    
    /**
     * Requires the exact class Sectores and non-null codes on both sides, so two instances with
     * null codes are equal only when they are the same object. Example: codes "A1" and "A1" give
     * true, while "A1" and null give false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual=false;
        if(this==obj)
        {
            isEqual=true;
        }
        else  if (obj ==null) {
            isEqual=false;
        }
        else if (obj.getClass()!=Sectores.class) {
            isEqual=false;
        }
        else if ( codigo!=null &&  (   codigo!=null && 
                ((Sectores)obj).codigo!=null && codigo.equals( ((Sectores)obj).codigo)
                
            )      
        ) {
            isEqual=true;
        }
        return isEqual;
    }

    public String getCodigo() {
        return codigo;
    }
    
    public String getNombre() {
        return (this.nombre);
    }
    
    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
    
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
    
    @Override
    public String toString() {
        return  codigo+" - "+nombre;
    }
    
    
}
