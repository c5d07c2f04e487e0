package es.syvovio.bhtdroid.orm;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * OrdenBodegon es una tabla con datos de los articulos enlazados con un registro nuevo. Tabla para gestionar el catalogo del propio cliente
 * entrevendor, y determinar que articulos se muestran en su catalogo. Relacion uno a muchos con Articulo
 */

@SuppressWarnings("serial")
@DatabaseTable
public final class OrdenBodegon extends BaseDaoEnabled<OrdenBodegon, Integer> implements Serializable {

	/**
	 * Fixed so serialized instances stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = -8007587522748895329L;
	/**
	 * Column name used by isArticuloBodegon to match the article code.
	 */
	public static final String CAMPO_IMAGEN = "imagen";

	/**
	 * Returns the articulos of a proveedor, optionally narrowed by familia and subfamilia and
	 * sorted by ordenusuario. An empty string means no filter, while null familia or subfamilia
	 * throws. SQL and IO errors are swallowed, leaving an empty or partial list.
	 */
	public static List<Articulo> consultarArticulos(String proveedor, String familia, String subfamilia) {
		final List<Articulo> lista = new ArrayList<Articulo>();

		try {
			final Dao<OrdenBodegon, Integer> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(OrdenBodegon.class);
			final List<String> argumentos = new ArrayList<String>();
			// Values are bound as ? parameters. Only fixed fragments are appended to the SQL.
			String consulta = "SELECT articulo_id FROM ordenbodegon WHERE proveedor_id = ?";
			argumentos.add(proveedor);

			// For example, familia "" with subfamilia "S" filters by proveedor and subfamilia
			// only.
			if (!familia.equals("")) {
				consulta += " AND familia_id = ?";
				argumentos.add(familia);
			}
			if (!subfamilia.equals("")) {
				consulta += " AND subfamilia_id = ?";
				argumentos.add(subfamilia);
			}
			consulta += " ORDER BY ordenusuario";

			final GenericRawResults<String[]> rawResults = dao.queryRaw(consulta, argumentos.toArray(new String[0]));
			for (String[] rowArray : rawResults.getResults()) {
				// One lookup per row, keeping the ORDER BY sequence.
				lista.add(Articulo.getArticulo(rowArray[0]));
			}
			// Releases the underlying cursor once all rows are read.
			rawResults.close();

		} catch (IOException e) {

		} catch (SQLException e) {

		}
		return lista;

	}

	/**
	 * Consulta para ver si un articulo, para un proveedor concreto en un catalogo concreto es un articulo "bodegon"
	 * 
	 * @param articuloId
	 *          String - Codigo del articulo
	 * @param proveedor
	 *          Proveedor - Proveedor del catalogo que queremos consultar
	 * @param catalogo
	 *          String - Numbre del catalogo que queremos consultar
	 * @return boolean - true si el articulo en ese catalogo y para ese proveedor es un "articulo bodegon"
	 * @throws SQLException
	 *           si no puede acceder a la base de datos
	 */
	public static boolean isArticuloBodegon(String articuloId, Proveedor proveedor, String catalogo) throws SQLException {
		// Opens the database named catalogo + ".db" and counts rows for the proveedor whose imagen
		// column equals articuloId. Returns true for a count above zero.
		boolean esbodegon = false;

		final OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext(), catalogo + ".db");
		final Dao<OrdenBodegon, Integer> dao = helper.getDao(OrdenBodegon.class);
		final QueryBuilder<OrdenBodegon, Integer> builder = dao.queryBuilder();
		// The Proveedor is compared by its id in the foreign column.
		builder.where().eq("proveedor_id", proveedor).and().eq(CAMPO_IMAGEN, articuloId);
		builder.setCountOf(true);
		// countOf returns a long; it is narrowed to int here.
		final int numero = (int) dao.countOf(builder.prepare());
		if (numero > 0) {
			esbodegon = true;
		}

