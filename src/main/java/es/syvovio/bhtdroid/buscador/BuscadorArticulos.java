/*
 * Builds raw SQL over the article catalog and runs it through ORMLite DAOs, filling a list of
 * Articulo rows and, in one mode, a list of EstadoArticulo rows. All the work happens in the
 * constructor: the buscarArticulos mode picks one branch, which composes a SELECT with catalog
 * joins, a WHERE made of provider-code equalities, extra template-exclusion conditions and an
 * ORDER BY taken from AppSettings and the catalog configuration. The element-search branch first
 * copies search flags from AppSettings into filtros and then calls cargarArticulos, which runs one
 * query per provider. The other branches call ejecutarConsultaArticulos or
 * ejecutarConsultaEstados. Callers read the results from the public fields once construction
 * returns.
 */
package es.syvovio.bhtdroid.buscador;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.EstadoArticulo;
import es.syvovio.bhtdroid.orm.ORMSingleton;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.io.IOException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.AppSettings;
import unnamed.ConfirmDialog2;
import unnamed.ColumnNames;
import unnamed.MiscUtils;
import unnamed.StringConcat;
import unnamed.ViewUtils;

public final class BuscadorArticulos {
	/**
	 * Mode codes compared against the buscarArticulos argument of the constructor; any other value
	 * runs no branch and leaves articulos as an empty list.
	 */
	public static final int BUSCAR_ELEMENTO = 0;
	public static final int BUSCAR_ESTADO_ARTICULO = 2;
	public static final int BUSCAR_MARCADORES = 1;
	public static final int BUSCAR_NOVEDAD = 4;
	public static final int BUSCAR_OFERTA = 3;


	/**
	 * Raw list that only ejecutarConsultaEstados fills, with EstadoArticulo rows; in
	 * BUSCAR_ESTADO_ARTICULO mode rows from both provider groups accumulate here.
	 */
	public ArrayList estadosArticulos = new ArrayList<>();

	/**
	 * Result rows. cargarArticulos and non-accumulating ejecutarConsultaArticulos calls replace
	 * the list object, and accumulating calls append to it, so references taken before a search
	 * may go stale.
	 */
	public List<Articulo> articulos = new ArrayList<Articulo>();

	/**
	 * Search flags and filter values. selected[i] marks whether search column i takes part, and
	 * getColumnName(1) is used as the provider column everywhere. value holds the price filter and
	 * label holds the stock filter, each as an operator character followed by a number.
	 */
	public ColumnNames filtros = new ColumnNames();

	/**
	 * Providers to search. With mostrarSelect, cargarArticulos replaces this with only the
	 * providers it actually queries.
	 */
	public List<Proveedor> proveedores = null;

	/**
	 * Obtained lazily by the ejecutar methods; cargarArticulos fetches its own local helper
	 * instead.
	 */
	public OpenHelperBHT helper = null;

	/**
	 * Supplies the client whose tariffs and catalog templates shape the filters; in the bookmark
	 * branch the Pedido object itself is appended into the SQL, so its string form becomes the
	 * pedido_id value.
	 */
	public Pedido pedido = null;

	/**
	 * Search text, upper-cased before each query is built; wherever it goes into a LIKE pattern,
	 * single quotes are doubled.
	 */
	public String texto = null;

	/**
	 * Index in articulos where each provider's rows begin, written by cargarArticulos. For
	 * example, if provider A returns 3 rows and then B returns 2, A maps to 0 and B to 3.
	 */
	public HashMap<Proveedor, Integer> posicionesProveedor = new HashMap<>();

	public Context contexto;

	/**
	 * Compared with the column named by getColumnName(0) when the family filter (selected[0]) is
	 * on.
	 */
	public int valorFiltro;

	/**
	 * When non-null and selected[0] or selected[1] is set, cargarArticulos narrows the search to
	 * this one provider.
	 */
	public Proveedor proveedorSeleccionado;

	/**
	 * SQL fragment that every branch ANDs into its WHERE inside its own parentheses, so it must be
	 * a complete boolean expression.
	 */
	public String condicionExtra;

	/**
	 * Provides the extra selected columns, the family, subfamily and article order columns, and
	 * the per-provider switch for template filtering.
	 */
	public ConfigurarCatalogoElementosAux configuracionCatalogo;

