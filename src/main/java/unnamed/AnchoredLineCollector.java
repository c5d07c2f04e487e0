/*
 * Builds one tooltip row per anchored bar of a supplier, for the order given at construction. The
 * first call loads the supplier's anchored bars into anchoredBars, and later calls walk that same
 * cached list. For each bar, the bar's template position and order pick a supplier-specific
 * template line. When the supplier has no lines at all at that position, lines with no supplier
 * are used instead. The first matching line goes to LineFormatter.buildLineSimple, so the result
 * follows the bars' ordenusuario order and leaves out bars that match no line.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.BarraAnclar;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Plantillas;
import es.syvovio.bhtdroid.orm.Plantillas_Lineas;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class AnchoredLineCollector {

	/**
	 * Cache filled on the first collectAnchoredLines call and not cleared in this class, so later
	 * calls reuse it even when they pass another proveedor; null means not yet loaded or the load
	 * failed.
	 */
	public List<BarraAnclar> anchoredBars = null;
	/**
	 * Order passed to every buildLineSimple call; context is only used to get the database helper.
	 */
	public Pedido pedido;
	public Context context;
	public AnchoredLineCollector(Context context, Pedido pedido){
		this.pedido = pedido;
		this.context = context;
	}


	/**
	 * Returns an empty list when the bar query fails or no bar yields a line; a bar whose line
	 * query throws is printed and skipped while the loop goes on.
	 */
	public final List<TooltipConfig> collectAnchoredLines(Linea linea, Articulo articulo,
	                                                Proveedor proveedor, Boolean bAddFavoritosLine,
	                                                OrdenBodegon ordenBodegon) {
		Plantillas_Lineas pl;
		List<Plantillas_Lineas> filteredAnchoredLines = null;
		List<TooltipConfig> anchoredLines = new ArrayList<TooltipConfig>();

		// On SQLException the error is printed, anchoredBars stays null and no lines are returned.
		if(anchoredBars == null){
			OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(this.context);
			try {
				//Recuperar barras ancladas del proveedor
				final Dao<BarraAnclar, Integer> barrasDao = helper.getDao(BarraAnclar.class);
				final QueryBuilder<BarraAnclar, Integer> orderBarrasQB = barrasDao.queryBuilder();
				Where<BarraAnclar, Integer> whereBarras = orderBarrasQB.where();
				// Only this supplier's bars flagged anclado are read, ascending by ordenusuario,
				// which fixes the order of the returned rows.
				whereBarras.eq("proveedor_id", proveedor)
					.and().eq("anclado", Boolean.TRUE);
				orderBarrasQB.orderBy("ordenusuario", true);
				anchoredBars = orderBarrasQB.query();
			} catch (SQLException e) {e.printStackTrace(); return anchoredLines;}
		}

		for(BarraAnclar ba :anchoredBars) {
			pl = null;
			// The bar's plantilla value is matched against Plantillas.posicion and its orden
			// against Plantillas_Lineas.orden.
			int posicion = ba.getPlantilla();
			int orden = ba.getOrden();

			/* Recuperar registro Plantillas_Lineas*/
			OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(this.context);
			try {
				final Dao<Plantillas, Integer> platillasDao = helper.getDao(Plantillas.class);
				final QueryBuilder<Plantillas, Integer> platillasQB = platillasDao.queryBuilder();
				Where<Plantillas, Integer> whereplatillas = platillasQB.where();
				whereplatillas.eq("posicion", posicion);
				/* Recuperar PlantillasLineas*/
				final Dao<Plantillas_Lineas, Integer> plantillasLineasDao = helper.getDao(Plantillas_Lineas.class);
				final QueryBuilder<Plantillas_Lineas, Integer> orderPlantillasLineaQB = plantillasLineasDao.queryBuilder();
				Where<Plantillas_Lineas, Integer> wherePlantillasLineas = orderPlantillasLineaQB.where();
				wherePlantillasLineas.eq("proveedor_id", proveedor).and().eq("orden", orden);
				orderPlantillasLineaQB.orderBy("orden", true);
				// The join with the position-filtered Plantillas builder limits the supplier's
				// lines to the bar's template; a bar with plantilla 2 and orden 5 gets only this
				// supplier's lines with orden 5 under a template at posicion 2.
				filteredAnchoredLines= orderPlantillasLineaQB.join(platillasQB).query();

				// The common fallback runs only when the supplier has no lines at all at this
				// position; if it has lines there but none with this orden, the bar yields nothing
				// rather than a common line.
				if ((filteredAnchoredLines == null || filteredAnchoredLines.isEmpty() || filteredAnchoredLines.size() == 0) && !hasTemplateLines(proveedor,posicion)) {
					//Search into common
					final QueryBuilder<Plantillas_Lineas, Integer> orderCommonPlantillasLineaQB = plantillasLineasDao.queryBuilder();
					wherePlantillasLineas.reset();
					Where<Plantillas_Lineas, Integer> whereCommon = orderCommonPlantillasLineaQB.where();
					// Common lines are those with a null proveedor_id, filtered by the same orden
					// and the same template join.
					whereCommon.isNull("proveedor_id").and().eq("orden", orden);
					orderCommonPlantillasLineaQB.orderBy("orden", true);
					filteredAnchoredLines= orderCommonPlantillasLineaQB.join(platillasQB).query();

				}
				// Several lines can match; only the first in orden order is used.
				if (filteredAnchoredLines.size() > 0) {
					pl = filteredAnchoredLines.get(0);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (pl != null) {
				LineFormatter lineFormatter = new LineFormatter();
				anchoredLines.add(lineFormatter.buildLineSimple(linea, pl, articulo, proveedor, pedido, bAddFavoritosLine, ordenBodegon));
			}
		}
		return anchoredLines;
	}

	/**
	 * Counts this supplier's lines under templates whose posicion equals plantilla, returning true
	 * for a count above zero and false for zero or after a printed SQLException; the helper comes
	 * from NTVTablet.getAppContext() instead of the stored context.
	 */
	public final boolean hasTemplateLines(Proveedor proveedor, int plantilla){
		QueryBuilder<Plantillas_Lineas, Integer> orderPlantillasLineaQB_5;
		try {
			
			OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
			final Dao<Plantillas, Integer> platillasDao_5 = helper.getDao(Plantillas.class);
			final QueryBuilder<Plantillas, Integer> platillasQB_5 = platillasDao_5.queryBuilder();
			Where<Plantillas, Integer> whereplantillas_5 = platillasQB_5.where();
			whereplantillas_5.eq("posicion", plantilla);
			
			helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
			final Dao<Plantillas_Lineas, Integer> plantillasLineasDao_5 = helper.getDao(Plantillas_Lineas.class);
			orderPlantillasLineaQB_5 = plantillasLineasDao_5.queryBuilder();
			orderPlantillasLineaQB_5.where().eq("proveedor_id", proveedor);
			orderPlantillasLineaQB_5.orderBy("orden", true);
			// setCountOf makes the builder run a COUNT query, so countOf returns the number of
			// joined rows without loading them.
			orderPlantillasLineaQB_5.setCountOf(true);
			if (orderPlantillasLineaQB_5.join(platillasQB_5).countOf() > 0L) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
}
