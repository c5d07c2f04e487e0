/*
 * Stores, for each article and rate (tarifa) pair, a price, a commission, a minimum quantity, a
 * rate discount and a client-discount flag as an ORMLite row. Static lookups fetch the single row
 * for a pair and return one of those values. Each lookup builds its own query through the
 * OpenHelperBHT helper for the app context. Each falls back to a fixed default when no row matches
 * or the query fails. Every mapped field except ID is transient, so Java serialization carries
 * only the ID and readObject reloads the rest from the database.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Clase que define el objeto ArticulosTarifas
 */
@DatabaseTable
public class ArticulosTarifas extends BaseDaoEnabled<ArticulosTarifas, Integer> implements Serializable {
	
	private static final long serialVersionUID = 3173963927457455686L;
	
	/**
	 * Generated by the database on insert, so 0 marks an object not yet stored. It is the only
	 * instance field Java serialization writes.
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer ID = 0;
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal tarifa = new BigDecimal(0);
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal comision = new BigDecimal(0);
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal cantidadminima = new BigDecimal(0);
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private transient BigDecimal dtotarifa = new BigDecimal(0);
	@DatabaseField(canBeNull = false, columnName = "nousardtoclientetarifa")
	private transient Boolean nousardtoclientetarifa = false;
	/**
	 * articulo and idtarifa form a unique combination, so at most one row exists per article and
	 * rate, and queryForFirst in the lookups finds that row. The article column takes ORMLite's
	 * default foreign name articulo_id, while the rate column is named idtarifa explicitly; the
	 * queries filter on those two strings.
	 */
	@DatabaseField(canBeNull = false, foreign = true, uniqueCombo = true)
	private transient Articulo articulo;
	@DatabaseField(canBeNull = false, foreign = true, columnName = "idtarifa", uniqueCombo = true)
	private transient Tarifas idtarifa;

	public ArticulosTarifas() {}
	
	/**
	 * @param articulo
	 * @param idtarifa
	 */
	public ArticulosTarifas(Articulo articulo, Tarifas idtarifa) {
		// Only the two keys are set here; the numeric values keep their initial zero and the flag
		// its initial false until they are set.
		this.articulo = articulo;
		this.idtarifa = idtarifa;
	}
	