	/**
	 * The search runs immediately in the constructor, and buscarArticulos selects the query shape.
	 * mostrarSelect only matters for BUSCAR_ELEMENTO, where false skips every filter and keeps at
	 * most one row per provider.
	 */
	public BuscadorArticulos(final Context contexto, String strBuscado, Pedido pedido, int valorSeleccionadoTipoVistaArticulo, Proveedor proveedorSeleccionado, List<Proveedor> proveedores, int buscarArticulos, String condicionExtra, ConfigurarCatalogoElementosAux configurarCatalogoElementosAux, boolean mostrarSelect) {
		this.contexto = contexto;
		this.valorFiltro = valorSeleccionadoTipoVistaArticulo;
		this.proveedorSeleccionado = proveedorSeleccionado;
		this.texto = strBuscado;
		this.proveedores = proveedores;
		this.pedido = pedido;
		this.condicionExtra = condicionExtra;
		this.configuracionCatalogo = configurarCatalogoElementosAux;



		// Indices follow the AppSettings getters: 0 family, 1 provider, 2 and 3 description, 4
		// reference, 5 auxiliar, 6 to 9 the four extra-info fields.
		if (buscarArticulos == BUSCAR_ELEMENTO) {
			this.filtros.selected[0] = AppSettings.isBuscadorFamiliaActual();
			this.filtros.selected[1] = AppSettings.isBuscadorProveedorActual();
			// A null value or label makes cargarArticulos skip the price or stock clause entirely.
			this.filtros.value = AppSettings.isBuscadorPrecioActivo() ? AppSettings.getBuscadorPrecio() : null;
			this.filtros.label = AppSettings.isBuscadorExistenciasActivo() ? AppSettings.getBuscadorExistencias() : null;



			this.filtros.selected[5] = AppSettings.isBuscadorAuxiliar();
			this.filtros.selected[4] = AppSettings.isBuscadorReferencia();
			this.filtros.selected[6] = AppSettings.isBuscadorInfoExtra1();
			this.filtros.selected[7] = AppSettings.isBuscadorInfoExtra2();
			this.filtros.selected[8] = AppSettings.isBuscadorInfoExtra3();
			this.filtros.selected[9] = AppSettings.isBuscadorInfoExtra4();

			// One setting drives both description slots; addFiltroLike is called with the range 3
			// to 4, so only slot 3 is read as a LIKE column.
			boolean bConDescripcion = AppSettings.isBuscadorDescripcion();
			this.filtros.selected[2] = bConDescripcion;
			this.filtros.selected[3] = bConDescripcion;
			// On SQLException, articulos keeps whatever rows were added for the providers queried
			// before the failure, and a dialog is shown instead of propagating the error.
			try {
				cargarArticulos(mostrarSelect);
			} catch (SQLException e) {
				// The resource text followed by the driver's message; the same string is passed
				// twice to showMessageDialog.
				final String mensaje = NTVTablet.getAppContext().getString(R.string.seriedo_elegir_un_proveedor) + " " + e.getMessage();
				ConfirmDialog2 yesnodialog = new ConfirmDialog2(NTVTablet.getAppContext());

				yesnodialog.showMessageDialog(mensaje, mensaje, false);


				yesnodialog.show();
			}
		} else if (buscarArticulos == BUSCAR_ESTADO_ARTICULO) {

			// Bodegon providers need joins through ordenbodegon, so the providers are split and
			// each group gets its own pair of queries.
			ArrayList<Proveedor> listaBodegon = new ArrayList<>();
			ArrayList<Proveedor> listaOtros = new ArrayList<>();
			for (Proveedor proveedor : this.proveedores) {
				if (proveedor.isBodegon()) listaBodegon.add(proveedor);
				else listaOtros.add(proveedor);
			}

			// Article rows accumulate (acumular true), so articulos ends with the non-bodegon
			// results first and the bodegon results after them; an empty group issues no query.
			if (!listaOtros.isEmpty()) {
				HashMap<Integer, String> consultasOtros = construirConsultas(listaOtros, false);
				// Key 0 of the map holds the article query and key 1 the state query built from
				// the same WHERE and ORDER BY.
				ejecutarConsultaArticulos(consultasOtros.get(0), true);
				ejecutarConsultaEstados(consultasOtros.get(1));
			}
			if (!listaBodegon.isEmpty()) {
				HashMap<Integer, String> consultasBodegon = construirConsultas(listaBodegon, true);
				ejecutarConsultaArticulos(consultasBodegon.get(0), true);
				ejecutarConsultaEstados(consultasBodegon.get(1));
			}
			return;
		} else if (buscarArticulos == BUSCAR_MARCADORES) {

			this.texto = this.texto.toUpperCase();

			// The join with Marcadores restricts results to articles bookmarked for this order;
			// the custom columns from the catalog configuration are merged in before the FROM
			// clause.
			String select = "SELECT a.proveedor_id, a.articulo, a.descripcion, a.descripcion2";
			select = ViewUtils.unirSql(new StringBuilder(select), configuracionCatalogo.camposPersonalizadosBuscador, " FROM articulo a   INNER JOIN proveedor p ON a.proveedor_id=p.proveedor " +
					"INNER JOIN familia f on a.familia_id = f.familia " +
					"INNER JOIN subfamilia s on s.subfamilia = a.subfamilia " +
					"INNER JOIN Marcadores m ON m.articulo_id = a.articulo  ");

			// Opens one parenthesised group per provider of the form a.<provider column>='<code>'
			// OR, which the recortar call trims before the two closing parentheses are added.
			String where = "";
			where = StringConcat.startBuilder("WHERE (m.pedido_id = ").append(this.pedido).append(" AND ( ").toString();

			for (Proveedor proveedor : this.proveedores) {
				where = where.concat("a." + this.filtros.getColumnName(1) + "='" + proveedor.getCodigo() + "' OR ");
			}

			where = StringConcat.concat(ViewUtils.recortar(where, -3, 0), "))");

			String orderBy = "";
			String orden1;
			String orden2;
			String orden3;
			// An ORDER BY built from settings: the provider column from getOrdenArticulos1, or
			// p.proveedor when that is empty, followed by family, subfamily and article columns,
			// each defaulting to ordenusuario ASC. With empty settings and subfamily order set to
			// nombre, the result is " order by p.proveedor, f.ordenusuario
			// ASC,s.nombre,a.ordenusuario ASC".
			String orden5 = AppSettings.getOrdenArticulos1();
			// The "".equals check goes first, so a null setting falls to the else branch without a
			// NullPointerException.
			if (!"".equals(orden5) && orden5 != null) {
				orderBy = StringConcat.startBuilder(" order by p.").append(orden5).toString();
				orden1 = configuracionCatalogo.ordenArticulosFamilias.equals("") ? ", f.ordenusuario ASC" : StringConcat.startBuilder(",f.").append(configuracionCatalogo.ordenArticulosFamilias).toString();
				orden2 = configuracionCatalogo.ordenArticulossubfamilias.equals("") ? ", s.ordenusuario ASC" : StringConcat.startBuilder(",s.").append(configuracionCatalogo.ordenArticulossubfamilias).toString();
				orden3 = configuracionCatalogo.ordenArticulos1.equals("") ? ",a.ordenusuario ASC" : StringConcat.startBuilder(",a.").append(configuracionCatalogo.ordenArticulos1).toString();
			} else {
				orderBy = " order by p.proveedor";
				orden1 = configuracionCatalogo.ordenArticulosFamilias.equals("") ? ", f.ordenusuario ASC" : StringConcat.startBuilder(",f.").append(configuracionCatalogo.ordenArticulosFamilias).toString();
				orden2 = configuracionCatalogo.ordenArticulossubfamilias.equals("") ? ", s.ordenusuario ASC" : StringConcat.startBuilder(",s.").append(configuracionCatalogo.ordenArticulossubfamilias).toString();
				orden3 = configuracionCatalogo.ordenArticulos1.equals("") ? ",a.ordenusuario ASC" : StringConcat.startBuilder(",a.").append(configuracionCatalogo.ordenArticulos1).toString();
			}

			orderBy = orderBy + orden1 + orden2 + orden3;

			// condicionExtra is added as an AND group after the provider group.
			if (where.compareTo("(") != 0) {
				where = where.concat(" AND (" + condicionExtra + " ) ");
			} else {
				where += condicionExtra + ") ";
			}

			// The result replaces articulos rather than adding to it.
			String query = select + " " + where + orderBy;
			ejecutarConsultaArticulos(query, false);
		} else if (buscarArticulos == BUSCAR_OFERTA) {
			texto = texto.toUpperCase();

			// Same joins as the bookmark search but without Marcadores; a.oferta = -1 selects the
			// articles flagged as offers.
			String select = "SELECT a.proveedor_id, a.articulo, a.descripcion, a.descripcion2 ";
			select = ViewUtils.unirSql(new StringBuilder(select), configuracionCatalogo.camposPersonalizadosBuscador, " FROM articulo a   INNER JOIN proveedor p ON a.proveedor_id=p.proveedor " +
					"INNER JOIN familia f on a.familia_id = f.familia " +
					"INNER JOIN subfamilia s on s.subfamilia = a.subfamilia " +
					" ");
			String where = "";
			where = StringConcat.startBuilder(" WHERE (a.oferta = -1) AND ( ").toString();
			String subCondicion = "";
			for (Proveedor proveedor : this.proveedores) {
				where = where.concat("a." + this.filtros.getColumnName(1) + "='" + proveedor.getCodigo() + "' OR ");
				// For each provider with template filtering enabled and a non-empty template id
				// from the client, adds NOT IN clauses excluding the family plus subfamily codes
				// and the families listed for that template. subCondicion keeps growing across
				// providers and is ANDed onto the whole query.
				if (this.configuracionCatalogo.isFiltroPlantillaBuscador(proveedor)) {
					String idplantilla = this.pedido.getCliente().getPlantillasCatalogo(proveedor);
					if (idplantilla != null && !idplantilla.equals(""))
						subCondicion = ViewUtils.unirCondicionPlantilla(new StringBuilder(subCondicion + " AND f.codigo || s.codigo NOT IN (SELECT familia || subfamilia FROM plantillascatsubfam p where p.proveedor_id='" + proveedor.getCodigo() + "' AND p.idplantilla ='" + idplantilla + "') " +
								"AND f.codigo NOT IN (SELECT familia FROM plantillascatfam p where p.proveedor_id = '" + proveedor.getCodigo()), "' AND p.idplantilla = '", idplantilla, "') ");
				}


			}


			where = StringConcat.concat(ViewUtils.recortar(where, -3, 0), ")");

			String orderBy = "";
			String orden1;
			String orden2;
			String orden3;
			String orden5 = AppSettings.getOrdenArticulos1();
			if (!"".equals(orden5) && orden5 != null) {
				orderBy = StringConcat.startBuilder(" order by p.").append(orden5).toString();
				orden1 = configuracionCatalogo.ordenArticulosFamilias.equals("") ? ", f.ordenusuario ASC" : StringConcat.startBuilder(",f.").append(configuracionCatalogo.ordenArticulosFamilias).toString();
				orden2 = configuracionCatalogo.ordenArticulossubfamilias.equals("") ? ", s.ordenusuario ASC" : StringConcat.startBuilder(",s.").append(configuracionCatalogo.ordenArticulossubfamilias).toString();
				orden3 = configuracionCatalogo.ordenArticulos1.equals("") ? ",a.ordenusuario ASC" : StringConcat.startBuilder(",a.").append(configuracionCatalogo.ordenArticulos1).toString();
			} else {
				orderBy = " order by p.proveedor";
				orden1 = configuracionCatalogo.ordenArticulosFamilias.equals("") ? ", f.ordenusuario ASC" : StringConcat.startBuilder(",f.").append(configuracionCatalogo.ordenArticulosFamilias).toString();
				orden2 = configuracionCatalogo.ordenArticulossubfamilias.equals("") ? ", s.ordenusuario ASC" : StringConcat.startBuilder(",s.").append(configuracionCatalogo.ordenArticulossubfamilias).toString();
				orden3 = configuracionCatalogo.ordenArticulos1.equals("") ? ",a.ordenusuario ASC" : StringConcat.startBuilder(",a.").append(configuracionCatalogo.ordenArticulos1).toString();
			}

			orderBy = orderBy + orden1 + orden2 + orden3;
			// Pieces are passed in order: select, where, " AND (", condicionExtra, ") ", the
			// template conditions, then the ORDER BY.
			String query = ViewUtils.componerConsulta(StringConcat.appendThree(select, where, " AND ("), condicionExtra, ") ", subCondicion, orderBy);
			ejecutarConsultaArticulos(query, false);
		} else if (buscarArticulos == BUSCAR_NOVEDAD) {
			// Novedad search: the setting picks which article date column to test, and the cutoff
			// is today minus the configured number of days.
			int campoNovedad = AppSettings.getNovedadCampo();

			int ndias = AppSettings.getNovedadDiasBuscador();
			String campo = Articulo.getStringCampoNovedad(campoNovedad);
			Date nuevafecha = Articulo.getFechaHoyMenosDias(ndias);

			DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

			String strFecha = null;
			// If formatting throws IllegalArgumentException, strFecha stays null and that null
			// goes into the date comparison.
			try {
				strFecha = dateFormat.format(nuevafecha);
			} catch (IllegalArgumentException iae) {
			}


			texto = texto.toUpperCase();

			String select = " SELECT a.proveedor_id, a.articulo, a.descripcion, a.descripcion2 ";
			select = ViewUtils.unirSql(new StringBuilder(select), configuracionCatalogo.camposPersonalizadosBuscador, " FROM articulo a   INNER JOIN proveedor p ON a.proveedor_id=p.proveedor " +
					"INNER JOIN familia f on a.familia_id = f.familia " +
					"INNER JOIN subfamilia s on s.subfamilia = a.subfamilia " +
					" ");

			// The substr pieces reorder the stored date into a yyyyMMdd string comparable with
			// strFecha. For example, a stored "25/12/2023" yields "2023" + "12" + "25" =
			// "20231225".
			String where = "";
			where = ViewUtils.componerConsulta(ViewUtils.componerFecha(" where substr(a.", campo, " , 7)||substr(a.", campo, ",4,2)||substr(a."), campo, ",1,2) >= '", strFecha, "' AND (");

			String idplantilla = "";
			String subCondicion = "";
			for (Proveedor proveedor : this.proveedores) {
				where = where.concat("a." + this.filtros.getColumnName(1) + "='" + proveedor.getCodigo() + "' OR ");
				// When filtering is off for a provider, idplantilla keeps its previous value, but
				// the next line re-checks the flag, so that value is not used for this provider.
				idplantilla = this.configuracionCatalogo.isFiltroPlantillaBuscador(proveedor) ? this.pedido.getCliente().getPlantillasCatalogo(proveedor) : idplantilla;
				if (this.configuracionCatalogo.isFiltroPlantillaBuscador(proveedor) && idplantilla != null && !idplantilla.equals(""))
					subCondicion = ViewUtils.unirCondicionPlantilla(new StringBuilder(subCondicion + " AND f.codigo || s.codigo NOT IN (SELECT familia || subfamilia " +
							"FROM plantillascatsubfam p where p.proveedor_id='" + proveedor.getCodigo() + "' AND p.idplantilla ='" + idplantilla + "') " +
							"AND f.codigo NOT IN (SELECT familia FROM plantillascatfam p where p.proveedor_id = '" + proveedor.getCodigo()), "' AND p.idplantilla = '", idplantilla, "') ");


			}


			where = StringConcat.concat(ViewUtils.recortar(where, -3, 0), ")");

			String orderBy = "";
			String orden1;
			String orden2;
			String orden3;
			String orden5 = AppSettings.getOrdenArticulos1();
			if (!"".equals(orden5) && orden5 != null) {
				orderBy = StringConcat.startBuilder(" order by p.").append(orden5).toString();
				orden1 = configuracionCatalogo.ordenArticulosFamilias.equals("") ? ", f.ordenusuario ASC" : StringConcat.startBuilder(",f.").append(configuracionCatalogo.ordenArticulosFamilias).toString();
				orden2 = configuracionCatalogo.ordenArticulossubfamilias.equals("") ? ", s.ordenusuario ASC" : StringConcat.startBuilder(",s.").append(configuracionCatalogo.ordenArticulossubfamilias).toString();
				orden3 = configuracionCatalogo.ordenArticulos1.equals("") ? ",a.ordenusuario ASC" : StringConcat.startBuilder(",a.").append(configuracionCatalogo.ordenArticulos1).toString();
			} else {
				// This default has a trailing space, unlike the other branches, which only adds
				// whitespace before orden1.
				orderBy = " order by p.proveedor ";
				orden1 = configuracionCatalogo.ordenArticulosFamilias.equals("") ? ", f.ordenusuario ASC" : StringConcat.startBuilder(",f.").append(configuracionCatalogo.ordenArticulosFamilias).toString();
				orden2 = configuracionCatalogo.ordenArticulossubfamilias.equals("") ? ", s.ordenusuario ASC" : StringConcat.startBuilder(",s.").append(configuracionCatalogo.ordenArticulossubfamilias).toString();
				orden3 = configuracionCatalogo.ordenArticulos1.equals("") ? ",a.ordenusuario ASC" : StringConcat.startBuilder(",a.").append(configuracionCatalogo.ordenArticulos1).toString();
			}

			orderBy = orderBy + orden1 + orden2 + orden3;
			String query = ViewUtils.componerConsulta(StringConcat.appendThree(select, where, " AND ("), condicionExtra, ") ", subCondicion, orderBy);
			ejecutarConsultaArticulos(query, false);
		}


	}

