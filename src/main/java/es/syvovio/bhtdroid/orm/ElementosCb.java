/*
 * ORMLite entity that ties a codigoBarras value to an article's characteristic element pair for
 * one proveedor; proveedor, articulo, caracteristica and both element codes form the table's
 * unique combination. Identity rests on the generated ID alone, since equals and hashCode both
 * read it, unlike ElementosAsignados, which compares key fields. The constructor fills only the
 * key fields, so codigoBarras is set through its setter.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Objects;

@DatabaseTable
public class ElementosCb extends BaseDaoEnabled<ElementosCb, Integer>
	implements
		Serializable
{

	private static final long serialVersionUID = -5009876347958523329L;

	/**
	 * Filled in by the database on insert; until then every instance holds 0, the value that
	 * equals and hashCode read.
	 */
	@DatabaseField(generatedId = true, canBeNull = false)
	private Integer ID = 0;
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoProveedor = null;
	/**
	 * The element codes may be null and still belong to the unique combination; codigoBarras is
	 * not part of it.
	 */
	@DatabaseField(canBeNull = true, uniqueCombo = true)
	private String codigoElemento1 = "";
	@DatabaseField(canBeNull = true, uniqueCombo = true)
	private String codigoElemento2 = "";
	@DatabaseField(canBeNull = true)
	private String codigoBarras = "";
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoArticulo;
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoCaracteristica;

	public ElementosCb()
	{

	}

	public ElementosCb(String codigoProveedor, String codigoArticulo, String codigoCaracteristica, String codigoElemento1, String codigoElemento2)
	{
		// Proveedor, articulo and caracteristica must be non-null; the two element codes may be
		// null.
		Objects.requireNonNull(codigoProveedor, "ORM ElementosCb no tiene proveedor asignado");
		Objects.requireNonNull(codigoArticulo, "ORM ElementosCb no tiene articulo asignado");
		Objects.requireNonNull(codigoCaracteristica, "ORM ElementosCb no tiene caracteristica asignada");

		this.codigoProveedor = codigoProveedor;
		this.codigoArticulo = codigoArticulo;
		this.codigoCaracteristica = codigoCaracteristica;
		this.codigoElemento1 = codigoElemento1;
		this.codigoElemento2 = codigoElemento2;
	}

	public static long getSerialVersionUID()
	{
		return serialVersionUID;
	}

	@Override
	public boolean equals(Object otro)
	{
		if (otro instanceof ElementosCb)
		{
			// Two rows are equal when they share the ID, which matches hashCode.
			if (ID.equals(((ElementosCb) otro).ID))
				return true;
		}
		return false;
	}

	public String getCodigoArticulo()
	{
		return codigoArticulo;
	}

	public String getCodigoBarras()
	{
		return codigoBarras;
	}

	public String getCodigoCaracteristica()
	{
		return codigoCaracteristica;
	}

	public String getCodigoElemento1()
	{
		return codigoElemento1;
	}

	public String getCodigoElemento2()
	{
		return codigoElemento2;
	}

	public String getCodigoProveedor()
	{
		return codigoProveedor;
	}

	public Integer getID()
	{
		return ID;
	}

	@Override
	public int hashCode()
	{
		// Unboxes ID to serve directly as the hash, matching the ID comparison in equals.
		return ID;
	}

	public void setCodigoArticulo(String codigoArticulo)
	{
		this.codigoArticulo = codigoArticulo;
	}

	public void setCodigoBarras(String codigoBarras)
	{
		this.codigoBarras = codigoBarras;
	}

	public void setCodigoCaracteristica(String codigoCaracteristica)
	{
		this.codigoCaracteristica = codigoCaracteristica;
	}

	public void setCodigoElemento1(String codigoElemento1)
	{
		this.codigoElemento1 = codigoElemento1;
	}

	public void setCodigoElemento2(String codigoElemento2)
	{
		this.codigoElemento2 = codigoElemento2;
	}

	public void setCodigoProveedor(String codigoProveedor)
	{
		this.codigoProveedor = codigoProveedor;
	}

	@Override
	public String toString()
	{
		// Any null field appears as "null" in the joined text.
		return codigoProveedor + " - " + codigoArticulo + " - " + codigoCaracteristica + " - " + codigoElemento1 + " - " + codigoElemento2;
	}
}
