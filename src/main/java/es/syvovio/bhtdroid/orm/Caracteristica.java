/*
 * Maps one characteristic row, keyed by provider code plus characteristic code, and expands it
 * into CeldaCaracteristica cells for a given Articulo. Type "A" characteristics turn assignment
 * rows into one cell per matching article. Type "R" characteristics pair elements of the
 * characteristic or of its two related characteristics. Assignment rows and exception rows are
 * both looked up with the same fallback: first by article, then by family and subfamily, then by
 * family, then with no filter. Cells built from the exception rows are then removed from the
 * result. The database helper is fetched from the application context on every query, and
 * deserialization reloads the object from the database.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.caracteristicas.CeldaCaracteristica;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Equality and hashing use only codigo and codigoProveedor, the same pair that forms the unique
 * combination in the table.
 */
@DatabaseTable
public class Caracteristica extends BaseDaoEnabled<Caracteristica, String> implements Serializable {

	private static final long serialVersionUID = -8975512680021209113L;
	/**
	 * Public, static and not final, so any code can reassign this folder name at runtime.
	 */
	public static String CARPETA_IMAGENES_CARACTERISTICAS = "caracteristicas";

	/**
	 * Filled in by the database on insert; the 0 here only holds until then.
	 */
	@DatabaseField(generatedId = true, canBeNull = false)
	private Integer ID = 0;
	/**
	 * The default null never reaches the database through the two-argument constructors, which
	 * reject a null provider code.
	 */
	@DatabaseField(uniqueCombo = true, canBeNull = false)
	private String codigoProveedor = null;
	@DatabaseField(uniqueCombo = true, canBeNull = false)
	private String codigo = "";
	@DatabaseField(canBeNull = true)
	private String nombre = "";
	/**
	 * Selects which expansion yields cells: getArticulosAssignados only acts on "A" and
	 * getRelacionesAssignadas only on "R". Any other value makes both return an empty list.
	 */
	@DatabaseField(canBeNull = false)
	private String tipo = ""; // "A": artículos asignados, "R": relaciones
	/**
	 * Resolved under this same provider by getCaracteristicaRelacionada1; getRelacionesAssignadas
	 * uses it when an assignment row has an empty first element.
	 */
	@DatabaseField(canBeNull = true)
	private String codigoCaracteristicaRelacionada1 = "";
	@DatabaseField(canBeNull = true)
	private String codigoCaracteristicaRelacionada2 = "";

	/**
	 * No-argument constructor for ORMLite, which instantiates rows and then sets their fields; it
	 * leaves codigoProveedor null.
	 */
	public Caracteristica() {
		super();
	}

	/**
	 * The null checks are delegated to the two-argument constructor; note that it takes codigo
	 * first and codigoProveedor second.
	 */
	public Caracteristica(final Integer id, final String codigo, final String codigoProveedor,
			final String nombre, final String tipo, final String codigoCaracteristicaRelacionada1,
			final String codigoCaracteristicaRelacionada2) throws NullPointerException {
		this(codigo, codigoProveedor);
		this.ID = id;
		this.nombre = nombre;
		this.tipo = tipo;
		this.codigoCaracteristicaRelacionada1 = codigoCaracteristicaRelacionada1;
		this.codigoCaracteristicaRelacionada2 = codigoCaracteristicaRelacionada2;
	}

	/**
	 * Fails fast with NullPointerException so that equals and hashCode can rely on both key fields
	 * being set.
	 */
	public Caracteristica(final String codigo, final String codigoProveedor) {
		super();
		if (codigoProveedor == null) {
			throw new java.lang.NullPointerException(
					"ORM Caracteristica no tiene Proveedor asignado");
		}
		if (codigo == null) {
			throw new java.lang.NullPointerException(
					"ORM Caracteristica no tiene codigo asignado");
		}
		this.codigo = codigo;
		this.codigoProveedor = codigoProveedor;
	}

