/*
 * Persists tariff price rows for a provider's article, keyed by characteristic and up to two
 * element codes, and looks them up through ORMLite. Both static lookups get a DAO from
 * OpenHelperBHT on the application context, build a query and return the first matching row. They
 * return null when nothing matches or the query fails. consultarElementos matches one exact
 * characteristic combination. getTarifa matches a tariff, provider and article against any of a
 * list of characteristic lines. equals and hashCode compare the same five code fields.
 */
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
import es.syvovio.bhtdroid.peticiones.CodecJ;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@DatabaseTable
public class ElementosTarifas extends BaseDaoEnabled<ElementosAsignados, Integer> implements Serializable{

	private static final long serialVersionUID = -4809336262768888506L;
	
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer ID = 0;
	/**
	 * These six columns carry uniqueCombo, so the table holds one row per combination:
	 * codigoProveedor, codigoArticulo, codigoCaracteristica, both element codes and idtarifa.
	 */
	@DatabaseField(canBeNull = false,uniqueCombo = true)
	private String codigoProveedor = null;
	@DatabaseField(canBeNull = true, uniqueCombo = true)
	private String codigoArticulo = "";
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String codigoCaracteristica;
	@DatabaseField(canBeNull = true,uniqueCombo = true)
	private String codigoElemento1 = "";
	@DatabaseField(canBeNull = true,uniqueCombo = true)
	private String codigoElemento2 = "";
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	private String idtarifa;
	/**
	 * tarifa and cantidadMinima start at zero and cannot be null, so a row saved without setting
	 * them stores 0.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal tarifa = BigDecimal.ZERO;
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal cantidadMinima = BigDecimal.ZERO;
	/**
	 * These three fields are included in Java serialization and keep their values after
	 * deserializing.
	 */
	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private BigDecimal comision;
	@DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
	private BigDecimal dtotarifa;
	@DatabaseField(canBeNull = true)
	private Integer nousardtoclientetarifa = 0;
	
	
	public ElementosTarifas() { //Para ORM
	}
	
	/**
	 * Only provider, article and characteristic are checked for null. The element codes and
	 * tarifa, which becomes idtarifa, are stored as given.
	 */
	public ElementosTarifas(String codigoProveedor, String codigoArticulo, String codigoCaracteristica, String elemento1, String elemento2, String tarifa)
	{
		Objects.requireNonNull(codigoProveedor, "ORM ElementosTarifas no tiene proveedor asignado");
		Objects.requireNonNull(codigoArticulo, "ORM ElementosTarifas no tiene articulo asignado");
		Objects.requireNonNull(codigoCaracteristica, "ORM ElementosTarifas no tiene caracteristica asignada");
		this.codigoProveedor = codigoProveedor;
		this.codigoArticulo = codigoArticulo;
		this.codigoCaracteristica = codigoCaracteristica;
		this.codigoElemento1 = elemento1;
		this.codigoElemento2 = elemento2;
		this.idtarifa = tarifa;
	}
	
	/**
	 * Returns the first row whose five code columns equal the arguments, or null if none matches.
	 * A SQLException is swallowed and also gives null. The characteristic parameter comes before
	 * the article code.
	 */
	public static ElementosTarifas consultarElementos(String codigoProveedor,
			String codigoCaracteristica, String codArticulo, String elemento1,
			String elemento2) {
		ElementosTarifas elementos = null;
		try{
			Dao<ElementosTarifas,Integer> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(ElementosTarifas.class);
			QueryBuilder<ElementosTarifas, Integer> query= dao.queryBuilder();
			query.where().
			eq("codigoProveedor", codigoProveedor).and().
			eq("codigoArticulo", codArticulo).and().
			eq("codigoCaracteristica", codigoCaracteristica).and().
			eq("codigoElemento1", elemento1).and().
			eq("codigoElemento2", elemento2);
			elementos = query.queryForFirst();
		}catch(SQLException e){}
		return elementos;
	}
	