	/**
	 * Método que devuelve si se ha de usar el dto cliente en el artículo para una tarifa
	 * @param tarifa
	 * @param articulo
	 * @return
	 */
	public static Boolean isUsarDescuentoCliente(Tarifas tarifa, Articulo articulo) {
		// Returns getNousardtoclientetarifa, which negates the stored column, so a row holding
		// false yields true. No matching row yields true. Any exception, including a
		// NullPointerException from a null argument, yields false.
		Boolean ret = false;
		try {
			ArticulosTarifas artTar = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(ArticulosTarifas.class).queryBuilder().where().eq("articulo_id", articulo.getArticulo()).and().eq("idtarifa", tarifa.getID()).queryForFirst();
			if (artTar != null) {
				ret = artTar.getNousardtoclientetarifa();
			} else {
				ret = true;
			}
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Método que devuelve la cantidad minima de un artículo para una tarifa
	 * @param tarifa
	 * @param articulo
	 * @return
	 */
	public static BigDecimal obtenerCantidadMinima(Tarifas tarifa, Articulo articulo) {
		// Returns the stored minimum quantity, or zero when no row matches or a SQLException
		// occurs. Other exceptions, such as a NullPointerException from a null argument, are not
		// caught and reach the caller.
		BigDecimal cantidadAux = new BigDecimal(0);
		try {
			ArticulosTarifas artTar = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(ArticulosTarifas.class).queryBuilder().where().eq("articulo_id", articulo.getArticulo()).and().eq("idtarifa", tarifa.getID()).queryForFirst();
			if (artTar != null) {
				cantidadAux = artTar.getCantidadminima();
			}
		} catch (SQLException e) {
			cantidadAux = new BigDecimal(0);
		}
		return cantidadAux;
	}
	
	/**
	 * Método que devuelve la comision de un artículo para una tarifa
	 * @param tarifas
	 * @param articulo
	 * @return
	 */
	public static BigDecimal obtenerComision(Tarifas tarifas, Articulo articulo) {
		// Same pattern for the commission: zero when no row exists or on SQLException.
		BigDecimal ret = new BigDecimal(0);
		try {
			ArticulosTarifas artTar = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(ArticulosTarifas.class).queryBuilder().where().eq("articulo_id", articulo.getArticulo()).and().eq("idtarifa", tarifas.getID()).queryForFirst();
			if (artTar != null) {
				ret = artTar.getComision();
			}
		} catch (SQLException e) {
			ret = new BigDecimal(0);
		}
		return ret;
	}
	
	/**
	 * Método que devuelve el dto de un artículo para una tarifa
	 * @param tarifa
	 * @param articulo
	 * @return
	 */
	public static BigDecimal obtenerDtoTarifa(Tarifas tarifa, Articulo articulo) {
		BigDecimal ret = new BigDecimal(0);
		try {
			ArticulosTarifas artTar = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(ArticulosTarifas.class).queryBuilder().where().eq("articulo_id", articulo.getArticulo()).and().eq("idtarifa", tarifa.getID()).queryForFirst();
			if (artTar != null) {
				ret = artTar.getDtotarifa();
			}
		} catch (SQLException e) {
			ret = new BigDecimal(0);
		}
		return ret;
	}
	
	/**
	 * Método que devuelve si se aplica el dto cliente a un articulo para una tarifa
	 * @param tarifas
	 * @param articulo
	 * @return
	 */
	public static boolean obtenerNoAplicarDto(Tarifas tarifas, Articulo articulo) {
		// Starting at true makes both a missing row and a swallowed SQLException return true. With
		// a row it returns the negated flag, so it agrees with isUsarDescuentoCliente except when
		// the query fails.
		boolean ret = true;
		try {
			ArticulosTarifas artTar = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(ArticulosTarifas.class).queryBuilder().where().eq("articulo_id", articulo.getArticulo()).and().eq("idtarifa", tarifas.getID()).queryForFirst();
			if (artTar != null) {
				ret = artTar.getNousardtoclientetarifa();
			}
		} catch (SQLException e) {
		}
		return ret;
	}
	
	/**
	 * Método que devuelve el precio de un artículo para una tarifa
	 * @param tarifas
	 * @param articulo
	 * @return
	 */
	public static BigDecimal obtenerPrecio(Tarifas tarifas, Articulo articulo) {
		BigDecimal ret = new BigDecimal(0);
		try {
			// Only the tarifa column is requested, so the returned object carries the price but
			// not the row's other values. Any exception, not only SQLException, maps to zero.
			ArticulosTarifas artTar = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(ArticulosTarifas.class).queryBuilder().selectColumns("tarifa").where().eq("articulo_id", articulo.getArticulo()).and().eq("idtarifa", tarifas.getID()).queryForFirst();
			if (artTar != null) {
				ret = artTar.getTarifa();
			}
		} catch (Exception e) {
			ret = new BigDecimal(0);
		}
		return ret;
	}
	
	// Los campos transient se recuperan de la base de datos
	private void readObject(java.io.ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// defaultReadObject restores only the non-transient ID. refresh then reloads the other
		// mapped fields from the row with that ID, so deserializing reads the database. A
		// SQLException is rethrown as IOException, the checked type readObject may throw.
		stream.defaultReadObject();
		OrmLiteSqliteOpenHelper databaseHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		try {
			Dao<ArticulosTarifas, Integer> dao = databaseHelper.getDao(ArticulosTarifas.class);
			dao.refresh(this);
		} catch (SQLException e) {
			throw new IOException(e);
		}
	}
	
	private void writeObject(java.io.ObjectOutputStream stream) throws IOException {
		// Writes only ID, since every other instance field is transient.
		stream.defaultWriteObject();
	}
	
	@Override
	public boolean equals(Object o) {
		// Equality depends only on the rate and article objects, not on ID or the stored values.
		return (o instanceof ArticulosTarifas && ((this.idtarifa.equals(((ArticulosTarifas) o).idtarifa)
				&& this.articulo.equals(((ArticulosTarifas) o).articulo)
				)));
	}
	
	public Articulo getArticulo() {
		return articulo;
	}
	
	public BigDecimal getCantidadminima() {
		return cantidadminima;
	}
	
	public BigDecimal getComision() {
		return comision;
	}
	
	public BigDecimal getDtotarifa() {
		return dtotarifa;
	}
	
	public Integer getID() {
		return ID;
	}
	
	public Tarifas getIdTarifa() {
		return idtarifa;
	}
	
	public Boolean getNousardtoclientetarifa() {
		// Returns the inverse of the stored column, so a stored true gives false. The lookup
		// methods above return this inverted value.
		return !nousardtoclientetarifa;
	}
	
	public BigDecimal getTarifa() {
		return tarifa;
	}
	
	/**
	 * Devuelve el valor del campo indicado; por defecto, la tarifa
	 * @param campo
	 * @return
	 */
	public BigDecimal getValorCampo(String campo) {
		BigDecimal ret = tarifa;
		// Matching ignores case, so "COMISION" returns comision. An unknown name such as "precio"
		// leaves ret at tarifa. A null campo throws NullPointerException at toLowerCase.
		switch (campo.toLowerCase()) {
			case "tarifa":
				ret = tarifa;
				break;
			case "comision":
				ret = comision;
				break;
			case "cantidadminima":
				ret = cantidadminima;
				break;
			case "dtotarifa":
				ret = dtotarifa;
				break;
		}
		return ret;
	}
	
	public void setArticulo(Articulo articulo) {
		this.articulo = articulo;
	}
	
	public void setCantidadminima(BigDecimal cantidadminima) {
		this.cantidadminima = cantidadminima;
	}
	
	public void setComision(BigDecimal comision) {
		this.comision = comision;
	}
	
	public void setDtotarifa(BigDecimal dtotarifa) {
		this.dtotarifa = dtotarifa;
	}
	
	public void setID(Integer id) {
		ID = id;
	}
	
	public void setIdTarifa(Tarifas idtarifa) {
		this.idtarifa = idtarifa;
	}
	
	public void setNousardtoclientetarifa(Boolean nousardtoclientetarifa) {
		this.nousardtoclientetarifa = nousardtoclientetarifa;
	}
	
	public void setTarifa(BigDecimal tarifa) {
		this.tarifa = tarifa;
	}
	
}
