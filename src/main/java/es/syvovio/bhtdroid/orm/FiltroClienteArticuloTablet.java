/*
 * ORMLite entity with its own table that pairs a required proveedor with an optional codigontv
 * under a database-generated id. Extending BaseDaoEnabled lets an instance save, update or delete
 * itself once a DAO has been set on it.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public final class FiltroClienteArticuloTablet extends BaseDaoEnabled<FiltroClienteArticuloTablet, Integer>
{
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer id = 0;
	@DatabaseField(canBeNull = false)
	private String proveedor = null;
	@DatabaseField(canBeNull = true)
	private String codigontv = null;

	public String getCodigontv()
	{
		return codigontv;
	}

	public Integer getId()
	{
		return id;
	}

	public String getProveedor()
	{
		return proveedor;
	}

	public void setCodigontv(String codigontv)
	{
		this.codigontv = codigontv;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public void setProveedor(String proveedor)
	{
		this.proveedor = proveedor;
	}
}
