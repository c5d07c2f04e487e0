package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.dao.Dao;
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

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.AppSettings;

/**
 * Clase que representa un descuento para un cliente
 * 
 * @see BaseDaoEnabled
 * @see ElementosCb
 * @see Serializable
 * 
 */
@DatabaseTable
public class ElementosDescuentosCliente extends
		BaseDaoEnabled<ElementosCb, Integer> implements Serializable {
	/**
	 * Propiedad bd para identificar el campo unidades
	 */
	private static final String CAMPO_UNIDADES = "unidades";
	/**
	 * Versión de la clase
	 */
	private static final long serialVersionUID = 4429827230973322550L;

	/**
	 * Identificador unico para cada objeto
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer ID = 0;
	/**
	 * Código cliente
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoCliente;
	/**
	 * Código Proveedor
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoProveedor;
	/**
	 * Código Articulo
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoArticulo;
	/**
	 * Código Familia
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoFamilia;
	/**
	 * Código Subfamilia
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoSubfamilia;
	/**
	 * Código Tarifa
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private Integer codigotarifa;
	/**
	 * Descripción
	 */
	@DatabaseField(canBeNull = true)
	private String descripcion = "";
	/**
	 * Código Elemento 1
	 */
	@DatabaseField(canBeNull = true, uniqueCombo = true)
	private String codigoElemento1 = "";
	/**
	 * Código Elemento 2
	 */
	@DatabaseField(canBeNull = true, uniqueCombo = true)
	private String codigoElemento2 = "";
	/**
	 * Unidades a partir de las cuales se aplica el descuento
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true, dataType = DataType.BIG_DECIMAL)
	private BigDecimal unidades = BigDecimal.ZERO;
	/**
	 * Descuento 1, el primero en aplicarse
	 */
	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private BigDecimal descuento1;
	/**
	 * Descuento 2, el segundo en aplicarse
	 */
	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private BigDecimal descuento2;
	/**
	 * Precio a aplicar a partir de las unidades definidas
	 */
	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private BigDecimal precio;
	/**
	 * Código Caracteristica
	 */
	@DatabaseField(canBeNull = true, uniqueCombo = true)
	private String codigoCaracteristica;

	/**
	 * Constructor vacio por defecto
	 */
	public ElementosDescuentosCliente() {
		/** Constructor por defecto */
	}

	/**
	 * Constructor base para la clase.
	 * 
	 * @param codigoCliente
	 *            Código Cliente
	 * @param codigoProveedor
	 *            Código Proveedor
	 * @param codigoArticulo
	 *            Código Articulo
	 * @param codigoFamilia
	 *            Código Familia
	 * @param codigoSubfamilia
	 *            Código Subfamilia
	 * @param codigotarifa
	 *            Código Tarifa
	 * @param unidades
	 *            Unidades a partir de las que se aplica el descuento
	 * @param codigoCaracteristica
	 *            Código Caracteristica
	 * @param codigoElemento1
	 *            Código Elemento 1
	 * @param codigoElemento2
	 *            Código Elemento 2
	 */
	public ElementosDescuentosCliente(String codigoCliente, String codigoProveedor,
			String codigoArticulo, String codigoFamilia, String codigoSubfamilia,
			Integer codigotarifa, BigDecimal unidades, String codigoCaracteristica,
			String codigoElemento1, String codigoElemento2) {
		super();

		// Only proveedor, cliente and caracteristica are checked here. The other key columns are
		// declared not-null but may still arrive null through this constructor.
		Objects.requireNonNull(codigoProveedor, "ORM ElementosDescuentosCliente no tiene proveedor asignado");
		Objects.requireNonNull(codigoCliente, "ORM ElementosDescuentosCliente no tiene cliente asignado");
		Objects.requireNonNull(codigoCaracteristica, "ORM ElementosDescuentosCliente no tiene caracteristica asignada");

		this.codigoCliente = codigoCliente;
		this.codigoProveedor = codigoProveedor;
		this.codigoArticulo = codigoArticulo;
		this.codigoFamilia = codigoFamilia;
		this.codigoSubfamilia = codigoSubfamilia;
		this.codigotarifa = codigotarifa;
		this.unidades = unidades;
		this.codigoCaracteristica = codigoCaracteristica;
		this.codigoElemento1 = codigoElemento1;
		this.codigoElemento2 = codigoElemento2;
	}

	/**
	 * Método que busca el descuento a aplicar a un cliente para un artículo,
	 * tarifa, combinación de características y unidades
	 * 
	 * @return el descuento encontrado o null si no hay ninguno
	 */
	public static ElementosDescuentosCliente getDescuento(Cliente cliente,
			List<LineaCaracteristica> listaCombos, Articulo articulo, Tarifa tarifa, BigDecimal unidades) {

		// Stays null when no row matches or the query fails before any row is read.
		ElementosDescuentosCliente descuentoFinal = null;
		try {

			Dao<ElementosDescuentosCliente, Integer> dao = OpenHelperBHT
					.getHelper(NTVTablet.getAppContext())
					.getDao(ElementosDescuentosCliente.class);
			QueryBuilder<ElementosDescuentosCliente, Integer> query = dao.queryBuilder();
			Where<ElementosDescuentosCliente, Integer> where = query.where();

			// Campos fuentes de búsqueda
			List<ArgumentHolder> argumentos = new ArrayList<>();
			StringBuilder sql = new StringBuilder();
			// Rows stored with codigotarifa 0 apply to every tarifa. The tarifa number is
			// concatenated into the SQL, not bound as an argument.
			sql.append("(codigotarifa=").append(tarifa.getNumero())
					.append(" OR codigotarifa=0)");
			// Both sides are truncated to integers before comparing. For example, 2.7 units
			// becomes 2, so a row for 3 units is not reached, while a row stored as 2.5 is cast to
			// 2 and matches.
			sql.append(" AND cast(").append(CAMPO_UNIDADES).append(" as integer)");
			sql.append(" <=").append(unidades.intValue());
			sql.append(" AND codigoCliente=?");
			// Each "?" is followed at once by its argument. The order of argumentos must stay
			// exactly the order of the placeholders in sql.
			argumentos.add(argumentoTexto(cliente.getCodigo()));
			sql.append(" AND codigoProveedor=?");
			argumentos.add(argumentoTexto(articulo.getProveedor().getCodigo()));
			// A row applies either to this exact article, or to its family with the same subfamily
			// or with an empty subfamily. Family and subfamily codes are trimmed; the article code
			// is not.
			sql.append(" AND (codigoArticulo=?");
			argumentos.add(argumentoTexto(articulo.getCodigoNTV()));
			sql.append(" OR ").append("(codigoFamilia=?");
			argumentos.add(argumentoTexto(articulo.getFamilia().getCodigo().trim()));
			sql.append(" AND (codigoSubfamilia=?");
			argumentos.add(argumentoTexto(articulo.getSubfamilia().getCodigo().trim()));
			sql.append(" OR codigoSubfamilia='')))");

			// Comprobamos caracteristicas
			for (int i = 0; i < listaCombos.size(); i++) {
				if (i == 0) {
					sql.append(" AND (");
				}

				sql.append("(");
				sql.append("codigoCaracteristica=?");
				argumentos.add(argumentoTexto(listaCombos.get(i).getCodigoCaracteristica()));
				sql.append(" AND codigoElemento1=?");
				argumentos.add(argumentoTexto(listaCombos.get(i).getValor()));
				sql.append(" AND codigoElemento2=?");
				argumentos.add(argumentoTexto(listaCombos.get(i).getValor2()));
				sql.append(")");

				// The last combo closes the group opened by the first one.
				sql.append(i == listaCombos.size() - 1 ? ")" : " OR ");
			}

			where.raw(sql.toString(), argumentos.toArray(new ArgumentHolder[0]));

			// Rows arrive by ascending units. Because the loop only replaces on strictly greater
			// units, the first of several equal-unit rows is kept unless a later one wins on
			// price.
			query.orderBy(CAMPO_UNIDADES, true);

			// Recorremos para buscar el descuento que posteriormente se aplicara
			for (ElementosDescuentosCliente co : query.query()) {
				if (descuentoFinal != null) {
					// Comparar unidades de descuento
					// Si el descuento tiene unidades <= se sobrescribe
					int compare = descuentoFinal.getUnidades().compareTo(
							co.getUnidades());
					// The row with the highest units threshold reached by the query wins.
					if (compare == -1) {
						descuentoFinal = co;
					}
					// Si el descuento es igual
					else if (compare == 0) {
						// si el precio es inferior se sobrescribe
						compare = descuentoFinal.calcularPrecioFinal(articulo).compareTo(
								co.calcularPrecioFinal(articulo));

						// On equal units, the current choice is replaced when its calculated final
						// price is higher than the new row's. On equal prices the earlier row
						// stays.
						if (compare == 1)
							descuentoFinal = co;
					}
				} else {
					descuentoFinal = co;
				}
			}

		} catch (Exception e) {
			// Any failure, including a null in the article, tarifa, family or subfamily data, is
			// only printed. Whatever row was chosen before the failure is still returned.
			e.printStackTrace();
		}

		return descuentoFinal;

	}

	/**
	 * Crea un argumento de texto para la consulta con el mismo texto que
	 * produciría la concatenación del valor
	 */
	private static SelectArg argumentoTexto(Object valor) {
		// String.valueOf turns a null code into the text "null", so a null never matches a NULL
		// column. The value is always bound as a string.
		return new SelectArg(SqlType.STRING, String.valueOf(valor));
	}

	/**
	 * Devuelve el precio final
	 * 
	 * @param articulo
	 *            Articulo a calcular
	 * @return BigDecimal
	 */
	public BigDecimal calcularPrecioFinal(Articulo articulo) {
		BigDecimal precioFinal;

		BigDecimal cien = new BigDecimal("100");

		// compareTo ignores scale, so a stored 0.00 also falls back to the tariff price.
		if (precio == null || precio.compareTo(BigDecimal.ZERO) == 0) {
			// Precio de Tarifa del Articulo
			Tarifa tarifa = Tarifa.getTarifa(codigotarifa);
			precioFinal = articulo.getPrecio(tarifa);
		} else // Precio descuento del Cliente
		{
			precioFinal = precio;
		}

		// Aplicamos descuento 1 al precio final
		BigDecimal descuentoCalculado = precioFinal
				.multiply(cien.subtract(descuento1 == null ? BigDecimal.ZERO : descuento1)).divide(cien,
						AppSettings.getMaxDecimales().intValue(), RoundingMode.HALF_UP);

		// Aplicamos descuento 2 al precio anterior que contenia el descuento 1
		descuentoCalculado = descuentoCalculado.multiply(cien.subtract(descuento2 == null ? BigDecimal.ZERO : descuento2))
				.divide(cien, AppSettings.getMaxDecimales().intValue(), RoundingMode.HALF_UP);

		return descuentoCalculado;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ElementosDescuentosCliente) {
			ElementosDescuentosCliente p = (ElementosDescuentosCliente) o;
			// Two objects are equal when they share an ID or all key fields. Objects not yet
			// stored keep ID 0, so any two of them are equal. unidades is compared with equals, so
			// 1 and 1.0 differ.
			if (ID.equals(p.ID)
					|| (codigoCliente.equals(p.codigoCliente)
							&& codigoProveedor.equals(p.codigoProveedor)
							&& codigoArticulo.equals(p.codigoArticulo)
							&& codigoFamilia.equals(p.codigoFamilia) && codigoSubfamilia
								.equals(p.codigoSubfamilia))
							&& codigotarifa.equals(p.codigotarifa)
							&& unidades.equals(p.unidades)
							&& Objects.equals(codigoCaracteristica, p.codigoCaracteristica)
							&& Objects.equals(codigoElemento1, p.codigoElemento1)
							&& Objects.equals(codigoElemento2, p.codigoElemento2)) {
				return true;
			} else {
				return false;
			}
		}
		return false;

	}

	public String getCodigoArticulo() {
		return codigoArticulo;
	}

	public String getCodigoCaracteristica() {
		return codigoCaracteristica;
	}

	public String getCodigoCliente() {
		return codigoCliente;
	}

	public String getCodigoElemento1() {
		return codigoElemento1;
	}

	public String getCodigoElemento2() {
		return codigoElemento2;
	}

	public String getCodigoFamilia() {
		return codigoFamilia;
	}

	public String getCodigoProveedor() {
		return codigoProveedor;
	}

	public String getCodigoSubfamilia() {
		return codigoSubfamilia;
	}

	public Integer getCodigotarifa() {
		return codigotarifa;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public BigDecimal getDescuento1() {
		return descuento1;
	}

	public BigDecimal getDescuento2() {
		return descuento2;
	}

	public Integer getID() {
		return ID;
	}

	public BigDecimal getPrecio() {
		return precio;
	}

	public BigDecimal getUnidades() {
		return unidades;
	}

	@Override
	public int hashCode() {
		// Uses only the ID, which must never be null because it is unboxed here.
		return ID;
	}

	public void setCodigoArticulo(String codigoArticulo) {
		this.codigoArticulo = codigoArticulo;
	}

	public void setCodigoCaracteristica(String codigoCaracteristica) {
		this.codigoCaracteristica = codigoCaracteristica;
	}

	public void setCodigoCliente(String codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	public void setCodigoElemento1(String codigoElemento1) {
		this.codigoElemento1 = codigoElemento1;
	}

	public void setCodigoElemento2(String codigoElemento2) {
		this.codigoElemento2 = codigoElemento2;
	}

	public void setCodigoFamilia(String codigoFamilia) {
		this.codigoFamilia = codigoFamilia;
	}

	public void setCodigoProveedor(String codigoProveedor) {
		this.codigoProveedor = codigoProveedor;
	}

	public void setCodigoSubfamilia(String codigoSubfamilia) {
		this.codigoSubfamilia = codigoSubfamilia;
	}

	public void setCodigotarifa(Integer codigotarifa) {
		this.codigotarifa = codigotarifa;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setDescuento1(BigDecimal descuento1) {
		this.descuento1 = descuento1;
	}

	public void setDescuento2(BigDecimal descuento2) {
		this.descuento2 = descuento2;
	}

	public void setPrecio(BigDecimal precio) {
		this.precio = precio;
	}

	public void setUnidades(BigDecimal unidades) {
		this.unidades = unidades;
	}

	@Override
	public String toString() {
		return this.codigoProveedor + " - " + this.codigoFamilia + " - "
				+ this.codigoSubfamilia + " - " + this.codigoArticulo + " - "
				+ this.codigoCaracteristica + " - " + this.codigoElemento1 + " - "
				+ this.codigoElemento2 + " - " + this.codigotarifa + " - "
				+ this.codigoCliente;
	}
}
