package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import unnamed.AppSettings;
import unnamed.StringConcat;

/**
 * Each row is one discount rule. articulo, cliente, familia, lineasdto, proveedor, subfamilia and
 * tarifa form a unique combination; unidades is not part of it. Tarifa is stored as the enum's
 * integer, so reordering the Tarifa constants changes what saved rows mean, and unknown values are
 * read back as DEFECTO. cliente and linea share descuento_clientelinea_idx, which makes one index
 * over both columns.
 */
@DatabaseTable
public final class Descuento extends BaseDaoEnabled<Descuento, Integer> {
	/**
	 * Orders descuentos by calcularPrecio for one fixed articulo and tarifa, computing both prices
	 * on every comparison. The two-argument constructor sorts descending, with the highest final
	 * price first.
	 */
	public static class ComparadorPrecios implements Comparator<Descuento> {
		private final boolean	ascendente;
		private final Articulo	articulo;
		private final Tarifa	tarifa;

		/**
		 * Crea un comparador de descuentos basándose en sus precios.
		 * @param articulo
		 *           El artículo sobre el que se aplican los descuentos.
		 * @param tarifa
		 *           La tarifa aplicada al artículo.
		 */
		public ComparadorPrecios(final Articulo articulo, final Tarifa tarifa) {
			this(articulo, tarifa, false);
		}

		/**
		 * Crea un comparador de descuentos basándose en sus precios.
		 * @param articulo
		 *           El artículo sobre el que se aplican los descuentos.
		 * @param tarifa
		 *           La tarifa aplicada al artículo.
		 * @param ascendente
		 *           Indica si debe aplicar ordenación ascendente o descendente.
		 */
		public ComparadorPrecios(final Articulo articulo, final Tarifa tarifa, final boolean ascendente) {
			super();
			this.ascendente = ascendente;
			this.articulo = articulo;
			this.tarifa = tarifa;
		}

		/**
		 * @see java.util.Comparator#compare(Object, Object)
		 */
		@Override
		public int compare(final Descuento desc1, final Descuento desc2) {
			final BigDecimal precio1 = desc1.calcularPrecio(articulo, tarifa);
			final BigDecimal precio2 = desc2.calcularPrecio(articulo, tarifa);
			if (ascendente) {
				return precio1.compareTo(precio2);
			}
			return precio2.compareTo(precio1);
		};
	};

	/**
	 * Orders descuentos by their minimum unidades. The no-argument constructor sorts ascending,
	 * the opposite default to ComparadorPrecios.
	 */
	public static class ComparadorUnidades implements Comparator<Descuento> {
		private final boolean ascendente;

		/**
		 * Crea un comparador de descuentos basándose en sus unidades.
		 */
		public ComparadorUnidades() {
			this(true);
		}

		/**
		 * Crea un comparador de descuentos basándose en sus unidades.
		 * @param ascendente
		 *           Indica si debe aplicar ordenación ascendente o descendente.
		 */
		public ComparadorUnidades(final boolean ascendente) {
			super();
			this.ascendente = ascendente;
		}

		/**
		 * @see java.util.Comparator#compare(Object, Object)
		 */
		@Override
		public int compare(final Descuento desc1, final Descuento desc2) {
			if (ascendente) {
				return desc1.unidades.compareTo(desc2.unidades);
			}
			return desc2.unidades.compareTo(desc1.unidades);
		};
	};

	public static final String	CAMPO_ARTICULO		= "articulo";
	public static final String	CAMPO_CLIENTE			= "cliente";
	public static final String	CAMPO_FAMILIA			= "familia";
	public static final String	CAMPO_LINEASDTO		= "lineasdto";
	public static final String	CAMPO_PROVEEDOR		= "proveedor";
	public static final String	CAMPO_SUBFAMILIA		= "subfamilia";
	public static final String	CAMPO_TARIFA			= "tarifa";

	/**
	 * Artículo al que se aplica el descuento.
	 */
	@DatabaseField(foreign = true, canBeNull = true, columnName = CAMPO_ARTICULO, index = true, uniqueCombo = true)
	private Articulo				articulo					= null;

	/**
	 * Cliente al que se aplica el descuento.
	 */
	@DatabaseField(foreign = true, canBeNull = true, columnName = CAMPO_CLIENTE, uniqueCombo = true, indexName = "descuento_clientelinea_idx")
	private Cliente				cliente					= null;

	/**
	 * UID de este descuento.
	 */
	@DatabaseField(generatedId = true, canBeNull = false)
	private Integer				descuento				= 0;

	/**
	 * % de descuento 1 del artículo.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal			descuento1;

	/**
	 * % de descuento 2 del artículo.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal			descuento2				= descuento1 = BigDecimal.ZERO;

	/**
	 * Familia a la que pertenece el artículo al que se aplica el descuento.
	 */
	@DatabaseField(foreign = true, canBeNull = true, columnName = CAMPO_FAMILIA, index = true, uniqueCombo = true)
	private Familia				familia					= null;

	/**
	 * Grupo de clientes al que se aplica el descuento.
	 */
	@DatabaseField(canBeNull = false, width = 10, columnName = CAMPO_LINEASDTO, uniqueCombo = true)
	private String					lineasdto				= "";

