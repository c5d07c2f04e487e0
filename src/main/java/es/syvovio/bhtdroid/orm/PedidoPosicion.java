package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * 
 * Datos de la posición para un pedido.
 * 
 */
@DatabaseTable
public class PedidoPosicion extends BaseDaoEnabled<PedidoPosicion, Integer>
		implements Serializable {
	/**
	 * Fixed so serialized instances stay readable across builds; changing it breaks
	 * deserialization of previously written objects.
	 */
	private static final long serialVersionUID = -1384695241027592932L;

	/** Identificador del pedido */
	@DatabaseField(canBeNull = false, id = true)
	private Integer pedido;

	/** Código de proveedor seleccionado */
	@DatabaseField(canBeNull = true, index = true)
	private String proveedor;

	/** Código de familia seleccionado */
	@DatabaseField(canBeNull = true, index = true)
	private String familia;

	/** Código de subfamilia seleccionado */
	@DatabaseField(canBeNull = true, index = true)
	private String subfamilia;

	/** Código de artículo dentro de la subfamilia */
	@DatabaseField(canBeNull = true, index = true)
	private String articulo;

	/**
	 * pedido starts at 0 and every selection starts null, meaning nothing is chosen yet; those
	 * columns allow null.
	 */
	public PedidoPosicion() {
		pedido = 0;
		proveedor = null;
		familia = null;
		subfamilia = null;
		articulo = null;
	}

	/**
	 * The argument order differs from the field order: proveedor comes last.
	 */
	public PedidoPosicion(Integer pedido, String familia, String subfamilia,
			String articulo, String proveedor) {
		this.pedido = pedido;
		this.proveedor = proveedor;
		this.familia = familia;
		this.subfamilia = subfamilia;
		this.articulo = articulo;
	}

	/**
	 * @param subfamilia
	 *            subfamilia asociada al artículo
	 * @return artículo seleccionado dentro del proveedor
	 */
	public Articulo getArticulo(Integer subfamilia) {
		try {
			OrmLiteSqliteOpenHelper dbHelper = OpenHelperBHT
					.getHelper(NTVTablet.getAppContext());
			Dao<Articulo, ?> articuloDao = dbHelper.getDao(Articulo.class);
			// Filters by the subfamilia argument, not the stored subfamilia field. It returns null
			// when nothing matches or the query fails.
			return articuloDao.queryBuilder().where()
					.eq("articulo", articulo).and()
					.eq("subfamilia", subfamilia)
					.queryForFirst();
		} catch (SQLException e) {
			return null;
		}
	}

	/**
	 * @return familia seleccionada dentro del proveedor
	 */
	public Familia getFamilia() {
		try {
			OrmLiteSqliteOpenHelper dbHelper = OpenHelperBHT
					.getHelper(NTVTablet.getAppContext());
			Dao<Familia, ?> familiaDao = dbHelper.getDao(Familia.class);
			// The family code is matched within the stored provider, so the same code under
			// another provider is not returned.
			return familiaDao.queryBuilder().where()
					.eq("proveedor_id", proveedor).and()
					.eq("codigo", familia).queryForFirst();
		} catch (SQLException e) {
			return null;
		}
	}

	/**
	 * @return proveedor seleccionado y rellenado en la línea
	 */
	public Proveedor getProveedor() {
		try {
			OrmLiteSqliteOpenHelper dbHelper = OpenHelperBHT
					.getHelper(NTVTablet.getAppContext());
			Dao<Proveedor, String> subFamiliaDao = dbHelper
					.getDao(Proveedor.class);
			// Primary key lookup; it returns null when no provider has that id or the query fails.
			return subFamiliaDao.queryForId(proveedor);
		} catch (SQLException e) {
			return null;
		}
	}

	/**
	 * @return subfamilia seleccionada dentro del proveedor y la familia
	 */
	public Subfamilia getSubfamilia(Integer familia) {
		try {
			OrmLiteSqliteOpenHelper dbHelper = OpenHelperBHT
					.getHelper(NTVTablet.getAppContext());
			Dao<Subfamilia, ?> subFamiliaDao = dbHelper
					.getDao(Subfamilia.class);
			// Combines the familia argument with the stored proveedor and subfamilia codes.
			return subFamiliaDao
					.queryBuilder()
					.where()
					.eq("proveedor_id", proveedor)
					.and()
					.eq("familia_id", familia)
					.and()
					.eq("codigo", subfamilia)
					.queryForFirst();
		} catch (SQLException e) {
			return null;
		}
	}
}
