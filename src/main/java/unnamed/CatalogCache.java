/*
 * Memoizes catalog lookups per provider and per family (collections, families, subfamilies, photo
 * paths and totals) in HashMaps, querying Proveedor or Familia only on a miss. When filtered or
 * withTemplates is set, a miss goes to the Filtro query variants. When a provider has a template
 * name, family and subfamily loads use the Plantillas variants with that name and its flag. Cache
 * keys do not include the mode, so an entry stored in one mode is served in the other until reset
 * replaces every map and sets the new mode. A null result counts as a miss on the next call, and a
 * result lost to a caught exception is never stored.
 */
package unnamed;

import es.syvovio.bhtdroid.orm.Coleccion;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Subfamilia;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CatalogCache {

	/**
	 * Template name per provider; hasTemplate checks it, and family and subfamily loads pass it to
	 * the Plantillas queries.
	 */
	public HashMap<Proveedor, String> templateNames;
	/**
	 * Passed with the template name to the Plantillas queries; a provider with no entry passes
	 * null.
	 */
	public HashMap<Proveedor, Boolean> templateFlags;
	/**
	 * Together with filtered, selects the Filtro query variants on a cache miss; only reset
	 * changes it after construction.
	 */
	public boolean withTemplates;

	// Familia, navegacion
	public HashMap<Familia, Long> familiaNavegacionTotals = new HashMap<Familia, Long>();

	// Preload family codes
	public HashMap<Proveedor, List<String>> familiaCodigos = new HashMap<Proveedor, List<String>>();
	// Preload family descriptions
	public HashMap<Proveedor, List<String>> familiaDescripciones = new HashMap<Proveedor, List<String>>();

	// Proveedor catalog totals
	public HashMap<Proveedor, Long> proveedorFamiliaTotals = new HashMap<Proveedor, Long>();
	/**
	 * Keyed by provider; getTotalProveedor reads this map when collection is true and
	 * proveedorFamiliaTotals otherwise.
	 */
	public HashMap<Proveedor, Long> proveedorColeccionTotals = new HashMap<Proveedor, Long>();
	// Totales de cada coleccion, guardados por NavAdapter
	public HashMap<Coleccion, Long> coleccionTotals = new HashMap<Coleccion, Long>();
	public HashMap<Proveedor, List<String>> coleccionFotos = new HashMap<Proveedor, List<String>>();
	public HashMap<Proveedor, List<Coleccion>> colecciones = new HashMap<Proveedor, List<Coleccion>>();
	// Totales de cada subfamilia, guardados por NavAdapter
	public HashMap<Subfamilia, Long> subfamiliaTotals = new HashMap<Subfamilia, Long>();
	/**
	 * Photo paths per family; a non-empty map is also required before getSubfamilias reuses cached
	 * subfamilies in unfiltered mode.
	 */
	public HashMap<Familia, List<String>> subfamiliaFotos = new HashMap<Familia, List<String>>();
	public HashMap<Proveedor, List<Familia>> familias = new HashMap<Proveedor, List<Familia>>();
	public HashMap<Familia, List<Subfamilia>> subfamilias = new HashMap<Familia, List<Subfamilia>>();
	public HashMap<Proveedor, List<String>> familiaFotos = new HashMap<Proveedor, List<String>>();

	public boolean filtered = false;

	/**
	 * The template maps are kept by reference, so later changes the caller makes to them are seen
	 * by hasTemplate.
	 */
	public CatalogCache(HashMap<Proveedor, String> templateNames,
			HashMap<Proveedor, Boolean> templateFlags, boolean withTemplates) {
		this.templateNames = templateNames;
		this.templateFlags = templateFlags;
		this.withTemplates = withTemplates;
	}

	// Colecciones
	public final List<Coleccion> getColecciones(final Proveedor proveedor) {
		// On a hit the cached list is returned in either mode; the two branches differ only in
		// which query runs on a miss.
		if (!this.filtered && !withTemplates) {
			if (this.colecciones != null
					&& this.colecciones.get(proveedor) != null) {
				return this.colecciones.get(proveedor);
			} else {
				List<Coleccion> collProveedor = proveedor
						.getColeccionesCatalogo();

				this.colecciones.put(proveedor, collProveedor);

				return collProveedor;
			}
		} else {
			if (this.colecciones != null
					&& this.colecciones.get(proveedor) != null) {
				return this.colecciones.get(proveedor);
			} else {
				List<Coleccion> collProveedor = proveedor
						.getColeccionesCatalogoFiltro();

				this.colecciones.put(proveedor, collProveedor);

				return collProveedor;
			}
		}
	}

	public final List<String> getColeccionesFoto(final Proveedor proveedor) {
		if (!this.filtered && !withTemplates) {
			if (this.coleccionFotos != null
					&& this.coleccionFotos.get(proveedor) != null) {
				return this.coleccionFotos.get(proveedor);
			} else {
				List<String> fotosProveedor = proveedor
						.getColeccionesFotoCatalogo();

				this.coleccionFotos.put(proveedor, fotosProveedor);

				return fotosProveedor;
			}
		} else {
			if (this.coleccionFotos != null
					&& this.coleccionFotos.get(proveedor) != null) {
				return this.coleccionFotos.get(proveedor);
			} else {
				List<String> fotosProveedor = proveedor
						.getColeccionesFotoCatalogoFiltro();

				this.coleccionFotos.put(proveedor, fotosProveedor);

				return fotosProveedor;
			}
		}
	}

	/**
	 * Returns the boxed Long, so a null total from the query reaches the caller and is queried
	 * again on the next call.
	 */
	public final Long getTotalNavegacion(final Familia familia) {
		if (!this.filtered && !withTemplates) {
			if (this.familiaNavegacionTotals != null
					&& this.familiaNavegacionTotals.get(familia) != null) {
				return this.familiaNavegacionTotals.get(familia);
			} else {
				Long total = familia.getTotalNavegacion();

				this.familiaNavegacionTotals.put(familia, total);

				return total;
			}
		} else {
			if (this.familiaNavegacionTotals != null
					&& this.familiaNavegacionTotals.get(familia) != null) {
				return this.familiaNavegacionTotals.get(familia);
			} else {
				Long total = familia.getTotalNavegacionFiltro();

				this.familiaNavegacionTotals.put(familia, total);

				return total;
			}
		}

	}

	/**
	 * Loads the families of a provider and caches them.
	 * 
	 * @param proveedor
	 */
	public final List<Familia> getFamilias(final Proveedor proveedor) {
		// Both miss branches assign and cache this list before it is returned; a hit returns early
		// straight from the map.
		List<Familia> familias = null;

		if (!this.filtered && !withTemplates) {
			if (this.familias != null && this.familias.get(proveedor) != null) {
				return this.familias.get(proveedor);
			} else {

				// A provider with a template name loads its families through the template query
				// with that provider's name and flag.
				if (hasTemplate(proveedor)) {
					familias = proveedor.getFamiliasCatalogoPlantillas(
							this.templateNames.get(proveedor),
							this.templateFlags.get(proveedor));

				} else {
					familias = proveedor.getFamiliasCatalogo();
				}

				this.familias.put(proveedor, familias);
			}
		} else {
			if (this.familias != null && this.familias.get(proveedor) != null) {
				return this.familias.get(proveedor);
			} else {

				if (hasTemplate(proveedor)) {
					familias = proveedor.getFamiliasCatalogoFiltroPlantillas(
							this.templateNames.get(proveedor),
							this.templateFlags.get(proveedor));

				} else {
					familias = proveedor.getFamiliasCatalogoFiltro();
				}

				this.familias.put(proveedor, familias);
			}
		}

		return familias;
	}

	public final List<Familia> getFamiliasMarcadas(final Proveedor proveedor) {
		List<Familia> familiasMarcadas = new ArrayList<Familia>();

		// A family is kept only if it is marked, has soloComplemento 0 and has at least one marked
		// subfamily, so each family checked also has its subfamilies loaded.
		for (Familia familia : getFamilias(proveedor)) {
			if (familia.getMarcado()
					&& getSubfamiliasMarcadas(familia).size() > 0
					&& familia.getSoloComplemento() == 0) {
				familiasMarcadas.add(familia);
			}
		}

		return familiasMarcadas;
	}

	public final List<String> getFamiliasFoto(final Proveedor proveedor) {
		if (!this.filtered && !withTemplates) {
			// Starts as an empty list, so a load that throws returns empty rather than null and is
			// retried on the next call.
			List<String> fotosPath = new ArrayList<>();

			// Preload family photos
			if (this.familiaFotos != null
					&& this.familiaFotos.get(proveedor) != null) {
				fotosPath = this.familiaFotos.get(proveedor);
			} else {

				try {
					// Passes the family list that getFamilias cached for this provider, which is
					// null if getFamilias has not run for it.
					fotosPath = proveedor
							.getFamiliasFotoCatalogo(this.familias.get(proveedor));

					this.familiaFotos.put(proveedor, fotosPath);

				} catch (Exception e) {

				}

			}

			return fotosPath;
		} else {
			if (this.familiaFotos != null
					&& this.familiaFotos.get(proveedor) != null) {
				return this.familiaFotos.get(proveedor);
			} else {
				List<String> fotosProveedor = proveedor
						.getFamiliasFotoCatalogoFiltro();

				this.familiaFotos.put(proveedor, fotosProveedor);

				return fotosProveedor;
			}
		}
	}

	// Totals

	public final long getTotalProveedor(final Proveedor proveedor,
			final boolean collection) {

		// The collection flag selects both the cache map and the pair of provider total queries;
		// e.g. true with filtered false and withTemplates false uses
		// getTotalProveedorColeccionCatalogo.
		if (collection) {
			long total = 0;

			if (!this.filtered && !withTemplates) {
				if (this.proveedorColeccionTotals != null
						&& this.proveedorColeccionTotals.get(proveedor) != null) {
					total = this.proveedorColeccionTotals.get(proveedor)
							.longValue();

					return total;
				} else {
					// The primitive long is boxed into the map on put and unboxed on later hits.
					total = proveedor.getTotalProveedorColeccionCatalogo();

					this.proveedorColeccionTotals.put(proveedor, total);

					return total;
				}
			} else {
				if (this.proveedorColeccionTotals != null
						&& this.proveedorColeccionTotals.get(proveedor) != null) {
					total = this.proveedorColeccionTotals.get(proveedor)
							.longValue();

					return total;
				} else {
					total = proveedor.getTotalProveedorColeccionCatalogoFiltro();

					this.proveedorColeccionTotals.put(proveedor, total);

					return total;
				}
			}
		} else {

			long total = 0;

			if (!this.filtered && !withTemplates) {
				if (this.proveedorFamiliaTotals != null
						&& this.proveedorFamiliaTotals.get(proveedor) != null) {
					total = this.proveedorFamiliaTotals.get(proveedor)
							.longValue();

					return total;
				} else {
					total = proveedor.getTotalProveedorFamiliaCatalogo();

					this.proveedorFamiliaTotals.put(proveedor, total);

					return total;
				}
			} else {
				if (this.proveedorFamiliaTotals != null
						&& this.proveedorFamiliaTotals.get(proveedor) != null) {
					total = this.proveedorFamiliaTotals.get(proveedor)
							.longValue();

					return total;
				} else {

					total = proveedor.getTotalProveedorFamiliaCatalogoFiltro();

					this.proveedorFamiliaTotals.put(proveedor, total);

					return total;
				}
			}

		}

	}

	/**
	 * Not mode-aware by itself, but built from getFamilias, so index i holds the code of the i-th
	 * family in that list as it stood when first built.
	 */
	public final List<String> getCodigosFamilias(final Proveedor proveedor) {
		if (this.familiaCodigos != null
				&& this.familiaCodigos.get(proveedor) != null) {
			return this.familiaCodigos.get(proveedor);
		} else {
			List<String> familiaCodes = new ArrayList<String>();

			for (Familia familia : getFamilias(proveedor)) {
				familiaCodes.add(familia.getCodigo());
			}

			this.familiaCodigos.put(proveedor, familiaCodes);

			return familiaCodes;
		}
	}

	/**
	 * Method to preload all family descriptions into hash.
	 * 
	 * @param proveedor
	 */
	public final List<String> getDescripcionesFamilias(
			final Proveedor proveedor) {
		// Parallel to getFamilias in the same way as the codes list, and also kept until reset.
		if (this.familiaDescripciones != null
				&& this.familiaDescripciones.get(proveedor) != null) {
			return this.familiaDescripciones.get(proveedor);
		} else {
			List<String> familiasDescripciones = new ArrayList<String>();
			for (Familia familia : getFamilias(proveedor)) {
				familiasDescripciones.add(familia.getDescripcion());
			}

			this.familiaDescripciones.put(proveedor, familiasDescripciones);

			return familiasDescripciones;
		}
	}

	public final List<Subfamilia> getSubfamiliasMarcadas(
			final Familia familia) {
		List<Subfamilia> subfamiliasMarcadas = new ArrayList<Subfamilia>();

		// Uses the list returned by getSubfamilias, which also fills the subfamilies map.
		for (Subfamilia subfamilia : getSubfamilias(familia)) {

			// Only marked subfamilies with soloComplemento 0 count, e.g. a marked subfamily with
			// soloComplemento 1 is left out.
			if (subfamilia.isMarcado() && subfamilia.getSoloComplemento() == 0) {
				subfamiliasMarcadas.add(subfamilia);
			}
		}

		return subfamiliasMarcadas;
	}

	public final List<Integer> getIdsSubfamiliasMarcadas(final Familia familia) {
		List<Integer> subfamiliasMarcadas = new ArrayList<Integer>();

		// Called only for its side effect of filling the subfamilies map; the loop below then
		// reads that map.
		getSubfamilias(familia);

		try {
			// If loading threw, the map has no entry for this family, so iterating fails, the
			// exception is printed and the empty list is returned. Unlike getSubfamiliasMarcadas,
			// soloComplemento is not checked here.
			for (Subfamilia subfamilia : this.subfamilias.get(familia)) {
				if (subfamilia.isMarcado()) {
					subfamiliasMarcadas.add(subfamilia.getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return subfamiliasMarcadas;
	}

	public final List<Subfamilia> getSubfamilias(final Familia familia) {
		// Returned as-is when the query throws SQLException, so callers get an empty list that is
		// not cached.
		List<Subfamilia> subfamilias = new ArrayList<Subfamilia>();

		if (!this.filtered && !withTemplates) {
			// Cached subfamilies are only reused once subfamily photos exist
			if (this.subfamilias != null && this.subfamiliaFotos.size() != 0
					&& this.subfamilias.get(familia) != null) {
				// Until some subfamily photos are cached, every unfiltered call runs the query
				// again and overwrites the cached entry.
				return this.subfamilias.get(familia);
			} else {
				try {
					// Template lookup is by the family's provider, so all families of one provider
					// share its template name and flag.
					if (hasTemplate(familia.getProveedor())) {
						subfamilias = familia.getSubfamiliasCatalogoPlantillas(
								this.templateNames.get(familia.getProveedor()),
								this.templateFlags.get(familia.getProveedor()));

					} else {

						subfamilias = familia.getSubfamiliasCatalogo();
					}

					// Stored only after the query succeeds; in unfiltered mode an SQLException is
					// swallowed without output.
					this.subfamilias.put(familia, subfamilias);
				} catch (SQLException e) {

				}
			}
		} else {
			if (this.subfamilias != null
					&& this.subfamilias.get(familia) != null) {
				return this.subfamilias.get(familia);
			} else {
				try {
					if (hasTemplate(familia.getProveedor())) {
						subfamilias = familia
								.getSubfamiliasCatalogoFiltroPlantillas(
										this.templateNames.get(familia
												.getProveedor()),
										this.templateFlags.get(familia
												.getProveedor()));

					} else {
						// Unlike the unfiltered branch, a failure here prints its stack trace.
						subfamilias = familia.getSubfamiliasCatalogoFiltro();
					}

					this.subfamilias.put(familia, subfamilias);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return subfamilias;
	}

	/**
	 * Cached per family, and filling this map is what lets unfiltered getSubfamilias start
	 * returning cached lists.
	 */
	public final List<String> getSubfamiliasFoto(final Familia familia) {
		if (!this.filtered && !withTemplates) {
			if (this.subfamiliaFotos != null
					&& this.subfamiliaFotos.get(familia) != null) {
				return this.subfamiliaFotos.get(familia);
			} else {
				List<String> fotosSubfamilias = familia
						.getSubfamiliasFotoCatalogo();

				this.subfamiliaFotos.put(familia, fotosSubfamilias);

				return fotosSubfamilias;
			}
		} else {
			if (this.subfamiliaFotos != null
					&& this.subfamiliaFotos.get(familia) != null) {
				return this.subfamiliaFotos.get(familia);
			} else {
				List<String> fotosSubfamilias = familia
						.getSubfamiliasFotoCatalogoFiltro();

				this.subfamiliaFotos.put(familia, fotosSubfamilias);

				return fotosSubfamilias;
			}
		}
	}

	/**
	 * Each map is replaced with a new one rather than cleared, so lists handed out earlier stay
	 * intact while all later lookups query again.
	 */
	public final void reset(boolean filtered, boolean withTemplates) {
		// Family codes
		this.familiaCodigos = new HashMap<Proveedor, List<String>>();
		// Preload family descriptions
		this.familiaDescripciones = new HashMap<Proveedor, List<String>>();

		// Proveedor catalog totals
		this.proveedorColeccionTotals = new HashMap<Proveedor, Long>();
		this.proveedorFamiliaTotals = new HashMap<Proveedor, Long>();
		this.familiaNavegacionTotals = new HashMap<Familia, Long>();
		this.coleccionTotals = new HashMap<Coleccion, Long>();
		this.coleccionFotos = new HashMap<Proveedor, List<String>>();
		this.colecciones = new HashMap<Proveedor, List<Coleccion>>();
		this.subfamiliaTotals = new HashMap<Subfamilia, Long>();
		this.subfamiliaFotos = new HashMap<Familia, List<String>>();
		this.familias = new HashMap<Proveedor, List<Familia>>();
		this.subfamilias = new HashMap<Familia, List<Subfamilia>>();
		this.familiaFotos = new HashMap<Proveedor, List<String>>();
		this.familias = new HashMap<Proveedor, List<Familia>>();

		// The new mode only affects queries made after this point, because every map is empty now.
		this.filtered = filtered;
		this.withTemplates = withTemplates;
	}

	/**
	 * True only when the map exists, is non-empty and has a non-null name for this provider.
	 */
	public final boolean hasTemplate(Proveedor proveedor) {
		if (this.templateNames != null && this.templateNames.size() > 0
				&& this.templateNames.get(proveedor) != null)
			return true;
		else
			return false;
	}

}
