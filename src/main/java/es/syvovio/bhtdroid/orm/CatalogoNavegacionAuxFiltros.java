/*
 * Same row layout as CatalogoNavegacionAux, used for category totals computed with filters
 * applied; its index carries a separate name, and orden may be null here.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Esta clase sirve para almacenar datos expresamente obtenidos desde la BBDD con filtros para rellenar las vistas de navegación de categorías.
 * 
 */
@DatabaseTable
public final class CatalogoNavegacionAuxFiltros extends BaseDaoEnabled<Articulo, Integer> {
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer catalogoNavegacionAux = 0;
	
	/**
	 * Provider id column; together with orden it forms the familiaBuscadorAux index, and with the
	 * three other foreign fields a unique combination.
	 */
	@DatabaseField(canBeNull = false, foreign = true, indexName = "familiaBuscadorAux", uniqueCombo = true)
	private Proveedor proveedor = null;
	
	@DatabaseField(canBeNull = true, foreign = true, uniqueCombo = true)
	private Familia familia = null;
	
	@DatabaseField(canBeNull = true, foreign = true, uniqueCombo = true)
	private Subfamilia subfamilia = null;
	
	@DatabaseField(canBeNull = true, foreign = true, uniqueCombo = true)
	private Coleccion coleccion = null;
	
	@DatabaseField(canBeNull = false)
	private String codigontv = null;
	
	/**
	 * Nullable column, though the constructor always stores a boxed int; null appears only through
	 * the no-argument constructor or rows read with no value.
	 */
	@DatabaseField(canBeNull = true, indexName = "familiaBuscadorAux")
	private Integer orden = null;
	
	/** Total de la categoría */
	@DatabaseField(canBeNull = false)
	private long total = 0;
	
	public CatalogoNavegacionAuxFiltros(Proveedor proveedor, Familia familia, Subfamilia subfamilia, Coleccion coleccion,
			String codigontv, int orden, long total) {
		this.proveedor = proveedor;
		this.familia = familia;
		this.subfamilia = subfamilia;
		this.codigontv = codigontv;
		this.orden = orden;
		this.total = total;
		this.coleccion = coleccion;
	}
	
	/**
	 * Needed by ORMLite to create instances when mapping result rows.
	 */
	public CatalogoNavegacionAuxFiltros() {}

	public Subfamilia getSubfamilia() {
		return subfamilia;
	}

	public Long getTotal() {
		return total;
	}
}
