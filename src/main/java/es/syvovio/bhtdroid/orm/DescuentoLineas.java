/*
 * ORMLite entity for one line of a discount. It belongs to a header through the (proveedor,
 * id_cabecera) strings rather than through a foreign field. The line holds match criteria
 * (cliente, grupo_cliente, tipopedido, articulo, familia, subfamilia, coleccion, tarifa), a unit
 * range and a valor. getDescuentoCabecera runs a query on first use to fetch the matching
 * DescuentoCabecera through the app-wide OpenHelperBHT and keeps the result in an unpersisted
 * field, so later calls need no query.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.math.BigDecimal;
import java.sql.SQLException;

@DatabaseTable
public final class DescuentoLineas extends BaseDaoEnabled<DescuentoLineas, Integer> {
	
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer descuentolineas = 0;
	
	@DatabaseField(canBeNull = true, index = true, uniqueCombo = true)
	private String proveedor = "";
	
	/**
	 * Holds DescuentoCabecera.id, the string business key, not that table's generated integer key.
	 * It is unique together with proveedor and id.
	 */
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private String id_cabecera = "";
	
	@DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
	private Integer id = 0;
	
	@DatabaseField(canBeNull = false)
	private String cliente = "";
	
	@DatabaseField(canBeNull = false)
	private String grupo_cliente = "";
	
	@DatabaseField(canBeNull = false)
	private String tipopedido = "";
	
	@DatabaseField(canBeNull = false)
	private String articulo = "";
	
	@DatabaseField(canBeNull = false)
	private String familia = "";
	
	@DatabaseField(canBeNull = false)
	private String subfamilia = "";
	
	@DatabaseField(canBeNull = false)
	private String coleccion = "";
	
	@DatabaseField(canBeNull = false)
	private Integer tarifa = 0;
	
	/**
	 * Stored with the BIG_DECIMAL type, so the decimal value is kept exactly rather than as a
	 * double.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal unidades_minimas = BigDecimal.ZERO;
	
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal unidades_maximas = BigDecimal.ZERO;
	
	@DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL)
	private BigDecimal valor = BigDecimal.ZERO;
	
	@DatabaseField(canBeNull = false)
	private boolean revisarbonificacion = false; //false indica que no hay que revisar el descuento
	
	private DescuentoCabecera dtoCabecera = null;

	public DescuentoLineas() {
	}
	
	/**
	 * Sets the three keys of the unique combo; the criteria and amounts keep their defaults.
	 */
	public DescuentoLineas(String proveedor, Integer id, String id_cabecera) {
		this.id = id;
		this.proveedor = proveedor;
		this.id_cabecera = id_cabecera;
	}

	public String getArticulo() {
		return articulo;
	}

	public String getCliente() {
		return cliente;
	}

	public String getColeccion() {
		return coleccion;
	}

	public DescuentoCabecera getDescuentoCabecera() {
		// The query runs only while the cache is null. If no header matches, queryForFirst gives
		// null, the cache stays null and the next call queries again.
		if (this.dtoCabecera == null) {
			try {
				OpenHelperBHT dbHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
				Dao<DescuentoCabecera,Integer> daoDescuentoCabecera = dbHelper.getDao(DescuentoCabecera.class);
				// A null proveedor needs isNull because "proveedor = NULL" never matches in SQL.
				// For example, proveedor null and id_cabecera "X" gives WHERE proveedor IS NULL
				// AND id = 'X'. The first matching row is taken.
				this.dtoCabecera = (this.proveedor == null ? daoDescuentoCabecera.queryBuilder().where().isNull("proveedor") : daoDescuentoCabecera.queryBuilder().where().eq("proveedor", this.proveedor)).and().eq("id", this.id_cabecera).queryForFirst();
			} catch (SQLException e) {
				// The checked SQLException is wrapped so that callers of this getter need no
				// throws clause.
				throw new RuntimeException(e);
			}
		}
		// Once loaded, the header is returned as is, even if proveedor or id_cabecera change later
		// through their setters.
		return dtoCabecera;
	}

	public String getFamilia() {
		return familia;
	}

	public String getGrupo_cliente() {
		return grupo_cliente;
	}

	public Integer getId() {
		return id;
	}

	public String getId_cabecera() {
		return id_cabecera;
	}

	public String getProveedor() {
		return proveedor;
	}

	public String getSubfamilia() {
		return subfamilia;
	}

	public Integer getTarifa() {
		return tarifa;
	}

	public String getTipopedido() {
		return tipopedido;
	}

	public BigDecimal getUnidades_maximas() {
		return unidades_maximas;
	}

	public BigDecimal getUnidades_minimas() {
		return unidades_minimas;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setArticulo(String articulo) {
		this.articulo = articulo;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public void setColeccion(String coleccion) {
		this.coleccion = coleccion;
	}

	public void setFamilia(String familia) {
		this.familia = familia;
	}

	public void setGrupo_cliente(String grupo_cliente) {
		this.grupo_cliente = grupo_cliente;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Does not clear dtoCabecera, so a header already loaded stays cached.
	 */
	public void setId_cabecera(String id_cabecera) {
		this.id_cabecera = id_cabecera;
	}

	/**
	 * Like setId_cabecera, leaves any cached header in place.
	 */
	public void setProveedor(String proveedor) {
		this.proveedor = proveedor;
	}

	public void setRevisarbonificacion(boolean revisarbonificacion) {
		this.revisarbonificacion = revisarbonificacion;
	}

	public void setSubfamilia(String subfamilia) {
		this.subfamilia = subfamilia;
	}

	public void setTarifa(Integer tarifa) {
		this.tarifa = tarifa;
	}

	public void setTipopedido(String tipopedido) {
		this.tipopedido = tipopedido;
	}

	public void setUnidades_maximas(BigDecimal unidades_maximas) {
		this.unidades_maximas = unidades_maximas;
	}

	public void setUnidades_minimas(BigDecimal unidades_minimas) {
		this.unidades_minimas = unidades_minimas;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
}