	/**
	 * PVP del artículo.
	 */
	@DatabaseField(dataType = DataType.BIG_DECIMAL, canBeNull = true)
	private BigDecimal			precio					= null;

	/**
	 * Proveedor al que pertenece el artículo al que se aplica el descuento.
	 */
	@DatabaseField(foreign = true, canBeNull = true, columnName = CAMPO_PROVEEDOR, index = true, uniqueCombo = true)
	private Proveedor				proveedor				= null;

	/**
	 * Subfamilia a la que pertenece el artículo al que se aplica el descuento.
	 */
	@DatabaseField(foreign = true, canBeNull = true, columnName = CAMPO_SUBFAMILIA, index = true, uniqueCombo = true)
	private Subfamilia			subfamilia				= null;

	/**
	 * Tarifa a la que se aplica el descuento.
	 */
	@DatabaseField(dataType = DataType.ENUM_INTEGER, canBeNull = false, unknownEnumName = "DEFECTO", columnName = CAMPO_TARIFA, uniqueCombo = true)
	private Tarifa					tarifa					= Tarifa.DEFECTO;

	/**
	 * Unidades a partir de las que se aplica el descuento.
	 */
	@DatabaseField(canBeNull = false)
	private Integer				unidades					= descuento;

	/**
	 * Proveedor auxiliar.
	 */
	@DatabaseField(canBeNull = true)
	private String					proveedoraux			= null;

