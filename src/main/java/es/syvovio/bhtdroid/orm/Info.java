/*
 * Keeps one configuration row per local database file, in the configuration helper's database,
 * with its display name, update/delete flags, order, version and activation state. Static lookups
 * map a display name to its file and back, and check whether a name is registered. The instance
 * checks measure whole days since `fechaUltimaComprobacion` and treat licence number 1001
 * specially. Each check opens the file's `OpenHelperBHT` helper and closes it again before
 * returning.
 */
package es.syvovio.bhtdroid.orm;

import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.configurar.ConfigurarActivity;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.AppSettings;

@DatabaseTable
public final class Info extends BaseDaoEnabled<Info, String> {
	/**
	 * File name of the database; it is also the primary key.
	 */
	@DatabaseField(canBeNull = false, id=true, index=true)
	private String db;
	
	@DatabaseField(canBeNull = false, index=true)
	private String nombre;
	
	@DatabaseField(canBeNull = false)
	private Boolean actualizar;
	
	@DatabaseField(canBeNull = true, index=true)
	private Boolean borrar;

	@DatabaseField(canBeNull = false, index=true)
	private int orden;
	
	@DatabaseField(canBeNull = false)
	private int version;

    @DatabaseField(canBeNull = false, index = true)
    private Boolean activa;

	/**
	 * Stored as a "dd/MM/yyyy" string, so the time of day is dropped and a reloaded value falls at
	 * midnight of that day.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.DATE_STRING, format = "dd/MM/yyyy" )
	private Date fechaUltimaComprobacion;
	
	private static final String NOMBRE_DB = "bhtdroid";

    public Info(){
        imicializa();
    }

    /**
     * Picks the first free file name starting from the current row count. For example, with 3 rows
     * and "bhtdroid3.db" already taken, it chooses "bhtdroid4.db" and order 4. On a `SQLException`
     * a toast is shown and the defaults from `imicializa` remain, including an empty `db`.
     */
    public Info(String nombre, boolean actualizar, boolean borrar){
        imicializa();
		try {
			OrmLiteSqliteOpenHelper db = OpenHelperConfig.getHelper(NTVTablet.getAppContext());
			Dao<Info, String> daoinfo = db.getDao(Info.class);
			QueryBuilder<Info, String> query = daoinfo.queryBuilder();
            query.setCountOf(true);
			long numero = daoinfo.countOf(query.prepare());
			while (daoinfo.idExists(NOMBRE_DB + numero + ".db")) numero++;
			this.db = NOMBRE_DB + numero + ".db";
			this.nombre = nombre;
			this.actualizar = actualizar;
			this.borrar = borrar;
			this.orden = (int)numero;
			this.version = 116;
		}catch (SQLException e) {
			Toast.makeText(NTVTablet.getAppContext(), "Problemas al crear la nueva base de datos", Toast.LENGTH_SHORT).show();
		}
	}

	public int getVersionDb()
	{
		return version;
	}
	
	/**
	 * Returns the file of the first row with this display name, or null when none exists or a
	 * query error occurs; errors also show a toast.
	 */
	public static String getDBConcreta(String nombre)
	{
		try {
			OrmLiteSqliteOpenHelper db = OpenHelperConfig.getHelper(NTVTablet.getAppContext());
			Dao<Info, String> daoinfo = db.getDao(Info.class);
			QueryBuilder<Info, String> query = daoinfo.queryBuilder();
			Where<Info, String> where = query.where();
			where.eq("nombre", nombre);
			List<Info> infos = query.query();
			if (infos.size() > 0) return infos.get(0).getDb();
		} catch (SQLException e) {
			Toast.makeText(NTVTablet.getAppContext(), "Modify" + e.toString(), Toast.LENGTH_SHORT).show();
		}

		
		return null;
	}
	
	/**
	 * The reverse of `getDBConcreta`: display name for a file, or null.
	 */
	public static String getNombreConcreto(String db)
	{
		try {
			OrmLiteSqliteOpenHelper dbref = OpenHelperConfig.getHelper(NTVTablet.getAppContext());
			Dao<Info, String> daoinfo = dbref.getDao(Info.class);
			QueryBuilder<Info, String> query = daoinfo.queryBuilder();
			Where<Info, String> where = query.where();
			where.eq("db", db);
			List<Info> infos = query.query();
			if (infos.size() > 0) return infos.get(0).getNombre();
		} catch (SQLException e) {
			Toast.makeText(NTVTablet.getAppContext(), "Modify" + e.toString(), Toast.LENGTH_SHORT).show();
		}
		
		return null;
	}
	
