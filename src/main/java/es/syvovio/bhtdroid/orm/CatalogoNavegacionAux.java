/*
 * Holds one precomputed row per browsing category: a provider plus optional family, subfamily and
 * collection, with a code, a sort position and that category's total, mapped to a table by
 * ORMLite.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Esta clase sirve para almacenar datos expresamente obtenidos desde la BBDD para rellenar las vistas de navegación de categorías.
 * 
 */
@DatabaseTable
public final class CatalogoNavegacionAux extends BaseDaoEnabled<Articulo, Integer> {
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer catalogoNavegacionAux = 0;
	
	/**
	 * Saved as the provider's id; its index name is shared with orden, giving one two-column
	 * index, and the four foreign fields together must be unique.
	 */
	@DatabaseField(canBeNull = false, foreign = true, indexName = "familiaBuscador", uniqueCombo = true)
	private Proveedor proveedor = null;
	
	@DatabaseField(canBeNull = true, foreign = true, uniqueCombo = true)
	private Familia familia = null;
	
	@DatabaseField(canBeNull = true, foreign = true, uniqueCombo = true)
	private Subfamilia subfamilia = null;
	
	@DatabaseField(canBeNull = true, foreign = true, uniqueCombo = true)
	private Coleccion coleccion = null;
	
	@DatabaseField(canBeNull = false)
	private String codigontv = null;
	
	@DatabaseField(canBeNull = false, indexName = "familiaBuscador")
	private Integer orden = null;
	
	/** Total de la categoría */
	@DatabaseField(canBeNull = false)
	private long total = 0;
	
	public CatalogoNavegacionAux(Proveedor proveedor, Familia familia, Subfamilia subfamilia, Coleccion coleccion,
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
	 * ORMLite calls this no-argument constructor to build objects from query rows.
	 */
	public CatalogoNavegacionAux() {}

	public Subfamilia getSubfamilia() {
		return subfamilia;
	}

	/**
	 * Boxes the primitive total, so the result is never null.
	 */
	public Long getTotal() {
		return total;
	}
}
