/*
 * ORMLite entity for a named filter header that may be tied to a Proveedor, plus query helpers
 * that read headers and their FiltrosLinea rows. Each helper gets an OrmLiteSqliteOpenHelper from
 * OpenHelperBHT using the application context and builds its query through a DAO. On SQLException
 * a helper returns an empty list instead of passing the error on, so callers cannot tell a failed
 * query from one that found no rows.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public final class FiltrosCabecera extends BaseDaoEnabled<FiltrosCabecera, Integer>
{
	@DatabaseField(canBeNull=true)
	private String nombre="";	

	/**
	 * Stored as a proveedor_id column holding the Proveedor's id, which the static query below
	 * filters on.
	 */
	@DatabaseField(canBeNull=true, foreign=true)
	private Proveedor proveedor=null;
	
	/**
	 * The key is assigned by the caller, not generated, and has no setter, so only the
	 * constructors that take filtroscabecera give it a non-zero value.
	 */
	@DatabaseField(canBeNull=false, id=true)
	private Integer filtroscabecera=0;
	
	@DatabaseField(canBeNull=false)
	private boolean activo=false;

	public FiltrosCabecera()
	{
		super();
	}
	
	public FiltrosCabecera(final int filtroscabecera)
	{
		super();
		this.filtroscabecera = filtroscabecera;
	}
	
	/**
	 * Leaves filtroscabecera at 0, so two objects built this way would both get the same key when
	 * saved.
	 */
	public FiltrosCabecera(final Proveedor proveedor, final String nombre)
	{
		super();
		this.proveedor=proveedor;
		this.nombre=nombre;
	}

	public FiltrosCabecera(final int filtroscabecera, final Proveedor proveedor, final String nombre)
	{
		super();
		this.filtroscabecera = filtroscabecera;
		this.proveedor=proveedor;
		this.nombre=nombre;
	}
	
	public static List<FiltrosCabecera> getFiltrosCabecera(Proveedor proveedor)
	{
		List<FiltrosCabecera> filtrosCabecera = new ArrayList<FiltrosCabecera>();
		OrmLiteSqliteOpenHelper conOrm = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		
		try
		{
			Dao<FiltrosCabecera, Integer> daoFiltros = conOrm.getDao(FiltrosCabecera.class);
			QueryBuilder<FiltrosCabecera, Integer> builder = daoFiltros.queryBuilder();
			
			// A null provider is matched with IS NULL, since an equality test against null matches
			// no rows in SQL. Otherwise ORMLite compares proveedor_id with the given Proveedor's
			// id.
			if(proveedor == null)
			{
				builder.where().isNull("proveedor_id");
			}
			else
			{
				builder.where().eq("proveedor_id",proveedor);
			}
			
			builder.orderBy("filtroscabecera",true);
			filtrosCabecera = builder.query();
		}
		catch(SQLException sqle)
		{
			filtrosCabecera = new ArrayList<FiltrosCabecera>();
		}
		
		return filtrosCabecera;
	}
	
	public List<FiltrosCabecera> getFiltrosActivos()
	{
		List<FiltrosCabecera> activos = new ArrayList<FiltrosCabecera>();
		OrmLiteSqliteOpenHelper conOrm = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		
		try
		{
			Dao<FiltrosCabecera, Integer> daoFiltros = conOrm.getDao(FiltrosCabecera.class);
			QueryBuilder<FiltrosCabecera, Integer> builder = daoFiltros.queryBuilder();
			
			// Matches the active headers of every provider, in no set order, and the instance's
			// own fields play no part.
			builder.where().eq("activo",true);
			
			activos = builder.query();
		}
		catch(SQLException sqle)
		{
			activos = new ArrayList<FiltrosCabecera>();
		}
		
		return activos;
	}
	
	public Integer getFiltrosCabecera()
	{
		return filtroscabecera;
	}
	
	public List<FiltrosLinea> getFiltrosLinea()
	{
		List<FiltrosLinea> listado = new ArrayList<FiltrosLinea>();
		OrmLiteSqliteOpenHelper conOrm = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		
		try
		{
			Dao<FiltrosLinea, Integer> daoFiltros = conOrm.getDao(FiltrosLinea.class);
			QueryBuilder<FiltrosLinea, Integer> builder = daoFiltros.queryBuilder();
			// Lines are selected by this header's key and sorted by ascending orden.
			builder.where().eq("filtrocabecera_id",filtroscabecera);
			builder.orderBy("orden",true);
			listado = builder.query();
		}
		catch(SQLException sqle)
		{
			listado = new ArrayList<FiltrosLinea>();
		}
		
		return listado;
	}
	
	public Integer getFiltroscabecera()
	{
		return filtroscabecera;
	}
	
	public String getNombre()
	{
		return nombre;
	}
	
	public Proveedor getProveedor()
	{
		return proveedor;
	}
	
	public boolean isActivo()
	{
		return activo;
	}
	
	public void setActivo(final boolean activo)
	{
		this.activo=activo;
	}
	
	public void setNombre(String nombre)
	{
		this.nombre = nombre;
	}
	
	public void setProveedor(Proveedor proveedor)
	{
		this.proveedor = proveedor;
	}
	
	@Override
	public String toString()
	{
		return filtroscabecera+" - "+proveedor+" - "+nombre;
	}
}
