/*
 * ORMLite entity for a filter line, with a generated id and one indexed, required column each for
 * a header id, provider, codigontv, familia, subfamilia and colecciones_codigo. Getters and
 * setters only move values in and out, and saving goes through the inherited BaseDaoEnabled
 * methods.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public final class FiltroClienteLinea extends BaseDaoEnabled<FiltroClienteLinea, Integer>
{
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer id;                                
	@DatabaseField(canBeNull = false,index=true, uniqueCombo = true)
	private Integer idfiltroclientecabecera = id = 0;
	/**
	 * All six uniqueCombo fields form one composite unique constraint, so inserting a second row
	 * with the same six values throws an SQLException. Empty strings count as values, so two rows
	 * that both leave familia blank but otherwise match also collide.
	 */
	@DatabaseField(canBeNull = false,index=true, uniqueCombo = true)
	private String proveedor = "";
	@DatabaseField(canBeNull = false,index=true, uniqueCombo = true)
	private String codigontv = "";
	@DatabaseField(canBeNull = false, index=true,uniqueCombo = true)
	private String familia = "";
	@DatabaseField(canBeNull = false, index=true,uniqueCombo = true)
	private String subfamilia = "";
	@DatabaseField(canBeNull = false, index=true,uniqueCombo = true)
	private String colecciones_codigo = "";
	
	public String getCodigontv()
	{
		return codigontv;
	}

	public String getColecciones_codigo()
	{
		return colecciones_codigo;
	}

	public String getFamilia()
	{
		return familia;
	}

	public Integer getId()
	{
		return id;
	}

	public Integer getIdfiltroclientecabecera()
	{
		return idfiltroclientecabecera;
	}

	public String getProveedor()
	{
		return proveedor;
	}

	public String getSubfamilia()
	{
		return subfamilia;
	}

	public void setCodigontv(String codigontv)
	{
		this.codigontv = codigontv;
	}

	public void setColecciones_codigo(String colecciones_codigo)
	{
		this.colecciones_codigo = colecciones_codigo;
	}

	public void setFamilia(String familia)
	{
		this.familia = familia;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public void setIdfiltroclientecabecera(Integer idfiltroclientecabecera)
	{
		this.idfiltroclientecabecera = idfiltroclientecabecera;
	}

	public void setProveedor(String proveedor)
	{
		this.proveedor = proveedor;
	}

	public void setSubfamilia(String subfamilia)
	{
		this.subfamilia = subfamilia;
	}	
	
}
