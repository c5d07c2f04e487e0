/*
 * Models one order line stored through ORMLite: an article on an order with supplier code, tariff,
 * packaging, units, price and two cascaded line discounts, plus in-memory caches for discounts,
 * characteristics and auto-increment settings. Construction resolves supplier, tariff and
 * packaging from the order, takes the article price, adds the percentage markup in
 * getPrecioIncrementoLinea, sets client discounts and calls aplicarDescuento, which picks a
 * unit-threshold Descuento or runs the advanced discount chain. setUnidades rounds the requested
 * units, checks and moves stock, stores the units and reapplies discounts. Bonus lines are
 * separate rows whose numerolineabonificacion holds the generated id of the line that produced
 * them.
 */
package es.syvovio.bhtdroid.orm;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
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
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.descuentos.DescuentoRevisarEnum;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.ArticleDiscounts;
import unnamed.CaracteristicasDialog;
import unnamed.ByteUtils;
import unnamed.Utils;

/**
 * Identity rests on the generated id alone: equals, hashCode and toString all read linea, so two
 * unsaved lines (id 0) are equal, and content comparison needs esIgual instead.
 */
@DatabaseTable
public final class Linea extends BaseDaoEnabled<Linea, Integer> implements Cloneable, Serializable {
	/**
	 * Persisted as BIG_DECIMAL and written through setImportetemporal.
	 */
	@DatabaseField(dataType = DataType.BIG_DECIMAL)
	private BigDecimal importetemporal;

	/**
	 * Orders lines by their family, putting lines with no family first and delegating the rest to
	 * Familia.Comparador. The only constructor sets ascendente to true, and the raw Comparator
	 * casts both arguments to Linea, so mixing other types throws ClassCastException.
	 */
	public static class ComparadorFamilia implements Comparator {
		public final boolean ascendente;

		public ComparadorFamilia() {
			this.ascendente = true;
		}
		
		/**
		 * Null handling before delegation: two nulls compare equal (0), a null first argument
		 * sorts before any family (-1), and a null second argument sorts after (1).
		 */
		public final int compararFamilias(Familia familia01, Familia familia02) {
			if (familia01 == null) {
				return (familia02 == null) ? 0 : -1;
			}
			if (familia02 == null) {
				return 1;
			}
			return new Familia.Comparador().compare(familia01, familia02);
		}
		
		@Override
		public final int compare(Object object01, Object object02) {
			final Linea linea01 = (Linea) object01;
			final Linea linea02 = (Linea) object02;
			// Each call resolves the family again through getFamilia, which may refresh it from
			// the database, so sorting a long list issues lookups per comparison.
			final Familia familia01 = linea01.getFamilia();
			final Familia familia02 = linea02.getFamilia();
			// Descending order is obtained by swapping the arguments rather than negating the
			// result, which keeps the null-first rule mirrored as well.
			if (this.ascendente) {
				return compararFamilias(familia01, familia02);
			} else {
				return compararFamilias(familia02, familia01);
			}
		}      
	}
	
	/**
	 * Orders lines by the plain String order of codigoProveedor; both lines must have a non-null
	 * supplier code or compareTo throws.
	 */
	public static class ComparadorProveedor implements Comparator {
		public final boolean ascendente;

		public ComparadorProveedor() {
			this.ascendente = true;
		}
		
		@Override
		public final int compare(Object object01, Object object02) {
			final Linea linea01 = (Linea) object01;
			final Linea linea02 = (Linea) object02;
			if (this.ascendente) {
				return linea01.codigoProveedor.compareTo(linea02.codigoProveedor);
			} else {
				return linea02.codigoProveedor.compareTo(linea01.codigoProveedor);
			}
		}      
	}
	
	/**
	 * Stored by ordinal through ENUM_INTEGER fields, so the order of these constants is part of
	 * the saved data. ESPECIAL is set when a Descuento fixes the price, MANUAL when the price
	 * differs from the article's tariff price, DEFECTO otherwise.
	 */
	public enum Modificacion {
		DEFECTO,
		ESPECIAL,
		MANUAL;

		/**
		 * Matches the unknownEnumName used on the enum columns, so an unrecognised stored value
		 * reads back as DEFECTO.
		 */
		public final static String defecto = "DEFECTO";
	}

	/**
	 * Column names used by queries on this table; CAMPO_ARTICULO is also the column name of the
	 * foreign article field below.
	 */
	public static final String CAMPO_ARTICULO = "articulo";
	public static final String CAMPO_CODIGO_PROVEEDOR = "codigoProveedor";
	/**
	 * Foreign reference: as loaded by ORMLite it may carry only the key, which is why setArticulo
	 * and several methods refresh it before reading other fields.
	 */
	@DatabaseField(canBeNull = false, columnName = CAMPO_ARTICULO, foreign = true)
	private Articulo articulo = null;

	/**
	 * Copied from the article's supplier at construction; later code rebuilds the supplier from it
	 * through Proveedor.getProveedor and uses it as a key when reading characteristic and element
	 * rows.
	 */
	@DatabaseField(canBeNull = false)
	private String codigoProveedor = null;

	/**
	 * Never null once built: setDeposito ignores null arguments.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal deposito = BigDecimal.ZERO;

	@DatabaseField(canBeNull = true)
	private String descripcion = null;
	@DatabaseField(canBeNull = true)
	private String codigo_planograma = null;

	/**
	 * descuento1 and descuento2 are applied one after the other through
	 * Descuento.calcularDescuento in getTotalUnitario; both are zeroed when the advanced discount
	 * chain sets the final price.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal descuento1 = BigDecimal.ZERO;


	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal descuento2 = BigDecimal.ZERO;

	/**
	 * Per-tariff cache of classic discounts, not persisted. getDescuentos only stores non-empty
	 * results, so a tariff with no discounts is queried again on every call; setUnidades treats a
	 * non-empty map as a reason to reapply discounts.
	 */
	private Map<Tarifa, List<Descuento>> descuentos = new EnumMap<Tarifa, List<Descuento>>(Tarifa.class);

	/**
	 * Filled lazily by esAutoincremento from the auto-complete tables; corte2 stays null when no
	 * row matches.
	 */
	private Integer autoincremento; // no se guarda en la base de datos
	private Integer corte; // no se guarda en la base de datos
	private Integer autoincremento2; // no se guarda en la base de datos
	private Integer corte2; // no se guarda en la base de datos
	private boolean dialogAvisoStockMostrado = false;
	private boolean dialogLimitarStockMostrado = false;

	/**
	 * Packaging is stored by ordinal like the other enum columns and falls back to DEFECTO on
	 * unknown values.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.ENUM_INTEGER, unknownEnumName = "DEFECTO")
	private Embalaje embalaje = Embalaje.DEFECTO;

	/**
	 * Generated by the database on insert; stays 0 until then, so anything keyed on it (bonus
	 * links, applied advanced discounts, getBonificacionExistente) needs the line saved first.
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer linea = 0;

	@DatabaseField(canBeNull = false, dataType = DataType.ENUM_INTEGER, unknownEnumName = "DEFECTO")
	private Modificacion modificacion = Modificacion.DEFECTO;

	/**
	 * Required and fixed for the life of the line: setPedido refuses a different order, and only
	 * setPedidoModificado replaces it.
	 */
	@DatabaseField(canBeNull = false, foreign = true)
	private Pedido pedido = null;

	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal precio = BigDecimal.ZERO;

	/**
	 * DEFECTO here means the line follows the order's tariff for its supplier; getTarifa resolves
	 * that, while several pricing calls read this raw field directly.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.ENUM_INTEGER, unknownEnumName = "DEFECTO")
	private Tarifa tarifa = Tarifa.DEFECTO;

	/**
	 * When its dto1 is present and non-zero it overrides the client's discount 1 in the matching
	 * constructor.
	 */
	@DatabaseField(canBeNull = true, foreign = true, index = true)
	private TiposArticuloLinea tiposarticulolinea = null;
	
	@DatabaseField(canBeNull = false)
	private Integer unidades = 0;
	
	@DatabaseField(canBeNull = true)
	private String descripcionarticuloreal = null;

	/**
	 * A non-null value marks the line as a return; getUnidadesTotal excludes such lines and
	 * getAbonoUnidadesTotal counts only them.
	 */
	@DatabaseField(canBeNull = true, foreign = true)
	private Abono abono = null;
	
	/**
	 * Holds the code of the article's tax type, or null when the article has none.
	 */
	@DatabaseField(canBeNull = true)
	private Integer tipoiva = null;
	
	/**
	 * Markup percentage taken from the order; prices are divided by (1 - incremento/100), so 10
	 * turns 90 into 100.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal incremento = BigDecimal.ZERO;
	
	/**
	 * Position of the line within its order, separate from the generated id; characteristic rows
	 * and duplicated lines are keyed on it.
	 */
	@DatabaseField(canBeNull = false, index = true)
	private Integer numeroLinea = 0;
	
	/**
	 * Bonuses matched for the current units, set by setBonificacion; only the first element drives
	 * gift units, price and the gift article.
	 */
	private List<Bonificaciones> listadoBonificaciones = null;
	
	/**
	 * All bonuses regardless of units, computed once by getListadoTodasBonificaciones and not
	 * refreshed when units or tariff change.
	 */
	private List<Bonificaciones> listadoTodasBonificaciones = null;
	
	/**
	 * Zero for ordinary lines; a bonus line stores here the generated id of the line that produced
	 * it, and isBonificaciones tests for a positive value.
	 */
	@DatabaseField(canBeNull = false, index = true)
	private Integer numerolineabonificacion=0;
	
	/**
	 * Overwritten on each getDescuentosAvanzados call with what ArticleDiscounts reports as
	 * applicable.
	 */
	private List<DescuentoLineas> descuentosAvanzados = new ArrayList<DescuentoLineas>();
	
	/**
	 * Chain of applied advanced discounts in application order; the last element's total unit
	 * price is what the line uses as its price.
	 */
	private List<PedidoDescuentos> descuentosAvanzadosAplicados = new ArrayList<PedidoDescuentos>();

	/**
	 * Tariff paired with the supplier; rotaTarifa steps through tariffs with its siguiente and
	 * setTarifa keeps it in step with tarifa.
	 */
	private Tarifas tarifaLinea;

	/**
	 * Null means not loaded yet; an empty list means loaded with none. Pricing, minimum-quantity,
	 * stock and discount-eligibility code all branch on whether this holds entries.
	 */
	private List<LineaCaracteristica> caracteristicas;

	/**
	 * No-argument constructor needed by ORMLite to build rows read from the table; it leaves every
	 * field at its default.
	 */
	public Linea() {
	}

	public Linea(Articulo articulo, Pedido pedido) throws SQLException {
		crearLinea(articulo, pedido);
	}

	/**
	 * Builds a return line: tariff and packaging stay at DEFECTO, price and both discounts are
	 * zero and no discount is applied. The article's supplier must exist, since it is refreshed
	 * without a null check.
	 */
	public Linea(Articulo articulo, Pedido pedido, Abono abono) throws SQLException {
		Objects.requireNonNull(articulo, "ORM Linea no tiene Articulo asignado");
		setArticulo(articulo);
		Objects.requireNonNull(pedido, "ORM Linea no tiene Pedido asignado");
		this.pedido = pedido;

		Proveedor proveedor = articulo.getProveedor();
		proveedor.refresh();
		codigoProveedor = proveedor.getCodigo();
		this.tarifa = Tarifa.DEFECTO;
		tarifaLinea = new Tarifas(tarifa, proveedor);
		this.embalaje = Embalaje.DEFECTO;
		precio = BigDecimal.ZERO;
		descuento1 = BigDecimal.ZERO;
		descuento2 = BigDecimal.ZERO;
		this.abono = abono;
		incremento = pedido.getIncremento();
	}

	/**
	 * Builds a line for a typed article line: unlike crearLinea it takes no characteristics and
	 * sets no DAO. A type dto1 of zero counts as absent, so the client discount is used then.
	 * Client discounts are set before aplicarDescuento, which may replace them with a special
	 * price's discounts.
	 */
	public Linea(Articulo articulo, Pedido pedido, TiposArticuloLinea tiposarticulolinea) throws SQLException {
		Objects.requireNonNull(articulo, "ORM Linea no tiene Articulo asignado");
		setArticulo(articulo);
		tipoiva = (articulo.getTipoiva()!=null?articulo.getTipoiva().getCodigo():null);
		Objects.requireNonNull(pedido, "ORM Linea no tiene Pedido asignado");
		this.pedido = pedido;

		Proveedor proveedor = articulo.getProveedor();
		proveedor.refresh();
		codigoProveedor = proveedor.getCodigo();
		tarifa = pedido.getTarifa(proveedor);
		tarifaLinea = new Tarifas(tarifa, proveedor);
		embalaje = pedido.getEmbalaje(proveedor);
		incremento = pedido.getIncremento();
		// Tariff and incremento must be set first, since the article price is read for this.tarifa
		// and then marked up by incremento.
		precio = this.articulo.getPrecio(this.tarifa);
		precio = getPrecioIncrementoLinea(precio, incremento);
		this.tiposarticulolinea = tiposarticulolinea;
		// El descuento 1 del tipo de articulo tiene preferencia sobre el del cliente
		setDescuentoLinea(1,
				tiposarticulolinea != null && tiposarticulolinea.getDto1() != null
						&& tiposarticulolinea.getDto1().compareTo(BigDecimal.ZERO) != 0 ? tiposarticulolinea.getDto1()
								: this.pedido.getCliente().getDescuentoLinea(1, articulo.getProveedor()));
		setDescuentoLinea(2, (this.pedido.getCliente().getDescuentoLinea(2, articulo.getProveedor())));
		aplicarDescuento();
	}

	/**
	 * Builds a bonus line with zero price and units; getCrearBonificacion passes the producing
	 * line's generated id here and sets units and price afterwards.
	 */
	public Linea(Articulo articulo, Pedido pedido, Integer numerolineabonificacion) throws SQLException {
		Objects.requireNonNull(articulo, "ORM Linea no tiene Articulo asignado");
		setArticulo(articulo);
		Objects.requireNonNull(pedido, "ORM Linea no tiene Pedido asignado");
		this.pedido = pedido;

		Proveedor proveedor = articulo.getProveedor();
		proveedor.refresh();
		codigoProveedor = proveedor.getCodigo();
		this.tarifa = Tarifa.DEFECTO;
		tarifaLinea = new Tarifas(tarifa, proveedor);
		this.embalaje = Embalaje.DEFECTO;
		this.numerolineabonificacion = numerolineabonificacion;
	}

	/**
	 * Characteristics are assigned before crearLinea so that the markup lookup and
	 * isUsarDescuentoCliente inside it see them and take element tariffs into account.
	 */
	public Linea(Articulo articulo, Pedido pedido, ArrayList<LineaCaracteristica> caracteristicas) throws SQLException {
		this.caracteristicas = caracteristicas;
		crearLinea(articulo, pedido);
	}

	/**
	 * Variant of crearLinea that tolerates an article without supplier (leaving price zero and
	 * tariff DEFECTO), sets no client discounts and no DAO, and applies discounts only when asked.
	 */
	public Linea(Articulo articulo, Pedido pedido, boolean aplicarDescuentos) throws SQLException {
		Objects.requireNonNull(articulo, "ORM Linea no tiene Articulo asignado");
		setArticulo(articulo);
		descripcionarticuloreal = articulo.getDescripcionLarga();
		tipoiva = (articulo.getTipoiva()!=null?articulo.getTipoiva().getCodigo():null);
		Objects.requireNonNull(pedido, "ORM Linea no tiene Pedido asignado");
		this.pedido = pedido;

		Proveedor proveedor = articulo.getProveedor();
		if (proveedor != null) {
			proveedor.refresh();
			codigoProveedor = proveedor.getCodigo();
			tarifa = pedido.getTarifa(proveedor);
			tarifaLinea = new Tarifas(tarifa, proveedor);
			embalaje = pedido.getEmbalaje(proveedor);
			incremento = pedido.getIncremento();
			precio = this.articulo.getPrecio(this.tarifa);
			precio = getPrecioIncrementoLinea(precio, incremento);
			if (aplicarDescuentos) {
				aplicarDescuento();
			}
		}
	}

