/*
 * Stores the value entered for one custom field of an order. The field is located by supplier,
 * order key and three configuration ids (header, line, line option), and the row also keeps copied
 * titles, a line order and the value itself. Two static helpers query these rows by order through
 * the app-wide OpenHelperBHT helper: one answers whether any rows exist, and the other returns
 * them all. Both swallow database errors, print the stack trace and return false or an empty list.
 * equals and hashCode use only the five lookup fields.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@DatabaseTable
public class PedidoCamposPersonalizados extends BaseDaoEnabled<PedidoCamposPersonalizados, Integer> implements
		Serializable {
	private static final long serialVersionUID = -6535783085322796277L;

	/**
	 * Surrogate key generated on insert; it plays no part in equals or hashCode.
	 */
	@DatabaseField(generatedId = true, canBeNull = false)
	private Integer id = 0;

	/* Valores guardados  */
	@DatabaseField(canBeNull = false)
	private String titulocabecera = "";
	@DatabaseField(canBeNull = false)
	private String titulolinea = "";
	@DatabaseField(canBeNull = false)
	private int ordenlinea = 0;
	@DatabaseField(canBeNull = false)
	private String tituloopcionlinea = "";
	@DatabaseField(canBeNull = false)
	private String valor = "";
	
	/* Valores usados como criterios de búsqueda.  */
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private String proveedor;
	/**
	 * With proveedor and the three cfg ids below, pedido forms one unique combination, so the
	 * table allows a single row per supplier, order and header/line/option triple.
	 */
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private Integer pedido;
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private String idcabeceracfg;
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private String idlineacfg;
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private String idopcionlineacfg;

	public PedidoCamposPersonalizados() {
	}

	/**
	 * Fills only the five key fields; the stored titles and value stay empty and ordenlinea stays
	 * 0 until set. The int pedido is boxed into the Integer field.
	 */
	public PedidoCamposPersonalizados(String proveedor, int pedido,
			String idcabeceracfg, String idlineacfg, String idopcionlineacfg) {
		this();
		this.proveedor = proveedor;
		this.pedido = pedido;
		this.idcabeceracfg = idcabeceracfg;
		this.idlineacfg = idlineacfg;
		this.idopcionlineacfg = idopcionlineacfg;
	}

	/**
	 * Devuelve true si hay campos personalizados definidos para el pedido indicado.
	 */
	public static boolean hayCamposPersonalizados(Integer pedido) {
		// Stays false if the query fails, so an error reads the same as an order without custom
		// fields.
		boolean resultado = false;
		// The helper is obtained from the application context, so these static methods need no
		// context from the caller.
		OrmLiteSqliteOpenHelper databaseHelper = OpenHelperBHT
				.getHelper(NTVTablet.getAppContext());
		try {
			Dao<PedidoCamposPersonalizados, Integer> camposPersonalizadosDAO = databaseHelper
					.getDao(PedidoCamposPersonalizados.class);
			QueryBuilder<PedidoCamposPersonalizados, Integer> camposPersonalizadosQuery = camposPersonalizadosDAO
					.queryBuilder();
			Where<PedidoCamposPersonalizados, Integer> where = camposPersonalizadosQuery
					.where();

			where.eq("pedido", pedido);

			// Fetches every matching row and then tests the count; for example, three rows stored
			// for order 12 give size 3 and a result of true.
			List<PedidoCamposPersonalizados> camposPersonalizados = camposPersonalizadosQuery
					.query();

			if (camposPersonalizados.size() > 0) {
				resultado = true;
			}

		} catch (SQLException msgError) {
			msgError.printStackTrace();
		} catch (Exception msgError) {
			msgError.printStackTrace();
		}

		return resultado;
	}

	/**
	 * Devuelve los campos personalizados definidos para el pedido indicado.
	 */
	public static List<PedidoCamposPersonalizados> obtenerCamposPersonalizados(Integer pedido) {
		// Starts as an empty list, so a failed query returns an empty list rather than null.
		List<PedidoCamposPersonalizados> camposPersonalizados = new ArrayList<PedidoCamposPersonalizados>();
		OrmLiteSqliteOpenHelper databaseHelper = OpenHelperBHT
				.getHelper(NTVTablet.getAppContext());
		try {
			Dao<PedidoCamposPersonalizados, Integer> camposPersonalizadosDAO = databaseHelper
					.getDao(PedidoCamposPersonalizados.class);
			QueryBuilder<PedidoCamposPersonalizados, Integer> camposPersonalizadosQuery = camposPersonalizadosDAO
					.queryBuilder();
			Where<PedidoCamposPersonalizados, Integer> where = camposPersonalizadosQuery
					.where();

			where.eq("pedido", pedido);

			// Replaces the empty list with ORMLite's result list holding every row whose pedido
			// matches.
			camposPersonalizados = camposPersonalizadosQuery
					.query();

		} catch (SQLException msgError) {
			msgError.printStackTrace();
		} catch (Exception msgError) {
			msgError.printStackTrace();
		}

		return camposPersonalizados;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		PedidoCamposPersonalizados that = (PedidoCamposPersonalizados) o;

		// Only the five key fields are compared; id, the titles, ordenlinea and valor are ignored.
		// This object's key fields must be non-null, and the no-argument constructor leaves them
		// null.
		if (!(proveedor.equals(that.proveedor) &&
				pedido.equals(that.pedido) &&
				idcabeceracfg.equals(that.idcabeceracfg) &&
				idlineacfg.equals(that.idlineacfg)
				&& idopcionlineacfg.equals(that.idopcionlineacfg))) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same five fields that equals compares, so equal objects get equal hashes;
		// Arrays.hashCode accepts null elements.
		return Arrays.hashCode(new Object[] { proveedor, pedido,
				idcabeceracfg, idlineacfg, idopcionlineacfg });
	}

	public String getIdcabeceracfg() {
		return idcabeceracfg;
	}

	public String getIdlineacfg() {
		return idlineacfg;
	}

	public String getIdopcionlineacfg() {
		return idopcionlineacfg;
	}

	public int getOrdenlinea() {
		return ordenlinea;
	}

	public Integer getPedido() {
		return pedido;
	}

	public String getProveedor() {
		return proveedor;
	}

	public String getTitulocabecera() {
		return titulocabecera;
	}

	public String getTitulolinea() {
		return titulolinea;
	}

	public String getTituloopcionlinea() {
		return tituloopcionlinea;
	}

	public String getValor() {
		return valor;
	}

	public void setIdcabeceracfg(String idcabeceracfg) {
		this.idcabeceracfg = idcabeceracfg;
	}

	public void setIdlineacfg(String idlineacfg) {
		this.idlineacfg = idlineacfg;
	}

	public void setIdopcionlineacfg(String idopcionlineacfg) {
		this.idopcionlineacfg = idopcionlineacfg;
	}

	public void setOrdenlinea(int ordenlinea) {
		this.ordenlinea = ordenlinea;
	}

	public void setPedido(Integer pedido) {
		this.pedido = pedido;
	}

	public void setProveedor(String proveedor) {
		this.proveedor = proveedor;
	}

	public void setTitulocabecera(String titulocabecera) {
		this.titulocabecera = titulocabecera;
	}

	public void setTitulolinea(String titulolinea) {
		this.titulolinea = titulolinea;
	}

	public void setTituloopcionlinea(String tituloopcionlinea) {
		this.tituloopcionlinea = tituloopcionlinea;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

}
