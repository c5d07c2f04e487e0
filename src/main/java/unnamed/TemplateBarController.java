/*
 * Reads supplier-specific display data from an ORMLite database and feeds it to image views.
 * getTemplateLines loads the lines of the template at a given position for the article's supplier,
 * falls back to lines with no supplier, and caps the result at seven. saveAnchor and findAnchor
 * store and look up anchor flags keyed by supplier, template and order. refreshAnchors pushes
 * anchored-line sets into each view tagged with an adapter item. The database helper is cached in
 * dbHelper by getHelper. getTemplateLines reads that field directly, so it needs the full
 * constructor or a prior getHelper call.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.bodegon.CustomTouchImageView;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.BarraAnclar;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.ORMSingleton;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Plantillas;
import es.syvovio.bhtdroid.orm.Plantillas_Lineas;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;
import java.util.List;

public final class TemplateBarController {
    /**
     * Caps both the list returned by getTemplateLines and the size of the slots array.
     */
    private static final int MAX_ELEMENTOS = 7;

    public View rootView;
    public BasePedidoPagerAdapter<?> dataSource;
    public Proveedor supplier;
    public Articulo article;
    public Pedido order;
    public DetailRow[] slots;
    public Context context;
    public Linea line;
    public OpenHelperBHT dbHelper = null;
    public OrdenBodegon bodegonOrder;

    /**
     * Joins template lines to the template at templatePos, filtered by the article's supplier and
     * sorted by orden ascending; article must be non-null.
     */
    public final List<Plantillas_Lineas> getTemplateLines(int templatePos) {
        List<Plantillas_Lineas> lines = null;
        try {
            QueryBuilder<Plantillas, ?> planQB = this.dbHelper.getDao(Plantillas.class).queryBuilder();
            planQB.where().eq("posicion", Integer.valueOf(templatePos));
            Proveedor provider = this.article.getProveedor();
            // Reloads the supplier from the database before it is used as the filter value.
            provider.refresh();
            Dao<Plantillas_Lineas, Integer> pllDao = this.dbHelper.getDao(Plantillas_Lineas.class);
            QueryBuilder<Plantillas_Lineas, Integer> pllQB = pllDao.queryBuilder();
            Where<Plantillas_Lineas, Integer> pllWhere = pllQB.where();
            pllWhere.eq("proveedor_id", provider);
            pllQB.orderBy("orden", true);
            lines = pllQB.join(planQB).query();
            if (lines == null || lines.isEmpty() || lines.size() == 0) {
                // No supplier-specific lines: fall back to the generic ones
                pllQB = pllDao.queryBuilder();
                pllWhere.reset();
                // Generic lines are those whose proveedor_id is null; the join and ordering are
                // reapplied on this new builder.
                pllQB.where().isNull("proveedor_id");
                pllQB.orderBy("orden", true);
                lines = pllQB.join(planQB).query();
            }
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        // On SQLException the trace is printed and whatever lines holds is used, possibly null.
        // Ten lines yield a sublist view of indices 0 to 6.
        if (lines == null || lines.size() <= MAX_ELEMENTOS) return lines;
        return lines.subList(0, MAX_ELEMENTOS);
    }

    /**
     * Updates the anchor if findAnchor finds one, otherwise creates it for this.supplier. A
     * supplier-less anchor returned by the fallback is updated in place rather than copied for the
     * supplier.
     */
    public final void saveAnchor(int pos, int templatePos, boolean anchored) {
        BarraAnclar anchor = this.findAnchor(pos, templatePos);
        if (anchor == null) {
            try {
                anchor = new BarraAnclar(Integer.valueOf(pos), this.supplier, Integer.valueOf(templatePos), Boolean.valueOf(anchored));
                this.getHelper().getDao(BarraAnclar.class).create(anchor);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        } else {
            try {
                anchor.setAnclado(anchored);
                anchor.update();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Leaves context, supplier and slots null, so getHelper would receive a null context.
     */
    public TemplateBarController(View rootView, BasePedidoPagerAdapter<?> dataSource) {
        this.rootView = rootView;
        this.dataSource = dataSource;
    }

    public TemplateBarController(Linea line, View rootView, Proveedor supplier, Articulo article, BasePedidoPagerAdapter dataSource, Pedido order, Context context, OrdenBodegon bodegonOrder) {
        this.rootView = rootView;
        this.supplier = supplier;
        this.article = article;
        this.order = order;
        this.slots = new DetailRow[MAX_ELEMENTOS];
        this.dataSource = dataSource;
        this.context = context;
        this.line = line;
        this.bodegonOrder = bodegonOrder;
        // dbHelper starts null, so this call loads and caches the helper.
        this.dbHelper = this.getHelper();
    }

    /**
     * pos from saveAnchor is matched against the plantilla column and templatePos against orden.
     * Returns null when neither the supplier-specific nor the supplier-less query matches, or on
     * SQLException.
     */
    public final BarraAnclar findAnchor(int plantillaId, int plantillaPosition) {
        try {
            QueryBuilder<BarraAnclar, ?> bamQB = this.getHelper().getDao(BarraAnclar.class).queryBuilder();
            bamQB.where().eq("plantilla", Integer.valueOf(plantillaId)).and().eq("proveedor_id", this.supplier).and().eq("orden", Integer.valueOf(plantillaPosition));
            BarraAnclar result = bamQB.queryForFirst();
            if (result != null) return result;
            // Fall back to the anchor without a supplier
            bamQB.where().eq("plantilla", Integer.valueOf(plantillaId)).and().isNull("proveedor_id").and().eq("orden", Integer.valueOf(plantillaPosition));
            return bamQB.queryForFirst();
        } catch (SQLException e1) {
            e1.printStackTrace();
            return null;
        }
    }

    public final OpenHelperBHT getHelper() {
        ORMSingleton.getInstancia(this.context);
        // Creates the helper once and reuses it on later calls.
        if (this.dbHelper == null) {
            this.dbHelper = OpenHelperBHT.getHelper(this.context);
        }
        return this.dbHelper;
    }

    /**
     * Items with no tagged view are skipped. Each article in a view gets its anchored lines,
     * computed with the flag true, before the view is refreshed once.
     */
    public final void refreshAnchors() {
        List<?> entries = this.dataSource.getAllItems();
        AnchoredLineCollector collector = new AnchoredLineCollector(this.context, this.order);
        for (Object entry : entries) {
            // Searches from the window's root, so views outside rootView are found too; the cast
            // assumes any view tagged with an item is a CustomTouchImageView.
            CustomTouchImageView tiv = (CustomTouchImageView) this.rootView.getRootView().findViewWithTag(entry);
            if (tiv == null) continue;
            for (Articulo a : tiv.getArticulos()) {
                tiv.setElementosAnclados(a, collector.collectAnchoredLines(this.line, a, this.supplier, java.lang.Boolean.valueOf(true), this.bodegonOrder));
            }
            tiv.refrescar();
        }
    }
}