	public Abono getAbono() {
		return abono;
	}

	public Articulo getArticulo() {
		return articulo;
	}

	/**
	 * Minimum client quantity for a characteristic combination. Type "A" characteristics load the
	 * referenced article; others look up the element tariff row for this article, characteristic,
	 * both element codes and tariff number. The start value is the largest element minimum, or the
	 * article's own minimum when no element matched, and it is then raised to any larger minimum
	 * of the "A" articles. Example: elements 6 and 12 with an "A" article of 10 give 12. Lookup
	 * errors are printed and the lists gathered so far are still used.
	 */
	public BigDecimal cantidadMinCliCaracteristicas(List<LineaCaracteristica> caracteristicas) {
		ArrayList<Articulo> articulos = new ArrayList<Articulo>();
		ArrayList<ElementosTarifas> elementos = new ArrayList<ElementosTarifas>();

		try {
			Dao<ElementosTarifas, String> daoElemento = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
					.getDao(ElementosTarifas.class);
			QueryBuilder<ElementosTarifas, String> qb = daoElemento.queryBuilder();
			Where<ElementosTarifas, String> where = qb.where();

			for (LineaCaracteristica cr : caracteristicas) {
				if (cr.getCaracteristica().getTipo().equals("A")) { // Si es tipo artículo buscamos en tabla
																	// artículos y no en
																	// elementos
					Articulo articulo = new Articulo(cr.getValor());
					articulo.refresh();
					articulos.add(articulo);
				} else {
					where.reset();

					where.eq("codigoarticulo", this.articulo.getCodigoNTV()).and()
							.eq("codigocaracteristica", cr.getCodigoCaracteristica()).and()
							.eq("codigoelemento1", cr.getValor()).and().eq("codigoelemento2", cr.getValor2()).and()
							.eq("idtarifa", this.tarifa.getNumero());

					ElementosTarifas elemento = qb.queryForFirst();

					if (elemento != null) {
						elementos.add(elemento);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Starting from null lets the first value win, and every later value replaces it only when
		// larger.
		BigDecimal cantidadMinCli = null;

		if (elementos.size() > 0) {
			for (ElementosTarifas elemento : elementos) {
				if (cantidadMinCli == null || cantidadMinCli.compareTo(elemento.getCantidadMinima()) < 0) {
					cantidadMinCli = elemento.getCantidadMinima();
				}
			}
		} else {
			cantidadMinCli = this.articulo
					.getCantidadMinCli(new Tarifas(this.tarifa, this.articulo.getProveedor()));
		}

		for (Articulo cArticulo : articulos) {
			BigDecimal cantidadMinCliCaracteristica = cArticulo
					.getCantidadMinCli(new Tarifas(this.tarifa, cArticulo.getProveedor()));
			if (cantidadMinCli == null || cantidadMinCli.compareTo(cantidadMinCliCaracteristica) < 0) {
				cantidadMinCli = cantidadMinCliCaracteristica;
			}
		}

		return cantidadMinCli;
	}

	/**
	 * Same lookups as cantidadMinCliCaracteristicas, but element rows are read for articuloBase
	 * and the result never drops below this article's own minimum. When any element matched, only
	 * element minimums count and "A" articles are ignored; otherwise the "A" articles supply the
	 * value. Example: base 6 with elements 4 and 8 gives 8; no elements and one "A" article of 3
	 * gives 6.
	 */
	public BigDecimal cantidadMinCliXComplemento(String articuloBase, List<LineaCaracteristica> caracteristicas) {
		ArrayList<Articulo> articulos = new ArrayList<Articulo>();
		ArrayList<ElementosTarifas> elementos = new ArrayList<ElementosTarifas>();

		BigDecimal cantidadMinCli = this.articulo
				.getCantidadMinCli(new Tarifas(this.tarifa, this.articulo.getProveedor()));

		try {
			Dao<ElementosTarifas, String> daoElemento = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
					.getDao(ElementosTarifas.class);
			QueryBuilder<ElementosTarifas, String> qb = daoElemento.queryBuilder();
			Where<ElementosTarifas, String> where = qb.where();

			for (LineaCaracteristica cr : caracteristicas) {
				if (cr.getCaracteristica().getTipo().equals("A")) { // Si es tipo artículo buscamos en tabla
																	// artículos y no en
																	// elementos
					Articulo articulo = new Articulo(cr.getValor());
					articulo.refresh();
					articulos.add(articulo);
				} else {
					where.reset();

					where.eq("codigoarticulo", articuloBase).and().eq("codigocaracteristica", cr.getCodigoCaracteristica()).and()
							.eq("codigoelemento1", cr.getValor()).and().eq("codigoelemento2", cr.getValor2()).and()
							.eq("idtarifa", this.tarifa.getNumero());

					ElementosTarifas elemento = qb.queryForFirst();

					if (elemento != null) {
						elementos.add(elemento);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		BigDecimal articuloCantidadMinCli = null;

		if (elementos.size() > 0) {
			for (ElementosTarifas elemento : elementos) {
				if (articuloCantidadMinCli == null || articuloCantidadMinCli.compareTo(elemento.getCantidadMinima()) < 0) {
					articuloCantidadMinCli = elemento.getCantidadMinima();

				}
			}
			articulos.clear();
		} else {
			for (Articulo cArticulo : articulos) {
				BigDecimal cantidadMinCliCaracteristica = cArticulo
						.getCantidadMinCli(new Tarifas(this.tarifa, cArticulo.getProveedor()));
				if (articuloCantidadMinCli == null || articuloCantidadMinCli.compareTo(cantidadMinCliCaracteristica) < 0) {
					articuloCantidadMinCli = cantidadMinCliCaracteristica;
				}
			}

		}

		// The characteristic value replaces the base only when it is at least as large, so the
		// result is the maximum of both.
		if (articuloCantidadMinCli != null) {
			if (articuloCantidadMinCli.compareTo(cantidadMinCli) >= 0) {
				cantidadMinCli = articuloCantidadMinCli;
			}
		}
		return cantidadMinCli;
	}

	public Integer getAutoincremento() {
		return autoincremento;
	}

	public Integer getAutoincremento2() {
		return autoincremento2;
	}

	/**
	 * Sums units of the return lines for the same article and order. The order id is concatenated
	 * into the SQL and the article code is bound as a parameter; SUM over no rows yields NULL,
	 * which the mapper turns into 0, as it does with unparsable values.
	 */
	public Integer getAbonoUnidadesTotal() throws SQLException {
		List<Integer> resultados = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Linea.class)
				.queryRaw("SELECT SUM(unidades) FROM linea WHERE abono_id is not null AND articulo = ? AND pedido_id = "
						+ this.pedido.getPedido(), new RawRowMapper<Integer>() {
							@Override
							public Integer mapRow(String[] columnNames, String[] resultColumns) {
								try {
									return resultColumns[0] != null ? Integer.valueOf(resultColumns[0]) : 0;
								} catch (NumberFormatException e) {
									return 0;
								}
							}
						}, String.valueOf(this.articulo.getCodigoNTV()))
				.getResults();
		if (resultados != null && resultados.size() > 0) {
			return resultados.get(0);
		}
		return 0;
	}

	public BigDecimal getDeposito() {
		return deposito;
	}
	
	public Integer getNumeroLinea() {
		return numeroLinea;
	}

	public String getCodigoProveedor() {
		return codigoProveedor;
	}

	public String getCodigo_planograma() {
		return codigo_planograma;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getDescripcionarticuloreal() {
		return descripcionarticuloreal;
	}

	/**
	 * Only 1 and 2 are valid; any other number returns null.
	 */
	public BigDecimal getDescuentoLinea(int num) {

		switch (num) {
		case 1:
			return this.descuento1;
		case 2:
			return this.descuento2;
		}

		return null;

	}

	/**
	 * Gathers classic discounts for the default tariff, the line tariff and, when different, the
	 * order's tariff for the supplier. Suppliers using advanced discounts get an empty list. A new
	 * list is returned each time, so callers can sort it without reordering the per-tariff cache.
	 */
	public List<Descuento> getDescuentos() throws SQLException {
		List<Descuento> descuentosTotal = new ArrayList<Descuento>();
		if (!isDescuentosAvanzados()) {
			descuentosTotal.addAll(getDescuentos(Tarifa.DEFECTO));
			if (this.tarifa != null) {
				descuentosTotal.addAll(getDescuentos(this.tarifa));
			}

			Proveedor proveedor = articulo.getProveedor();
			if (proveedor != null) {
				Tarifa tarifaPedido = pedido.getTarifa(proveedor);
				if (tarifaPedido != null && tarifaPedido != this.tarifa) {
					descuentosTotal.addAll(getDescuentos(tarifaPedido));
				}
			}
		}
		

		return descuentosTotal;
	}

	/**
	 * Returns the cached list itself when present, so changes made to the returned list affect the
	 * cache; empty results are not cached and trigger a new query next time.
	 */
	public List<Descuento> getDescuentos(Tarifa tarifa) throws SQLException {
		List<Descuento> descuentos = this.descuentos.get(tarifa);

		if (descuentos == null) {
			descuentos = Descuento.getDescuentos(pedido.getCliente(), this.articulo, tarifa);
			if (descuentos != null && descuentos.size() > 0) {
				this.descuentos.put(tarifa, descuentos);
			}
		}
		return descuentos;
	}
	
	/**
	 * Calcula y devuelve los descuentos avanzados aplicables a la linea
	 */
	public List<DescuentoLineas> getDescuentosAvanzados() {
		try {
			// getTarifa resolves DEFECTO to the order tariff before its number is sent, and the
			// current units decide which discounts apply; any failure is rethrown unchecked.
			ArticleDiscounts ad = new ArticleDiscounts(articulo, this.pedido.getCliente().getCodigo(), getTarifa().getNumero(), unidades);
			descuentosAvanzados = ad.getApplicableDiscounts();	
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return descuentosAvanzados;
	}
	
	public List<PedidoDescuentos> getDescuentosAvanzadosAplicados(){
		return descuentosAvanzadosAplicados;
	}
	
	/**
	 * Replaces the in-memory chain with the stored PedidoDescuentos rows whose numlinea equals
	 * this line's generated id, in ascending numordendto order; SQL errors are rethrown unchecked.
	 */
	public void getDescuentosAvanzadosDB() {
		try {
			QueryBuilder<PedidoDescuentos, ?> qb = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
					.getDao(PedidoDescuentos.class).queryBuilder();
			qb.orderBy("numordendto", true);
			Where<PedidoDescuentos, ?> where = qb.where();
			descuentosAvanzadosAplicados = where.eq("numlinea", this.linea).query();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public Map<Tarifa, List<Descuento>> getDescuentosMap() {
		return descuentos;
	}

	public Embalaje getEmbalaje() {
		return embalaje;
	}
	
	
	/**
	 * With no units yet the current packaging is kept; otherwise the article chooses the next
	 * packaging for the current units.
	 */
	public Embalaje getEmbalajeMultiplosSiguiente() {
		return unidades==0?embalaje:this.articulo.getEmbalajeMultiplosSiguiente(unidades,embalaje);
	}
	
	/**
	 * Step in units for the current packaging, never below 1. Going up, if one more package would
	 * pass the next ordered quantity, that quantity is returned instead; going down, if one
	 * package less reaches or passes the previous ordered quantity, that is returned. Example: 6
	 * per package, 10 units, next ordered quantity 12: 16 exceeds 12, so the result is 12.
	 */
	public int getEmbalajeMultiplosembalajes(int unidades, boolean isSiguiente, boolean revisarMiminoPedido) {
		int unidadesEmbalaje = articulo.getUnidades(embalaje);
		int unidadesCorrectas=unidadesEmbalaje<1?1:unidadesEmbalaje;
		if (isSiguiente) {
			int unidadesOrdenadasSiguiente = this.articulo.getUnidadesSiguienteEmbalajeOrdenado(this, revisarMiminoPedido, embalaje);
			if ((unidades + unidadesEmbalaje) > unidadesOrdenadasSiguiente) {
				unidadesCorrectas = unidadesOrdenadasSiguiente>=1?unidadesOrdenadasSiguiente:1;
			}
		} else {
			int unidadesOrdenadasAnteriores = articulo.getUnidadesAnteriorEmbalajeOrdenado(this, revisarMiminoPedido,embalaje);
			if ((unidades - unidadesEmbalaje) <= unidadesOrdenadasAnteriores) {
				unidadesCorrectas = unidadesOrdenadasAnteriores>=1?unidadesOrdenadasAnteriores:1;
			}
		}
		return unidadesCorrectas;
	
		
	}
	

	
	public String getEmbalajeTexto() {
		return embalaje.toString();
	}

	/**
	 * The family is reached through the article's subfamily; a lookup error leaves it null. A
	 * family whose code reads as empty is refreshed from the database before being returned.
	 */
	public Familia getFamilia() {
		Familia familia = null;
		
		Subfamilia subfamilia = articulo.getSubfamilia();
		
		if (subfamilia!=null){
			try {
				familia = subfamilia.getFamilia();
			} catch (SQLException e) {
			}
		}
		
		if (familia != null && familia.getCodigo().equals("")) {
			try {
				familia.refresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return familia;
	}
	
	
	/**
	 * Returns the bonus link as text, or an empty string on any database error, when the article
	 * has no supplier, or when the supplier has bonuses disabled. A bonus line returns the id of
	 * its producing line; an ordinary line returns extractId() only when a bonus line already
	 * points at it.
	 */
	public String getId_linea_bonif() {
		
		if (getArticulo()!=null) {
			try {
				getArticulo().refresh();
			} catch (SQLException e) {
				return "";
			}
		}
				
		Proveedor prov=null;
		if (getArticulo()!=null)
			prov = getArticulo().getProveedor();
		if (prov!=null) {
			try {
				prov.refresh();
				if (!prov.isbonificacions()) return "";
			} catch (SQLException e1) {
				return "";
			}
	
			if (this.isBonificaciones() ) {
				return ""+this.numerolineabonificacion;
			}
		
			// Buscar si hay bonificaciones anteriores para este pedido
			try {
				if (getBonificacionExistente() != null) {
					return ""+this.extractId();
				} 				
			} catch (SQLException e) {
			}
		}

		return "";
	}

	public BigDecimal getIncremento() {
		return incremento;
	}

	public Integer getLinea() {
		return linea;
	}

	public List<Bonificaciones> getListadoTodasBonificaciones() {
		// Computed once and then reused, without the unit filter.
		if (this.listadoTodasBonificaciones==null) this.listadoTodasBonificaciones = getBonificaciones(false);
		return this.listadoTodasBonificaciones;
	}
	
	public Modificacion getModificacion() {
		return modificacion;
	}

	public Pedido getPedido() {
		return pedido;
	}

	public BigDecimal getPrecio() {
		return precio;
	}

	/**
	 * A DEFECTO line tariff is resolved to the order's tariff for the supplier named by
	 * codigoProveedor; any other tariff is returned as is.
	 */
	public Tarifa getTarifa() {
		return this.tarifa==Tarifa.DEFECTO ? pedido.getTarifa(Proveedor.getProveedor(codigoProveedor)) : this.tarifa;
	}

	/**
	 * Chooses a tariff from the client-supplier relation by how many units the line holds. Bundle
	 * types 4 to 1 are keyed by their unit counts in a TreeMap and walked from the largest; the
	 * first count not above the line units wins. Equal counts overwrite each other, so the later
	 * put (pallet, type 1) wins a tie. Example: 1, 6, 24 and 480 units with 30 on the line selects
	 * the box tariff.
	 */
	public Tarifa getTarifaPorEmbalage() {

		ClienteProveedor rel = pedido.getCliente().getRelacionProveedor(Proveedor.getProveedor(codigoProveedor));
		
		if (rel == null) return Tarifa.DEFECTO;
		
		Tarifa tarifapalet = rel.getTarifapalet();
		Tarifa tarifacaja = rel.getTarifacaja();
		Tarifa tarifaemb = rel.getTarifaemb();
		Tarifa tarifasubemb = rel.getTarifasubemb();
		
		// With no packaging tariff configured the per-bundle lookup is skipped.
		if (tarifapalet.equals(Tarifa.DEFECTO) && tarifacaja.equals(Tarifa.DEFECTO) && tarifaemb.equals(Tarifa.DEFECTO) && tarifasubemb.equals(Tarifa.DEFECTO)) return Tarifa.DEFECTO;
		
        
		TreeMap<Integer,Tarifa> tarifasPorUnidades= new TreeMap<Integer,Tarifa>();
	
		tarifasPorUnidades.put(articulo.getUnidadesTipobulto(4),tarifasubemb);
		tarifasPorUnidades.put(articulo.getUnidadesTipobulto(3),tarifaemb);
		tarifasPorUnidades.put(articulo.getUnidadesTipobulto(2),tarifacaja);
		tarifasPorUnidades.put(articulo.getUnidadesTipobulto(1),tarifapalet);
		
		for (Integer item : tarifasPorUnidades.descendingKeySet()){
			
			if (unidades >= item.intValue()) {
				
				return tarifasPorUnidades.get(item.intValue());
			}
			
		}
		
		return Tarifa.DEFECTO;
	}

	public Integer getTipoIVA() {
		return tipoiva;
	}

	public TiposArticuloLinea getTiposarticulolinea() {
		return tiposarticulolinea;
	}

	/**
	 * Discounted unit price times units.
	 */
	public BigDecimal getTotal() {
		return getTotalUnitario().multiply(new BigDecimal(unidades));
	}

	/**
	 * Uses the undiscounted price; getTotalConDto is the discounted counterpart for a given
	 * quantity.
	 */
	public BigDecimal getTotal(BigDecimal unidades) {
		return this.precio.multiply(unidades);
	}

	/**
	 * Total from the raw tariff price plus characteristic variations, without markup or line
	 * discounts.
	 */
	public BigDecimal getTotalBaseSindtoCaracteristicas() {
		return getTotalCaracteristicasTarifaSinDto().multiply(new BigDecimal(unidades));
	}

	public BigDecimal getTotalCaracteristicas() {
		return getTotalCaracteristicasUnitario().multiply(new BigDecimal(unidades));
	}

	public BigDecimal getTotalCaracteristicas(BigDecimal unidades) {
		return getTotalCaracteristicasUnitario().multiply(unidades);
	}

	public BigDecimal getTotalConDto(BigDecimal unidades) {
		return getTotalUnitario().multiply(unidades);
	}

	public BigDecimal getTotalSinDescuentos() {
		return this.precio.multiply(new BigDecimal(unidades));
	}

	/**
	 * The second discount is applied to the result of the first, so the two are cascaded rather
	 * than added.
	 */
	public BigDecimal getTotalUnitario() {
		BigDecimal precioDto = precio;

		precioDto = Descuento.calcularDescuento(precioDto, descuento1);
		precioDto = Descuento.calcularDescuento(precioDto, descuento2);
		return precioDto;
	}
	public Integer getUnidades() {
		return unidades;
	}
	
	/**
	 * Rounds units up to the next multiple of the first increment when the remainder reaches the
	 * cut, otherwise tries the second pair. Example: increment 12, cut 4, 17 units leave 5, so the
	 * result is 24; with 14 units the remainder 2 is short, and a second pair of 6 and 1 gives 18.
	 * esAutoincremento must have loaded the values first, since they are unboxed here.
	 */
	public int getUnidadesAutoincrementadas(int unidades, TextView mValorLinea) {
		int corte = this.getCorte();
		int incrementos = this.getAutoincremento();
		int incrementos2 = this.getAutoincremento2();
		int corte2 = this.getCorte2();
		int unidadesAutoincrementadas = unidades;

		// Auto-Incrementos
		double porcentaje = ((double) unidades) / ((double) incrementos);
		if ((porcentaje - (int) porcentaje) * incrementos >= corte)
			unidadesAutoincrementadas = ((int) porcentaje + 1) * incrementos;
		else {
			if (incrementos2 > 0) {
				porcentaje = ((double) unidades) / ((double) incrementos2);
				if ((porcentaje - (int) porcentaje) * incrementos2 >= corte2)
					unidadesAutoincrementadas = ((int) porcentaje + 1) * incrementos2;
			}
		}
		// setUnidades passes null for the view, so on that path units are raised silently.
		if (unidadesAutoincrementadas > unidades && mValorLinea != null) {
			Toast toast = Toast.makeText(NTVTablet.getAppContext(),
					NTVTablet.getAppContext().getString(2131690889) + unidadesAutoincrementadas, Toast.LENGTH_LONG);
			// The text field is only updated when the units actually rose and a view was passed.
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			mValorLinea.setText(String.valueOf(unidadesAutoincrementadas));
		}

		return unidadesAutoincrementadas;
	}
	
	
	/**
	 * Units of the bonus line linked to this one, or 0 when there is none or the lookup fails.
	 */
	public Integer getUnidadesBonificadas() {
		
		
		Linea linea;
		try {
			linea = getBonificacionExistente();
		} catch (SQLException e) {
			return 0;
		}
		if (linea!=null) {
			return linea.getUnidades();
		}else {
			return 0;
		}	
	}

	/**
	 * A supplier refresh failure is treated as having no supplier. Without supplier, or when it
	 * uses neither compatibility nor minimum sale, the assigned element's units for the current
	 * packaging are used, falling back to the article's packaging units when that gives 0;
	 * otherwise the minimum client quantity is truncated to an int.
	 */
	public Integer getUnidadesCaracteristicas(ArrayList<LineaCaracteristica> caracteristicas) {
		Integer unidades = 0;

		Proveedor proveedor = this.articulo.getProveedor();
		if (proveedor != null)
			try {
				proveedor.refresh();
			} catch (SQLException e) {
				proveedor = null;
			}

		if (proveedor == null || (proveedor != null && !proveedor.isUsarCompatibilidad() && !proveedor.isMinimoventa())) {
			ElementosAsignados elAsignado = ElementosAsignados.getElemento(caracteristicas, this.articulo);
			if (elAsignado != null) {
				unidades = elAsignado.getUnidades(this.getEmbalaje());
			}

			if (unidades == 0) {
				unidades = this.articulo.getUnidades(this.getEmbalaje());
			}
		} else {
			unidades = this.getCantidadMinCli().intValue();
		}
		
		return unidades;
	}
	
	/**
	 * Adds the units of the linked bonus line to this line's own units.
	 */
	public int getUnidadesConBonificadas() {
		int unidadesbonificadas = getUnidadesBonificadas();
		
		return unidades + unidadesbonificadas;
	}

	
	/**
	 * Sums units of ordinary lines of the same article in the order, leaving out returns and bonus
	 * lines. The order value placed in the SQL is pedido.hashCode(); only the first result row is
	 * read, and an SQL error returns 0.
	 */
	public Integer getUnidadesTotal() {
		int retorno = 0;
		OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		try {
			GenericRawResults<String[]> rawResults = helper.getDao(Linea.class)
					.queryRaw("select sum(unidades) from linea where pedido_id =" + pedido.hashCode()
							+ " and articulo=? AND abono_id is null  AND numerolineabonificacion = 0",
							String.valueOf(articulo.getArticulo()));
			for (String[] resultArray : rawResults) {
				if (resultArray[0] != null) {
					retorno = Integer.valueOf(resultArray[0]);
				}
				break;
			}
			try {
				rawResults.close();
			} catch (IOException e) {
			}
		} catch (SQLException e) {
			return retorno;
		}

		return retorno;
	}
	
	@Override
	public int hashCode() {
		// Unboxes the generated id, consistent with equals.
		return linea;
	}

	public boolean isAbono() {
		return abono != null;
	}
	
	public boolean isBonificaciones() {
		return numerolineabonificacion>0;
	}

	/**
	 * The discount map is created non-null, so the first branch runs only after
	 * setDescuentosMap(null). In the cached branch, a cached list for the default or line tariff
	 * answers at once, then database counts are checked, and the order tariff is judged from the
	 * cache alone.
	 */
	public boolean isDescuentos() throws SQLException {
		
		if (this.descuentos == null) {
			if (Descuento.getDescuentosCount(pedido.getCliente(), articulo, Tarifa.DEFECTO) > 0) {
				return true;
			}

			if (Descuento.getDescuentosCount(pedido.getCliente(), articulo, this.tarifa) > 0) {
				return true;
			}

			Proveedor proveedor = this.articulo.getProveedor();
			if (proveedor != null) {
				Tarifa tarifaPedido = pedido.getTarifa(proveedor);
				return tarifaPedido != null && tarifaPedido != this.tarifa
						&& Descuento.getDescuentosCount(pedido.getCliente(), articulo, tarifaPedido) > 0;
			} else {
				return false;
			}
		} else {
			if (this.descuentos.get(Tarifa.DEFECTO) != null) {
				return true;
			}

			if (this.descuentos.get(this.tarifa) != null) {
				return true;
			}

			if (Descuento.getDescuentosCount(pedido.getCliente(), articulo, Tarifa.DEFECTO) > 0) {
				return true;
			}

			if (Descuento.getDescuentosCount(pedido.getCliente(), articulo, this.tarifa) > 0) {
				return true;
			}

			Proveedor proveedor = this.articulo.getProveedor();
			if (proveedor != null) {
				Tarifa tarifaPedido = pedido.getTarifa(proveedor);
				return tarifaPedido != null && tarifaPedido != this.tarifa
						&& this.descuentos.get(tarifaPedido) != null;
			} else {
				return false;
			}
		}
	}

	/**
	 * Compares with the order's general packaging, not the one chosen for this supplier.
	 */
	public boolean isEmbalajeDefecto() throws SQLException {
		Embalaje embalaje = pedido.getEmbalaje();
		return this.embalaje == embalaje;
	}

	public boolean isPrecioEspecial() {
		return modificacion == Modificacion.ESPECIAL;
	}

	public boolean isPrecioModificado() {
		return modificacion == Modificacion.MANUAL;
	}

	/**
	 * Reloads characteristic rows by order number, numeroLinea and supplier code, in ID order. A
	 * failure yields an empty list, which getCaracteristicas will not try to reload.
	 */
	public void reCalcularCaracteristicas() {

		List<LineaCaracteristica> caracteristicas;
		try {
			QueryBuilder<LineaCaracteristica, ?> qb = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
					.getDao(LineaCaracteristica.class).queryBuilder();
			Where<LineaCaracteristica, ?> where = qb.where();
			where.eq("numeroPedido", this.pedido.getPedido()).and().eq("numeroLinea", this.numeroLinea).and().eq("codigoProveedor", this.codigoProveedor);
			qb.orderBy("ID", true);
			caracteristicas = qb.query();
		} catch (Exception e) {
			caracteristicas = new ArrayList<LineaCaracteristica>();
		}

		this.caracteristicas = caracteristicas;
	}
	
	/**
	 * Steps to the next packaging until the article gives at least the starting packaging's units
	 * for this line, or the cycle returns to where it began. The assignment sits in the loop
	 * condition so each check sees the packaging just set. Without considering minimums the
	 * minimum is 0, so normally the next packaging is taken.
	 */
	public Embalaje rotaEmbalaje(boolean considerarUnidadesMinimas) throws SQLException {
		Integer minimo = articulo.getUnidades(this);
		if (!considerarUnidadesMinimas) {
			minimo = 0;
		}
		Embalaje inicial = this.embalaje;
		while (inicial != (this.embalaje = this.embalaje.siguiente())
				&& articulo.getUnidades(this) < minimo) {
		}

		return this.embalaje;
	}

	/**
	 * Sets a special price from a Descuento: a tariff other than DEFECTO also switches the line
	 * tariff, a fixed discount price replaces the tariff price, and the markup is applied on top.
	 * The order's fixed discounts still override the discount's own ones. setPrecioModificado is
	 * not called, so the ESPECIAL mark stays.
	 */
	private void aplicarDescuento(Descuento descuento) {
		Tarifa tarifaDto = descuento.getTarifa();
		if (tarifaDto != Tarifa.DEFECTO) {
			this.tarifa = tarifaDto;
			tarifaLinea = new Tarifas(tarifa, Proveedor.getProveedor(codigoProveedor));
		}

		BigDecimal precio = descuento.getPrecio();
		this.precio = (precio != null) ? precio : articulo.getPrecio(this.tarifa);

		this.precio = getPrecioIncrementoLinea(this.precio,incremento);

		setDescuentoLineaEspecial(1, descuento.getDescuentoLinea(1));
		setDescuentoLineaEspecial(2, descuento.getDescuentoLinea(2));

		this.modificacion = Modificacion.ESPECIAL;
	}

	/**
	 * Shared setup for the article-and-order constructors. The DAO is attached before anything
	 * else so BaseDaoEnabled calls work even when the article has no supplier and the method
	 * returns early with price zero and tariff DEFECTO. Tariff is fixed before the price is read
	 * and incremento before the markup; client discounts are set before aplicarDescuento, which
	 * may replace them.
	 */
	private void crearLinea(Articulo articulo, Pedido pedido) throws SQLException {
		Objects.requireNonNull(articulo, "ORM Linea no tiene Articulo asignado");
		setArticulo(articulo);
		descripcionarticuloreal = articulo.getDescripcionLarga();
		tipoiva = (articulo.getTipoiva()!=null?articulo.getTipoiva().getCodigo():null);
		
		Objects.requireNonNull(pedido, "ORM Linea no tiene Pedido asignado");
		this.pedido = pedido;

		Proveedor proveedor = articulo.getProveedor();
		Dao<Linea, Integer> daoLinea = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
				.getDao(Linea.class);
		setDao(daoLinea);
		if (proveedor == null) {
			return;
		}
		proveedor.refresh();
		codigoProveedor = proveedor.getCodigo();

		tarifa = pedido.getTarifa(proveedor);
		tarifaLinea = new Tarifas(tarifa, proveedor);
		embalaje = pedido.getEmbalaje(proveedor);
		precio=this.articulo.getPrecio(this.tarifa);
		
		incremento=pedido.getIncremento();
		this.precio=getPrecioIncrementoLinea(this.precio, incremento);
		setDescuentoLinea(1, (this.pedido.getCliente().getDescuentoLinea(1, articulo.getProveedor())));
		setDescuentoLinea(2, (this.pedido.getCliente().getDescuentoLinea(2, articulo.getProveedor())));
		aplicarDescuento();
	}

	/**
	 * Stock column name from the client-supplier relation when that feature is active; otherwise
	 * an empty name is passed to Articulo.tratarCampo.
	 */
	public static String getCampoStock(Cliente cliente, Proveedor proveedor) {
		String nombrecampostock = "";
		if (ClienteProveedor.isActivado()) {
			ClienteProveedor rel = cliente.getRelacion(proveedor);
			if (rel != null) {
				nombrecampostock = rel.getNombrecampostock();
			}
		}
		return Articulo.tratarCampo(nombrecampostock);
	}
	
	/**
	 * Finds the nearest unit threshold above the current units among discounts for the default or
	 * line tariff. Collections.sort is stable, so sorting by price and then by units ascending
	 * keeps price order among equal thresholds. Example: 10 units with thresholds 12 and 24
	 * returns the 12 discount.
	 */
	private Descuento getDescuentoSiguiente() throws SQLException {
		List<Descuento> descuentos = getDescuentos();
		Collections.sort(descuentos, new Descuento.ComparadorPrecios(articulo, tarifa, true));
		Collections.sort(descuentos, new Descuento.ComparadorUnidades(true));
		
		for (Descuento descuento : descuentos ) {
			if (descuento.getUnidades() > unidades) {
				if (descuento.getTarifa() == Tarifa.DEFECTO || descuento.getTarifa() == tarifa) {
					return descuento;
				}
			}
		}
		return null;
	}
	
	/**
	 * Adds markup as price / (1 - incremento/100), rounded HALF_UP to the configured decimals; 90
	 * at 10 gives 100. An incremento of 100 makes the divisor zero and BigDecimal.divide throws
	 * ArithmeticException.
	 */
	public static BigDecimal getPrecioIncremento(BigDecimal precio,BigDecimal incremento) {	
		return precio.divide(BigDecimal.ONE.subtract(incremento.divide(new BigDecimal("100"))),AppSettings.getMaxDecimales().intValue(),RoundingMode.HALF_UP);
	}
	
	/**
	 * Value of the first bonus used against an advanced discount. If the gift is another article
	 * its tariff price is used, or zero when not found; otherwise a non-zero line price replaces
	 * the argument. For a free bonus (price zero) the gift units are priced and the absolute
	 * difference is returned: price 5 with 2 gift units gives |5 - 10| = 5. A priced bonus returns
	 * the unit price itself.
	 */
	private BigDecimal getImporteEquivalenteBonificacion(BigDecimal precioIndividual) throws SQLException {
		BigDecimal totalImporteBonificacion = BigDecimal.ZERO;
		if (!listadoBonificaciones.get(0).getRegalo().equals("") && !listadoBonificaciones.get(0).getRegalo().equals(String.valueOf(articulo.getCodigoNTV()))) {
			Dao daoarticulo = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Articulo.class);
			QueryBuilder<Articulo, String> qb = daoarticulo.queryBuilder();
			Where<Articulo, String> where = qb.where();
			where.eq("articulo", listadoBonificaciones.get(0).getRegalo());
			Articulo artregalo = qb.queryForFirst();
			if (artregalo != null) {
				precioIndividual = artregalo.getPrecio(getTarifa());
			} else {
				precioIndividual = BigDecimal.ZERO;
			}
		} else if (precio.compareTo(BigDecimal.ZERO) != 0) {
			precioIndividual = precio;
		}

		if (listadoBonificaciones.get(0).getPrecio().compareTo(BigDecimal.ZERO) == 0) {
			totalImporteBonificacion=precioIndividual.multiply(new BigDecimal(listadoBonificaciones.get(0).getUnidadesreg()));
		}

		return precioIndividual.subtract(totalImporteBonificacion).abs();
	}
	
	

	/**
	 * The gt condition keeps an unsaved line (id 0) from matching ordinary lines, whose
	 * numerolineabonificacion is also 0.
	 */
	public Linea getBonificacionExistente() throws SQLException {
		Dao<Linea, Integer> dao;
		
		dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
				.getDao(Linea.class);		
		QueryBuilder<Linea, Integer> qb = dao.queryBuilder();
		Where<Linea, Integer> where = qb.where();
		where.eq("numerolineabonificacion", this.linea)
			.and().eq("pedido_id", this.pedido.getPedido())
			.and().gt("numerolineabonificacion", 0);
		return qb.queryForFirst();
		
	}

	/**
	 * Advanced discounts apply only when the article has a supplier with that option set.
	 */
	private boolean isDescuentosAvanzados() {
		if (this.articulo!=null && this.articulo.getProveedor()!=null) {
			return this.articulo.getProveedor().isDescuentos_avanzados();
		}
		return false;
	}

	/**
	 * True when the discount line behind this applied entry, matched by supplier, header and line
	 * id, is flagged for bonus review.
	 */
	private boolean isRevisarBonificacion(PedidoDescuentos pedidodto) throws SQLException {
		boolean comprobarRevisarBonificacion = false;
		Dao<DescuentoLineas, Integer> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(DescuentoLineas.class);
		QueryBuilder<DescuentoLineas, Integer> qb = dao.queryBuilder();
		Where<DescuentoLineas, Integer> where = qb.where();
		where.eq("proveedor", pedidodto.getProveedor())
		.and().eq("id_cabecera", pedidodto.getCodigo_descuento())
		.and().eq("id", pedidodto.getCodigo_linea_descuento())
		.and().eq("revisarbonificacion", Boolean.TRUE);
		if (qb.query().size() > 0) {
			comprobarRevisarBonificacion = true;
		}
		return comprobarRevisarBonificacion;
	}
	
	/**
	 * For each applied discount flagged for review, compares the bonus value with the discount's
	 * variation. A bonus worth at least as much drops the discount from the chain; otherwise the
	 * bonus line passed in is deleted. Dropped discounts cause the remaining chain to be
	 * recomputed from the tariff price, and the line price becomes the chain's last total, or the
	 * tariff price when nothing remains.
	 */
	private void revisarBonificacionesDtoAvanzados(Linea linea, Bonificaciones bonif) throws SQLException {
		BigDecimal precioBonificaciones=articulo.getPrecio(getTarifa());
		
		precioBonificaciones.multiply(new BigDecimal(unidades));
		
		if (descuentosAvanzadosAplicados!=null && descuentosAvanzadosAplicados.size()>0) {
			if (listadoBonificaciones!=null && listadoBonificaciones.size()>0) {//Si hay bonificaciones que comprobar
				List<PedidoDescuentos> removeAplicados = new ArrayList<PedidoDescuentos>();
				
				for (PedidoDescuentos pedidodto : descuentosAvanzadosAplicados) {
					if (isRevisarBonificacion(pedidodto)) { //mirar si algun dto de esta linea activa revisar el dto si no perjudica el precio final unico
						// A zero tariff price falls back to the current line price as the base for
						// valuing the bonus.
						if (precioBonificaciones.compareTo(BigDecimal.ZERO) == 0) {
							precioBonificaciones = this.precio;
						}
						BigDecimal valorDescuento = pedidodto.getVariacion();
						
						BigDecimal importebonif = getImporteEquivalenteBonificacion(precioBonificaciones); //Precio Bonificación
						
						if (importebonif.compareTo(valorDescuento) >= 0) { //mirar el importe del regalo con respecto al precio y mirar si supera al descuento
							removeAplicados.add(pedidodto); // eliminar de los aplicados
							continue;
						}
						OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Linea.class).delete(linea);
					}
				}
					
				if (removeAplicados.size()>0) {
					// Removal by index works because cont advances only past kept entries while
					// the copy shrinks: removing B from [A, B, C] deletes index 1, and C then sits
					// at index 1, where cont points.
					int cont = 0;
					List<PedidoDescuentos> cleanDescuentosAvanzadosAplicados = new ArrayList<PedidoDescuentos>(descuentosAvanzadosAplicados);
					
					for (PedidoDescuentos pedidodto : descuentosAvanzadosAplicados) {
						if (removeAplicados.contains(pedidodto)) {
							cleanDescuentosAvanzadosAplicados.remove(cont);
						} else cont++;
					}
					
					//si hay alguna bonificacion que remover, reaplicar descuentos sin dichas bonificaciones
					
					if (removeAplicados.size()>0) {
						descuentosAvanzadosAplicados = ArticleDiscounts.applyOrderDiscounts(cleanDescuentosAvanzadosAplicados, articulo.getPrecio(getTarifa()));

						if (descuentosAvanzadosAplicados.size()>0) this.precio=descuentosAvanzadosAplicados.get(descuentosAvanzadosAplicados.size()-1).getTotalUnitario();
						else this.precio = articulo.getPrecio(getTarifa());
					}
				}
			}
		}
		
	}

	/**
	 * Sorts the caller's list in place by family, then groups it into a HashMap, so the map itself
	 * keeps no order; lines without family are grouped under the null key.
	 */
	public static Map<Familia, List<Linea>> separarFamilia(List<Linea> lineas) {
		HashMap<Familia, List<Linea>> familias = new HashMap<Familia, List<Linea>>();
		Collections.sort(lineas, new ComparadorFamilia());
		for (Linea linea : lineas) {
			Familia familia = linea.getFamilia();
			List<Linea> lineasFamilia = familias.get(familia);
			if (lineasFamilia == null) {
				lineasFamilia = new ArrayList<Linea>();
				familias.put(familia, lineasFamilia);
			}
			lineasFamilia.add(linea);
		}
		return familias;
	}

	/**
	 * Unlike setDescuentoLinea, this ignores isUsarDescuentoCliente and leaves the modification
	 * mark alone; numbers other than 1 or 2 change nothing.
	 */
	private void setDescuentoLineaEspecial(int num, BigDecimal descuento) {
		switch (num) {
		case 1:
			if (pedido.isAplicardto1fijo()) {
				this.descuento1 = pedido.getDto1fijo();
			} else {
				this.descuento1 = descuento;
			}
			break;
		case 2:
			if (pedido.isAplicardto2fijo()) {
				this.descuento2 = pedido.getDto2fijo();
			} else {
				this.descuento2 = descuento;
			}
			break;
		}
	}

	/**
	 * Compares with the article price for the effective tariff using compareTo, so 2.0 and 2.00
	 * count as equal. A marked-up price differs from the raw tariff price unless it is zero, so
	 * any non-zero incremento yields MANUAL; an ESPECIAL mark is also overwritten here.
	 */
	private void setPrecioModificado() {
		modificacion = precio.compareTo(articulo.getPrecio(getTarifa())) != 0 ? Modificacion.MANUAL
				: Modificacion.DEFECTO;
	}

	/**
	 * Builds the advanced chain: one PedidoDescuentos per applicable discount in order, then
	 * resolves compatibility between pairs through DescuentoRevisar rows, merging or discarding
	 * entries, and finally prices the line from the chain. Example from 100: "O" 10 gives 90, "P"
	 * 10 on the accumulated 90 gives 81 and also resets the base to 81, so a later "I" 5 gives 76.
	 * "I" and "O" work on the base, not on the accumulated price.
	 */
	private void aplicarDescuentoAvanzado() throws Exception {
		ArticleDiscounts ad = new ArticleDiscounts(articulo, this.pedido.getCliente().getCodigo(), tarifa.getNumero(), unidades);
		List<DescuentoLineas> lineasDescuento = ad.getApplicableDiscounts();
		Integer numeroPedido = this.pedido.getPedido();
		List<PedidoDescuentos> aplicados = new ArrayList<PedidoDescuentos>();
		BigDecimal precio = ad.articulo.getPrecio(getTarifa());

		// Un descuento de tipo tarifa fija el precio de partida
		for (DescuentoLineas lineaDescuento : lineasDescuento) {
			// The last tariff-type discount in the list sets the starting price.
			if (lineaDescuento.getDescuentoCabecera().getTipo_valor().equals("T")) {
				precio = lineaDescuento.getValor();
			}
		}

		BigDecimal precioAcumulado = precio;
		int orden = 0;
		for (DescuentoLineas lineaDescuento : lineasDescuento) {
			DescuentoCabecera cabecera = lineaDescuento.getDescuentoCabecera();
			// The entry takes the current generated id; on an unsaved line that is 0, which
			// setDescuentosAvanzadosAplicados later replaces.
			PedidoDescuentos pedidodto = new PedidoDescuentos(numeroPedido, ad.providerCode, getLinea(), Integer.valueOf(orden));
			BigDecimal variacion = BigDecimal.ZERO;
			pedidodto.setCodigo_descuento(cabecera.getId());
			pedidodto.setCodigo_linea_descuento(lineaDescuento.getId());
			pedidodto.setTipo(cabecera.getTipo_valor());
			switch (cabecera.getTipo_valor()) {
			case "I":
				variacion = lineaDescuento.getValor();
				pedidodto.setVariacion(variacion);
				pedidodto.setValor(lineaDescuento.getValor());
				pedidodto.setBase(precio);
				pedidodto.setTotalUnitario(precio.subtract(variacion));
				precioAcumulado = pedidodto.getTotalUnitario();
				break;
			case "O":
				// Percentage of the base price; dividing by 100 always terminates, so no scale is
				// needed.
				variacion = precio.multiply(lineaDescuento.getValor()).divide(new BigDecimal(100));
				pedidodto.setVariacion(variacion);
				pedidodto.setValor(lineaDescuento.getValor());
				pedidodto.setBase(precio);
				pedidodto.setTotalUnitario(precio.subtract(variacion));
				precioAcumulado = pedidodto.getTotalUnitario();
				break;
			case "P": {
				// Porcentaje sobre el precio acumulado de los descuentos anteriores
				BigDecimal variacionPorcentaje = precioAcumulado.multiply(lineaDescuento.getValor()).divide(new BigDecimal(100));
				pedidodto.setVariacion(variacionPorcentaje);
				pedidodto.setValor(lineaDescuento.getValor());
				pedidodto.setBase(precioAcumulado);
				precio = precioAcumulado.subtract(variacionPorcentaje);
				pedidodto.setTotalUnitario(precio);
				precioAcumulado = pedidodto.getTotalUnitario();
				break;
			}
			// A tariff entry leaves precioAcumulado untouched, so a following "P" still works on
			// the earlier accumulated price.
			case "T":
				pedidodto.setVariacion(BigDecimal.ZERO);
				pedidodto.setValor(lineaDescuento.getValor());
				pedidodto.setBase(lineaDescuento.getValor());
				pedidodto.setTotalUnitario(lineaDescuento.getValor());
				break;
			default:
				break;
			}
			aplicados.add(pedidodto);
			orden++;
		}

		this.descuentosAvanzadosAplicados = aplicados;
		// Compatibility checks run only when something was applied; the flags below track, per
		// current discount, whether it and the one under review stay in the chain.
		if (aplicados.size() > 0) {
			ByteUtils utils = new ByteUtils();
			List<PedidoDescuentos> descuentosAplicados = this.descuentosAvanzadosAplicados;
			DescuentoRevisarEnum.TipoPrioridad prioridadCabeceraRevisar = DescuentoRevisarEnum.TipoPrioridad.PRIORIDAD_CABECERA_REVISAR;
			DescuentoRevisarEnum.TipoPrioridad prioridadActual = DescuentoRevisarEnum.TipoPrioridad.PRIORIDAD_ACTUAL;
			DescuentoRevisarEnum.TipoCompatibilidad compatibilidadNo = DescuentoRevisarEnum.TipoCompatibilidad.TIPO_COMPATIBILIDAD_NO;
			DescuentoRevisarEnum.TipoCompatibilidad compatibilidadSi = DescuentoRevisarEnum.TipoCompatibilidad.TIPO_COMPATIBILIDAD_SI;
			DescuentoRevisarEnum.TipoCompatibilidad compatibilidadSinEfecto = DescuentoRevisarEnum.TipoCompatibilidad.TIPO_COMPATIBILIDAD_SIN_EFECTO;
			List<PedidoDescuentos> acumulados = new ArrayList<PedidoDescuentos>();
			List<PedidoDescuentos> descartados = new ArrayList<PedidoDescuentos>();

			for (PedidoDescuentos pedidodto : descuentosAplicados) {
				// A discount already discarded by an earlier pair is not checked again.
				if (descartados.contains(pedidodto)) {
					continue;
				}
				QueryBuilder<DescuentoRevisar, ?> qb = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
						.getDao(DescuentoRevisar.class).queryBuilder();
				qb.where().eq("proveedor", pedidodto.getProveedor()).and()
						.eq("id_cabecera", pedidodto.getCodigo_descuento()).and()
						.eq("id_linea", pedidodto.getCodigo_linea_descuento());
				boolean mantenerActual = true;
				qb.orderBy("id_cabecera_revisar", true);
				boolean mantenerRevisado = true;

				// Review rows are read in header order; the loop stops at a row naming the current
				// discount's own header or at a compatibility code the enum does not know.
				for (DescuentoRevisar revisar : qb.query()) {
					if (revisar.getId_cabecera_revisar().equals(pedidodto.getCodigo_descuento())) {
						break;
					}
					boolean compatibleConocido = false;
					for (DescuentoRevisarEnum.Compatible compatible : DescuentoRevisarEnum.Compatible.values()) {
						if (compatible.getCodigo().equals(revisar.getCompatible())) {
							compatibleConocido = true;
							break;
						}
					}
					if (!compatibleConocido) {
						break;
					}

					// Descuento aplicado de la cabecera con la que hay que revisar la compatibilidad
					String idCabeceraRevisar = revisar.getId_cabecera_revisar();
					// First applied entry from the header under review, or null when that header
					// did not apply.
					PedidoDescuentos revisado = null;
					for (PedidoDescuentos candidato : descuentosAplicados) {
						if (candidato.getCodigo_descuento().equals(idCabeceraRevisar)) {
							revisado = candidato;
							break;
						}
					}

					// The code's position in the Compatible enum selects the rule, so the enum's
					// declaration order is part of this logic.
					int tipoCompatible = DescuentoRevisarEnum.Compatible.fromCodigo(revisar.getCompatible()).ordinal();

					DescuentoRevisarEnum.TipoPrioridad prioridad;
					// Priority decides which side is dropped when the pair turns out incompatible.
					// The current discount wins for codes 0 to 3 and 6 to 8, and the reviewed
					// header wins for 9 to 11. For 4 and 5 the winner is settled through
					// ByteUtils.comparePriority.
					switch (tipoCompatible) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 6:
					case 7:
					case 8:
						prioridad = prioridadActual;
						break;
					case 9:
					case 10:
					case 11:
						prioridad = prioridadCabeceraRevisar;
						break;
					default:
						prioridad = DescuentoRevisarEnum.TipoPrioridad.PRIORIDAD_DEPENDE;
						break;
					}

					DescuentoRevisarEnum.TipoCompatibilidad compatibilidad;
					if (revisado != null) {
						// With both discounts present, the rule compares their types through the
						// ByteUtils helpers; types that do not match leave the pair without
						// effect.
						switch (tipoCompatible) {
						case 0:
							compatibilidad = mantenerActual ? compatibilidadNo : compatibilidadSi;
							break;
						case 1:
							compatibilidad = compatibilidadSi;
							break;
						case 2:
							if (utils.equalsIgnoringO(pedidodto.getTipo(), revisado.getTipo()) && !pedidodto.getTipo().equals("T")) {
								compatibilidad = mantenerRevisado && !utils.isDiscountApplicable(pedidodto, revisado,
										DescuentoRevisarEnum.Compatible.COMPATIBLE_SI_SUPERIOR) ? compatibilidadNo : compatibilidadSi;
							} else {
								compatibilidad = compatibilidadSinEfecto;
							}
							break;
						case 3:
							if (utils.equalsIgnoringO(pedidodto.getTipo(), revisado.getTipo()) && !pedidodto.getTipo().equals("T")) {
								compatibilidad = mantenerRevisado && utils.isDiscountApplicable(pedidodto, revisado,
										DescuentoRevisarEnum.Compatible.COMPATIBLE_SI_INFERIOR) ? compatibilidadSi : compatibilidadNo;
							} else {
								compatibilidad = compatibilidadSinEfecto;
							}
							break;
						case 4:
							if (utils.equalsIgnoringO(pedidodto.getTipo(), revisado.getTipo())) {
								if (mantenerRevisado) {
									if (utils.comparePriority(pedidodto, revisado) == prioridadActual) {
										mantenerActual = false;
									} else {
										mantenerRevisado = false;
									}
								}
								compatibilidad = compatibilidadSi;
							} else {
								compatibilidad = compatibilidadSinEfecto;
							}
							break;
						case 5:
							if (utils.equalsIgnoringO(pedidodto.getTipo(), revisado.getTipo())) {
								if (mantenerActual) {
									if (utils.comparePriority(pedidodto, revisado) == prioridadActual) {
										mantenerRevisado = false;
									} else {
										mantenerActual = false;
									}
								}
								compatibilidad = compatibilidadSi;
							} else {
								compatibilidad = compatibilidadSinEfecto;
							}
							break;
						case 6:
							if (utils.equalsIgnoringO(pedidodto.getTipo(), revisado.getTipo())) {
								compatibilidad = mantenerActual ? compatibilidadSi : compatibilidadNo;
							} else {
								compatibilidad = compatibilidadSinEfecto;
							}
							break;
						case 7:
							if (utils.equalsIgnoringO(pedidodto.getTipo(), revisado.getTipo()) && !pedidodto.getTipo().equals("T")) {
								compatibilidad = mantenerActual && utils.isDiscountApplicable(pedidodto, revisado,
										DescuentoRevisarEnum.Compatible.INCREMENTO_SUPERIOR) ? compatibilidadSi : compatibilidadNo;
							} else {
								compatibilidad = compatibilidadSinEfecto;
							}
							break;
						case 8:
							if (utils.equalsIgnoringO(pedidodto.getTipo(), revisado.getTipo()) && !pedidodto.getTipo().equals("T")) {
								compatibilidad = mantenerRevisado && utils.isDiscountApplicable(pedidodto, revisado,
										DescuentoRevisarEnum.Compatible.INCREMENTO_INFERIOR) ? compatibilidadSi : compatibilidadNo;
							} else {
								compatibilidad = compatibilidadSinEfecto;
							}
							break;
						case 9:
							if (utils.equalsIgnoringO(pedidodto.getTipo(), revisado.getTipo()) && mantenerActual) {
								compatibilidad = compatibilidadSi;
							} else {
								compatibilidad = compatibilidadSinEfecto;
							}
							break;
						case 10:
							if (utils.equalsIgnoringO(pedidodto.getTipo(), revisado.getTipo()) && !pedidodto.getTipo().equals("T")
									&& mantenerRevisado) {
								compatibilidad = utils.isDiscountApplicable(pedidodto, revisado,
										DescuentoRevisarEnum.Compatible.YNCREMENTO_SUPERIOR) ? compatibilidadSi : compatibilidadNo;
							} else {
								compatibilidad = compatibilidadSinEfecto;
							}
							break;
						case 11:
							if (utils.equalsIgnoringO(pedidodto.getTipo(), revisado.getTipo()) && !pedidodto.getTipo().equals("T")
									&& mantenerRevisado) {
								compatibilidad = utils.isDiscountApplicable(pedidodto, revisado,
										DescuentoRevisarEnum.Compatible.YNCREMENTO_INFERIOR) ? compatibilidadSi : compatibilidadNo;
							} else {
								compatibilidad = compatibilidadSinEfecto;
							}
							break;
						default:
							compatibilidad = null;
							break;
						}
					} else {
						// When the reviewed header did not apply, the outcome depends only on the
						// code: 0 and 2 to 5 are compatible, 1 and 6 to 8 have no effect, 9 to 11
						// are incompatible.
						switch (tipoCompatible) {
						case 0:
						case 2:
						case 3:
						case 4:
						case 5:
							compatibilidad = compatibilidadSi;
							break;
						case 1:
						case 6:
						case 7:
						case 8:
							compatibilidad = compatibilidadSinEfecto;
							break;
						case 9:
						case 10:
						case 11:
							compatibilidad = compatibilidadNo;
							break;
						default:
							compatibilidad = null;
							break;
						}
					}

					// Compatible increments are merged: codes 6 to 8 add the reviewed value into
					// the current entry and drop the reviewed one, 9 to 11 do the reverse. The
					// absent-header table never yields compatible for 6 to 11, so revisado is set
					// whenever these cases run.
					if (compatibilidad == compatibilidadSi) {
						// Los incrementos compatibles se acumulan en uno de los dos descuentos
						switch (tipoCompatible) {
						case 6:
						case 7:
						case 8:
							pedidodto.setValor(pedidodto.getValor().add(revisado.getValor()));
							acumulados.add(pedidodto);
							mantenerRevisado = false;
							break;
						case 9:
						case 10:
						case 11:
							revisado.setValor(pedidodto.getValor().add(revisado.getValor()));
							acumulados.add(revisado);
							mantenerActual = false;
							break;
						default:
							break;
						}
					} else if (compatibilidad == compatibilidadNo) {
						if (prioridad == prioridadActual) {
							mantenerRevisado = false;
						} else if (prioridad == prioridadCabeceraRevisar) {
							mantenerActual = false;
						}
					}
					// Both flags persist across all review rows of the current discount, so once
					// mantenerRevisado is false every later reviewed entry of this loop is
					// discarded too.
					if (!mantenerRevisado) {
						descartados.add(revisado);
					} else if (!mantenerActual) {
						descartados.add(pedidodto);
					}
				}
			}

			// Removal by index mirrors the one in revisarBonificacionesDtoAvanzados: indice
			// advances only past kept entries, so it always points at the current entry in the
			// shrinking copy.
			List<PedidoDescuentos> resultado = new ArrayList<PedidoDescuentos>(descuentosAplicados);
			List<PedidoDescuentos> finales = resultado;
			int indice = 0;
			for (PedidoDescuentos pedidodto : descuentosAplicados) {
				if (acumulados.contains(pedidodto)) {
					int posicion = resultado.indexOf(pedidodto);
					if (posicion >= 0) {
						resultado.get(posicion).setValor(pedidodto.getValor());
					}
				}
				if (descartados.contains(pedidodto)) {
					resultado.remove(indice);
					continue;
				}
				indice++;
			}
			// Only a discard recomputes the chain from the tariff price; merged values alone keep
			// the entries as built above.
			if (descartados.size() > 0) {
				finales = ArticleDiscounts.applyOrderDiscounts(finales, getArticulo().getPrecio(getTarifa()));
			}
			this.descuentosAvanzadosAplicados = finales;
			// Line discounts are zeroed because getTotalUnitario applies them on top of precio,
			// which already includes the whole chain.
			if (finales.size() > 0) {
				this.precio = finales.get(finales.size() - 1).getTotalUnitario();
				descuento2 = descuento1 = BigDecimal.ZERO;
			} else {
				this.precio = articulo.getPrecio(getTarifa());
			}
		}
	}

	/**
	 * Classic path: discounts are sorted by price and then, stably, by units descending, so the
	 * first one whose threshold the units reach and whose tariff fits wins. Example: 15 units with
	 * thresholds 5, 10 and 20 applies the 10 discount. With no match, a line left ESPECIAL goes
	 * back to the tariff price and client discounts; advanced failures are rethrown unchecked.
	 */
	public void aplicarDescuento() throws SQLException {
		if (isDescuentosAvanzados()) {
			try {
				aplicarDescuentoAvanzado();
			}catch(Exception e) {
				throw new RuntimeException(e);
			}
		}else {
			List<Descuento> descuentos = getDescuentos();
			Collections.sort(descuentos, new Descuento.ComparadorPrecios(articulo, tarifa, true));
			Collections.sort(descuentos, new Descuento.ComparadorUnidades(false));

			for (Descuento descuento : descuentos) {
				if (descuento.getUnidades() <= unidades) {
					if (descuento.getTarifa() == Tarifa.DEFECTO || descuento.getTarifa() == tarifa) {
						aplicarDescuento(descuento);
						return;
					}
				}
			}

			if (modificacion == Modificacion.ESPECIAL) {
				precio = articulo.getPrecio(tarifa);
				setDescuentoLinea(1, (this.pedido.getCliente().getDescuentoLinea(1, articulo.getProveedor())));
				setDescuentoLinea(2, (this.pedido.getCliente().getDescuentoLinea(2, articulo.getProveedor())));
	
				// Set after setDescuentoLinea, whose own recalculation of the mark this overrides.
				modificacion = Modificacion.DEFECTO;
			}
		}
	}

	/**
	 * Units per package of 0 count as 1, so the units are returned unchanged then.
	 */
	public int bultosToUnidades() {
		return unidades * (getArticulo().getUnidades(this).intValue() == 0 ? 1 : getArticulo().getUnidades(this).intValue());
	}

	@Override
	public Linea clone() {
		Linea clon = null;
		try {
			clon = (Linea) super.clone();
		} catch (Exception e) {
			clon = new Linea();
			clon.pedido = pedido;
			clon.articulo = articulo;
			clon.numeroLinea = numeroLinea;
			clon.unidades = unidades;
			clon.tarifa = tarifa;
			clon.embalaje = embalaje;
		}
		clon.caracteristicas = caracteristicas;
		return clon;
	}

	/**
	 * Copies the line into another order: tariff from the new order, raw tariff price, the new
	 * order's fixed discounts, numeroLinea one above the highest in that order (1 when none, as
	 * the null result throws and is caught), and the characteristic rows re-created under the new
	 * order and number. Any cloning failure leaves a blank line. The copy itself is not saved
	 * here.
	 */
	public Linea duplicar(Pedido nuevoPedido,Proveedor proveedor) {
		Linea nuevaLinea =null;
		
		try {
			nuevaLinea = clone();
			if (nuevaLinea!=null && nuevaLinea.getPedido()!=null)
				nuevaLinea.getPedido().refresh();
			nuevaLinea.setTarifa(nuevoPedido.getTarifa(proveedor));			
			nuevaLinea.setPrecio(articulo.getPrecio(nuevaLinea.getTarifa()));
		} catch (Exception e) {
			nuevaLinea = new Linea();
		}
		
		nuevaLinea.setPedidoModificado(nuevoPedido);
		
		if (nuevoPedido.isAplicardto1fijo()) {
			nuevaLinea.setDescuentoLinea(1, nuevoPedido.getDto1fijo());
		}
		
		if (nuevoPedido.isAplicardto2fijo()) {
			nuevaLinea.setDescuentoLinea(2, nuevoPedido.getDto2fijo());
		}
		
		try {
			Dao<Linea, Integer> daoLinea = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
					.getDao(Linea.class);
			QueryBuilder<Linea, Integer> qb = daoLinea.queryBuilder();
			Where<Linea, Integer> where = qb.where();
			where.eq("pedido_id", nuevoPedido.getPedido());
			qb.orderBy("numeroLinea", false);
			
			Linea linea =  qb.queryForFirst();
			nuevaLinea.numeroLinea=linea.numeroLinea+1;
		} catch (Exception e) {
			nuevaLinea.numeroLinea=1;
		}
		
		
		try {
			Dao<LineaCaracteristica, Integer> daolineacaracteristica = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
					.getDao(LineaCaracteristica.class);
			List<LineaCaracteristica> caracteristicas;
			Map<String, Object> mapcaracterisitcas = new HashMap<String,Object>();
	        mapcaracterisitcas.put("codigoProveedor", this.codigoProveedor);
	        mapcaracterisitcas.put("NumeroPedido", this.pedido.getPedido());
	        mapcaracterisitcas.put("numeroLinea", this.numeroLinea);
	        caracteristicas = daolineacaracteristica.queryForFieldValues(mapcaracterisitcas);
			for (LineaCaracteristica caracteristica :caracteristicas) {
				caracteristica.setNumeroPedido(nuevoPedido.getPedido());
				caracteristica.setNumeroLinea(nuevaLinea.numeroLinea);
	        	caracteristica.create();
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nuevaLinea;
	}
	
	@Override
	public boolean equals(Object object) {
		// Compares generated ids only; this line's id must be non-null.
		return (object instanceof Linea) && (linea.equals(((Linea) object).linea));
	}

	/**
	 * Loads characteristics on first use; later calls return the same list.
	 */
	public List<LineaCaracteristica> getCaracteristicas() {
		if (caracteristicas == null)
			reCalcularCaracteristicas();
		return caracteristicas;
	}

	/**
	 * Does not load characteristics, so it returns null until they have been loaded or set.
	 */
	public LineaCaracteristica getCaracteristicasFirst() {

		if (caracteristicas != null && caracteristicas.size() > 0)
			return caracteristicas.get(0);

		return null;
	}

	/**
	 * Reads bonus rules for the supplier. Empty columns act as wildcards, the tariff number is
	 * written into the SQL, rules with every criterion empty are excluded, and only rules valid
	 * today (null dates are open-ended) remain. DESC ordering puts filled columns before empty
	 * ones, so the most specific rule comes first, which is the one the bonus code uses. With
	 * verUnidades only thresholds up to the current units match. The seven bound values must
	 * follow the placeholder order; an SQL error returns an empty list.
	 */
	public List<Bonificaciones> getBonificaciones(boolean verUnidades) {
		List<Bonificaciones> bonificaciones = new ArrayList<Bonificaciones>();
		

		String sector = (this.pedido.getCliente().getSector()!=null?this.pedido.getCliente().getSector().getCodigo():""); 
		String familia = (this.articulo.getFamilia()!=null?this.articulo.getFamilia().getCodigo():"");
		String subfamilia = (this.articulo.getSubfamilia()!=null?this.articulo.getSubfamilia().getCodigo():"");
		String coleccion=(this.articulo.getColeccion()!=null?this.articulo.getColeccion().getCodigo():"");
		String queryPuntual = (verUnidades?"(unidades <= " + this.unidades +") ":" 1 ");

        StringBuilder sql = new StringBuilder();
		sql.append("SELECT Reg_incluido, Automatica, Articulo, Familia, Subfamilia, Coleccion, Tarifa, Regalo, Precio, Cliente, unidadesreg, sector, unidades FROM bonificaciones WHERE proveedor =?")
		.append("  ")
	    .append(" AND ").append( queryPuntual ).append(" AND ")
	    .append("((cliente = ? OR length(cliente) = 0) ")
	    .append(" AND (sector = ? OR length(Sector) = 0)) ")
	    .append(" AND ((articulo = ? OR length(Articulo) = 0) ")
	    .append(" AND (familia = ? OR length(Familia) = 0) ")
	    .append(" AND (subfamilia = ? OR length(Subfamilia) = 0) ")
	    .append(" AND (Tarifa = '").append( this.tarifa.getNumero() ) .append("' OR Tarifa = ''  OR tarifa =0 ")
	    .append(" OR length(Tarifa) = 0) ")
	    .append(" AND (Coleccion = ? OR length(Coleccion) = 0)) ")
	    .append(" AND ") 
	    .append("NOT (Cliente='' ")
	    .append("AND Sector=''  ")
	    .append("AND Articulo='' ")
	    .append("AND Familia='' ")
	    .append("AND SubFamilia='' ")
	    .append("AND Coleccion=''  ")
	    .append("AND Tarifa IN ('', '0') ")
	    .append("AND Unidades=0) ")
	    .append(" AND ")
	    	.append("((fecha_inicio <= strftime('%Y-%m-%d','now') AND fecha_fin >= strftime('%Y-%m-%d','now')) ")
	    	.append(" OR (fecha_inicio is null AND fecha_fin is null)")
	    	.append(" OR (fecha_inicio is null AND fecha_fin >= strftime('%Y-%m-%d','now'))")
	    	.append(" OR (fecha_fin is null AND fecha_inicio <= strftime('%Y-%m-%d','now')))")
	    	
		.append(" ORDER BY Cliente DESC, Sector DESC, ")
		.append("Articulo DESC, Subfamilia DESC, Familia DESC, Coleccion DESC, ")
		.append("Tarifa DESC, Unidades Desc");
		try {
			Dao<Bonificaciones, Integer> dao;
			dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Bonificaciones.class);
			GenericRawResults<Bonificaciones> rawResults = dao.queryRaw(sql.toString(), dao.getRawRowMapper(),
					String.valueOf(this.codigoProveedor), String.valueOf(this.pedido.getCliente().getCliente()),
					String.valueOf(sector), String.valueOf(this.articulo.getCodigoNTV()), String.valueOf(familia),
					String.valueOf(subfamilia), String.valueOf(coleccion));
			bonificaciones = rawResults.getResults();
			try {
				rawResults.close();
			} catch (IOException e) {
				
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return bonificaciones;
	    
	}

	/**
	 * Loads characteristics when missing; if that query fails they stay null and the article's own
	 * minimum is used.
	 */
	public BigDecimal getCantidadMinCli() {
		if (this.caracteristicas == null) {
			List<LineaCaracteristica> caracteristicas;
			try {
				QueryBuilder<LineaCaracteristica, ?> qb = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
						.getDao(LineaCaracteristica.class).queryBuilder();
				Where<LineaCaracteristica, ?> where = qb.where();
				where.eq("NumeroLinea", this.numeroLinea).and().eq("NumeroPedido", this.pedido.getPedido()).and().eq("CodigoProveedor", this.codigoProveedor);
				caracteristicas = qb.query();
				this.caracteristicas = caracteristicas;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return getCantidadMinCli(this.caracteristicas);
	}

	/**
	 * Starts from the article's minimum for the line tariff. With characteristics, a supplier
	 * setting of -1 plus a type "A" characteristic switches to complement mode, using that
	 * characteristic's value as the base article; otherwise the combination rule applies. Errors
	 * keep the earlier value and null becomes 0.
	 */
	public BigDecimal getCantidadMinCli(List<LineaCaracteristica> caracteristicas) {
		Proveedor proveedor = this.articulo.getProveedor();
		Tarifas tarifas = new Tarifas(this.tarifa, proveedor);
		BigDecimal cantidadMinCli = this.articulo.getCantidadMinCli(tarifas);
		try {
			String codArticulo = this.articulo.getCodigoNTV();
			proveedor.refresh();

			if (caracteristicas != null && caracteristicas.size() > 0) {

				boolean caracteristicaxcomplemento = false;
				if (proveedor.getCaracteristicasxcomplemento() == -1) {
					for (LineaCaracteristica car : caracteristicas) {
						if (car.getCaracteristica().getTipo().equals("A")) {

							caracteristicaxcomplemento = true;

							codArticulo = car.getValor();

							break;
						}
					}
				}

				if (caracteristicaxcomplemento) {
					cantidadMinCli = cantidadMinCliXComplemento(codArticulo,caracteristicas);
				} else {
					cantidadMinCli = cantidadMinCliCaracteristicas(caracteristicas);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cantidadMinCli == null) {
			cantidadMinCli = new BigDecimal(0);
		}

		return cantidadMinCli;
	}

	/**
	 * The article is kept even when the refresh fails; the refresh runs only when its family is
	 * missing.
	 */
	public void setArticulo(Articulo articulo) {
		try {
			this.articulo = articulo;
			if (this.articulo.getFamilia() == null) {
				this.articulo.refresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Overwrites the generated id directly.
	 */
	public void setExtractId(Integer linea) {
		this.linea = linea;
	}

	/**
	 * Reads the existing bonus line first, then uses the given rules or queries them for the
	 * current units. With rules, the bonus line is rebuilt, optionally announced in a toast, and
	 * checked against advanced discounts; with none, the existing bonus line is deleted.
	 */
	public void setBonificacion(Context context, List<Bonificaciones> listadoBonificaciones, boolean muestraMensaje) throws SQLException {
		
		Linea lineaBonificado = getBonificacionExistente();
		
		if (listadoBonificaciones==null) this.listadoBonificaciones=getBonificaciones(true);
		else {
			this.listadoBonificaciones = listadoBonificaciones;
		}
		Bonificaciones bonificacion=null;
		if (!this.listadoBonificaciones.isEmpty()) {
			bonificacion = getCrearBonificacion(lineaBonificado,context);
			if (bonificacion!=null && muestraMensaje) {
				Toast mensaje = Toast.makeText(NTVTablet.getAppContext(), bonificacion.toString(),Toast.LENGTH_LONG);		
				mensaje.show();	
			}
			revisarBonificacionesDtoAvanzados(lineaBonificado,bonificacion);
			
		}else {
			OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Linea.class).delete(lineaBonificado);
		}
		
		
	}
	
	/**
	 * Rebuilds the bonus line for the first rule. Gift units are (units / rule threshold) times
	 * gift units, in integer division: 25 units with threshold 10 and 2 gifts give 4; a zero
	 * threshold gives 0. The gift article is the rule's one or this article. When gifts are
	 * included, this line's units drop by the gift units without rounding, dialogs or minimum
	 * checks. Characteristics are copied by raw insert, and the bonus line is saved before this
	 * one.
	 */
	private Bonificaciones getCrearBonificacion(Linea lineaBonificado,Context context) throws SQLException {
		Dao<LineaCaracteristica, Integer> daolineacaracteristica = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
				.getDao(LineaCaracteristica.class);
		
		Linea nuevaLinea = lineaBonificado;
		//Borramos linea existente
		if (lineaBonificado != null && this.listadoBonificaciones!=null) {
			for (LineaCaracteristica caracteristica : lineaBonificado.getCaracteristicas()) {
				daolineacaracteristica.delete(caracteristica);
			}
			// The old bonus line is zeroed through setUnidades and saved, which also returns its
			// units to stock, before its replacement is built.
			lineaBonificado.setUnidades(context,0);
			this.pedido.setLinea(lineaBonificado);
			
		}
		
		if (this.listadoBonificaciones!=null) {
			Articulo articuloMostrar;
			if (listadoBonificaciones.get(0).getRegalo().length()==0) {
				articuloMostrar = this.articulo;
			}else {
				String regalo = listadoBonificaciones.get(0).getRegalo();
				OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
				Dao<Articulo, String> articulodao = helper.getDao(Articulo.class);
				articuloMostrar = articulodao.queryForId(regalo);
			}	
			nuevaLinea = new Linea(articuloMostrar, this.pedido,this.linea);
			nuevaLinea.setCodigoProveedor(this.codigoProveedor);
			nuevaLinea.setDescripcion(articuloMostrar.getDescripcionLarga());
			int unidadesCalculadas =0;
		
			if (this.listadoBonificaciones.get(0).getUnidades()>0) {
				unidadesCalculadas= unidades / this.listadoBonificaciones.get(0).getUnidades();
			}
			int unidadescalc = this.listadoBonificaciones.get(0).getUnidadesreg()*unidadesCalculadas;
			// Gift units pass through the same stock check and stock update as ordinary units.
			nuevaLinea.setUnidades(NTVTablet.getAppContext(), unidadescalc);
			nuevaLinea.setPrecio(listadoBonificaciones.get(0).getPrecio());
			
			if (caracteristicas != null && !caracteristicas.isEmpty()) {
				nuevaLinea.setCaracteristicas(caracteristicas);
				Integer nuevonumerolinea = this.pedido.getSiguienteNumeroLinea();
				nuevaLinea.setNumeroLinea(nuevonumerolinea);
			}
			
			if (this.listadoBonificaciones.get(0).isReg_incluido()) setUnidades(context, (unidades-unidadescalc), false, false, false,false,false);
			
		}
		
		
		// Inserted rows keep each source row's order number but take the bonus line's numeroLinea.
		if (caracteristicas != null && !caracteristicas.isEmpty() && nuevaLinea != null ) { 
        
			for (LineaCaracteristica caracteristica :caracteristicas) {
                try {
                	String sentencia = "INSERT INTO lineacaracteristica (codigocaracteristica,"+
                                                                        " codigoproveedor,"+
                                                                        " numerolinea,"+
                                                                        " numeropedido,"+
                                                                        " valor,"+
                                                                        " valor2,"+
                                                                        " variaciontipo,"+
                                                                        " variacionvalor)"+
                                                                        " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
               
                	daolineacaracteristica.executeRaw(sentencia,
                			String.valueOf(caracteristica.getCodigoCaracteristica()),
                			String.valueOf(caracteristica.getCodigoProveedor()),
                			String.valueOf(nuevaLinea.getNumeroLinea()),
                			String.valueOf(caracteristica.getNumeroPedido()),
                			String.valueOf(caracteristica.getValor()),
                			String.valueOf(caracteristica.getValor2()),
                			String.valueOf(caracteristica.getVariacionTipo()),
                			String.valueOf(caracteristica.getVariacionValor()));
                 } catch (Exception e) {
                	 e.printStackTrace();
                 }
             }
	   }
        
		this.pedido.setLinea(nuevaLinea);
	    this.pedido.setLinea(this);
		
		return this.listadoBonificaciones.get(0);
	}
	


	public void setCaracteristicas(List<LineaCaracteristica> caracteristicas) {

		this.caracteristicas = caracteristicas;

	}

	/**
	 * tarifaLinea must already exist, since its supplier is updated along with the code.
	 */
	public void setCodigoProveedor(String codigo) {
		this.codigoProveedor = codigo;
		this.tarifaLinea.setProveedor_id(new Proveedor(codigoProveedor));
	}
	
	public void setCodigo_planograma(String codigo) {
		this.codigo_planograma =codigo;
	}

	public void setDeposito(BigDecimal deposito) {
		if (deposito != null)
			this.deposito = deposito;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setDescripcionarticuloreal(String descripcionarticuloreal) {
		this.descripcionarticuloreal = descripcionarticuloreal;
	}

	/**
	 * Raises units to the discount's threshold when below it. If the supplier blocks minimum sale
	 * units or uses next-packaging multiples, the full rounding path runs with those flags;
	 * otherwise units are rounded to package multiples. The discount is then applied even if
	 * setUnidades already reapplied discounts, so this one ends up in force.
	 */
	public void setDescuento(Context context, Descuento descuento) throws SQLException {
		Integer unidadesDescuentoIncremento = descuento.getUnidades();
		if(unidades < unidadesDescuentoIncremento) {
			if(articulo != null && articulo.getProveedor() != null) {
				Proveedor proveedor = articulo.getProveedor();
				if(proveedor.isBloquearminimounidadesventa() || proveedor.isMultiplosembalajesiguiente(articulo)) {
					setUnidades(context,unidadesDescuentoIncremento, false, true, 
							articulo.getProveedor().isBloquearminimounidadesventa(), 
							proveedor.isMultiplosembalajesiguiente(articulo), true);					
				} else {
					//Incrementar sin más al tener aplicado un descuento por unidades
					setUnidades(context,unidadesDescuentoIncremento, true, true);					
				}
			} else {
				//Incrementar sin más al tener aplicado un descuento por unidades
				setUnidades(context,unidadesDescuentoIncremento, true, true);
			}
		}
		aplicarDescuento(descuento);
	}

	/**
	 * Hidden from Jackson so it is not taken as a property setter; unlike getDescuentos, empty
	 * lists are cached here too.
	 */
	@JsonIgnore
	public void setDescuento(Tarifa tarifa, List<Descuento> descuentos) {
		this.descuentos.put(tarifa, descuentos);
	}

	/**
	 * When the client discount may be used, the order's fixed discount overrides the given one;
	 * otherwise the discount is zeroed. The modification mark is recalculated after every call.
	 */
	public void setDescuentoLinea(int num, BigDecimal descuento) {

		if (isUsarDescuentoCliente()) {
			switch (num) {
			case 1:
				if (pedido.isAplicardto1fijo()) {
					this.descuento1 = pedido.getDto1fijo();
				} else {
					this.descuento1 = descuento;
				}
				break;
			case 2:
				if (pedido.isAplicardto2fijo()) {
					this.descuento2 = pedido.getDto2fijo();
				} else {
					this.descuento2 = descuento;
				}
				break;
			}
		} else {
			switch (num) {
			case 1:
				this.descuento1 = BigDecimal.ZERO;
				break;
			case 2:
				this.descuento2 = BigDecimal.ZERO;
				break;
			}
		}

		setPrecioModificado();
	}
	
	/**
	 * Stamps the current generated id on every applied entry; needed after saving, since the
	 * entries were created with the id at build time, possibly 0.
	 */
	public void setDescuentosAvanzadosAplicados() {
		for (PedidoDescuentos pedidodto : descuentosAvanzadosAplicados) {
			pedidodto.setNumlinea(linea);
		}
	}
	
	public void setDescuentosMap(Map<Tarifa, List<Descuento>> listadescuentos) {
		this.descuentos = listadescuentos;
	}

	public void setEmbalaje(Embalaje embalaje) {
		this.embalaje = embalaje;
	}

	public void setImportetemporal(BigDecimal importetemporal) {
		this.importetemporal = importetemporal;
	}

	public void setIncremento(BigDecimal incremento) {
		this.incremento = incremento;
	}

	public void setModifcado(Modificacion modificado) {
		this.modificacion = modificado;
	}

	public void setNumeroLinea(Integer numerolinea) {
		this.numeroLinea = numerolinea;
	}

	/**
	 * Accepts only an equal order; the current order must be non-null.
	 */
	public void setPedido(Pedido pedido) {
		if (!this.pedido.equals(pedido)) {
			throw new IllegalArgumentException("ORM Linea intenta modificar pedido asignado");
		}
		this.pedido = pedido;
	}
	
	/**
	 * Replaces the order without the equality check of setPedido.
	 */
	public void setPedidoModificado(Pedido pedido) {
		this.pedido=pedido;
	}

	/**
	 * Returns the previous price. A special price gives way to the client discounts before the
	 * mark is recalculated, so a price equal to the tariff price becomes DEFECTO and any other
	 * MANUAL.
	 */
	public BigDecimal setPrecio(BigDecimal precio) {
		Objects.requireNonNull(precio);
		BigDecimal anterior = this.precio;
		this.precio = precio;
		if (this.modificacion == Modificacion.ESPECIAL) {
			
				setDescuentoLinea(1, (this.pedido.getCliente().getDescuentoLinea(1, articulo.getProveedor())));
				setDescuentoLinea(2, (this.pedido.getCliente().getDescuentoLinea(2, articulo.getProveedor())));
			
		}
		setPrecioModificado();
		return anterior;
	}

	public BigDecimal setPrecio(BigDecimal precioBase, BigDecimal incremento) {
		
		// Adds the markup, including any characteristic tariff lookup, before storing the price.
		return setPrecio(getPrecioIncrementoLinea(precioBase, incremento));
		
		
	}

	public void setTarifa(Tarifa tarifa) {
		// Builds the pair from the old tariff first, so the tariff update below applies to an
		// existing object.
		if (tarifaLinea==null) tarifaLinea = new Tarifas(this.tarifa, Proveedor.getProveedor(codigoProveedor));			
		this.tarifa = tarifa;
		tarifaLinea.setIdtarifa(tarifa);		
	}

	public void setTiposartiuclolinea(TiposArticuloLinea tiposartiuclolinea) {
		this.tiposarticulolinea = tiposartiuclolinea;
	}

	/**
	 * Order of checks: the client minimum raises only positive units (0 stays 0); then either
	 * ordered packaging multiples or whole packages are applied; then the core setter runs.
	 * Example with previous multiple 6, next 24 and request 14: 14 % 6 = 2, so 6 - 2 + 14 = 18; a
	 * next multiple of 12 would cap it at 12 since 12 differs from 6.
	 */
	public Articulo setUnidades(Context context, Integer unidades, boolean esmultiplo, boolean mostrarAviso, boolean revisarMinimo, boolean revisarmultiplosembalajes,
			boolean multiplosxembalajes) throws SQLException {

		if (revisarMinimo) {
			int minimo = this.getCantidadMinCli().intValue();			
			if (unidades < minimo && unidades > 0) {
				unidades = minimo;
			}
		}
		
		Articulo articulo = this.articulo;

		if (revisarmultiplosembalajes) { //Por defecto seleccionamos por multiplos del anterior					
				
				int unidadesordenadasanteriores = articulo.getUnidadesOrdenadasAnterior(this, revisarMinimo, unidades);					
				int unidadesordenadassiguientes = this.articulo.getUnidadesOrdenadasSiguiente(this, revisarMinimo, unidades);
					
				// Non-positive multiples become 1 so the modulo below never divides by zero.
				if (unidadesordenadasanteriores<=0) unidadesordenadasanteriores=1;
				if (unidadesordenadassiguientes<=0) unidadesordenadassiguientes=1;
				
				if (unidades%unidadesordenadasanteriores!=0 && unidades!=0) {
					
				    if (unidades>=this.unidades) unidades=unidadesordenadasanteriores-(unidades%unidadesordenadasanteriores)+unidades;			    	
				    else{
				    	unidades=unidades-(unidades%unidadesordenadasanteriores)+unidadesordenadasanteriores;
				    	if (unidades<0) unidades=0;
				    }			    	
				}
					
			    if (unidadesordenadassiguientes<unidades) {
			    	if (unidadesordenadasanteriores!=unidadesordenadassiguientes) unidades = unidadesordenadassiguientes;
			    }
		}else if (articulo.isEmbalajesEnteros() && unidades > 0) {
			unidades = this.articulo.getUnidadesCorrectas(unidades, revisarMinimo, embalaje, multiplosxembalajes, this);
		}

		return setUnidades(context, unidades, esmultiplo, mostrarAviso);
	}

	/**
	 * Returns the article when the stock limit rejects the change and null when units are stored.
	 * Negative units become 0, then multiples of the line's units per package (at least 1) round
	 * up, so 14 with 6 becomes 18, then auto-increments apply. Stock comes from element rows or
	 * the article. Example: stock 10, old 2, new 8 leaves 4; a limit minimum of 5 rejects the
	 * increase. Accepted changes move stock at once by the difference, so decreases return stock.
	 */
	@JsonIgnore
	public Articulo setUnidades(Context context, Integer unidades, boolean esmultiplo, boolean mostrarAviso) throws SQLException {
		
		boolean utilizastock = AppSettings.isUtilizarStock(this.articulo.getProveedor());
		String campoStockCliente = this.articulo.getCodigoNTV();

		ArrayList<ElementosStock> stockCaracteristicas = new ArrayList<ElementosStock>();
		ArrayList<Articulo> articulos = new ArrayList<Articulo>();
		
		int stockArticulo = 0;

		boolean esXComplemento = false;
		
		if (unidades < 0) {
			unidades = 0;
		}
		if (esmultiplo) {
			Integer multiplos = this.articulo.getUnidades(this);
			if (multiplos == null || multiplos < 1) {
				multiplos = 1;
			}
		
			int modulo = 0;
			
			modulo = (unidades % multiplos);

			int unidad = 0;

			if (modulo != 0 && unidades != 0) {
				if (unidades >= this.unidades) {
					unidad = multiplos - modulo + unidades;
				} else {
					unidad = (unidades - modulo + multiplos);
					if (unidad < 0) {
						unidad = 0;
					}
				}
				
				unidades = unidad;
			}
		}
	
		if (esAutoincremento()) {
			unidades = getUnidadesAutoincrementadas(unidades, null);
		}
		
		// Characteristic stock lookups also fill articulos and stockCaracteristicas, which the
		// stock update below uses.
		if (this.caracteristicas != null && this.caracteristicas.size() > 0) {
			this.articulo.getProveedor().refresh();
			if (this.articulo.getProveedor().getCaracteristicasxcomplemento() == -1) {
				for (LineaCaracteristica car : this.caracteristicas) {
					if (car.getCaracteristica().getTipo().equals("A")) {
						campoStockCliente = car.getValor();
						esXComplemento = true;
						break;
					}
				}
			}

			if (esXComplemento) {
				stockArticulo = stockMinimoXComplemento(campoStockCliente, articulos, stockCaracteristicas);
			} else {
				stockArticulo = stockMinimoCaracteristicas(articulos, stockCaracteristicas);
			}

		} else {
			stockArticulo = this.articulo.getExistencias(this.pedido.getCliente());
		}

		int cantidadVieja = this.unidades;
		int cantidadTotal = unidades.intValue();
		int cantidadFinal = stockArticulo - (cantidadTotal - cantidadVieja);

		// Only increases can be rejected; the units stay as they were.
		if (utilizastock && AppSettings.isLimitarStock(this.articulo.getProveedor()) && (cantidadTotal - cantidadVieja) > 0
				&& AppSettings.getLimitarStockMinimo(this.articulo.getProveedor()) > (cantidadFinal)) {
			if (!mostrarAviso) {
				return this.articulo;
			}
			try {
				if (articulo != null) {
					articulo.refresh();
				}
				final CaracteristicasDialog dialog = new CaracteristicasDialog(context);
				dialog.createInfoDialog(context.getString(R.string.title_stock),
				this.articulo.getArticulo() + " " + this.articulo.getCodigoPropio() + " "
						+ this.articulo.getDescripcion() + "\nSt.: " + (cantidadFinal));
				dialog.show();
			} catch (Exception e) {
			}
		} else {

			if (utilizastock) {
				if ((AppSettings.isMostrarAvisoStock(this.articulo.getProveedor())
						&& AppSettings.getMostrarAvisoStockMinimo(this.articulo.getProveedor()) > (cantidadFinal))
						&& mostrarAviso) {
					try {
						final CaracteristicasDialog dialog = new CaracteristicasDialog(context);
						dialog.createInfoDialog(context.getString(R.string.msg_stock), "");
						dialog.show();
					} catch (Exception e) {
	
					}
				}
	
				// The article's own stock field is updated when no element rows matched, and
				// always in complement mode.
				if (stockCaracteristicas.size() == 0  || esXComplemento) {
					this.articulo.refresh();

					this.articulo.actualizarStock(getCampoStock(this.pedido.getCliente(), this.articulo.getProveedor()),
							(cantidadTotal - cantidadVieja), false);
					this.articulo.refresh();
				}
	
	
				for (ElementosStock elemento : stockCaracteristicas) {
					elemento.setStock(elemento.getStock().subtract(new BigDecimal((cantidadTotal - cantidadVieja))));
					elemento.update();
			
				}
			
				for (Articulo art : articulos) {
					art.actualizarStock(getCampoStock(this.pedido.getCliente(), art.getProveedor()),
							(cantidadTotal - cantidadVieja), false);
				}
			}
			
			this.unidades = unidades;
			
			// Discounts are reapplied only when the classic cache holds entries or the supplier
			// uses advanced discounts.
			if (!(descuentos.isEmpty()) || (this.articulo != null && this.articulo.getProveedor() != null && this.articulo.getProveedor().isDescuentos_avanzados())) aplicarDescuento();
		}
		
		return null;
	}

	/**
	 * Plain setters: no rounding, stock update or discount reapplication.
	 */
	public void setUnidades(int unidades) {
		this.unidades = unidades;
	}

	/**
	 * Default path with warnings, no rounding and no discount-specific handling.
	 */
	public void setUnidades(Context context, Integer unidades) throws SQLException {
		setUnidades(context, unidades, false, true);
	}
	
	/**
	 * The flag named esmultiplo is passed on as multiplosxembalajes, while plain multiple rounding
	 * stays off.
	 */
	public void setUnidades(Context context, Integer unidades, boolean esmultiplo) throws SQLException {
		if(this.articulo != null && this.articulo.getProveedor() != null) {
			setUnidades(context, unidades, false, true,this.articulo.getProveedor().isBloquearminimounidadesventa(), this.articulo.getProveedor().isMultiplosembalajesiguiente(articulo), esmultiplo);
		} else{
			setUnidades(context, unidades, false, true);
		}
	}

	public void setUnidadesAbono(int unidades) {
		this.unidades = unidades;
	}

	public void setUnidadesModi(Integer unidades) {
		this.unidades = unidades;
	}
	
	/**
	 * Lowest stock for the combination; fills the caller's lists as a side output. Element stocks
	 * give the start value, else the article's stock for the client; each "A" article can then
	 * lower it. Example: elements 7 and 3 with an article of 5 give 3.
	 */
	public Integer stockMinimoCaracteristicas(List<Articulo> articulos, List<ElementosStock> stockCaracteristicas) {
		try {
			Dao<Articulo, String> daoArticulo = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
					.getDao(Articulo.class);
			QueryBuilder<Articulo, String> qb = daoArticulo.queryBuilder();
			Where<Articulo, String> where = qb.where();

			Dao<ElementosStock, String> daoElemento = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
					.getDao(ElementosStock.class);
			QueryBuilder<ElementosStock, String> qElementos = daoElemento.queryBuilder();
			Where<ElementosStock, String> whereElementos = qElementos.where();

			for (LineaCaracteristica cr : this.caracteristicas) {
				if (cr.getCaracteristica().getTipo().equals("A")) {
					where.reset();
					where.eq("articulo", cr.getValor());

					Articulo articulo = qb.queryForFirst();

					if (articulo != null) {
						articulos.add(articulo);
					}
				} else {
					whereElementos.reset();

					whereElementos.eq("codigoarticulo",
							this.articulo.getCodigoNTV())
					.and()
					.eq("codigocaracteristica",
							cr.getCodigoCaracteristica())
					.and()
					.eq("codigoelemento1",
							cr.getValor()).and()
							.eq("codigoelemento2",
									cr.getValor2());

					ElementosStock elemento = qElementos.queryForFirst();

					if (elemento != null) {
						stockCaracteristicas.add(elemento);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Integer stock = null;

		if (stockCaracteristicas.size() > 0) {
			for (ElementosStock elemento : stockCaracteristicas) {
				if (stock == null || stock > elemento.getStock().intValue()) {
					stock = elemento.getStock().intValue();
				}
			}
		} else {
			stock = this.articulo.getExistencias(this.pedido.getCliente());
		}

		for (Articulo art : articulos) {
			int stockTemporal = art.getExistencias(this.pedido.getCliente());

			if (stock == null || stock > stockTemporal) {
				stock = stockTemporal;
			}
		}

		return stock;
	}

	/**
	 * Complement mode: elements are read for the reference article; when any matched, their lowest
	 * stock counts and the "A" articles are cleared so their stock is left untouched, otherwise
	 * the "A" articles supply the value. The result never exceeds this article's stock: elements 7
	 * and an article stock of 4 give 4.
	 */
	public Integer stockMinimoXComplemento(String articuloReferencia, List<Articulo> articulos, List<ElementosStock> stockCaracteristicas) {
		Integer stock = null;
		Integer stockArticuloReferencia = null;

		try {
			Dao<Articulo, String> daoArticulo = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
					.getDao(Articulo.class);
			QueryBuilder<Articulo, String> qb = daoArticulo.queryBuilder();
			Where<Articulo, String> where = qb.where();

			Dao<ElementosStock, String> daoElemento = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
					.getDao(ElementosStock.class);
			QueryBuilder<ElementosStock, String> qElementos = daoElemento.queryBuilder();
			Where<ElementosStock, String> whereElementos = qElementos.where();

			for (LineaCaracteristica cr : this.caracteristicas) {
				if (cr.getCaracteristica().getTipo().equals("A")) {
					where.reset();
					where.eq("articulo", cr.getValor());

					Articulo articulo = qb.queryForFirst();

					if (articulo != null) {
						articulos.add(articulo);
					}
				} else {
					whereElementos.reset();

					whereElementos.eq(
							"codigoarticulo",
							articuloReferencia).and()
							.eq("codigocaracteristica", cr.getCodigoCaracteristica())
							.and().eq("codigoelemento1", cr.getValor())
							.and().eq("codigoelemento2", cr.getValor2());

					ElementosStock elemento = qElementos.queryForFirst();

					if (elemento != null) {
						stockCaracteristicas.add(elemento);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (stockCaracteristicas.size() > 0) {
			for (ElementosStock elemento : stockCaracteristicas) {
				if (stock == null || stock > elemento.getStock().intValue()) {
					stock = elemento.getStock().intValue();
				}
			}

			articulos.clear();
		} else {
			for (Articulo art : articulos) {
				int stockTemporal = art.getExistencias(this.pedido.getCliente());

				if (stock == null || stock > stockTemporal) {
					stock = stockTemporal;
				}
			}

		}

		stockArticuloReferencia = this.articulo.getExistencias(this.pedido.getCliente());

		if (stock != null) {
			if (stock > stockArticuloReferencia) {
				stock = stockArticuloReferencia;
			}
		} else {
			stock = stockArticuloReferencia;
		}

		return stock;
	}

	/**
	 * Appends each characteristic after the long description; a refresh failure leaves the
	 * description out.
	 */
	public String toStringCaracteristicas() {
		StringBuilder texto = new StringBuilder();
		try {
			articulo.refresh();
			texto.append(articulo.getDescripcionLarga());
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (LineaCaracteristica caracteristica : getCaracteristicas()) {
			texto.append(" ");
			texto.append(caracteristica.toString());
		}
		return texto.toString();
	}

	@Override
	public String toString() {
		return linea.toString();
	}

	/**
	 * Integer division drops partial packages: 14 units at 6 per package give 2; 0 per package
	 * returns the units.
	 */
	public int unidadesToBultos() {
		int bultos = 0;

		if (getArticulo().getUnidades(this).intValue() != 0) {
			bultos = this.unidades / getArticulo().getUnidades(this).intValue();
		} else {
			if (getArticulo().getUnidades(this).intValue() == 0) {
				bultos = this.unidades;
			}
		}
		return bultos;
	}

	/**
	 * Discounted unit price adjusted by characteristic variations: the "P" sum multiplies the
	 * price by sum/100, then the "I" sum is added. Example: 50 with "P" 110 and "I" 2 gives 55 + 2
	 * = 57. Only rows whose characteristic type is not "B", or whose value is "-1", count; a zero
	 * "P" sum leaves the price, and query errors keep what was computed so far.
	 */
	public BigDecimal getTotalCaracteristicasUnitario() {
		BigDecimal unitario = Descuento.calcularDescuento(this.precio, this.descuento1);
		unitario = Descuento.calcularDescuento(unitario, this.descuento2);

		try {
			Dao<LineaCaracteristica, Integer> daolineacaracteristica = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
					.getDao(LineaCaracteristica.class);

			try {
				String sql = "SELECT SUM(l.variacionValor) FROM lineacaracteristica l INNER JOIN caracteristica c ON l.codigoCaracteristica = c.codigo WHERE l.codigoProveedor = ?"
						+ " AND l.numeroLinea = ? AND l.numeroPedido = ?"
						+ " AND l.variacionTipo = 'P' AND (c.tipo <> 'B' OR l.valor='-1')";

				GenericRawResults<String[]> genericRawResults = daolineacaracteristica.queryRaw(sql,
						String.valueOf(this.codigoProveedor), String.valueOf(this.numeroLinea),
						String.valueOf(this.pedido.getPedido()));
				String retorno[] = genericRawResults.getFirstResult();

				if (retorno != null && retorno.length > 0 && retorno[0] != null) {
					BigDecimal aditivo = new BigDecimal(retorno[0]);
					if (!aditivo.equals(new BigDecimal(0))) {
						unitario = unitario.multiply((aditivo.divide(new BigDecimal(100))));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				String sql = "SELECT SUM(l.variacionValor) FROM lineacaracteristica l INNER JOIN caracteristica c ON l.codigoCaracteristica = c.codigo WHERE l.codigoProveedor = ?"
						+ " AND l.numeroLinea = ? AND l.numeroPedido = ?"
						+ " AND l.variacionTipo = 'I' AND (c.tipo <> 'B' OR l.valor='-1')";

				GenericRawResults<String[]> genericRawResults = daolineacaracteristica.queryRaw(sql,
						String.valueOf(this.codigoProveedor), String.valueOf(this.numeroLinea),
						String.valueOf(this.pedido.getPedido()));
				String retorno[] = genericRawResults.getFirstResult();

				if (retorno != null && retorno.length > 0 && retorno[0] != null) {
					BigDecimal aditivo = new BigDecimal(retorno[0]);
					unitario = unitario.add(aditivo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {

		}

		return unitario;
	}

	/**
	 * Same variation rules as getTotalCaracteristicasUnitario, but starting from the raw tariff
	 * price rounded HALF_UP to the configured decimals, with no markup or line discounts.
	 */
	public BigDecimal getTotalCaracteristicasTarifaSinDto() {
		Articulo articulo = this.articulo;
		if (articulo != null)
			try {
				articulo.refresh();
			} catch (SQLException e1) {

			}

		BigDecimal unitario = this.articulo.getPrecio(this.tarifa).setScale(AppSettings.getMaxDecimales().intValue(), RoundingMode.HALF_UP);

		try {
			Dao<LineaCaracteristica, Integer> daolineacaracteristica = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
					.getDao(LineaCaracteristica.class);

			try {
				String sql = "SELECT SUM(l.variacionValor) FROM lineacaracteristica l INNER JOIN caracteristica c ON l.codigoCaracteristica = c.codigo WHERE l.codigoProveedor = ?"
						+ " AND l.numeroLinea = ? AND l.numeroPedido = ?"
						+ " AND l.variacionTipo = 'P' AND (c.tipo <> 'B' OR l.valor='-1')";

				GenericRawResults<String[]> genericRawResults = daolineacaracteristica.queryRaw(sql,
						String.valueOf(this.codigoProveedor), String.valueOf(this.numeroLinea),
						String.valueOf(this.pedido.getPedido()));
				String retorno[] = genericRawResults.getFirstResult();

				if (retorno != null && retorno.length > 0 && retorno[0] != null) {
					BigDecimal aditivo = new BigDecimal(retorno[0]);
					if (!aditivo.equals(new BigDecimal(0))) {
						unitario = unitario.multiply((aditivo.divide(new BigDecimal(100))));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				String sql = "SELECT SUM(l.variacionValor) FROM lineacaracteristica l INNER JOIN caracteristica c ON l.codigoCaracteristica = c.codigo WHERE l.codigoProveedor = ?"
						+ " AND l.numeroLinea = ? AND l.numeroPedido = ?"
						+ " AND l.variacionTipo = 'I' AND (c.tipo <> 'B' OR l.valor='-1')";

				GenericRawResults<String[]> genericRawResults = daolineacaracteristica.queryRaw(sql,
						String.valueOf(this.codigoProveedor), String.valueOf(this.numeroLinea),
						String.valueOf(this.pedido.getPedido()));
				String retorno[] = genericRawResults.getFirstResult();

				if (retorno != null && retorno.length > 0 && retorno[0] != null) {

					BigDecimal aditivo = new BigDecimal(retorno[0]);
					unitario = unitario.add((aditivo));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
		}

		return unitario;
	}
	
	/**
	 * Moves to the next tariff and reprices: client discounts are reset, a matching characteristic
	 * element price or the article price is marked up, the mark becomes MANUAL when incremento is
	 * non-zero and DEFECTO otherwise, and discounts are reapplied. The mark is set after the
	 * discount calls because those recalculated it against the old price.
	 */
	public Tarifa rotaTarifa() throws SQLException {
		if(this.tarifaLinea == null) {
			this.tarifaLinea = new Tarifas(this.tarifa, Proveedor.getProveedor(this.codigoProveedor));
		}
		
		try{
			if(this.articulo.getFamilia() == null) {
				this.articulo.refresh();	
			}
		} catch(Exception e){
			e.printStackTrace();
		}			
		
		this.tarifaLinea = this.tarifaLinea.siguiente();
		this.tarifa = tarifaLinea.getIdtarifa();
		setDescuentoLinea(1, (this.pedido.getCliente().getDescuentoLinea(1, articulo.getProveedor())));
		setDescuentoLinea(2, (this.pedido.getCliente().getDescuentoLinea(2, articulo.getProveedor())));
		if (caracteristicas!=null && caracteristicas.size()>0) {
			ElementosTarifas tarifa = ElementosTarifas.getTarifa(caracteristicas, articulo, getTarifa());
			if (tarifa!=null) {
				precio=getPrecioIncremento(tarifa.getTarifa(),incremento);
			}else {
				precio=this.getPrecioIncrementoLinea(this.articulo.getPrecio(this.tarifa), incremento);
			}
		}else {
			precio=this.getPrecioIncrementoLinea(this.articulo.getPrecio(this.tarifa), incremento);
		}
		this.modificacion = Modificacion.DEFECTO;
		if(this.incremento.compareTo(BigDecimal.ZERO) != 0)
			this.modificacion = Modificacion.MANUAL;
		aplicarDescuento();
		
		return this.tarifa;
	}

	/**
	 * With characteristics, one query ORs a clause per characteristic: the first is appended right
	 * after the opening parenthesis, later ones after " OR ". The first matching element tariff
	 * replaces the given price, with no ORDER BY deciding among several; errors keep the given
	 * price. The markup is then applied as in getPrecioIncremento.
	 */
	public BigDecimal getPrecioIncrementoLinea(BigDecimal precio,BigDecimal incremento) {
		if (caracteristicas!=null && caracteristicas.size()>0) {
			List<String> argumentos = new ArrayList<String>();
			String sql = "SELECT tarifa FROM ElementosTarifas WHERE codigoProveedor = ? AND codigoArticulo = ? AND idtarifa = '"+tarifa.getNumero()+"' AND (";
			argumentos.add(String.valueOf(codigoProveedor));
			argumentos.add(String.valueOf(this.articulo.getCodigoNTV()));
			for (LineaCaracteristica caracteristica : caracteristicas) {
				if (sql.substring(sql.length()-1).equals(")")) {
					sql+=" OR (codigoCaracteristica =? AND codigoElemento1 = ? AND codigoElemento2 = ?)";
				}else {
					sql+="(codigoCaracteristica =? AND codigoElemento1 = ? AND codigoElemento2 = ?)";
				}
				argumentos.add(String.valueOf(caracteristica.getCodigoCaracteristica()));
				argumentos.add(String.valueOf(caracteristica.getValor()));
				argumentos.add(String.valueOf(caracteristica.getValor2()));
			}
			sql+=")";
			try {
				Dao<ElementosTarifas, String> daoElemento = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
						.getDao(ElementosTarifas.class);
	
				GenericRawResults<String[]> genericRawResults = daoElemento.queryRaw(sql, argumentos.toArray(new String[0]));
				String retorno[] = genericRawResults.getFirstResult();
			
				if (retorno!=null)
				precio = new BigDecimal(retorno[0]);
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			
		}
		
		
		return precio.divide(BigDecimal.ONE.subtract(incremento.divide(new BigDecimal("100"))),AppSettings.getMaxDecimales().intValue(),RoundingMode.HALF_UP);
	}

	/**
	 * With characteristics, the first element tariff matching any of them decides: its flag can
	 * switch the client discount off, and errors keep it on. Without characteristics the article
	 * decides for the raw line tariff.
	 */
	public boolean isUsarDescuentoCliente() {
		boolean usar = true;
		if (caracteristicas!=null && caracteristicas.size()>0) { //Tratando caracteristicas
			
			try {
				Dao<ElementosTarifas, Integer> daoETarifa = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
						.getDao(ElementosTarifas.class);
				QueryBuilder<ElementosTarifas, Integer> qb = daoETarifa.queryBuilder();
				Where<ElementosTarifas, Integer> where = qb.where();
				List<ArgumentHolder> argumentos = new ArrayList<ArgumentHolder>();
				String tarifacaract="";
				tarifacaract="idtarifa="+this.tarifa.getNumero()+" AND codigoProveedor=? AND codigoArticulo=?";
				argumentos.add(new SelectArg(SqlType.STRING, String.valueOf(this.codigoProveedor)));
				argumentos.add(new SelectArg(SqlType.STRING, String.valueOf(articulo.getCodigoNTV())));
				for (int i=0;i<this.caracteristicas.size();i++) {
					
					if (i==0) tarifacaract+=" AND (";
					tarifacaract+="(codigoCaracteristica=? AND codigoElemento1=? AND codigoElemento2=?)";
					argumentos.add(new SelectArg(SqlType.STRING, String.valueOf(this.caracteristicas.get(i).getCodigoCaracteristica())));
					argumentos.add(new SelectArg(SqlType.STRING, String.valueOf(this.caracteristicas.get(i).getValor())));
					argumentos.add(new SelectArg(SqlType.STRING, String.valueOf(this.caracteristicas.get(i).getValor2())));
					tarifacaract+= ((i==this.caracteristicas.size()-1)?")":" OR ");

				}
				where.raw(tarifacaract, argumentos.toArray(new ArgumentHolder[0]));
				ElementosTarifas caracteristica = qb.queryForFirst();

				if (caracteristica!=null &&  caracteristica.isNoUsarDtoClienteTarifa()) {
					usar = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}else {
			usar = articulo.isUsarDescuentoCliente(tarifa);
		}
		return usar;
	}


	/**
	 * Text, next threshold, image text and the discount's price times the value from
	 * AppPreferences, joined by spaces; empty when no further discount exists.
	 */
	public String getDescuentoSiguienteFormateado(String text,String img) throws SQLException {
		Descuento descuento = getDescuentoSiguiente();
		
		if (descuento != null) {
			String iva = Utils.formatNumber(descuento.calcularPrecio(this.articulo, this.tarifa, incremento).multiply(new BigDecimal(AppPreferences.newInstanceWithLocks().getTotalsBlocked())));
			return text + " " + descuento.getUnidades() + " " + img + " " + iva;
		}
		
		return "";
	}
	
	
	/**
	 * Loads the settings once. With no matching row three values become 0 and corte2 stays null,
	 * which still stops reloading; on an exception all stay null and the query runs again next
	 * call. True when the first increment and cut are both positive, or the second increment is:
	 * increment 12 with cut 0 and second increment 6 is true.
	 */
	public boolean esAutoincremento() {
		
		// Carga los valores de autoincremento la primera vez que se consultan
		if (this.autoincremento==null || this.corte==null || this.autoincremento2==null) { 
			try {
				if (this.pedido.getCliente()==null) this.pedido.refresh();
				String sentencia ="SELECT a.unidadesAutocompletar, a.unidadesCorte, a.unidades_autocompletar2, a.unidades_corte2"+
						" FROM Autocompletar a INNER JOIN AutocompletarCliente c ON a.codigoProveedor = c.codigoProveedor AND a.codigoAutocompletar = c.codigoAutocompletar"+
						" WHERE c.codigoCliente = ?"+
						" AND a.codigoNtv = ?"+
						" AND a.codigoProveedor = ?";
						
				Dao<Autocompletar, String> daoAutoincremento = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Autocompletar.class);
				String [] columns = daoAutoincremento.queryRaw(sentencia,
						String.valueOf(this.pedido.getCliente().getCliente()),
						String.valueOf(this.articulo.getCodigoNTV()),
						String.valueOf(this.getCodigoProveedor())).getFirstResult();
				if (columns!=null && columns.length>1) {
					this.autoincremento = Integer.parseInt(columns[0]);
					this.corte = Integer.parseInt(columns[1]);
					this.autoincremento2 = Integer.parseInt(columns[2]);
					this.corte2 = Integer.parseInt(columns[3]);
				}else {
					this.autoincremento = 0;
					this.corte = 0;
					this.autoincremento2 = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return corte!=null && corte>0 && autoincremento!=null && autoincremento>0 ||
				autoincremento2!=null && autoincremento2>0;
	}

	public Integer getCorte() {
		return corte;
	}
	
	public Integer getCorte2() {
		return corte2;
	}
	
	/**
	 * Compares content rather than ids: order, numeroLinea, article, return and line type. Foreign
	 * objects are refreshed before comparing; when only the other line's reference is null, its
	 * refresh throws inside the try and the equality check then returns false.
	 */
	public boolean esIgual(Object linea01) {
		if (!(linea01 instanceof Linea)) {
			return false;
		}
		Linea linea02 = (Linea)linea01;
		// Comparar pedido
		if (!this.pedido.equals(linea02.pedido)) {
			return false;
		}
		// Comparar número
		if (!this.numeroLinea.equals(linea02.numeroLinea)) {
			return false;
		}
		// Comparar artículo
		if (!this.articulo.equals(linea02.articulo)) {
			return false;
		}
		// Comparar abono
		if (this.abono==null) {
			if (linea02.abono!=null) {
				return false;
			}
		} else {
			try {
				this.abono.refresh();
				linea02.abono.refresh();				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			if (!this.abono.equals(linea02.abono)) {
				return false;
			}
		}
		// Comparar tipoarticulolinea
		if (this.tiposarticulolinea==null) {
			return  linea02.tiposarticulolinea==null;
		} else {
			try {
				this.tiposarticulolinea.refresh();
				linea02.tiposarticulolinea.refresh();				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return this.tiposarticulolinea.equals(linea02.tiposarticulolinea);		
		}
	}
}