	/**
	 * Builds one shared WHERE from the filters, then queries each provider separately, adding its
	 * template exclusions and recording its start offset. It returns articulos. With mostrarSelect
	 * false, where stays "(", becomes "(1)", and each query gets LIMIT 1.
	 */
	public final List<Articulo> cargarArticulos(boolean mostrarSelect) throws SQLException {

		this.texto = this.texto.toUpperCase();
		String where = "(";
		boolean esJson = AppSettings.isJson();

		if (mostrarSelect) {

			ArrayList<Proveedor> listaproveedores = new ArrayList<Proveedor>();
			String wherePrecio = "(";
			String basic = "";
			// Family filter for the chosen provider: provider code plus column 0 equal to
			// valorFiltro. Bodegon providers use alias o, the ordenbodegon subquery. Each basic
			// ends with ")" to close the "(" added when it is combined at the end.
			if (this.proveedorSeleccionado != null && this.filtros.selected[0]) {
				if (this.proveedorSeleccionado.isBodegon()) {
					basic = StringConcat.appendTwo(" ", " o.").append(this.filtros.getColumnName(1)).
							append("='").append(this.proveedorSeleccionado.getCodigo()).append("' AND o.").
							append(this.filtros.getColumnName(0)).append("=").append(this.valorFiltro).
							append(")").toString();
				} else {
					basic = StringConcat.appendTwo(" ", " a.").append(this.filtros.getColumnName(1)).
							append("='").append(this.proveedorSeleccionado.getCodigo()).append("' AND a.").
							append(this.filtros.getColumnName(0)).append("=").append(this.valorFiltro).
							append(")").toString();
				}
				listaproveedores.add(this.proveedorSeleccionado);
			} else if (this.proveedorSeleccionado != null && this.filtros.selected[1]) {
				basic = StringConcat.appendTwo(" ", "a.").append(this.filtros.getColumnName(1)).
						append("='").append(this.proveedorSeleccionado.getCodigo()).append("')").toString();
				listaproveedores.add(this.proveedorSeleccionado);
			} else {
				// With no single provider chosen, all providers go into an IN list; the substring
				// removes the last comma, so 'A','B', becomes 'A','B'.
				String codigosProveedores = "";
				for (Proveedor proveedor : this.proveedores) {
					codigosProveedores = StringConcat.appendTwo(codigosProveedores, "'").append(proveedor.getCodigo()).append("',").toString();
					listaproveedores.add(proveedor);
				}
				codigosProveedores = codigosProveedores.substring(0, codigosProveedores.length() - 1);


				basic = "  a." + this.filtros.getColumnName(1) + " IN ( " + codigosProveedores + ")";
				basic += ")";

			}

			// From here on, both the price loop and the query loop cover only the providers
			// selected above.
			this.proveedores = listaproveedores;

			// Text search terms are ORed: description slot 3, then the provider-specific columns
			// from slot 4 up to 12 (JSON) or 6, and for non-JSON data the fixed columns in slots 6
			// to 11.
			if (this.texto != null && !this.texto.equals("")) {
				where = addFiltroLike(where, 3, 4);

				for (Proveedor proveedor : listaproveedores) {
					if (esJson) {
						where = addCondicionCampos(where, 12, proveedor);
					} else {
						where = addCondicionCampos(where, 6, proveedor);
					}
				}
				if (!esJson) {
					where = addFiltroLike(where, 6, 12);
				}
			}

			// The text group is closed only if at least one LIKE term was added.
			if (where.compareTo("(") != 0)
				where += ")";


			// Price filter: the first character is the operator, and ">" means greater than or
			// equal while anything else means less than. For ">12.5", precioStr becomes
			// CAST('12.5' AS DOUBLE); an operator with no number compares with 0.
			if (this.filtros.value != null && !this.filtros.value.equals("")) {
				if (where.compareTo("(") != 0)
					where += " AND (";

				String operando = this.filtros.value.substring(0, 1);
				String precioStr = this.filtros.value.substring(1);
				precioStr = precioStr.isEmpty() ? "0" : literalNumerico(precioStr);
				for (Proveedor proveedor : this.proveedores) {
					Tarifa tarifa = this.pedido.getCliente().getTarifa(proveedor);

					String columnaTarifa = null;
					// Multi-tariff providers compare the joined articulostarifas row, matched to
					// the client's tariff number through the tarifas table; the others read the
					// tarifaoriginalN column for their tariff enum.
					if (proveedor.isMultiTarifa()) {
						columnaTarifa = tarifa == null ? "at.idtarifa = '' AND CAST(at.tarifa AS DOUBLE)" :
								"at.idtarifa = (SELECT t.id FROM tarifas t WHERE t.idtarifa=" + tarifa.getNumero() + " AND t.proveedor_id = a.proveedor_id   LIMIT 1) " +
										"AND CAST(at.tarifa AS DOUBLE)";
					} else {
						String columna = null;
						if (tarifa != null) switch (tarifa) {
							case T1:
								columna = "tarifaoriginal1";
								break;
							case T2:
								columna = "tarifaoriginal2";
								break;
							case T3:
								columna = "tarifaoriginal3";
								break;
							case T4:
								columna = "tarifaoriginal4";
								break;
							case T5:
								columna = "tarifaoriginal5";
								break;
							case T6:
								columna = "tarifaoriginal6";
								break;
							case T7:
								columna = "tarifaoriginal7";
								break;
							case T8:
								columna = "tarifaoriginal8";
								break;
							case T9:
								columna = "tarifaoriginal9";
								break;
							case T10:
								columna = "tarifaoriginal10";
								break;
							default:
								break;
						}
						columnaTarifa = "CAST(" + columna + " AS DOUBLE)";
					}

					// Each provider after the first opens " OR ( ", and the "')" argument closes
					// each provider's condition after the a.proveedor_id comparison.
					if (wherePrecio.compareTo("(") != 0)
						wherePrecio += " OR ( ";

					wherePrecio += columnaTarifa;

					if (operando.equals(">")) {
						wherePrecio = ViewUtils.condicionTarifaProveedor(proveedor, StringConcat.appendTwo(ViewUtils.unirSql(new StringBuilder(wherePrecio), " >= ", precioStr), " AND a.proveedor_id='"), "')");

					} else {
						wherePrecio = ViewUtils.condicionTarifaProveedor(proveedor, StringConcat.appendTwo(ViewUtils.unirSql(new StringBuilder(wherePrecio), " < ", precioStr), " AND a.proveedor_id='"), "')");
					}
				}

				// Sin proveedores se concatena null, igual que el resto del filtro
				where = StringConcat.startBuilder(where).append(wherePrecio.compareTo("(") != 0 ? StringConcat.concat(wherePrecio, ")") : null).toString();

			}
			// Stock filter, using the same operator rule. A label of "<5" adds " a.existencias
			// <CAST('5' AS DOUBLE))".
			if (this.filtros.label != null && !this.filtros.label.equals("")) {
				if (where.compareTo("(") != 0)
					where += " AND (";

				where += " a.existencias ";
				String operando = this.filtros.label.substring(0, 1);
				String existenciasStr = this.filtros.label.substring(1);
				existenciasStr = existenciasStr.isEmpty() ? "0" : literalNumerico(existenciasStr);
				if (operando.equals(">"))
					existenciasStr = StringConcat.concat(">=", existenciasStr);
				else
					existenciasStr = StringConcat.concat("<", existenciasStr);
				where = ViewUtils.unirSql(new StringBuilder(where), existenciasStr, ")");

			}

			// Combines the provider restriction with the filters. For family 3 of provider P and a
			// description term X, the result is "( a.prov='P' AND a.fam=3)AND ((a.desc like
			// '%X%'))", with the real column names in place of prov, fam and desc.
			if (where.compareTo("(") != 0) {
				if (!basic.equals(""))
					where = ViewUtils.componerFecha("(", basic, "AND (", where, ")").toString();
			} else {
				where = StringConcat.appendTwo("(", basic).toString();
			}

		}

		// Reset here, so a second call does not keep rows from an earlier search.
		this.articulos = new ArrayList<Articulo>();
		// The custom columns are appended straight after a.uniemb, so a non-empty value has to
		// begin with its own separator.
		String select = StringConcat.startBuilder("a.proveedor_id, a.existencias, a.articulo, a.descripcion, " +
				"a.descripcion2, a.unicaja, a.unipalet, a.unisubemb, a.uniemb").append(this.configuracionCatalogo.camposPersonalizadosBuscador).toString();
		// An empty filter group becomes "(1)", a condition that is always true.
		if (where.equals("("))
			where = StringConcat.concat(where, "1)");


		String orden5 = AppSettings.getOrdenArticulos4();
		String orden6 = AppSettings.getOrdenArticulos5();
		String orden2 = AppSettings.getOrdenArticulos2();
		String orden3 = AppSettings.getOrdenArticulos3();

		// Non-JSON data always orders by ordenusuario; orden6 is still read from settings.
		if (!esJson) {
			orden5 = "ordenusuario ASC";
			orden2 = "ordenusuario ASC";
			orden3 = "ordenusuario ASC";
		}

		// Adds the a. prefix unless the value is empty or starts with "(". For example,
		// descripcion and articulo give "a.descripcion,a.articulo".
		if (!orden5.equals("") && orden5.startsWith("(") == false) {
			orden5 = StringConcat.concat("a.", orden5);
			if (!orden6.equals(""))
				orden5 = MiscUtils.concat3(orden5, ",a.", orden6);
		}
		for (Proveedor proveedor : this.proveedores) {
			OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
			List<Articulo> articulosProveedor = new ArrayList<Articulo>();
			Dao<Articulo, Integer> articuloDao = helper.getDao(Articulo.class);
			String subCondicion = "";
			String idplantilla;
			// Unlike the other branches, subCondicion is rebuilt for each provider, so only that
			// provider's template exclusions apply to its query.
			if (this.configuracionCatalogo.isFiltroPlantillaBuscador(proveedor)) {
				idplantilla = this.pedido.getCliente().getPlantillasCatalogo(proveedor);
				if (idplantilla != null && !idplantilla.equals("")) {
					subCondicion = ViewUtils.unirCondicionPlantilla(StringConcat.startBuilder(" AND f.codigo || s.codigo NOT IN (SELECT familia || subfamilia " +
							"FROM plantillascatsubfam p where p.proveedor_id='").append(proveedor.getCodigo()).append("' AND p.idplantilla ='").append(idplantilla).append("') " +
							"AND f.codigo NOT IN (SELECT familia FROM plantillascatfam p where p.proveedor_id = '").append(proveedor.getCodigo()), "' AND p.idplantilla = '", idplantilla, "') ");
				}
			}


			// idplantilla is reused here to hold the query text.
			idplantilla = "";
			if (proveedor.isBodegon()) {
				// Bodegon query: the inner part picks the distinct matching article ids through
				// ordenbodegon in bodegon order, and the outer join returns only the article code
				// and the two descriptions.
				idplantilla = "SELECT  art.articulo, art.descripcion, art.descripcion2  FROM articulo art inner join " +
						"(  SELECT distinct a.articulo FROM ( Select distinct (articulo_id), ordenusuario, familia_id, " +
						"subfamilia_id, proveedor_id from ordenbodegon order by ordenusuario ) o  " +
						"INNER JOIN   articulo a ON a.articulo = o.articulo_id " +
						"LEFT JOIN familia f on f.familia=o.familia_id  " +
						"LEFT JOIN subfamilia s on s.subfamilia = o.subfamilia_id    " +
						"LEFT JOIN articulostarifas at on a.articulo = at.articulo_id " +
						"WHERE ((" + this.condicionExtra + ")  " +
						"AND (" + where + " ) AND a.proveedor_id = '" + proveedor.getCodigo() + "'" + subCondicion +
						" ) ORDER by f.ordenusuario, s.ordenusuario, o.ordenusuario )" +
						" t on art.articulo = t.articulo ";
			} else {
				// The LEFT JOIN on articulostarifas can return one row per tariff; GROUP BY
				// a.articulo folds those back to one row per article.
				idplantilla = "SELECT " + select + " FROM  articulo a " +
						"LEFT JOIN familia f on f.familia=a.familia_id " +
						"LEFT JOIN subfamilia s on s.subfamilia = a.subfamilia " +
						"LEFT JOIN articulostarifas at on a.articulo = at.articulo_id " +
						"WHERE ((" + this.condicionExtra + ")  AND (" + where + ") AND a.proveedor_id = '" + proveedor.getCodigo() + "' " + subCondicion + " ) " +
						"GROUP BY a.articulo ORDER BY f.";

				idplantilla = idplantilla + orden2 + ",s." + orden3 + ",";
				idplantilla = idplantilla + orden5;


			}

			// Without mostrarSelect, each provider contributes at most one article.
			if (!mostrarSelect && !idplantilla.equals(""))
				idplantilla = StringConcat.concat(idplantilla, " LIMIT 1");

			GenericRawResults<Articulo> rawResults = articuloDao.queryRaw(idplantilla, articuloDao.getRawRowMapper());
			articulosProveedor = rawResults.getResults();

			// A failure to close the raw results is ignored; the rows were already read by
			// getResults.
			try {
				rawResults.close();
			} catch (IOException e) {
			}

			// The offset is recorded before adding, so it is the index of this provider's first
			// row even when the provider returns none.
			posicionesProveedor.put(proveedor, this.articulos.size());

			this.articulos.addAll(articulosProveedor);
		}
		return articulos;
	}

