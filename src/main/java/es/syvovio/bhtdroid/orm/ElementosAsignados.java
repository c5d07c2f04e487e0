/*
 * ORMLite entity that assigns a pair of characteristic element codes to one article, keyed by
 * proveedor, familia, subfamilia, articulo, caracteristica and the two element codes, and carrying
 * a price variation, an image, packaging unit counts and physical data. Two static lookups read
 * this table. consultarElementos runs raw SQL and returns plain string rows for one article and
 * characteristic. getElemento builds a parameterized WHERE from the user's selected
 * LineaCaracteristica values and returns the first matching entity. Equality and hashing use the
 * same seven key fields as the table's unique combination, so in-memory comparisons follow the
 * database key rather than the generated ID.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.ArgumentHolder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.ViewUtils;

@DatabaseTable
public class ElementosAsignados extends BaseDaoEnabled<ElementosAsignados, Integer>
	implements
		Serializable
{

	private static final long serialVersionUID = 8366521858895405695L;

	/**
	 * Consulta SQL para la obtencion de las variaciones de un artículo
	 * 
	 * @return filas con elementos, variacion e imagen de un articulo, ordenadas por orden
	 */
	public static List<String[]> consultarElementos(String codproveedor, String codcaracteristica, String codigoArticulo,
			String codigoFamilia, String codigoSubFamilia)
	{
		List<String[]> lista = new ArrayList<String[]>();

		// Each row comes back as strings in this SELECT order: element 1, element 2, variation
		// value, variation type, image.
		String sql = "SELECT " //
				+ "codigoElemento1, codigoElemento2, " //
				+ "variacionValor, variacionTipo, imagen " //
				+ "FROM ElementosAsignados " //
				+ "WHERE codigoProveedor = ? " //
				+ "AND codigoCaracteristica = ? " //
				+ "AND codigoFamilia = ? " //
				+ "AND codigoSubfamilia = ? " //
				+ "AND codigoArticulo = ? " //
				+ "ORDER BY orden";

		Dao<CaracteristicaElemento, Integer> dao;
		try {
			dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(CaracteristicaElemento.class);
			// Any DAO can run raw SQL, so the CaracteristicaElemento DAO serves here even though
			// the query reads ElementosAsignados; the five arguments bind to the ? marks in order
			// (proveedor, caracteristica, familia, subfamilia, articulo), so they must keep the
			// WHERE clause's order.
			GenericRawResults<String[]> resultadoSQL = dao.queryRaw(sql, codproveedor, codcaracteristica,
					codigoFamilia, codigoSubFamilia, codigoArticulo);

			// getResults reads every row into memory before close releases the cursor.
			lista = resultadoSQL.getResults();
			resultadoSQL.close();
		} catch (IOException | SQLException e) {
		}

		// When the DAO or query throws before getResults finishes, the empty list created at the
		// start is returned.
		return lista;
	}

	/**
	 * Devuelve el Elemento asignado basado en los elementos elegidos
	 * 
	 * @param elementosSeleccionados Elementos elegidos por el usuario
	 * @param articulo Articulo que se esta tratando en este punto
	 * @return el ElementoAsignado que posee esas caracteristicas
	 */
	public static ElementosAsignados getElemento(List<LineaCaracteristica> elementosSeleccionados, Articulo articulo)
	{

		// Stays null when no row matches or when any exception is caught below.
		ElementosAsignados elemento = null;

		try {

			Dao<ElementosAsignados, Integer> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(
					ElementosAsignados.class);
			QueryBuilder<ElementosAsignados, Integer> queryBuilder = dao.queryBuilder();
			Where<ElementosAsignados, Integer> where = queryBuilder.where();

			List<ArgumentHolder> argumentos = new ArrayList<ArgumentHolder>();
			StringBuilder query = new StringBuilder(" codigoProveedor=?");
			// refresh reloads the article from the database so its proveedor is populated before
			// its codigo is read; if the proveedor is still null, the resulting
			// NullPointerException is caught below and null is returned.
			if (articulo.getProveedor() == null)
				articulo.refresh();

			// Every value is bound as a STRING SelectArg in the same order as the ? marks appended
			// to query, so each append and its add must stay paired and in step.
			argumentos.add(new SelectArg(SqlType.STRING, String.valueOf(articulo.getProveedor().getCodigo())));
			query.append(" AND codigoArticulo=?");
			argumentos.add(new SelectArg(SqlType.STRING, String.valueOf(articulo.getCodigoNTV())));

			// With two selections the clause becomes codigoProveedor=? AND codigoArticulo=? AND
			// ((codigoCaracteristica=? AND codigoElemento1=? AND codigoElemento2=?) OR (...same
			// three...)), binding 2 + 3×2 = 8 arguments; an empty list leaves only the proveedor
			// and articulo conditions.
			for (int i = 0; i < elementosSeleccionados.size(); i++)
			{
				if (i == 0)
				{
					query.append(" AND (");
				}

				query.append("(codigoCaracteristica=?");
				argumentos.add(new SelectArg(SqlType.STRING,
						String.valueOf(elementosSeleccionados.get(i).getCodigoCaracteristica())));
				query.append(" AND codigoElemento1=?");
				argumentos.add(new SelectArg(SqlType.STRING, String.valueOf(elementosSeleccionados.get(i).getValor())));
				query.append(" AND codigoElemento2=?");
				argumentos.add(new SelectArg(SqlType.STRING, String.valueOf(elementosSeleccionados.get(i).getValor2())));
				query.append(")");

				// After the last selection this closes the group opened at i == 0, otherwise it
				// joins with OR; with one selection the text is " AND ((codigoCaracteristica=? AND
				// codigoElemento1=? AND codigoElemento2=?))".
				query.append(i == elementosSeleccionados.size() - 1 ? ")" : " OR ");
			}

			where.raw(query.toString(), argumentos.toArray(new ArgumentHolder[0]));

			// When the ORed selections match several rows, only the first one the database returns
			// is kept.
			elemento = queryBuilder.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return elemento;
	}

	public static long getSerialVersionUID()
	{
		return serialVersionUID;
	}

	@DatabaseField(generatedId = true, canBeNull = false)
	private Integer ID = 0;
	/**
	 * This field and the other uniqueCombo fields (familia, subfamilia, articulo, elemento1,
	 * elemento2, caracteristica) form the table's unique key, the same seven fields that equals
	 * and hashCode compare.
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true, index = true)
	private String codigoProveedor = null;
	@DatabaseField(canBeNull = false, uniqueCombo = true, index = true)
	private String codigoFamilia = "";
	@DatabaseField(canBeNull = false, uniqueCombo = true, index = true)
	private String codigoSubfamilia = "";
	@DatabaseField(canBeNull = false, uniqueCombo = true, index = true)
	private String codigoArticulo = "";
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoElemento1 = "";
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoElemento2 = "";
	/**
	 * Initialized from ID, which is 0 at this point, as are the four unit counts below;
	 * consultarElementos sorts its rows by this value.
	 */
	@DatabaseField(canBeNull = false)
	private Integer orden = ID;
	@DatabaseField(canBeNull = true)
	private String variacionTipo = "";
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal variacionValor = BigDecimal.ZERO;
	@DatabaseField(canBeNull = true)
	private String imagen = "";
	@DatabaseField(canBeNull = true)
	private Integer unisubemb = ID;
	@DatabaseField(canBeNull = true)
	private Integer uniemb = ID;
	@DatabaseField(canBeNull = true)
	private Integer unicaja = ID;
	@DatabaseField(canBeNull = true)
	private Integer unipalet = ID;
	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private BigDecimal peso = BigDecimal.ZERO;
	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private BigDecimal cubicaje = BigDecimal.ZERO;
	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private BigDecimal stockmin = BigDecimal.ZERO;
	@DatabaseField(canBeNull = false, uniqueCombo = true, index = true)
	private String codigoCaracteristica;

	public ElementosAsignados()
	{

	}

	public ElementosAsignados(String codigoProveedor, String codigoFamilia, String codigoSubFamilia, String codigoArticulo, String codigoCaracteristica,
							  String codigoElemento1, String codigoElemento2)
	{
		// Only proveedor and caracteristica are rejected when null; the other key fields are
		// stored exactly as given.
		Objects.requireNonNull(codigoProveedor, "ORM ElementosAsignados no tiene Proveedor asignado");
		Objects.requireNonNull(codigoCaracteristica, "ORM ElementosAsignados no tiene Caracteristica asignada");

		this.codigoProveedor = codigoProveedor;
		this.codigoFamilia = codigoFamilia;
		this.codigoSubfamilia = codigoSubFamilia;
		this.codigoArticulo = codigoArticulo;
		this.codigoCaracteristica = codigoCaracteristica;
		this.codigoElemento1 = codigoElemento1;
		this.codigoElemento2 = codigoElemento2;
	}

	@Override
	public boolean equals(Object otro)
	{
		if (otro instanceof ElementosAsignados)
		{
			ElementosAsignados ea = (ElementosAsignados) otro;
			// Calls equals on this object's key values, so they must be non-null; ID, orden,
			// prices, units and image play no part.
			if (codigoProveedor.equals(ea.codigoProveedor) && codigoFamilia.equals(ea.codigoFamilia)
					&& codigoSubfamilia.equals(ea.codigoSubfamilia) && codigoArticulo.equals(ea.codigoArticulo)
					&& codigoCaracteristica.equals(ea.codigoCaracteristica) && codigoElemento1.equals(ea.codigoElemento1)
					&& codigoElemento2.equals(ea.codigoElemento2))
				return true;
		}
		return false;
	}

	public String getCodigoArticulo()
	{
		return codigoArticulo;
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

	public String getCodigoFamilia()
	{
		return codigoFamilia;
	}

	public String getCodigoProveedor()
	{
		return codigoProveedor;
	}

	public String getCodigoSubfamilia()
	{
		return codigoSubfamilia;
	}

	public BigDecimal getCubicaje()
	{
		return cubicaje;
	}

	public Integer getID()
	{
		return ID;
	}

	public String getImagen()
	{
		return imagen;
	}

	public Integer getOrden()
	{
		return orden;
	}

	public BigDecimal getPeso()
	{
		return peso;
	}

	public BigDecimal getStockmin()
	{
		return stockmin;
	}

	public Integer getUnicaja()
	{
		return unicaja;
	}

	public Integer getUnidades(Embalaje embalaje)
	{
		// Maps each packaging level to its unit-count field, and any other Embalaje constant gives
		// 0; a null embalaje throws NullPointerException from the switch, and the returned Integer
		// can be null because those columns allow null.
		switch (embalaje)
		{
			case CAJA:
			{
				return unicaja;
			}
			case PALE:
			{
				return unipalet;
			}
			case SUBEMBALAJE:
			{
				return unisubemb;
			}
			case EMBALAJE:
			{
				return uniemb;
			}
			default:
			{
				return 0;
			}
		}
	}

	public Integer getUniemb()
	{
		return uniemb;
	}

	public Integer getUnipalet()
	{
		return unipalet;
	}

	public Integer getUnisubemb()
	{
		return unisubemb;
	}

	public String getVariacionTipo()
	{
		return variacionTipo;
	}

	public BigDecimal getVariacionValor()
	{
		return variacionValor;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same seven fields that equals compares, so equal objects share a hash;
		// Objects.hash accepts null fields.
		return Objects.hash(codigoProveedor, codigoFamilia, codigoSubfamilia, codigoArticulo, codigoCaracteristica,
				codigoElemento1, codigoElemento2);
	}

	public void setCodigoArticulo(String codigoArticulo)
	{
		this.codigoArticulo = codigoArticulo;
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

	public void setCodigoFamilia(String codigoFamilia)
	{
		this.codigoFamilia = codigoFamilia;
	}

	public void setCodigoProveedor(String codigoProveedor)
	{
		this.codigoProveedor = codigoProveedor;
	}

	public void setCodigoSubfamilia(String codigoSubfamilia)
	{
		this.codigoSubfamilia = codigoSubfamilia;
	}

	public void setCubicaje(BigDecimal cubicaje)
	{
		this.cubicaje = cubicaje;
	}

	public void setImagen(String imagen)
	{
		this.imagen = imagen;
	}

	public void setOrden(Integer orden)
	{
		this.orden = orden;
	}

	public void setPeso(BigDecimal peso)
	{
		this.peso = peso;
	}

	public void setStockmin(BigDecimal stockmin)
	{
		this.stockmin = stockmin;
	}

	public void setUnicaja(Integer unicaja)
	{
		this.unicaja = unicaja;
	}

	public void setUniemb(Integer uniemb)
	{
		this.uniemb = uniemb;
	}

	public void setUnipalet(Integer unipalet)
	{
		this.unipalet = unipalet;
	}

	public void setUnisubemb(Integer unisubemb)
	{
		this.unisubemb = unisubemb;
	}

	public void setVariacionTipo(String variacionTipo)
	{
		this.variacionTipo = variacionTipo;
	}

	public void setVariacionValor(BigDecimal variacionValor)
	{
		this.variacionValor = variacionValor;
	}

	@Override
	public String toString()
	{
		// Joins the five leading key fields with " - ", then passes the builder, codigoElemento1
		// and the separator to ViewUtils.appendSeparated to produce the final text.
		StringBuilder builder = new StringBuilder();
		builder.append(codigoProveedor);
		builder.append(" - ");
		builder.append(codigoFamilia);
		builder.append(" - ");
		builder.append(codigoSubfamilia);
		builder.append(" - ");
		builder.append(codigoArticulo);
		builder.append(" - ");
		builder.append(codigoCaracteristica);
		builder.append(" - ");

		return ViewUtils.appendSeparated(builder, codigoElemento1, " - ");
	}
}