	/**
	 * Línea del cliente al que se aplica el descuento.
	 */
	@DatabaseField(canBeNull = false, indexName = "descuento_clientelinea_idx")
	private Integer				linea						= descuento;

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// Each part prints after its label, and a missing part prints as nothing, so a descuento
		// without proveedor starts "P: - F:".
		final StringBuilder result = StringConcat.startBuilder("P:");
		result.append(proveedor == null ? "" : proveedor.toString());
		result.append(" - F:");
		result.append(familia == null ? "" : familia.toString());
		result.append(" - S:");
		result.append(subfamilia == null ? "" : subfamilia.toString());
		result.append(" - A:");
		result.append(articulo == null ? "" : articulo.toString());
		result.append(" - T:");
		result.append(tarifa == null ? "" : tarifa.toString());
		result.append(" - U:");
		result.append(unidades == null ? "" : unidades.toString());
		result.append(" - 1:");
		result.append(descuento1 == null ? "" : descuento1.toString());
		result.append(" - 2:");
		result.append(descuento2 == null ? "" : descuento2.toString());
		result.append(" - P:");
		result.append(precio == null ? "" : precio.toString());
		return result.toString();
	}

	/**
	 * Crea un nuevo descuento.
	 */
	public Descuento() {
		// Field initializers run in declaration order. descuento starts at 0, so unidades and
		// linea, copied from it, also start at 0. The chained assignment starts both descuento1
		// and descuento2 at ZERO.
		super();
	}

	/**
	 * Crea un descuento.
	 * @param articulo
	 *           Artículo al que se aplica el descuento.
	 * @param cliente
	 *           Cliente al que se aplica el descuento.
	 * @param tarifa
	 *           Tarifa del artículo en caso de que la tarifa por defecto de tal artículo no sea la idónea.
	 * @param unidades
	 *           Unidades a partir de las cuales se aplica el descuento.
	 * @param precio
	 *           PVP del artículo.
	 * @param descuento2
	 *           % de descuento 2 del artículo.
	 * @param descuento1
	 *           % de descuento 1 del artículo.
	 */
	public Descuento(final Articulo articulo, final Cliente cliente, final Tarifa tarifa, final Integer unidades, final BigDecimal precio, final BigDecimal descuento2, final BigDecimal descuento1) {
		// Parameters come as descuento2 before descuento1, unlike the other seven-argument
		// constructors. Tarifa and unidades are stored as given, without the null defaults that
		// the private constructor keeps. setCliente runs last, so a non-null cliente resets the
		// group to "".
		super();
		this.articulo = articulo;
		this.tarifa = tarifa;
		this.precio = precio;
		this.unidades = unidades;
		this.descuento1 = descuento1;
		this.descuento2 = descuento2;
		setCliente(cliente);
	}

	/**
	 * Crea un descuento.
	 * @param articulo
	 *           Artículo al que se aplica el descuento.
	 * @param tarifa
	 *           Tarifa del artículo en caso de que la tarifa por defecto de tal artículo no sea la idónea.
	 * @param unidades
	 *           Unidades a partir de las cuales se aplica el descuento.
	 * @param descuento1
	 *           % de descuento 1 del artículo.
	 * @param descuento2
	 *           % de descuento 2 del artículo.
	 * @param precio
	 *           PVP del artículo.
	 */
	public Descuento(final Articulo articulo, final Tarifa tarifa, final Integer unidades, final BigDecimal descuento1, final BigDecimal descuento2, final BigDecimal precio) {
		this(tarifa, unidades, descuento1, descuento2, precio);
		// The null check runs after the shared constructor has set the common fields. These
		// six-argument forms leave cliente null and lineasdto empty.
		Objects.requireNonNull(articulo, "ORM Descuento no tiene Articulo asignado");
		this.articulo = articulo;
	}

	/**
	 * Crea un descuento.
	 * @param articulo
	 *           Artículo al que se aplica el descuento.
	 * @param lineasdto
	 *           Grupo de clientes a los que se aplica el descuento.
	 * @param tarifa
	 *           Tarifa del artículo en caso de que la tarifa por defecto de tal artículo no sea la idónea.
	 * @param unidades
	 *           Unidades a partir de las cuales se aplica el descuento.
	 * @param precio
	 *           PVP del artículo.
	 * @param descuento1
	 *           % de descuento 1 del artículo.
	 * @param descuento2
	 *           % de descuento 2 del artículo.
	 */
	public Descuento(final Articulo articulo, final String lineasdto, final Tarifa tarifa, final Integer unidades, final BigDecimal precio, final BigDecimal descuento1, final BigDecimal descuento2) {
		super();
		this.articulo = articulo;
		this.tarifa = tarifa;
		this.unidades = unidades;
		this.precio = precio;
		this.descuento1 = descuento1;
		this.descuento2 = descuento2;
		// setGrupo runs last. A non-empty group clears cliente, which is still null at this point.
		// A null group keeps "".
		setGrupo(lineasdto);
	}

	/**
	 * Crea un descuento.
	 * @param familia
	 *           Familia de artículos a la que se aplica el descuento.
	 * @param cliente
	 *           Cliente al que se aplica el descuento.
	 * @param tarifa
	 *           Tarifa del artículo al que finalmente se aplique el descuento en caso de que la tarifa por defecto de tal artículo no sea la idónea.
	 * @param unidades
	 *           Unidades a partir de las cuales se aplica el descuento.
	 * @param precio
	 *           PVP del artículo.
	 * @param descuento1
	 *           % de descuento 1 del artículo.
	 * @param descuento2
	 *           % de descuento 2 del artículo.
	 */
	public Descuento(final Familia familia, final Cliente cliente, final Tarifa tarifa, final Integer unidades, final BigDecimal precio, final BigDecimal descuento1, final BigDecimal descuento2) {
		super();
		this.familia = familia;
		this.tarifa = tarifa;
		this.unidades = unidades;
		this.descuento1 = descuento1;
		this.descuento2 = descuento2;
		this.precio = precio;
		setCliente(cliente);
	}

	/**
	 * Crea un descuento.
	 * @param familia
	 *           Familia de artículos a la que se aplica el descuento.
	 * @param tarifa
	 *           Tarifa a la que finalmente se aplique el descuento en caso de que la tarifa por defecto de tal artículo no sea la idónea.
	 * @param unidades
	 *           Unidades a partir de las cuales se aplica el descuento.
	 * @param descuento1
	 *           % de descuento 1 del artículo.
	 * @param descuento2
	 *           % de descuento 2 del artículo.
	 * @param precio
	 *           PVP del artículo.
	 */
	public Descuento(final Familia familia, final Tarifa tarifa, final Integer unidades, final BigDecimal descuento1, final BigDecimal descuento2, final BigDecimal precio) {
		this(tarifa, unidades, descuento1, descuento2, precio);
		Objects.requireNonNull(familia, "ORM Descuento no tiene Familia asignada");
		this.familia = familia;
	}

	/**
	 * Crea un descuento.
	 * @param familia
	 *           Familia de artículos a la que se aplica el descuento.
	 * @param lineasdto
	 *           Grupo de clientes a los que se aplica el descuento.
	 * @param tarifa
	 *           Tarifa del artículo al que finalmente se aplique el descuento en caso de que la tarifa por defecto de tal artículo no sea la idónea.
	 * @param unidades
	 *           Unidades a partir de las cuales se aplica el descuento.
	 * @param precio
	 *           PVP del artículo.
	 * @param descuento1
	 *           % de descuento 1 del artículo.
	 * @param descuento2
	 *           % de descuento 2 del artículo.
	 */
	public Descuento(final Familia familia, final String lineasdto, final Tarifa tarifa, final Integer unidades, final BigDecimal precio, final BigDecimal descuento1, final BigDecimal descuento2) {
		super();
		this.familia = familia;
		this.tarifa = tarifa;
		this.unidades = unidades;
		this.precio = precio;
		this.descuento1 = descuento1;
		this.descuento2 = descuento2;
		setGrupo(lineasdto);
	}

	/**
	 * Crea un descuento.
	 * @param proveedor
	 *           Proveedor de artículos al que se aplica el descuento.
	 * @param cliente
	 *           Cliente al que se aplica el descuento.
	 * @param tarifa
	 *           Tarifa del artículo al que finalmente se aplique el descuento en caso de que la tarifa por defecto de tal artículo no sea la idónea.
	 * @param unidades
	 *           Unidades a partir de las cuales se aplica el descuento.
	 * @param precio
	 *           PVP del artículo.
	 * @param descuento1
	 *           % de descuento 1 del artículo.
	 * @param descuento2
	 *           % de descuento 2 del artículo.
	 */
	public Descuento(final Proveedor proveedor, final Cliente cliente, final Tarifa tarifa, final Integer unidades, final BigDecimal precio, final BigDecimal descuento1, final BigDecimal descuento2) {
		super();
		this.proveedor = proveedor;
		this.tarifa = tarifa;
		this.unidades = unidades;
		this.descuento1 = descuento1;
		this.descuento2 = descuento2;
		this.precio = precio;
		setCliente(cliente);
	}

	/**
	 * Crea un descuento.
	 * @param proveedor
	 *           Proveedor de artículos al que se aplica el descuento.
	 * @param tarifa
	 *           Tarifa del artículo al que finalmente se aplique el descuento en caso de que la tarifa por defecto de tal artículo no sea la idónea.
	 * @param unidades
	 *           Unidades a partir de las cuales se aplica el descuento.
	 * @param descuento1
	 *           % de descuento 1 del artículo.
	 * @param descuento2
	 *           % de descuento 2 del artículo.
	 * @param precio
	 *           PVP del artículo.
	 */
	public Descuento(final Proveedor proveedor, final Tarifa tarifa, final Integer unidades, final BigDecimal descuento1, final BigDecimal descuento2, final BigDecimal precio) {
		this(tarifa, unidades, descuento1, descuento2, precio);
		Objects.requireNonNull(proveedor, "ORM Descuento no tiene Proveedor asignado");
		this.proveedor = proveedor;
	}

	/**
	 * Crea un descuento.
	 * @param proveedor
	 *           Proveedor de artículos al que se aplica el descuento.
	 * @param lineasdto
	 *           Grupo de clientes a los que se aplica el descuento.
	 * @param tarifa
	 *           Tarifa del artículo al que finalmente se aplique el descuento en caso de que la tarifa por defecto de tal artículo no sea la idónea.
	 * @param unidades
	 *           Unidades a partir de las cuales se aplica el descuento.
	 * @param precio
	 *           PVP del artículo.
	 * @param descuento1
	 *           % de descuento 1 del artículo.
	 * @param descuento2
	 *           % de descuento 2 del artículo.
	 */
	public Descuento(final Proveedor proveedor, final String lineasdto, final Tarifa tarifa, final Integer unidades, final BigDecimal precio, final BigDecimal descuento1, final BigDecimal descuento2) {
		super();
		this.proveedor = proveedor;
		this.tarifa = tarifa;
		this.unidades = unidades;
		this.precio = precio;
		this.descuento1 = descuento1;
		this.descuento2 = descuento2;
		setGrupo(lineasdto);
	}

	/**
	 * Crea un descuento.
	 * @param subfamilia
	 *           Subfamilia de artículos a la que se aplica el descuento.
	 * @param cliente
	 *           Cliente al que se aplica el descuento.
	 * @param tarifa
	 *           Tarifa del artículo al que finalmente se aplique el descuento en caso de que la tarifa por defecto de tal artículo no sea la idónea.
	 * @param unidades
	 *           Unidades a partir de las cuales se aplica el descuento.
	 * @param precio
	 *           PVP del artículo.
	 * @param descuento1
	 *           % de descuento 1 del artículo.
	 * @param descuento2
	 *           % de descuento 2 del artículo.
	 */
	public Descuento(final Subfamilia subfamilia, final Cliente cliente, final Tarifa tarifa, final Integer unidades, final BigDecimal precio, final BigDecimal descuento1, final BigDecimal descuento2) {
		super();
		this.subfamilia = subfamilia;
		this.tarifa = tarifa;
		this.unidades = unidades;
		this.descuento1 = descuento1;
		this.descuento2 = descuento2;
		this.precio = precio;
		setCliente(cliente);
	}

	/**
	 * Crea un descuento.
	 * @param subfamilia
	 *           Subfamilia de artículos a la que se aplica el descuento.
	 * @param tarifa
	 *           Tarifa del artículo al que finalmente se aplique el descuento en caso de que la tarifa por defecto de tal artículo no sea la idónea.
	 * @param unidades
	 *           Unidades a partir de las cuales se aplica el descuento.
	 * @param descuento1
	 *           % de descuento 1 del artículo.
	 * @param descuento2
	 *           % de descuento 2 del artículo.
	 * @param precio
	 *           PVP del artículo.
	 */
	public Descuento(final Subfamilia subfamilia, final Tarifa tarifa, final Integer unidades, final BigDecimal descuento1, final BigDecimal descuento2, final BigDecimal precio) {
		this(tarifa, unidades, descuento1, descuento2, precio);
		Objects.requireNonNull(subfamilia, "ORM Descuento no tiene Subfamilia asignada");
		this.subfamilia = subfamilia;
	}

	/**
	 * Crea un descuento.
	 * @param subfamilia
	 *           Subfamilia de artículos a la que se aplica el descuento.
	 * @param lineasdto
	 *           Grupo de clientes a los que se aplica el descuento.
	 * @param tarifa
	 *           Tarifa del artículo al que finalmente se aplique el descuento en caso de que la tarifa por defecto de tal artículo no sea la idónea.
	 * @param unidades
	 *           Unidades a partir de las cuales se aplica el descuento.
	 * @param precio
	 *           PVP del artículo.
	 * @param descuento1
	 *           % de descuento 1 del artículo.
	 * @param descuento2
	 *           % de descuento 2 del artículo.
	 */
	public Descuento(final Subfamilia subfamilia, final String lineasdto, final Tarifa tarifa, final Integer unidades, final BigDecimal precio, final BigDecimal descuento1, final BigDecimal descuento2) {
		super();
		this.subfamilia = subfamilia;
		this.tarifa = tarifa;
		this.unidades = unidades;
		this.precio = precio;
		this.descuento1 = descuento1;
		this.descuento2 = descuento2;
		setGrupo(lineasdto);
	}

	/**
	 * Crea un descuento, solo definiendo los parámetros comunes a todos los constructores.
	 * @param tarifa
	 *           Tarifa del artículo al que finalmente se aplique el descuento en caso de que la tarifa por defecto de tal artículo no sea la idónea.
	 * @param unidades
	 *           Unidades a partir de las cuales se aplica el descuento.
	 * @param precio
	 *           PVP del artículo.
	 * @param descuento1
	 *           % de descuento 1 del artículo.
	 * @param descuento2
	 *           % de descuento 2 del artículo.
	 */
	private Descuento(final Tarifa tarifa, final Integer unidades, final BigDecimal descuento1, final BigDecimal descuento2, final BigDecimal precio) {
		// A null argument keeps the field default (DEFECTO, 0 or ZERO). precio, however, is always
		// taken as given, and null means the article price is used.
		if (tarifa != null) {
			this.tarifa = tarifa;
		}
		if (unidades != null) {
			this.unidades = unidades;
		}
		if (descuento1 != null) {
			this.descuento1 = descuento1;
		}
		if (descuento2 != null) {
			this.descuento2 = descuento2;
		}
		this.precio = precio;
	}

	/**
	 * Aplica un % de descuento a un precio dado.
	 * @param precio
	 *           Precio sobre el que aplicar el descuento.
	 * @param descuento
	 *           % de descuento a aplicar.
	 * @return Precio con el descuento aplicado.
	 */
	public static BigDecimal calcularDescuento(final BigDecimal precio, final BigDecimal descuento) {
		// The result is precio × (100 − descuento) / 100, rounded HALF_UP to
		// AppSettings.getMaxDecimales() places. With two decimals, 19.99 at 15 gives 1699.15 / 100
		// = 16.9915, which rounds to 16.99.
		return precio.multiply(new BigDecimal("100").subtract(descuento)).divide(new BigDecimal("100"), AppSettings.getMaxDecimales().intValue(), RoundingMode.HALF_UP);
	}

	/**
	 * Obtiene todos los descuentos que se puedan aplicar a un artículo a un cliente dado.
	 * @param cliente
	 *           Cliente para el que se buscan los descuentos.
	 * @param articulo
	 *           Artículo al que se quiere aplicar el descuento.
	 * @param tarifa
	 *           Tarifa a la que se quiere aplicar el descuento. Es la propia tarifa a la que se ha accedido para los artículos sin tarifa por defecto o es la tarifa por defecto del artículo.
	 * @return Lista con todos los descuentos que se puedan aplicar al artículo al cliente pedido.
	 * @throws SQLException
	 *            Error al acceder a la base de datos.
	 */
	public static List<Descuento> getDescuentos(final Cliente cliente, final Articulo articulo, final Tarifa tarifa) throws SQLException {
		final OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		Where<Descuento, Integer> where;
		try {
			final Dao<Descuento, Integer> dao = helper.getDao(Descuento.class);
			where = dao.queryBuilder().where();
			final SelectArg tarifaArg = new SelectArg(tarifa);
			final List<SelectArg> listaGrupos = new ArrayList<>();
			Proveedor proveedor = articulo.getProveedor();
			// LineasDescuentoCliente ids are added only for proveedores marked dtoMasBeneficioso.
			// When the relation applies, it takes the lines for the article's proveedor if any
			// exist, and otherwise the lines with no proveedor. When the relation does not apply,
			// only the lines with no proveedor are taken.
			if (proveedor != null && proveedor.isDtoMasBeneficioso()) {
				Dao<LineasDescuentoCliente, Integer> dao2 = helper.getDao(LineasDescuentoCliente.class);
				Where<LineasDescuentoCliente, Integer> where2 = dao2.queryBuilder().where();
				List<LineasDescuentoCliente> lineasDescuentoCliente;
				if (ClienteProveedor.isActivado() && (!AppSettings.isPermitirRelacionClientes() || (AppSettings.isPermitirRelacionClientes() && cliente.isProveedorDisponible(articulo.getProveedor())))) {
					where2.eq("proveedor_id", articulo.getProveedor()).and().eq("cliente_id", cliente);
					lineasDescuentoCliente = where2.query();
					if (!lineasDescuentoCliente.isEmpty()) {
						for (LineasDescuentoCliente lineaDto : lineasDescuentoCliente) {
							listaGrupos.add(new SelectArg(lineaDto.getId()));
						}
					} else {
						where2 = dao2.queryBuilder().where();
						where2.isNull("proveedor_id").and().eq("cliente_id", cliente);
						lineasDescuentoCliente = where2.query();
						for (LineasDescuentoCliente lineaDto : lineasDescuentoCliente) {
							listaGrupos.add(new SelectArg(lineaDto.getId()));
						}
					}
				} else {
					where2.isNull("proveedor_id").and().eq("cliente_id", cliente);
					lineasDescuentoCliente = where2.query();
					for (LineasDescuentoCliente lineaDto : lineasDescuentoCliente) {
						listaGrupos.add(new SelectArg(lineaDto.getId()));
					}
				}
			}
			Where<ClienteProveedor, Integer> where3 = null;
			// This condition comes down to: the relation is active, and either the clientes
			// relation is not permitted or the proveedor is available to this cliente. It is
			// evaluated separately from the dtoMasBeneficioso branch, so both blocks can add
			// groups to the same list.
			if (ClienteProveedor.isActivado() && (!AppSettings.isPermitirRelacionClientes() || (AppSettings.isPermitirRelacionClientes() && cliente.isProveedorDisponible(articulo.getProveedor())))) {
				final Dao<ClienteProveedor, Integer> dao3 = helper.getDao(ClienteProveedor.class);
				where3 = dao3.queryBuilder().where();
				where3.eq("proveedor_id", articulo.getProveedor()).and().eq("cliente_id", cliente);
				final List<ClienteProveedor> lineas = where3.query();
				// A ClienteProveedor group GUID that is empty or ten blanks (the width of the
				// lineasdto column) counts as unset, and the cliente's own lineasdto GUID is used
				// instead. Only the first matching row is read.
				if (!lineas.isEmpty() && !lineas.get(0).getDescuentosGuid().equals("          ") && !lineas.get(0).getDescuentosGuid().equals("")) {
					listaGrupos.add(new SelectArg(lineas.get(0).getDescuentosGuid()));
				} else if (!cliente.getLineasdtoGuid().isEmpty()) {
					final SelectArg lineasdtoArg = new SelectArg(cliente.getLineasdtoGuid());
					listaGrupos.add(lineasdtoArg);
				}
			} else {
				if (!cliente.getLineasdtoGuid().isEmpty()) {
					final SelectArg lineasdtoArg = new SelectArg(cliente.getLineasdtoGuid());
					listaGrupos.add(lineasdtoArg);
				}
			}
			where = where.and(where.eq(CAMPO_TARIFA, tarifaArg), where.and(where.eq(CAMPO_CLIENTE, cliente).or().in(CAMPO_LINEASDTO, listaGrupos), where.eq(CAMPO_ARTICULO, articulo).or().eq(CAMPO_SUBFAMILIA, articulo.getSubfamilia()).or().eq(CAMPO_FAMILIA, articulo.getSubfamilia().getFamilia()).or().eq(CAMPO_PROVEEDOR, articulo.getSubfamilia().getFamilia().getProveedor())));
			return where.query();
		} catch (final Exception e) {
			throw new SQLException(e);
		}
	}

	/**
	 * Obtiene el número de descuentos que se puedan aplicar a un artículo a un cliente dado.
	 * @param cliente
	 *           Cliente para el que se buscan los descuentos.
	 * @param articulo
	 *           Artículo al que se quiere aplicar el descuento.
	 * @param tarifa
	 *           Tarifa a la que se quiere aplicar el descuento. Es la propia tarifa a la que se ha accedido para los artículos sin tarifa por defecto o es la tarifa por defecto del artículo.
	 * @return Número de descuentos que se puedan aplicar al artículo al cliente pedido.
	 * @throws SQLException
	 *            Error al acceder a la base de datos.
	 */
	public static int getDescuentosCount(final Cliente cliente, final Articulo articulo, final Tarifa tarifa) throws SQLException {
		// This builds exactly the same group list and filter as getDescuentos. Both methods must
		// change together, or the count will disagree with the list.
		final OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		final Dao<Descuento, Integer> dao;
		QueryBuilder<Descuento, Integer> qb;
		Where<Descuento, Integer> where;
		try {
			dao = helper.getDao(Descuento.class);
			qb = dao.queryBuilder();
			where = qb.where();
			// countOf(PreparedQuery) needs a count query. The where built below belongs to this
			// same builder, so qb.prepare() carries the filter.
			qb.setCountOf(true);
			final SelectArg tarifaArg = new SelectArg(tarifa);
			final List<SelectArg> listaGrupos = new ArrayList<>();
			// 1) primero se busca un grupo de descuentos del cliente
			Proveedor proveedor = articulo.getProveedor();
			if (proveedor != null && proveedor.isDtoMasBeneficioso()) {
				Dao<LineasDescuentoCliente, Integer> dao2 = helper.getDao(LineasDescuentoCliente.class);
				Where<LineasDescuentoCliente, Integer> where2 = dao2.queryBuilder().where();
				List<LineasDescuentoCliente> lineasDescuentoCliente;
				if (ClienteProveedor.isActivado() && (!AppSettings.isPermitirRelacionClientes() || (AppSettings.isPermitirRelacionClientes() && cliente.isProveedorDisponible(articulo.getProveedor())))) {
					where2.eq("proveedor_id", articulo.getProveedor()).and().eq("cliente_id", cliente);
					lineasDescuentoCliente = where2.query();
					if (!lineasDescuentoCliente.isEmpty()) {
						for (LineasDescuentoCliente lineaDto : lineasDescuentoCliente) {
							listaGrupos.add(new SelectArg(lineaDto.getId()));
						}
					} else {
						where2 = dao2.queryBuilder().where();
						where2.isNull("proveedor_id").and().eq("cliente_id", cliente);
						lineasDescuentoCliente = where2.query();
						for (LineasDescuentoCliente lineaDto : lineasDescuentoCliente) {
							listaGrupos.add(new SelectArg(lineaDto.getId()));
						}
					}
				} else {
					where2.isNull("proveedor_id").and().eq("cliente_id", cliente);
					lineasDescuentoCliente = where2.query();
					for (LineasDescuentoCliente lineaDto : lineasDescuentoCliente) {
						listaGrupos.add(new SelectArg(lineaDto.getId()));
					}
				}
			}
			Where<ClienteProveedor, Integer> where3 = null;
			if (ClienteProveedor.isActivado() && (!AppSettings.isPermitirRelacionClientes() || (AppSettings.isPermitirRelacionClientes() && cliente.isProveedorDisponible(articulo.getProveedor())))) {
				final Dao<ClienteProveedor, Integer> dao3 = helper.getDao(ClienteProveedor.class);
				where3 = dao3.queryBuilder().where();
				where3.eq("proveedor_id", articulo.getProveedor()).and().eq("cliente_id", cliente);
				final List<ClienteProveedor> lineas = where3.query();
				if (!lineas.isEmpty() && !lineas.get(0).getDescuentosGuid().equals("          ") && !lineas.get(0).getDescuentosGuid().equals("")) {
					listaGrupos.add(new SelectArg(lineas.get(0).getDescuentosGuid()));
				} else if (!cliente.getLineasdtoGuid().isEmpty()) {
					final SelectArg lineasdtoArg = new SelectArg(cliente.getLineasdtoGuid());
					listaGrupos.add(lineasdtoArg);
				}
			} else {
				if (!cliente.getLineasdtoGuid().isEmpty()) {
					final SelectArg lineasdtoArg = new SelectArg(cliente.getLineasdtoGuid());
					listaGrupos.add(lineasdtoArg);
				}
			}
			where = where.and(where.eq(CAMPO_TARIFA, tarifaArg), where.and(where.eq(CAMPO_CLIENTE, cliente).or().in(CAMPO_LINEASDTO, listaGrupos), where.eq(CAMPO_ARTICULO, articulo).or().eq(CAMPO_SUBFAMILIA, articulo.getSubfamilia()).or().eq(CAMPO_FAMILIA, articulo.getSubfamilia().getFamilia()).or().eq(CAMPO_PROVEEDOR, articulo.getSubfamilia().getFamilia().getProveedor())));
			return (int) dao.countOf(qb.prepare());
		} catch (final Exception e) {
			// A failure is reported to the caller as SQLException.
			throw new SQLException(e);
		}
	}

	/**
	 * Calcula el precio aplicando el PVP y los descuentos de este descuento.
	 * @param articulo
	 *           El artículo sobre el cual se aplica el descuento.
	 * @param tarifa
	 *           Tarifa en al que se aplica el descuento.
	 * @return Precio con descuentos aplicados.
	 */
	public BigDecimal calcularPrecio(final Articulo articulo, final Tarifa tarifa) {
		BigDecimal precio = getPrecio();
		// A price stored on the descuento wins. Otherwise the article price is used: for the
		// caller's tarifa when this descuento is tied to DEFECTO, and for its own tarifa in every
		// other case.
		if (precio == null) {
			if (this.tarifa == Tarifa.DEFECTO) {
				precio = articulo.getPrecio(tarifa);
			} else {
				precio = articulo.getPrecio(this.tarifa);
			}
		}
		// The two percentages are chained, not added. For example, 100 at 10 and then 5 gives 90
		// and then 85.50, not 85. Each step rounds on its own.
		precio = calcularDescuento(precio, getDescuentoLinea(1));
		precio = calcularDescuento(precio, getDescuentoLinea(2));
		return precio;
	}

	/**
	 * Calcula el precio aplicando el PVP y los descuentos de este descuento.
	 * @param articulo
	 *           El artículo sobre el cual se aplica el descuento.
	 * @param tarifa
	 *           Tarifa en al que se aplica el descuento.
	 * @return Precio con descuentos aplicados.
	 */
	public BigDecimal calcularPrecio(final Articulo articulo, final Tarifa tarifa, final BigDecimal incremento20a21) {
		BigDecimal precio = getPrecio();
		if (precio == null) {
			if (this.tarifa == Tarifa.DEFECTO) {
				precio = articulo.getPrecio(tarifa);
			} else {
				precio = articulo.getPrecio(this.tarifa);
			}
		}
		// The increment is applied to the base price before either percentage, so both discounts
		// act on the increased price.
		precio = Linea.getPrecioIncremento(precio, incremento20a21);
		precio = calcularDescuento(precio, getDescuentoLinea(1));
		precio = calcularDescuento(precio, getDescuentoLinea(2));
		return precio;
	}

	/**
	 * Dos descuentos son iguales si tienen el mismo UID.
	 */
	@Override
	public boolean equals(final Object obj) {
		// Identity is the generated id alone. Before the row is created the id is still 0, so
		// unsaved descuentos are equal to one another.
		return (obj instanceof Descuento) ? descuento.equals(((Descuento) obj).descuento) : false;
	}

	/**
	 * Obtiene el cliente al que se aplica el descuento.
	 * @return Cliente.
	 */
	public Cliente getCliente() {
		return cliente;
	}

	/**
	 * Obtiene el UID del descuento.
	 * @return UID del descuento.
	 */
	public Integer getDescuento() {
		return descuento;
	}

	/**
	 * @param numero
	 *           1 para devolver el % de descuento1, 2 para descuento2.
	 * @return % de descuento especificado en el parámetro, o null para cualquier otro número.
	 */
	public BigDecimal getDescuentoLinea(final int numero) {
		// Any number other than 1 or 2 gives null.
		switch (numero) {
		case 1:
			return descuento1;
		case 2:
			return descuento2;
		}
		return null;
	}

	/**
	 * Obtiene la línea del cliente al que se aplica el descuento.
	 * @return Línea.
	 */
	public Integer getLinea() {
		return linea;
	}

	/**
	 * Obtiene la cadena con los UIDs de las líneas del cliente al que se aplica el descuento.
	 * @return UIDs de las líneas.
	 * @see #setGrupo(String)
	 */
	public String getLineasDto() {
		return lineasdto;
	}

	/**
	 * Obtiene el precio de venta.
	 * @return PVP.
	 */
	public BigDecimal getPrecio() {
		return precio;
	}

	/**
	 * Obtiene el proveedor auxiliar al que se solicita descuento para este cliente.
	 * @return Proveedor auxiriar.
	 */
	public String getProveedorAux() {
		return proveedoraux;
	}

	/**
	 * Obtiene la tarifa a la que corresponde el descuento.
	 * @return Tarifa PVP.
	 */
	public Tarifa getTarifa() {
		return tarifa;
	}

	/**
	 * Obtiene la cantidad de artículos necesarios para poder aplicar el descuento.
	 * @return Cantidad mínima en la linea.
	 */
	public int getUnidades() {
		// Unboxes unidades. The column is non-null and starts at 0.
		return unidades;
	}

	/**
	 * Obtiene el código hash de este descuento.
	 * @return UID de este descuento.
	 */
	@Override
	public int hashCode() {
		// Returns the same id that equals compares, which keeps the two consistent.
		return descuento;
	}

	/**
	 * Establece el cliente al que se aplica el descuento.
	 * @param cliente
	 *           Cliente.
	 * @return Cliente previamente establecido.
	 */
	public Cliente setCliente(final Cliente cliente) {
		// Only a non-null cliente clears the group. Passing null just drops the cliente and keeps
		// lineasdto as it was.
		final Cliente rc = this.cliente;
		this.cliente = cliente;
		if (cliente != null) {
			setGrupo("");
		}
		return rc;
	}

	/**
	 * Establece el % para el descuento 1.
	 * @param descuento
	 *           % de descuento.
	 */
	public void setDto1(final BigDecimal descuento) {
		descuento1 = descuento;
	}

	/**
	 * Establece el % para el descuento 2.
	 * @param descuento
	 *           % de descuento.
	 */
	public void setDto2(final BigDecimal descuento) {
		descuento2 = descuento;
	}

	/**
	 * Establece la cadena de los UIDs de las líneas del cliente al que se aplica el descuento.
	 * @param lineasdto
	 *           UIDs de las líneas.
	 * @return Cadena de UIDs previamente establecida.
	 * @see #getLineasDto()
	 */
	public String setGrupo(final String lineasdto) {
		// Setting a non-empty group clears the cliente through setCliente(null). In turn,
		// setCliente with a non-null cliente resets the group to "". The empty string and the null
		// are what stop these two calls from recursing into each other. As a result, a descuento
		// holds either a cliente or a non-empty lineasdto, never both. A null argument leaves the
		// group as it was.
		final String rc = this.lineasdto;
		if (lineasdto != null) {
			this.lineasdto = lineasdto;
			if (!lineasdto.equals("")) {
				setCliente(null);
			}
		}
		return rc;
	}

	/**
	 * Establece la línea del cliente al que se aplica el descuento.
	 * @param linea
	 *           Línea.
	 */
	public void setLinea(final Integer linea) {
		this.linea = linea;
	}

	/**
	 * Establece el proveedor auxiliar al que se solicita descuento para este cliente.
	 * @param proveedoraux
	 *           Proveedor auxiliar.
	 */
	public void setProveedorAux(final String proveedoraux) {
		this.proveedoraux = proveedoraux;
	}

	/**
	 * Establece el precio de venta al artículo al que se aplica el descuento.
	 * @param pvp
	 *           PVP; cero lo deja sin precio.
	 */
	public void setPvp(final BigDecimal pvp) {
		// Zero is stored as null so that calcularPrecio falls back to the article price instead of
		// discounting from zero. A null pvp throws NullPointerException at compareTo.
		if (pvp.compareTo(BigDecimal.ZERO) == 0) {
			precio = null;
		} else {
			precio = pvp;
		}
	}

	/**
	 * Establece las unidades a partir de las cuales se aplica el descuento.
	 * @param unidades
	 *           Cantidad mínima en la linea.
	 */
	public void setUnidades(final Integer unidades) {
		this.unidades = unidades;
	}
}