	/**
	 * Returns the row matching provider and code, or null when the query fails or no row matches.
	 */
	public static Caracteristica ObtenerCaracteristica(final String codigoProveedor,
			final String codigo) {
		Caracteristica resultado = null;
		OrmLiteSqliteOpenHelper openHelper;
		openHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		try {
			final Dao<Caracteristica, ?> dao = openHelper.getDao(Caracteristica.class);
			final GenericRawResults<Caracteristica> rawResultados;
			rawResultados = dao.queryRaw(
					"SELECT * FROM caracteristica WHERE codigoProveedor = ? AND codigo = ?",
					dao.getRawRowMapper(), codigoProveedor, codigo);
			// An empty result list makes get(0) throw IndexOutOfBoundsException, which the catch
			// turns into a null return.
			resultado = rawResultados.getResults().get(0);
			rawResultados.close();
		} catch (SQLException | IOException | IndexOutOfBoundsException e) {
			// Error al hacer la consulta o no encontrado
		}
		return resultado;
	}

	/**
	 * Each level is tried only when the one before it returned nothing. For example, if the
	 * article has no rows of its own but its family and subfamily do, those rows are returned and
	 * the family-only and general rows are never read. Callers read each row as [0] family or
	 * empty, [1] subfamily or article code, [2] amount, [3] variation type and [4] image.
	 */
	private List<String[]> getListaElementosAsignados(final Articulo articulo) {
		List<String[]> elementos;
		elementos = ElementosAsignados.consultarElementos(this.codigoProveedor, this.codigo,
				articulo.getCodigoNTV(), "", "");
		if (elementos.isEmpty()) {
			elementos = ElementosAsignados.consultarElementos(this.codigoProveedor, this.codigo, "",
					articulo.getFamilia().getCodigo(), articulo.getSubfamilia().getCodigo());
			if (elementos.isEmpty()) {
				elementos = ElementosAsignados.consultarElementos(this.codigoProveedor,
						this.codigo, "", articulo.getFamilia().getCodigo(), "");
				if (elementos.isEmpty()) {
					elementos = ElementosAsignados.consultarElementos(this.codigoProveedor,
							this.codigo, "", "", "");
				}
			}
		}
		return elementos;
	}

