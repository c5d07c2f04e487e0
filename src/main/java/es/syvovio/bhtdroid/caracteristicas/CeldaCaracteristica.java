/*
 * One cell of a characteristic grid, keyed either by an article or by a pair of characteristic
 * elements. It carries a price variation and the ordered and bonus units the current order already
 * holds for it. The constructors choose which key is set, and equals compares cells by the key
 * that the characteristic's type uses. loadUnits or loadUnitsByElements fill the unit counts from
 * the order's lines, and the text getters then format the counts for display.
 */
package es.syvovio.bhtdroid.caracteristicas;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Caracteristica;
import es.syvovio.bhtdroid.orm.CaracteristicaElemento;
import es.syvovio.bhtdroid.orm.LineaCaracteristica;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CeldaCaracteristica implements Serializable {
    private Articulo articulo;
    private CaracteristicaElemento elemento1;
    private CaracteristicaElemento elemento2;
    private Caracteristica caracteristica;
    /**
     * Defaults to zero so a cell built without a variation shows no variation text.
     */
    private BigDecimal variacion = BigDecimal.ZERO;
    private String imagenElemento;
    private TipoVariacion tipoVariacion;
    /**
     * Unit counts start at zero, which their text getters show as an empty string until a load
     * sets them.
     */
    private Integer unidadesPedidas = 0;
    private Integer unidadesBonificacion = 0;
    private Integer stock = 0;

    public CeldaCaracteristica() {

    }

    public CeldaCaracteristica(Caracteristica caracteristica, Articulo articulo) {
        this();
        this.caracteristica = caracteristica;
        this.articulo = articulo;
    }

    public CeldaCaracteristica(Caracteristica caracteristica, Articulo articulo, BigDecimal variacion, TipoVariacion tipoVariacion) {
        this();
        this.caracteristica     = caracteristica;
        this.articulo           = articulo;
        this.variacion          = variacion;
        this.tipoVariacion      = tipoVariacion;
    }

    public CeldaCaracteristica(Caracteristica caracteristica, CaracteristicaElemento elemento1, CaracteristicaElemento elemento2) {
        this();
        this.caracteristica     = caracteristica;
        this.elemento1          = elemento1;
        this.elemento2          = elemento2;
    }

    public CeldaCaracteristica(Caracteristica caracteristica, CaracteristicaElemento elemento1, CaracteristicaElemento elemento2, BigDecimal variacion, TipoVariacion tipoVariacion) {
        this();
        this.caracteristica     = caracteristica;
        this.elemento1          = elemento1;
        this.elemento2          = elemento2;
        this.variacion          = variacion;
        this.tipoVariacion      = tipoVariacion;
    }

    public final Articulo getArticulo() {
        return this.articulo;
    }

    public final Caracteristica getCaracteristica() {
        return this.caracteristica;
    }

    public final CaracteristicaElemento getElemento1() {
        return this.elemento1;
    }

    public final CaracteristicaElemento getElemento2() {
        return this.elemento2;
    }

    /**
     * Cells are equal only when their characteristics are equal; the characteristic's type then
     * decides the rest. Type "A" compares articles, "R" and "T" compare both elements with null
     * matching null, and any other type treats every cell of that characteristic as equal. This
     * cell's characteristic and its type must be non-null. For example, two "A" cells that both
     * lack an article are not equal, because a null article on this side yields false.
     */
    @Override
    public final boolean equals(Object o) {
        boolean iguales = false;

        if (o instanceof CeldaCaracteristica) {
            CeldaCaracteristica celda = (CeldaCaracteristica) o;
            if (this.caracteristica.equals(celda.caracteristica)) {
                switch (this.caracteristica.getTipo()) {
                    case "A":
                        if (this.articulo != null && this.articulo.equals(celda.articulo)) {
                            iguales = true;
                        }
                        break;
                    case "R":
                    case "T":
                        if ((this.elemento1 == null && celda.elemento1 == null) || (this.elemento1 != null && this.elemento1.equals(celda.elemento1))) {
                            if ((this.elemento2 == null && celda.elemento2 == null) || (this.elemento2 != null && this.elemento2.equals(celda.elemento2))) {
                                iguales = true;
                            }
                        }
                        break;
                    default:
                        iguales = true;
                }
            }
        }

        return iguales;
    }

    public final String getImagenElemento() {
        return imagenElemento;
    }

    public final TipoVariacion getTipoVariacion() {
        return tipoVariacion;
    }

    public final BigDecimal getVariacion() {
        return variacion;
    }

    public final void setImagenElemento(String imagenElemento) {
        this.imagenElemento = imagenElemento;
    }

    public final void setTipoVariacion(TipoVariacion tipoVariacion) {
        this.tipoVariacion = tipoVariacion;
    }

    public final void setVariacion(BigDecimal variacion) {
        this.variacion = variacion;
    }

    /**
     * Zero or a negative count gives an empty string, so the tile shows nothing instead of 0.
     */
    public final String getUnidadesBonificacionText() {
        return this.unidadesBonificacion > 0 ? String.valueOf(this.unidadesBonificacion) : "";
    }

    public final String getUnidadesPedidasText() {
        return this.unidadesPedidas > 0 ? String.valueOf(this.unidadesPedidas) : "";
    }

    /**
     * Kind of price variation; its text form is the symbol that getVariacionText appends.
     */
    public enum TipoVariacion {
        IMPORTE, PORCENTAJE;

        @Override
        public final String toString() {
            return this.equals(IMPORTE) ? "€" : "%";
        }
    }

    /**
     * Sums the units of this order's lines for the given article whose characteristic line has the
     * given code and this cell's article code as value. It does this once for normal lines (bonus
     * line number 0) and once for bonus lines (bonus line number above 0). This cell's article
     * must be non-null.
     */
    public final void loadUnits(Pedido pedido, Caracteristica caracteristica, Articulo articulo) {
        try {
            // The DAO only serves to run raw SQL; its entity type plays no part in these queries.
            Dao<CaracteristicaElemento, Integer> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(CaracteristicaElemento.class);
            String sqlVenta = "SELECT SUM(l.unidades) FROM Linea l INNER JOIN LineaCaracteristica lc ON l.numeroLinea = lc.numeroLinea AND l.pedido_id = lc.numeroPedido " +
                    "WHERE l.numerolineabonificacion= 0 " +
                        "AND l.articulo = ? " +
                        "AND l.pedido_id = ? " +
                        "AND lc.codigoCaracteristica = ? " +
                        "AND lc.valor = ? ";
            String sqlBonificacion = "SELECT SUM(l.unidades) FROM Linea l INNER JOIN LineaCaracteristica lc ON l.numeroLinea = lc.numeroLinea AND l.pedido_id = lc.numeroPedido " +
                    "WHERE l.numerolineabonificacion> 0 " +
                        "AND l.articulo = ? " +
                        "AND l.pedido_id = ? " +
                        "AND lc.codigoCaracteristica = ? " +
                        "AND lc.valor = ? ";
            // One argument array serves both queries, as their placeholders appear in the same
            // order.
            String[] argumentos = {
                    String.valueOf(articulo.getCodigoNTV()),
                    String.valueOf(pedido.getPedido()),
                    String.valueOf(caracteristica.getCodigo()),
                    String.valueOf(this.articulo.getCodigoNTV())
            };

            // The summed value is narrowed to int. If the second query throws, the ordered count
            // has already changed while the bonus count keeps its old value.
            this.unidadesPedidas = (int) dao.queryRawValue(sqlVenta, argumentos);

            this.unidadesBonificacion = (int) dao.queryRawValue(sqlBonificacion, argumentos);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums this order's lines for the article whose characteristic line matches the given code,
     * with elemento1 as value and elemento2 as second value. Each matching line must also have a
     * characteristic line for every article-type entry of lineasCaracteristicas, with that entry's
     * code and value. Both elements must be non-null.
     */
    public final void loadUnitsByElements(Pedido pedido, Caracteristica caracteristica, Articulo articulo, ArrayList<LineaCaracteristica> lineasCaracteristicas) {
        try {
            Dao<CaracteristicaElemento, Integer> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(CaracteristicaElemento.class);

            // numInner gives each extra join a distinct alias, l0, l1 and so on, apart from the l
            // and lc aliases of the fixed query.
            int numInner = 0;
            StringBuilder sbInner = new StringBuilder();
            StringBuilder sbWhere = new StringBuilder();
            List<String> argumentosWhere = new ArrayList<>();

            // Each selected article-type characteristic adds its own join and filter condition
            for (LineaCaracteristica lineaCaracteristica : lineasCaracteristicas) {
                // Entries of any other type add nothing. Example: entries of types "A", "R", "A"
                // give joins l0 and l1 and four extra arguments after the five fixed ones, nine in
                // total.
                if (lineaCaracteristica.getCaracteristica().getTipo().equals("A")) {
                    sbInner.append("INNER JOIN LineaCaracteristica l").append(numInner).append(" ON l.numeroLinea = l")
                            .append(numInner).append(".numeroLinea AND l.pedido_id = l").append(numInner).append(".numeroPedido ");
                    sbWhere.append(" AND l").append(numInner).append(".codigoCaracteristica = ?")
                            .append(" AND l").append(numInner).append(".valor = ?");
                    argumentosWhere.add(String.valueOf(lineaCaracteristica.getCaracteristica().getCodigo()));
                    argumentosWhere.add(String.valueOf(lineaCaracteristica.getValor()));
                    numInner++;
                }
            }

            // The joins hold no placeholders and the extra conditions come last. So the five fixed
            // arguments followed by argumentosWhere line up with the placeholders in both queries.
            // With an empty list, the query reduces to the single lc join.
            String sqlVenta = "SELECT SUM(l.unidades) FROM Linea l INNER JOIN LineaCaracteristica lc ON l.numeroLinea = lc.numeroLinea AND l.pedido_id = lc.numeroPedido " +
                    sbInner +
                    "WHERE l.numerolineabonificacion=0 " +
                        "AND l.articulo = ? " +
                        "AND l.pedido_id = ? " +
                        "AND lc.codigoCaracteristica = ? " +
                        "AND lc.valor = ? " +
                        "AND lc.valor2 = ? " +
                        sbWhere;
            String sqlBonificacion = "SELECT SUM(l.unidades) FROM Linea l INNER JOIN LineaCaracteristica lc ON l.numeroLinea = lc.numeroLinea AND l.pedido_id = lc.numeroPedido " +
                    sbInner +
                    "WHERE l.numerolineabonificacion>0 " +
                        "AND l.articulo = ? " +
                        "AND l.pedido_id = ? " +
                        "AND lc.codigoCaracteristica = ? " +
                        "AND lc.valor = ? " +
                        "AND lc.valor2 = ? " +
                        sbWhere;

            List<String> argumentos = new ArrayList<>();
            argumentos.add(String.valueOf(articulo.getCodigoNTV()));
            argumentos.add(String.valueOf(pedido.getPedido()));
            argumentos.add(String.valueOf(caracteristica.getCodigo()));
            argumentos.add(String.valueOf(this.elemento1.getCodigo()));
            argumentos.add(String.valueOf(this.elemento2.getCodigo()));
            argumentos.addAll(argumentosWhere);
            String[] argumentosArray = argumentos.toArray(new String[0]);

            int unidadesPedidas = (int) dao.queryRawValue(sqlVenta, argumentosArray);

            int unidadesBonificacion = (int) dao.queryRawValue(sqlBonificacion, argumentosArray);

            // The fields are set only after both queries succeed, so a failure leaves both counts
            // unchanged together.
            this.unidadesPedidas = unidadesPedidas;
            this.unidadesBonificacion = unidadesBonificacion;
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A positive variation gets a leading "+" and a negative one keeps its minus. Both are rounded
     * half-up to two decimals and followed by a space and the type symbol; zero gives an empty
     * string. Examples: 1.005 as a percentage gives "+1.01 %", and -2.5 as an amount gives "-2.50
     * €". A non-zero variation needs a non-null type.
     */
    public final String getVariacionText() {
        String variacion_text = "";

        if (this.variacion.compareTo(BigDecimal.ZERO) > 0) {
            variacion_text = "+";
            variacion_text += variacion.setScale(2, RoundingMode.HALF_UP).toString();
            variacion_text += ' ';
            variacion_text += tipoVariacion.toString();
        } else if (this.variacion.compareTo(BigDecimal.ZERO) < 0) {
            variacion_text += variacion.setScale(2, RoundingMode.HALF_UP).toString();
            variacion_text += ' ';
            variacion_text += tipoVariacion.toString();
        }

        return variacion_text;
    }
}