	/**
	 * Counts whole days using integer division. For example, 36 hours since the last check gives
	 * 1. When the licence number is 1001 it returns 0, and any exception, such as a null check
	 * date, also yields 0.
	 */
	public Integer diasDesdeUltimaComprovacion(){
	    try {

	    	OpenHelperBHT db = OpenHelperBHT.getHelper(NTVTablet.getAppContext(), this.db);

	    	if(AppSettings.getLicenciaNumero()==1001){
	    		db.close();
                return 0;
			} else {
                db.close();
                Date fechaactual = new Date();
                return (int) ((fechaactual.getTime() - fechaUltimaComprobacion.getTime()) / (1000*60*60*24));
            }

        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * With `bool` false, the result is true when the licence number is 1001 or `activa` is set.
     * With `bool` true, the last check must also be 0 to 15 days old; for example, 16 days gives
     * false. Any exception, including a null `activa` being unboxed, returns true.
     */
    public boolean isActiva(boolean bool) {
        try {
            OpenHelperBHT db = OpenHelperBHT.getHelper(NTVTablet.getAppContext(), this.getDb());

            Date fechaactual = new Date();
            Calendar fechainterina = Calendar.getInstance();
            fechainterina.setTimeInMillis(fechaactual.getTime() - fechaUltimaComprobacion.getTime());
            Integer numerodias = ConfigurarActivity.numeroDias;

            if (AppSettings.getLicenciaNumero()==1001 || this.activa){
                if (!bool){db.close();return true;}
                else if ((fechaactual.getTime() - fechaUltimaComprobacion.getTime()) / (1000*60*60*24) >= 0 &&
                        (fechaactual.getTime() - fechaUltimaComprobacion.getTime()) / (1000*60*60*24) <= 15) {
                    db.close();
                    return true;
                } else {
                    db.close();
                    return false;
                }
            }else {
                db.close();
                return false;
            }
        } catch (Exception e) {
            return true;
        }
    }

	/**
	 * Ignores `activa` and only applies the licence number and the 0–15 day window, returning the
	 * opposite of that test. For example, 20 days gives true. Exceptions are not caught here.
	 */
	public boolean isDesactivada() {
		
		OpenHelperBHT db = OpenHelperBHT.getHelper(NTVTablet.getAppContext(), this.getDb());
		
		Date fechaactual = new Date();
		Calendar fechainterina = Calendar.getInstance();
		fechainterina.setTimeInMillis(fechaactual.getTime() - fechaUltimaComprobacion.getTime());
		
		if(AppSettings.getLicenciaNumero()==1001){
				db.close();
			return false;
		} else if ((fechaactual.getTime() - fechaUltimaComprobacion.getTime()) / (1000*60*60*24) >= 0 &&
				(fechaactual.getTime() - fechaUltimaComprobacion.getTime()) / (1000*60*60*24) <= 15){
				db.close();
			return false;
		}else{
				db.close();
			return true;
		}
	}

	/**
	 * Compares display names only; a null `nombre` on this object throws.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Info))
			return false;
		
		return this.nombre.equals(((Info)obj).nombre);
	}

	public String getDb() {
		return db;
	}

	public String getNombre() {
		return nombre;
	}

	public int getOrden() {
		return orden;
	}

    public boolean isActivada(){
        return this.activa;
    }

    public Boolean isActualizar() {
        return actualizar;
    }

	public Boolean isBorrar() {
		return borrar;
	}

    /**
     * Also stamps the check date with the current moment, which restarts the day window used by
     * `isActiva` and `isDesactivada`.
     */
    public void setActivada(boolean activa){
        this.activa = activa;
        this.fechaUltimaComprobacion = new Date();
    }

    public void setActualizar(Boolean actualizar) {
        this.actualizar = actualizar;
    }

    public void setBorrar(Boolean borrar){
        this.borrar = borrar;
    }

	public void setDb(String db) {
		this.db = db;
	}

    /**
     * Shared defaults for both constructors, so every field declared not-null has a value before
     * the object is saved.
     */
    private void imicializa(){
        this.actualizar = true;
        this.borrar = false;
        this.db = "";
        this.nombre = "";
        this.orden = 0;
        this.version = 116;
        this.activa = true;
        this.fechaUltimaComprobacion = new Date();
    }

    public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setVersionDb(int version) {
		this.version = version;
	}

	/**
	 * The `nombre` condition and the count flag are both set on the same builder, so the prepared
	 * statement counts only rows with this name.
	 */
	public static boolean isSetConexiones(String conexion) {
		try {
			OrmLiteSqliteOpenHelper db = OpenHelperConfig.getHelper(NTVTablet.getAppContext());
			Dao<Info, String> daoinfo = db.getDao(Info.class);
			QueryBuilder<Info, String> query = daoinfo.queryBuilder();
			Where<Info, String> where = query.where();
			where.eq("nombre", conexion);
			query.setCountOf(true);
			if (daoinfo.countOf(query.prepare()) > 0)return true;
			
			return false;
		} catch (SQLException e) {
			// ante un error de base de datos se da la conexión por existente
			return true;
		}
	}
	
	
}