	/**
	 * Returns two SQL strings that share the FROM, WHERE and ORDER BY: key 0 selects article
	 * columns and key 1 selects e.*. The client is refreshed first so its template data is
	 * current, and a refresh failure is ignored.
	 */
	public final HashMap<Integer, String> construirConsultas(List<Proveedor> proveedores, boolean isBodegon) {
		HashMap<Integer, String> res = new HashMap<>();
		texto = texto.toUpperCase();
		Cliente cliente = pedido.getCliente();
		try {
			cliente.refresh();
		} catch (SQLException e) {
		}
		String select = "";
		String selectEstados = "";
		StringBuilder stringBuilder = new StringBuilder();
		// Bodegon states reach their articles through a distinct ordenbodegon subquery, so family,
		// subfamily and order come from that table.
		if(isBodegon){
			select = ViewUtils.unirSql(stringBuilder.append( "SELECT  a.proveedor_id, a.articulo, a.descripcion, a.descripcion2 "), configuracionCatalogo.camposPersonalizadosBuscador,
					" FROM " +
					" EstadoArticulo e " +
					" LEFT JOIN ( select distinct (articulo_id), ordenusuario, familia_id, subfamilia_id, proveedor_id from ordenbodegon order by ordenusuario) as o on e.articulo= o.articulo_id " +
					"LEFT JOIN  articulo a ON a.articulo = o.articulo_id " +
					"LEFT JOIN familia f on f.familia=o.familia_id " +
					"LEFT JOIN subfamilia s on s.subfamilia = o.subfamilia_id " +
					"LEFT JOIN proveedor p ON a.proveedor_id=p.proveedor ");
			selectEstados = "SELECT  e.* FROM " +
					" EstadoArticulo e " +
					" LEFT JOIN ( select distinct (articulo_id), ordenusuario, familia_id, subfamilia_id, proveedor_id from ordenbodegon order by ordenusuario) as o on e.articulo= o.articulo_id " +
					"LEFT JOIN  articulo a ON a.articulo = o.articulo_id " +
					"LEFT JOIN familia f on f.familia=o.familia_id " +
					"LEFT JOIN subfamilia s on s.subfamilia = o.subfamilia_id " +
					"LEFT JOIN proveedor p ON a.proveedor_id=p.proveedor ";

		}else{
			// The INNER JOIN on familia drops states whose article has no matching family.
			select = ViewUtils.unirSql(stringBuilder.append("  SELECT   a.proveedor_id, a.articulo, a.descripcion, a.descripcion2"), configuracionCatalogo.camposPersonalizadosBuscador,
					" FROM " +
					" EstadoArticulo e " +
					"LEFT JOIN articulo a ON e.articulo = a.articulo   " +
					"LEFT JOIN proveedor p ON a.proveedor_id=p.proveedor  " +
					"INNER JOIN familia f on a.familia_id = f.familia " +
					"LEFT JOIN subfamilia s on s.subfamilia = a.subfamilia  ");
			selectEstados = "  SELECT  e.* FROM " +
					" EstadoArticulo e " +
					"LEFT JOIN articulo a ON e.articulo = a.articulo   " +
					"LEFT JOIN proveedor p ON a.proveedor_id=p.proveedor  " +
					"INNER JOIN familia f on a.familia_id = f.familia " +
					"LEFT JOIN subfamilia s on s.subfamilia = a.subfamilia  ";
		}


		// Restricts rows to the order's client and to the given providers' codes.
		String where = StringConcat.startBuilder(" WHERE (e.cliente = '").append(cliente.getCliente()).append("' AND ( ").toString();

		String subCondicion = "";
		String idplantilla = "";
		for (Proveedor proveedor : proveedores) {
			where = where.concat("a." + this.filtros.getColumnName(1) + "='" + proveedor.getCodigo() + "' OR ");
			idplantilla = this.configuracionCatalogo.isFiltroPlantillaBuscador(proveedor) ? this.pedido.getCliente().getPlantillasCatalogo(proveedor) : "";
			if (this.configuracionCatalogo.isFiltroPlantillaBuscador(proveedor) && idplantilla != null && !idplantilla.equals("")) {
				subCondicion = ViewUtils.unirCondicionPlantilla(new StringBuilder(subCondicion + " AND f.codigo || s.codigo NOT IN (SELECT familia || subfamilia " +
						"FROM plantillascatsubfam p where p.proveedor_id='" + proveedor.getCodigo() + "' AND p.idplantilla ='" + idplantilla + "') " +
						"AND f.codigo NOT IN (SELECT familia FROM plantillascatfam p where p.proveedor_id = '" + proveedor.getCodigo()), "' AND p.idplantilla = '", idplantilla, "') ");
			}
		}

		where = StringConcat.concat(ViewUtils.recortar(where, -3, 0), "))");

		// The "orden_pendientes" characteristics value selects the ordering; a non-numeric value
		// makes Integer.parseInt throw NumberFormatException, which is not caught here.
		ConfigurarCatalogo configuracionPendientes = AppSettings.getConfigurarCatalogo(null, "orden_pendientes", false);
		String caracteristicas;
		int tipoOrden = 0;
		if (configuracionPendientes != null && (caracteristicas = configuracionPendientes.getCaracteristicas()) != null && !caracteristicas.equals(""))
			tipoOrden = Integer.parseInt(caracteristicas);

		// 1 maps to UNIDADES_COMPRADAS, 2 to UNIDADES_COMPRADAS_TOTALES, and anything else stays
		// DEFECTO; the ordinals 0 to 2 then drive the next switch.
		int ordenQuery = OrdenPendientes.DEFECTO.ordinal();
		switch (tipoOrden) {
			case 1:
				ordenQuery = OrdenPendientes.UNIDADES_COMPRADAS.ordinal();
				break;
			case 2:
				ordenQuery = OrdenPendientes.UNIDADES_COMPRADAS_TOTALES.ordinal();
		}
		String orderBy = "";

		String orden1;
		String orden2;
		String orden3;
		String orden5;
		// Each case builds the same family, subfamily and article suffix, but bodegon queries
		// replace it with a fixed GROUP BY and bodegon order, ignoring the catalog configuration.
		switch (ordenQuery) {
			case 0:
				orden5 = AppSettings.getOrdenArticulos1();
				orden1 = configuracionCatalogo.ordenArticulosFamilias.equals("") ? ", f.ordenusuario ASC" : StringConcat.startBuilder(",f.").append(configuracionCatalogo.ordenArticulosFamilias).toString();
				orden2 = configuracionCatalogo.ordenArticulossubfamilias.equals("") ? ", s.ordenusuario ASC" : StringConcat.startBuilder(",s.").append(configuracionCatalogo.ordenArticulossubfamilias).toString();
				orden3 = configuracionCatalogo.ordenArticulos1.equals("") ? ",a.ordenusuario ASC" : StringConcat.startBuilder(",a.").append(configuracionCatalogo.ordenArticulos1).toString();

				orderBy = orden1 + orden2 + orden3;
				if(!isBodegon) {
					if (orden5 != null && !"".equals(orden5)) {
						orderBy = ViewUtils.unirSql(new StringBuilder(" order by p."), orden5, orderBy);
					} else {
						orderBy = ViewUtils.unirSql(new StringBuilder(), " order by p.proveedor", orderBy);
					}
				}else{
					orderBy = "GROUP BY a.articulo ORDER BY f.ordenusuario, s.ordenusuario, o.ordenusuario  ";
				}
				break;
			// Adds e.pedido DESC right after the provider column, so within a provider the rows
			// come in descending e.pedido order before the catalog order.
			case 1:
				orden5 = AppSettings.getOrdenArticulos1();
				orden1 = configuracionCatalogo.ordenArticulosFamilias.equals("") ? ", f.ordenusuario ASC" : StringConcat.startBuilder(",f.").append(configuracionCatalogo.ordenArticulosFamilias).toString();
				orden2 = configuracionCatalogo.ordenArticulossubfamilias.equals("") ? ", s.ordenusuario ASC" : StringConcat.startBuilder(",s.").append(configuracionCatalogo.ordenArticulossubfamilias).toString();
				orden3 = configuracionCatalogo.ordenArticulos1.equals("") ? ",a.ordenusuario ASC" : StringConcat.startBuilder(",a.").append(configuracionCatalogo.ordenArticulos1).toString();

				orderBy = orden1 + orden2 + orden3;
				if(!isBodegon) {
					if (orden5 != null && !"".equals(orden5))
						orderBy = ViewUtils.unirSql(StringConcat.appendTwo(" order by p.", orden5), ", e.pedido DESC ", orderBy);
					else
						orderBy = ViewUtils.unirSql(new StringBuilder(), " order by p.proveedor, e.pedido DESC ", orderBy);
					}else{
					orderBy = "GROUP BY a.articulo ORDER BY e.pedido DESC, f.ordenusuario, s.ordenusuario, o.ordenusuario  ";
					}
				break;

			// As in the previous case, but sorts by e.pedidasAnt descending.
			case 2:
				orden5 = AppSettings.getOrdenArticulos1();
				orden1 = configuracionCatalogo.ordenArticulosFamilias.equals("") ? ", f.ordenusuario ASC" : StringConcat.startBuilder(",f.").append(configuracionCatalogo.ordenArticulosFamilias).toString();
				orden2 = configuracionCatalogo.ordenArticulossubfamilias.equals("") ? ", s.ordenusuario ASC" : StringConcat.startBuilder(",s.").append(configuracionCatalogo.ordenArticulossubfamilias).toString();
				orden3 = configuracionCatalogo.ordenArticulos1.equals("") ? ",a.ordenusuario ASC" : StringConcat.startBuilder(",a.").append(configuracionCatalogo.ordenArticulos1).toString();
				orderBy = orden1 + orden2 + orden3;
				if(!isBodegon) {
					if (orden5 != null && !"".equals(orden5))
						orderBy = ViewUtils.unirSql(StringConcat.appendTwo(" order by p.", orden5), ",  e.pedidasAnt DESC ", orderBy);
					else
						orderBy = ViewUtils.unirSql(new StringBuilder(), " order by p.proveedor, e.pedidasAnt DESC  ", orderBy);
				}else{
					orderBy = "GROUP BY a.articulo ORDER BY e.pedidasAnt DESC, f.ordenusuario, s.ordenusuario, o.ordenusuario  ";
				}

		}
		res.put(0, ViewUtils.componerConsulta(StringConcat.appendThree(select, where, " AND ("), condicionExtra, ") ", subCondicion, orderBy));
		res.put(1, ViewUtils.componerConsulta(StringConcat.appendThree(selectEstados, where, " AND ("), condicionExtra, ") ", subCondicion, orderBy));
		return res;
	}

