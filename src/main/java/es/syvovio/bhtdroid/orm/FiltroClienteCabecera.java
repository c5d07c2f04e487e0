/*
 * ORMLite entity for a filter header row, keyed by a generated id, with six required and indexed
 * text criteria and an optional date range. The text fields default to the empty string rather
 * than null, so a freshly built object already satisfies the NOT NULL columns. The accessors only
 * read and write fields, and persistence is inherited from BaseDaoEnabled.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public final class FiltroClienteCabecera extends BaseDaoEnabled<FiltroClienteCabecera, Integer>
{
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer id = 0;
	@DatabaseField(index=true, canBeNull = false)
	private String proveedor = "";
	@DatabaseField(index=true, canBeNull = false)
	private String cliente = "";
	@DatabaseField(index=true, canBeNull = false)
	private String agente = "";
	@DatabaseField(index=true, canBeNull = false)
	private String pais = "";
	@DatabaseField(index=true, canBeNull = false)
	private String sector = "";
	@DatabaseField(index=true, canBeNull = false)
	private String zona = "";
	/**
	 * Both dates are stored as text in day/month/year form using the pattern given. Because the
	 * text starts with the day, comparing these columns as text in SQL does not follow calendar
	 * order, and a null date leaves the column empty.
	 */
	@DatabaseField(canBeNull = true, dataType = DataType.DATE_STRING, format = "dd/MM/yyyy")
	private Date fecha_inicio = null;
	@DatabaseField(canBeNull = true, dataType = DataType.DATE_STRING, format = "dd/MM/yyyy")
	private Date fecha_fin = null;	

	public String getAgente()
	{
		return agente;
	}

	public String getCliente()
	{
		return cliente;
	}

	public Date getFecha_fin()
	{
		return fecha_fin;
	}

	public Date getFecha_inicio()
	{
		return fecha_inicio;
	}

	public Integer getId()
	{
		return id;
	}

	public String getPais()
	{
		return pais;
	}

	public String getProveedor()
	{
		return proveedor;
	}

	public String getSector()
	{
		return sector;
	}

	public String getZona()
	{
		return zona;
	}

	/**
	 * The setters accept null, but the six text columns are NOT NULL, so persisting a null set
	 * here makes the insert or update fail.
	 */
	public void setAgente(String agente)
	{
		this.agente = agente;
	}

	public void setCliente(String cliente)
	{
		this.cliente = cliente;
	}

	public void setFecha_fin(Date fecha_fin)
	{
		this.fecha_fin = fecha_fin;
	}

	public void setFecha_inicio(Date fecha_inicio)
	{
		this.fecha_inicio = fecha_inicio;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public void setPais(String pais)
	{
		this.pais = pais;
	}

	public void setProveedor(String proveedor)
	{
		this.proveedor = proveedor;
	}

	public void setSector(String sector)
	{
		this.sector = sector;
	}

	public void setZona(String zona)
	{
		this.zona = zona;
	}	
}
