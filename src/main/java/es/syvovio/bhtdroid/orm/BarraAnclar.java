/*
 * Stores ordered entries per plantilla and proveedor, each with a pinned flag (anclado) and a user
 * order (ordenusuario). Setting anclado to true reads the current maximum user order from the
 * table and places the entry after it. reOrdenarOrdenAnclados compacts the user order of all rows
 * to 0..n-1. The CAMPO_ constants name the columns used in queries.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.sql.SQLException;
import java.util.List;

/**
 * Clase que define el objeto BarraAnclar
 */
@DatabaseTable
public class BarraAnclar extends BaseDaoEnabled<BarraAnclar, Integer> {
	
	public static final String CAMPO_ANCLADO = "anclado";
	public static final String CAMPO_CODIGO = "codigo";
	public static final String CAMPO_ORDEN = "orden";
	public static final String CAMPO_ORDENUSUARIO = "ordenusuario";
	public static final String CAMPO_PLANTILLA = "plantilla";
	/**
	 * Matches ORMLite's default column name for the foreign proveedor field.
	 */
	public static final String CAMPO_PROVEEDOR = "proveedor_id";
	
	@DatabaseField(canBeNull = false)
	private Boolean anclado = false;
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer codigo = 0;
	/**
	 * Initializers run in declaration order after codigo is set to 0, so orden, ordenusuario and
	 * plantilla also start at 0. orden, plantillas_lineas, ordenusuario, plantilla and proveedor
	 * together form one unique combination.
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true, index = true)
	private Integer orden = codigo;
	@DatabaseField(canBeNull = true, uniqueCombo = true, index = true, foreign = true)
	private Plantillas_Lineas plantillas_lineas = null;
	@DatabaseField(canBeNull = false, uniqueCombo = true, index = true)
	private Integer ordenusuario = codigo;
	@DatabaseField(canBeNull = false, uniqueCombo = true, index = true)
	private Integer plantilla = codigo;
	@DatabaseField(canBeNull = false, uniqueCombo = true, index = true, foreign = true)
	private Proveedor proveedor = null;
	
	public BarraAnclar() {}
	
	/**
	 * @param plantilla
	 * @param proveedor
	 * @param orden
	 * @param anclado
	 */
	public BarraAnclar(Integer plantilla, Proveedor proveedor, Integer orden, Boolean anclado) {
		this.plantilla = plantilla;
		this.orden = orden;
		this.proveedor = proveedor;
		// setAnclado runs last. When passed true it queries the database for the next user order,
		// so constructing a pinned entry reads the table.
		setAnclado(anclado);
	}
	
	/**
	 * Obtiene el mayor orden de usuario de los anclados
	 * 
	 * @return
	 */
	private int getUltimoAnclado() {
		int ultimo = 0;
		try {
			// The maximum is taken over every row of barraanclar, pinned or not and for any
			// proveedor. A SQLException leaves 0.
			ultimo = (int) OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(BarraAnclar.class).queryRawValue("SELECT MAX(ordenusuario) FROM barraanclar");
		} catch (SQLException e) {}
		return ultimo;
	}
	
	/**
	 * Re-ordena los anclados
	 */
	public static void reOrdenarOrdenAnclados() {
		try {
			QueryBuilder<BarraAnclar, ?> qb = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(BarraAnclar.class).queryBuilder();
			qb.orderBy(BarraAnclar.CAMPO_ORDENUSUARIO, true);
			// Every row is renumbered, not only pinned ones: user orders 3, 7, 9 become 0, 1, 2.
			// Each row is updated separately, so a SQLException stops the loop and keeps the
			// updates already made.
			List<BarraAnclar> lista = qb.query();
			for (int i = 0; i < lista.size(); i++) {
				lista.get(i).setOrdenUsuario(i);
				lista.get(i).update();
			}
		} catch (SQLException e) {}
	}
	
	public Integer getOrden() {
		return orden;
	}
	
	public Integer getOrdenUsuario() {
		return ordenusuario;
	}
	
	public Integer getPlantilla() {
		return plantilla;
	}
	
	public Proveedor getProveedor() {
		return proveedor;
	}
	
	public Boolean isAnclado() {
		return anclado;
	}
	
	public void setAnclado(Boolean anclado) {
		this.anclado = anclado;
		// A null anclado throws NullPointerException on unboxing, and false leaves ordenusuario
		// unchanged. Example: with a stored maximum of 4, the entry gets 5.
		if (anclado) {
			// Pongo siempre al final
			this.ordenusuario = getUltimoAnclado() + 1;
		}
	}
	
	public void setOrden(Integer orden) {
		this.orden = orden;
	}
	
	public void setOrdenUsuario(Integer ordenusuario) {
		this.ordenusuario = ordenusuario;
	}
	
	public void setPlantilla(Integer plantilla) {
		this.plantilla = plantilla;
	}
	
	public void setProveedor(Proveedor proveedor) {
		this.proveedor = proveedor;
	}
	
}