		return esbodegon;
	}

	@DatabaseField(foreign = true, canBeNull = false, index = true)
	private Articulo articulo = null;

	@DatabaseField(foreign = true, canBeNull = false, index = true)
	private Proveedor proveedor = null;

	@DatabaseField(foreign = true, canBeNull = true, index = true)
	private Familia familia = null;

	@DatabaseField(foreign = true, canBeNull = true, index = true)
	private Subfamilia subfamilia = null;

	/**
	 * Generated key. The initial 0 counts as unset for ORMLite.
	 */
	@DatabaseField(canBeNull = false, id = false, generatedId = true)
	private Integer ordenbodegon = 0;

	@DatabaseField(canBeNull = false, id = false, index = true)
	private String imagen = "";

	/**
	 * Sort key used by consultarArticulos.
	 */
	@DatabaseField(canBeNull = false)
	private Integer ordenusuario = 0;

	@DatabaseField(canBeNull = false)
	private Boolean bodegon = Boolean.FALSE;

	@DatabaseField(canBeNull = false)
	private String codigogestion = "";

	/**
	 * Constructor vacio para uso interno
	 */
	public OrdenBodegon() {
		// No-arg constructor for ORMLite. The other fields keep their initializer defaults.
		proveedor = null;
		subfamilia = null;
	}

	/**
	 * Constructor
	 * 
	 * @param articulo
	 * @param familia
	 * @param proveedor
	 * @param subfamilia
	 * @param imagen
	 */
	public OrdenBodegon(Articulo articulo, Familia familia, Proveedor proveedor, Subfamilia subfamilia, String imagen) {
		// This constructor leaves bodegon FALSE and ordenusuario 0.
		codigogestion = "";
		this.articulo = articulo;
		this.familia = familia;
		this.subfamilia = subfamilia;
		this.proveedor = proveedor;
		this.imagen = imagen;
	}

	/**
	 * Constructor con todos los datos
	 */
	public OrdenBodegon(String imagen, Articulo revArticulo, Proveedor revProveedor, Familia revFamilia, Subfamilia revSubfamilia, boolean bodegon,
			Integer revOrdenusuario) {
		codigogestion = "";
		this.imagen = imagen;
		proveedor = revProveedor;
		familia = revFamilia;
		subfamilia = revSubfamilia;
		this.bodegon = bodegon;
		ordenusuario = revOrdenusuario;
		this.articulo = revArticulo;
	}

	/**
	 * @return the articulo
	 */
	public Articulo getArticulo() {
		return articulo;
	}

	/**
	 * @return the codigogestion
	 */
	public String getCodigogestion() {
		return codigogestion;
	}

	/**
	 * @return the familia
	 */
	public Familia getFamilia() {
		return familia;
	}

	/**
	 * @return the imagen
	 */
	public String getImagen() {
		return imagen;
	}

	/**
	 * Obtiene el fichero de imagen del directorio privado del catalogo y proveedor actuales. Funcion que sirve para la GUI.
	 *
	 * @return {@link InputStream} con el fichero imagen encontrado, o null si no existe
	 */
	public InputStream getImagenFile() {
		InputStream retval = null;

		// Requires ORMSingleton to be initialized, otherwise getInstancia throws.
		final Context contexto = ORMSingleton.getInstancia().getContext();
		final OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		// The name must be longer than 3 characters so the ".db" suffix can be cut. For example,
		// "cat.db" with proveedor codigo 12 gives directory "cat12", which Android getDir creates
		// as "app_cat12".
		if (helper.getNombreDB() != null && helper.getNombreDB().length() > 3) {
			final File dirDB = contexto.getDir(helper.getNombreDB().substring(0, helper.getNombreDB().length() - 3) + proveedor.getCodigo(), Context.MODE_PRIVATE);
			final File imagenfichero = new File(dirDB, imagen);
			// Returns null if the file is missing, unreadable or not a regular file. The caller
			// owns the stream and must close it.
			if (imagenfichero.exists() && imagenfichero.canRead() && imagenfichero.isFile()) {
				try {
					retval = new FileInputStream(imagenfichero);
				} catch (IOException e) {
					// NO hay imagen
				}
			}
		}

		return retval;
	}

	/**
	 * @return the orden
	 */
	public Integer getOrdenbodegon() {
		return ordenbodegon;
	}

	/**
	 * @return the ordenusuario
	 */
	public Integer getOrdenusuario() // NO_UCD
	{
		return ordenusuario;
	}

	/**
	 * @return the proveedor
	 */
	public Proveedor getProveedor() { // NO_UCD
		return proveedor;
	}

	/**
	 * @return the subfamilia
	 */
	public Subfamilia getSubfamilia() { // NO_UCD
		return subfamilia;
	}

	/**
	 * @return the bodegon
	 */
	public Boolean isBodegon() { // NO_UCD
		return bodegon;
	}

	/**
	 * @param articulo
	 *          the articulo to set
	 */
	public void setArticulo(Articulo articulo) { // NO_UCD
		this.articulo = articulo;
	}

	/**
	 * @param bodegon
	 *          the bodegon to set
	 */
	public void setBodegon(Boolean bodegon) { // NO_UCD
		this.bodegon = bodegon;
	}

	/**
	 * @param codigogestion
	 *          the codigogestion to set
	 */
	public void setCodigogestion(String codigogestion) { // NO_UCD
		this.codigogestion = codigogestion;
	}

	/**
	 * @param familia
	 *          the familia to set
	 */
	public void setFamilia(Familia familia) { // NO_UCD
		this.familia = familia;
	}

	/**
	 * @param imagen
	 *          the imagen to set
	 */
	public void setImagen(String imagen) { // NO_UCD
		this.imagen = imagen;
	}

	/**
	 * @param orden
	 *          the orden to set
	 */
	public void setOrdenbodegon(Integer orden) { // NO_UCD
		ordenbodegon = orden;
	}

	/**
	 * @param ordenusuario
	 *          the ordenusuario to set
	 */
	public void setOrdenusuario(Integer ordenusuario) { // NO_UCD
		this.ordenusuario = ordenusuario;
	}

	/**
	 * @param proveedor
	 *          the proveedor to set
	 */
	public void setProveedor(Proveedor proveedor) { // NO_UCD
		this.proveedor = proveedor;
	}

	/**
	 * @param subfamilia
	 *          the subfamilia to set
	 */
	public void setSubfamilia(Subfamilia subfamilia) { // NO_UCD
		this.subfamilia = subfamilia;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return articulo + " - " + imagen;
	}
}