	/**
	 * Uses the same four-level precedence as the assignments. A more specific exception list
	 * therefore replaces the general one instead of adding to it.
	 */
	private List<String[]> getListaElementosExcepcion(final Articulo articulo) {
		List<String[]> asignados;
		asignados = ElementosExcepcion.consultarExepciones(this.codigoProveedor, this.codigo,
				articulo.getCodigoNTV(), "", "");
		if (asignados.isEmpty()) {
			asignados = ElementosExcepcion.consultarExepciones(this.codigoProveedor,
					this.codigo, "", articulo.getFamilia().getCodigo(),
					articulo.getSubfamilia().getCodigo());
			if (asignados.isEmpty()) {
				asignados = ElementosExcepcion.consultarExepciones(this.codigoProveedor,
						this.codigo, "", articulo.getFamilia().getCodigo(), "");
				if (asignados.isEmpty()) {
					asignados = ElementosExcepcion.consultarExepciones(this.codigoProveedor,
							this.codigo, "", "", "");
				}
			}
		}
		return asignados;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Restores the serialized fields and then overwrites them with the current database row
	 * through dao.refresh. A SQLException is rethrown as IOException so it fits the readObject
	 * contract.
	 */
	private void readObject(final ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
		final OrmLiteSqliteOpenHelper openHelper = OpenHelperBHT
				.getHelper(NTVTablet.getAppContext());
		stream.defaultReadObject();
		try {
			final Dao<Caracteristica, String> dao = openHelper.getDao(Caracteristica.class);
			dao.refresh(this);
		} catch (final SQLException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Writes only the default serialized fields; no database work is done on write.
	 */
	private void writeObject(final ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(final Object obj) {
		// Compares the same two fields that hashCode combines, so equal objects always hash alike.
		if (obj instanceof Caracteristica) {
			final Caracteristica other = (Caracteristica) obj;
			return this.codigo.equals(other.codigo)
					&& this.codigoProveedor.equals(other.codigoProveedor);
		} else {
			return false;
		}
	}

	/**
	 * Each assignment row is expanded into articles. If [0] is empty, [1] is a single article
	 * code. If [1] is empty, [0] is a family and all of its articles are taken. Otherwise [0] is
	 * the family and [1] the subfamily. Providers flagged isBodegon list their articles through
	 * OrdenBodegon instead of Articulo.listarArticulos.
	 */
	public ArrayList<CeldaCaracteristica> getArticulosAssignados(final Articulo articulo) {
		final ArrayList<CeldaCaracteristica> resultado;
		resultado = new ArrayList<>();
		List<Articulo> articulos;
		BigDecimal importe;
		CeldaCaracteristica.TipoVariacion tipoVariacion;
		if (this.tipo.equals("A")) {
			// getProveedor queries the database on every call, so each row below repeats the
			// provider lookup.
			for (final String[] asignado : this.getListaElementosAsignados(articulo)) {
				articulos = new ArrayList<>();
				if (asignado[0].equals("")) {
					articulos.add(Articulo.getArticulo(asignado[1]));
				} else if (asignado[1].equals("")) {
					if (this.getProveedor().isBodegon()) {
						articulos.addAll(OrdenBodegon.consultarArticulos(this.codigoProveedor,
								Familia.getFamilia_id(this.codigoProveedor, asignado[0]), ""));
					} else {
						articulos.addAll(Articulo.listarArticulos(this.codigoProveedor,
								Familia.getFamilia_id(this.codigoProveedor, asignado[0]), ""));
					}
				} else {
					final String familiaID;
					familiaID = Familia.getFamilia_id(this.codigoProveedor, asignado[0]);
					final String subfamilia_ID;
					subfamilia_ID = Subfamilia.getSubFamilia_id(this.codigoProveedor, familiaID,
							asignado[1]);
					if (this.getProveedor().isBodegon()) {
						articulos.addAll(OrdenBodegon.consultarArticulos(this.codigoProveedor,
								familiaID, subfamilia_ID));
					} else {
						articulos.addAll(Articulo.listarArticulos(this.codigoProveedor, familiaID,
								subfamilia_ID));
					}
				}
				for (final Articulo articulo1 : articulos) {
					// Defaults apply per article. The type is set before the amount is parsed, so
					// for the row {"F1", "", "abc", "P"} the cells are PORCENTAJE with amount
					// zero. For {"F1", "", "1.50", "P"} every article of family F1 gets PORCENTAJE
					// 1.50. A missing [3] column leaves IMPORTE and zero.
					importe = BigDecimal.ZERO;
					tipoVariacion = CeldaCaracteristica.TipoVariacion.IMPORTE;
					try {
						if (asignado[3].equals("P")) {
							tipoVariacion = CeldaCaracteristica.TipoVariacion.PORCENTAJE;
						}
						importe = new BigDecimal(asignado[2]);
					} catch (final Exception e) {
						// Valores por defecto
					}
					resultado.add(new CeldaCaracteristica(this, articulo1, importe, tipoVariacion));
				}
			}
			// Removes every cell equal, under CeldaCaracteristica.equals, to a cell built from the
			// exception rows for the same article.
			resultado.removeAll(this.getComplementosExcluidos(articulo));
		}
		return resultado;
	}

	/**
	 * Builds cells from a single ElementosAsignados record instead of the fallback lookup, and
	 * does not check tipo. It uses the same three-way family, subfamily or article dispatch as the
	 * other overload.
	 */
	public ArrayList<CeldaCaracteristica> getArticulosAssignados(final Articulo articulo,
			final ElementosAsignados asignados) {
		final ArrayList<CeldaCaracteristica> resultado;
		resultado = new ArrayList<>();
		ArrayList<Articulo> articulos;
		articulos = new ArrayList<>();
		// Declared once for all articles; since every article comes from the same record, all
		// cells share one variation type and the record's value.
		CeldaCaracteristica.TipoVariacion tipoVariacion = CeldaCaracteristica.TipoVariacion.IMPORTE;
		if (asignados.getCodigoElemento1().equals("")) {
			articulos.add(Articulo.getArticulo(asignados.getCodigoElemento2()));
		} else if (asignados.getCodigoElemento2().equals("")) {
			if (this.getProveedor().isBodegon()) {
				articulos.addAll(OrdenBodegon.consultarArticulos(this.codigoProveedor,
						Familia.getFamilia_id(this.codigoProveedor, asignados.getCodigoElemento1()),
						""));
			} else {
				articulos.addAll(Articulo.listarArticulos(this.codigoProveedor,
						Familia.getFamilia_id(this.codigoProveedor, asignados.getCodigoElemento1()),
						""));
			}
		} else {
			final String familiaID;
			familiaID = Familia.getFamilia_id(this.codigoProveedor, asignados.getCodigoElemento1());
			final String subfamilia_ID;
			subfamilia_ID = Subfamilia.getSubFamilia_id(this.codigoProveedor, familiaID,
					asignados.getCodigoElemento2());
			if (this.getProveedor().isBodegon()) {
				articulos.addAll(OrdenBodegon.consultarArticulos(this.codigoProveedor, familiaID,
						subfamilia_ID));
			} else {
				articulos.addAll(Articulo.listarArticulos(this.codigoProveedor, familiaID,
						subfamilia_ID));
			}
		}
		for (final Articulo articulo1 : articulos) {
			if (asignados.getVariacionTipo().equals("P")) {
				tipoVariacion = CeldaCaracteristica.TipoVariacion.PORCENTAJE;
			}
			resultado.add(new CeldaCaracteristica(this, articulo1, asignados.getVariacionValor(),
					tipoVariacion));
		}
		// Exclusions are computed from the articulo argument, not from the assignment record.
		resultado.removeAll(this.getComplementosExcluidos(articulo));
		return resultado;
	}

	/**
	 * Returns null when no characteristic with that code exists for this provider.
	 */
	public Caracteristica getCaracteristicaRelacionada1() {
		return ObtenerCaracteristica(this.codigoProveedor, this.codigoCaracteristicaRelacionada1);
	}

	public Caracteristica getCaracteristicaRelacionada2() {
		return ObtenerCaracteristica(this.codigoProveedor, this.codigoCaracteristicaRelacionada2);
	}

	/**
	 * @return the codigo
	 */
	public String getCodigo() {
		return this.codigo;
	}

	/**
	 * @return the codigoCaracteristicaRelacionada1
	 */
	public String getCodigoCaracteristicaRelacionada1() {
		return this.codigoCaracteristicaRelacionada1;
	}

	/**
	 * @return the codigoCaracteristicaRelacionada2
	 */
	public String getCodigoCaracteristicaRelacionada2() {
		return this.codigoCaracteristicaRelacionada2;
	}

	/**
	 * @return the codigoProveedor
	 */
	public String getCodigoProveedor() {
		return this.codigoProveedor;
	}

	/**
	 * Expands exception rows into article cells in the same way as getArticulosAssignados, with
	 * one difference: these rows mark percentage with "%" rather than "P". No tipo check is made
	 * here.
	 */
	public List<CeldaCaracteristica> getComplementosExcluidos(final Articulo articulo) {
		final List<CeldaCaracteristica> resultado;
		resultado = new ArrayList<>();
		List<Articulo> articulos;
		BigDecimal importe;
		CeldaCaracteristica.TipoVariacion tipoVariacion;
		for (final String[] asignado : this.getListaElementosExcepcion(articulo)) {
			articulos = new ArrayList<>();
			if (asignado[0].equals("")) {
				articulos.add(Articulo.getArticulo(asignado[1]));
			} else if (asignado[1].equals("")) {
				if (this.getProveedor().isBodegon()) {
					articulos.addAll(OrdenBodegon.consultarArticulos(this.codigoProveedor,
							Familia.getFamilia_id(this.codigoProveedor, asignado[0]), ""));
				} else {
					articulos.addAll(Articulo.listarArticulos(this.codigoProveedor,
							Familia.getFamilia_id(this.codigoProveedor, asignado[0]), ""));
				}
			} else {
				final String familiaID;
				familiaID = Familia.getFamilia_id(this.codigoProveedor, asignado[0]);
				final String subfamiliaID;
				subfamiliaID = Subfamilia.getSubFamilia_id(this.codigoProveedor, familiaID,
						asignado[1]);
				if (this.getProveedor().isBodegon()) {
					articulos.addAll(OrdenBodegon.consultarArticulos(this.codigoProveedor,
							familiaID, subfamiliaID));
				} else {
					articulos.addAll(Articulo.listarArticulos(this.codigoProveedor, familiaID,
							subfamiliaID));
				}
			}
			for (final Articulo articulo1 : articulos) {
				importe = BigDecimal.ZERO;
				tipoVariacion = CeldaCaracteristica.TipoVariacion.IMPORTE;
				try {
					if (asignado[3].equals("%")) {
						tipoVariacion = CeldaCaracteristica.TipoVariacion.PORCENTAJE;
					}
					importe = new BigDecimal(asignado[2]);
				} catch (final Exception e) {
					// SI algún campo no es un valor válido se mantienen los
					// valores
					// por defecto
				}
				resultado.add(new CeldaCaracteristica(this, articulo1, importe, tipoVariacion));
			}
		}

		return resultado;
	}

	/**
	 * Lists the elements of this characteristic for this provider, in ascending ordenusuario
	 * order, as CaracteristicaElemento objects with name, image and order filled in. On a query
	 * error it returns the elements collected so far, possibly none.
	 */
	public ArrayList<CaracteristicaElemento> getElementos() {
		// Se ordena según el campo ordenusuario
		final String consulta;
		consulta = "SELECT codigo, nombre, imagen, ordenusuario FROM caracteristicaElemento WHERE codigoProveedor = ?"
				+ " AND codigoCaracteristica = ? ORDER BY ordenusuario ASC";
		final ArrayList<CaracteristicaElemento> listaElementos = new ArrayList<>();
		try {
			final Dao<CaracteristicaElemento, ?> dao = OpenHelperBHT
					.getHelper(NTVTablet.getAppContext()).getDao(CaracteristicaElemento.class);
			// This queryRaw form returns every column as a String, read by position in SELECT
			// order: codigo, nombre, imagen, ordenusuario.
			final GenericRawResults<String[]> hay = dao.queryRaw(consulta, this.codigoProveedor,
					this.codigo);
			List<String[]> resultados;
			resultados = hay.getResults();
			for (final String[] resultado : resultados) {
				listaElementos.add(new CaracteristicaElemento(this.codigoProveedor, this.codigo,
						resultado[0], resultado[1], resultado[2],
						Integer.valueOf(Integer.parseInt(resultado[3]))));
			}
			hay.close();
		} catch (final IOException | SQLException e) {
			// Error al hacer la consulta o no encontrado
		}
		return listaElementos;
	}

	/**
	 * @return the ID
	 */
	public Integer getID() {
		return this.ID;
	}

	/**
	 * @return the nombre
	 */
	public String getNombre() {
		return this.nombre;
	}

	/**
	 * Looks the provider up by code on every call; nothing is cached.
	 */
	public Proveedor getProveedor() {
		return Proveedor.getProveedor(this.codigoProveedor);
	}

	/**
	 * Turns each exception row into a pair of element codes ([0], [1]) of this characteristic. The
	 * elements carry only their codes, and elemento1.getCaracteristica() re-reads this
	 * characteristic from the database for each row. getRelacionesAssignadas removes these pairs
	 * from its result.
	 */
	public List<CeldaCaracteristica> getRelacionalesExcluidas(final Articulo articulo) {
		final List<CeldaCaracteristica> resultado;
		resultado = new ArrayList<CeldaCaracteristica>();
		CaracteristicaElemento elemento1;
		CaracteristicaElemento elemento2;
		for (final String[] asignado : this.getListaElementosExcepcion(articulo)) {
			elemento1 = new CaracteristicaElemento(this.codigoProveedor, this.codigo, asignado[0]);
			elemento2 = new CaracteristicaElemento(this.codigoProveedor, this.codigo, asignado[1]);
			resultado.add(new CeldaCaracteristica(elemento1.getCaracteristica(), elemento1,
					elemento2));
		}
		return resultado;
	}

	/**
	 * Only for tipo "R". A row with an empty [0] yields the full cross product of the elements of
	 * related characteristics 1 and 2; for example, 3 and 2 elements give 6 cells. Every one of
	 * those cells carries the row's increment, variation type and image [4]. Any other row yields
	 * one cell for element codes [0] and [1] of this characteristic.
	 */
	public ArrayList<CeldaCaracteristica> getRelacionesAssignadas(final Articulo articulo) {
		final ArrayList<CeldaCaracteristica> resultado;
		resultado = new ArrayList<>();
		BigDecimal incremento;
		CeldaCaracteristica.TipoVariacion tipoVariacion;
		if (this.tipo.equals("R")) {
			for (final String[] asignado : this.getListaElementosAsignados(articulo)) {
				incremento = BigDecimal.ZERO;
				tipoVariacion = CeldaCaracteristica.TipoVariacion.IMPORTE;
				// Here the amount is parsed before the type is read. A bad [2] therefore leaves
				// IMPORTE with zero even when [3] is "P", unlike getArticulosAssignados.
				try {
					incremento = new BigDecimal(asignado[2]);
					if (asignado[3].equals("P")) {
						tipoVariacion = CeldaCaracteristica.TipoVariacion.PORCENTAJE;
					}
				} catch (final Exception e) {
					// SI algún campo no es un valor válido se mantienen los
					// valores
					// por defecto
				}
				if (asignado[0].equals("")) {
					for (final CaracteristicaElemento elemento1 : this
							.getCaracteristicaRelacionada1().getElementos()) {
						for (final CaracteristicaElemento elemento2 : this
								.getCaracteristicaRelacionada2().getElementos()) {
							final CeldaCaracteristica nueva;
							nueva = new CeldaCaracteristica(this, elemento1, elemento2, incremento,
									tipoVariacion);
							nueva.setImagenElemento(asignado[4]);
							resultado.add(nueva);
						}
					}
				} else {
					CaracteristicaElemento elemento1;
					CaracteristicaElemento elemento2;
					elemento1 = new CaracteristicaElemento(this.codigoProveedor, this.codigo,
							asignado[0]);
					elemento2 = new CaracteristicaElemento(this.codigoProveedor, this.codigo,
							asignado[1]);
					// Loads name, image and order into the elements; if either lookup fails the
					// cell still uses code-only elements.
					try {
						elemento1.refresh();
						elemento2.refresh();
					} catch (final Exception ignore) {
					}
					final CeldaCaracteristica nueva;
					nueva = new CeldaCaracteristica(this, elemento1, elemento2, incremento,
							tipoVariacion);
					nueva.setImagenElemento(asignado[4]);
					resultado.add(nueva);
				}
			}
			// Removes pairs listed as exceptions for this article, using
			// CeldaCaracteristica.equals.
			resultado.removeAll(this.getRelacionalesExcluidas(articulo));
		}
		return resultado;
	}

	/**
	 * @return the tipo
	 */
	public String getTipo() {
		return this.tipo;
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		// Combines the codigo hash times 31 with the provider hash; the null branches only matter
		// for objects from the no-argument constructor.
		final int result = 31 * (this.codigo == null ? 0 : this.codigo.hashCode())
				+ (this.codigoProveedor == null ? 0 : this.codigoProveedor.hashCode());
		return result;
	}

	/**
	 * @param codigo
	 *            the codigo to set
	 */
	public void setCodigo(final String codigo) {
		// Changing codigo or codigoProveedor changes equals and hashCode, so don't call these
		// while the object sits in a hashed collection.
		this.codigo = codigo;
	}

	/**
	 * @param codigoCaracteristicaRelacionada1
	 *            the codigoCaracteristicaRelacionada1 to set
	 */
	public void setCodigoCaracteristicaRelacionada1(
			final String codigoCaracteristicaRelacionada1) {
		this.codigoCaracteristicaRelacionada1 = codigoCaracteristicaRelacionada1;
	}

	/**
	 * @param codigoCaracteristicaRelacionada2
	 *            the codigoCaracteristicaRelacionada2 to set
	 */
	public void setCodigoCaracteristicaRelacionada2(
			final String codigoCaracteristicaRelacionada2) {
		this.codigoCaracteristicaRelacionada2 = codigoCaracteristicaRelacionada2;
	}

	/**
	 * @param codigoProveedor
	 *            the codigoProveedor to set
	 */
	public void setCodigoProveedor(final String codigoProveedor) {
		this.codigoProveedor = codigoProveedor;
	}

	/**
	 * @param nombre
	 *            the nombre to set
	 */
	public void setNombre(final String nombre) {
		this.nombre = nombre;
	}

	/**
	 * @param tipo
	 *            the tipo to set
	 */
	public void setTipo(final String tipo) {
		this.tipo = tipo;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		// Uses the fields as they are, so an unnamed characteristic prints as "code - " followed
		// by the null or empty name.
		return this.codigo + " - " + this.nombre;
	}
}