	/**
	 * Wraps the text as a quoted literal cast to DOUBLE, doubling quotes. For example, 1'5 becomes
	 * CAST('1''5' AS DOUBLE).
	 */
	private static String literalNumerico(String valor) {
		return "CAST('" + valor.replace("'", "''") + "' AS DOUBLE)";
	}

	/**
	 * The ordinals are the switch values in construirConsultas, so reordering these constants
	 * changes which ordering each setting selects.
	 */
	public enum OrdenPendientes {
		DEFECTO,
		UNIDADES_COMPRADAS,
		UNIDADES_COMPRADAS_TOTALES
	}

	/**
	 * For slots 4 up to maxN-1 that are selected and have a non-empty column for this provider,
	 * ORs in "(a.<column> like '%TEXT%' AND a.proveedor_id = '<code>')", so each term only matches
	 * that provider's rows.
	 */
	public final String addCondicionCampos(String where, int maxN, Proveedor proveedor) {
		for (
				int i = 4;
				i < maxN;
				i++) {
			if (
					this.filtros.selected[i] && this.filtros.getColumnValue(
							i,
							proveedor,
							this.configuracionCatalogo) != null && !this.
							filtros.getColumnValue(
									i,
									proveedor,
									this.configuracionCatalogo).
									equals(
											"")) {


				// The OR separator is added only when where already holds more than its opening
				// "(".
				if (
						where.compareTo(
								"(") != 0) {
					where = where.concat(
							" OR ");
				}

				where =
						StringConcat.appendTwo(
								where,
								"(a.").
								append(
										this.filtros.getColumnValue(
												i,
												proveedor,
												this.configuracionCatalogo)).
								append(
										" like '%").
								append(
										this.texto.replace("'", "''")).
								append(
										"%' AND a.proveedor_id = '").append(proveedor.getCodigo()).append("')").toString();

			}
		}
		return where;
	}