	/**
	 * Builds a WHERE clause with placeholders. For two characteristic lines it reads idtarifa=?
	 * AND codigoProveedor=? AND codigoArticulo=? AND ((codigoCaracteristica=? AND
	 * codigoElemento1=? AND codigoElemento2=?) OR (...)), with nine bound values. An empty list
	 * leaves only the first three conditions. Any exception is printed and null is returned.
	 */
	public static ElementosTarifas getTarifa(List<LineaCaracteristica> caracteristicas, Articulo articulo, Tarifa tarifa) {
		ElementosTarifas elementosTarifas = null;
		try{
			Dao<ElementosTarifas,Integer> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(ElementosTarifas.class);
			QueryBuilder<ElementosTarifas, Integer> query = dao.queryBuilder();
			Where<ElementosTarifas, Integer> where= query.where();
			StringBuilder cadenaWhere = new StringBuilder();
			// Los valores se pasan como argumentos enlazados en lugar de concatenarse en la consulta
			List<ArgumentHolder> argumentos = new ArrayList<>();
			// Each ? is bound by position to the next SelectArg, so the text and the argument list
			// must grow in the same order.
			cadenaWhere.append("idtarifa=?").append(" AND codigoProveedor=?").append(" AND codigoArticulo=?");
			argumentos.add(new SelectArg(SqlType.STRING, String.valueOf(tarifa.getNumero())));
			argumentos.add(new SelectArg(SqlType.STRING, String.valueOf(articulo.getProveedor().getCodigo())));
			argumentos.add(new SelectArg(SqlType.STRING, String.valueOf(articulo.getCodigoNTV())));
			// "(" opens before the first triple, and each triple ends with " OR " or, for the last
			// one, ")". This keeps the brackets balanced for any non-empty list.
			for (int i = 0; i < caracteristicas.size(); i++) {
				if(i==0)
					cadenaWhere.append(" AND (");
				cadenaWhere.append("(codigoCaracteristica=? AND codigoElemento1=? AND codigoElemento2=?)");
				argumentos.add(new SelectArg(SqlType.STRING, String.valueOf(caracteristicas.get(i).getCodigoCaracteristica())));
				argumentos.add(new SelectArg(SqlType.STRING, String.valueOf(caracteristicas.get(i).getValor())));
				argumentos.add(new SelectArg(SqlType.STRING, String.valueOf(caracteristicas.get(i).getValor2())));
				cadenaWhere.append((i==caracteristicas.size()-1)?")":" OR ");
			}
			
			where.raw(cadenaWhere.toString(), argumentos.toArray(new ArgumentHolder[0]));
			
			// No ordering is set, so when several lines match, the database decides which row
			// comes first.
			elementosTarifas = query.queryForFirst();
		}catch(Exception e){
			e.printStackTrace();
		}
		return elementosTarifas;
	}
	
	/**
	 * Null element codes match only null. idtarifa and the prices are not compared, so rows for
	 * different tariffs with the same five codes are equal.
	 */
	public boolean equals(Object o) {
		boolean equal = false;
		if (o instanceof ElementosTarifas){
			ElementosTarifas elemento = (ElementosTarifas)o;
			equal = codigoProveedor.equals(
						elemento.codigoProveedor) && codigoArticulo.equals(elemento.codigoArticulo)
						&& codigoCaracteristica.equals(elemento.codigoCaracteristica)
						&& (((codigoElemento1 != null) && codigoElemento1.equals(elemento.codigoElemento1)) || ((codigoElemento1 == null) && (elemento.codigoElemento1 == null)))
						&& (((codigoElemento2 != null) && codigoElemento2.equals(elemento.codigoElemento2)) || ((codigoElemento2 == null) && (elemento.codigoElemento2 == null)));
		}
		return equal;

		}
	
	
	

		public BigDecimal getCantidadMinima() {
			return cantidadMinima;
		}

		public String getCodigoArticulo() {
			return codigoArticulo;
		}

		public String getCodigoCaracteristica() {
			return codigoCaracteristica;
		}

		public String getCodigoElemento1() {
			return codigoElemento1;
		}

		public String getCodigoElemento2() {
			return codigoElemento2;
		}

		public String getCodigoProveedor() {
			return codigoProveedor;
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

		public String getIdtarifa() {
			return idtarifa;
		}

		public Integer getNousardtoclientetarifa() {
			return nousardtoclientetarifa;
		}

		public BigDecimal getTarifa() {
			return tarifa;
		}

		/**
		 * Uses the same five fields as equals, so equal instances share a hash code.
		 */
		public int hashCode() {
			return Objects.hash(codigoProveedor, codigoArticulo, codigoCaracteristica, codigoElemento1, codigoElemento2);
		}

		/**
		 * Turns the stored integer into its decimal text and passes that to CodecJ.tratarBoolean.
		 */
		public boolean isNoUsarDtoClienteTarifa() {
			return CodecJ.tratarBoolean(nousardtoclientetarifa.toString());
		}

		public void setCantidadMinima(BigDecimal cantidadMinima) {
			this.cantidadMinima = cantidadMinima;
		}

		public void setCodigoArticulo(String codigoArticulo) {
			this.codigoArticulo = codigoArticulo;
		}

		public void setCodigoCaracteristica(String codigoCaracteristica) {
			this.codigoCaracteristica = codigoCaracteristica;
		}

		public void setCodigoElemento1(String codigoElemento1) {
			this.codigoElemento1 = codigoElemento1;
		}

		public void setCodigoElemento2(String codigoElemento2) {
			this.codigoElemento2 = codigoElemento2;
		}

		public void setCodigoProveedor(String codigoProveedor) {
			this.codigoProveedor = codigoProveedor;
		}

		public void setComision(BigDecimal comision) {
			this.comision = comision;
		}

		public void setDtotarifa(BigDecimal dtotarifa) {
			this.dtotarifa = dtotarifa;
		}

		public void setID(Integer iD) {
			ID = iD;
		}

		public void setIdtarifa(String idtarifa) {
			this.idtarifa = idtarifa;
		}

		public void setNousardtoclientetarifa(Integer nousardtoclientetarifa) {
			this.nousardtoclientetarifa = nousardtoclientetarifa;
		}

		public void setTarifa(BigDecimal tarifa) {
			this.tarifa = tarifa;
		}

		/**
		 * Joins the six key columns with " - "; a null code prints as null.
		 */
		public String toString() {
			return codigoProveedor + " - " + codigoArticulo + " - "
			+ codigoCaracteristica + " - " + codigoElemento1 +
			" - " + codigoElemento2 + " - " + idtarifa;
			}
	
}