	/**
	 * ORs in a LIKE term for each selected slot in the half-open range from desde to hasta, using
	 * the generic column names. For desde 3, hasta 4 and texto TOR, this adds "a.<column 3> like
	 * '%TOR%'".
	 */
	public final String addFiltroLike(String where, int desde, int hasta) {

		for (
				int i = desde;
				i < hasta;
				i++) {
			if (
					this.filtros.selected[i]) {
				if (
						where.compareTo(
								"(") != 0) {
					where = where.concat(
							" OR ");
				}

				where = ViewUtils.unirSql(StringConcat.appendTwo(
						where,
						"a.").
						append(
								this.filtros.getColumnName(
										i)).
						append(
								" like '%"), this.texto.replace("'", "''"), "%'");

			}
		}
		return where;
	}

	/**
	 * When acumular is true, rows are appended to articulos; when false, the list is replaced. On
	 * SQLException the trace is printed and articulos is left as it was.
	 */
	public final void ejecutarConsultaArticulos(String consulta, boolean acumular) {
		ORMSingleton.getInstancia(contexto);

		if (helper == null) {

			helper = OpenHelperBHT.getHelper(contexto);

		}

		try {
			Dao<Articulo, Integer> daoArticulo = helper.getDao(Articulo.class);
			GenericRawResults<Articulo> rawResults = daoArticulo.queryRaw(consulta, daoArticulo.getRawRowMapper());
			if (acumular)
				articulos.addAll(rawResults.getResults());
			else
				articulos = rawResults.getResults();
			try {
				rawResults.close();
			} catch (IOException e) {
			}

		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
	}

	/**
	 * Rows are appended to estadosArticulos, which is not cleared first; on SQLException only the
	 * stack trace is printed.
	 */
	public final void ejecutarConsultaEstados(String consulta) {
		ORMSingleton.getInstancia(contexto);

		if (helper == null) {

			helper = OpenHelperBHT.getHelper(contexto);

		}

		try {
			Dao<EstadoArticulo, Integer> daoEstadoArticulo = helper.getDao(EstadoArticulo.class);

			GenericRawResults<EstadoArticulo> rawResults = daoEstadoArticulo.queryRaw(consulta, daoEstadoArticulo.getRawRowMapper());
			estadosArticulos.addAll(rawResults.getResults());
			try {
				rawResults.close();
			} catch (IOException e) {
			}


		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
	}
}
